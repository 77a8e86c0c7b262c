package uk.ac.calvozo.dcs.hpsg.warpp.simulation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile.CompiledFunctionPair;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.concurrency.ProcessorExecutionThread;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Executor;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Function;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.GlobalStore;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Processor;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ControlFlowRecord;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ProbeTimeLineEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.SimulatorNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile.NetworkProfileTable;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.util.CountdownCycleLatch;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.util.TimelineImager;

/**
 * The Simulation Engine is the main run-time system of WARPP.
 * It manages execution of compiled/interpreted functions over the
 * network of (virtual) processors forming the modelled compute
 * platform.  The engine can run the processor in serial or
 * add parallelisation so it runs multiple processors at the same
 * time.
 * <p>
 * The basic operation of the engine is a loop which checks to
 * see if the simulation is complete, halted or requires further
 * execution.  If it requires further execution then the runnable
 * processors are passed to an Executor instance that runs the
 * functions.  All of the network activity is processed before the
 * processors are evaluated to see if new communications can
 * take place.
 * <p>
 * User functions are performed via the Executor.
 */
public final class SimulationEngine
{

    /**
     * All of the processors in the simulation.
     */
    private final Processor processors[];

    /**
     * Executor that runs the functions on the processors.
     */
    private Executor executor = null;

    /**
     * Function table, contains all of the Function representations of the
     * simulation user functions indexed by their name as defined in the
     * simulation.
     */
    private final Hashtable<String, Function> funcs;

    /**
     * Function table containing the compiled forms of the functions
     * referenced by their name, passed on to the Executor.
     */
    private final Hashtable<String, CompiledFunctionPair> compiledFuncs;

    /**
     * Network model for the processors.
     * Manages the interaction between the different processors in the
     * network during execution of the simulation.
     */
    private SimulationNetwork network;

    /**
     * The main function that the processors need to start with.
     * This is pushed onto the control flow stack of each processor.
     */
    private final String mainFunction;

    /**
     * Print the time table in spreadsheet mode.
     */
    private boolean printSpreadSheetMode;

    /**
     * Number of processors in the simulation.
     * This should always be equal to the length of the processors array.
     */
    private final int npes;

    /**
     * Constructor.
     * Provide initialisation information for all of the Simulation.  This
     * performs information creation and sanity checking (where applicable).
     * @param npes - number of processors to use.
     * @param functions - the list of all of the functions to use in the Simulation.
     * @param compiledFuncs - compiled form of the functions for this simulation (if needed)
     * @param mainFunc - the name of the main function to start with.
     * @param table - the network information for node to node communications.
     * @param probeOverhead - the amount of time taken to do a MPI_Probe call, this overhead
     * is modelled consistently by the engine
     */
    public SimulationEngine(int npes,
                            Hashtable<String, Function> functions,
                            Hashtable<String, CompiledFunctionPair> compiledFuncs,
                            String mainFunc,
                            NetworkProfileTable table,
                            double probeOverhead)
    {
        // Processor i gets identifier i, so array index and getIdentifier agree. printTimeLines
        // relies on this when it indexes by the identifier of the slowest processor.
        this.processors = new Processor[npes];
        this.npes = npes;
        this.funcs = functions;
        this.mainFunction = mainFunc;

        for (int i = 0; i < npes; i++)
        {
            this.processors[i] = new Processor(i);
        }
        
        this.compiledFuncs = compiledFuncs;

        try
        {
            // Every failure while loading the network class ends the process with status 4. If the
            // constructor returns, network and executor are both set.
            Class netClazz = Class.forName(Options.getNetworkClass());

            // Does the Class implement the SimulationNetwork interface?
            Class[] implms = netClazz.getInterfaces();
            boolean implementsOK = false;
            for (Class clazz : implms)
            {
                if (clazz.getName().equals("uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork"))
                {
                    implementsOK = true;
                    break;
                }
            }

            if (implementsOK)
            {
                // Create the class and store it.
                try
                {
                    // The executor is built on the network before the network receives the
                    // processors and the profile table, and all of this happens before any
                    // simulation step.
                    this.network = (SimulationNetwork)netClazz.newInstance();
                    this.network.setProbingOverhead(probeOverhead);
                    this.executor = new Executor(this.network);
                    this.network.setProcessors(this.processors);
                    this.network.setNetworkProfileTable(table);
                }
                catch (InstantiationException e)
                {
                    System.err.println("Unable to create an instance of network class [" +
                                          Options.getNetworkClass() + "]");
                    e.printStackTrace();
                    System.exit(4);
                }
                catch (IllegalAccessException e)
                {
                    System.err.println("Unable to create an instance of network class [" +
                                          Options.getNetworkClass() + "]");
                    e.printStackTrace();
                    System.exit(4);
                }

            }
            else
            {
                this.network = null;
                System.err.println("Network Class: " + Options.getNetworkClass() +
                        " does not implement SimulationNetwork.");
                System.exit(4);

            }


        }
        catch (ClassNotFoundException e)
        {
            System.err.println("Network Class: " + Options.getNetworkClass() +
                    " cannot be found.");
            System.err.println("Check Class is in the Classpath.");
            e.printStackTrace();
            System.exit(4);
        }

        printSpreadSheetMode = false;
    }

