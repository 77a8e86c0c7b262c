package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.graph;

import java.util.LinkedList;
import java.util.List;

/**
 *A class to manage and maintain
 * the internal nodes and edges
 * for the graph based and storation
 * of the communications and 
 * associated stats
 *
 *
 */
public class ProcessorNode {
	/**
	 * Partner ids in call order, duplicates kept, one entry per recorded receive or send.
	 */
	private List<Integer> recvComms;
	private List<Integer> sendComms;
	private int id;
		
	public ProcessorNode (int pID) {
		id = pID;
		sendComms = new LinkedList<Integer> ();
		recvComms = new LinkedList<Integer> ();
	}
	
	
	public int getProcessorID () {
		return id;
	}
	
	
	
	/**
	 * Returns the live list, so changes made by the caller show up in this node.
	 */
	public List<Integer> getSends() {
		return sendComms;	
	}
	
	public List<Integer> getRecvs() {
		return recvComms;
	}
	
	
	
	/**
	 * Only the partner's processor id is stored.
	 */
	public void addSend (ProcessorNode node, int size) {
		sendComms.add(new Integer(node.getProcessorID()));
	}
	
	public void addRecv (ProcessorNode node, int size) {
		recvComms.add(new Integer(node.getProcessorID()));
	}
}
