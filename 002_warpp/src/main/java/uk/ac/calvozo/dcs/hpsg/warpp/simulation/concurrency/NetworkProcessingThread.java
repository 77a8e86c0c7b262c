package uk.ac.calvozo.dcs.hpsg.warpp.simulation.concurrency;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.SimulationEngine;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.Network;

/**
 * This thread processes the network transmissions phase. On each pass it waits until signalled through the lock
 * object, then processes the pending transmissions.
 * 
 * 
 */
public final class NetworkProcessingThread extends Thread {

	private final SimulationEngine engine;
	private final Network network;
	private final Object lock;
	private boolean process;
	private boolean isComplete;

	/**
	 * Creates a new Thread ready to process Network transmissions.
	 * 
	 * @param eng The instance of the SimulationEngine
	 * @param net The instance of the Network
	 * @param lock The object to use as a lock for synchronization
	 */
	public NetworkProcessingThread(SimulationEngine eng, Network net, Object lock) {
		super();
		this.engine = eng;
		this.network = net;
		this.process = true;
		this.lock = lock;
		isComplete = false;
		setName("NetworkProcessing");
	}

	private synchronized void setIsComplete(boolean b) {
		System.out.println("Network Processing Thread isComplete set to: " + b);
		isComplete = b;
	}

	/**
	 * @return True if this Thread has completed processing
	 */
	public synchronized boolean isComplete() {
		return isComplete;
	}

	/**
	 * Sets whether this Network Processing Thread keeps processing
	 * 
	 * @param prog false to stop the processing loop
	 */
	public void setProcess(boolean prog) {
		process = prog;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {

		// The flag is only re-read after a wake-up and one processing pass, so setProcess(false)
		// takes effect only once the thread is next notified on the lock.
		while (process) {

			try {
				synchronized (lock) {
					// Each notify on the shared lock that arrives while this thread is waiting
					// triggers exactly one processTransmissions pass.
					lock.wait();
				}
				network.processTransmissions();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// isComplete becomes true only after the loop has exited.
		setIsComplete(true);
	}
}
