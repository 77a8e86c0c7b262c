package uk.ac.calvozo.dcs.hpsg.warpp.profilereader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

public class MainTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static String dot;
    private static String xml;

    @BeforeClass
    public static void run() throws Exception {
        File d = tmp.getRoot();
        String in = Samples.copy(d, "profilereader/gprof-brief.txt");
        String g = new File(d, "callgraph.dot").getPath();
        String x = new File(d, "callgraph.xml").getPath();
        Samples.err(() -> Samples.out(() -> Main.main(new String[] {"-i", in, "-g", g, "-x", x})));
        dot = Samples.read(g);
        xml = Samples.read(x).replaceAll("\\s+", " ");
    }

    @Test
    public void gprofToDotAndXml() {
        assertTrue(dot.startsWith("digraph CallGraph {"));
        for (String e : new String[] {"\"main\" -> \"solve\";", "\"solve\" -> \"leaf\";", "\"solve\" -> \"work\";", "\"leaf\" -> \"work\";"})
            assertTrue(e, dot.contains(e));
        assertTrue(xml.contains("<edge target=\"leaf\" type=\"outbound\"> <taglist> <tag type=\"uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallCountPerVisitTag\"> <field type=\"count\" value=\"4\"/>"));
        assertTrue(xml.contains("<function name=\"work\"> <taglist> <tag type=\"uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.AverageTimePerCallTag\"> <field type=\"averagetime\" value=\"0.008571428571428572\"/>"));
    }

    /** An inbound edge names the caller, not the function itself. */
    @Test
    public void inboundEdgeNamesCaller() {
        assertTrue(xml.contains("<edge target=\"main\" type=\"inbound\">"));
        assertFalse(xml.contains("<edge target=\"work\" type=\"inbound\">"));
    }
}
