package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

/**
 * Represents an entry in the shadow stack used to calculate unknown and known
 * values for the time line. This is used by the Compute class and is a storage
 * class for stack objects.
 * 
 */
public class ComputeStackDescriptor {

    /**
     * The variable that backs this entry.
     */
    private String variable;

    public ComputeStackDescriptor(String v) {
        variable = v;
    }

    /**
     * Determines whether the entry is a value that can actually be used at time
     * of computation. If this is the case, the GlobalStore or StackFrame
     * variables can be looked up using this entries name.
     */
    public boolean isKnown() {
        // A null variable marks a value that is not known at computation time. Any non-null name
        // counts as known.
        if (variable == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * If known, returns the variable it points to.
     */
    public String getVariable() {
        return variable;
    }

    @Override
    public String toString() {
        // Returns null for an unknown entry.
        return (variable);
    }
}
