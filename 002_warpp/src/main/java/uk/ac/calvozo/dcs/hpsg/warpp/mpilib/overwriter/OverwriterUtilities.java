/*
 * Rewrites one line of source at a time, replacing calls to certain MPI routines with warpp_mpi_
 * names; the C and Fortran overwriters call it for every line they read. Text that matches no
 * pattern passes through unchanged.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter;

public class OverwriterUtilities
{
    public static String overwrite(String line, OverwriterType type)
    {
        String tempLine = line;
        if (type.equals(OverwriterType.FORTRAN_LANGUAGE))
        {
            // Each bracket class lists a routine letter in both cases, so the Fortran patterns
            // match MPI_SEND, mpi_send or Mpi_Send alike; this prefix is joined to each
            // routine-name pattern below.
            String mpi_regex = "[\"M\",\"m\"][\"P\",\"p\"][\"I\",\"i\"]\\_";

            // Fortran replacements are lower case with no trailing underscores: call MPI_SEND(buf,
            // ...) becomes call warpp_mpi_send(buf, ...).
            tempLine = tempLine.replaceAll(mpi_regex + "[\"I\",\"i\"][\"N\",\"n\"][\"I\",\"i\"][\"T\",\"t\"]", "warpp_mpi_init");
            tempLine = tempLine.replaceAll(mpi_regex + "[\"F\",\"f\"][\"I\",\"i\"][\"N\",\"n\"][\"A\",\"a\"][\"L\",\"l\"][\"I\",\"i\"][\"Z\",\"z\"][\"E\",\"e\"]", "warpp_mpi_finalize");
            tempLine = tempLine.replaceAll(mpi_regex + "[\"R\",\"r\"][\"E\",\"e\"][\"C\",\"c\"][\"V\",\"v\"]", "warpp_mpi_recv");
            tempLine = tempLine.replaceAll(mpi_regex + "[\"S\",\"s\"][\"E\",\"e\"][\"N\",\"n\"][\"D\",\"d\"]", "warpp_mpi_send");
            tempLine = tempLine.replaceAll(mpi_regex + "[\"I\",\"i\"][\"S\",\"s\"][\"E\",\"e\"][\"N\",\"n\"][\"D\",\"d\"]", "warpp_mpi_isend");
            tempLine = tempLine.replaceAll(mpi_regex + "[\"I\",\"i\"][\"R\",\"r\"][\"E\",\"e\"][\"C\",\"c\"][\"V\",\"v\"]", "warpp_mpi_irecv");
            tempLine = tempLine.replaceAll(mpi_regex + "[\"B\",\"b\"][\"C\",\"c\"][\"A\",\"a\"][\"S\",\"s\"][\"T\",\"t\"]", "warpp_mpi_bcast");
            tempLine = tempLine.replaceAll(mpi_regex + "[\"A\",\"a\"][\"L\",\"l\"][\"L\",\"l\"][\"R\",\"r\"][\"E\",\"e\"][\"D\",\"d\"][\"U\",\"u\"][\"C\",\"c\"][\"E\",\"e\"]", "warpp_mpi_allreduce");
            tempLine = tempLine.replaceAll(mpi_regex + "[\"R\",\"r\"][\"E\",\"e\"][\"D\",\"d\"][\"U\",\"u\"][\"C\",\"c\"][\"E\",\"e\"]", "warpp_mpi_reduce");
        }
        else if (type.equals(OverwriterType.C_LANGUAGE))
        {
            // C patterns are case-sensitive plain text, and their replacements end in two
            // underscores: MPI_Send(&x, ...) becomes warpp_mpi_send__(&x, ...).
            tempLine = tempLine.replaceAll("MPI_Init", "warpp_mpi_init__");
            tempLine = tempLine.replaceAll("MPI_Finalize", "warpp_mpi_finalize__");
            tempLine = tempLine.replaceAll("MPI_Send", "warpp_mpi_send__");
            tempLine = tempLine.replaceAll("MPI_Recv", "warpp_mpi_recv__");
            tempLine = tempLine.replaceAll("MPI_Isend", "warpp_mpi_isend__");
            tempLine = tempLine.replaceAll("MPI_Irecv", "warpp_mpi_irecv__");
            tempLine = tempLine.replaceAll("MPI_Allreduce", "warpp_mpi_allreduce__");
            // MPI_Reduce does not occur inside MPI_Allreduce, so these two replacements can run in
            // either order.
            tempLine = tempLine.replaceAll("MPI_Reduce", "warpp_mpi_reduce__");
            tempLine = tempLine.replaceAll("MPI_Bcast", "warpp_mpi_bcast__");
            //The "v" variants must be replaced before their shorter prefixes.
            tempLine = tempLine.replaceAll("MPI_Scatterv", "warpp_mpi_scatterv__");
            tempLine = tempLine.replaceAll("MPI_Gatherv", "warpp_mpi_gatherv__");
            tempLine = tempLine.replaceAll("MPI_Scatter", "warpp_mpi_scatter__");
            tempLine = tempLine.replaceAll("MPI_Gather", "warpp_mpi_gather__");

        }
        return tempLine;
    }
}
