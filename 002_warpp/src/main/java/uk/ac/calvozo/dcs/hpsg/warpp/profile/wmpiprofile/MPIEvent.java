/*
 * Common type for MPI profile events, each reporting its kind through getEventType.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.wmpiprofile;

public interface MPIEvent {
	public MPIEventType getEventType();
}
