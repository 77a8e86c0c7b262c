/*
 * Writes a call graph to an XML file named by ReaderOptions, one function element per node with
 * its XML-capable tags and both edge lists. processCallGraph opens the file and starts a
 * depth-first walk from each function with no inbound edges. writeNode emits a node, tags it with
 * XMLGenerationCompleteTag, then recurses into outbound targets not yet tagged. Each reachable
 * node is therefore written once, even across cycles. Nodes reachable only from a cycle with no
 * entry point are not written.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.convert;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphEdge;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphProcessor;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphProcessorException;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.TagUtilities;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.XMLGenerationCompleteTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.XMLModelCallGraphTag;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.ReaderOptions;

/**
 * <p>Converts a Call Graph structure into an XML based model file for optional visualisation.</p>
 */
public class CallGraphToXMLModelConverter implements CallGraphProcessor {
  /**
   * Created once when the class loads. The converter has no instance fields, so the shared
   * instance can be reused.
   */
  private static CallGraphToXMLModelConverter instance = new CallGraphToXMLModelConverter();
  
  /**
   * <p>Constructor for CallGraphToXMLModelConverter.</p>
   */
  private CallGraphToXMLModelConverter() {
    super();
  }
  
  /**
   * <p>Return singleton access instance for this converter.</p>
   *
   * @return a CallGraphToXMLModelConverter instance.
   */
  public static CallGraphToXMLModelConverter getInstance() {
    return instance;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void processCallGraph(CallGraph cg) throws CallGraphProcessorException {
    String xmlModelFile = ReaderOptions.getOutputXMLModelFile();
    // A null file name means XML output was not asked for, and the graph is left untouched.
    if (xmlModelFile != null) {
      try {
        BufferedWriter writer = new BufferedWriter(new FileWriter(xmlModelFile));
        writer.write("<callgraph date=\"" + (new Date()).toString() + "\">");
        writer.newLine();
        // Each root is written unconditionally; every other node is reached only through outbound
        // edges from these roots.
        for (CallGraphFunction nextSponFunc : cg.getSpontaneousFunctions()) {
          writeNode(nextSponFunc, writer);
        }
        writer.write("</callgraph>");
        writer.close();
      } catch (Exception e) {
        // Any failure, including runtime errors while walking the graph, is rethrown wrapped, with
        // its message kept.
        throw new CallGraphProcessorException("Error generating XML model: " + e.getMessage(), e);
      }
    }
  }

  /**
   * <p>Writes an XML node describing an associated function call within the call graph.</p>
   *
   * @param func a {@link uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction} object.
   * @param writer a {@link java.io.BufferedWriter} object.
   * @throws java.io.IOException if any.
   */
  public void writeNode(CallGraphFunction func, BufferedWriter writer) throws IOException {
    writer.write("     <function name=\"" + escape(func.getName()) + "\">");
    writer.newLine();
    writer.write("          <taglist>");
    writer.newLine();
    // Tags that do not implement XMLModelCallGraphTag are left out. The full class name of each
    // written tag becomes its type attribute.
    for (CallGraphTag nextTag : func.getTags()) {
      if (nextTag instanceof XMLModelCallGraphTag) {
        writer.write("               <tag type=\"" + nextTag.getClass().getName() + "\">");
        writer.newLine();
        // The tag writes its own body and is given the leading spaces of its enclosing tag line.
        writer.write(((XMLModelCallGraphTag)nextTag).convertToXML("               "));
        writer.newLine();
        writer.write("               </tag>");
        writer.newLine();
      }
    }
    writer.write("          </taglist>");
    writer.newLine();
    writer.write("          <edgelist>");
    writer.newLine();
    for (CallGraphEdge nextEdge : func.getOutboundEdges()) {
      writer.write("               <edge target=\"" + escape(nextEdge.getEnd().getName()) + "\" type=\"outbound\">");
      writer.newLine();
      // Each XML-capable edge tag is wrapped in its own taglist, so an edge with two such tags
      // gets two taglist elements.
      for (CallGraphTag nextTag : nextEdge.getTags()) {
        if (nextTag instanceof XMLModelCallGraphTag) {
          writer.write("                    <taglist>");
          writer.newLine();
          writer.write("                         <tag type=\"" + nextTag.getClass().getName() + "\">");
          writer.newLine();
          writer.write(((XMLModelCallGraphTag)nextTag).convertToXML("                         "));
          writer.newLine();
          writer.write("                         </tag>");
          writer.newLine();
          writer.write("                    </taglist>");
          writer.newLine();
        }
      }
      writer.write("               </edge>");
      writer.newLine();
    }
    // Inbound edges name the caller as target, read from the edge start rather than the end.
    for (CallGraphEdge nextEdge : func.getInboundEdges()) {
      writer.write("               <edge target=\"" + escape(nextEdge.getStart().getName()) + "\" type=\"inbound\">");
      writer.newLine();
      for (CallGraphTag nextTag : nextEdge.getTags()) {
        if (nextTag instanceof XMLModelCallGraphTag) {
          writer.write("                    <taglist>");
          writer.newLine();
          writer.write("                         <tag type=\"" + nextTag.getClass().getName() + "\">");
          writer.newLine();
          writer.write(((XMLModelCallGraphTag)nextTag).convertToXML("                         "));
          writer.newLine();
          writer.write("                         </tag>");
          writer.newLine();
          writer.write("                    </taglist>");
          writer.newLine();
        }
      }
      writer.write("               </edge>");
      writer.newLine();
    }
    writer.write("          </edgelist>");
    writer.newLine();
    writer.write("     </function>");
    writer.newLine();
    writer.newLine();
    // Marking before recursing stops a cycle, such as a calling b calling a, from returning to
    // this node. The marker stays on the function after the call.
    func.addTag(new XMLGenerationCompleteTag());
    for (CallGraphEdge nextEdge : func.getOutboundEdges()) {
      // The check runs for each edge at the moment it is reached, so a target already written by
      // an earlier sibling's subtree is skipped.
      if (TagUtilities.filter(nextEdge.getEnd().getTags(), XMLGenerationCompleteTag.class).size() == 0) {
        writeNode(nextEdge.getEnd(), writer);
      }
    }    
  }

  /**
   * <p>Escapes a name for use inside a double-quoted XML attribute.</p>
   *
   * @param name the name to escape.
   * @return the name with &amp;, &lt;, &gt; and &quot; replaced by entities.
   */
  private static String escape(String name) {
    // The ampersand is replaced first; if done later, it would turn the ampersands of the entities
    // just inserted into &amp;amp;.
    return name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
