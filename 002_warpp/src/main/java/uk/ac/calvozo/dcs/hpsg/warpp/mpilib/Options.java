/*
 * Holds shared static state for a rewriter run: the list of files to process, set by parse, and
 * the map from file extension to overwriter, filled once when the class loads. Main reads both
 * through the getters after calling parse.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.mpilib;

import java.util.ArrayList;
import java.util.HashMap;

import uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter.CSourceOverwriter;
import uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter.FortranSourceOverwriter;
import uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter.SourceCodeOverwriter;

public class Options
{
    private static String[] files = new String[0];
    private static HashMap<String, SourceCodeOverwriter> overwriters = new HashMap<String, SourceCodeOverwriter>();

    static
    {
        overwriters.put("c", new CSourceOverwriter());
        // One Fortran instance serves all four Fortran extensions.
        FortranSourceOverwriter fsrc = new FortranSourceOverwriter();
        overwriters.put("f", fsrc);
        overwriters.put("F", fsrc);
        overwriters.put("f90", fsrc);
        overwriters.put("F90", fsrc);
    }

    public static HashMap<String, SourceCodeOverwriter> getOverwriters()
    {
        return overwriters;
    }

    public static String[] getFilesToProcess()
    {
        return files;
    }

    /**
     * Parse command line options and decide what to do...
     * @param args The mpilib overwriter command line options.
     */
    public static void parse(String[] args)
    {
        ArrayList<String> parseFiles = new ArrayList<String>();
        for (int i = 0; i < args.length; i++)
        {
            // Every argument other than -h is taken as a file path, and the comparison ignores
            // case, so -H is dropped too; each call replaces the previous list.
            if (!args[i].equalsIgnoreCase("-h"))
            {
                parseFiles.add(args[i]);
            }
        }

        files = new String[parseFiles.size()];
        for (int i = 0; i < files.length; i++)
        {
            files[i] = parseFiles.get(i);
        }
    }
}
