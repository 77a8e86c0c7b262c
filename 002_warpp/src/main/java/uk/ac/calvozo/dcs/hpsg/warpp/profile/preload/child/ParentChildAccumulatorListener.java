/*
 * Counts how often each function is entered directly from each caller, and how many times each
 * function is entered in all, from a stream of enter and exit events. When the stream ends, it
 * prints a summary for each caller. A stack of names follows the live call chain. Each entry
 * records a pair against the top of the stack and then pushes the new name, and each exit pops.
 * Pair counts are kept in a two-level table keyed by caller name and then callee name. Entry
 * totals are kept in a separate table and are used to print an average per caller entry.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.child;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.ProfileFunctionListener;

public class ParentChildAccumulatorListener implements ProfileFunctionListener {

	/**
	 * Maps caller name to a table of callee name and record. A caller gets a key only once some
	 * function is entered while that caller is on top of the stack.
	 */
	private Hashtable<String, Hashtable<String, ParentChildRecord>> functions;
	/**
	 * Holds the number of entry events for each function name, whether or not a caller was on the
	 * stack.
	 */
	private Hashtable<String, Long> funcCallCountTable;
	/**
	 * Holds the names of functions entered and not yet exited, with the innermost on top.
	 */
	private Stack<String> stack;
	
	public ParentChildAccumulatorListener() {
		functions = new Hashtable<String, Hashtable<String, ParentChildRecord>>();
		funcCallCountTable = new Hashtable<String, Long>();
		stack = new Stack<String>();
	}

	public void process(byte[] funcPtr, String hexFuncPtr, String funcName,
			long startTimeSec, long startTimeNanoSec, boolean enter) {
		
		if (enter) {
			// Work from bottom up. Record the parent-child call frequency in a table
			if (stack.size() > 0) {
				// Assume (rightly) that the stack contains only those that have had a matching entry,
				//  therefore, we don't need to match it up
				incrementRecord(stack.peek(), funcName);
			}
			incrementTotalCountRecord(funcName);
			// The push comes after recording the pair so that this function becomes the parent of
			// any calls it makes. Exits pop without comparing names, so events must arrive
			// balanced: an exit on an empty stack makes Stack.pop throw EmptyStackException.
			stack.push(funcName);
		} else {
			// Exit function
			stack.pop();
		}
		
	}
	
	/**
	 * Raises the entry total for a name, or starts it at 1 when the name is absent.
	 */
	private void incrementTotalCountRecord(String func) {
		Long count;
		if (funcCallCountTable.containsKey(func)) {
			// retrieve current value
			count = new Long(funcCallCountTable.get(func) + 1); 
		} else {
			count = new Long(1);
		}
		// add record
		funcCallCountTable.put(func, count);
	}

	/**
	 * Finds or creates the caller's sub-table and the caller-callee record, then adds one to it. A
	 * repeated pair therefore keeps adding to the same record.
	 */
	private void incrementRecord(String parent, String child) {
		Hashtable<String, ParentChildRecord> subTable;
		if (functions.containsKey(parent)) {
			subTable = functions.get(parent);
		} else {
			subTable = new Hashtable<String, ParentChildRecord>();
			functions.put(parent, subTable);
		}
		
		ParentChildRecord record;
		if (subTable.containsKey(child)) {
			record = subTable.get(child);
		} else {
			record = new ParentChildRecord(parent, child);
			subTable.put(child, record);
		}
		record.incrementCount();
	}

	/**
	 * Callers and children print in Hashtable iteration order, which follows no fixed order. For
	 * example, a caller entered 4 times that entered a child 6 times prints Count=6 and Avr: 1.5.
	 */
	public void processComplete() {
		Iterator<String> keyItr = functions.keySet().iterator();
		while (keyItr.hasNext()) {
			String func = keyItr.next();
			
			System.out.print(" " + func);
			long totalCallsToParent = 0;
			if (funcCallCountTable.containsKey(func)) {
				System.out.println(" [Total Count=" + funcCallCountTable.get(func) + "]");
				totalCallsToParent = funcCallCountTable.get(func);
			} else {
				System.out.println("");
			}
			Hashtable<String, ParentChildRecord> childTable = functions.get(func);
			
			Iterator<String> childItr = childTable.keySet().iterator();
			while (childItr.hasNext()) {
				String child = childItr.next();
				ParentChildRecord record = childTable.get(child);
				System.out.print("  -> " + child + " [Count=" + record.getCount());
				// The check on a positive total avoids dividing by zero.
				if (totalCallsToParent > 0) {
					System.out.println(", Avr: " + (record.getCount() / (double)totalCallsToParent) + "]");
				} else {
					System.out.println("]");
				}
			}
		}
	}

}
