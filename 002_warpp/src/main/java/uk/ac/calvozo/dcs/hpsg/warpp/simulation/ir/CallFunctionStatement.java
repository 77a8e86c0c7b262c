package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * 
 * Represents a Function call in the IR
 * 
 */
public final class CallFunctionStatement implements IntermediateRepresentationElement {

	/**
	 * Only the name is held. No lookup or check is made here, so an unknown name is accepted at
	 * construction.
	 */
	private final String function;

	/**
	 * Creates a new statement representing a Function call
	 * 
	 * @param func the Function to invoke
	 */
	public CallFunctionStatement(String func) {
		function = func;
	}

	/**
	 * @return the name of the Function to invoke
	 */
	public final String getFunctionName() {
		return function;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public final int getStatementType() {
		return CALL_FUNCTION;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// For example, a call to foo prints as "CALL foo".
		return "CALL " + function;
	}
}
