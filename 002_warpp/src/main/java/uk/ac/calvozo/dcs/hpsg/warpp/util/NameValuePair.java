package uk.ac.calvozo.dcs.hpsg.warpp.util;

/**
 * A class used to represent any abstract pair of values.  The name is set
 * as a string, but the value can be of any desired Object type.
 * 
 */
public class NameValuePair
{

  private String name;
  /**
   * Either field may be null. Both are stored as given and never changed afterwards.
   */
  private Object value;

  /**
   * Constructor.
   * @param name the name for the name/value pair
   * @param val  the value for the name/value pair
   */
  public NameValuePair(String name, Object val) {
    this.name = name;
    this.value = val;
  }

  /**
   * Get the name of the name/value pair
   * @return the name
   */
  public String getName() {
    return this.name;
  }

  /**
   * Get the value of the name/value pair
   * @return the value
   */
  public Object getValue() {
    return this.value;
  }

}
