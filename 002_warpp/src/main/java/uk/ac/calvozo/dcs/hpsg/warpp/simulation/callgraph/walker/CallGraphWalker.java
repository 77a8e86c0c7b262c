package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;

/**
 * A generic interface to walk a call-graph.
 * 
 */
public interface CallGraphWalker {
  /**
   * Walks the whole call-graph given; any failure is reported as a CallGraphWalkerException.
   */
  public void walkCallGraph(CallGraph cg) throws CallGraphWalkerException;
}
