/*
 * Keeps a fixed-depth history of send and receive events for each processor, filled in trace order
 * by recordSend and recordRecv. Each row is written from index 0 upward with no gaps, which is why
 * the history walk can stop at the first empty slot. The first sender ever recorded becomes the
 * root processor.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.parser;

import java.util.LinkedList;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.ScheduleOptions;

public class ProcessorCommunicationTable {
	/**
	 * One row per processor, each with getSchedulerEventDepth() slots.
	 */
	private CommunicationEvent[][] eventTable;
	private int[] nextSlot;	
	private int rootPE;
	
	public ProcessorCommunicationTable(int pes) {
		eventTable = new CommunicationEvent[pes][ScheduleOptions.getSchedulerEventDepth()];
		nextSlot = new int[pes];
		
		// Slots are 1-based; a slot of 0 stops further recording
		for (int i = 0; i < nextSlot.length; i++) {
			nextSlot[i] = 1;
		}
		
		// -1 means no send has been recorded yet.
		rootPE = -1;
	}
	
	/**
	 * Each partner is listed once, in the order it first appears, whether it was sent to or
	 * received from.
	 */
	public List<Integer> getCommsWith (int pe) {
		List<Integer> commWith = new LinkedList<Integer> ();
		for (int i = 0; i < eventTable[pe].length; i++) {
			if (eventTable[pe][i] != null) {
				Integer newPartner = new Integer(eventTable[pe][i].getCommunicationPartner()); 
				if (!commWith.contains(newPartner)) {
					commWith.add(newPartner);
				}
			}
		}
		
		return commWith;
	}
	
	public String getHistoryAsString(int pe) {
		String history = "Processor " + pe + ": ";
		
		for (int i = 0; i < eventTable[pe].length; i++) {
			if (eventTable[pe][i] != null) {
				
				history += (eventTable[pe][i].getCommunicationPartner());
				
				if (eventTable[pe][i].isSend()) {
					history += ("(S) ");
				} else {
					history += ("(R) ");
				}
			} else {
				break;
			}
		}
		
		return history;
	}
	
	public int getRootProcessor () {
		return rootPE;
	}
	
	public void recordSend(int sendr, int recvr) {
		// Set on the first send even if that sender's row is already full, because the check comes
		// before the slot test.
		if (rootPE == -1) {
			rootPE = sendr;
		}
		
		if (nextSlot[sendr] > 0) {
			eventTable[sendr][nextSlot[sendr]-1] = new CommunicationEvent(recvr, true);
			// With a depth of 4, slots 1, 2 and 3 write indexes 0, 1 and 2, then (3+1)%4 gives 0;
			// so a row holds at most depth minus one events, and the last index stays empty.
			nextSlot[sendr] = (nextSlot[sendr]+1 ) % ScheduleOptions.getSchedulerEventDepth();
		}
	}
	
	public void recordRecv(int recvr, int sendr) {
		if (nextSlot[recvr] > 0) {
			eventTable[recvr][nextSlot[recvr]-1] = new CommunicationEvent(sendr, false);
			nextSlot[recvr] = (nextSlot[recvr]+1 ) % ScheduleOptions.getSchedulerEventDepth();
		}
	}
}
