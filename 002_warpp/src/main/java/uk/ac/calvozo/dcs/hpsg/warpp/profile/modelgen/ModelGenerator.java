/*
 * Turns a profiled WARPPSimulationModel into two generated text files: a simulation script with
 * one func body per profiled function, and a timing file with per-function base compute times and
 * call-count limit assignments. generateSimulationModel clears the shared globalVariables table,
 * writes a header, and passes each function that is not excluded to emitFunction. emitFunction
 * picks one callee plan per the collapse strategy, compresses repeated calls with aggregateCalls,
 * and writes loops and calls through writeFunctionCall. generateGlobalsTimingModel writes the
 * <name>_warpp_bt values that emitted compute() calls refer to. accumulate and
 * collapseToSingleCalleeList merge plain callee lists by name or position, and Options switches
 * steer exclusion, instrumentation and aggregation throughout.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.Options;

public class ModelGenerator {
    /**
     * Static table shared by every call in the process. generateSimulationModel clears it at its
     * start, and generateGlobalsTimingModel writes each key/value pair as "key = value;".
     * Hashtable iteration order is not insertion order, so the order of those lines is not fixed.
     */
    private static Hashtable<String, String> globalVariables = new Hashtable<String, String>();
    private static int nextVar = 0;

    /**
     * Merges currentPlan into accumulatedList in place, keeping the largest count seen per callee
     * name. Names not yet present are appended in plan order. Example: accumulated [a:2] plus plan
     * [a:3, b:1] raises a by 1 to 3 and appends b:1. A name repeated within one plan ends up as a
     * single entry holding the larger of its counts.
     */
    public static void accumulate(List<CalleeDefinition> accumulatedList, List<CalleeDefinition> currentPlan) {
        int currentPlanSize = currentPlan.size();

        for (int i = 0; i < currentPlanSize; i++) {
            CalleeDefinition nextListCallee = currentPlan.get(i);
            // does the accumulation list contain this callee?
            CalleeDefinition accumulatedVersionOfCallee = getCalleeFromList(accumulatedList, nextListCallee.getName());
            if (accumulatedVersionOfCallee == null) {
                // create and use next callee.
                accumulatedList.add(new CalleeDefinition(nextListCallee.getName(), nextListCallee.getCount()));
            } else {
                // update current accumulation callee list if the update is larger.
                int countDiff = nextListCallee.getCount() - accumulatedVersionOfCallee.getCount();
                // Counts are only ever raised, never lowered. Example: accumulated 5 against plan
                // 3 gives countDiff -2, and the entry stays at 5.
                if (countDiff > 0)
                    accumulatedVersionOfCallee.addToCount(countDiff);
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose name equals function. It returns null when no
     * entry matches or the list is empty, which accumulate treats as "add a new entry".
     */
    public static CalleeDefinition getCalleeFromList(List<CalleeDefinition> list, String function) {
        CalleeDefinition foundCallee = null;
        for (CalleeDefinition nextCallee : list) {
            if (nextCallee.getName().equals(function)) {
                foundCallee = nextCallee;
                break;
            }
        }
        return foundCallee;
    }

    /**
     * Reduces the several recorded callee plans of one function to a single list.
     * USE_FIRST_CALL_PLAN returns the first plan object itself, or a new empty list if there are
     * none. USE_ACCUMULATED_PLAN returns a union of all plans with the maximum count per name. Any
     * other strategy compares plans position by position against the first one and raises matching
     * counts to their maximum.
     */
    public static List<CalleeDefinition> collapseToSingleCalleeList(String name, List<List<CalleeDefinition>> callees, CalleeCollapseStrategy collapseStrategy) {
        List<CalleeDefinition> calleeMiniList = new LinkedList<CalleeDefinition>();
        List<CalleeDefinition> accumulatedCalleeList = new ArrayList<>();

        if (collapseStrategy.equals(CalleeCollapseStrategy.USE_FIRST_CALL_PLAN)) {
            if (callees.size() == 0)
                return new LinkedList<CalleeDefinition>();
            else
                return callees.get(0);
        }

        int calleeSize = callees.size();
        if (calleeSize > 0) {
            // addAll copies references, so the entries of calleeMiniList are the first plan's own
            // CalleeDefinition objects, and the count fixes below also change callees.get(0).
            calleeMiniList.addAll(callees.get(0));
            accumulate(accumulatedCalleeList, callees.get(0));
            for (int i = 1; i < calleeSize; i++) {
                List<CalleeDefinition> nextList = callees.get(i);
                if (collapseStrategy.equals(CalleeCollapseStrategy.USE_ACCUMULATED_PLAN)) {
                    accumulate(accumulatedCalleeList, nextList);
                } else {
                    // A size mismatch is only logged. The comparison still runs, and entries past
                    // the shorter length are ignored.
                    if (nextList.size() != calleeMiniList.size())
                        System.out.println("    -> Callee lists of: " + name + " are inconsistent sizes [" + nextList.size() + "/" + calleeMiniList.size() + "]");

                    // Example: a first plan of 3 callees against a plan of 5 compares indices 0 to
                    // 2 only.
                    int maxCount = Math.min(calleeMiniList.size(), nextList.size());
                    for (int j = 0; j < maxCount; j++) {
                        if (calleeMiniList.get(j).getName().equals(nextList.get(j).getName())) {
                            // fix up counts
                            if (calleeMiniList.get(j).getCount() != nextList.get(j).getCount()) {
                                System.out.println("    -> Callee lists of: " + name + " have inconsistent counts at index: " +
                                                   j + " [" + calleeMiniList.get(j).getCount() + "/" + nextList.get(j).getCount() + "]");
                                // Only a larger count in the later plan is applied. Example: 2
                                // against 5 calls addToCount(3), giving 5, while 5 against 2
                                // leaves 5 unchanged.
                                if (calleeMiniList.get(j).getCount() < nextList.get(j).getCount()) {
                                    System.out.println("      -> Adjusting collapsed list to same size.");
                                    calleeMiniList.get(j).addToCount(nextList.get(j).getCount() - calleeMiniList.get(j).getCount());
                                }
                            }
                        } else {
                            // A name mismatch at the same index is logged and that position is
                            // left untouched.
                            System.out.println("    -> Callee lists of: " + name + " are inconsistent at index: " +
                                               j + " [Function names not equal: " +
                                               calleeMiniList.get(j).getName() + "/" +
                                               nextList.get(j).getName() + "]");
                        }

                    } // next j
                } // compare average strategy
            } // next i
        }
        // Both lists are built for every non-first strategy, but only the one matching the
        // strategy is returned.
        if (collapseStrategy.equals(CalleeCollapseStrategy.USE_ACCUMULATED_PLAN)) {
            return accumulatedCalleeList;
        } else {
            return calleeMiniList;
        }
    }

    /**
     * Writes the timing file: a comment header, one "<name>_warpp_bt = <seconds>;" line per
     * function in the model's iteration order, then the globalVariables entries. Any failure,
     * including I/O errors, is rethrown as ModelGenerationException with the original as cause.
     */
    public static void generateGlobalsTimingModel(String fileName, WARPPSimulationModel model) throws ModelGenerationException {
        try {
            System.out.println("   Starting Global Timing Model Generation Phase...");
            // try-with-resources closes and flushes the writer even when a write fails. FileWriter
            // replaces any existing file of that name.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName))) {
            writer.newLine();
            writer.newLine();

            writer.write("// ");
            writer.newLine();
            writer.write("// WARPP Auto-Generated Compute Timing (from Profile)");
            writer.newLine();
            writer.write("// Generated by WARPP Profile -> Timing Gen. V1.0");
            writer.newLine();
            writer.write("//");
            writer.newLine();
            writer.newLine();

            // write out global timings
            Iterator<String> functionIterator = model.getFunctionNameIterator();
            while (functionIterator.hasNext()) {
                String funcName = functionIterator.next();
                WARPPSimulationFunction function = model.getFunction(funcName);
                System.out.println("  -> Processing: " + funcName + " Wall Time: " + function.getWallTimeTotal().convertToAllNano() + " Child Wall Time: " + function.getChildWallTimeTotal().convertToAllNano());

                writer.write(funcName + "_warpp_bt = ");
                // The base time is exclusive wall time per call in seconds: (total minus child
                // nanoseconds) / (1e9 * call count), floored at 0. Example: wall 5e9 ns, child 3e9
                // ns and 4 calls give 2e9 / 4e9 = 0.5. The division is floating point, so a call
                // count of zero yields Infinity for a positive difference, or NaN for a zero
                // difference, which Math.max passes through.
                writer.write("" + Math.max(0.0, (double) (function.getWallTimeTotal().convertToAllNano() - function.getChildWallTimeTotal().convertToAllNano()) / (1000000000L * function.getCallCount())));
                writer.write(";");
                writer.newLine();
            }

            // write out the lookup table for global variables.

            Iterator<String> varIterator = globalVariables.keySet().iterator();

            System.out.println("  -> Generating Global Function Call Count Limits...");

            writer.newLine();
            writer.newLine();

            writer.write("// Global Function Call Count Limits.");
            writer.newLine();
            writer.newLine();

            // Key order comes from the Hashtable and can differ from the order in which entries
            // were put.
            while (varIterator.hasNext()) {
                String varNameTemp = varIterator.next();
                writer.write(varNameTemp + " = " + globalVariables.get(varNameTemp) + ";");
                writer.newLine();
            }

            writer.newLine();
            writer.write("// End of Auto-Timing Model Generation");
            writer.newLine();
            writer.newLine();
            }

        } catch (Exception e) {
            throw new ModelGenerationException("Generation Error: " + e.getMessage(), e);
        }
    }

    /**
     * Writes the simulation script. It emits one func per model function that is neither an MPI
     * function (when MPI exclusion is on) nor in excludedFunctions. When call-count limiters are
     * on, it also emits an init_warpp_simulation_model__ function that zeroes each function's
     * per-rank counter. globalVariables is cleared first, so any entries from an earlier run are
     * dropped before this one.
     */
    public static void generateSimulationModel(String fileName, WARPPSimulationModel model, Set<String> excludedFunctions, CalleeCollapseStrategy collapseStrat) throws ModelGenerationException {
        globalVariables.clear();
        try {
            System.out.println("   Starting Simulation Model Generation Analysis Phase...");

            // ** Start model emission phase.
            System.out.println("   Starting Model Emission Phase...");
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName))) {

            // The strategy name is printed only to the console; the choice itself takes effect
            // inside emitFunction.
            System.out.print("   -> Call Collapsing Strategy: ");

            if (collapseStrat.equals(CalleeCollapseStrategy.USE_ACCUMULATED_PLAN))
                System.out.println("Accumulated Callee Plan.");
            else if (collapseStrat.equals(CalleeCollapseStrategy.USE_AVERAGED_CALL_PLAN))
                System.out.println("Averaged Callee Count Plan.");
            else if (collapseStrat.equals(CalleeCollapseStrategy.USE_FIRST_CALL_PLAN))
                System.out.println("First Recorded Plan.");
            else if (collapseStrat.equals(CalleeCollapseStrategy.USE_MOST_COMMON_CALL_PLAN))
                System.out.println("Most Common Call Plan.");
            else
                System.out.println("Unknown.");


            writer.write("// WARPP Simulation Model");
            writer.newLine();
            writer.write("// Generated by WARPP Simulation Model Generator v1.0");
            writer.newLine();
            writer.write("//");
            writer.newLine();

            // now emit the code
            Iterator<String> functionIterator = model.getFunctionNameIterator();
            while (functionIterator.hasNext()) {
                String funcName = functionIterator.next();
                System.out.println("  -> Processing: " + funcName);

                // The MPI check comes before the explicit exclusion set, and each skip is reported
                // on standard error rather than in the file.
                if (Options.excludeMPIFuncionsInGeneration() && MPIFunctionList.isMPIFunction(funcName)) {
                    System.err.println( " -> (Excluded (MPI), Not Processed for Model).");
                    continue;
                }
                if (!excludedFunctions.contains(funcName))
                    emitFunction(model, writer, funcName, collapseStrat);
                else
                    System.err.println(" -> (Excluded, Not Processed for Model).");
            }

            writer.newLine();
            writer.newLine();

            // The init function resets counters for every function in the model, including the
            // excluded ones skipped above.
            if (Options.instrumentFunctionCallCountLimiters()) {
                writer.write("func init_warpp_simulation_model__() {");
                writer.newLine();
                writer.write("     rank = mpi_rank();");
                writer.newLine();
                // A fresh iterator is needed because the emission loop above has consumed the
                // first one.
                functionIterator = model.getFunctionNameIterator();
                while (functionIterator.hasNext()) {
                    // The key built here, name + "_warpp_fcc_" + rank, matches the warpp_func_name
                    // that emitFunction tests and increments.
                    writer.write("     set_global(\"" + functionIterator.next() + "_warpp_fcc_\" + rank, 0);");
                    writer.newLine();
                }

                writer.write("}");
                writer.newLine();
            }
            writer.write("// End of Auto-Generated Model.");
            writer.newLine();
            writer.newLine();
            }

            System.out.println("   Complete.");
        } catch (Exception e) {
            throw new ModelGenerationException("Generation Error: " + e.getMessage(), e);
        }
    }

    /**
     * Writes a single call statement for funcName at the given indent. When MPI exclusion is on,
     * five MPI names, matched regardless of case, are replaced by fixed send, receive or
     * collective statements. Any other name is written as "name();" unless it appears in Options'
     * excluded set, in which case nothing is written and the caller's newline leaves an empty
     * line.
     */
    public static void writeFunctionCall(String funcName, BufferedWriter writer, String indent) throws IOException {

        // MPI functions - not in interpreter.

        if (funcName.toUpperCase().equals("MPI_SEND") && Options.excludeMPIFuncionsInGeneration()) {
            writer.write(indent + "add_send_time(latencyregion1);");
        } else if (funcName.toUpperCase().equals("MPI_RECV") && Options.excludeMPIFuncionsInGeneration()) {
            writer.write(indent + "add_recv_time(0);"); // latency only
        } else if (funcName.toUpperCase().equals("MPI_ALLREDUCE") && Options.excludeMPIFuncionsInGeneration()) {
            writer.write(indent + "MPI_Allreduce(0, 1024);");
        } else if (funcName.toUpperCase().equals("MPI_REDUCE") && Options.excludeMPIFuncionsInGeneration()) {
            writer.write(indent + "MPI_Reduce(0, 1024);");
        } else if (funcName.toUpperCase().equals("MPI_BCAST") && Options.excludeMPIFuncionsInGeneration()) {
            writer.write(indent + "MPI_Bcast(0, 1024);");
        } else if (! Options.getExcludedFunctionSet().contains(funcName))
            writer.write(indent + funcName + "();");
    }

    /**
     * Writes one "func name() { ... }" body. It sets rank and a per-rank counter name, optionally
     * wraps the body in a guard limiting executions to the profiled call count, and optionally
     * emits compute(name_warpp_bt), which relies on the timing file defining that variable. It
     * then chooses the callee plans to emit per collapseStrat and writes them as nested loops and
     * calls. The USE_AVERAGED_CALL_PLAN branch changes the first plan's callee counts in place.
     */
    private static void emitFunction(WARPPSimulationModel model, BufferedWriter writer, String funcName, CalleeCollapseStrategy collapseStrat) throws IOException {
        WARPPSimulationFunction function = model.getFunction(funcName);

        writer.write("func " + funcName + "() {");
        writer.newLine();

        String indent = "     ";

        writer.write(indent + "rank = mpi_rank();");
        writer.newLine();
        writer.write(indent + "warpp_func_name=\"" + funcName + "_warpp_fcc_\" + rank;");
        writer.newLine();

        if (Options.instrumentFunctionCallCountLimiters()) {
            // The guard admits at most getCallCount() executions per rank; each admitted pass
            // increments the counter through set_global.
            writer.write(indent + "if(get_global(warpp_func_name) < " + function.getCallCount() + ") {");
            writer.newLine();
            indent = indent + "  ";
            writer.write(indent + "  set_global(warpp_func_name, " + "get_global(warpp_func_name) + 1);");
            writer.newLine();
            // Indent grows by four spaces in total inside the guard. The closing brace written
            // near the end uses a fixed five-space indent to match the guard's opening line.
            indent = indent + "  ";
        }

        // Compute time is emitted only for functions with positive recorded wall time.
        if (Options.instrumentSimulationModels() && function.getWallTimeTotal().convertToAllNano() > 0) {
            writer.write(indent + "compute(" + funcName + "_warpp_bt);");
            writer.newLine();
        }

        writer.newLine();

        List<AggregatedCalleeDefinition> aggrCalleeList = function.getCallees();
        List<AggregatedCalleeDefinition> functionAggrCalleeList = new ArrayList<>();

        // With zero or one recorded plans nothing is collapsed; an empty list emits no calls.
        if (aggrCalleeList.size() <= 1)
            functionAggrCalleeList = aggrCalleeList;
        else {
            if (collapseStrat.equals(CalleeCollapseStrategy.USE_FIRST_CALL_PLAN)) {
                functionAggrCalleeList.add(aggrCalleeList.get(0));
            } else if (collapseStrat.equals(CalleeCollapseStrategy.USE_AVERAGED_CALL_PLAN)) {
                // Takes the per-index maximum count over all plans, where names match at the same
                // index, by raising counts directly on the first plan's objects.
                if (aggrCalleeList.size() > 0) {
                    // update aggregated list and counts.
                    AggregatedCalleeDefinition theStart = aggrCalleeList.get(0);
                    for (int i = 1; i < aggrCalleeList.size(); i++) {
                        AggregatedCalleeDefinition temp = aggrCalleeList.get(i);

                        int theMaxCount = Math.min(temp.getCalleeDefinitions().size(), theStart.getCalleeDefinitions().size());
                        for (int j = 0; j < theMaxCount; j++) {
                            // check their names match.
                                if (theStart.getCalleeDefinitions().get(j).getName().equals(
                                        temp.getCalleeDefinitions().get(j).getName())) {
                                    // Increments one at a time from the baseline count up to the
                                    // other plan's count. Example: 2 against 5 runs 3 increments
                                    // to reach 5, while 5 against 2 runs none.
                                    for (int k = theStart.getCalleeDefinitions().get(j).getCount(); k < temp.getCalleeDefinitions().get(j).getCount(); k++) {
                                        theStart.getCalleeDefinitions().get(j).incrementCount();
                                    }
                                }
                        }
                    }
                    functionAggrCalleeList.add(theStart);
                }
            } else if (collapseStrat.equals(CalleeCollapseStrategy.USE_MOST_COMMON_CALL_PLAN)) {

                // Plans are tallied by AggregatedCalleeDefinition equality.
                Hashtable<AggregatedCalleeDefinition, Integer> calleeTableCount = new Hashtable<>();

                // Each plan starts at a tally of 1 and adds 1 per further equal plan. Hashtable
                // buckets use hashCode together with equals.
                for (AggregatedCalleeDefinition nextCalleeDef : aggrCalleeList) {
                    if ( calleeTableCount.containsKey(nextCalleeDef) ) {
                        calleeTableCount.put(nextCalleeDef, new Integer(calleeTableCount.get(nextCalleeDef) + 1));
                    } else {
                        calleeTableCount.put(nextCalleeDef, new Integer(1));
                    }
                }

                Iterator<AggregatedCalleeDefinition> keyItr = calleeTableCount.keySet().iterator();
                if ( keyItr.hasNext() ) {
                    AggregatedCalleeDefinition theMostCommon = keyItr.next();
                    while ( keyItr.hasNext() ) {
                        AggregatedCalleeDefinition temp = keyItr.next();
                        // Strict less-than keeps the earlier key on a tie. Because Hashtable order
                        // is not input order, which of the tied plans wins is not fixed by the
                        // recording order.
                        if ( calleeTableCount.get(theMostCommon) < calleeTableCount.get(temp) ) {
                            theMostCommon = temp;
                        }
                    }

                    System.out.println(" -> Abbreviating Function Calls to 'most common' [Count=" + calleeTableCount.get(theMostCommon) + "]");
                    functionAggrCalleeList.add(theMostCommon);
                }
            } else {
                System.err.println("Unsupported Call Aggregation Strategy in this release.");
                // An unknown strategy ends the whole process with status -4 instead of throwing
                // ModelGenerationException.
                System.exit(-4);
            }
        }

        for (AggregatedCalleeDefinition outerCallee : functionAggrCalleeList) {
            // Each chosen plan's flat callee sequence is compressed into groups that each carry a
            // repeat count.
            List<AggregatedCalleeDefinition> innerAggrList = aggregateCalls(outerCallee.getCalleeDefinitions());
            for (AggregatedCalleeDefinition nextCallee : innerAggrList) {
                // A group repeated more than once is wrapped in an outer i-loop; a callee with a
                // count other than 1 gets its own inner j-loop. Example: group [a:1, b:3] with
                // count 4 gives for(i<4){ a(); for(j<3){ b(); } }.
                boolean printAsAggregatedLoop = (nextCallee.getCount() > 1);
                {
                    // Create the aggregation loop.
                    if (printAsAggregatedLoop) {
                        writer.write(indent + "for(i=0; i < " + nextCallee.getCount() + "; i = i + 1){");
                        writer.newLine();
                    }
                    for (CalleeDefinition calleeDef : nextCallee.getCalleeDefinitions()) {
                        // Any count other than 1, including 0, goes to the loop branch; a count of
                        // 0 produces a j-loop that runs zero times.
                        if (calleeDef.getCount() == 1) {
                            writer.write(indent);

                            if (printAsAggregatedLoop)
                                writeFunctionCall(calleeDef.getName(), writer, indent + "   ");
                            else
                                writeFunctionCall(calleeDef.getName(), writer, indent);

                            writer.newLine();
                        } else {
                            // The extra three spaces nest the inner loop header inside the outer
                            // aggregation loop.
                            if (printAsAggregatedLoop)
                                writer.write("   ");

                            writer.write(indent + "for(j = 0; j < " + calleeDef.getCount() + "; j = j + 1) {");
                            writer.newLine();

                            if (printAsAggregatedLoop)
                                writeFunctionCall(calleeDef.getName(), writer, indent + "      ");
                            else
                                writeFunctionCall(calleeDef.getName(), writer, indent + "   ");

                            writer.newLine();

                            writer.write(indent);
                            if (printAsAggregatedLoop)
                                writer.write("   }");
                            else
                                writer.write("}");

                            writer.newLine();
                        }

                    }
                    // The outer loop is closed only if it was opened for this group.
                    if (printAsAggregatedLoop) {
                        // we created the aggregation loop. Now close it.
                        writer.write(indent + "}");
                        writer.newLine();
                    }
                }
            } // next aggregatedCalleeDefinition
        } // next aggregatedCalleeDefinitionList

        // emit the code to end the first function call count aggregation block (if enabled)
        if (Options.instrumentFunctionCallCountLimiters()) {
            // Closes the call-count guard opened at the top of the function body.
            writer.write("     }");
            writer.newLine();
        }

        writer.write("}");
        writer.newLine();

        writer.newLine();
    }

    /**
     * Wraps each callee in its own group and increments that group's count once. If aggressive
     * aggregation is on, two passes merge repeats. Pass one folds each neighbour that fits the
     * current group's pattern into it, for example a, a, a becoming one group a with two extra
     * increments. Pass two folds repeated two-callee pairs, such as a, b, a, b, into a single pair
     * group. With the option off, the list keeps one group per callee in the original order.
     */
    public static List<AggregatedCalleeDefinition> aggregateCalls(List<CalleeDefinition> callees) {
        List<AggregatedCalleeDefinition> aggregatedList = new ArrayList<>();

        // convert callees -> AggregatedCallees
        for (CalleeDefinition nextCD : callees) {
            AggregatedCalleeDefinition convCallee = new AggregatedCalleeDefinition();
            convCallee.addCalleeDefinition(nextCD);
            convCallee.incrementCount();
            aggregatedList.add(convCallee);
        }

        if (Options.applyAggressiveCallCountAggregation()) {
            // aggregate
            // first try and aggregate by singular calls.
            System.out.print("Start Callee List Size: " + callees.size() + " Aggregated Size: " + aggregatedList.size());
            // The size threshold only decides whether a slow-run warning is printed.
            if (callees.size() > 150) {
                System.out.println(" [! Warning - This will take some time to complete ]");
            } else
                System.out.println("");
            int i = 0;
            // The size()-1 bound keeps the i+1 lookup in range, and an empty or single-entry list
            // skips the loop.
            while (i < aggregatedList.size() - 1) {
                if (aggregatedList.get(i).fitsAggregatedPattern(aggregatedList.get(i + 1).getCalleeDefinitions())) {
                    aggregatedList.get(i).incrementCount();
                    System.out.println("  [CCAgg] Matched: at index: " + (i) + " and: " + (i + 1) + " " + " AggrCount=" + aggregatedList.get(i).getCount() + " AggrSize=" + aggregatedList.size() + "[" + aggregatedList.get(i).toString() + ", " + aggregatedList.get(i + 1).toString() + "]");
                    // i is not advanced after a merge, so the next neighbour is compared against
                    // the same, now larger, group.
                    aggregatedList.remove(i + 1);
                } else {
                    i++;
                }
            }

            int i1 = 0;
            // Runs only while i1 + 3 < size, which keeps the i1+3 lookups in range.
            while (i1 < aggregatedList.size() - 3) {
                // A new group is made on every pass; it is kept only if the four-way match below
                // succeeds.
                AggregatedCalleeDefinition firstList = new AggregatedCalleeDefinition();
                if (aggregatedList.get(i1).getCalleeDefinitions().size() == 1) {
                    // easy aggregation pattern handling 1,1; 1,1
                    // get the first couple of items and consider them to be 'fixed' for the comparisons with the first pair of items.
                    firstList.addCalleeDefinitionList(aggregatedList.get(i1).getCalleeDefinitions());
                    // The candidate pair is made of the callees at i1 and i1+1.
                    firstList.addCalleeDefinitionList(aggregatedList.get(i1 + 1).getCalleeDefinitions());
                    // 'scan' those first items as a comparison cursor pair and keep compacting until its not interesting.
                    // this is a very arbitrary aggregation length.
                    firstList.incrementCount();

                    // Groups repeated by the first pass (count above one) cannot be folded into
                    // a pair without losing their repeats.
                    if (aggregatedList.get(i1 + 2).getCalleeDefinitions().size() == 1 && aggregatedList.get(i1 + 3).getCalleeDefinitions().size() == 1
                            && aggregatedList.get(i1).getCount() == 1 && aggregatedList.get(i1 + 1).getCount() == 1
                            && aggregatedList.get(i1 + 2).getCount() == 1 && aggregatedList.get(i1 + 3).getCount() == 1) {
                        // The second pair is made of i1+2 and i1+3; all four groups must be single
                        // callees not already repeated.
                        AggregatedCalleeDefinition secondList = new AggregatedCalleeDefinition();
                        secondList.addCalleeDefinitionList(aggregatedList.get(i1 + 2).getCalleeDefinitions());
                        secondList.addCalleeDefinitionList(aggregatedList.get(i1 + 3).getCalleeDefinitions());
                        secondList.incrementCount();

                        if (firstList.fitsAggregatedPattern(secondList.getCalleeDefinitions())) {
                            // remove the 'second listed pattern' as a 'same set of items'.
                            aggregatedList.remove(i1 + 3);
                            // Removal runs from the highest index down so the lower indices stay
                            // valid. The four groups are then replaced by the single pair group
                            // inserted at i1.
                            aggregatedList.remove(i1 + 2);
                            aggregatedList.remove(i1 + 1);
                            aggregatedList.remove(i1);
                            // firstList has now been incremented twice: once when it was built and
                            // once for the matching second pair.
                            firstList.incrementCount();
                            aggregatedList.add(i1, firstList);
                        } else {
                            i1++;
                        }
                    } else {
                        // Advances when the following groups are not unrepeated single callees, so
                        // no pair match is attempted here.
                        i1++;
                    }
                } else if ((aggregatedList.get(i1).getCalleeDefinitions().size() == 2) && (aggregatedList.get(i1 + 1).getCalleeDefinitions().size() == 1) && (aggregatedList.get(i1 + 2).getCalleeDefinitions().size() == 1)
                        && (aggregatedList.get(i1 + 1).getCount() == 1) && (aggregatedList.get(i1 + 2).getCount() == 1)) {
                    // The existing pair group at i1 is extended in place rather than copied.
                    firstList = aggregatedList.get(i1); // established the 'baseline'
                    AggregatedCalleeDefinition secondList = new AggregatedCalleeDefinition();
                    secondList.addCalleeDefinitionList(aggregatedList.get(i1 + 1).getCalleeDefinitions());
                    secondList.addCalleeDefinitionList(aggregatedList.get(i1 + 2).getCalleeDefinitions());

                    // When a, b follows an a, b group it is absorbed. i1 is not advanced, so
                    // further repeats of the same pair keep being absorbed, for example an ab
                    // group followed by a, b, a, b gains two increments.
                    if (firstList.fitsAggregatedPattern(secondList.getCalleeDefinitions())) {
                        // remove the 'second listed pattern' as a 'same set of items'.
                        aggregatedList.remove(i1+2);
                        // i1+2 is removed before i1+1 so the second index still points at the
                        // intended group.
                        aggregatedList.remove(i1+1);
                        firstList.incrementCount();
                    } else {
                        i1++;
                    }
                } else {
                    // no opportunity to apply legal aggregations given the start of the lists not favourable for needed comparisons.
                    i1++;
                }
            }
        }
        // The returned groups cover the input callees in their original order, each group with the
        // repeat count gathered above.
        return aggregatedList;
    }
}
