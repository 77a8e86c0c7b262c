package uk.ac.calvozo.dcs.hpsg.warpp.util.text;

/**
 * Set of methods for formatting an input string to certain string formats.
 *
 */
public class StringFormatter
{

  /**
   * Formats a number (as a string) into a string of fixed width.  If the number is larger
   * than the width, the value is truncated up to the width.  Larger values are not possible.
   * The end result is that the value can take spaces in front of the value or behind the
   * value.
   * @param value the double to format
   * @param width the length of the new string, must be greater than 3
   * @param spaceFront if true then spaces are put in front of the value, otherwise spaces go after the value
   * @return the formatted string
   */
  public static String formatFixedWidthDouble(double value, int width, boolean spaceFront){
    // This uses Double's default text form, so 3.0 becomes "3.0" and 1e10 becomes "1.0E10".
    String dbl = "" + value;

    // Overlong text is cut with no marker added. For example, 12345.678 at width 4 gives "1234",
    // and 1.0E10 at width 4 gives "1.0E".
    if(dbl.length() > width){
      dbl = dbl.substring(0,width);
    }
    else if(dbl.length() < width){
      // One space is added per pass until the length reaches width. For example, 2.5 at width 6
      // gives "   2.5", or "2.5   " when spaceFront is false.
      for(int i=dbl.length();i<width;i++){
        if(spaceFront){
          dbl = " " + dbl;
        }
        else{
          dbl = dbl + " ";
        }
      }
    }
    return dbl;
  }

  /**
   * Formats a number (as a string) into a string of fixed width.  If the number is larger
   * than the width, the value is truncated up to the width.  Larger values are not possible.
   * The end result is that the value can take spaces in front of the value.
   * @param value the double to format 
   * @param width the length of the new string, must be greater than 3
   * @return the formatted string
   */
  public static String formatFixedWidthDouble(double value, int width){
    // Right-aligns the value by putting the padding in front.
    return formatFixedWidthDouble(value, width, true);
  }
  
  /**
   * Formats a string into a string of fixed width.  If the string is larger
   * than the width, the value is truncated up to the width and three periods
   * are added to the end.  Larger values are not possible.
   * The end result is that the value can take spaces in front of the value or behind the
   * value.
   * @param value the string to format
   * @param width the length of the new string, must be greater than 3
   * @param spaceFront if true then spaces are put in front of the value, otherwise spaces go after the value
   * @return the formatted string
   *
   */
  public static String formatFixedWidthString(String value, int width, boolean spaceFront){
    String str = value;

    if(str.length() > width){
      // Overlong text keeps width-3 characters and then adds "...", so "abcdefgh" at width 6 gives
      // "abc...". The width must be at least 3 for substring to succeed.
      str = str.substring(0,width-3) + "...";
    }
    else if(str.length() < width){
      // The padding is spaces, so "ab" at width 5 gives "   ab", or "ab   " when spaceFront is
      // false.
      for(int i=str.length();i<width;i++){
        if(spaceFront){
          str = " " + str;
        }
        else{
          str = str + " ";
        }
      }
    }
    return str;
  }

  /**
   * Formats a string into a string of fixed width.  If the string is larger
   * than the width, the value is truncated up to the width and three periods
   * are added to the end.  Larger values are not possible.
   * The end result is that the value can take spaces in front of the value.
   * @param value the string to format
   * @param width the length of the new string, must be greater than 3
   * @return the formatted string
   */
  public static String formatFixedWidthString(String value, int width){
    // Right-aligns the value by putting the padding in front.
    return formatFixedWidthString(value, width, true);
  }

}
