package uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Simple interface for standard source code overwriters for HPSG WARPP register star tool.
 */
public interface SourceCodeOverwriter
{
    /**
     * Method which returns the list of possible file extensions that should be checked
     * with this overwriter.
     * @return list of valid file extensions for overwriting.
     */
    public String[] getFileExtensions();

    /**
     * Overwrite the given source code with HPSG register MPI.
     * @param sourcecode input source code
     * @param tempfile output location
     */
    public void overwrite(BufferedReader sourcecode, BufferedWriter tempfile) throws OverwriterException, IOException;
}
