package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

import java.util.HashSet;
import java.util.Set;

/**
 * Class MPIFunctionList - this is the list of MPI Functions that the Model
 *  Generation code will use to determine if a function is an MPI function or
 *  not.
 */
public class MPIFunctionList
{
    /**
     * data structure and static initialization code to hold the list of MPI
     * function names
     */
    private static Set<String> mpiFunctions;
    static {
        // Names must be stored in upper case, because isMPIFunction upper-cases its input before
        // the lookup and would never match a lower-case entry.
        mpiFunctions = new HashSet<String>();

        /* put the mpi functions in here */
        mpiFunctions.add("MPI_INIT");
        mpiFunctions.add("MPI_SEND");
        mpiFunctions.add("MPI_RECV");
        mpiFunctions.add("MPI_REDUCE");
        mpiFunctions.add("MPI_ALLREDUCE");
        mpiFunctions.add("MPI_BCAST");
        mpiFunctions.add("MPI_SCATTER");
        mpiFunctions.add("MPI_GATHER");
        mpiFunctions.add("MPI_FINALIZE");
    }

    /**
     * isMPIFunction - Method that will look up the functions name in a set
     *  of names of MPI calls (stored as upperCase within this class) and return
     *  true if the function is an MPI function (the name may be in any case).
     */
    public static boolean isMPIFunction(String name) {
        // A null name throws NullPointerException here.
        return mpiFunctions.contains(name.toUpperCase());
    }
}
