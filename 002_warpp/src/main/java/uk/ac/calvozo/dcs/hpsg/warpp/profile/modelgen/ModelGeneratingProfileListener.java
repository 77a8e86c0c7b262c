package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

import java.util.Iterator;
import java.util.Stack;

import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.ProfileFunctionListener;

/**
 * ModelGeneratingProfileListener - class listening for the profile data so that it
 *  can build an appropriate Model of the execution
 */
public class ModelGeneratingProfileListener implements ProfileFunctionListener
{
    private WARPPSimulationModel model;
    private Stack<FunctionDefinition> stack;
    /**
     * Time of the most recent event, used by processComplete to close functions that never saw an
     * exit.
     */
    private long lastStartTimeSec;
    private long lastStartTimeNanoSec;

    public ModelGeneratingProfileListener() {
        model = new WARPPSimulationModel();
        stack = new Stack<FunctionDefinition>();
        lastStartTimeSec = 0;
        lastStartTimeNanoSec = 0;
    }

    public void process(byte[] funcPtr, String hexFuncPtr, String funcName,
                        long startTimeSec, long startTimeNanoSec, boolean enter) {

        if (enter) {
            // The helpers take their arguments in different orders (seconds first on entry,
            // nanoseconds first on exit), so keep the positions matched.
            processFunctionEnter(startTimeSec, funcName, startTimeNanoSec);
        } else {
            processFunctionExit(funcName, startTimeNanoSec, startTimeSec);
        }

        // Stored after handling, so processComplete sees the time of the final event.
        lastStartTimeSec = startTimeSec;
        lastStartTimeNanoSec = startTimeNanoSec;
    }

    public void processComplete() {
        try {
            /* if the user wanted to fix the stack times, do it */
            if (Options.fixUpStackTimes()) {
                System.out.println(" -> Fixing Stack Times...");
                /* treat the stack as a guide and a time-accumulator and try to
                 * correct the data somehow */
                if (this.stack.size() == 1) {
                    /* only one function left un-exited: close it at the last seen time */
                    this.processFunctionExit(this.stack.peek().getName(), lastStartTimeNanoSec,
                                    lastStartTimeSec);
                } else if (this.stack.size() > 1) {
                    System.err.println("Warning: There are functions left un-exited on the stack" +
                                       " [Depth=" + stack.size() + "]");
                    System.err.println(" -> Stack List: ");
                    for (int i = stack.size() - 1; i>=0; i--) {
                        System.err.println("  => " + stack.get(i).getName());
                    }
                    // Stops at index 1, so every entry except the bottom one is dropped without an
                    // exit. Only the outermost function is closed, and it receives the remaining
                    // time.
                    for (int i = stack.size() - 1; i>=1; i--) {
                        stack.pop();
                    }
                    System.err.println(" -> Allocating this time to the first stack function (level=1)...");
                    this.processFunctionExit(this.stack.get(0).getName(), lastStartTimeNanoSec,
                                    lastStartTimeSec);
                }
            }

            /* generate the model */
            System.out.println("---------------------------------------------------------------------------------");
            System.out.println("Starting Model Generation...");
            System.out.println("");
            long totalCallCount = 0;
            Iterator<String> functionNameIterator = model.getFunctionNameIterator();
            while (functionNameIterator.hasNext()) {
                String name = functionNameIterator.next();
                totalCallCount += this.model.getFunction(name).getCallCount();
            }
            System.out.println("Total Function Call Count: " + totalCallCount);
            System.out.println("");

            if (Options.getModelFile() != null) {
                System.out.println(" -> Generating WARPP Simulation Model...");
                ModelGenerator.generateSimulationModel(Options.getModelFile(), this.model,
                                Options.getExcludedFunctionSet(),
                                Options.getCalleeCollapseStrategy());
            }

            if (Options.getGlobalsFile() != null) {
                System.out.println(" -> Generating Globals Timing Model...");
                ModelGenerator.generateGlobalsTimingModel(Options.getGlobalsFile(), this.model);
            }

            System.out.println("---------------------------------------------------------------------------------");
            System.out.println("");

        } catch(ModelGenerationException modelX) {
            System.err.println("Error: " + modelX.getMessage());
            modelX.printStackTrace();
            // Any model generation failure ends the process with status -2.
            System.exit(-2);
        }
    }

    private void processFunctionEnter(long startTimeSec, String funcName, long startTimeNanoSec) {
        // add this function to the model

        // add function as a callee of the parent function
        if( !stack.empty() ) {
            WARPPSimulationFunction func = this.model.getFunction(stack.peek().getName());
            // Back-to-back calls to the same callee from one parent are folded into a single
            // count. Calls A, A, B give A[2] B[1], while A, B, A give A[1] B[1] A[1].
            if (func.getLastCallee() != null &&
                            func.getLastCallee().getName().equals(funcName)) {
                func.getLastCallee().incrementCount();
            } else {
                func.addCallee(new CalleeDefinition(funcName, 1));
            }
        }

        // add the function entry to the stack
        FunctionDefinition newF;
        if (model.containsFunction(funcName)) {
            newF = new FunctionDefinition(model.getFunction(funcName).getName());
        } else {
            newF = new FunctionDefinition(funcName);
        }
        newF.getStartTime().addSeconds(startTimeSec);
        newF.getStartTime().addNanoSeconds(startTimeNanoSec);
        // Pushed before the model entry exists, and the model entry is created only on the first
        // call.
        stack.push(newF);
        if( !model.containsFunction(funcName) ) {
            model.addFunction(new WARPPSimulationFunction(newF.getName()));
        }
        WARPPSimulationFunction fn = model.getFunction(funcName);
        // Counted on every entry, including the first.
        fn.incrementCallCount();
    }

    /**
     * Pops the top entry whatever funcName is. The time is booked to funcName but measured from
     * the popped entry's start. An exit on an empty stack throws EmptyStackException.
     */
    private void processFunctionExit(String funcName, long startTimeNanoSec, long startTimeSec) {
        // pop the function entry from the stack
        FunctionDefinition poppee = stack.pop();

        // calculate the length of time spent in this function
        // this gives us the total wall time for each call to this function
        long totalWallNanoSeconds = (startTimeSec * 1000000000L + startTimeNanoSec) -
                             (poppee.getStartTime().getSeconds() * 1000000000L + poppee.getStartTime().getNanoSeconds());
        // take off the estimate of the amount of time the profiler took to call
        // the timer (this gives the real time in this function)
        totalWallNanoSeconds -= 2l * Options.getTimerOverheadEstimate();
        // Entry at 5 s 900000000 ns and exit at 6 s 100000000 ns give 200000000 ns, less twice the
        // overhead estimate. The result can be negative for calls shorter than twice that
        // estimate.
        model.getFunction(funcName).getWallTimeTotal().addNanoSeconds(totalWallNanoSeconds);
        model.getFunction(funcName).markThisCallComplete();

        // add the time to the total time spent in the parent function
        if( !stack.empty() ) {
            // The child's wall time already includes its own children, so the parent's child total
            // covers the whole subtree.
            model.getFunction(this.stack.peek().getName()).getChildWallTimeTotal().addNanoSeconds(totalWallNanoSeconds);
        }
    }
}
