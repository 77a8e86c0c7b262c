package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.locality;

/**
 * A class to maintain several useful statistics each 
 * processor when parsing an application trace
 *
 */
public class CommunicationStatistics {
	
	/**
	 * Totals start at zero and only grow through addTransmission.
	 */
	private int totalBytes = 0;
	private int totalTransmissions = 0;
	
	
	public int getTotalBytes () {
		return totalBytes;
	}
	
	
	public int getTotalTransmissions (){
		return totalTransmissions;
	}
	
	public void addTransmission (int size, int transmissionPartner) {
		totalTransmissions++;
		totalBytes += size;
	}
	
	
	/**
	 * With no transmissions recorded, the integer division throws ArithmeticException.
	 */
	public String toString (){
		return " Total Bytes: " + totalBytes + " over: "  + totalTransmissions +
				" Average: " + Math.floor(totalBytes/totalTransmissions);
	}
}
