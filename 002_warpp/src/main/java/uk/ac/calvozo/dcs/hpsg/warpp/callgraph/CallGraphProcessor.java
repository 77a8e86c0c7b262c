package uk.ac.calvozo.dcs.hpsg.warpp.callgraph;

/**
 * <p>Represents a processing algorithm that does something with or to a call graph, after it has been constructed.</p>
 */
public interface CallGraphProcessor {

  /**
   * <p>Processes the given call graph.</p>
   *
   * @param cg a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph} object.
   * @throws uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphProcessorException if any.
   */
  public void processCallGraph(CallGraph cg) throws CallGraphProcessorException;
}
