/*
 * Pairs a function name with the queue of its pending callee calls. The reference is final, but
 * the walker consumes the queue's contents in place as calls are issued.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.tablecacher;

import java.util.Queue;

public final class StackStateInformation
{
    private final String currentFunction;
    private final Queue<CalleeCounterPair> calleeQueue;
    
    public StackStateInformation(final String name,
                                 final Queue<CalleeCounterPair> callQueue)
    {
        currentFunction = name;
        calleeQueue = callQueue;
    }
    
    public final String getFunctionName()
    {
        return currentFunction;
    }
    
    public final Queue<CalleeCounterPair> getCalleeQueue()
    {
        return calleeQueue;
    }
}
