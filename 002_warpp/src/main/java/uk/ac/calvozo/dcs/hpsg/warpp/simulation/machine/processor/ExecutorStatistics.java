package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor;

/**
 * Class for gathering statistics on how the statements executed were broken down.
 * TODO Should this be done as part of this Executor class, or should it be moved into the
 * common pieces of simulation so they are disabled at compile time if not required?
 * 
 *
 */
public final class ExecutorStatistics {

    /**
     * Basic counters for the different types of statements.
     */
    private static int expr = 0, branch = 0, stack = 0, label = 0, call = 0;

    /**
     * Get the total amount of statements executed
     */
    public final static int total() {
        // Sums the static counters, which every caller in the JVM shares and nothing here resets,
        // so this counts every statement recorded since the class loaded.
        return expr + branch + stack + label + call;
    }

    /**
     * Generate the percentage breakdown of the statments split.
     * @param total The value of the total statements
     * @param v The value we want the percentage of
     */
    public final static String percentage(int total, int v) {
        // Worked example: total 4 and v 1 give 25.0, printed as "25.0%". Longer strings are cut to
        // four characters, so 33.333... becomes "33.3%", and 100.0 keeps its five. Exponent
        // notation is written out first, so 1.0E-4 becomes "0.00%". With total 0 and v 0 the ratio
        // is NaN and the result is "NaN%".
        double value = (double) v / (double) total;
        String vStr = "" + value * 100.0;
        if (vStr.contains("E")) {
            vStr = new java.math.BigDecimal(vStr).toPlainString();
        }
        if (vStr.length() < 5) {
            return vStr + "%";
        } else {
            return vStr.substring(0, vStr.indexOf('.') == 3 ? 5 : 4) + "%";
        }
    }

    public final static void incLabelCounter() {
        label++;
    }

    public final static void incCallCounter() {
        call++;
    }

    public final static int getLabelCounter() {
        return label;
    }

    public final static int getCallCounter() {
        return call;
    }

    public final static void incStackCounter() {
        stack++;
    }

    public final static int getStackCounter() {
        return stack;
    }

    public final static int getExpressionCounter() {
        return expr;
    }

    public final static int getBranchCounter() {
        return branch;
    }

    public final static void incExpressionCounter() {
        expr++;
    }

    public final static void incBranchCounter() {
        branch++;
    }

}
