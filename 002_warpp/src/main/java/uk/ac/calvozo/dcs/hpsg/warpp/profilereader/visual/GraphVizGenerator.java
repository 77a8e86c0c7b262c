/*
 * Writes a function call graph as GraphViz DOT source to a file, with one directed edge from each
 * function to each of its callees.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profilereader.visual;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CalleeDefinition;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.FunctionDefinition;

/**
 * Wrapper around creation of GraphViz source code.
 * 
 */
public class GraphVizGenerator {
    
    public static void generateGraphVizOutput(String file, String title, List<FunctionDefinition> functions) throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        // The title is written unquoted as the graph ID, so it must be a valid DOT identifier.
        writer.write("digraph " + title + " {");
        writer.newLine();
        
        for (FunctionDefinition f: functions) {
            List<CalleeDefinition> callees = f.getCallees();
            // A function with no callees writes no edge, so it appears only if some other function
            // calls it.
            if (callees.size() > 0) {
                for (CalleeDefinition nextCallee: callees) {
                    // Quoting keeps names with spaces or "::" valid as node IDs, e.g. "main" ->
                    // "foo";.
                    writer.write("    \"" + f.getName() + "\" -> \"" + nextCallee.getFunctionName() + "\";");
                    writer.newLine();
                }
            }
        }
        
        writer.write("}");
        writer.newLine();
        // Closing flushes the buffered text to the file.
        writer.close();
    }
    
}
