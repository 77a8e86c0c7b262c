/*
 * Holds a callee's name and how many of its calls from the current function are still to be
 * issued. The walker checks that the count is positive before calling decrement, which has no
 * lower bound.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.tablecacher;

public class CalleeCounterPair
{
    private final String callee;
    private int remainingCount;
    
    public CalleeCounterPair(final String calleeName,
                             final int count)
    {
        callee = calleeName;
        remainingCount = count;
    }
    
    public String getCalleeName()
    {
        return callee;
    }
    
    public int getRemainingCount()
    {
        return remainingCount;
    }

    public void decrement()
    {
        remainingCount--;
    }
}
