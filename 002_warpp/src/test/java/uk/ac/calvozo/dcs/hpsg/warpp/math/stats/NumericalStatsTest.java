/*
 * Feeds a resource file to NumericalStats through System.in and checks the printed counts of bad
 * and total lines. It also checks the sum, count, mean, variance and standard deviation of the
 * values.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.stats;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class NumericalStatsTest {

    @Test
    public void countsAndMoments() throws Exception {
        InputStream in = System.in;
        System.setIn(getClass().getResourceAsStream("/stats/stats.in"));
        try {
            String out = Samples.out(() -> NumericalStats.main(new String[0]));
            assertTrue(out, out.startsWith("Err-Lines: 2\nTot-Lines: 10\n")
                            && out.contains("Sum:       40.0\nCount:     8\nMean:      5.0\nVar:       4.0\nStdDev:    2.0\n"));
        } finally {
            // System.in is put back even if the assertion fails, so later tests do not read the
            // resource.
            System.setIn(in);
        }
    }
}
