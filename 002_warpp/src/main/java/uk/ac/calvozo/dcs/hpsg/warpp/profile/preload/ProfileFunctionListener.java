package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload;

/**
 * Defines how a listner should interpret and process profiling data events.
 */
public interface ProfileFunctionListener
{
    /**
     * This is invoked when a function is profiled
     *
     * @param processName
     * @param functionName
     * @param threadId
     * @param tstampStart
     * @param tstampEnd
     * @param isEntry
     */
    void process( byte[] processName, String functionName, String threadId, long tstampStart, long tstampEnd, boolean isEntry );

    /**
     * Listeners which need to perform actions strictly after the
     * whole database has been handled the various listeners completes
     * must implement this method.
     */
    void processComplete();    
}
