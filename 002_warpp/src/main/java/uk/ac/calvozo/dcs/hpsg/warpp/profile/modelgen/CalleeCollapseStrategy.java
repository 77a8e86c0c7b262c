package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

/**
 * List of different Callee Collapse Strategies
 */
public enum CalleeCollapseStrategy
{
    /**
     * Chosen through Options and passed to ModelGenerator.generateSimulationModel.
     */
    USE_FIRST_CALL_PLAN,
    USE_AVERAGED_CALL_PLAN,
    USE_MOST_COMMON_CALL_PLAN,
    USE_ACCUMULATED_PLAN;
}
