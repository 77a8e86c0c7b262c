/*
 * One entry in a processor's history: the partner id and whether the owner sent to it or received
 * from it.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.parser;

public class CommunicationEvent {
	private int communicationPartner;
	private boolean isSend;
	
	public CommunicationEvent(int commP, boolean isSend) {
		this.communicationPartner = commP;
		this.isSend = isSend;
	}
	
	public int getCommunicationPartner () {
		return communicationPartner;
	}
	
	public boolean isSend() {
		return isSend;
	}
}
