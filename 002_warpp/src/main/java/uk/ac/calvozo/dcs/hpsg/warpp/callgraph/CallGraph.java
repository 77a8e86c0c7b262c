package uk.ac.calvozo.dcs.hpsg.warpp.callgraph;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>Main wrapper class for an instance of a call graph; contains all methods pertaining to the entire graph.
 * A call graph is constructed from a set of profile entries.</p>
 */
public class CallGraph {
  /**
   * Functions are keyed by name, so one name maps to one node. Hashtable rejects a null name or a
   * null lookup with NullPointerException.
   */
  private Hashtable<String, CallGraphFunction> allFunctions = null;
  
  /**
   * <p>Constructor for CallGraph.</p>
   */
  public CallGraph() {
    allFunctions = new Hashtable<String, CallGraphFunction>();
  }
  
  /**
   * <p>Convenience method to return the <b>main</b> CallGraphFunction, for all intesive purposes, the root of the call graph.</p>
   *
   * @return a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} main function node.
   */
  public CallGraphFunction getMainFunction() {
    // Returns null when no function is named "main".
    return this.getFunctionByName("main");
  }
  
  /**
   * <p>Returns all Call Graph Functions that make up this Call Graph.</p>
   *
   * @return a {@link java.util.Collection} of call graph functions.
   */
  public Collection<CallGraphFunction> getFunctions() {
    // The returned collection is backed by the table, so later additions show through it.
    return allFunctions.values();
  }

  /**
   * <p>Adds a function to the total function list.</p>
   *
   * @param func a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   */
  public void addFunction(CallGraphFunction func) {
    // A function with a name already present replaces the earlier node in the table.
    allFunctions.put(func.getName(), func);
  }

  /**
   * <p>Returns the Call Graph Function that has the same name as the function name specified.</p>
   *
   * @param name a {@link java.lang.String} object containing the name of the function to find.
   * @return a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   */
  public CallGraphFunction getFunctionByName(String name) {
    return allFunctions.get(name);
  }

  /**
   * <p>Checks to see if a function with the specified name exists within this call graph.</p>
   *
   * @param name a {@link java.lang.String} object containing the name of function to check for.
   * @return a boolean, true if the function exists, false otherwise.
   */
  public boolean containsFunctionDefinition(String name) {
    return this.allFunctions.containsKey(name);
  }

  /**
   * <p>Returns a list of all functions in the call graph that have no calling function, such as main().</p>
   *
   * @return a {@link java.util.List} of functions with no inbound edges.
   */
  public List<CallGraphFunction> getSpontaneousFunctions() {
    // A function is spontaneous when no inbound edge was recorded for it. The list follows the
    // table's iteration order, which is unspecified.
    List<CallGraphFunction> sponFuncs = new LinkedList<CallGraphFunction>();
    Iterator<CallGraphFunction> allFuncItr = this.allFunctions.values().iterator();
    while (allFuncItr.hasNext()) {
      CallGraphFunction funcDef = allFuncItr.next();
      if (funcDef.getInboundEdges().size() == 0) {
        sponFuncs.add(funcDef);
      }
    }
    return sponFuncs;
  }
}
