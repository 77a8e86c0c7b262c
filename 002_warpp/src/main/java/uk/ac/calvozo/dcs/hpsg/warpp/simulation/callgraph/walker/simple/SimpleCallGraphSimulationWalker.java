package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.simple;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphEdge;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.AverageTimePerCallTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallCountPerVisitTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.TagUtilities;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.CallGraphWalker;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.CallGraphWalkerException;
import uk.ac.calvozo.dcs.hpsg.warpp.util.text.PrintfFormat;
import uk.ac.calvozo.dcs.hpsg.warpp.util.text.StringFormatter;

/**
 * Walks a given call-graph and simulates the execution from a given set of
 * entry-points. The simulator makes consideration to whether cache is enabled
 * etc.
 * 
 */
public final class SimpleCallGraphSimulationWalker implements CallGraphWalker {
  /** Function names mapped to their call-graph functions */
  private HashMap<String, CallGraphFunction> functions;

  /** Accumulated execution time per function */
  private HashMap<String, Double> functionExecutionTime = new HashMap<String, Double>();

  /** Total time of execution */
  private double time;

  /** Simple colouring information used to detect cycles */
  private Set<String> colouredFunctions = new HashSet<String>();

  /** Time cache to store the per-call cost for functions */
  private HashMap<String, Double> functionTimePerCallCache = new HashMap<String, Double>();

  /** Simulated send time */
  private HashMap<String, Double> functionSendTime = new HashMap<String, Double>();

  /** Cached walks of the Call-Graph */
  private HashMap<String, HashSet<FunctionCallSiteInformation>> functionCacheTimePair;

  /** The number of times each function was called */
  private HashMap<String, Long> functionCallCount;

  /** True if caching is to occur */
  private boolean enabledCache;

  /**
   * The cache option is read once, so later option changes do not affect this walker.
   */
  public SimpleCallGraphSimulationWalker() {
    functions = new HashMap<String, CallGraphFunction>();
    functionCacheTimePair = new HashMap<String, HashSet<FunctionCallSiteInformation>>();
    functionCallCount = new HashMap<String, Long>();

    enabledCache = Options.enabledCache();
  }

  /**
   * Order matters: startup fills the per-function tables that the walk and the report both read.
   */
  public void walkCallGraph(CallGraph cg) throws CallGraphWalkerException {
    this.processSimulationStartup(cg);

    this.simulateSpontaneousFunctions(cg);

    this.printSimulationReport();
  }

  /**
   * Prints the report of the simulation run
   */
  private void printSimulationReport() throws IllegalArgumentException {
    System.out.println("");
    System.out
        .println("-------------------------------------------------------------------------------------------");
    System.out.println("--> Simulation Report");
    System.out
        .println("-------------------------------------------------------------------------------------------");

    System.out.println("  " + StringFormatter.formatFixedWidthString("Function:", 40, false) + " "
        + StringFormatter.formatFixedWidthString("calls", 15, true) + " "
        + StringFormatter.formatFixedWidthString("s/c:", 8, true) + " "
        + StringFormatter.formatFixedWidthString("Cp(s):", 12, true) + "  "
        + StringFormatter.formatFixedWidthString("%(T):", 7, true) + "   "
        + StringFormatter.formatFixedWidthString("S(s):", 10, true) + "  "
        + StringFormatter.formatFixedWidthString("%(T):", 7, true));

    System.out
        .println("-------------------------------------------------------------------------------------------");

    // Generate an ordered list of functions
    List<String> funcOrdered = new LinkedList<String>();
    funcOrdered.addAll(functionExecutionTime.keySet());

    Collections.sort(funcOrdered);

    Iterator<String> funcItr = funcOrdered.iterator();
    double totalPerCent = 0.0;

    // The total is recomputed here from the per-function tables, replacing the value cleared
    // before the walk.
    time = calculateTotalTime();

    int excludedCounter = 0;

    while (funcItr.hasNext()) {
      String tempFuncName = funcItr.next();
      // Every key here must have a matching entry in functions. Startup fills both tables from the
      // same graph.
      CallGraphFunction realFunction = functions.get(tempFuncName);

      if (realFunction.isExcluded()) {
        excludedCounter++;
      } else {
        System.out.println("  "
            + StringFormatter.formatFixedWidthString(tempFuncName, 40, false)
            + " "
            + new PrintfFormat("%15d").sprintf(functionCallCount.get(tempFuncName).longValue())
            + " "
            + new PrintfFormat("%8.3f").sprintf(functionTimePerCallCache.get(tempFuncName)
                .doubleValue())
            + " "
            + new PrintfFormat("%12.5f").sprintf(functionExecutionTime.get(tempFuncName)
                .doubleValue())
            + "  "
            + new PrintfFormat("%7.4f").sprintf(functionExecutionTime.get(tempFuncName)
                .doubleValue()
                / time * 100.0)
            + " % "
            + new PrintfFormat("%10.5f").sprintf(functionSendTime.get(tempFuncName).doubleValue())
            + "  "
            + new PrintfFormat("%7.3f").sprintf(functionSendTime.get(tempFuncName).doubleValue()
                / time * 100.0));
      }

      // Excluded functions are not printed but still add to the total percentage.
      totalPerCent += ((functionExecutionTime.get(tempFuncName).doubleValue() / this.time) * 100.0);
    }

    System.out
        .println("-------------------------------------------------------------------------------------------");
    System.out
        .println("  "
            + StringFormatter.formatFixedWidthString("Total:", 40, false)
            + "          "
            + new PrintfFormat("%12.5f").sprintf(time)
            + "  "
            + new PrintfFormat("%7.3f").sprintf(totalPerCent) + " %");
    System.out
        .println("-------------------------------------------------------------------------------------------");

    System.out.println("  Excluded Function Count: " + excludedCounter);

    System.out
        .println("-------------------------------------------------------------------------------------------");
  }

