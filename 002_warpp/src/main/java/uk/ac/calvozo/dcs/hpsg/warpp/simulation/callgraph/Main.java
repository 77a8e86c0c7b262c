/*
 * Runs one call-graph simulation from the command line. Options are parsed first and the run stops
 * if no model file was given. The model file is then read by a SAX parser whose handler builds the
 * CallGraph, and each walker in a list walks that graph in turn. Timings and heap figures are
 * printed after construction and after walking. Parse and I/O failures print a stack trace and end
 * the run without walking.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.reader.CallGraphParserHandler;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.CallGraphWalker;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.CallGraphWalkerException;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.tablecacher.SimpleCachingCallGraphWalker;
import uk.ac.calvozo.dcs.hpsg.warpp.util.text.StringFormatter;

/**
 * The main class is the entry point for the call graph simulation. The class
 * is responsible for parsing the command-line arguments and loading the XML call-graph 
 * representation. The Simple Caching Walk type is the only one used. 
 * 
 * 
 */
public class Main {
	
	public static void main(String args[]){
		
		Options.parse(args);
		// Without a model file (e.g. no arguments, where parse printed the usage) there is nothing to simulate.
		if (Options.getModelFile() == null) {
			return;
		}
		
		System.out.println("WARPP Performance Toolkit - Version 1.0");
		System.out.println("Call-Graph Simulation Engine");
		System.out.println("---------------------------------------------------");
		System.out.println("");
		
		try {
			
			// The construction time covers the parser factory setup as well as the parse itself.
			long startCGConstructionTime = System.currentTimeMillis();
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities in the model file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			CallGraphParserHandler handler = new CallGraphParserHandler();
			parser.parse(new File(Options.getModelFile()), handler);
			// The graph is complete only once parse returns, because the handler adds every edge
			// in its endDocument callback.
			CallGraph cg = handler.getCallGraph();
			
			long endCGConstructionTime = System.currentTimeMillis();
			// totalMemory is the heap the JVM currently holds, not the memory used by live
			// objects; dividing by 1048576 gives megabytes.
			long memoryUsedConstruction = Runtime.getRuntime().totalMemory();
			
			// Milliseconds are divided by 1000, so a 2500 ms parse prints as 2.5 seconds.
			System.out.println("Graph Construction complete [" + StringFormatter.formatFixedWidthDouble((((double)endCGConstructionTime - (double)startCGConstructionTime)/1000.0), 5) +" seconds, " + StringFormatter.formatFixedWidthDouble(((double)memoryUsedConstruction / 1048576.0), 5) + "Mb].");
			
			long timeStartWalk = System.currentTimeMillis();
			
			List<CallGraphWalker> walkers = new LinkedList<CallGraphWalker>();

				// The list holds exactly one walker, the simple caching walker.
				walkers.add(new SimpleCachingCallGraphWalker());
			walkCallGraph(walkers, cg);
			
			long timeEndWalk = System.currentTimeMillis();
			System.out.println("Functions: " + cg.getSpontaneousFunctions().size() + " are spontaneous.");
			
			long memoryUsedWalking = Runtime.getRuntime().totalMemory();
			
			// Math.max clamps the elapsed walk time at zero, so a backwards clock step cannot
			// print a negative duration.
			System.out.println("Walking Complete [memory=" + StringFormatter.formatFixedWidthDouble(((double)memoryUsedWalking / 1048576.0), 5) + "Mb, time=" + StringFormatter.formatFixedWidthDouble(((double)Math.max(0,(timeEndWalk - timeStartWalk))/1000.0), 5) + " seconds.]");
			System.out.println("---------------------------------------------------");
			System.out.println("Complete.");
			System.out.println("---------------------------------------------------");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Runs each walker over the same graph, in list order, and times the whole loop. A
	 * CallGraphWalkerException from one walker is reported and the loop moves on to the next
	 * walker. Other exceptions are not caught and end the loop.
	 */
	private static void walkCallGraph(List<CallGraphWalker> walkers, CallGraph cg) {
		
		Iterator<CallGraphWalker> walkerIterator = null;
		CallGraphWalker nextWalker = null;
		
		System.out.println("Starting Graph Walk...");
		
		long startWalkTime = System.currentTimeMillis();
		
		walkerIterator = walkers.iterator();
		while(walkerIterator.hasNext()){
			
			try {
				nextWalker = walkerIterator.next();
				System.out.println(" -> (Walker) " + nextWalker.getClass().getName());
				nextWalker.walkCallGraph(cg);
			} catch(CallGraphWalkerException walkX){
				// nextWalker is assigned before walkCallGraph is called, so the failing walker's
				// class name is available in this report.
				System.err.println("  -> Error walking graph, Walk Type=" + nextWalker.getClass().getName() + ", Error=" + walkX.getMessage());
				walkX.printStackTrace();
			}
			
		}		
		
		long endWalkTime = System.currentTimeMillis();
		
		System.out.println("Graph walking complete [" + StringFormatter.formatFixedWidthDouble(((double)endWalkTime - (double)startWalkTime)/1000.0, 5) + " seconds].");
		
	}
	
}
