package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The Options class is responsible for providing the mainline with the necessary
 * configuration that allow the call graph simulation engine to run. The class is 
 * used to store a singleton set of options.
 * 
 */
public class Options {
	
	/** The current target model file */
	private static String modelFile = null;
	
	/** The excludes hash table (name is key into HashSet) */
	private static Set<String> excludes = new HashSet<String>();
	
	/** The main function for the model */
	private static String mainFunction;

    /** Flag to indicate whether the cache is to be enabled */
    private static boolean cacheEnabled = true;

    /** Flag to turn on/off the exclude computation for MPI functions */
    private static boolean disableMPI = false;

    /** Flag to show all functions in the output, even excluded ones */
    private static boolean showAllFunctionsInOutput = false;
    
    static {
    	// Default entry point name. parse never changes it.
    	mainFunction = "main";
    }
	
    public static String getMainFunction(){
    	return Options.mainFunction;
    }
    
    public static boolean showAllFunctionsInOutput(){
        return showAllFunctionsInOutput;
    }

    public static boolean disableMPIFromComputation(){
        return disableMPI;
    }

    public static String getModelFile(){
        return modelFile;
    }

    public static boolean enabledCache(){
        return cacheEnabled;
    }

	public static void parse(String[] args){
		
		// With no arguments the usage is printed but parsing returns normally, leaving modelFile
		// null.
		if(args.length < 1){
			printUsage(System.err);
		} else {
            // Options that take a value read the next argument and advance i past it. Unrecognised
            // arguments are ignored.
            for(int i=0;i<args.length;i++){

                if((args[i].equals("-m") || args[i].equals("-c") || args[i].equals("-X")) && i + 1 == args.length){
                    System.err.println("Missing value for: " + args[i]);
                    printUsage(System.err);
                    System.exit(-8);
                }

                if(args[i].equals("-h") || args[i].equals("--help") || args[i].equals("-help")){

                    printUsage(System.out);
                    System.exit(0);

                } else if (args[i].equals("-m")){

                    modelFile = args[++i];

                } else if (args[i].equals("-c")){

                    if(args[i+1].equals("on")){
                        cacheEnabled = true;
                    } else if (args[i+1].equals("off")){
                        cacheEnabled = false;
                    } else {
                        System.err.println("Unknown cache system: " + args[i+1]);
                        printUsage(System.err);
                        System.exit(-8);
                    }

                    // Skips the on/off value read above.
                    i++;

                } else if (args[i].equals("-X")){

                    // -X may be repeated. Each name is added to the set, and duplicates collapse.
                    String nextXclude = args[++i];
                    excludes.add(nextXclude);

                } else if (args[i].equals("-Xmpi")){

                    disableMPI = true;

                } else if (args[i].equals("-S")){

                    showAllFunctionsInOutput = true;

                }

            }
		}
	}
	
	/**
	 * Exact, case-sensitive match on the whole name.
	 */
	public static boolean inExcludes(String name){
		return excludes.contains(name);
	}
	
	public static void printUsage(PrintStream s){

		s.println("java Main -m <modelfile> -X <name> ");
		s.println();
		s.println("-m           Specify the model file.");
        s.println("-c [on|off]  Turn the cache on/off");
		s.println("-X           Exclude function from processing.");
        s.println("-Xmpi        Exclude MPI functions from processing.");
        s.println("-S           Show all functions in output (even excluded)");
		s.println();
		s.println("<modelfile>   Model File");
		s.println();
		
	}
	
}