  /**
   * Adjust a given list of cached calls to some new count.
   */
  private void adjustCallInformation(HashSet<FunctionCallSiteInformation> callSiteInfo, int count) {
    for (FunctionCallSiteInformation nextInfo : callSiteInfo) {
      // Counts multiply along edges. A site reached over edges of 3 and then 2 calls ends with a
      // count of 6. A negative count turns every count to zero.
      nextInfo.setCount(nextInfo.getCount() * Math.max(count, 0));
    }
  }

  /**
   * Processing all the child nodes for a given node
   */
  private HashSet<FunctionCallSiteInformation> processNodeCallEdges(CallGraphFunction function) {
    List<CallGraphEdge> outboundEdge = function.getOutboundEdges();
    HashSet<FunctionCallSiteInformation> calleeSet = new HashSet<FunctionCallSiteInformation>();

    int i;
    for (i = 0; i < outboundEdge.size(); i++) {
      CallGraphEdge nextEdge = outboundEdge.get(i);

      // Every edge must carry a CallCountPerVisitTag, because its count is read without a null
      // check.
      CallCountPerVisitTag countTag = TagUtilities.filterFirst(nextEdge.getTags(),
          CallCountPerVisitTag.class);

      // Process the edge
      HashSet<FunctionCallSiteInformation> edgeSet = walkNode(nextEdge.getEnd());

      // However, adjust the computation if the number of call times is
      // different (only for the calls made through this edge)
      this.adjustCallInformation(edgeSet, countTag.getCallCount());
      calleeSet.addAll(edgeSet);
    }

    return calleeSet;
  }

  /**
   * Performs the start-up routine for the simulator
   */
  private void processSimulationStartup(CallGraph cg) {
    // Every function must carry an AverageTimePerCallTag. Its per-call time is cached here so the
    // walk does no tag lookups.
    for (CallGraphFunction nextFunc : cg.getFunctions()) {
      AverageTimePerCallTag timeTag = TagUtilities.filterFirst(nextFunc.getTags(),
          AverageTimePerCallTag.class);

      functionTimePerCallCache.put(nextFunc.getName(), new Double(timeTag.getAverageTimePerCall()));

      // Every function starts at zero in all three tables, so the report and calculateTotalTime
      // can read any name without null checks.
      this.functionExecutionTime.put(nextFunc.getName(), new Double(0));
      this.functionSendTime.put(nextFunc.getName(), new Double(0));
      this.functionCallCount.put(nextFunc.getName(), new Long(0));

      // Check the current function against the exclude list
      if (Options.inExcludes(nextFunc.getName())) {
        nextFunc.setIsExcluded(true);
      }

      // Check the current function against MPI exclude areas
      if (Options.disableMPIFromComputation()
          && (nextFunc.getName().startsWith("MPI_") || nextFunc.getName().startsWith("PMPI_")
              || nextFunc.getName().startsWith("MPIU_") || nextFunc.getName().startsWith("MPID_")
              || nextFunc.getName().startsWith("MPIC_") || nextFunc.getName().startsWith("MPIDU_") || nextFunc
              .getName().startsWith("MPIDI_"))) {
        nextFunc.setIsExcluded(true);
      }

      this.functions.put(nextFunc.getName(), nextFunc);
    }
  }

  /**
   * Gets all the spontaneous functions and tries to process them, this will
   * govern the overall computational resources used.
   */
  private void simulateSpontaneousFunctions(CallGraph cg) {
    // Get the spontaneous functions
    List<CallGraphFunction> entryPoints = cg.getSpontaneousFunctions();

    this.time = 0; // Ensure that the total time is cleared before we follow
    // the call tree

    // Walk through all processing all child node
    for (CallGraphFunction nextFunc : entryPoints) {
      this.walkNode(nextFunc);
    }
  }

