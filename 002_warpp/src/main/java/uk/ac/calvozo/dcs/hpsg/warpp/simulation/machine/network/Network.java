package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.ExecutionException;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.GlobalStore;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Processor;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.RecvTimeEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.SendTimeEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.WaitTimeEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile.NetworkProfileTable;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise.NetworkNoiseGenerator;

/**
 * Implementation of a Simulated Network. Matches waiting sends with receives between Processors and updates their
 * timelines accordingly.
 * 
 * 
 */
public final class Network implements SimulationNetwork {

	private Processor[] processors;
	private final GlobalStore gs = GlobalStore.instance();
	/**
	 * Read once at construction. The bound check on targets only guards the array index if
	 * processors holds at least numPEs entries.
	 */
	private final int numPEs = Options.countProcessors();
	private NetworkProfileTable timeTable;
	private final NetworkNoiseGenerator netNoiseGen = Options.getNetworkNoiseGenerator();
	private double probingOverhead = 0.0;

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork#setProcessors(uk.ac.calvozo.dcs.hpsg.warpp.
	 * simulation.machine.processor.Processor[])
	 */
	public final void setProcessors(Processor[] pes) {
		processors = pes;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork#setNetworkProfileTable(uk.ac.calvozo.dcs.hpsg.
	 * warpp.simulation.networkprofile.NetworkProfileTable)
	 */
	public final void setNetworkProfileTable(NetworkProfileTable tbl) {
		timeTable = tbl;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork#processTransmissions()
	 */
	public final int processTransmissions() {
		// Returns how many send/receive pairs were matched in this pass. Zero means none matched.
		int count = 0;

		// Only waiting senders drive a match, and the receiver is found through the sender's
		// target ID. Probing processors are skipped entirely.
		for (Processor p : processors) {

			if (!p.isProbing()) {

				if (p.isWaiting() && p.isWaitASend()) {

					// Ok, we have a send.. lets see if we have a matching recv..
					final int target = p.getWaitingOnProcessorID();

					// A target at or above numPEs aborts the pass with ExecutionException.
					// Exchanges already processed earlier in the same pass stay applied.
					if (target < numPEs) {
						final Processor targ = processors[target];
						// A match needs the target to be waiting on a receive, to name this
						// sender, and to carry the same tag. Otherwise both stay waiting.
						if (targ.isWaiting() && !targ.isWaitASend() && targ.getWaitingOnProcessorID() == p.getIdentifier()
								&& targ.getMessageTag() == p.getMessageTag()) {
							// We do have a match... process
							processExchange(target, targ, p);
							count++;
						}
					}
					else {
						throw new ExecutionException("Send waiting on Processor: " + target + " but there are only 0-" + numPEs
								+ " processors");
					}
				}
			}

		}
		return count;

	}

	private final void processExchange(int target, Processor targ, Processor p) {
		final int size = p.getTransmissionSize();
		// Latency and bandwidth are looked up per sender, receiver and message size.
		final double latency = timeTable.getLatencyAt(p.getIdentifier(), target, size);
		final double bandwidth = timeTable.getBandwidthAt(p.getIdentifier(), target, size);
		// calculate the totals at which everything occurs.
		final double senderTL = p.getTimeLine().totalTimeLine();
		final double recvTL = targ.getTimeLine().totalTimeLine();
		final double ackTime = timeTable.getNetworkACKTime();

		// Example: sender 10.0, latency 2.0, ack 0.5, receiver 11.0 gives 1.5, so the receiver
		// gets a 1.5 wait. With the receiver at 13.0 the result is negative and no wait is added.
		final double tlDiff = (senderTL + latency + ackTime) - recvTL;
		if (tlDiff > 0) { // if the recving timeline is lagging then add a
							// wait tick to the sync up.
			targ.getTimeLine().addEntry(new WaitTimeEntry(Math.abs(tlDiff)));
		}

		processSendTimeLineUpdate(targ, p, size, latency, bandwidth, ackTime);
		processPostSendActivities(targ, p);

	}

	private final void processSendTimeLineUpdate(Processor targ, Processor p, int size, double latency, double bandwidth, double ackTime) {

		// Noise factors are drawn per sender/receiver pair. A factor of 1.0 leaves the profile
		// value unchanged.
		final double latencyNoised = latency
				* netNoiseGen.generateLatencyFactor(p.getIdentifier(), targ.getIdentifier());
		final double bandwidthNoised = bandwidth
				* netNoiseGen.generateBandwidthFactor(p.getIdentifier(), targ.getIdentifier());

		// process the send. Add the various sections to the timelines on the
		// sending processor.
		p.getTimeLine().addEntry(new SendTimeEntry(ackTime));
		p.getTimeLine().addEntry(new SendTimeEntry(latencyNoised));
		p.getTimeLine().addEntry(new WaitTimeEntry(ackTime));
		// the target spends the ack time as well
		targ.getTimeLine().addEntry(new SendTimeEntry(ackTime));
		// The noised bandwidth acts as time per unit of size. For example, size 1000 at 0.002 adds
		// 2.0.
		p.getTimeLine().addEntry(new SendTimeEntry(bandwidthNoised * size));
		p.getTimeLine().addEntry(new WaitTimeEntry(bandwidthNoised));
		p.getTimeLine().addEntry(new RecvTimeEntry(ackTime));
		// the target waits before receiving the payload
		targ.getTimeLine().addEntry(new WaitTimeEntry(bandwidthNoised));
		targ.getTimeLine().addEntry(new RecvTimeEntry(bandwidthNoised * size));
		targ.getTimeLine().addEntry(new SendTimeEntry(ackTime));

	}

	private final void processPostSendActivities(Processor targ, Processor p) {
		// Both processors are cleared only after both timelines have been updated.
		targ.clearNetworkFlags();
		p.clearNetworkFlags();
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork#getNetworkProfileTable()
	 */
	public final NetworkProfileTable getNetworkProfileTable() {
		return timeTable;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork#setProbingOverhead(double)
	 */
	public void setProbingOverhead(double o) {
		probingOverhead = o;
	}

	/*
	 * (non-Javadoc)
	 * @see uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork#getProbingOverhead()
	 */
	public double getProbingOverhead() {
		return probingOverhead;
	}
}
