/*
 * Sorts call-graph functions in ascending order of the average time per call in their first
 * AverageTimePerCallTag. Equal times fall back to comparing names.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.util;

import java.util.Comparator;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.AverageTimePerCallTag;

public class CallGraphFunctionTimeComparator implements Comparator<CallGraphFunction> {
  public CallGraphFunctionTimeComparator() {
  }
  
  public int compare(CallGraphFunction o1, CallGraphFunction o2) {
    AverageTimePerCallTag runtimeTagLeft = o1.filterTagsForFirst(AverageTimePerCallTag.class);
    AverageTimePerCallTag runtimeTagRight = o2.filterTagsForFirst(AverageTimePerCallTag.class);
    
    // A function that lacks an AverageTimePerCallTag is smaller than one that has it; two such
    // functions are ordered by name.
    if(runtimeTagLeft == null || runtimeTagRight == null) {
      if(runtimeTagLeft == runtimeTagRight) {
        return o1.getName().compareTo(o2.getName());
      }
      return runtimeTagLeft == null ? -1 : 1;
    } else {
      // Only the sign of the difference is used, so a gap smaller than 1 still orders correctly;
      // for example, 0.3 - 0.5 = -0.2 returns -1.
      double diff = runtimeTagLeft.getAverageTimePerCall() - runtimeTagRight.getAverageTimePerCall();
      if(diff == 0) {        
       return o1.getName().compareTo(o2.getName()); 
      } else if(diff < 0) {
        return -1;
      } else {
        return 1;
      }
    }
  }
}
