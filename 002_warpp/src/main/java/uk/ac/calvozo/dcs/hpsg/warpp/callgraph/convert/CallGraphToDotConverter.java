package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.convert;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphEdge;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphProcessor;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphProcessorException;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.ProcessedDotTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.TagUtilities;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.ReaderOptions;

/**
 * <p>Converts a Call Graph structure into a GraphViz DOT file for optional visualisation.</p>
 */
public class CallGraphToDotConverter implements CallGraphProcessor {
  /**
   * Created eagerly at class load. Visited marks are kept as tags on the graph, not in the
   * converter.
   */
  private static CallGraphToDotConverter instance = new CallGraphToDotConverter();
  
  /**
   * <p>Constructor for CallGraphToDotConverter.</p>
   */
  private CallGraphToDotConverter() {
    super();
  }
  
  /**
   * <p>Returns the singleton access instance for this converter class.</p>
   *
   * @return a CallGraphToDotConverter instance.
   */
  public static CallGraphToDotConverter getInstance() {
    return instance;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void processCallGraph(CallGraph cg) throws CallGraphProcessorException {
    String vizFile = ReaderOptions.getGraphVizOutputFile();
    // With no output file configured, nothing is written and the graph gets no tags.
    if (vizFile != null) {
      System.out.println(" -> Call Graph to DOT Converter, processing graph...");
      try {
        BufferedWriter dotFile = new BufferedWriter(new FileWriter(vizFile));
        List<CallGraphFunction> sponFuncs = cg.getSpontaneousFunctions();
        dotFile.write("digraph CallGraph {");
        dotFile.newLine();
        // Walks start only at functions with no inbound edges. Each root's outbound edges are
        // written even though the root itself is never marked.
        for (CallGraphFunction cfFunc : sponFuncs) {
          writeFunction(cfFunc, dotFile);
        }
        dotFile.write("}");
        dotFile.newLine();
        dotFile.close();
      } catch (Exception x) {
        throw new CallGraphProcessorException("Error processing call graph to dot conversion: " + x.getMessage(), x);
      }
      System.out.println(" -> Processing Complete.");
    }
  }
  
  /**
   * <p>Used to recursively write Call Graph function nodes to the DOT file.</p>
   *
   * @param func a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction}, function node to write.
   * @param writer a {@link java.io.BufferedWriter}.
   * @throws java.io.IOException if any.
   */
  public void writeFunction(CallGraphFunction func, BufferedWriter writer) throws IOException {
    // emit parent/child connectors;
    Iterator<CallGraphEdge> outboundItr = func.getOutboundEdgeIterator();
    while (outboundItr.hasNext()) {
      // Edges are written before recursing, so a node's edges appear once for each time the node
      // is visited.
      writer.write("     \"" + func.getName() + "\" -> \"" + outboundItr.next().getEnd().getName() + "\";");
      writer.newLine();
    }
    
    // recursively call all child nodes to produce *their* parent/child connections;
    outboundItr = func.getOutboundEdgeIterator();
    while (outboundItr.hasNext()) {
      CallGraphFunction tempFunc = outboundItr.next().getEnd();
      // The mark is set before recursing, so a cycle back to this node stops. Marks stay on the
      // nodes after the run, so a second run on the same graph writes only the roots' direct
      // edges.
      if (TagUtilities.filter(tempFunc.getTags(), ProcessedDotTag.class).size() == 0) {
        tempFunc.addTag(new ProcessedDotTag());
        // Recursion depth grows with the longest chain of unmarked calls.
        writeFunction(tempFunc, writer);
      }
    }
  }
}
