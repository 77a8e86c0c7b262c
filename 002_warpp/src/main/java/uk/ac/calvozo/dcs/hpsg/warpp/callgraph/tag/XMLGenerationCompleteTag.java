/*
 * Marker tag with no fields; its presence alone is the signal.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag;

public class XMLGenerationCompleteTag implements CallGraphTag {
}
