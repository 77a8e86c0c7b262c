/*
 * Drives one simulation run from the command line. It reads the globals file into the shared
 * GlobalStore, lets command-line globals override it, and settles the processor count. It then
 * reads run settings and network region bounds from those globals and parses each model file into
 * functions. When compilation is requested, it writes each function out as Java, runs javac and
 * loads the resulting classes. Network latency and bandwidth globals plus the network profile file
 * then build a NetworkProfileTable, a main function is chosen and SimulationEngine runs, so each
 * step depends on GlobalStore values that earlier steps put there.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile.CompiledFunctionPair;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile.ModelToJavaConverter;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.globalsparser.GlobalsParser;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.ExecutorStatistics;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Function;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.GlobalStore;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ModelCacheGenerator;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.MultipleTimeLineWriter;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.TimeLine;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.IntegerSimulationNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.SimulatorNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser.NetworkRegionStore;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile.NetworkProfileEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile.NetworkProfileParser;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile.NetworkProfileTable;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.optimise.ModelOptimiser;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.parser.PSLParser;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.util.TimelineImager;
import uk.ac.calvozo.dcs.hpsg.warpp.util.NameValuePair;

public class Main
{
    /**
     * Missing required globals, an unreadable network file or no main function end the process
     * with a nonzero status. An exception that escapes the outer try only prints a message and a
     * stack trace before main returns.
     */
    public static void main(String[] args)
    {
        Options.parse(args);
        // need to calculate the number of processors.
        int npes = Options.countProcessors();
        // load globals file.
        String globalsfile = Options.getGlobalsFile();
        String networkfile = Options .getNetworkFile();
        // The try-with-resources closes the globals stream even when parsing fails. A failure here
        // is only reported, so the run goes on with whatever had been stored before the error.
        try (FileInputStream globalsIn = new FileInputStream(globalsfile))
        {
            GlobalsParser glbParser = new GlobalsParser(globalsIn);
            Hashtable<String, Object> globals = glbParser.Globals();
            // Dropping the reference lets the parser be collected once the table has been built.
            glbParser = null;
            Enumeration<String> keys = globals.keys();
            while(keys.hasMoreElements())
            {
                String key = keys.nextElement();
                // Keys are stored upper-cased and every later lookup uses the upper-case name, so
                // a global written as nprocs is found as NPROCS.
                GlobalStore.instance().add(key.toUpperCase(), globals.get(key));
            }
            // check the command line globals within the options becuase they
            // override and/or set new values within the globals.
            for (NameValuePair cmdOpt : Options.getCommandLineGlobals())
                GlobalStore.instance().add(cmdOpt.getName().toUpperCase(), cmdOpt.getValue());
            // check the NPROCS parameter because it might be embedded in the model.
            if (npes == -1)
            {
                // Here the count is still -1, so NPROCS must come from the globals. The cast means
                // a non-numeric NPROCS throws and lands in the catch below. When the count was
                // already known, it is written back as NPROCS so the model sees the same value.
                if (GlobalStore.instance().contains("NPROCS"))
                    npes = ((SimulatorNumber)GlobalStore.instance().get("NPROCS")).intValue();
                else
                {
                    System.err.println("NPROCS is not defined a number in your globals file.");
                    System.exit(-1);
                }
            }
            else
                GlobalStore.instance().add("NPROCS",new IntegerSimulationNumber(npes));
        }
        catch (Exception e)
        {
            System.err.println("Error Reading in GLOBALS file.");
            e.printStackTrace();
        }
        // This second check catches the case where reading globals threw before npes was resolved.
        // Otherwise the resolved count is handed back to Options.
        if (npes == -1)
        {
            System.out.println("Unable to deterine number of PEs to simulate. Add NPROCS to global file.");
            System.exit(-1);
        }
        else
            Options.setProcessorCount(npes);
        
        // check on PRINTSTYLE ..
        boolean printSpreadSheet = false;
        // The comparison includes the double quotes, so only a string global stored with its
        // quotes, "spreadsheet" in any letter case, turns on spreadsheet printing. Values of other
        // types are ignored.
        if (GlobalStore.instance().contains("PRINTSTYLE"))
        {
            Object printStyle = GlobalStore.instance().get("PRINTSTYLE");
            if (printStyle instanceof String && ((String)printStyle).equalsIgnoreCase("\"spreadsheet\""))
               printSpreadSheet = true;
        }
        boolean createTLs = Options.createTimeLines();
        // The command-line switch wins when it is set. CREATETIMELINES can only turn timelines on,
        // and only when its value is the quoted string yes.
        if (!createTLs && GlobalStore.instance().contains("CREATETIMELINES"))
        {
            Object createSetting = GlobalStore.instance().get("CREATETIMELINES");
            if (createSetting instanceof String && ((String)createSetting).equalsIgnoreCase("\"yes\""))
               createTLs = true;
        }
        boolean saveTLs = false;
        // Any SAVETIMELINES value other than the quoted yes, including a number, clears both
        // flags. It can therefore switch off timelines that the command line or CREATETIMELINES
        // turned on.
        if (GlobalStore.instance().contains("SAVETIMELINES"))
        {
            Object saveSetting = GlobalStore.instance().get("SAVETIMELINES");
            if (saveSetting instanceof String && ((String)saveSetting).equalsIgnoreCase("\"yes\""))
               saveTLs = true;
            else
                saveTLs = createTLs = false;
        }
        // pick up the region bounds
        int region1size = 1024;
        // Each region bound keeps its default (1024, 4096, 65536) unless its global is a
        // SimulatorNumber. A value of another type is ignored without a message.
        if (GlobalStore.instance().contains("REGION1"))
        {
            Object size = GlobalStore.instance().get("REGION1");
            if (size instanceof SimulatorNumber)
                region1size = ((SimulatorNumber)size).intValue();
        }
        int region2size = 4096;
        if (GlobalStore.instance().contains("REGION2"))
        {
            Object size = GlobalStore.instance().get("REGION2");
            if (size instanceof SimulatorNumber)
                region2size = ((SimulatorNumber)size).intValue();
        }
        
        int region3size = 65536;
        if (GlobalStore.instance().contains("REGION3"))
        {
            Object size = GlobalStore.instance().get("REGION3");
            if (size instanceof SimulatorNumber)
                region3size = ((SimulatorNumber)size).intValue();
        }
        
        
        // The bounds go into NetworkRegionStore's static state before any model or network file is
        // parsed.
        NetworkRegionStore.setRegion1Bound(region1size);
        NetworkRegionStore.setRegion2Bound(region2size);
        NetworkRegionStore.setRegion3Bound(region3size);
        // check stack parameters
        checkStackIncreaseGlobal();
        List<String> source = Options.getFiles();
        // funcTable holds every accepted function by name. compiledFuncTable holds only those
        // whose generated class was found and instantiated, under the same name, and the engine
        // receives both.
        Hashtable<String, Function> funcTable = new Hashtable<String, Function>();
        Hashtable<String, CompiledFunctionPair> compiledFuncTable = new Hashtable<String, CompiledFunctionPair>();
        // One converter is shared by every function of every source file.
        ModelToJavaConverter converter = new ModelToJavaConverter();
        // for each file in the command line parse and get the functions.
        try
        {
            for (String nextFile : source)
            {
                System.out.println("Parsing: " + nextFile + ", please wait...");
                FileInputStream modelIn = new FileInputStream(nextFile);
                PSLParser parser = new PSLParser(modelIn);
                List<Function> functions = parser.FunctionCollection();
                modelIn.close();
                parser = null;
                // The parser reference is dropped and a collection requested before the functions
                // are processed.
                System.gc();
                if (Options.compileModel())
                {
                	boolean runCompiler = false;
                	for (Function f : functions)
	                {
	                    System.out.println("Adding Function: "+f.getName());
	                    if (Options.optimiseModel())
	                    {
	                    	System.out.println(" -> Peephole Optimising Model...");
	                    	ModelOptimiser.getInstance().optimiseFunction(f);
	                    	System.out.println(" -> Peephole Optimisation Complete.");
	                    }
	
	                    // optimiseFunction works on f in place. Marking comes after it and before
	                    // conversion, so the generated Java and the function kept in funcTable
	                    // both carry the optimised code.
	                    f.markCodeFinal();
	                    File javaFunctionFile = new File(f.getName()+".java");
	                    // An existing .java file is reused unless overwriting is enabled. A reused
	                    // file sets nothing, so if every file already exists javac is skipped and
	                    // only .class files already on disk get loaded.
	                    boolean writeFile = Options.overwriteJavaFiles() || !javaFunctionFile.exists();
	                    if(writeFile)
	                    {
	                    	// A failed delete is ignored, because the FileWriter below replaces
	                    	// the contents anyway.
	                    	if(javaFunctionFile.exists())
	                    	{
	                    		try
	                    		{
	                    			javaFunctionFile.delete();
	                    		}
	                    		catch(Exception delX) { /* just try to delte it first. */}
	                    	}
	                    	System.out.println(" -> Converting to Java");
	                    	try (BufferedWriter javaOut = new BufferedWriter(new FileWriter(f.getName()+".java")))
	                        {
	                    		// runCompiler becomes true only after a successful conversion. Any
	                    		// write failure ends the process with status -4.
	                    		converter.convertFunctionToJava(f, javaOut);
	                    		runCompiler = true;
	                        }
	                    	catch (Exception fileWriteX)
	                        {
	                    		System.err.println(" -> ! Error writing Java: "+fileWriteX.getMessage());
	                    		System.exit(-4);
	                        }
	                    }
	                    else
	                    	System.out.println();
	                }
	                if(runCompiler)
	                {
                    	System.out.println("Compiling Java Functions for Model...");
                    	// One javac call over every .java file in the working directory is tried
                    	// first, which includes files left from other source files. If it fails,
                    	// each function of this source file is compiled on its own, so the ones
                    	// that compile still produce classes.
                    	int compile = compile("*.java");
	                    if(compile!=0)
	                    {
	                    	// more refined approach to compilation try them all!
	                    	System.out.println(" -> Will compile individually...");
	                    	for(Function f : functions)
	                    	{
	                    		if(compile(f.getName()+".java")!=0)
	                    			System.out.println(" -> Compilation Failed.");
	                    	}
	                    	
	                    }
	                }
	                // Loading depends only on a .class file named after the function, so a class
	                // built by an earlier run is loaded even if nothing was compiled now.
	                for(Function f : functions)
                	{
	                	// function is ready load it.
	                    if(new File(f.getName()+".class").exists())
	                    {	                    
		                    // The function name is used as a class name with no package. A failure
		                    // to load or instantiate propagates to the outer catch.
		                    Object cf = Class.forName(f.getName()).newInstance();
		                    compiledFuncTable.put(f.getName(), new CompiledFunctionPair(cf));
	                    }
	                    // In this branch a duplicate name is reported and then replaces the
	                    // earlier entry in funcTable.
	                    if (funcTable.containsKey(f.getName()))
	                        System.out.println("  ==> Duplicated Function: "+f.getName());
	                    funcTable.put(f.getName(), f);
                	}
                	// Counts are cumulative over the source files parsed so far. For example, 8
                	// functions with 6 compiled print 75.0%, and with no functions at all the
                	// division is 0/0 and prints NaN.
                	System.out.println("Function Table Composition: : Total Functions: "+funcTable.size()+", Compiled: "+compiledFuncTable.size()+", "+((double)compiledFuncTable.size()/funcTable.size())*100.0+"%");
                }
                else // no function compilation requested so just treat the model as normal.
                {
	                for (Function f : functions)
	                {
	                    // Without compilation a duplicate name is reported and skipped, so the
	                    // first definition is kept, unlike the compile branch where the later one
	                    // replaces it.
	                    if (funcTable.containsKey(f.getName()))
	                        System.err.println("Duplication of Function: " + f.getName());
	                    else
	                    {
	                        System.out.println("Adding: " + f.getName());
	                        f.markCodeFinal();
	                        if (funcTable.containsKey(f.getName()))
	                            System.out.println("Duplicated Function: " + f.getName());
	                    	funcTable.put(f.getName(), f);
	                    }
	                }
                }
            }
            
            converter = null;
            NetworkProfileTable table = null;
            // probeOverhead stays 0 when PROBEOVERHEAD is absent.
            double probeOverhead = 0;
            try
            {
                double latency = 0;
                double bandwidth = 0;
                double latency1024 = 0;
                double bandwidth1024 = 0;
                double latency8192 = 0;
                double bandwidth8192 = 0;
                double latency32768 = 0;
                double bandwidth32768 = 0;
                // PROBEOVERHEAD is optional, but every latency and bandwidth global below and
                // RECVACK are required, and a missing one exits with status -1. Each value is cast
                // to SimulatorNumber, so a non-numeric one throws and the catch below also exits
                // with -1.
                if(GlobalStore.instance().contains("PROBEOVERHEAD"))
                    probeOverhead = ((SimulatorNumber)GlobalStore.instance().get("PROBEOVERHEAD")).doubleValue();
                if(GlobalStore.instance().contains("LATENCY"))
                    latency = ((SimulatorNumber)GlobalStore.instance().get("LATENCY")).doubleValue();
                else
                {
                    System.err.println("Default Latency Value not specified in globals - define 'latency'");
                    System.exit(-1);
                }
                if(GlobalStore.instance().contains("LATENCYREGION1"))
                    latency1024 = ((SimulatorNumber)GlobalStore.instance().get("LATENCYREGION1")).doubleValue();
                else
                {
                    System.err.println("Default Latency Value not specified in globals - define 'LATENCYREGION1'");
                    System.exit(-1);
                }
                if(GlobalStore.instance().contains("LATENCYREGION2"))
                    latency8192 = ((SimulatorNumber)GlobalStore.instance().get("LATENCYREGION2")).doubleValue();
                else
                {
                    System.err.println("Default Latency Value not specified in globals - define 'LATENCYREGION2'");
                    System.exit(-1);
                }

                if(GlobalStore.instance().contains("LATENCYREGION3"))
                    latency32768 = ((SimulatorNumber)GlobalStore.instance().get("LATENCYREGION3")).doubleValue();
                else
                {
                    System.err.println("Default Latency Value not specified in globals - define 'LATENCYREGION3'");
                    System.exit(-1);
                }

                if(GlobalStore.instance().contains("BANDWIDTH"))
                    bandwidth = ((SimulatorNumber)GlobalStore.instance().get("BANDWIDTH")).doubleValue();
                else
                {
                    System.err.println("Default Bandwidth Value not specified in globals - define 'bandwidth'");
                    System.exit(-1);
                }
                if(GlobalStore.instance().contains("BANDWIDTHREGION1"))
                    bandwidth1024 = ((SimulatorNumber)GlobalStore.instance().get("BANDWIDTHREGION1")).doubleValue();
                else
                {
                    System.err.println("Default Bandwidth Value not specified in globals - define 'BANDWIDTHREGION1'");
                    System.exit(-1);
                }
                if(GlobalStore.instance().contains("BANDWIDTHREGION2"))
                    bandwidth8192 = ((SimulatorNumber)GlobalStore.instance().get("BANDWIDTHREGION2")).doubleValue();
                else
                {
                    System.err.println("Default Bandwidth Value not specified in globals - define 'BANDWIDTHREGION2'");
                    System.exit(-1);
                }
                if(GlobalStore.instance().contains("BANDWIDTHREGION3"))
                    bandwidth32768 = ((SimulatorNumber)GlobalStore.instance().get("BANDWIDTHREGION3")).doubleValue();
                else
                {
                    System.err.println("Default Bandwidth Value not specified in globals - define 'BANDWIDTHREGION3'");
                    System.exit(-1);
                }
                double rAck = 0.0;
                if(GlobalStore.instance().contains("RECVACK"))
                    rAck = ((SimulatorNumber)GlobalStore.instance().get("RECVACK")).doubleValue();
                else
                {
                    System.err.println("Receive Acknowledgement Value not specified in globals - define 'RECVACK'");
                    System.exit(-1);
                }
                // The values from globals form the entry the table is built with. The profile
                // parser is then given this same table object to fill from the network file.
                table = new NetworkProfileTable(new NetworkProfileEntry(0,latency,latency1024,latency8192,latency32768,
                            bandwidth,bandwidth1024,bandwidth8192,bandwidth32768),rAck);
                System.out.println("Loading Network Profile Information...");
                File netFile = new File(networkfile);
                // The network file must exist and be readable. Otherwise the run exits with status
                // 1, not the -1 used for missing globals.
                if (netFile.exists())
                {
                    System.out.println("Network Profile Information will be loaded from: " + netFile.getAbsolutePath());
                    if (netFile.canRead())
                    {
                        FileInputStream netIn = new FileInputStream(netFile.getAbsoluteFile());
                        NetworkProfileParser profParser = new NetworkProfileParser (netIn);
                        profParser.NetworkProfileTable(table);
                        netIn.close();
                    }
                    else
                    {
                        System.err.println("Unable to read network file [" + netFile.getAbsolutePath() + "]");
                        System.exit(1);
                    }
                }
                else
                {
                    System.err.println("Network File: " +networkfile + " not found.");
                    System.exit(1);
                }
                System.runFinalization();
                System.gc();
                System.out.println("Completed Processing Network Information (and P-to-P timings).");
            }
            catch (Exception netX)
            {
                System.err.println("Error Reading Network Information File. "+netX.getMessage());
                netX.printStackTrace();
                System.exit(-1);
            }
            String mainFunction = null;
            // The first of main_0, MAIN__0 and MAIN___0 found, checked in that order, becomes the
            // entry function. If none is present the run exits with status -32.
            if (funcTable.containsKey("main_0"))
                mainFunction = "main_0";
            else if (funcTable.containsKey("MAIN__0"))
                mainFunction = "MAIN__0";
            else if (funcTable.containsKey("MAIN___0"))
                mainFunction = "MAIN___0";
            else
            {
                System.err.println("No Main Function could be found in the model.");
                System.err.println("");
                System.err.println("Require: [ main, MAIN_, MAIN__ ] to exist.");
                System.err.println("");
                System.exit(-32);
            }
            // Print mode and executor debug are set after construction but before
            // executeSimulation, which reads them during the run.
            SimulationEngine engine = new SimulationEngine(npes, funcTable,compiledFuncTable, mainFunction,table,probeOverhead);
            engine.setPrintSpreadSheetMode(printSpreadSheet);
            engine.setExecutorDebug(false);
            // Only executeSimulation is timed, in wall-clock milliseconds. Parsing, compilation
            // and report writing fall outside the measurement.
            long startTime = System.currentTimeMillis();
            engine.executeSimulation();
            long endTime = System.currentTimeMillis();
            if (createTLs)
            {
                List<TimeLine> timeLines = new LinkedList<TimeLine>();
                // One timeline is taken for each processor index from 0 to npes-1, so
                // getProcessors() must hold at least npes entries.
                for (int i = 0; i < npes; i++)
                    timeLines.add(engine.getProcessors()[i].getTimeLine());
                TimelineImager.createTimeLineImage(timeLines);
            }
            System.out.println("------------------------------------------------");
            System.out.println("Simulation Report:");
            System.out.println("");
            // Whole seconds, then the leftover milliseconds padded to three digits. For example,
            // 12009 ms prints as 12.009.
            System.out.println("Simulation Took: "+((endTime-startTime)/1000)+"."+String.format("%03d", (endTime-startTime)%1000)+" seconds.");
            System.out.println("");
            // Each line prints a counter followed by ExecutorStatistics.percentage of that counter
            // against ExecutorStatistics.total().
            System.out.println("Expression Ops      = "+ExecutorStatistics.getExpressionCounter()+" "+ExecutorStatistics.percentage(ExecutorStatistics.total(),ExecutorStatistics.getExpressionCounter()));
            System.out.println("Branch Ops          = "+ExecutorStatistics.getBranchCounter()+" "+ExecutorStatistics.percentage(ExecutorStatistics.total(),ExecutorStatistics.getBranchCounter()));
            System.out.println("Stack Ops           = "+ExecutorStatistics.getStackCounter()+" "+ExecutorStatistics.percentage(ExecutorStatistics.total(),ExecutorStatistics.getStackCounter()));
            System.out.println("Label Ops           = "+ExecutorStatistics.getLabelCounter()+" "+ExecutorStatistics.percentage(ExecutorStatistics.total(),ExecutorStatistics.getLabelCounter()));
            System.out.println("Call (C-Flow) Ops   = "+ExecutorStatistics.getCallCounter()+" "+ExecutorStatistics.percentage(ExecutorStatistics.total(),ExecutorStatistics.getCallCounter()));
            System.out.println("");
            System.out.println("------------------------------------------------");
            engine.printTimeLines();
            System.out.println("------------------------------------------------");
            // The timeline writer is always closed, while the cache generator is closed only when
            // cache output is enabled.
            MultipleTimeLineWriter.getInstance().close();
            if (Options.cacheOutput())
                ModelCacheGenerator.getInstance().close();
        }
        catch (Exception e)
        {
            // An exception here is printed and main then returns without calling System.exit.
            System.err.println("Simulation Error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Applies STACKINCREASE only when it is a SimulatorNumber of at least 1, truncated by intValue; for
     * example, 2.7 becomes 2. When the global is absent or rejected, SimulationParameters is left
     * unchanged. The local default of 100 is never passed on.
     */
    private static void checkStackIncreaseGlobal()
    {
        int stackIncrease = 100;
        if (GlobalStore.instance().contains("STACKINCREASE"))
        {
            Object size = GlobalStore.instance().get("STACKINCREASE");
            if (size instanceof SimulatorNumber)
            {
                stackIncrease = ((SimulatorNumber)size).intValue();
                if (stackIncrease < 1)
                    System.err.println("STACKINCREASE is less than 1. Will be ignored, stack must increase by at least 1.");
                else
                {
                    System.out.println("Setting Stack Increase Factor to: " + stackIncrease);
                    SimulationParameters.setStackIncrease(stackIncrease);
                }
            }
            else
                System.err.println("STACKINCREASE global is not a number so will be ignored.");
        }
    }

    /**
     * Utility function that appends a \ before any space in the pathname.
     */
    public static String correctClasspath(String cp)
    {
    	// Each space gets a backslash in front of it and other characters are copied unchanged.
    	// For example, "my dir/x.jar" becomes "my\ dir/x.jar".
    	String output = "";
    	for(int i = 0; i < cp.length(); i++)
    	{
    		if(cp.toCharArray()[i]==(' ')) // found a space escape it
    			output +="\\ ";
    		else
    			output += cp.toCharArray()[i];
    	}
    	return output;
    }
    /**
     * Compiles the given file, or all the contents of the current directory
     * which end in .java when given "*.java".
     * This function assumes that javac is on the PATH.
     *
     */
    public static int compile(String fileName)
    {
        try
        {
        	List<String> fileList = new LinkedList<String>();
        	int compileCounter = 0;
        	// In "*.java" mode the list contains regular files from the working directory, each
        	// written as ".<separator>Name.java". compileCounter is only
        	// counted in this mode, so a single-file compile reports 0 functions.
        	if(fileName.equals("*.java"))
        	{
	            File directory = new File(".");
	
	            // Only the working directory itself is scanned, not its subdirectories.
	            for (File f : directory.listFiles())
	            {
	                // The suffix test uses the canonical path, so for a link it is the resolved
	                // target's name that must end in .java.
	                if (f.isFile() && f.getCanonicalPath().endsWith(".java"))
	                {
	                	fileList.add("." + File.separatorChar + f.getName());
	                	compileCounter++;
	                }
	            }
        	}
        	else
        		fileList.add(fileName);

            // The compiler gets this program's own class path, so the generated functions can
            // refer to the simulator's classes. Each argument is passed as it is, spaces included.
            List<String> processArgs = new LinkedList<String>(Arrays.asList("javac", "-g:none", "-classpath", System.getProperty("java.class.path")));
            processArgs.addAll(fileList);
            System.out.println("Compiling: "+String.join(" ", processArgs));
            String[] path = new String[1];
            path[0]= System.getenv("PATH");
            // javac inherits this process's environment, including PATH. Its error stream is
            // merged into its output, which is read to the end before waiting, so a full pipe
            // never blocks it.
            Process p = new ProcessBuilder(processArgs).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			
			for (String nxtL = reader.readLine(); nxtL != null; nxtL = reader.readLine())
				System.out.println(nxtL);
			
			p.waitFor();
			System.out.println("\n\n");
            // The merged output is echoed before the exit code is checked, so compiler
            // errors appear even when compilation fails.
            if (p.exitValue() != 0)
            {
                System.out.println("Compilation Failed [return code=" + p.exitValue() + "]");
                // The nonzero code goes back to main, which then retries function by function.
                return p.exitValue();
            }
			System.out.println("Compiled: "+compileCounter+" functions successfully.");
            // compilation succeeded.
            return 0;
        }
        catch (Exception x)
        {
            // Any exception, such as javac failing to start or a read error, ends the process with
            // status -1.
            x.printStackTrace();
            System.exit(-1);
        }
		// should be unreachable
		return -1;
    }
    /**
     * Writes code to fileName and replaces any existing contents, because FileWriter is opened
     * without append. The buffer is flushed before closing, and any failure prints a stack trace
     * and ends the process with status -1.
     */
    public static void writeCodeToFile(String fileName, String code)
	{
		BufferedWriter writer;
		try
		{
			writer = new BufferedWriter(new FileWriter(fileName));
			writer.write(code);
			writer.flush();
			writer.close();
		}
		catch (Exception x)
		{			
			x.printStackTrace();
			System.exit(-1);	
		}
	}
}