  /**
   * Increment the current time-count for a given function
   */
  private void updateFunctionTime(String func, double addTime) {
    Double funcTime;

    // A name not yet present starts its total at addTime.
    if (functionExecutionTime.containsKey(func)) {
      funcTime = new Double(functionExecutionTime.get(func).doubleValue() + addTime);
    } else {
      funcTime = new Double(addTime);
    }

    functionExecutionTime.put(func, funcTime);
  }

  /**
   * Increment the call count for a given function; negative counts are
   * ignored.
   */
  private void updateFunctionCallCount(String func, int count) {
    // Negative counts are logged and dropped rather than subtracted.
    if (count < 0) {
      System.out.println(" ~~~~~~?> Not updating count + " + func + " count: " + count);
      return;
    }
    System.out.println("Updating count by: " + count + " func: " + func);

    Long counter;

    if (functionCallCount.containsKey(func)) {
      counter = new Long(functionCallCount.get(func).longValue() + count);
    } else {
      counter = new Long(count);
    }

    functionCallCount.put(func, counter);
  }

  /**
   * Walks a node and caches this node's value
   */
  private HashSet<FunctionCallSiteInformation> walkNode(CallGraphFunction function) {
    // An excluded function adds no time or calls and returns an empty set.
    String funcName = function.getName();
    HashSet<FunctionCallSiteInformation> calleeSet = new HashSet<FunctionCallSiteInformation>();
    double callTime = 0.0;

    if (!function.isExcluded()) {

      // A name that is still coloured is on the current path, so reaching it again is a cycle. It
      // is skipped rather than walked again.
      if (!colouredFunctions.contains(funcName)) {

        // On a cache hit, each stored call site (the function itself included) adds its count times
        // its cached per-call time. For example, a count of 4 at 0.5 s adds 2.0 s. Copies of the
        // stored entries are returned, so the caller's own cache entry includes them.
        if (functionCacheTimePair.containsKey(funcName)) {
          // Lucky - already been through this function

          HashSet<FunctionCallSiteInformation> calleePairs = functionCacheTimePair.get(funcName);

          // The stored entries are replayed with their counts as they were when stored.
          for (FunctionCallSiteInformation nextCallee : calleePairs) {
            this.updateFunctionTime(nextCallee.getFunctionName(), nextCallee.getCount()
                * functionTimePerCallCache.get(nextCallee.getFunctionName()).doubleValue());

            this.updateFunctionCallCount(nextCallee.getFunctionName(), nextCallee.getCount());
          }
          calleeSet.addAll(copyCallSites(calleePairs));
        } else {
          // First time going through this node

          callTime = functionTimePerCallCache.get(funcName).doubleValue();
          // The first full visit charges exactly one call at the cached per-call time.
          this.updateFunctionTime(funcName, callTime);
          this.updateFunctionCallCount(funcName, 1);

          // Perform the colouring (now only once we know there is not a
          // cache) so we can miss cycles that come from the cache searches
          colouredFunctions.add(funcName);

          // Process the child nodes and get their call-set... a search will
          // occur as part of this phase
          calleeSet.addAll(processNodeCallEdges(function));
        }

        // EndIf Function has already been visited

        // Clear the colouring as the search through this node is complete
        colouredFunctions.remove(funcName);
      }

      // EndIf No colour transition for this call

      // A function still coloured was skipped as a cycle, so it has no callees to cache yet.
      if (!functionCacheTimePair.containsKey(funcName) && enabledCache && !colouredFunctions.contains(funcName)) {
        System.out.println("  -> Function: " + funcName + " has: " + calleeSet.size() + " callees");

        // The function itself is part of its cached set, so a cache hit charges its own call too.
        calleeSet.add(new FunctionCallSiteInformation(funcName, callTime));

        // We have not cached this node... do so! The entries are copied, because the caller
        // multiplies the returned ones by its edge count.
        functionCacheTimePair.put(funcName, copyCallSites(calleeSet));
      }
    }

    return calleeSet;
  }

  /**
   * Copies each call site with its count, so changing a copy's count leaves the original alone.
   */
  private HashSet<FunctionCallSiteInformation> copyCallSites(HashSet<FunctionCallSiteInformation> callSites) {
    HashSet<FunctionCallSiteInformation> copies = new HashSet<FunctionCallSiteInformation>();
    for (FunctionCallSiteInformation nextInfo : callSites) {
      FunctionCallSiteInformation copy = new FunctionCallSiteInformation(nextInfo.getFunctionName(), nextInfo.getTime());
      copy.setCount(nextInfo.getCount());
      copies.add(copy);
    }
    return copies;
  }

  /**
   * Sums the execution and send time of all functions.
   */
  private double calculateTotalTime() {
    // Send time is included, so the report's percentages are relative to execution plus send time.
    Iterator<String> funcItr = functionExecutionTime.keySet().iterator();
    double tempTime = 0.0;

    while (funcItr.hasNext()) {
      String temp = funcItr.next();
      tempTime += functionExecutionTime.get(temp).doubleValue()
          + functionSendTime.get(temp).doubleValue();
    }

    return tempTime;
  }
}
