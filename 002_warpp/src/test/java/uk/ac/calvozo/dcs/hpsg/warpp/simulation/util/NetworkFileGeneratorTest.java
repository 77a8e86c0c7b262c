/*
 * Tests the two network file generators. Each is run with a processor count, a grouping (plus a
 * core count for the multi-core one), an output path and latency and bandwidth values. The output
 * is compared with sample files, rank coverage is checked when npes is not a multiple of the
 * grouping, and a short argument list must print the usage and write no file.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class NetworkFileGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The values come in latency and bandwidth pairs; the per-pair generator takes the first 8 and
     * the multi-core one all 16.
     */
    private static final String[] VALUES = {"5.0E-6", "1.0E-9", "6.0E-6", "1.1E-9", "8.0E-6", "1.25E-9", "1.2E-5", "1.4E-9",
                                            "1.0E-6", "2.5E-10", "1.5E-6", "2.9E-10", "2.0E-6", "3.3E-10", "3.0E-6", "4.0E-10"};

    private String[] args(int values, String... head) {
        // copyOf pads the array with nulls, which arraycopy then overwrites; for example args(8,
        // "4", "2", f) gives 3 + 8 = 11 arguments.
        String[] a = Arrays.copyOf(head, head.length + values);
        System.arraycopy(VALUES, 0, a, head.length, values);
        return a;
    }

    private String expected(String name) throws Exception {
        // The sample goes into its own new folder, so it cannot clash with the file the generator
        // wrote in the root.
        return Samples.read(Samples.copy(tmp.newFolder(), "network-generator/" + name));
    }

    @Test
    public void writesPerPairFile() throws Exception {
        String f = new File(tmp.getRoot(), "net_simple.txt").getPath();
        Samples.out(() -> NetworkFileGenerator.main(args(8, "4", "2", f)));
        assertEquals(expected("net_simple.txt"), Samples.read(f));
    }

    @Test
    public void writesMultiCoreFile() throws Exception {
        String f = new File(tmp.getRoot(), "net_multicore.txt").getPath();
        Samples.out(() -> MultiCoreNetworkFileGenerator.main(args(16, "8", "4", "2", f)));
        assertEquals(expected("net_multicore.txt"), Samples.read(f));
    }

    /** Ranks stop below npes when npes is not a multiple of the grouping. */
    @Test
    public void noRanksBeyondNpes() throws Exception {
        String f = new File(tmp.getRoot(), "net3.txt").getPath();
        Samples.out(() -> NetworkFileGenerator.main(args(8, "3", "2", f)));
        // The regex keeps only the leading " rank,rank," of each line and deletes the rest,
        // newline included. With npes 3 and grouping 2 the result is five pairs, and none of them
        // uses rank 3.
        assertEquals(" 0,0, 0,1, 1,0, 1,1, 2,2,", Samples.read(f).replaceAll("(?m)^( \\d+,\\d+,).*$\\n", "$1"));
    }

    /** One argument short prints the usage with the real argument list. */
    @Test
    public void usageOnMissingArgument() throws Exception {
        String f = new File(tmp.getRoot(), "x.txt").getPath();
        // 7 values are one fewer than the 8 the per-pair run above needs, and 15 below are one
        // fewer than 16.
        String e = Samples.err(() -> NetworkFileGenerator.main(args(7, "4", "2", f)));
        assertTrue(e, e.contains("NetworkFileGenerator npes grouping file latency bw"));
        e = Samples.err(() -> MultiCoreNetworkFileGenerator.main(args(15, "8", "4", "2", f)));
        assertTrue(e, e.contains("MultiCoreNetworkFileGenerator npes grouping cores file"));
        // Failing on a short argument list must not create the output file.
        assertTrue(!new File(f).exists());
    }
}
