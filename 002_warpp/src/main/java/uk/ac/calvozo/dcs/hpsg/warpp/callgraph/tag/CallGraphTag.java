package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag;

/**
 * TagUtilities matches tags by exact runtime class, never by this interface.
 */
public interface CallGraphTag {
    /* This interface has no methods - it dictates the contract that classes */
    /* implementing this can be used as tags                                 */
}
