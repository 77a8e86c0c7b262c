/*
 * Pairs a partner processor node with a size; the constructor sets both fields, and the two
 * getters return them unchanged.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.graph;

public class CommunicationEdge {
	private ProcessorNode partner;
	private int size;
	
	public CommunicationEdge (ProcessorNode proc, int size) {
		this.size = size;		
		partner = proc;
	}
	
	public int getSize() {
		return size;
	}
	
	public ProcessorNode getTransmitterPair () {
		return partner;
	}	
}
