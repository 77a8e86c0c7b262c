package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String run(String model, String cache) throws Exception {
        String m = Samples.copy(tmp.getRoot(), "callgraph/" + model);
        return Samples.out(() -> Main.main(new String[] {"-m", m, "-c", cache})).replaceAll(" +", " ");
    }

    @Test
    public void simulatesCallGraph() throws Exception {
        String out = run("callgraph-model.xml", "off");
        assertTrue(out.contains("Predicted Compute Time: 3.125"));
        for (String row : new String[] {" main 1.0000 0.0000 1.0000 1\n", " A 0.5000 0.0000 1.0000 2\n",
                                        " B 0.2500 0.0000 0.2500 1\n", " C 0.1250 0.0000 0.8750 7\n"})
            assertTrue(row, out.contains(row));
    }

    /** With the cache on, a function that was re-entered recursively caches its whole first visit. */
    @Test
    public void cachedMutualRecursion() throws Exception {
        assertTrue(run("mutual-recursion.xml", "on").contains("Predicted Compute Time: 6.0\n"));
    }
}
