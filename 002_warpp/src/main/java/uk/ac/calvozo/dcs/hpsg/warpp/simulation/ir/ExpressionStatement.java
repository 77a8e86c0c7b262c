package uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir;

/**
 * Represents an Expression in the IR
 * 
 * 
 */
public final class ExpressionStatement implements IntermediateRepresentationElement {

	/**
	 * ADD is 0, and the other codes are distinct values 1, 2, 4 and so on up to 32768. Each
	 * statement carries exactly one code.
	 */
	public static final int ADD = 0;
	public static final int SUB = 1;
	public static final int MULT = 2;
	public static final int DIV = 4;
	public static final int EXP = 8;
	public static final int AND = 16;
	public static final int OR = 32;
	public static final int EQ = 64;
	public static final int NEQ = 128;
	public static final int LT = 256;
	public static final int GT = 512;
	public static final int LTE = 1024;
	public static final int GTE = 2048;
	public static final int NOT = 4096;
	public static final int MOD = 8192;
	public static final int INC = 16384;
	public static final int XOR = 32768;

	private final int code;

	/**
	 * Creates a new Expression Statement
	 * 
	 * @param c the statement's code
	 */
	public ExpressionStatement(int c) {
		// Stored unchecked, so any int is accepted, including values outside the constants above.
		code = c;
	}

	/**
	 * @return the Expression code
	 */
	public final int getCode() {
		return code;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement#getStatementType()
	 */
	public final int getStatementType() {
		return EXPRESSION;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Prints the raw number, so a MOD statement appears as "EXPR 8192".
		return "EXPR " + code;
	}
}
