/*
 * Runs the gprof reader once for the class on a short sample, writing a dot graph and an XML call
 * graph. The tests then check edges and tags in both files and how inbound edges are named. A
 * separate run checks that a name with an ampersand is escaped, and the last test checks compareTo
 * on two definition types.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CalleeDefinition;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.FunctionDefinition;

public class MainTest {

    /**
     * The folder and the output strings are static because run executes once in a static
     * BeforeClass method and every test reads its results. An instance Rule folder would not exist
     * there.
     */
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
        // Both console streams are captured only to keep the reader's output out of the test log.
        // An exception from Main still propagates and fails the whole class.
        Samples.err(() -> Samples.out(() -> Main.main(new String[] {"-i", in, "-g", g, "-x", x})));
        dot = Samples.read(g);
        // Whitespace is collapsed so the contains checks ignore the line breaks and indentation
        // between tags.
        xml = Samples.read(x).replaceAll("\\s+", " ");
    }

    @Test
    public void gprofToDotAndXml() {
        // The dot file must open with the graph header and hold one quoted edge line per call
        // found in the sample.
        assertTrue(dot.startsWith("digraph CallGraph {"));
        for (String e : new String[] {"\"main\" -> \"solve\";", "\"solve\" -> \"leaf\";", "\"solve\" -> \"work\";", "\"leaf\" -> \"work\";"})
            assertTrue(e, dot.contains(e));
        assertTrue(xml.contains("<edge target=\"leaf\" type=\"outbound\"> <taglist> <tag type=\"uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallCountPerVisitTag\"> <field type=\"count\" value=\"4\"/>"));
        assertTrue(xml.contains("<function name=\"work\"> <taglist> <tag type=\"uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.AverageTimePerCallTag\"> <field type=\"averagetime\" value=\"0.008571428571428572\"/>"));
    }

    /** An inbound edge names the caller, not the function itself. */
    @Test
    public void inboundEdgeNamesCaller() {
        // In the XML, main has an inbound edge and work has none, so the target of an inbound edge
        // is the caller.
        assertTrue(xml.contains("<edge target=\"main\" type=\"inbound\">"));
        assertFalse(xml.contains("<edge target=\"work\" type=\"inbound\">"));
    }

    /** A C++ operator name with an ampersand is escaped, so the XML model parses and gives the name back. */
    @Test
    public void xmlEscapesFunctionNames() throws Exception {
        File d = tmp.newFolder();
        File in = new File(Samples.copy(d, "profilereader/gprof-brief.txt"));
        // Replacing every "leaf" puts both "::" and "&" into the input. The expected name
        // Vec_operator& shows that the colons become one underscore and the ampersand survives.
        Files.writeString(in.toPath(), Files.readString(in.toPath()).replace("leaf", "Vec::operator&"));
        String x = new File(d, "amp.xml").getPath();
        Samples.err(() -> Samples.out(() -> Main.main(new String[] {"-i", in.getPath(), "-x", x})));
        String names = "";
        // A standard DOM parser rejects a bare ampersand, so reaching the loop already shows the
        // escaping. getAttribute then returns the name with the escape undone.
        org.w3c.dom.NodeList fs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(x)).getElementsByTagName("function");
        for (int i = 0; i < fs.getLength(); i++)
            names += ((org.w3c.dom.Element) fs.item(i)).getAttribute("name") + " ";
        assertTrue(names, names.contains("Vec_operator& "));
    }

    /** Functions with equal percentages, and callees with equal child times, compare as equal. */
    @Test
    public void equalValuesCompareAsEqual() {
        FunctionDefinition f1 = new FunctionDefinition("a", new LinkedList<String>(), 1);
        FunctionDefinition f2 = new FunctionDefinition("b", new LinkedList<String>(), 2);
        // Both directions must give 0 so that equal values never order differently depending on
        // which object is compared first.
        assertEquals(0, f1.compareTo(f2));
        assertEquals(0, f2.compareTo(f1));
        // The two callees differ only in name and last argument, so any tie-break on either would
        // make these asserts fail.
        CalleeDefinition c1 = new CalleeDefinition("a", 0.0, 0.0, 1, 1, new LinkedList<String>(), 1);
        CalleeDefinition c2 = new CalleeDefinition("b", 0.0, 0.0, 1, 1, new LinkedList<String>(), 2);
        assertEquals(0, c1.compareTo(c2));
        assertEquals(0, c2.compareTo(c1));
    }
}
