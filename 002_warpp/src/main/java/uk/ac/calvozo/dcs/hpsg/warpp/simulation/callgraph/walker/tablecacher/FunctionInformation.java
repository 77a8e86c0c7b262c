/*
 * Static per-function data taken from the call graph: a name, an average time per call that stays
 * 0.0 until set, and the names of its callees. Duplicate callees collapse because they are stored
 * in a HashSet. getCalleeList returns the stored set itself, not a copy.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.tablecacher;

import java.util.HashSet;
import java.util.Set;

public class FunctionInformation
{
    private String name;
    private double timePerCall;
    private Set<String> callees;
    
    public FunctionInformation(final String name)
    {
        this.name = name;
        timePerCall = 0.0f;
        callees = new HashSet<String>();
    }
    
    public void addCallee(final String callee)
    {
        callees.add(callee);
    }
    
    public void setTimePerCall(final double time)
    {
        timePerCall = time;
    }
    
    public String getName()
    {
        return name;
    }
    
    public double getTimePerCall()
    {
        return timePerCall;
    }
    
    public Set<String> getCalleeList()
    {
        return callees;
    }
}
