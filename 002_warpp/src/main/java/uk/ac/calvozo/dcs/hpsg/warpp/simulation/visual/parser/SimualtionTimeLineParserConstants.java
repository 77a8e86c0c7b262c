package uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual.parser;

/**
 * Token literal values and constants.
 */
public interface SimualtionTimeLineParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SEMICOLON = 5;
  /** RegularExpression Id. */
  int COMMA = 6;
  /** RegularExpression Id. */
  int COMP = 7;
  /** RegularExpression Id. */
  int SEND = 8;
  /** RegularExpression Id. */
  int RECV = 9;
  /** RegularExpression Id. */
  int WAIT = 10;
  /** RegularExpression Id. */
  int MARKER = 11;
  /** RegularExpression Id. */
  int RENDERHINT = 12;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 13;
  /** RegularExpression Id. */
  int DECIMAL_LITERAL = 14;
  /** RegularExpression Id. */
  int FLOATING_POINT_LITERAL = 15;
  /** RegularExpression Id. */
  int INTEGER_LITERAL = 16;
  /** RegularExpression Id. */
  int DECIMAL_FLOATING_POINT_LITERAL = 17;
  /** RegularExpression Id. */
  int DECIMAL_EXPONENT = 18;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\";\"",
    "\",\"",
    "\"C\"",
    "\"S\"",
    "\"R\"",
    "\"W\"",
    "\"M\"",
    "\"H\"",
    "<SINGLE_LINE_COMMENT>",
    "<DECIMAL_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<INTEGER_LITERAL>",
    "<DECIMAL_FLOATING_POINT_LITERAL>",
    "<DECIMAL_EXPONENT>",
  };

}
