package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

/**
 * Time Line Entry abstract class. Declares getType and getTimeInEntry
 * for all time line entries.
 *
 */

public abstract class TimeLineEntry {
	public abstract double getTimeInEntry();
	/**
	 * Writers cast on this type, so it must match the concrete class.
	 */
	public abstract TimeLineEntryType getType();
}
