/*
 * Holds one average time per call and moves it to and from an XML model field. convertToXML writes
 * a field whose type is "averagetime", and regenerate reads it back from parsed key-value pairs,
 * so the written type and the key looked up must stay identical for a model to round-trip.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.util.KeyValuePair;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.reader.CallGraphParserException;

public class AverageTimePerCallTag implements XMLModelCallGraphTag {

    private double averageTimePerCall;

    public AverageTimePerCallTag(double time){
        averageTimePerCall = time;
    }

    public AverageTimePerCallTag(){
        averageTimePerCall = 0;
    }

    public double getAverageTimePerCall(){
        return averageTimePerCall;
    }

    public String convertToXML(String indent) {
        return indent+"     <field type=\"averagetime\" value=\""+averageTimePerCall+"\"/>";
    }

    public boolean includeInXMLModelGeneration() {
        return true;
    }

    public void regenerate(KeyValuePair[] contents) throws CallGraphParserException {
        boolean timeFound = false;
        for (int i=0;i<contents.length;i++){
            if (contents[i].getKey().equals("averagetime")){
                timeFound = true;
                // Only the first "averagetime" pair counts; a non-numeric value throws
                // NumberFormatException, not the parser exception.
                averageTimePerCall = Double.parseDouble(contents[i].getValue());
                break;
            }
        }
        if (!timeFound){
            throw new CallGraphParserException("Error regenerating average time (per-call) tag - no 'averagetime' field.");
        }
    }
}
