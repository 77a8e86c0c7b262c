package uk.ac.calvozo.dcs.hpsg.warpp.profilereader.parser;

/** Token literal values and constants. */
public interface GNUProfileParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int PLUS = 3;
  /** RegularExpression Id. */
  int MINUS = 4;
  /** RegularExpression Id. */
  int MULTIPLY = 5;
  /** RegularExpression Id. */
  int DIVIDE = 6;
  /** RegularExpression Id. */
  int LBRACKET = 7;
  /** RegularExpression Id. */
  int RBRACKET = 8;
  /** RegularExpression Id. */
  int LSQRBRACKET = 9;
  /** RegularExpression Id. */
  int RSQRBRACKET = 10;
  /** RegularExpression Id. */
  int NEWLINE = 11;
  /** RegularExpression Id. */
  int CLASS_SEPARATOR = 12;
  /** RegularExpression Id. */
  int COMMA = 13;
  /** RegularExpression Id. */
  int LANGLEBRACKET = 14;
  /** RegularExpression Id. */
  int RANGLEBRACKET = 15;
  /** RegularExpression Id. */
  int STOP = 16;
  /** RegularExpression Id. */
  int AND = 17;
  /** RegularExpression Id. */
  int SPONTANEOUS = 18;
  /** RegularExpression Id. */
  int SECTIONBREAK = 19;
  /** RegularExpression Id. */
  int INTEGER_LITERAL = 20;
  /** RegularExpression Id. */
  int DECIMAL_FLOATING_POINT_LITERAL = 21;
  /** RegularExpression Id. */
  int DECIMAL_EXPONENT = 22;
  /** RegularExpression Id. */
  int CONST = 23;
  /** RegularExpression Id. */
  int CYCLE = 24;
  /** RegularExpression Id. */
  int BOOL = 25;
  /** RegularExpression Id. */
  int ASAWHOLE = 26;
  /** RegularExpression Id. */
  int UNSIGNED = 27;
  /** RegularExpression Id. */
  int HICORE = 28;
  /** RegularExpression Id. */
  int EXPANDABLEPARAMETER = 29;
  /** RegularExpression Id. */
  int FUNCTION_NAME = 30;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "\"(\"",
    "\")\"",
    "\"[\"",
    "\"]\"",
    "<NEWLINE>",
    "\"::\"",
    "\",\"",
    "\"<\"",
    "\">\"",
    "\".\"",
    "\"&\"",
    "\"<spontaneous>\"",
    "\"-----------------------------------------------\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_FLOATING_POINT_LITERAL>",
    "<DECIMAL_EXPONENT>",
    "\"const\"",
    "\"cycle\"",
    "\"bool\"",
    "\"as a whole\"",
    "\"unsigned\"",
    "\"<hicore>\"",
    "<EXPANDABLEPARAMETER>",
    "<FUNCTION_NAME>",
  };

}
