/*
 * Lists the MPI operation kinds that an MPIEvent can report from getEventType.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.wmpiprofile;

public enum MPIEventType {
	MPI_SEND, MPI_RECV, MPI_REDUCE, MPI_ALLREDUCE, MPI_BCAST, MPI_INIT, MPI_FINALIZE, MPI_SCATTER, MPI_GATHER, MPI_SCATTERV, MPI_GATHERV, MPI_ISEND, MPI_IRECV;
}
