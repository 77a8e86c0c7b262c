package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Processor;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile.NetworkProfileTable;

/**
 * The view of the Simulated Network offered to the controlling classes.
 * 
 * 
 */
public interface SimulationNetwork {

	/**
	 * Processes Transmissions between Processors in the simulation of the Network
	 * 
	 * @return quantity of message exchanges that took place
	 */
	public int processTransmissions();

	/**
	 * Configures this Network instance with a reference to the Processor pool
	 * 
	 * @param processors the Processor array
	 */
	public void setProcessors(Processor[] processors);

	/**
	 * Sets the NetworkProfileTable used by this Network
	 * 
	 * @param table the NetworkProfileTable
	 */
	public void setNetworkProfileTable(NetworkProfileTable table);

	/**
	 * Sets the overhead of probing
	 * 
	 * @param overhead the probing overhead
	 */
	public void setProbingOverhead(double overhead);

	/**
	 * @return the probing overhead
	 */
	public double getProbingOverhead();

	/**
	 * @return the NetworkProfileTable currently configured for this network
	 */
	public NetworkProfileTable getNetworkProfileTable();
}
