package uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Handles C files by passing each line through the C replacement rules.
 */
public class CSourceOverwriter implements SourceCodeOverwriter
{
    public String[] getFileExtensions() 
    {
        String[] c_files = new String[1];
        c_files[0] = "c";
        return c_files;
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
        // Names are matched within a single line only. The streams are left open, and the caller
        // closes them.
        String tempLine = sourcecode.readLine();
        while (tempLine != null)
        {
            tempLine = OverwriterUtilities.overwrite(tempLine, OverwriterType.C_LANGUAGE);
            tempfile.write(tempLine);
            tempfile.newLine();
            tempLine = sourcecode.readLine();
        }
    }
}
