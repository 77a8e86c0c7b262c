/*
 * Token kind numbers and printable token images for the globals parser's lexer, shared through
 * this interface.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.globalsparser;

/**
 * Interface for Generated Tokens - lexer tokens for the globals parser
 * 
 * 
 */
public interface GlobalsParserConstants {
	/**
	 * Each kind value is also its index into tokenImage; kinds 1 to 4 have images but no named
	 * constant.
	 */
	int EOF = 0;
	int TRUE = 5;
	int FALSE = 6;
	int EQUALS = 7;
	int SEMICOLON = 8;
	int ID = 9;
	int SINGLE_LINE_COMMENT = 10;
	int DECIMAL_LITERAL = 11;
	int FLOATING_POINT_LITERAL = 12;
	int INTEGER_LITERAL = 13;
	int DECIMAL_FLOATING_POINT_LITERAL = 14;
	int DECIMAL_EXPONENT = 15;
	int STRING_LITERAL = 16;

	/**
	 * Lexical state number, separate from the token kinds even though it shares the value 0 with
	 * EOF.
	 */
	int DEFAULT = 0;

	/**
	 * Entry order must follow the kind numbers, e.g. tokenImage[7] is the image for EQUALS.
	 */
	String[] tokenImage = {
			"<EOF>", 
			"\" \"",
			"\"\\r\"", 
			"\"\\t\"", 
			"\"\\n\"", 
			"\"true\"", 
			"\"false\"", 
			"\"=\"", 
			"\";\"",
			"<ID>", 
			"<SINGLE_LINE_COMMENT>", 
			"<DECIMAL_LITERAL>", 
			"<FLOATING_POINT_LITERAL>", 
			"<INTEGER_LITERAL>",
			"<DECIMAL_FLOATING_POINT_LITERAL>", 
			"<DECIMAL_EXPONENT>", 
			"<STRING_LITERAL>" 
			};
}
