/*
 * Turns enter and exit events into timing statistics per function, printed as a table at the end.
 * Each entry pushes a FunctionDefinition. Each exit pops the top one and charges the elapsed time,
 * less twice Options' timer overhead estimate, to the exiting name and also to the caller's child
 * time. When the stream ends, calls still open are closed at the last event time, except
 * MPI_Finalize frames, which are dropped. After an exit arrives on an empty stack, further events
 * are ignored.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.stats;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.ProfileFunctionListener;

public class StatisticGeneratorListener implements ProfileFunctionListener {
	
	private Hashtable<String, FunctionStatistics> statsTable;
	/**
	 * Holds open calls with the innermost on top. Pops follow LIFO order and do not check that the
	 * exit name matches the popped frame.
	 */
	private Stack<FunctionDefinition> stack;
	
	/**
	 * Set once an exit finds the stack empty, and never cleared.
	 */
	private boolean reachedEnd = false;
	
	private long counterEntry;
	/**
	 * Includes exits on an empty stack and the frames closed in processComplete. It is also the
	 * denominator of Call% in the table.
	 */
	private long counterExit;
	
	/**
	 * Wall-clock milliseconds at construction, used for the processing time report.
	 */
	private long startTime;

	/**
	 * Time of the most recent event, updated even for ignored events. It is used to close open
	 * calls and as the total trace time.
	 */
	private long lastStartTimeSeconds;
	private long lastStartTimeNanoSeconds;

	public StatisticGeneratorListener() {
		statsTable = new Hashtable<String, FunctionStatistics>();
		stack = new Stack<FunctionDefinition>();
		counterEntry = 0;
		counterExit = 0;
		startTime = System.currentTimeMillis();
		lastStartTimeSeconds = 0;
		lastStartTimeNanoSeconds = 0;
	}
		
	public void process(byte[] funcPtr, String hexFuncPtr, String funcName, long startTimeSec, long startTimeNanoSec, boolean enter) {
		if (reachedEnd) {
			System.out.println("Reached the end, will not process functions.");
		} else {
			if (enter) {
				// new entry
				stack.add(new FunctionDefinition(funcName, startTimeSec, startTimeNanoSec));
				counterEntry++;
			} else {
				// function exit
				counterExit++;
				if (stack.size() > 0) {
					FunctionStatistics stats = getStatsByName(funcName);
					FunctionDefinition def = stack.pop();
					// Combines the times into nanoseconds. For example, an entry at 2 s 500 ns and
					// an exit at 3 s 100 ns give 999,999,600 ns, less twice the overhead estimate.
					// FunctionStatistics then carries this into seconds.
					long startTimeFromRecord = def.getSeconds() * 1000000000L + def.getNanoSeconds();
					long endTime = startTimeSec * 1000000000L + startTimeNanoSec;
					stats.updateTimesAndCounter(0, endTime - startTimeFromRecord - (Options.getTimerOverheadEstimate() * 2L));
					
					// now add this count to current parent
					if (!stack.empty()) {
						String parent = stack.peek().getName();
						FunctionStatistics parentStats = getStatsByName(parent);
						parentStats.updateChildTimes(0, endTime - startTimeFromRecord - (Options.getTimerOverheadEstimate() * 2L));
					}
				
				} else {
					System.out.println("No more stack to process (Empty)");
					reachedEnd = true;
				}
			}
		}

		lastStartTimeSeconds = startTimeSec;
		lastStartTimeNanoSeconds = startTimeNanoSec;
	}
	
	/**
	 * Returns the existing statistics for a name, or creates and stores new ones.
	 */
	public FunctionStatistics getStatsByName(String name) {
		if (statsTable.containsKey(name)) {
			return statsTable.get(name);
		} else {
			FunctionStatistics newStats = new FunctionStatistics(name);
			statsTable.put(name, newStats);
			return newStats;
		}
	}
	
	public void processComplete() {
		while (stack.size() > 0) {
			counterExit++;
			String funcName = stack.peek().getName();
			if (stack.size() > 0) {
				// Matches case-insensitively, and the frame is discarded without any time being
				// charged.
				if (funcName.equalsIgnoreCase("MPI_Finalize")) {
					stack.pop(); // pop off.
				} else {
					FunctionStatistics stats = getStatsByName(funcName);
					FunctionDefinition def = stack.pop();
					long startTimeFromRecord = def.getSeconds() * 1000000000L + def.getNanoSeconds();
					// Calls left open are treated as ending at the last event seen.
					long endTime = lastStartTimeSeconds * 1000000000L + lastStartTimeNanoSeconds;
					stats.updateTimesAndCounter(0, endTime - startTimeFromRecord - (Options.getTimerOverheadEstimate() * 2L));
					
					// now add this count to current parent
					if (!stack.empty()) {
						String parent = stack.peek().getName();
						FunctionStatistics parentStats = getStatsByName(parent);
						parentStats.updateChildTimes(0, endTime - startTimeFromRecord - (Options.getTimerOverheadEstimate() * 2L));
					}
				}
			} else {
				System.out.println("No more stack to process (Empty)");
				reachedEnd = true;				
			}
		}
		
		// all finished! print it
		printTable();
	}
	
	public boolean isInStack(String name) {
		boolean found = false;
		for (int i=0; i < stack.size(); i++) {
			if (stack.get(i).getName().equals(name)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * For each function, prints inclusive time, child time, and exclusive time (inclusive minus
	 * child), then the call count and the count as a percentage of exits. Functions still on the
	 * stack print dashes and are left out of the total.
	 */
	public void printTable() {
		System.out.println("---------------------------------------------------------------------------------");
		Iterator<FunctionStatistics> statsItr = statsTable.values().iterator();
		System.out.printf(
				"%1$9s.%2$9s %3$9s.%4$9s %5$9s.%6$9s %7$9s %8$6s %9$s\n",			// format string
				"WallSec", "WallNSec", "WallChdSc", "WallChdNS", "FWSec", "FWNSec",	// time data
				"Calls", "Call%", "Func");											// function data
		
		long totalInAllFunctionSeconds = 0;
		long totalInAllNanoSeconds = 0;
		
		while (statsItr.hasNext()) {
			FunctionStatistics temp = statsItr.next();
			
			long totalSeconds = temp.getTotalSeconds() - temp.getChildTotalSeconds();
			long totalNanoSeconds;

			// Borrows one second when the child nanoseconds are larger. For example, 3 s 100 ns
			// minus 1 s 400 ns gives 1 s 999,999,700 ns.
			if (temp.getTotalNanoSeconds() < temp.getChildTotalNanoSeconds()) {
				totalSeconds -= 1;
				totalNanoSeconds = 1000000000L + temp.getTotalNanoSeconds() - temp.getChildTotalNanoSeconds();
			} else {
				totalNanoSeconds = temp.getTotalNanoSeconds() - temp.getChildTotalNanoSeconds();
			}
			
			if (isInStack(temp.getName())) {
				System.out.printf(
						"%1$9s.%2$9s %3$9s.%4$9s %5$9s.%6$9s %7$9d %8$6.2f %9$s\n",					// format string
						"--", "--",	"--", "--", "--", "--",															// time data
						temp.getCount(), (double)temp.getCount() / (double)(Math.max(counterExit, 1)) * 100.0, temp.getName());		// function data
			} else {
				System.out.printf(
						"%1$9d.%2$09d %3$9d.%4$09d %5$9d.%6$09d %7$9d %8$6.2f %9$s\n",					// format string
						temp.getTotalSeconds(), temp.getTotalNanoSeconds(), 															// time data
						temp.getChildTotalSeconds(), temp.getChildTotalNanoSeconds(),													// time child data
						totalSeconds, totalNanoSeconds,																					// full wall data
						temp.getCount(), (double)temp.getCount() / (double)(Math.max(counterExit, 1)) * 100.0, temp.getName());			// function data
				totalInAllFunctionSeconds += totalSeconds;
				totalInAllNanoSeconds += totalNanoSeconds;
			}
		}
		
		System.out.println("---------------------------------------------------------------------------------");
		
		// Normalises the summed nanoseconds into seconds before printing.
		if (totalInAllNanoSeconds > 1000000000L) {
			totalInAllFunctionSeconds += totalInAllNanoSeconds / 1000000000L;
			totalInAllNanoSeconds %= 1000000000L;
		}
		
		System.out.printf(
				"%1$9s %2$9s %3$9s %4$9s %5$9d.%6$09d %7$9s %8$6s %9$s\n",	// format string
				" ", " ", " ", " ",											// child time data blank
				totalInAllFunctionSeconds, totalInAllNanoSeconds,			// full wall data
				" ", " ", "(All)");											// function data
		
		long totalNS = (lastStartTimeSeconds * 1000000000L + lastStartTimeNanoSeconds);
		// Subtracts the summed exclusive time from the absolute time of the last event.
		long diff = totalNS - (totalInAllFunctionSeconds * 1000000000L + totalInAllNanoSeconds);
		
		System.out.println("Difference Between Statistical and Last Time: " + diff + "ns");
		System.out.println("Difference Between Statistical and Last Time: " + diff / 1000000000L + "s " + diff % 1000000000L + "ns");
		
		System.out.println("---------------------------------------------------------------------------------");
		System.out.println("Processed Function Entries: " + counterEntry);
		System.out.println("Processed Function Exits:   " + counterExit + " (Entry/Exit Diff: " + (counterEntry - counterExit) + ")");
		long endTime = System.currentTimeMillis();
		// Splits elapsed milliseconds into seconds and three digits. For example, 12345 ms prints
		// as 12.345 seconds.
		System.out.println("Processing Time:            " + ((endTime - startTime)/1000) + "." + String.format("%03d", (endTime - startTime) % 1000) + " seconds.");
		System.out.println("---------------------------------------------------------------------------------");
	}	
	
}
