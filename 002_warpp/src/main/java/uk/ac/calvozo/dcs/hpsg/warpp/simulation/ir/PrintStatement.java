package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents a print command in the IR
 * 
 * 
 */
public final class PrintStatement implements IntermediateRepresentationElement {

	/**
	 * Creates a new Print statement
	 */
	public PrintStatement() {
		// No-op (default)
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public int getStatementType() {
		// Carries no operand. The PRINT type is the only data it holds.
		return PRINT;
	}
}