    public Processor[] getProcessors()
    {
        return this.processors;
    }

    public void writeTimelineImage(int id)
    {
        TimelineImager.createTimeLineImage(id, this.processors[id].getTimeLine());
    }

    public void setPrintSpreadSheetMode(boolean printSS)
    {
        this.printSpreadSheetMode = printSS;
    }

    public void printTimeLines()
    {
        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so a
        // processor with total time zero never becomes the maximum. If every timeline totals zero,
        // maxProcID stays -1 and printStatistics reports no maximum processor.
        double maxTime = Double.MIN_VALUE;
        int maxProcID = -1;
        for (Processor p : this.processors)
        {
            if(maxTime < p.getTimeLine().totalTimeLine())
            {
                maxTime = p.getTimeLine().totalTimeLine();
                maxProcID = p.getIdentifier();
            }
        }

        System.out.println("");
        System.out.println("Max Time = " + maxTime +
                " (on Processor " + maxProcID + ")" );

        System.out.println("");
        System.out.println("------------------------------------------------");
        System.out.println("Processor 0     - Statistics:");
        this.printStatistics(0);
        // Picks the processor two past the middle, clamped to the last one: 8 processors gives 6,
        // 4 gives 3, and 1 gives 0.
        int midProcessor = this.npes / 2;
        midProcessor = Math.min(midProcessor+2, this.npes-1);
        System.out.println("------------------------------------------------");
        System.out.println("Processor " + midProcessor +
                "     - Statistics:");
        this.printStatistics(midProcessor);
        System.out.println("------------------------------------------------");
        System.out.println("Processor (MAX) - Statistics:");
        this.printStatistics(maxProcID);
        System.out.println("");

    }

    /**
     * The executor is always set once the constructor has returned, since every failure path there
     * exits.
     */
    public void setExecutorDebug(boolean b)
    {
        this.executor.setDebug(b);
    }

