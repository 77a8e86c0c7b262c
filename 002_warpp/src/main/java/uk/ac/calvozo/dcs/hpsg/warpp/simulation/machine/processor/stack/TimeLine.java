/*
 * Contract for a processor's time line: add entries, print totals or the full sequence, and read
 * entries back.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

import java.util.List;

public interface TimeLine {

	public void addEntry(TimeLineEntry t);
	public void printStatistics(boolean printSS);
	public void printTimeLine();
	public List<TimeLineEntry> getTimeLineEntries();
	public double totalTimeLine();	
}
