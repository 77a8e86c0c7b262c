package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.Options;

public class ModelGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String out;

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
}
