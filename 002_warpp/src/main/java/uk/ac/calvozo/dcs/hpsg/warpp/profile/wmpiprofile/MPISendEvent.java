/*
 * Holds one profiled send, fixed at construction: the message size and the destination, with
 * getEventType always returning MPI_SEND.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.wmpiprofile;

public class MPISendEvent implements MPIEvent {

	private int size;
	private int dest;
	
	public MPISendEvent(int fSize, int fDest){
		size = fSize;
		dest = fDest;
	}
	
	public int getSize(){
		return size;
	}
	
	public int getDest(){
		return dest;
	}
	
	public MPIEventType getEventType(){
		return MPIEventType.MPI_SEND;
	}
	
}
