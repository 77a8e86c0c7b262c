/*
 * Tag writable into an XML model: convertToXML emits element text, and regenerate restores state
 * from parsed key-value pairs or throws.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.util.KeyValuePair;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.reader.CallGraphParserException;

public interface XMLModelCallGraphTag extends CallGraphTag{

    public String convertToXML(String indent);

    /* Should the tag be incorporated into the XML model? */
    public boolean includeInXMLModelGeneration();

    public void regenerate(KeyValuePair[] contents) throws CallGraphParserException;

}
