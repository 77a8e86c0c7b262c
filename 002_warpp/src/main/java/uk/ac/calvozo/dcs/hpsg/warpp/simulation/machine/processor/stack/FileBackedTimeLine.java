/*
 * Passes each timeline entry to MultipleTimeLineWriter, tagged with the processor id, and keeps
 * only running totals in memory: the overall time, plus a time sum and a count for each of
 * computation, receive, send, wait and probe entries. The entries themselves are not kept, so
 * getTimeLineEntries and printTimeLine have nothing to return or print, while printStatistics and
 * totalTimeLine report the totals.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

import java.util.LinkedList;
import java.util.List;

public class FileBackedTimeLine implements TimeLine {

	private double totalTime = 0;
	
	private int id;
	
	private double totalNetworkSend, totalNetworkRecv, totalComputationTime, totalWaitTime, totalProbing;
	private int networkSendCounter, networkRecvCounter, computeCounter, waitCounter, probingCounter;
	
	public FileBackedTimeLine(int id) {
		this.id = id;
		networkSendCounter = 0;
		networkRecvCounter = 0;
		computeCounter = 0;
		waitCounter = 0;
		probingCounter = 0;
	}
	
	
	public void printTimeLine() {
	}


	public void addEntry(TimeLineEntry t) {
		MultipleTimeLineWriter.getInstance().write(t, id);
		
		// Every entry adds to totalTime, even one whose type matches none of the branches below.
		// Such an entry is still written out but joins no per-type sum, so the per-type sums can
		// add up to less than totalTime.
		double time = t.getTimeInEntry();
		totalTime += time;

		if (t.getType().equals(TimeLineEntryType.COMPUTATION)) {
			totalComputationTime += time;
			computeCounter++;
		} else if (t.getType().equals(TimeLineEntryType.RECV)) {
			totalNetworkRecv += time;
			networkRecvCounter++;
		} else if (t.getType().equals(TimeLineEntryType.SEND)) {
			totalNetworkSend += time;
			networkSendCounter++;
		} else if (t.getType().equals(TimeLineEntryType.WAIT)) {
			totalWaitTime += time;
			waitCounter++;
		} else if (t.getType().equals(TimeLineEntryType.PROBE)) {
			totalProbing += time;
			probingCounter++;
		}
	}

	
	public List<TimeLineEntry> getTimeLineEntries() {
		// Returns a new empty list on every call, because entries are only written out.
		return new LinkedList<TimeLineEntry>();
	}

	public void printStatistics(boolean printSS) {
		System.out.println("Total Time        = " + totalTime);
		System.out.println("Total Send Time   = " + totalNetworkSend + " (" + networkSendCounter + ")");
		System.out.println("Total Recv Time   = " + totalNetworkRecv + " (" + networkRecvCounter + ")");
		// Adds the send and receive sums and counts: 2.0 over 3 sends plus 1.5 over 2 receives
		// prints 3.5 (5).
		System.out.println("Total Send + Recv = " + (totalNetworkRecv+totalNetworkSend) + " (" + (networkSendCounter + networkRecvCounter) + ")");
		System.out.println("Total Wait Time   = " + totalWaitTime + " (" + waitCounter + ")");
		System.out.println("Total Compute     = " + totalComputationTime + " (" + computeCounter + ")");
		System.out.println("Total Probing     = " + totalProbing + " (" + probingCounter + ")");
	}

	public double totalTimeLine() {
		return totalTime;
	}
	
}
