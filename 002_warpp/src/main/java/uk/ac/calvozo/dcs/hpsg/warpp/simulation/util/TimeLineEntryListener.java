/*
 * Receives timeline entries one at a time, as a sink for a processor's activity.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.TimeLineEntry;

public interface TimeLineEntryListener {

	public abstract void addTimeLineEntry(TimeLineEntry entry);

}
