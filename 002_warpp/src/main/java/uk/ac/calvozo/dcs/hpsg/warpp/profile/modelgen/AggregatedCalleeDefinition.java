package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

import java.util.LinkedList;
import java.util.List;

/**
 * An AggregatedCalleeDefinition represents a list of Callees that repeat there
 * pattern of calls in some part of a function.
 */
public class AggregatedCalleeDefinition
{
    /**
     * Order matters: equals and fitsAggregatedPattern compare callees position by position, so the
     * same names in a different order do not match.
     */
    protected List<CalleeDefinition> callees;
    /**
     * Starts at 0 and is only raised by incrementCount; equals compares it, but
     * fitsAggregatedPattern ignores it.
     */
    protected int repeatCount;

    /**
     * Constructor
     */
    public AggregatedCalleeDefinition() {
        callees = new LinkedList<CalleeDefinition>();
        repeatCount = 0;
    }

    /**
     * equals - Used to test if the 2 AggregatedCalleeDefinintions are the same
     *  - this is generally implemented to see that all String names of the
     *    callee's are the same in the same order (and the same repeat count
     *    for each callee)
     *
     * @param o the object to test against (hopefully an AggregatedCalleeDefinition)
     *
     * @return true if arrays are the same, otherwise false
     */
    public boolean equals(Object o) {
        if (o instanceof AggregatedCalleeDefinition) {
            AggregatedCalleeDefinition castedO = (AggregatedCalleeDefinition)o;
            boolean same = true;
            // Sizes are checked first so the indexed loop below never runs past the end of the
            // other list.
            if (this.callees.size() == castedO.getCalleeDefinitions().size()) {
                if (this.repeatCount == castedO.getCount()) {
                    // get(i) on a LinkedList walks the list, so this loop is quadratic in the
                    // number of callees.
                    for (int i = 0; i < this.callees.size(); i++) {
                        if (!this.callees.get(i).getName().equals(
                                        castedO.getCalleeDefinitions().get(i).getName())) {
                            same = false;
                            break;
                        }
                        if (this.callees.get(i).getCount() !=
                                        castedO.getCalleeDefinitions().get(i).getCount()) {
                            same = false;
                            break;
                        }
                    }
                } else {
                    same = false;
                }
            } else {
                same = false;
            }
            return same;
        }
        return false;
    }

    /**
     * hashCode - consistent with equals: built from the callee names and
     *  counts (as toString lists them) and the repeat count
     *
     * @return the hash code of this pattern
     */
    public int hashCode() {
        return toString().hashCode() * 31 + repeatCount;
    }

    /**
     * fitsAggregatedPattern - Test the supplied list of Callee's against this
     *  object's pattern for size, names of the callees and the repeat count
     *  of each callee.
     *
     * @param testCallee  the list of callee's (possibly of size 1) to test against
     *                    this object's callees
     *
     * @return true if the supplied list of callees matches this,
     *         otherwise false
     */
    public boolean fitsAggregatedPattern(List<CalleeDefinition> testCallee) {
        // Only names and per-callee counts are compared, never repeatCount. Two empty lists fit.
        if (testCallee.size() == this.callees.size()) {
            boolean same = true;
            for (int i = 0; i < testCallee.size(); i++) {
                if (!testCallee.get(i).getName().equals(callees.get(i).getName())) {
                    same = false;
                    break;
                }
                if (testCallee.get(i).getCount() != callees.get(i).getCount()) {
                    same = false;
                    break;
                }
            }
            return same;
        }
        return false;
    }

    /**
     * incrementCount - increment the number of times we have seen this pattern
     */
    public void incrementCount() {
        ++this.repeatCount;
    }

    /**
     * @return the number of times this pattern has been seen
     */
    public int getCount() {
        return this.repeatCount;
    }

    /**
     * getCalleeDefinitions - return the list of callee's represented by this
     *  aggregated pattern
     *
     * @return the list of callee's represented by this pattern
     */
    public List<CalleeDefinition> getCalleeDefinitions() {
        // Returns the live list, so changes made by a caller change this pattern and its equality.
        return this.callees;
    }

    /**
     * addCalleeDefinition - add a new CalleeDefinition to this
     *  aggregated definition
     *
     * @param calleeDef the CalleeDefinition object to add
     */
    public void addCalleeDefinition(CalleeDefinition calleeDef) {
        this.callees.add(calleeDef);
    }

    /**
     * addCalleeDefinitionList - add a list of CalleeDefinitions to this
     *  aggregated definitions list of callees
     *
     * @param calleeDef the list of CalleeDefinition objects to add
     */
    public void addCalleeDefinitionList(List<CalleeDefinition> calleeDef) {
        // Appends after any existing callees, keeping the order of the supplied list.
        this.callees.addAll(calleeDef);
    }

    /**
     * toString - String repesentation of this object
     *
     * @return this objects toString
     */
    public String toString() {
        // Two callees foo and bar with counts 2 and 1 give "foo[2] bar[1] ", with a trailing
        // space. An empty list gives "".
        String calls = "";
        for (CalleeDefinition nextCD : callees) {
            calls += nextCD.getName() + "[" + nextCD.getCount() + "] ";
        }
        return calls;
    }
}
