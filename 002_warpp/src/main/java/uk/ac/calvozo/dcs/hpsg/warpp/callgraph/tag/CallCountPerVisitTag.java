/*
 * Holds an integer call count and round-trips it through an XML model field of type "count".
 * regenerate scans the parsed key-value pairs for that key and throws CallGraphParserException
 * when it is absent.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.util.KeyValuePair;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.reader.CallGraphParserException;

public class CallCountPerVisitTag implements XMLModelCallGraphTag {

    private int callCount;

    public CallCountPerVisitTag(int count){
        callCount = count;
    }

    public CallCountPerVisitTag(){
        callCount = 0;
    }

    public int getCallCount(){
        return callCount;
    }

    public String convertToXML(String indent) {
        return indent+"     <field type=\"count\" value=\""+callCount+"\"/>";
    }

    public boolean includeInXMLModelGeneration() {
        return true;
    }

    public void regenerate(KeyValuePair[] contents) throws CallGraphParserException {
        boolean countFound = false;
        for (int i=0;i<contents.length;i++){
            if (contents[i].getKey().equals("count")){
                countFound = true;
                // The first "count" pair wins; a non-integer value such as "2.5" throws
                // NumberFormatException instead.
                callCount = Integer.parseInt(contents[i].getValue());
                break;
            }
        }
        if (!countFound){
            throw new CallGraphParserException("Error regenerating call count tag - no count field.");
        }
    }
}
