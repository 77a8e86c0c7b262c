/*
 * Maps a processor id to the listener that receives that processor's timeline entries.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

public interface TimeLineEntryCollectionHolder {

	public abstract TimeLineEntryListener getTimelinePanel(int processorId);

}
