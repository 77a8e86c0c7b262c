/*
 * Kinds of time line entry, used by writers to choose output tags.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

public enum TimeLineEntryType {
	COMPUTATION, SEND, RECV, WAIT, PROBE, MARKER, RENDERHINT
}
