/*
 * Builds a CallGraph from parsed profile function definitions in two passes. The first pass
 * registers one node per function name, so the second can resolve both ends of every call. The
 * second pass links each caller to each known callee, putting a per-visit call count tag on both
 * the caller's outbound and the callee's inbound edge lists. It also tags the caller with its
 * average self time per call. Progress and elapsed time go to standard output.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph;

import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.AverageTimePerCallTag;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CalleeDefinition;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.FunctionDefinition;

/**
 * <p>Factory for constructing instances of the call graph object.</p>
 */
public class CallGraphFactory {
  /**
   * <p>Constructs a call graph from a list of function definition nodes.</p>
   *
   * @param functions a {@link java.util.List} of functions.
   * @return a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph} instance.
   */
  public static CallGraph constructCallGraph(List<FunctionDefinition> functions) {
    // init, prepare, etc..
    long timeStart = System.currentTimeMillis();
    CallGraph graph = new CallGraph();
    System.out.println(" -> Generating Call Graph from Profile...");
    
    // Add all functions;
    System.out.println("    -> Populating Function List...");
    // A name repeated in the list collapses to one node, because the later put replaces the
    // earlier. In the second pass each such definition then adds edges and a time tag to the
    // surviving node.
    for (FunctionDefinition nextFunc : functions) {
      graph.addFunction(new CallGraphFunction(nextFunc.getName()));
    }
    
    // Populate callees list for each function;
    System.out.println("    -> Populating Edge List (per Function)...");
    for (FunctionDefinition nextFunc : functions) {
      CallGraphFunction callerFunc = graph.getFunctionByName(nextFunc.getName());
      for (CalleeDefinition callee : nextFunc.getCallees()) {
        // Callees with no definition in the profile are skipped, so no edge points outside the
        // graph.
        if (graph.containsFunctionDefinition(callee.getFunctionName())) {
          double callsToChildPerCallToParentRatio = Math.max(1.0, callee.getTotalCalleeCount())
              / Math.max(1.0, nextFunc.getCallCount());
          int callsToChildPerCallToParent = 0;
          // Both counts are floored at 1. For example, 5 callee calls over 2 caller calls gives
          // ratio 2.5 and ceil(2.5) = 3 calls per visit. By contrast, 1 over 20 gives 0.05, which
          // is not above 0.1, so the count stays 0.
          if (callsToChildPerCallToParentRatio > 0.1) {
            callsToChildPerCallToParent = (int) Math.ceil(Math.max(1.0, callee.getTotalCalleeCount())
                / Math.max(1, nextFunc.getCallCount()));
          }
          CallGraphFunction calleeFunc = graph.getFunctionByName(callee.getFunctionName());
          callerFunc.addOutboundEdge(callerFunc, calleeFunc, callsToChildPerCallToParent);
          calleeFunc.addInboundEdge(callerFunc, calleeFunc, callsToChildPerCallToParent);
        }
      }
      // Negative self time is clamped to 0 and a zero call count is treated as 1. For example, 6.0
      // over 3 calls gives 2.0.
      double timePerCall = Math.max(0.0, nextFunc.getSelfTime()) / Math.max(1, nextFunc.getCallCount());
      callerFunc.addTag(new AverageTimePerCallTag(timePerCall));
    }
    
    // finally return...
    long timeEnd = System.currentTimeMillis();
    String timeString = "" + (((double)(timeEnd - timeStart)) / 1000);
    // Keeps the first four characters of the seconds, so 0.0625 becomes 0.06.
    if (timeString.length() > 4) {
      timeString = timeString.substring(0, 4);
    }
    System.out.println("    -> Graph Construction Complete [took: " + timeString + " seconds.]");
    return graph;
  }
}
