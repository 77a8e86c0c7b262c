/*
 * Builds one processor node for each id from 0 to npes-1 up front, then forwards each send or
 * receive to the node that owns it. The root is the sender of the first send recorded.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.graph;

import java.util.Hashtable;

public class CommunicationsGraph {
	private ProcessorNode root = null;
	private Hashtable<Integer, ProcessorNode> nodes;		
		
	public CommunicationsGraph(int npes) {
		nodes = new Hashtable<Integer, ProcessorNode> ();
		
		for (int i = 0; i < npes; i++) {
			nodes.put(new Integer(i), new ProcessorNode(i));
		}
	}
	
	/**
	 * Ids outside 0..npes-1 make the lookup return null, so the call throws NullPointerException.
	 */
	public void addSend(int from, int to, int size) {
		if (root == null) {
			root = nodes.get(new Integer(from));
		}
		nodes.get(new Integer(from)).addSend(nodes.get(new Integer(to)), size);
	}
	
	public ProcessorNode getRoot () {
		return root;
	}
	
	public void addRecv(int recv, int sender, int size) {
		nodes.get(new Integer(recv)).addRecv(nodes.get(new Integer(sender)), size);
	}
}
