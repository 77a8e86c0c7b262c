package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.Options;

public class ModelGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String out;

    /** Options are static and have no reset, so -E ccagg is switched off again for the later tests (MainTest). */
    @AfterClass
    public static void aggressiveAggregationOff() throws Exception {
        Field f = Options.class.getDeclaredField("applyAggressiveCallCountAggregation");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    /** Generates the model of a function f whose calls made the callees listed in each plan. */
    private String generate(CalleeCollapseStrategy strategy, String... plans) throws Exception {
        WARPPSimulationModel model = new WARPPSimulationModel();
        WARPPSimulationFunction f = new WARPPSimulationFunction("f");
        model.addFunction(f);
        for (String plan : plans) {
            f.incrementCallCount();
            for (String callee : plan.split(" "))
                f.addCallee(new CalleeDefinition(callee, 1));
            f.markThisCallComplete();
        }
        String file = new File(tmp.getRoot(), "model.warpp").getPath();
        out = Samples.out(() -> ModelGenerator.generateSimulationModel(file, model, new HashSet<String>(), strategy));
        return Samples.read(file).replaceAll("\\s+", " ");
    }

    /** The averaged plan raises every common callee, the last one included. */
    @Test
    public void averagedPlanRaisesLastCallee() throws Exception {
        String m = generate(CalleeCollapseStrategy.USE_AVERAGED_CALL_PLAN, "g h", "g g h h h");
        assertTrue(m, m.contains("for(j = 0; j < 2; j = j + 1) { g(); } for(j = 0; j < 3; j = j + 1) { h(); }"));
    }

    /** Equal plans are counted together, so the plan seen twice is the most common. */
    @Test
    public void mostCommonPlanCountsEqualPlans() throws Exception {
        String m = generate(CalleeCollapseStrategy.USE_MOST_COMMON_CALL_PLAN, "g g", "h", "g g");
        assertTrue(out, out.contains("'most common' [Count=2]"));
        assertTrue(m, m.contains("for(j = 0; j < 2; j = j + 1) { g(); } } }"));
    }

    /** An aggregated group counted N times becomes a loop that runs N times. */
    @Test
    public void aggregatedLoopRunsCountTimes() throws Exception {
        Options.parse(new String[] {"-E", "ccagg"});
        String m = generate(CalleeCollapseStrategy.USE_FIRST_CALL_PLAN, "g h g h g h");
        assertTrue(m, m.contains("for(i=0; i < 2; i = i + 1){ g(); h(); } g(); h();"));
    }

    /** The accumulated plan keeps each callee's highest count over all plans, the first plan included. */
    @Test
    public void accumulatedPlanMergesFirstPlan() {
        List<CalleeDefinition> first = Arrays.asList(new CalleeDefinition("g", 2));
        List<CalleeDefinition> second = Arrays.asList(new CalleeDefinition("g", 1), new CalleeDefinition("h", 1));
        AggregatedCalleeDefinition a = new AggregatedCalleeDefinition();
        a.addCalleeDefinitionList(ModelGenerator.collapseToSingleCalleeList("f", Arrays.asList(first, second), CalleeCollapseStrategy.USE_ACCUMULATED_PLAN));
        assertEquals("g[2] h[1] ", a.toString());
        a = new AggregatedCalleeDefinition();
        a.addCalleeDefinitionList(ModelGenerator.collapseToSingleCalleeList("f", Arrays.asList(first), CalleeCollapseStrategy.USE_ACCUMULATED_PLAN));
        assertEquals("g[2] ", a.toString());
    }

    /** Aggressive aggregation keeps every call: neighbours the first pass repeated are not folded into a pair. */
    @Test
    public void aggressiveAggregationKeepsRepeatedGroups() throws Exception {
        Options.parse(new String[] {"-E", "ccagg"});
        String calls = "";
        for (AggregatedCalleeDefinition g : ModelGenerator.aggregateCalls(Arrays.asList(new CalleeDefinition("a", 1),
                new CalleeDefinition("a", 1), new CalleeDefinition("b", 1), new CalleeDefinition("a", 1),
                new CalleeDefinition("b", 1), new CalleeDefinition("c", 1))))
            for (int i = 0; i < g.getCount(); i++)
                calls += g;
        assertEquals("a[1] a[1] b[1] a[1] b[1] c[1] ", calls);
    }
}
