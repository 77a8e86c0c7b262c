/*
 * Prints each enter or exit event as one line: the time as seconds and nine-digit nanoseconds, E
 * or X, and the function name indented by call depth. The indent grows before an entry is printed
 * and shrinks after an exit is printed, so an entry and its matching exit line up.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.output2text;

import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.ProfileFunctionListener;

public class Profile2ConsoleOutput implements ProfileFunctionListener {

	private String indent;
	
	public Profile2ConsoleOutput() {
		indent = new String(" ");
	}
	
	public void process(byte[] funcPtr, String hexFuncPtr, String funcName, long startTimeSec, long startTimeNanoSec, boolean enter) {
		
		if (enter) {
			indent += " ";
		}
		
		// %09d zero-pads the nanoseconds, so 5 s and 42000 ns print as 5.000042000.
		System.out.print(startTimeSec + "." + String.format("%09d", startTimeNanoSec));
		if (enter) {
			System.out.print(" E ");
		} else {
			System.out.print(" X ");
		}
		System.out.println(indent + funcName);
		
		if (!enter) {
			indent = indent.substring(0, indent.length() - 1);
		}
	}

	public void processComplete() { }
	
}
