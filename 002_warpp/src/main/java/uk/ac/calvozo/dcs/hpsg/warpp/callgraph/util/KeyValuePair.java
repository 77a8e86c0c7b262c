package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.util;

import uk.ac.calvozo.dcs.hpsg.warpp.util.NameValuePair;

/**
 * A name/value pair whose key and value are both Strings, as read from an XML call graph.
 */
public class KeyValuePair extends NameValuePair {

  public KeyValuePair(String key, String value) {
    super(key, value);
  }

  public String getKey() {
    return getName();
  }

  @Override
  public String getValue() {
    return (String) super.getValue();
  }
}
