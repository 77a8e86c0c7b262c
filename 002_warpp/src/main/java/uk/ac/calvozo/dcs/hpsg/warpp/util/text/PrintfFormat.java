package uk.ac.calvozo.dcs.hpsg.warpp.util.text;

import java.util.Locale;

/**
 * Formats one number with a C printf format such as "%15d" or "%8.3f".
 */
public class PrintfFormat {

  private String format;

  public PrintfFormat(String format) {
    this.format = format;
  }

  public String sprintf(long value) {
    return String.format(Locale.ROOT, format, value);
  }

  public String sprintf(double value) {
    return String.format(Locale.ROOT, format, value);
  }
}
