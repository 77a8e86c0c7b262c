/*
 * Base for ranges holding lower and upper bounds as Numbers; subclasses decide how toString shows
 * whether each end is included.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.range;

public abstract class AbstractRange {

    protected Number lower;
    protected Number upper;

    public AbstractRange(Number l, Number u){
        lower = l;
        upper = u;
    }

    public Number getLower(){
        return lower;
    }

    public Number getUpper(){
        return upper;
    }

    public abstract String toString();

}
