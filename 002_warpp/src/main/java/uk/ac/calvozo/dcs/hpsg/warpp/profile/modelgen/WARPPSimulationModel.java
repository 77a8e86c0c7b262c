package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Defines a simulation model based upon a program executing
 * <p>
 * This data structure containing functions and callees
 * </p>
 */
public class WARPPSimulationModel
{
    protected Hashtable<String, WARPPSimulationFunction> functions;

    public WARPPSimulationModel()
    {
        functions = new Hashtable<String, WARPPSimulationFunction>();
    }

    public void addFunction( WARPPSimulationFunction func )
    {
        // Functions are keyed by name, so adding another with the same name replaces the earlier
        // one.
        functions.put( func.getName(), func );
    }

    public boolean containsFunction( String name )
    {
        return functions.containsKey( name );
    }

    public WARPPSimulationFunction getFunction( String name )
    {
        return functions.get( name );
    }

    public Iterator<String> getFunctionNameIterator()
    {
        // Hashtable key order is unspecified, so names do not come back in insertion order.
        return functions.keySet().iterator();
    }
}
