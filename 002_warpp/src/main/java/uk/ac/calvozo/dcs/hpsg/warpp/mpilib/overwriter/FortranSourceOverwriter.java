package uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Main selects an overwriter through the keys registered in Options, not through this list, so the
 * two must agree.
 */
public class FortranSourceOverwriter implements SourceCodeOverwriter
{

    public String[] getFileExtensions() {
        String[] exts = new String[4];
        exts[0] = "f90";
        exts[1] = "f";
        exts[2] = "F";
        exts[3] = "F90";
        return exts;
    }

    /**
     * Read in the source line by line. For each line walk through all keywords and overwrite them.
     * @param sourcecode
     * @param tempfile
     * @throws OverwriterException
     * @throws IOException
     */
    public void overwrite(BufferedReader sourcecode, BufferedWriter tempfile) throws OverwriterException, IOException
    {
        // Works one line at a time, like the C overwriter, and leaves both streams open for the
        // caller.
        String tempLine = sourcecode.readLine();
        while (tempLine != null)
        {
            tempLine = OverwriterUtilities.overwrite(tempLine, OverwriterType.FORTRAN_LANGUAGE);
            tempfile.write(tempLine);
            tempfile.newLine();
            tempLine = sourcecode.readLine();
        }
    }
}
