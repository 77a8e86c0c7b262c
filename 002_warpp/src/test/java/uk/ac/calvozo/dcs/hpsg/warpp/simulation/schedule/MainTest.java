/*
 * Runs the scheduler's Main for 4 processing elements on a sample cache file. It checks the
 * printed root PE and each PE's list of communication partners.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mapsCommunicationPartners() throws Exception {
        String cache = Samples.copy(tmp.getRoot(), "scheduler/cache4.out");
        String out = Samples.out(() -> Main.main(new String[] {"-np", "4", "-cache", cache}));
        // The lists are compared in printed order; PE[3] -> [2, 0] shows that partners are not
        // sorted.
        assertTrue(out, out.contains("Root PE = 0\nPE[0] -> [1, 2, 3]\nPE[1] -> [0]\nPE[2] -> [0, 3]\nPE[3] -> [2, 0]\n"));
    }
}
