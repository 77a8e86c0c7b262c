/*
 * Reads a GNU profile named by the -i option, builds a call graph from its function definitions
 * and passes that graph to the DOT converter and then the XML model converter.
 * ReaderOptions.parseOptions must run first, because the input path is read from its static state.
 * The static helpers work on FunctionDefinition tables keyed by name. They expand callers and
 * callees transitively, find functions nobody calls, write one model function per profiled
 * function through the shared writer, and print an indented call tree in fixed-width columns.
 * Links are matched by name, so names missing from the table count as unknown and are not
 * expanded.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profilereader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFactory;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphProcessor;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphProcessorException;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.convert.CallGraphToDotConverter;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.convert.CallGraphToXMLModelConverter;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.fastreader.GNUProfileReader;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CalleeDefinition;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CallerDefinition;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.FunctionDefinition;

public class Main {
	
	/**
	 * Shared output target for writeFunctionDefinition, which writes nothing while this is null.
	 */
	private static BufferedWriter writer = null;
	private static final int WRITE_BUFFER_SIZE = 1048576;
	
	/**
	 * The Main Function
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println("WARPP GNU Profiler Analyser - Version 1.0");
		System.out.println("--------------------------------------------------------------");
		System.out.println("Example Research Group, Example University.");
		System.out.println("2008");
		System.out.println("");
		// Exits the process on help, an unknown option or a missing -i, so the input path read
		// below is always set.
		ReaderOptions.parseOptions(args);
		//Open the profile file
		try(BufferedReader reader = new BufferedReader(new FileReader(ReaderOptions.getInputProfile()))){
			GNUProfileReader profReader = new GNUProfileReader(reader);
			System.out.println(" -> Processing Profile (Scanning...)");
			List<FunctionDefinition> funcs = profReader.processProfile();
			System.out.println(" -> Scanning is complete, checking functions...");
			FunctionDefinition main = null;
			for(FunctionDefinition f : funcs){
				if(f.getName().equals("main")){
					main = f;
					break;
				}
			}
			CallGraph cg = CallGraphFactory.constructCallGraph(funcs);
			// The spontaneous share is a double ratio times 100; for example 3 of 12 functions
			// prints 25.0%, and an empty graph prints NaN.
			System.out.println(" -> Call Graph contains: "+cg.getFunctions().size()+" functions (of which "+cg.getSpontaneousFunctions().size()+" are spontaneous ("+((double)cg.getSpontaneousFunctions().size() / (double)cg.getFunctions().size())*100.0+"%).");
			// Setup some call graph processors, these can be invoked with the callgraph
			List<CallGraphProcessor> cgProcessors = new LinkedList<CallGraphProcessor>();
			cgProcessors.add(CallGraphToDotConverter.getInstance());
			cgProcessors.add(CallGraphToXMLModelConverter.getInstance());
			// Invoke processors
			for(CallGraphProcessor nextCGProc : cgProcessors){
				nextCGProc.processCallGraph(cg);
			}
		} catch (IOException e) {
			// I/O failures are only printed and main then returns normally, whereas a processor
			// failure exits with -8.
			e.printStackTrace();
		} catch (CallGraphProcessorException e) {
			//Error
			System.out.println("Error running a call graph processor: " + e.getMessage());
			e.printStackTrace();
			System.exit(-8);
		}
	}
	
	/**
	 * This finds a function by name
	 * @param functions
	 * @param name
	 * @return
	 */
	public static FunctionDefinition findByName(Hashtable<String,FunctionDefinition> functions, String name){
		// Returns null for names not in the table; the recursive helpers rely on this null to stop
		// at functions outside the profile.
		FunctionDefinition f = null;
		if(functions.containsKey(name)){
			f = functions.get(name);
		}
		return f;
	}
	
	/**
	 * Recursively checks whether a function is among the functions that are called
	 * deep within the given one.
	 * @param currentF
	 * @param functions
	 * @param functionName
	 * @param processed
	 * @return
	 */
	public static boolean findInRecursiveCallee(FunctionDefinition currentF, Hashtable<String,FunctionDefinition> functions, String functionName, HashSet<String> processed){
		// Depth-first search in which a null definition, as returned for an unknown name, ends
		// that branch with false.
		if(currentF == null){
			return false;
		} else {
			// The name is marked before it is compared, and the set is shared by every branch, so
			// each function is visited at most once and cycles end.
			processed.add(currentF.getName());
			if(currentF.getName().equals(functionName)){
				return true;
			} else {
				boolean found = false;
				Iterator<CalleeDefinition> callItr = currentF.getCallees().iterator();
				while(callItr.hasNext()){
					CalleeDefinition nxtCallee = callItr.next();
					if(!processed.contains(nxtCallee.getFunctionName())){
						if(findInRecursiveCallee(findByName(functions,nxtCallee.getFunctionName()), functions, functionName, processed)){
							found = true;
							break;
						}
					}
				}
				return found;
				
			}
		}
	}
	
	
	/**
	 * Union of all the callers by following their callers
	 * @param f
	 * @param functions
	 * @param callers
	 */
	public static void unionAllCallers(FunctionDefinition f, Hashtable<String,FunctionDefinition> functions, HashSet<String> callers){
		// Adds the callers of each direct caller of f, not the direct callers themselves, and
		// recurses into that caller only when the set grew. For example, if A calls B and B calls
		// A, expanding B adds B (a caller of A), which is how writeFunctionDefinition detects
		// recursion.
		if(f != null){
			List<CallerDefinition> callerList = f.getCallers();
			for(int i=0;i<callerList.size();i++){
				// The size taken before adding decides whether recursing could find anything new;
				// an unchanged set means this branch is exhausted.
				int callersSize = callers.size();
				CallerDefinition nextCaller = callerList.get(i);
				if(nextCaller != null){
					FunctionDefinition callerFuncDef = findByName(functions, nextCaller.getFunctionName());
					if(callerFuncDef!=null){
						for(CallerDefinition callerCaller : callerFuncDef.getCallers()){
							callers.add(callerCaller.getFunctionName());
						}
						if( callersSize != callers.size()){
							//Continue processing to get potentially more callers
							unionAllCallers(callerFuncDef, functions, callers);
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Function that does the union of all the callees by recursion
	 * @param f
	 * @param functions
	 * @param callees
	 */
	public static void unionAllCallees(FunctionDefinition f, Hashtable<String,FunctionDefinition> functions, HashSet<String> callees){
		// Adds every name reachable through callee links; names already in the set are not
		// revisited, which ends cycles, and names missing from the table are added but not
		// expanded.
		if(f != null){
			List<CalleeDefinition> calleeList = f.getCallees();
			for(int i=0;i<calleeList.size();i++){
				CalleeDefinition nextCallee = calleeList.get(i);
				if(nextCallee != null){
					if(!callees.contains(nextCallee.getFunctionName())){
						callees.add(nextCallee.getFunctionName());
						unionAllCallees(findByName(functions,nextCallee.getFunctionName()), functions, callees);
					}
				}
			}
		}
	}
	
	/**
	 * This checks whether a name is among the function callees, ignoring the case
	 * of the strings.
	 * 
	 * @param callees
	 * @param name
	 * @return
	 */
	public static boolean checkExpandedCalleesIgnoreCase(Set<String> callees, String name){
		// Linear scan that compares names ignoring case and stops at the first match.
		boolean found = false;
		Iterator<String> calleesItr = callees.iterator();
		// Also prints trace lines to standard output for names starting NC_s or nc_s, and one line
		// per element when the name equals NC_SYNC ignoring case.
		if(name.startsWith("NC_s") || name.startsWith("nc_s")){
			System.out.println("Finding expandedIgnoreCaseCallees("+name+")");
		}
		while(calleesItr.hasNext()){
			String tempCallee = calleesItr.next();
			if(name.equalsIgnoreCase("NC_SYNC")){
				System.out.println("Checking ["+tempCallee+"] against: ["+name+"]");
			}
			if(tempCallee.equalsIgnoreCase(name)){
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * This finds all functions that might be spontaneous
	 * @param funcs
	 * @return
	 */
	public static Set<String> getSpontaneousFunctions(Hashtable<String,FunctionDefinition> funcs){
		// Starts from every key and removes each name that appears as some function's callee, so
		// what remains is called by no profiled function; for example, main calling foo leaves
		// main but not foo.
		HashSet<String> spontaneousFunctions = new HashSet<String>();
		spontaneousFunctions.addAll(funcs.keySet());
		Iterator<FunctionDefinition> valItr = funcs.values().iterator();
		while(valItr.hasNext()){
			FunctionDefinition fTemp = valItr.next();
			List<CalleeDefinition> calleeTemp = fTemp.getCallees();
			for(CalleeDefinition nextCallee : calleeTemp){
				spontaneousFunctions.remove(nextCallee.getFunctionName());
			}
			
		}
		return spontaneousFunctions;
	}
	
	/**
	 * Writes the function definition to the output writer.
	 * @param f
	 * @param functions
	 * @param written
	 * @throws IOException
	 */
	public static void writeFunctionDefinition(FunctionDefinition f, Hashtable<String,FunctionDefinition> functions, HashSet<String> written) throws IOException{
		// Does nothing when no writer is set or f was already written; the written set is updated
		// only after the body is finished, so each function is emitted once per set.
		if(writer != null && !written.contains(f.getName())){
			writer.newLine();
			writer.write("// ------------------------------------------------------------");
			writer.newLine();
			writer.write("// Function Definition: "+f.getName());
			writer.newLine();
			writer.write("// Call Count:    (calls) "+f.getCallCount());
			writer.newLine();
			writer.write("// Self Time:     (secs)  "+f.getSelfTime());
			writer.newLine();
			writer.write("// Child Time:    (secs)  "+f.getChildTime());
			writer.newLine();
			// Dividing by at least 1 keeps zero or -1 call counts from dividing by zero; 3.0 secs
			// over 6 calls prints 0.5.
			writer.write("// Avr/Time Call: (secs)  "+(f.getSelfTime()/(double)Math.max(1,f.getCallCount())));
			writer.newLine();
			writer.write("// ------------------------------------------------------------");
			writer.newLine();
			writer.write("// Called by: ");
			writer.newLine();
			for(CallerDefinition caller : f.getCallers()){
				writer.write("//   -> "+caller.getFunctionName()+", Calls (Parent-> Child):"+caller.getParentToChildCallCount()+", Calls (Total, All Parents) "+caller.getTotalCallCount()+", Time (self) "+caller.getTimeInSelf()+", Time (children) "+caller.getTimeInChildren());
				writer.newLine();
			}
			writer.write("// ------------------------------------------------------------");
			writer.newLine();
			writer.write("// Call (Child Calls:)");
			writer.newLine();
			for(CalleeDefinition callee : f.getCallees()){
				writer.write("//   -> "+callee.getFunctionName()+" ("+callee.getTotalCalleeCount()+")");
				writer.newLine();
			}
			writer.write("// ------------------------------------------------------------");
			writer.newLine();
			writer.newLine();
			writer.write("func "+f.getName()+"() {");
			writer.newLine();
			boolean wrapCall = true;
			if(f.getName().equals("main")){
				writer.write("     __warpp_setup_model_count();");
				writer.newLine();
			}
			if(wrapCall){
				writer.newLine();
				// The emitted body runs only while the model counter _warpp_count_<name> is at
				// most the profiled call count; a count of -1 uses a limit of 1.
				if(f.getCallCount() == -1){
					//runtime computable..
					writer.write("   if(_warpp_count_"+f.getName()+" <= "+1+"){"); //default to 1 call
				}else{
					writer.write("   if(_warpp_count_"+f.getName()+" <= "+f.getCallCount()+"){");
				}
				writer.newLine();
				writer.newLine();
				// The counter increments inside the guard, so each model invocation uses up one
				// allowed call.
				writer.write("     _warpp_count_"+f.getName()+"= _warpp_count_"+f.getName()+" + 1;");
				writer.newLine();
			}
			// Callees missing from the table, and calls of f to itself compared ignoring case,
			// emit nothing.
			for(CalleeDefinition callee : f.getCallees()){
				if(functions.containsKey(callee.getFunctionName())){
					if(!callee.getFunctionName().equalsIgnoreCase(f.getName())){
						//Find out if the function is deep calling or is within
						HashSet<String> expandedCallees = new HashSet<String>();
						unionAllCallees(findByName(functions,callee.getFunctionName()), functions, expandedCallees);
						HashSet<String> expandedCallers = new HashSet<String>();
						unionAllCallers(findByName(functions,callee.getFunctionName()), functions, expandedCallers);
						// A callee that appears among its own transitive callers lies on a cycle,
						// so its call is written commented out instead of emitted.
						if(expandedCallers.contains(callee.getFunctionName())){
							System.out.println(" ------> Recursive Function (found by Caller seek) ["+f.getName()+" ~> "+callee.getFunctionName()+"]");
							System.out.println("   -> Function: "+f.getName()+" ~> "+callee.getFunctionName()+" lead to recursion and are excluded.");
							writer.write("     // "+callee.getFunctionName()+"();  // Recursive Stack Overflow");
							writer.newLine();
						}else {
							//Find out if any of these functions lead to the function being called
							if(wrapCall || (!checkExpandedCalleesIgnoreCase(expandedCallees, f.getName()) && !expandedCallees.contains(f.getName()))){
								//Simple loop variable approximation
								int numberOfCallsParent = f.getCallCount();
								int numberOfChildCalls = callee.getTotalCalleeCount();
								// Estimated calls per parent call, using integer division with
								// both counts floored at 1; for example, 10 callee calls under 5
								// parent calls give 2 and emit a two-iteration loop, while 0
								// parent calls count as 1.
								int avrChildCallsPerParentCall = (int)Math.ceil(Math.max(1, numberOfChildCalls) / Math.max(1,numberOfCallsParent));
								// Only callees whose in-callee time plus child time exceeds 5.0
								// can get a loop; cheaper ones are emitted as a single call
								// whatever their rate.
								if(callee.getTimeInChildren()+callee.getTimeInAllCalls() > 5.0){ //Only add ones that take time
									if(avrChildCallsPerParentCall == 1){
										writer.write("          "+callee.getFunctionName()+"(); // Calls="+callee.getTotalCalleeCount()+", Calls/parent invokation="+(Math.max(1, numberOfChildCalls) / Math.max(1,numberOfCallsParent))+", Time (in-callee only):   "+callee.getTimeInAllCalls()+", Time (in-callee-callee): "+callee.getTimeInChildren());
										writer.newLine();
									}else{
										writer.write("     for(i=0;i<"+avrChildCallsPerParentCall+";i=i+1) {");
										writer.newLine();
										writer.write("          "+callee.getFunctionName()+"(); // Calls/parent invokation="+(Math.max(1, numberOfChildCalls) / Math.max(1,numberOfCallsParent))+", Time (in-callee only):   "+callee.getTimeInAllCalls()+", Time (in-callee-callee): "+callee.getTimeInChildren());
										writer.newLine();
										writer.write("     }");
										writer.newLine();
									}
								}else {
									writer.write("     "+callee.getFunctionName()+"(); // Calls="+callee.getTotalCalleeCount()+", Calls/parent invokation="+(Math.max(1, numberOfChildCalls) / Math.max(1,numberOfCallsParent))+", Time (in-callee only):   "+callee.getTimeInAllCalls()+", Time (in-callee-callee): "+callee.getTimeInChildren());
									writer.newLine();
									
								}
							}else {
								System.out.println("   -> Function: "+f.getName()+" ~> "+callee.getFunctionName()+" lead to recursion and are excluded.");
								writer.write("     // "+callee.getFunctionName()+"();  // Recursive Stack Overflow");
								writer.newLine();
							}
						}
					}
				}
			}
			// main also calls every spontaneous profiled function except itself and those it
			// already calls directly, so functions nothing calls still appear in the model.
			if(f.getName().equals("main")){
				Set<String> sponCallee = getSpontaneousFunctions(functions);
				sponCallee.remove("main");
				Iterator<CalleeDefinition> mainCalleeItr = f.getCallees().iterator();
				while(mainCalleeItr.hasNext()){
					CalleeDefinition nextMainCallee = mainCalleeItr.next();
					sponCallee.remove(nextMainCallee.getFunctionName());
				}
				writer.newLine();
				writer.write("     // Spontaneous Function Calls");
				writer.newLine();
				Iterator<String> sponCalleeItr = sponCallee.iterator();
				while(sponCalleeItr.hasNext()){
					String nextSponCallee = sponCalleeItr.next();
					if(functions.containsKey(nextSponCallee)){
						writer.write("     "+nextSponCallee+"();");
						writer.newLine();
					}
				}
			}
			// Self time is clamped at 0 and divided by at least 1 call; for example, 2.0 secs over
			// 4 calls emits compute(0.5), and a zero or negative self time emits no compute line.
			if(Math.max(0.0d,f.getSelfTime()) / Math.max(1.0d, f.getCallCount()) > 0.0d){
				writer.write("     compute("+(Math.max(0.0d,f.getSelfTime())/Math.max(1.0d, f.getCallCount()))+");");
				writer.newLine();
			}
			if(wrapCall){
				writer.write("   }");
				writer.newLine();
			}
			writer.newLine();
			writer.write("}");
			writer.newLine();
			writer.newLine();
			written.add(f.getName());
		}
	}
	
	/**
	 * Finds a specific function definition for a given name
	 * @param name
	 * @param funcDefs
	 * @return
	 */
	public static FunctionDefinition findFunctionDefinition(String name, List<FunctionDefinition> funcDefs){
		// Linear search that returns the first exact name match, or null.
		FunctionDefinition f = null;
		for(FunctionDefinition nextF : funcDefs){
			if(nextF.getName().equals(name)){
				f = nextF;
				break;
			}
		}
		return f;
	}
	
	/**
	 * Prints f and then its callees depth-first, indenting by call depth; below the top level, the
	 * list from getCallees is sorted in place by CalleeDefinition's natural order.
	 */
	public static void printFunction(int level, FunctionDefinition f, List<FunctionDefinition> funcDefs, Hashtable<String,Integer> printed){
		printFunctionDefinition(level, f);
		if(f!=null){
			List<CalleeDefinition> calleeList = f.getCallees();
			if(level > 0){
				Collections.sort(calleeList);
			}
			Iterator<CalleeDefinition> calleeItr = calleeList.iterator();
			while(calleeItr.hasNext()){
				CalleeDefinition nextF = calleeItr.next();
				Integer counter = new Integer(0);
				// printed counts how many times each name has been expanded as a child across the
				// whole tree; no name is expanded more than six times, which limits the output and
				// stops cycles.
				if(printed.containsKey(nextF.getFunctionName())){
					counter = printed.get(nextF.getFunctionName());
				}
				if(counter.intValue() < 6){
					// A direct self-call is skipped, and longer cycles are cut only by the
					// six-expansion limit.
					if(!nextF.getFunctionName().equals(f.getName())){
						FunctionDefinition tempChild = findFunctionDefinition(nextF.getFunctionName(), funcDefs);
						counter = new Integer(counter.intValue() + 1);
						printed.put(nextF.getFunctionName(), counter);
						// Callees missing from funcDefs print as one line with unknown columns and
						// are not expanded.
						if(tempChild == null){
							printFunctionDefinition(level+1, nextF.getFunctionName());
						} else {
							printFunction(level+1, tempChild, funcDefs, printed);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Prints a row for a name with no profile data: the numeric columns show ? and the name is
	 * indented three spaces per level; a null name prints the not-in-profile message.
	 */
	public static void printFunctionDefinition(int level, String name){
		printField(-1.0d, 7);
		System.out.print("% ");
		printField(-1.0d, 7);
		System.out.print(" ");
		printField(-1.0d, 7);
		System.out.print(" ");
		printField(-1, 10);
		System.out.print(" ");
		for(int i=0;i<level;i++){
			System.out.print("   ");
		}
		if(name==null){
			System.out.println("[Called to an unknown Function - Not in Profile.]");
		} else {
		    System.out.println(name);
		}
	}
	
	/**
	 * A value whose string is at least size long prints with no padding; otherwise -1 becomes ?
	 * and size minus length plus one spaces follow, so 42 at size 10 prints 2 characters then 9
	 * spaces.
	 */
	public static void printField(int value, int size){
		String valStr = ""+value;
		if(valStr.length() >= size){
			System.out.print(valStr);
		} else {
			if(value==-1){
				valStr="?";
			}
			System.out.print(valStr);
			for(int i=valStr.length();i<=size;i++){
				System.out.print(" ");
			}
		}
	}
	
	/**
	 * Same rules as the int overload, with -1.0 shown as ?; at size 7 that is ? then 7 spaces,
	 * while a value such as 12.3456789 is wider and prints unpadded.
	 */
	public static void printField(double value, int size){
		String valStr = ""+value;
		if(valStr.length() >= size){
			System.out.print(valStr);
		} else {
			if(value== -1.0){
				valStr="?";
			}
			System.out.print(valStr);
			for(int i=valStr.length();i<=size;i++){
				System.out.print(" ");
			}
		}
	}
	
	/**
	 * Prints one tree row: percentage, self time, child time and call count in fixed columns, then
	 * the name indented by level; a null definition prints ? columns and the not-in-profile
	 * message.
	 */
	public static void printFunctionDefinition(int level, FunctionDefinition f){
		if(f==null){
			printField(-1.0d, 7);
			System.out.print("% ");
			printField(-1.0d, 7);
			System.out.print(" ");
			printField(-1.0d, 7);
			System.out.print(" ");
			printField(-1 , 10);
			System.out.print(" ");
		} else {
			printField(f.getPercentageExecTime(), 7);
			System.out.print("% ");
			printField(f.getSelfTime(), 7);
			System.out.print(" ");
			printField(f.getChildTime(), 7);
			System.out.print(" ");
			printField(f.getCallCount(), 10);
			System.out.print(" ");
		}
		for(int i=0;i<level;i++){
			System.out.print("   ");
		}
		if(f==null){
			System.out.println("[Called to an unknown Function - Not in Profile.]");
		} else {
		    System.out.println(f.getName());
		}
	}
	
}
