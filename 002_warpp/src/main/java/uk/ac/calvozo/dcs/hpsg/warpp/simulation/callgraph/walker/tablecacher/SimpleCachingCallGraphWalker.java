/*
 * Estimates a program's compute time by replaying its call graph on an explicit stack instead of
 * by recursion. establishFunctionTable must run first, so every function has a per-call time and a
 * simulation record. establishStartupStack then seeds the stack. simulateStack repeatedly looks at
 * the top frame and either issues its next pending call or, once its callee queue is empty,
 * charges the function's own time and pops it. When caching is enabled, a finished function's
 * inclusive time is stored, and later calls to it add that time directly instead of being
 * simulated again.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.tablecacher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphEdge;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.AverageTimePerCallTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallCountPerVisitTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.TagUtilities;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.CallGraphWalker;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.CallGraphWalkerException;

public class SimpleCachingCallGraphWalker implements CallGraphWalker
{
    private HashMap<String, FunctionInformation> functionInfo; // name, function information
    /**
     * Frames of the functions currently being simulated; the top frame is the one whose callees
     * are issued next.
     */
    private Stack<StackStateInformation> callStack;
    /**
     * Call count and accumulated own time for each function, filled during simulation and read by
     * the report.
     */
    private HashMap<String, SimulatedFunctionInformation> simFunctionInfo;
    /**
     * Value of totalComputeTime when each function was last pushed, used to derive its inclusive
     * time when it pops.
     */
    private HashMap<String, Double> cachedStartTime;
    /**
     * Inclusive time for each function, meaning its own time plus everything it called; entries
     * are written only when caching is enabled.
     */
    private HashMap<String, Double> cachedTime;
    /**
     * Names of the functions currently on callStack, so a call to a function that is already being
     * simulated does not push it a second time.
     */
    private HashSet<String> inStack;
    /**
     * Running prediction: the sum of every charged per-call time and every cached time added.
     */
    private double totalComputeTime;
    
    public SimpleCachingCallGraphWalker()
    {
        functionInfo = new HashMap<String, FunctionInformation>();
        simFunctionInfo = new HashMap<String, SimulatedFunctionInformation>();
        callStack = new Stack<StackStateInformation>();
        inStack = new HashSet<String>();
        cachedStartTime = new HashMap<String, Double>();
        cachedTime = new HashMap<String, Double>();
        totalComputeTime = 0.0f;
    }
    
    /**
     * Runs the three phases in order and then prints one row per function. The row's columns come
     * from three different maps, and a function absent from a map shows zero for that column.
     */
    @Override
    public void walkCallGraph(final CallGraph cg) throws CallGraphWalkerException
    {
        // Build the call graph that we can traverse.
        System.out.println("   -> Building Function Table...");
        establishFunctionTable(cg);
        System.out.println("   -> Built Function Table [" + functionInfo.size() + " functions]");
        // Establish the starting point, and scan outwards from there.
        System.out.println("   -> Establishing Call Stack...");
        establishStartupStack(cg);
        System.out.println("   -> Completed Establishing Call Stack.");
        System.out.println("   -> Simulating Call Graph Stack...");
        long startSimStack = System.currentTimeMillis();
        simulateStack(cg);
        long endSimStack = System.currentTimeMillis();
        // Milliseconds are converted to seconds, and Math.max keeps the printed duration from
        // going negative if the clock steps back.
        System.out.println("   -> Simulation Complete [Time Taken=" + Math.max(0.0, (double)(endSimStack - startSimStack)/1000) + " seconds.]");
        System.out.println("---------------------------------------------------");
        System.out.println(" Simulation Report:");
        for (CallGraphFunction nextCGFunc : cg.getFunctions())
        {
            String funcName = nextCGFunc.getName();
            double timePerCall = 0.0f;
            double timeInChildren = 0.0f;
            double totalTimeInFunction = 0.0f;
            int callCount = 0;
            if (functionInfo.containsKey(funcName))
            {
                timePerCall = functionInfo.get(funcName).getTimePerCall();
            }
            if (cachedTime.containsKey(funcName))
            {
                timeInChildren = cachedTime.get(funcName);
            }
            if (simFunctionInfo.containsKey(funcName))
            {
                totalTimeInFunction = simFunctionInfo.get(funcName).getTotalComputeTime();
                callCount = simFunctionInfo.get(funcName).getCallCount();
            }
            // With caching on, calls served from the cache never reach simFunctionInfo, so the
            // last three columns would be incomplete; they are printed as placeholders instead.
            if (Options.enabledCache())
            System.out.printf(" %1$45s %2$8.4f %3$12s %4$12s %5$10s\n",
                              funcName,
                              timePerCall,
                              "<?>",
                              "<?>",
                              "<?>");
            else
            System.out.printf(" %1$45s %2$8.4f %3$12.4f %4$12.4f %5$10d\n",
                              funcName,
                              timePerCall,
                              timeInChildren,
                              totalTimeInFunction,
                              callCount);
        }
        System.out.println("---------------------------------------------------");
        System.out.println("Predicted Compute Time: " + totalComputeTime);
    }

    /**
     * Finishes the top frame. The function's own per-call time is charged once to its record and
     * once to the total. With caching, its inclusive time becomes the growth of the total since it
     * was pushed: pushed at 10.0 and popped at 25.0, it caches 15.0. Must only be called for the
     * frame on top of the stack, since it pops whatever is there.
     */
    private void processFunctionCalleesEmpty(StackStateInformation state)
    {
        String funcName = state.getFunctionName();
        // If the queue is empty, we have simulated all the function
        // calls contained within this function.
        
        SimulatedFunctionInformation simInfo = simFunctionInfo.get(funcName);
        simInfo.incrementCallCount();
        
        // Increase the simulated compute time for this entry on the
        // stack.
        simInfo.increaseComputeTime(functionInfo.get(funcName).getTimePerCall());
        
        // Increase the total time.
        totalComputeTime += functionInfo.get(funcName).getTimePerCall();
        
        // If we are caching, record the time elapsed since this
        // function was pushed as the cached time for the function.
        if (Options.enabledCache())
        {
            if (cachedStartTime.containsKey(funcName))
            {
                cachedTime.put(funcName,
                                new Double(totalComputeTime - cachedStartTime.get(funcName)));
            }
        }

        // Pop the current stack state, as the function is finished
        // with.
        callStack.pop();
        // Removing the name lets a later call push this function again.
        inStack.remove(funcName);

    }

    /**
     * Issues one call from the front callee of the top frame. Each pass handles a single call, so
     * the loop turns to a freshly pushed callee at once. A pair with count 3 issues one call on
     * each of three passes and is removed on the fourth pass, when its count is zero.
     */
    private void processFunctionCalleesNonEmpty(CallGraph cg, Queue<CalleeCounterPair> callees)
    {
            CalleeCounterPair firstPair = callees.peek();
            if (firstPair.getRemainingCount() > 0)
            {
                // The count drops before the call is issued. A callee that cannot be pushed
                // (already on the stack, or with no edges and no time) still uses up this call
                // without adding any time. The cached branch can only be taken when caching is
                // enabled, since only then is cachedTime filled.
                firstPair.decrement();
                // Check whether a cached time already exists for this callee.
                if (cachedTime.containsKey(firstPair.getCalleeName()))
                {
                    // Just add the cached time onto the total compute time.
                    totalComputeTime += cachedTime.get(firstPair.getCalleeName());
                }
                else
                {
                    // Otherwise, push the callee onto the stack so that it
                    // is simulated.
                    pushFunction(cg.getFunctionByName(firstPair.getCalleeName()));
                }
            }
            else
            {
                // In this case, we want to remove the callee from the queue
                // as we have already done all the calls to it for the current
                // function.
                callees.remove();
            }
    }
    
    /**
     * Each pass either consumes one pending call, drops one exhausted callee, or pops a frame. The
     * loop continues until every frame, including each startup function, has been popped.
     */
    private final void simulateStack(CallGraph cg)
    {
        while (!callStack.empty())
        {
            StackStateInformation state = callStack.peek();
            Queue<CalleeCounterPair> callees = state.getCalleeQueue();
            if (callees.isEmpty())
            {
                processFunctionCalleesEmpty(state);
            }
            else
            {
                processFunctionCalleesNonEmpty(cg, callees);
            }
        }
    }
    
    /**
     * Builds a frame whose queue follows the function's outbound edges in order, records the
     * current total as the function's start time, and pushes the frame. A function with no
     * outbound edges and zero time per call is not pushed, because it would add nothing. The
     * function's name must already be in functionInfo.
     */
    private void pushFunction(CallGraphFunction func)
    {
        if (func.getOutboundEdges().size() != 0 || functionInfo.get(func.getName()).getTimePerCall() != 0.0)
        {
            LinkedList<CalleeCounterPair> calleeQueue = new LinkedList<CalleeCounterPair>();
            for (CallGraphEdge nextEdge : func.getOutboundEdges())
            {
                CallCountPerVisitTag callCountTag = nextEdge.filterTagsForFirst(CallCountPerVisitTag.class);
                // An edge without a call-count tag is left out of the queue, so its callee is
                // never called from this function.
                if (callCountTag == null)
                {
                    System.err.println("  -> Call Count Tag [from=" + func.getName() + " to: " + nextEdge.getEnd().getName() + "] is missing (excluded from simulation)");
                    continue;
                }
                calleeQueue.add(new CalleeCounterPair(nextEdge.getEnd().getName(), callCountTag.getCallCount()));
            }
            StackStateInformation stackInfo = new StackStateInformation(func.getName(), calleeQueue);
            boolean inStackAlready = inStack.contains(stackInfo.getFunctionName());
            // A function already on the stack is not pushed again, so a recursive call is dropped
            // rather than simulated again.
            if (!inStackAlready)
            {
                cachedStartTime.put(func.getName(), totalComputeTime);
                inStack.add(stackInfo.getFunctionName());
                callStack.push(stackInfo);
            }
        }
    }
    
    /**
     * Seeds the stack with every spontaneous function except the main function, then pushes the
     * main function last, so it sits on top and is simulated first.
     */
    private void establishStartupStack(CallGraph cg)
    {
        for (CallGraphFunction nextFunc : cg.getSpontaneousFunctions())
        {
            if (!nextFunc.getName().equals(Options.getMainFunction()))
            {
                pushFunction(nextFunc);
            }
        }
        CallGraphFunction main = cg.getFunctionByName(Options.getMainFunction());
        if (main == null)
        {
            System.err.println("   !> Unable to find " + Options.getMainFunction() + " function (the main function");
            // A missing main function ends the whole process with status -8 rather than returning
            // an error to the caller.
            System.exit(-8);
        }
        else
        {
            pushFunction(main);
        }
    }
    
    /**
     * Creates both the static record and the simulation record for every function in the graph.
     * This must run before any push, since pushFunction looks functions up by name in these maps.
     */
    private void establishFunctionTable(CallGraph cg)
    {
        for (CallGraphFunction nextFunc : cg.getFunctions())
        {
            FunctionInformation nextFuncInformation = new FunctionInformation(nextFunc.getName());
            functionInfo.put(nextFunc.getName(), nextFuncInformation);
            populateFunctionInformation(nextFunc, nextFuncInformation);
            simFunctionInfo.put(nextFunc.getName(), new SimulatedFunctionInformation());
        }
    }
    
    private void populateFunctionInformation(final CallGraphFunction func,
                                             final FunctionInformation info)
    {
        // Add callee functions to the function information.
        for (CallGraphEdge nextEdge : func.getOutboundEdges())
        {
            info.addCallee(nextEdge.getEnd().getName());
        }
        // We obtain the time per call to be used later, when there
        // is no deeper level to go down the call graph.
        AverageTimePerCallTag timeTag = TagUtilities.filterFirst(func.getTags(), AverageTimePerCallTag.class);
        if (timeTag != null)
        {
            // Negative averages are clamped to 0.0; a function with no tag keeps the 0.0 set when
            // its record was created.
            info.setTimePerCall(Math.max(timeTag.getAverageTimePerCall(), 0.0));
        }
        else
        {
            System.err.println("   !> Function: " + func.getName() + " does not have an associated time per call.");
        }
    }
}
