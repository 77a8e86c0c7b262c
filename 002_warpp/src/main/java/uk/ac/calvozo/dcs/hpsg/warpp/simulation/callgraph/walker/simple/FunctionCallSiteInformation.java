/*
 * Holds one callee's call site: its function name, a per-call time fixed at construction, and a
 * mutable call count that starts at 1 and can be scaled later through setCount.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.simple;

/**
 * Keeps function call site information such as call count, name and
 * per-execution time.
 * 
 */
public class FunctionCallSiteInformation {
  private String functionName;
  private double time;
  private int count;

  public FunctionCallSiteInformation(String name, double time) {
    this.functionName = name;
    this.time = time;
    this.count = 1;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getFunctionName() {
    return functionName;
  }

  public double getTime() {
    return time;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof FunctionCallSiteInformation) {
      // Two entries with the same function name are equal, whatever their time or count.
      return ((FunctionCallSiteInformation) o).getFunctionName().equals(this.functionName);
    } else {
      // Comparing with any other type throws instead of returning false.
      throw new ClassCastException();
    }
  }
}
