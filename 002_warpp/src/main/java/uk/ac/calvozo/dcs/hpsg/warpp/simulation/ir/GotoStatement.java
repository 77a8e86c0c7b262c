package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents a unconditional jump in the IR
 * 
 * 
 */
public final class GotoStatement implements IntermediateRepresentationElement {

	/**
	 * Label name only. Nothing here checks that a matching label exists.
	 */
	private final String label;

	/**
	 * Creates a new unconditional jump
	 * 
	 * @param lbl Label to jump to
	 */
	public GotoStatement(String lbl) {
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
		return GOTO;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// The GOTO prefix sets it apart from the CJUMP printed for conditional jumps.
		return "GOTO " + label;
	}
}
