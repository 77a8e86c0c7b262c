package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents a Label in the IR
 * 
 * 
 */
public final class LabelStatement implements IntermediateRepresentationElement {

	/**
	 * Stored as given. Nothing here checks the name is unique.
	 */
	private final String label;

	/**
	 * Creates a new Label
	 * 
	 * @param name the Label name
	 */
	public LabelStatement(String name) {
		label = name;
	}

	/**
	 * @return this Label's name
	 */
	public final String getLabel() {
		return label;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public final int getStatementType() {
		return LABEL;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// For example, a label named L1 prints as "LABEL L1".
		return "LABEL " + label;
	}
}
