/*
 * Rewrites source files in place: each path from the command line is checked, run line by line
 * through the overwriter registered for its file extension into a temporary file, and the result
 * is copied back over the original. Options.parse must run first, because it fills the file list;
 * the extension map also comes from Options. A missing path, a directory, or a file without read
 * and write permission is reported and skipped. An unknown extension ends the process with status
 * -4, and any exception during processing ends it with status -2.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.mpilib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter.SourceCodeOverwriter;

public class Main
{
    public static void main(String[] args)
    {
        //Parse command line options...
        Options.parse(args);

        //Deal with each source code file in turn and call the relevant overwriter
        String[] files = Options.getFilesToProcess();
        HashMap<String, SourceCodeOverwriter> overwriters = Options.getOverwriters();

        for (int i = 0; i < files.length; i++)
        {
            File checkFile = new File(files[i]);
            if (!checkFile.exists() || checkFile.isDirectory())
            {
                System.err.println("File " + checkFile.getAbsolutePath() + " cannot be read.");
            }
            else
            {
                if (!checkFile.canRead() || !checkFile.canWrite())
                {
                    System.err.println("File permissions mean read and write is not possible [" + checkFile.getAbsolutePath());
                }
                else //We can now read and write.
                {
                    try
                    {
                        BufferedReader reader = new BufferedReader(new FileReader(checkFile));
                        File output = File.createTempFile("warpp_mpi_overwriter", ".tmp");
                        BufferedWriter writer = new BufferedWriter(new FileWriter(output));

                        //Find the file extension so that we can decide which overwriter is appropriate.
                        String extension = getExtension(checkFile);
                        // Extension lookup is case-sensitive, so f and F each need their own map
                        // entry, as Options registers them.
                        if (overwriters.containsKey(extension))
                        {
                            overwriters.get(extension).overwrite(reader, writer);
                        }
                        else
                        {
                            System.err.println("Unable to process: " + checkFile.getAbsolutePath() + " extension [" + extension + "] is not a register overwriter file type.");
                            System.exit(-4);
                        }

                        //Close files before copy...
                        reader.close();
                        // Closing the writer flushes its buffer to the temporary file; copying
                        // before this could leave the original with truncated content.
                        writer.close();

                        //Copy over the file and close streams.
                        copy(output, checkFile);
                        output.delete();
                    }
                    catch (Exception e)
                    {
                        System.err.println("Error processing: " + checkFile.getAbsolutePath());
                        e.printStackTrace();
                        System.exit(-2);
                    }
                }
            }
        }
    }

    private static void copy(File input, File dest) throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(input));
        BufferedWriter writer = new BufferedWriter(new FileWriter(dest));

        // Each line is written back followed by the platform line separator from newLine.
        String tempLine = reader.readLine();
        while (tempLine != null)
        {
            writer.write(tempLine);
            writer.newLine();
            tempLine = reader.readLine();
        }
        reader.close();
        writer.close();
    }

    private static String getExtension(File checkFile)
    {
        String extension = checkFile.getAbsolutePath();

        if(extension.lastIndexOf(File.separatorChar) == -1)
        {
            extension = "";
        }
        else
        {
            // Keeps the text from the last separator onward, so a dot in a directory name is not
            // taken as the extension: /src/v1.2/Makefile gives /Makefile and then an empty
            // extension.
            extension = extension.substring(extension.lastIndexOf(File.separatorChar));

            if (extension.length() == 0 || extension.lastIndexOf(".") == -1)
            {
                extension = "";
            }
            else
            {
                // For /src/foo.f90 this leaves .f90 and then f90; a name ending in a dot leaves
                // just . and yields an empty string.
                extension = extension.substring(extension.lastIndexOf("."));
                if (extension.length() > 1)
                {
                    extension = extension.substring(1);
                }
                else
                {
                    extension = "";
                }
            }
        }
        return extension;
    }
}
