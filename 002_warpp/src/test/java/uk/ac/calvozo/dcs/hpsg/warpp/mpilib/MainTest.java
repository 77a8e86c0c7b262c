/*
 * Rewrites a C and a Fortran sample in place with the mpilib program and reads them back. Listed
 * MPI calls must become warpp_ wrapper calls, with trailing double underscores in C, while
 * MPI_Comm_rank and MPI_INT stay unchanged.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.mpilib;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rewritesCAndFortranInPlace() throws Exception {
        String c = Samples.copy(tmp.getRoot(), "mpilib/ring.c");
        String f = Samples.copy(tmp.getRoot(), "mpilib/ring.f90");
        // Both paths go to one run, and each file is checked where it lies rather than in a
        // separate output.
        Main.main(new String[] {c, f});
        String cs = Samples.read(c);
        for (String s : new String[] {"warpp_mpi_init__(&argc", "warpp_mpi_send__(&token", "warpp_mpi_recv__(&token",
                                      "warpp_mpi_allreduce__(", "warpp_mpi_finalize__()", "MPI_Comm_rank(", "MPI_INT"})
            assertTrue(s, cs.contains(s));
        String fs = Samples.read(f);
        assertTrue(fs, fs.contains("call warpp_mpi_init(ierr)") && fs.contains("call warpp_mpi_bcast(token")
                       && fs.contains("call warpp_mpi_finalize(ierr)") && fs.contains("call MPI_Comm_rank("));
    }
}
