/*
 * Holds one communication seen from its owner's side: the partner processor, the message size and
 * whether it was a send or a receive, all fixed at construction.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.locality;

/**
 * A class for managing the communication statistics and records
 * 
 *
 */
public class CommunicationRecord {

	private int to;
	private int size;
	private boolean isSend;
	
	public CommunicationRecord (int to, int size, boolean isSend) {
		this.to = to;
		this.size = size;
		this.isSend = isSend;
	}
	
	
	public boolean isSend () {
		return isSend;
	}
	
	
	public int getCommunicationTo () {
		return to;
	}
	
	public int getSize() {
		return size;
	}
}
