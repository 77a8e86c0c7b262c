package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents a Variable push onto the execution stack in the IR
 * 
 * 
 */
public final class PushVariableStatement implements IntermediateRepresentationElement {

	/**
	 * Holds the variable's name, not its value. No value is captured at construction.
	 */
	private final String variableName;

	/**
	 * Creates a new push variable statement
	 * 
	 * @param name the variable name
	 */
	public PushVariableStatement(String name) {
		variableName = name;
	}

	/**
	 * @return the Variable name
	 */
	public final String getName() {
		return variableName;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public final int getStatementType() {
		return PUSH_VARIABLE;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// "PUSH(V)" marks a variable push, as opposed to "PUSH(L)" for a literal.
		return "PUSH(V) " + variableName;
	}
}
