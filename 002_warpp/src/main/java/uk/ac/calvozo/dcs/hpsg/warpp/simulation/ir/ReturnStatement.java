package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents a Return command in the IR
 * 
 * 
 */
public class ReturnStatement implements IntermediateRepresentationElement {

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public int getStatementType() {
		// Carries no operand. Unlike its sibling statements, this class is not final.
		return RETURN;
	}
}
