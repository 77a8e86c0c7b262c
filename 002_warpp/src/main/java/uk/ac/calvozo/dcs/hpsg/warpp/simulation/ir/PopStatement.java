package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents a Variable pop in the IR
 * 
 * 
 */
public final class PopStatement implements IntermediateRepresentationElement {

	/**
	 * Name of the variable that receives the popped value. It is stored unchecked.
	 */
	private final String variable;

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public int getStatementType() {
		return POP;
	}

	/**
	 * Creates a new instance, which will pop into the given variable name
	 * 
	 * @param var the Variable to pop into
	 */
	public PopStatement(String var) {
		variable = var;
	}

	/**
	 * @return the Variable name into which to pop into
	 */
	public final String getPopTarget() {
		return variable;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// For example, popping into x prints as "POP x".
		return "POP " + variable;
	}
}
