/*
 * Range whose toString puts square brackets at both ends, the usual notation for both bounds being
 * included.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.range;

public class ClosedRange extends AbstractRange {

    public ClosedRange(Number l, Number u){
        super(l,u);
    }

    public String toString(){
        // Lower 1 and upper 5 render as "[1,5]".
        return "["+lower.toString()+","+upper.toString()+"]";
    }

}
