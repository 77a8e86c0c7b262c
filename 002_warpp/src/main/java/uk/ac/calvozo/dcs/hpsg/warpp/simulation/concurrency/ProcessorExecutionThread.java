package uk.ac.calvozo.dcs.hpsg.warpp.simulation.concurrency;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile.CompiledFunctionPair;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Executor;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Function;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Processor;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.util.CountdownCycleLatch;

/**
 * Creates a new Thread which takes Processors from a LinkedBlockingQueue and executes them.
 * 
 * 
 */
public class ProcessorExecutionThread extends Thread {

	private Executor executionEngine;
	private Hashtable<String, Function> funcs;
	private Hashtable<String, CompiledFunctionPair> compiledFuncs;
	private LinkedBlockingQueue<Processor> processorQueue;
	private CountdownCycleLatch latch;

	/**
	 * Creates a new instance, with the given references to the function tables, and the given processor queue to
	 * operate on.
	 * 
	 * @param exEngine the Execution engine to use.
	 * @param procQueue the Processor queue
	 * @param functions the interpreted function table
	 * @param compiledFunctions the compiled function table
	 * @param l the CountdownCycleLatch to signal completion
	 */
	public ProcessorExecutionThread(Executor exEngine, LinkedBlockingQueue<Processor> procQueue,
			Hashtable<String, Function> functions, Hashtable<String, CompiledFunctionPair> compiledFunctions,
			CountdownCycleLatch l) {
		executionEngine = exEngine;
		funcs = functions;
		compiledFuncs = compiledFunctions;
		// Daemon, so a worker blocked in take() does not keep the JVM alive once other threads
		// finish.
		setDaemon(true);
		processorQueue = procQueue;
		latch = l;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {

		try {
			// There is no normal exit. Any exception, including an interrupt during take(), ends
			// the simulation with status -1, as the engine waiting on the latch cannot go on.
			while (true) {
				final Processor p = processorQueue.take();
				executionEngine.execute(p, funcs, compiledFuncs);
				// The latch is counted down once per executed Processor.
				latch.decrement();
			}
		}
		catch (Exception x) {
			System.err.println("Error Processing Simulation: " + x.getMessage());
			System.err.println("Did you set NPROCS correctly?");
			x.printStackTrace();
			System.exit(-1);
		}
	}
}
