/*
 * Records a processor's time line entries in an in-memory list and keeps a running sum of their
 * durations. addEntry is the only method that writes. printStatistics and printTimeLine walk the
 * stored list to total compute, network (send plus receive) and wait time, and getTimeLineEntries
 * hands out that same list.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

import java.util.LinkedList;
import java.util.List;

/**
 * The MemoryBackedTimeLine class implements the TimeLine interface,
 * keeping every recorded time line entry in memory.
 */

public final class MemoryBackedTimeLine implements TimeLine {

	/**
	 * Insertion order is the time order that printTimeLine uses to derive each entry's start and
	 * end.
	 */
	private final List<TimeLineEntry> timeLine = new LinkedList<TimeLineEntry>();
	private int entries = 0;
	
	////////////////////////////////////
	// Timeline Statistics Attributes
	//////////////////////////////////
	
	private double totalTime = 0;

	/**
	 * Record the time line entry to the MemoryBackedTimeLine. 
	 * 
	 * @param t TimeLineEntry with information pertaining to the duration of the op. 
	 */

	public final void addEntry(TimeLineEntry t) 
	{
		// The sum grows before the check below, so zero-length entries are dropped only until
		// something positive has been recorded: a marker (0) first is skipped, computation 2.5 is
		// kept, and a later marker (0) is kept because the total is already 2.5.
		totalTime += t.getTimeInEntry();

		if (totalTime > 0) {
			timeLine.add(t);
			entries++;
		}
	}

	public final void printStatistics(boolean printSS)
	{
		double current = 0;
		double networkTime = 0;
		double computeTime = 0;
		double waitTime = 0;

		double totalSends = 0;
		double totalRecvs = 0;

		// PROBE, MARKER and RENDERHINT entries match no branch but still add their duration to the
		// overall total; a marker returns 0, so it adds nothing.
		for (TimeLineEntry nxtTLE : timeLine)
		{
			if (nxtTLE.getType().equals(TimeLineEntryType.COMPUTATION)) {
				computeTime += nxtTLE.getTimeInEntry();
			}
			else if (nxtTLE.getType().equals(TimeLineEntryType.SEND)) {
				totalSends++;
				networkTime += nxtTLE.getTimeInEntry();
			}
			else if (nxtTLE.getType().equals(TimeLineEntryType.RECV)) {
				totalRecvs++;
				networkTime += nxtTLE.getTimeInEntry();
			}
			else if (nxtTLE.getType().equals(TimeLineEntryType.WAIT)) {
				waitTime += nxtTLE.getTimeInEntry();
			}			
			
			current += nxtTLE.getTimeInEntry();
		}
		
		if (printSS)
		{
			// One header row and one comma separated data row, with NonWait being the total minus
			// wait time.
			System.out.println("Compute,Network,Wait,Total,NonWait");
			System.out.println(""+computeTime+","+networkTime+","+waitTime+","+current+","+(current-waitTime));
		}
		else
		{
			System.out.println("Total Compute Time  = "+computeTime);
			System.out.println("Total Network Time  = "+networkTime+" (Sends="+totalSends+", Recvs="+totalRecvs+")");
			System.out.println("Total Wait Time     = "+waitTime);
			System.out.println("Total Time          = "+current);					
			System.out.println("Total Non-Wait Time = "+(current-waitTime));
		}
	}

	public void printTimeLine()
	{
		double current = 0;
		double networkTime = 0;
		double computeTime = 0;
		double waitTime = 0;

		double totalSends = 0;
		double totalRecvs = 0;

		for (TimeLineEntry nxtTLE : timeLine)
		{
			if (nxtTLE.getType().equals(TimeLineEntryType.COMPUTATION)) {
				System.out.print("COMPUTATION,");
				computeTime += nxtTLE.getTimeInEntry();
			}
			else if (nxtTLE.getType().equals(TimeLineEntryType.SEND)) {
				System.out.print("SEND,");
				totalSends++;
				networkTime += nxtTLE.getTimeInEntry();
			}
			else if (nxtTLE.getType().equals(TimeLineEntryType.RECV)) {
				System.out.print("RECV,");
				totalRecvs++;
				networkTime += nxtTLE.getTimeInEntry();
			}
			else if (nxtTLE.getType().equals(TimeLineEntryType.WAIT)) {
				System.out.print("WAIT,");
				waitTime += nxtTLE.getTimeInEntry();
			}

			// Start and end offsets come from a running sum, e.g. entries of 2 and 3 print
			// "0.0,2.0" then "2.0,5.0".
			System.out.println(""+current+","+(current+nxtTLE.getTimeInEntry()));
			current += nxtTLE.getTimeInEntry();
		}

		System.out.println("Total Compute Time  = "+computeTime);
		System.out.println("Total Network Time  = "+networkTime+" (Sends="+totalSends+", Recvs="+totalRecvs+")");
		System.out.println("Total Wait Time     = "+waitTime);
	}

	/**
	 * Return the Time Line
	 * 
	 * @return List<TimeLineEntry>
	 */
	
	public List<TimeLineEntry> getTimeLineEntries() 
	{
		// Returns the live list, so a caller's changes alter what later printing sees.
		return timeLine;
	}
	
	public double totalTimeLine()
	{
		return totalTime;
	}
}
