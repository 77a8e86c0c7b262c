package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.util;

import java.util.Comparator;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.AverageTimePerCallTag;

/**
 * Orders functions by ascending average time per call, using the function name to order functions
 * whose times are equal.
 */
public class CallGraphFunctionTimeComparator implements Comparator<CallGraphFunction> {
  public CallGraphFunctionTimeComparator() {
  }
  
  public int compare(CallGraphFunction o1, CallGraphFunction o2) {
    AverageTimePerCallTag runtimeTagLeft = o1.filterTagsForFirst(AverageTimePerCallTag.class);
    AverageTimePerCallTag runtimeTagRight = o2.filterTagsForFirst(AverageTimePerCallTag.class);
    
    // If either function lacks an AverageTimePerCallTag, the first argument is reported as the
    // smaller one.
    if(runtimeTagLeft == null || runtimeTagRight == null) {
      return -1;
    } else {
      // Only the sign of this difference is returned, so its size never matters.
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
