/*
 * Tests that jdcfp's Main joins two data files into comma-separated rows keyed by the first
 * column. A key with no value in the second file, like 8, ends with an empty field after the
 * separator.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.util.filetools.jdcfp;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void joinsColumnsOfFiles() throws Exception {
        String a = Samples.copy(tmp.getRoot(), "jdcfp/run_a.dat");
        String b = Samples.copy(tmp.getRoot(), "jdcfp/run_b.dat");
        String out = Samples.out(() -> Main.main(new String[] {"-X", "#", "-fc", "0", "-c", "1", "-os", ",", a, b}));
        assertEquals("1,10.0,11.0\n2,5.2,5.9\n4,2.9,3.1\n8,1.7,\n", out);
    }
}
