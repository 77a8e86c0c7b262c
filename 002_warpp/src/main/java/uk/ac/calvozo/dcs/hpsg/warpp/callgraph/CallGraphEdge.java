package uk.ac.calvozo.dcs.hpsg.warpp.callgraph;

/**
 * <p>Represents an edge in the call graph.</p>
 */
public class CallGraphEdge extends AbstractCallGraphElement {
  /**
   * A directed link from the calling function (start) to the called one (end). The endpoints are
   * fixed at construction, and the factory builds a separate edge object for each endpoint's list.
   */
  private CallGraphFunction start = null;
  private CallGraphFunction end = null;
  
  /**
   * <p>Constructor for CallGraphEdge.</p>
   *
   * @param s a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} starting node.
   * @param e a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} ending node.
   */
  public CallGraphEdge(CallGraphFunction s, CallGraphFunction e) {
    this.start = s;
    this.end = e;
  }
  
  /**
   * <p>Returns the starting point of this edge.</p>
   *
   * @return a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} starting point.
   */
  public CallGraphFunction getStart() {
    return start;
  }
  
  /**
   * <p>Returns the ending point of this edge.</p>
   *
   * @return a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} ending point.
   */
  public CallGraphFunction getEnd() {
    return end;
  }
}
