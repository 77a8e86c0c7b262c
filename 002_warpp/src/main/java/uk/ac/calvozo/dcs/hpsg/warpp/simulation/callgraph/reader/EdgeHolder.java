package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.reader;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.AbstractCallGraphElement;

/**
 * An edge read from the XML call graph before its function names are resolved; it keeps the
 * edge's tags until the real edge is made.
 */
public class EdgeHolder extends AbstractCallGraphElement {
    private String start;
    private String end;

    public EdgeHolder(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
