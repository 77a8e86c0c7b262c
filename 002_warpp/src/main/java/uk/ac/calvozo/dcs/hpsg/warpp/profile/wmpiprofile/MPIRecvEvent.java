/*
 * Holds one profiled receive, fixed at construction: the message size and the sender, with
 * getEventType always returning MPI_RECV.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.wmpiprofile;

public class MPIRecvEvent implements MPIEvent {

	private int size;
	private int sender;
	
	public MPIRecvEvent(int fSize, int fSender){
		size = fSize;
		sender = fSender;
	}
	
	public int getSize(){
		return size;
	}
	
	public int getSender(){
		return sender;
	}
	
	public MPIEventType getEventType(){
		return MPIEventType.MPI_RECV;
	}
	
}
