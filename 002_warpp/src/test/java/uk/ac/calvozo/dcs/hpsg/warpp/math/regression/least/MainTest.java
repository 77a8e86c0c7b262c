/*
 * Runs the least-squares program on a copied data file with -l 1000 and -u 5000 and checks the end
 * of its output: the number of points it reports using, the fitted line, and the slope and
 * intercept again as comma-separated values.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.regression.least;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fitsLineWithinBounds() throws Exception {
        String data = Samples.copy(tmp.getRoot(), "regression/sizes.dat");
        String out = Samples.out(() -> Main.main(new String[] {data, "-l", "1000", "-u", "5000"}));
        assertTrue(out, out.endsWith("Calculating Over: 3 points\ny = 0.0019949776785714284x + 1.4000000000000004\n"
                                     + "0.0019949776785714284,1.4000000000000004\n"));
    }
}
