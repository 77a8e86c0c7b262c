/*
 * Groups communication records by owning processor, then by partner, into accumulated statistics.
 * The inner table and the statistics object are created the first time an owner or partner is
 * seen. addRecord is the only method that writes; the getters read the two tables directly. The
 * first-communication table keeps the partner from the earliest record added for each owner.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.locality;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class CommunicationsTable {
		
	/**
	 * Maps owner id to a table from partner id to statistics; an owner appears only once it has a
	 * record.
	 */
	private Hashtable<Integer, Hashtable<Integer, CommunicationStatistics>> communicatesTo;
	private Hashtable<Integer, Integer> firstCommunication;
	
	public CommunicationsTable () {
		communicatesTo = new Hashtable<Integer, Hashtable<Integer, CommunicationStatistics>> ();
		firstCommunication = new Hashtable<Integer, Integer> ();
	}
	
	
	public List<Integer> getCommunicationPartnersOf (int processor) {
		Hashtable<Integer, CommunicationStatistics> comms = communicatesTo.get(new Integer(processor));
		List<Integer> commsWith = new LinkedList<Integer> ();
		
		// The processor must have at least one record; otherwise comms is null and keySet throws
		// NullPointerException.
		commsWith.addAll(comms.keySet());
		
		return commsWith;
	}
	
	
	public void addRecord (int owner, CommunicationRecord rec) {
		Integer ownerInt = new Integer(owner);
		Integer recvInt = new Integer(rec.getCommunicationTo());
		
		Hashtable<Integer, CommunicationStatistics> commsTo;
		
		if (communicatesTo.containsKey(ownerInt)) {
			commsTo = communicatesTo.get(ownerInt);
		} else {
			commsTo = new Hashtable<Integer, CommunicationStatistics> ();
			communicatesTo.put(ownerInt, commsTo);
		}
		
		CommunicationStatistics stats;
		if (commsTo.containsKey(recvInt)) {
			stats = commsTo.get(recvInt);
		} else {
			stats = new CommunicationStatistics ();		
			commsTo.put(recvInt, stats);
		}
		
		// The size is multiplied by eight before it is added, so a record of size 4 adds 32 to
		// that partner's byte total and one to its transmission count.
		stats.addTransmission(rec.getSize()*8, (recvInt).intValue());
		
		// Only the first record for each owner is stored, so later records to other partners leave
		// the entry unchanged.
		if (!firstCommunication.containsKey(ownerInt)) {
			firstCommunication.put(ownerInt, recvInt);
		}
	}
	
	
	/**
	 * Returns the table itself rather than a copy, so changes the caller makes affect this object.
	 */
	public Hashtable<Integer, Integer> getFirstCommunicationTable () {
		return firstCommunication;
	}
	
	
	public Hashtable<Integer, CommunicationStatistics> getCommunicationsOf(int pe) {
		return communicatesTo.get(new Integer(pe));
	}
	
	
	/**
	 * Counts owners that have at least one record, not every processor in the trace.
	 */
	public int countProcessors () {
		return communicatesTo.size();
	}
}
