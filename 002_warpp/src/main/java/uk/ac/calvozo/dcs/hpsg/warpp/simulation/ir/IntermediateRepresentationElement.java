package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents an element in the IR
 * 
 * 
 */
public interface IntermediateRepresentationElement {

	/**
	 * The types are distinct powers of two, from EXPRESSION = 1 to RETURN = 512, so no two share a
	 * value. Each implementer returns exactly one of them.
	 */
	public static final int EXPRESSION = 1;
	public static final int LABEL = 2;
	public static final int PRINT = 4;
	public static final int PUSH_VARIABLE = 8;
	public static final int POP = 16;
	public static final int PUSH_LITERAL = 32;
	public static final int CALL_FUNCTION = 64;
	public static final int GOTO = 128;
	public static final int CGOTO = 256;
	public static final int RETURN = 512;

	/**
	 * Gets the statement type. This is a constant indicating its type
	 * 
	 * @return the statement type
	 */
	public int getStatementType();

	/**
	 * Gets a String representation
	 * 
	 * @return the String
	 */
	@Override
	public String toString();
}
