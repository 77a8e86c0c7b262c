package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents a literal value to push onto the execution stack in the IR
 * 
 * 
 */
public final class PushLiteralStatement implements IntermediateRepresentationElement {

	/**
	 * Any Object is accepted, and null is stored as given.
	 */
	private final Object litVal;

	/**
	 * Creates a new literal "value" push statement
	 * 
	 * @param val the value to push
	 */
	public PushLiteralStatement(Object val) {
		litVal = val;
	}

	/**
	 * @return the literal
	 */
	public final Object getLiteral() {
		return litVal;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public final int getStatementType() {
		return PUSH_LITERAL;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Calls toString on the literal, so a null literal makes this throw NullPointerException.
		return "PUSH(L) " + litVal.toString();
	}
}
