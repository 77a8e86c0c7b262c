package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload;

/**
 * Defines how a listner should interpret and process profiling data events.
 */
public interface ProfileFunctionListener
{
    /**
     * This is invoked when a function is profiled
     *
     * @param funcPtr
     * @param hexFuncPtr
     * @param funcName
     * @param startTimeSec
     * @param startTimeNanoSec
     * @param enter
     */
    void process( byte[] funcPtr, String hexFuncPtr, String funcName, long startTimeSec, long startTimeNanoSec, boolean enter );

    /**
     * Listeners which need to perform actions strictly after the
     * whole database has been handled the various listeners completes
     * must implement this method.
     */
    void processComplete();    
}
