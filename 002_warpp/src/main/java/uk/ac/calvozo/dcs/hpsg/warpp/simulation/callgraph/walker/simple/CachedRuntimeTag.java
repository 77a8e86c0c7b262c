package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.simple;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTag;

/**
 * Cached run-time value for a given tag. This class is introduced to reduce the
 * number of hash-table lookups that would need to occur in the tree walker. The
 * class only stores the time value.
 * 
 */
public class CachedRuntimeTag implements CallGraphTag {
  private double time;

  /**
   * The time is fixed at construction; no setter is provided.
   */
  public CachedRuntimeTag(double time) {
    this.time = time;
  }

  public double getTime() {
    return time;
  }
}
