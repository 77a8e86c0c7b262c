package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents a conditional jump in the IR.
 * 
 * 
 */
public final class ConditionalGotoStatement implements IntermediateRepresentationElement {

	/**
	 * Label name only. Nothing here checks that a matching label exists.
	 */
	private final String label;

	/**
	 * Creates a new conditional jump statement
	 * 
	 * @param lbl Label to jump to
	 */
	public ConditionalGotoStatement(String lbl) {
		label = lbl;
	}

	/**
	 * @return the label to be jumped to
	 */
	public final String getTarget() {
		return label;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public final int getStatementType() {
		return CGOTO;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Printed as CJUMP, while its type constant is CGOTO.
		return "CJUMP " + label;
	}
}
