package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.graph;

/**
 * a class to keep track of basic communication statistics
 * from each node to their sender/partner nodes
 *
 *
 */
public class CommunicationStatistics {
	/**
	 * Sums the sizes passed to addTransmission, in whatever unit callers use.
	 */
	private int totalBytes = 0;
	private int totalTransmissions = 0;
	
	
	public int getTotalBytes () {
		return totalBytes;
	}
	
	public int getTotalTransmissions () {
		return totalTransmissions;
	}
	
	/**
	 * Only the count and the running size change; the partner argument is not stored.
	 */
	public void addTransmission (int size, int transmissionPartner) {
		totalTransmissions++;
		totalBytes += size;
	}
	
	/**
	 * Call only after at least one transmission; with none, the integer division throws
	 * ArithmeticException.
	 */
	public String toString () {
		return " Total Bytes: " + totalBytes + " over: "  + totalTransmissions +
				" Average: " + Math.floor(totalBytes/totalTransmissions);
	}
}
