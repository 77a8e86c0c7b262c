package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a simulation function.
 */
public class WARPPSimulationFunction
{
    /**
     * Name this function is registered under in WARPPSimulationModel.
     */
    protected String name;
    protected long callCount;
    /**
     * One aggregation group per completed call, except that a group identical to the one before it
     * is folded into that earlier group.
     */
    protected List<AggregatedCalleeDefinition> callees;

    /**
     * Group that collects callees for the call in progress. It is null between calls, so the next
     * addCallee opens a fresh group.
     */
    protected AggregatedCalleeDefinition currentAggregatedCallee;

    protected ProfileTime wallTimeTotal;
    protected ProfileTime childWallTimeTotal;

    /**
     * @param n function name
     */
    public WARPPSimulationFunction( String n )
    {
        name = n;

        callees = new ArrayList<AggregatedCalleeDefinition>();
        currentAggregatedCallee = null;

        wallTimeTotal = new ProfileTime();
        childWallTimeTotal = new ProfileTime();

        callCount = 0;
    }

    /**
     * Get the number of times the function has been called.
     * @return
     */
    public long getCallCount()
    {
        return callCount;
    }

    /**
     * Increment the call count for the function.
     */
    public void incrementCallCount()
    {
        ++callCount;
    }

    /**
     * Determine the current last callee.
     * @return
     */
    public CalleeDefinition getLastCallee()
    {
        // Null when no call is open or the open call has recorded no callee yet.
        if ( currentAggregatedCallee == null || currentAggregatedCallee.getCalleeDefinitions().size() == 0 )
        {
            return null;
        }

        return currentAggregatedCallee.getCalleeDefinitions().get( currentAggregatedCallee.getCalleeDefinitions().size() - 1 );
    }

    public ProfileTime getWallTimeTotal()
    {
        return wallTimeTotal;
    }

    public ProfileTime getChildWallTimeTotal()
    {
        return childWallTimeTotal;
    }

    public List<AggregatedCalleeDefinition> getCallees()
    {
        return callees;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Mark end of outstanding call.
     */
    public void markThisCallComplete()
    {
        // merging... two consecutive aggregation sets of calls - this will only do
        // pairwise merges
        if ( callees.size() > 1 )
        {
            // two previous groups
            AggregatedCalleeDefinition first  = callees.get( callees.size() - 2 );
            // Only the last two groups are compared, so identical calls fold together one at a
            // time as each completes. For example, three calls that each make two calls to A
            // become one group whose count was incremented twice.
            AggregatedCalleeDefinition second = callees.get( callees.size() - 1 );

            // are they the same?
            boolean containSame = true;
            List<CalleeDefinition> firstCalleeList = first.getCalleeDefinitions();
            List<CalleeDefinition> secondCalleeList = second.getCalleeDefinitions();
            // Groups match only when names and counts agree position by position, so A×2,B and
            // B,A×2 stay separate.
            int firstCalleeListSize = firstCalleeList.size();

            // only lists of equal size can be the same
            if ( firstCalleeListSize == secondCalleeList.size() )
            {
                for ( int i = 0; i < firstCalleeListSize; ++i )
                {
                    CalleeDefinition fromFirst = firstCalleeList.get( i );
                    CalleeDefinition fromSecond = secondCalleeList.get( i );

                    // name must match
                    if ( !fromFirst.getName().equals( fromSecond.getName() ) )
                    {
                        containSame = false;
                        break;
                    }

                    // and count
                    if ( fromFirst.getCount() != fromSecond.getCount() )
                    {
                        containSame = false;
                        break;
                    }
                }

                // merge...
                if ( containSame )
                {
                    first.incrementCount();
                    // The removed group is the one just completed. The reference to it is cleared
                    // below.
                    callees.remove( callees.size() - 1 );
                }
            }
            else
            {
                containSame = false;
            }
        }

        // We have merged the call graph together ready for it to be
        // added again
        currentAggregatedCallee = null;
    }

    /**
     * Add callee
     * @param callee
     */
    public void addCallee( CalleeDefinition callee )
    {
        // new callee entry
        if ( currentAggregatedCallee == null )
        {
            // A call that never reaches here adds no group, so it neither merges with nor
            // separates the groups around it.
            currentAggregatedCallee = new AggregatedCalleeDefinition();
            callees.add( currentAggregatedCallee );
        }

        // if this is the same callee simply increment its count
        if ( currentAggregatedCallee.getCalleeDefinitions().size() > 0 &&
             currentAggregatedCallee.getCalleeDefinitions().get( currentAggregatedCallee.getCalleeDefinitions().size() - 1 ).getName().equals( callee.getName() ) )
        {
            // Back-to-back calls to the same callee become one definition with a count, e.g. A,A,B
            // is stored as A×2,B. In that case the passed callee object is not kept.
            currentAggregatedCallee.getCalleeDefinitions().get( currentAggregatedCallee.getCalleeDefinitions().size() - 1 ).incrementCount();
        }
        else // add as a new callee
        {
            currentAggregatedCallee.addCalleeDefinition( callee );
        }
    }
}
