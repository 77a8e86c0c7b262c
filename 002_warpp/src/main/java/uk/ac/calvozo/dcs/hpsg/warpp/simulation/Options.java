/*
 * Holds the simulator's run settings as process-wide static state, so one set of options is shared
 * by the whole program. The static initializer sets the defaults when the class loads. parse then
 * walks the command line once and overwrites fields for each flag it finds, and the getters return
 * whatever those fields hold at the time of the call. Callers should run parse before reading the
 * getters, or they only see the defaults. Malformed options, help and version requests end the
 * process through System.exit rather than throwing.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.DoubleSimulationNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.IntegerSimulationNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise.ComputationNoiseGenerator;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise.DefaultNoiseGenerator;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise.GaussianComputationalNoiseGenerator;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise.NetworkNoiseGenerator;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise.UniformComputationalNoiseGenerator;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.util.VersionInformation;
import uk.ac.calvozo.dcs.hpsg.warpp.util.NameValuePair;

public final class Options
{

    private static boolean compile;
    private static boolean cacheOutput;
    private static String networkFile;
    private static String globalsFile;
    /**
     * Processor count; -1 means neither -np nor setProcessorCount has supplied a value yet.
     */
    private static int npes;
    /**
     * Thread count from -p; SimulationEngine uses it directly when it is above zero, otherwise it
     * falls back to a PROCESSINGTHREADS global.
     */
    private static int simulationThreadCount;
    private static boolean createTimeLines;
    
    /**
     * Absolute paths of model scripts, in the order they appeared on the command line; only files
     * that exist and are readable are added.
     */
    private static List<String> modelFiles;

    // Class to use for representing the network between nodes.
    private static String networkClass;

    // Verbose Output Required 
    private static boolean verbose;

    // Decides whether overwrite existing Java Files in a cache folder.
    private static boolean rewriteJavaFiles;

    /**
     * Upper bound on stack depth; the static block sets 512, and -sd replaces it with the parsed
     * integer.
     */
    private static int maxStackDepth;

    // Command Line Provided Globals to override Global File Provided Values
    private static List<NameValuePair> commandLineGlobals;

    // Optimise model - Pre-Compilation
    private static boolean optModel;

    // Fast Code Generation - Skip code checks in compiled model code and go faster.
    private static boolean fastCodeGeneration;

    // Enable Function Call Debugging 
    private static boolean enableFunctionCallDebugger;

    // Enable MPI_Send/Recv Debugging
    private static boolean enableCommCallDebugger;

    // Enable Global Variable Get/Set Debugging
    private static boolean enableGlobalVarDebugger;

    // Show Function Call Count Table in Simulation
    private static boolean enableShowFunctionCallCountTable;

    /**
     * Runs once when the class is first loaded, so every field has a value even if parse is never
     * called.
     */
    static
    {
        maxStackDepth = 512;
        compile = true;
        cacheOutput = false;
        verbose = false;
        networkFile = "";
        globalsFile = "";
        npes = -1;
        createTimeLines = false;

        // Fully qualified name that SimulationEngine loads with Class.forName; that class must
        // list SimulationNetwork among the interfaces it declares directly, or the engine exits.
        networkClass = "uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.Network";

        modelFiles = new LinkedList<String>();
        commandLineGlobals = new LinkedList<NameValuePair>();

        simulationThreadCount = 1;

        rewriteJavaFiles = true;

        optModel = true;

        fastCodeGeneration = false;

        enableFunctionCallDebugger = false;
        
        enableCommCallDebugger = false;

        enableGlobalVarDebugger = false;

        enableShowFunctionCallCountTable = false;
    }

    public final static boolean enableGlobalVariableDebugger()
    {
        return enableGlobalVarDebugger;
    }

    public final static boolean enableFastCompiledCodeGeneration()
    {
        return fastCodeGeneration;
    }

    public final static boolean enableCommCallDebugger()
    {
        return enableCommCallDebugger;
    }

    public final static int getMaxStackDepth()
    {
        return maxStackDepth;
    }

    public final static boolean optimiseModel()
    {
        return optModel;
    }

    public final static void printHelp()
    {
        System.out.println("java Main -t -s -i -v -G <n=v> -sd <depth> " +
                           "\n          -p <thrcount> -netclass <netclass> -net <netfile>" +
                           "\n          -g <globals> -np <npes> -Dopt -F -D <debug> " +
                           "\n          -N [ C G lb ub | U lb ub | N] " +
                           "\n          -S <feature> (files)+"
        );
        System.out.println("");
        System.out.println("-t           Record processor timelines to timeline.tl");
        System.out.println("-s           Cache (\"save\") simulation for re-use");
        System.out.println("-i           Interpret Model (don't compile to Java, default=compile");
        System.out.println("-v           Verbose Output");
        System.out.println("-net         Specifies network file for simulation");
        System.out.println("-g           Specifies globals file for simulation");
        System.out.println("-np          Specifies number of processors to simulate (override globals)");
        System.out.println("-netclass    Specifies the network processing class");
        System.out.println("-p           Parallel Simulation of <thrcount> threads where possible.");
        System.out.println("-r           (Re-)Use Existing Model Class Files (do not use code is changed)");
        System.out.println("-sd          Maximum Stack Depth to allow (default=1024)");
        System.out.println("-G           Specify a global name=value pair (overrides globals file)");
        System.out.println("-Dopt        Do not optimise model using model peephole optimisers");
        System.out.println("-F           Turn-off code checks in compiled model code (faster but no-error information)");
        System.out.println("-D <debug>   Enable debugging for feature <debug>");
        System.out.println("               function: Enables Function Call Debugging.");
        System.out.println("               comm:     Enables MPI_Send/Recv Debugging.");
        System.out.println("               gvar:     Enables Global Variable Set/Get Debugging.");
        System.out.println("-N           Introduce noise into the simulation");
        System.out.println("-S <feature> Turn out output for <feature>");
        System.out.println("               fc:       Enable simulated function call count table.");
        System.out.println("");
        System.out.println("(files)+     Specify Model Scripts");
        System.out.println("<netfile>    Network File");
        System.out.println("<n=v>        Name=value (e.g. NPROCS=32");
        System.out.println("<thrcount>   Simulation Thread Count (represents upper limit)");
        System.out.println("<globals>    Globals File");
        System.out.println("<netclass>   Network Class (implements SimulationNetwork)");
        System.out.println("");
        System.out.println("-h           Display this screen");
        System.out.println("--version    Display Version Information");
    }

    public final static boolean enableFunctionCallDebugger()
    {
        return enableFunctionCallDebugger;
    }

    public static List<NameValuePair> getCommandLineGlobals()
    {
        return commandLineGlobals;
    }

    /**
     * Both generators start as the default; within this class parse replaces only the
     * computational one (through -N C), and it assigns the network one nowhere.
     */
    private static ComputationNoiseGenerator compNoiseGen = new DefaultNoiseGenerator();
    private static NetworkNoiseGenerator netNoiseGen = new DefaultNoiseGenerator();

    public final static ComputationNoiseGenerator getComputationalNoiseGenerator()
    {
        return compNoiseGen;
    }

    public final static NetworkNoiseGenerator getNetworkNoiseGenerator()
    {
        return netNoiseGen;
    }

    public final static boolean overwriteJavaFiles()
    {
        return rewriteJavaFiles;
    }

    public final static boolean showFunctionCallCountTable()
    {
        return enableShowFunctionCallCountTable;
    }


    /**
     * Scans the arguments left to right in one pass. Options that take values read args[i+1]
     * onward and then advance i past what they consumed, so a value is never re-read as an option.
     * Exit codes: 0 for help/version, -16 for bad noise or -G input, -8 for -S, -4 for -D, -1 for
     * unknown flags.
     */
    public final static void parse(String args[])
    {
        for (int i = 0; i < args.length; i++)
        {
            // Help is printed and the process exits at once, so arguments after it are never
            // examined.
            if (args[i].equals("-h") || args[i].equals("-help") || args[i].equals("--help"))
            {
                printHelp();
                System.exit(0);
            }
            else if (args[i].equals("--version"))
            {
                System.out.println(VersionInformation.getName() + " " + VersionInformation.getVersionString());
                System.out.println(VersionInformation.getVendor());
                System.out.println(VersionInformation.getCopyright());
                System.exit(0);
            }
            else if (args[i].equals("-sd"))
            {
                // The value is parsed as an int; a non-numeric depth raises NumberFormatException
                // out of parse.
                maxStackDepth = Integer.parseInt(args[i+1]);
                i++;
            }
            else if (args[i].equals("-N"))
            {
                // Two forms are accepted: "-N C <dist> lb ub" consumes four more arguments, and
                // "-N N" consumes one and keeps the default generator. Example: "-N C U 0.9 1.1"
                // builds a uniform generator over [0.9, 1.1] and moves i forward by 4.
                if (args[i+1].equalsIgnoreCase("C"))
                {
                    ComputationNoiseGenerator cNoiseG = null;

                    // Both bounds are parsed before the distribution letter is checked, so bad
                    // numbers fail even when the letter is also wrong.
                    Double lb = Double.parseDouble(args[i+3]);
                    Double ub = Double.parseDouble(args[i+4]);

                    if (args[i+2].equalsIgnoreCase("G"))
                    {
                        cNoiseG = new GaussianComputationalNoiseGenerator(lb, ub);
                        System.out.println("[Options] -> Using Gaussian Computational Noise Generator [" + lb + "," + ub + "]");
                    }
                    else if (args[i+2].equalsIgnoreCase("U"))
                    {
                        cNoiseG = new UniformComputationalNoiseGenerator(lb, ub);
                        System.out.println("[Options] -> Using Uniform Computational Noise Generator [" + lb + "," + ub + "]");
                    }
                    else
                    {
                        System.out.println("Unknown Noise Distribution: " + args[i+2]);
                        printHelp();
                        System.exit(-16);
                    }
                    // Reached only for G or U, because every other letter exits first; the earlier
                    // null is therefore never stored.
                    compNoiseGen = cNoiseG;

                    i+=4;
                }
                else if (!args[i+1].equalsIgnoreCase("N"))
                {
                    System.err.println("Unknown Noise type: " + args[i+1]);
                    printHelp();
                    System.exit(-16);
                }
                else
                {
                    i++;
                }
            }
            else if (args[i].equals("-Dopt"))
            {
                optModel = false;
            }
            else if (args[i].equals("-S"))
            {
                // Only "fc" is recognised; any other feature exits with -8. The feature word is
                // consumed either way.
                if (args[i+1].equals("fc"))
                {
                    enableShowFunctionCallCountTable = true;
                }
                else
                {
                    System.err.println("Unable show feature (-S): " + args[i+1]);
                    System.exit(-8);
                }

                i++;
            }
            else if (args[i].equals("-F"))
            {
                fastCodeGeneration = true;
            }
            else if (args[i].equals("-p"))
            {
                simulationThreadCount = Integer.parseInt(args[i+1]);
                i++;
            }
            else if (args[i].startsWith("-G"))
            {

                String valNameString = args[i+1];

                if (valNameString.indexOf("=")>-1)
                {

                    // The split happens at the first "=", so "A=B=C" gives the name "A" and the
                    // value "B=C".
                    String name = valNameString.substring(0, valNameString.indexOf("="));
                    String value = valNameString.substring(valNameString.indexOf("=")+1);

                    // The value is typed by trying integer, then double, then a quoted string.
                    // Examples: "NPROCS=32" gives IntegerSimulationNumber 32, "X=2.5" gives
                    // DoubleSimulationNumber 2.5, "S=\"abc\"" gives abc without quotes, and an
                    // unquoted "S=abc" stays the plain String "abc".
                    Object valueObj = value;
                    
                    try
                    {
                        valueObj = new IntegerSimulationNumber(Integer.parseInt(value));
                    }
                    catch (NumberFormatException convIntX)
                    {
                        try
                        {
                            valueObj = new DoubleSimulationNumber(Double.parseDouble(value));
                        }
                        catch (NumberFormatException convFPX)
                        {
                            if (value.startsWith("\"") && value.endsWith("\""))
                            {
                                valueObj = value.substring(1, value.length()-1);
                            }
                        }
                    }
                    // Repeated names are all appended in order; this list does not merge
                    // duplicates.
                    commandLineGlobals.add(new NameValuePair(name, valueObj));
                }
                else
                {
                    System.err.println("Name=Value Pair: " + valNameString +
                            " is not properly specified (no equals)");
                    System.err.println("");
                    printHelp();
                    System.exit(-16);
                }
                i++;
            }
            else if (args[i].equals("-D"))
            {
                // Each -D turns on one debugger, so several -D flags can be combined. An unknown
                // feature exits with -4.
                if (args[i+1].equals("function"))
                {
                    enableFunctionCallDebugger = true;
                }
                else if (args[i+1].equals("comm"))
                {
                    enableCommCallDebugger = true;
                }
                else if (args[i+1].equals("gvar"))
                {
                    enableGlobalVarDebugger = true;
                }
                else
                {
                    System.err.println("Unknown debug option: " + args[i+1]);
                    System.exit(-4);
                }

                i++;
            }
            else if (args[i].equals("-netclass"))
            {
                // Only the name is stored here; whether the class exists or is suitable is checked
                // later, when SimulationEngine is constructed.
                networkClass = args[i+1];
                i++;
            }
            else if (args[i].equals("-r"))
            {
                // Clears the rewrite flag, which overwriteJavaFiles reports.
                rewriteJavaFiles = false;
            }
            else if (args[i].equals("-t"))
            {
                createTimeLines = true;
            }
            else if (args[i].equals("-s"))
            {
                cacheOutput = true;
            }
            else if (args[i].equals("-i"))
            {
                // Switches from compilation to interpretation; compileModel reports this flag.
                compile = false;
            }
            else if (args[i].equals("-v"))
            {
                verbose = true;
            }
            else if (args[i].equals("-net"))
            {
                networkFile = args[i+1];
                i++;
            }
            else if (args[i].equals("-g"))
            {
                globalsFile = args[i+1];
                i++;
            }
            else if (args[i].equals("-np"))
            {
                // Overrides any count from globals; a non-numeric value raises
                // NumberFormatException.
                npes = Integer.parseInt(args[i+1]);
                i++;
            }
            else if (args[i].startsWith("-")) 
            {
                System.err.println("Option: " + args[i] + " is not valid.");
                printHelp();
                System.exit(-1);
            }
            else // Assume that it is a file
            {
                // Any argument that does not start with a dash is treated as a model path. Missing
                // or unreadable files only print a message and are skipped; parsing continues with
                // the next argument.
                File chk = new File(args[i]);
                if (chk.exists())
                {
                    if (chk.canRead())
                    {
                        modelFiles.add(chk.getAbsolutePath());
                    }
                    else
                    {
                        System.err.println("File " + chk.getAbsolutePath() + " cannot be read.");
                    } // File cannot be read
                }
                else
                {
                    System.err.println("File " + chk.getAbsolutePath() + " cannot be found.");
                } // File does not exist
            }

        }
    }

    public final static int getSimulationThreadCount()
    {
        return simulationThreadCount;
    }

    public final static String getNetworkClass()
    {
        return networkClass;
    }

    public final static List<String> getFiles()
    {
        return modelFiles;
    }

    public final static boolean createTimeLines()
    {
        return createTimeLines;
    }

    /**
     * Replaces npes whether or not -np set it, so the last caller wins.
     */
    public final static void setProcessorCount(int npe)
    {
        npes = npe;
    }

    /**
     * Returns -1 when no count has been supplied by -np or setProcessorCount.
     */
    public final static int countProcessors()
    {
        return npes;
    }

    public final static boolean compileModel()
    {
        return compile;
    }

    public final static boolean cacheOutput()
    {
        return cacheOutput;
    }

    public final static String getNetworkFile()
    {
        return networkFile;
    }

    public final static String getGlobalsFile()
    {
        return globalsFile;
    }

}
