package uk.ac.calvozo.dcs.hpsg.warpp.callgraph;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallCountPerVisitTag;

/**
 * <p>Represents a unique function in the call graph and associated graph data.</p>
 */
public class CallGraphFunction extends AbstractCallGraphElement {
  /**
   * A named node with separate outbound and inbound edge lists. An edge lands in whichever list
   * the add method is called on, with no check that this node is one of its endpoints.
   */
  private String name = null;
  /**
   * Only stored here. Nothing in this class reads the flag.
   */
  private boolean isExcluded = false;
  private List<CallGraphEdge> outboundEdges = null;
  private List<CallGraphEdge> inboundEdges = null;
  
  /**
   * <p>Constructor for CallGraphFunction.</p>
   *
   * @param funcName a {@link java.lang.String} object containing the name of the function.
   */
  public CallGraphFunction(String funcName) {
    this.name = funcName;
    this.outboundEdges = new LinkedList<CallGraphEdge>();
    this.inboundEdges = new LinkedList<CallGraphEdge>();
    this.isExcluded = false;
  }
  
  /**
   * <p>Sets whether this call graph function is flagged as excluded.</p>
   *
   * @param b a boolean, true to flag as excluded.
   */
  public void setIsExcluded(boolean b) {
    this.isExcluded = b;
  }
  
  /**
   * <p>Returns whether this call graph function is flagged as excluded.</p>
   *
   * @return a boolean, true if flagged as excluded.
   */
  public boolean isExcluded() {
    return this.isExcluded;
  }
  
  /**
   * <p>Returns the name of this function.</p>
   *
   * @return a {@link java.lang.String} object containing the function name.
   */
  public final String getName() {
    return this.name;
  }
  
  /**
   * <p>Adds an outbound edge to the outbound edge list.</p>
   *
   * @param caller a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @param callee a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @param calls an int, the number of calls per visit.
   */
  public void addOutboundEdge(CallGraphFunction caller, CallGraphFunction callee, int calls) {
    // A call from a function to itself gets no outbound edge, so walks over outbound edges never
    // step from a node straight back to itself.
    if (!caller.getName().equals(callee.getName())) {
      CallGraphEdge newEdge = new CallGraphEdge(caller, callee);
      // The per-visit call count is carried on the edge as a tag.
      newEdge.addTag(new CallCountPerVisitTag(calls));
      this.outboundEdges.add(newEdge);
    }
  }
  
  /**
   * <p>Adds an outbound edge to the outbound edge list.</p>
   *
   * @param caller a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @param callee a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @return a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphEdge} instance.
   */
  public CallGraphEdge addOutboundEdge(CallGraphFunction caller, CallGraphFunction callee) {
    // Unlike the three-argument form, this adds no tag and does not skip self-calls. The edge is
    // returned so the caller can tag it.
    CallGraphEdge newEdge = new CallGraphEdge(caller, callee);
    this.outboundEdges.add(newEdge);
    return newEdge;
  }
  
  /**
   * <p>Adds an inbound edge to the inbound edge list.</p>
   *
   * @param caller a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @param callee a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @param calls an int, the number of calls per visit.
   */
  public void addInboundEdge(CallGraphFunction caller, CallGraphFunction callee, int calls) {
    CallGraphEdge newEdge = new CallGraphEdge(caller, callee);
    newEdge.addTag(new CallCountPerVisitTag(calls));
    this.inboundEdges.add(newEdge);
  }
  
  /**
   * <p>Adds an inbound edge to the inbound edge list. Creates a new CallGraphEdge for this the call from the specified node.</p>
   *
   * @param caller a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @param callee a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @return a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphEdge} instance.
   */
  public CallGraphEdge addInboundEdge(CallGraphFunction caller, CallGraphFunction callee) {
    // Adds no tag. The edge is returned so the caller can tag it.
    CallGraphEdge newEdge = new CallGraphEdge(caller, callee);
    this.inboundEdges.add(newEdge);
    return newEdge;
  }
  
  /**
   * <p>Returns all outbound edges of this function node.</p>
   *
   * @return a {@link java.util.List} of all nodes.
   */
  public List<CallGraphEdge> getOutboundEdges() {
    // Returns the live list, so changes made through it change the node.
    return this.outboundEdges;
  }
  
  /**
   * <p>Returns iterator of outbound edges for this function node.</p>
   *
   * @return a {@link java.util.Iterator} iterator to the outbound edges.
   */
  public Iterator<CallGraphEdge> getOutboundEdgeIterator() {
    return outboundEdges.iterator();
  }
  
  /**
   * <p>Returns all inbound edges of this function node.</p>
   *
   * @return a {@link java.util.List} of all inbound nodes.
   */
  public List<CallGraphEdge> getInboundEdges() {
    return this.inboundEdges;
  }
  
  /**
   * <p>Returns iterator of inbound edges for this function node.</p>
   *
   * @return a {@link java.util.Iterator} iterator to the inbound edges.
   */
  public Iterator<CallGraphEdge> getInboundEdgeIterator() {
    return inboundEdges.iterator();
  }
}
