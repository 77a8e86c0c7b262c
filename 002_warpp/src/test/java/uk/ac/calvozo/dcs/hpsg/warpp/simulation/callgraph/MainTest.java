/*
 * Tests of the call-graph simulator, driven two ways: through its command-line Main on sample
 * models copied into a temporary folder, and through the simple walker on a graph built in code.
 * Both helpers capture the printed output and collapse runs of spaces, so the expected report rows
 * can be written with single spaces. The cache tests compare a run with the cache off against one
 * with it on. simpleWalk sets the cache mode with Options.parse before it builds and walks the
 * graph.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Comparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.AverageTimePerCallTag;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.util.CallGraphFunctionTimeComparator;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.simple.SimpleCallGraphSimulationWalker;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String run(String model, String cache) throws Exception {
        String m = Samples.copy(tmp.getRoot(), "callgraph/" + model);
        // Collapsing runs of spaces removes the column padding, so the assertions do not depend on
        // the report's column widths.
        return Samples.out(() -> Main.main(new String[] {"-m", m, "-c", cache})).replaceAll(" +", " ");
    }

    @Test
    public void simulatesCallGraph() throws Exception {
        String out = run("callgraph-model.xml", "off");
        assertTrue(out.contains("Predicted Compute Time: 3.125"));
        // Each row starts with a space and ends with a newline, so a short name such as A can only
        // match a whole row.
        for (String row : new String[] {" main 1.0000 0.0000 1.0000 1\n", " A 0.5000 0.0000 1.0000 2\n",
                                        " B 0.2500 0.0000 0.2500 1\n", " C 0.1250 0.0000 0.8750 7\n"})
            assertTrue(row, out.contains(row));
    }

    /** With the cache on, a function that was re-entered recursively caches its whole first visit. */
    @Test
    public void cachedMutualRecursion() throws Exception {
        assertTrue(run("mutual-recursion.xml", "on").contains("Predicted Compute Time: 6.0\n"));
    }

    /** Report of the simple walker on main->A x2, main->C, main->E; A->B; B->D, B->A x3 (cycle); C->A; E->C. */
    private String simpleWalk(String cache) throws Exception {
        Options.parse(new String[] {"-c", cache});
        CallGraph cg = new CallGraph();
        // Each entry is a function name and its average time per call, separated by one space.
        for (String f : new String[] {"main 1.0", "A 0.5", "B 0.25", "C 0.125", "D 2.0", "E 4.0"}) {
            CallGraphFunction func = new CallGraphFunction(f.split(" ")[0]);
            func.addTag(new AverageTimePerCallTag(Double.parseDouble(f.split(" ")[1])));
            cg.addFunction(func);
        }
        for (String e : new String[] {"main A 2", "main C 1", "main E 1", "A B 1", "B D 1", "B A 3", "C A 1", "E C 1"}) {
            String[] p = e.split(" ");
            // Every edge is recorded on both ends, outbound on the caller and inbound on the
            // callee, with the same call count.
            CallGraphFunction from = cg.getFunctionByName(p[0]), to = cg.getFunctionByName(p[1]);
            from.addOutboundEdge(from, to, Integer.parseInt(p[2]));
            to.addInboundEdge(from, to, Integer.parseInt(p[2]));
        }
        String out = Samples.out(() -> new SimpleCallGraphSimulationWalker().walkCallGraph(cg));
        // Everything printed before the report header is dropped; if the header is missing,
        // indexOf gives -1 and substring throws.
        return out.substring(out.indexOf("--> Simulation Report")).replaceAll(" +", " ");
    }

    /** Functions reached again are replayed from the cache with the same calls and times as a walk without it. */
    @Test
    public void simpleWalkerCacheMatchesUncached() throws Exception {
        String off = simpleWalk("off");
        // The expected totals are calls times time per call: 3 × 0.5 = 1.5 for A and 3 × 2.0 = 6.0
        // for D.
        assertTrue(off, off.contains(" A 3 0.500 1.50000 ") && off.contains(" D 3 2.000 6.00000 "));
        // With the cache on, the whole report must match the uncached one exactly, not only the
        // two checked rows.
        assertEquals(off, simpleWalk("on"));
    }

    @Test
    public void timeComparatorOrdersFunctionsWithoutTime() {
        // Function b has no AverageTimePerCallTag, so it has no time for the comparator to read.
        CallGraphFunction timed = new CallGraphFunction("a"), untimed = new CallGraphFunction("b");
        timed.addTag(new AverageTimePerCallTag(1.0));
        Comparator<CallGraphFunction> c = new CallGraphFunctionTimeComparator();
        // The comparator ranks a function without a time below one with a time, and equal to
        // itself.
        assertEquals(1, c.compare(timed, untimed));
        assertEquals(-1, c.compare(untimed, timed));
        assertEquals(0, c.compare(untimed, untimed));
    }
}
