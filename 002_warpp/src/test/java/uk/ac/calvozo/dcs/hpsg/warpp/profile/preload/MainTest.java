/*
 * Runs the preload Main once on a copied cache and profile with -Lr, -Ls, -m and -g and checks
 * three results. These are the printed statistic rows and callee summary, the globals file of
 * per-function values, and the generated model with its loops and per-rank globals.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Options are static, so this is the only run of Main in the test set. */
    @Test
    public void statisticsParentsAndModel() throws Exception {
        File d = tmp.getRoot();
        String cache = Samples.copy(d, "preload/preload.cache");
        String prof = Samples.copy(d, "preload/preload.prof");
        String model = new File(d, "model.warpp").getPath();
        String globals = new File(d, "model-globals.txt").getPath();
        String out = Samples.out(() -> Main.main(new String[] {"-c", cache, "-p", prof, "-Lr", "-Ls", "-m", model, "-g", globals}));
        // The rows give inclusive, child and own time, then the call count. For main, 0.0065 minus
        // 0.0053 is 0.0012. The percentages 9.09 and 18.18 are 1 and 2 of the 11 processed exits.
        for (String s : new String[] {"0.006500000         0.005300000         0.001200000         1   9.09 main",
                                      "0.001100000         0.000600000         0.000500000         2  18.18 exchange",
                                      "0.006500000                  (All)", "Processed Function Exits:   11 (Entry/Exit Diff: 0)",
                                      " exchange [Total Count=2]\n  -> MPI_Send [Count=3, Avr: 1.5]\n"})
            assertTrue(s, out.contains(s));
        String g = Samples.read(globals);
        // Each _warpp_bt value is own time per call: main has 0.0012 over 1 call, and exchange has
        // 0.0005 over 2 calls, giving 2.5E-4.
        assertTrue(g, g.contains("main_warpp_bt = 0.0012;\n") && g.contains("exchange_warpp_bt = 2.5E-4;\n"));
        // Whitespace is collapsed to single spaces so the checks do not depend on how the model is
        // indented.
        String m = Samples.read(model).replaceAll("\\s+", " ");
        assertTrue(m, m.contains("if(get_global(warpp_func_name) < 4) {"));
        assertTrue(m, m.contains("compute(main_warpp_bt); setup(); for(j = 0; j < 2; j = j + 1) { kernel(); } exchange(); "
                                 + "for(j = 0; j < 2; j = j + 1) { kernel(); } exchange(); } }"));
        assertTrue(m, m.contains("set_global(\"kernel_warpp_fcc_\" + rank, 0);"));
    }
}