    /**
     * Simulation Complete Test.
     * Provides a quick check to see if the simulation needs more execution or
     * whether it is complete.  This is performed by checking whether any of
     * the processors contain still executing functions.
     * @return True if simulation complete, else False.
     */
    public final boolean simulationComplete()
    {
        // With no processors this returns true at once.
        for (int i = 0; i < this.npes; i++)
        {
            if (this.processors[i].isNotComplete())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Collect the processors that are currently runnable.
     * @return a List of Processor that are runnable.
     */
    public final List<Processor> findNonCompleteProcessor()
    {

        // Keeps only processors whose isRunnable is true, in identifier order.
        ArrayList<Processor> procs = new ArrayList<Processor>(this.npes);

        for (int i = 0; i < this.npes; i++)
        {
            if (this.processors[i].isRunnable())
            {
                procs.add(this.processors[i]);
            }
        }
        return procs;

    }

    /**
     * Execute the simulation.
     * Whilst the simulation is not complete this method executes the runnable
     * processors and performs the network processing.
     */
    public final void executeSimulation()
    {

        System.out.println("Executing Simulation with " + this.npes +
                           " Virtual Processors.");

        // Setup the initial function called by the engine.
        System.out.println("Launching Execution...");

        // The init function is pushed after main, so on each processor it sits above main on the
        // control flow stack.
        for (int i = 0; i < this.npes; i++)
        {
            ControlFlowRecord rec = new ControlFlowRecord(mainFunction);
            processors[i].getControlFlowStack().push(rec);

            if (funcs.containsKey("init_warpp_simulation_model___0"))
            {
                // Create the initial record for the first call on each processor
                ControlFlowRecord rec_init = new ControlFlowRecord("init_warpp_simulation_model___0");
                // Push the call onto the stack 
                processors[i].getControlFlowStack().push(rec_init);
            }
        }

        int failed = 0;

        // The -p value wins when it is above zero, and the PROCESSINGTHREADS global is read only
        // otherwise. A non-numeric global exits with status -1, and a numeric one is truncated by
        // intValue, so 3.7 gives 3.
        int processingThreadCount = Options.getSimulationThreadCount();
        if (Options.getSimulationThreadCount() > 0)
        {
            // Use the command line provided thread count so force this value.
            processingThreadCount = Options.getSimulationThreadCount();
        }
        else if (GlobalStore.instance().contains("PROCESSINGTHREADS"))
        {
            // We'll only get here if the thread count was not provided as an option.
            // So, if we are here then use the globals provided value.
            Object thrCount = GlobalStore.instance().get("PROCESSINGTHREADS");
            if (thrCount instanceof SimulatorNumber)
            {
                processingThreadCount = ((SimulatorNumber)thrCount).intValue();
            }
            else
            {
                System.err.println("Globals specify PROCESSINGTHREADS but it is non-numeric.");
                System.exit(-1);
            }
        }

        System.out.println("Simulation Processing Thread Count = " + processingThreadCount);

        // Create the processing threads and engine threads for hitting the
        // processors.
        ProcessorExecutionThread processingThreads[] =
            new ProcessorExecutionThread[processingThreadCount];

        LinkedBlockingQueue<Processor> processorQueues[] =
            new LinkedBlockingQueue[processingThreadCount];

        CountdownCycleLatch latch = new CountdownCycleLatch();

        for (int i = 0; i < processingThreads.length; i++)
        {
            processorQueues[i] = new LinkedBlockingQueue<Processor>();
            processingThreads[i] =
                new ProcessorExecutionThread(this.executor,
                                             processorQueues[i],
                                             this.funcs,
                                             this.compiledFuncs,
                                             latch
                                            );

            processingThreads[i].start();
        }

        // We've got all of the processing threads working so now lets go
        // and perform some work...
        try
        {
            // Each pass resolves probes, lets the network process transmissions, collects runnable
            // processors, then runs them. Execution therefore always sees the network state left
            // by this pass.
            while (!simulationComplete())
            {

                // This implements the probing and blocking on that logic.
                for (int i = 0; i < this.processors.length; i++)
                {
                    if (this.processors[i].isProbing())
                    {
                        // The probe overhead is charged on every pass the processor spends
                        // probing, including passes where the probe is not resolved. A probe that
                        // waits three passes is charged three times.
                        int iProbePartner = this.processors[i].getWaitingOnProcessorID();
                        int iProbeSize = this.processors[i].getTransmissionSize();

                        if (Options.enableCommCallDebugger())
                        {
                            System.out.println("Processor " + i + " is probing");
                        }

                        // Check that the partner exists.
                        if ((iProbePartner < this.processors.length) && (iProbePartner >= 0))
                        {

                            // A partner already later in simulated time cannot still send at the
                            // prober's current time, so false is pushed. True needs the partner
                            // blocked on a send with the same transmission size and message tag.
                            // If neither holds, nothing is pushed and the flags stay set, so the
                            // probe is retried on the next pass.
                            if ( this.processors[iProbePartner].
                                    getTimeLine().totalTimeLine() >
                                        this.processors[i].getTimeLine().
                                                totalTimeLine())
                            {
                                // The partner is _after_ the probing processor in time.
                                // So the probing processor must have failed the probe.
                                this.processors[i].getExpressionStack().push(
                                                            new Boolean(false));
                                this.processors[i].clearNetworkFlags();
                            }
                            else if (this.processors[iProbePartner].isWaiting() &&
                                        this.processors[iProbePartner].isWaitASend() &&
                                        this.processors[iProbePartner].
                                                getTransmissionSize() == iProbeSize &&
                                        this.processors[iProbePartner].getMessageTag()
                                                == this.processors[i].getMessageTag()
                                     )
                            {
                                // The sending process matches the probing processor.
                                this.processors[i].getExpressionStack().push(
                                                            new Boolean(true));
                                this.processors[i].clearNetworkFlags();
                            }

                            // Charge the probe overhead to the probing processor.
                            this.processors[i].getTimeLine().addEntry(
                                    new ProbeTimeLineEntry(this.network.getProbingOverhead()));
                        }
                        else
                        {
                            // A partner outside 0 to npes-1 ends the run with status -8.
                            System.err.println("MPI_IProbe on Virtual Processor "
                                    + i + " caused probe to: " + iProbePartner + " which is an invalid processor ID.");
                            System.exit(-8);
                        }

                    }
                }

                // Process all of the Blocked Transmissions and set-flags.
                this.network.processTransmissions();

                // -------------------------------------------------------------
                // Find out to continue, do a sanity check to see if
                // we're all stuck (or try in anyway).
                // -------------------------------------------------------------
                List<Processor> procs = findNonCompleteProcessor();
                int procSize = procs.size();
                if (procSize == 0)
                {
                    // Counts consecutive passes with no runnable processor. Any pass that has one
                    // resets it.
                    failed++;
                    // We've worked the network all we can so check liveness.
                    if (failed > 1000)
                    {

                        // After more than 1000 such passes the run halts, unless every unfinished
                        // processor is probing. A probing processor can still be released by the
                        // probe check above, so in that case the counter restarts instead.
                        boolean allProbing = true;
                        for (int i = 0; i < this.npes; i++)
                        {
                            if (!this.processors[i].isProbing() && !this.processors[i].isComplete())
                            {
                                allProbing = false;
                                break;
                            }
                        }

                        if (!allProbing) // Running out of options.
                        {
                            this.processHaltMachineOnNetworkLocked();
                        }
                        else
                        {
                            failed = 0;
                        }
                    }
                }
                else
                {
                    // Something to do, reset counter as making progress.
                    failed = 0;
                }

                // -------------------------------------------------------------
                // Pass the runnable processors (if any) to the executor.
                // -------------------------------------------------------------

                int procsToExecute = procSize-1;

                Object executeProcs[] = procs.toArray();

                // Decide with processing method to use
                if (processingThreadCount == 1)
                {

                    // Perform the work in serial!
                    for ( ; procsToExecute >= 0; procsToExecute--)
                    {
                        // Serial mode runs the processors from the last runnable one to the first.
                        this.executor.execute((Processor)executeProcs[procsToExecute],
                                              funcs, this.compiledFuncs);
                    }

                }
                else
                {

                    // Perform work in parallel.
                    for ( ; procsToExecute >= 0; procsToExecute--)
                    {
                        // Incremented before the add, so the latch already counts this processor
                        // by the time a worker can take it. Processors are spread by position
                        // modulo the thread count: with 4 threads, positions 0, 4 and 8 share
                        // queue 0.
                        latch.increment();
                        processorQueues[procsToExecute % processorQueues.length].add((Processor)executeProcs[procsToExecute]);
                    }

                    // Waits for the latch to return to zero, so the next probe and network pass
                    // starts only after this batch has been handed back.
                    latch.waitForZero();

                } // End of if
            }

            // -------------------------------------------------------------
            // Display the function call count table (if it is selected)
            // -------------------------------------------------------------
            if (Options.showFunctionCallCountTable())
            {
                // Printed sorted by function name, and only when the loop ends without an
                // exception.
                Hashtable<String, Integer> functionCallTable = this.executor.getFunctionCallCounts();
                List<String> functionsCalled = new LinkedList<String>();
                functionsCalled.addAll(functionCallTable.keySet());
                Collections.sort(functionsCalled);

                System.out.println("---------------------------------------------------------------");
                System.out.println("Simulated Function Call Table:\n");
                for (String nextFunc : functionsCalled)
                {
                    System.out.println(" " + nextFunc + " " + functionCallTable.get(nextFunc).intValue());
                }
                System.out.println("");
                System.out.println("---------------------------------------------------------------");
            }

        }
        catch (Exception e)
        {
            // Any exception ends the loop here. It is printed and the simulation ends with
            // status -1, so no completion or statistics are reported.
            System.err.println("Error Processing Simulation: " + e.getMessage());
            System.err.println("Did you set NPROCS correctly?");
            e.printStackTrace();
            System.exit(-1);
        }
        
        System.out.println("Simulation is Complete.");
        System.out.println("");

    }

    /**
     * Reports each processor's wait target and send flag, then exits with status -2. It never
     * returns.
     */
    private void processHaltMachineOnNetworkLocked()
    {

        System.err.println("Stuck in Unserviced Network Waits.");
        System.err.println("-------------------------------------------------------------------------------");
        System.err.println("");
        System.err.println("System is in locked network configuration:");
        System.err.println(" - Are all virtual processors locked in pending transfers which will not complete?");
        System.err.println(" - Are processors locked in message probes?");
        System.err.println("-------------------------------------------------------------------------------");

        for (int i = 0; i < this.npes; i++)
        {
            System.out.println("Processor[" + this.processors[i].getIdentifier() +
                    "] waiting on: " + this.processors[i].getWaitingOnProcessorID() +
                    " isSend=" + this.processors[i].isWaitASend());
        }

        System.err.println("-------------------------------------------------------------------------------");
        System.exit(-2);
    }

    public void printStatistics(int procID)
    {
        // -1 is what printTimeLines passes when no processor had a positive total time.
        if (procID > -1)
        {
            this.processors[procID].getTimeLine().printStatistics(this.printSpreadSheetMode);
        }

        else
        {
            System.out.println("No Maximum Processor.");
        }
    }

}
