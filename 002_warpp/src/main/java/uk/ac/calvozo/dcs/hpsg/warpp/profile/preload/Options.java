/*
 * Holds every command-line setting of the preloader in static fields shared by the whole process;
 * parse fills them from the argument array and the rest of the program reads them through static
 * getters. The static initializer runs first: it empties the listener list and picks the averaged
 * call plan. parse then walks the arguments once, and each flag that takes a value reads args[i +
 * 1] and skips past it. Listeners are gathered in order during parsing, and a console output
 * listener is added only when parsing leaves the list empty. Help requests and bad options end the
 * process through System.exit.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen.CalleeCollapseStrategy;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen.ModelGeneratingProfileListener;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.child.ParentChildAccumulatorListener;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.output2text.Profile2ConsoleOutput;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.stats.StatisticGeneratorListener;

/**
 * Configurable options table singleton.
 */
public final class Options
{
    // Profiling output file.
    private static String profileFile = "";

    /**
     * Set by -c and returned by getCacheFile; it stays empty when the flag is absent.
     */
    private static String cacheFile = "";
    private static String mpiProfileFile = null;

    /**
     * Starts as the averaged call plan in the static initializer; -C may replace it with the
     * first, most common or accumulated plan.
     */
    private static CalleeCollapseStrategy collapseStrat;


    private static boolean convertToTextOutput = true;

    // 64 bit mode is the default.
    private static boolean is64bit = true;

    /**
     * The order of this list is significant. Each -L flag inserts its listener at the front, while
     * the model generation listener is appended at the end. For example, "-Ls -Lc -m out" yields
     * console output, then statistics, then model generation.
     */
    private static List<ProfileFunctionListener> listeners = new ArrayList<ProfileFunctionListener>();

    /**
     * Filled by -X with any name other than MPI. Being a set, repeating the same name stores it
     * once.
     */
    private static Set<String> excludedFunctions = new HashSet<String>();

    /**
     * Selects between the two record layouts in getRecordSize; it starts at 1.
     */
    private static int versionNumber = 1;

    /**
     * Set by -o from a decimal string, in nanoseconds, and returned as the timer overhead
     * estimate; it is 0 when the flag is absent.
     */
    private static long nanoSecondTimerTime = 0;

    /**
     * Both file names stay null until -m or -g sets them, and parse uses the null check to reject
     * a second -m or -g.
     */
    private static String modelFile = null;
    private static String globalsFile = null;

    /**
     * Shared by -m and -g, so giving both flags registers a single ModelGeneratingProfileListener
     * rather than two.
     */
    private static boolean addedModelGenListener = false;

    /**
     * Four feature flags default to true and are only turned off by -D finst, fcount, crecur or
     * stktme.
     */
    private static boolean instrumentSimModel = true;

    private static boolean excludeMPI = false;

    private static boolean addFunctionLimitingCountCode = true;

    private static boolean checkForRecursiveCalls = true;

    /**
     * The one feature that defaults to false; only -E ccagg turns it on.
     */
    private static boolean applyAggressiveCallCountAggregation = false;

    private static boolean fixUpStackTimes = true;

    /**
     * Option - Apply aggressive call count aggregation in the case of multiple call plans.
     *        - by default disabled.
     * @return
     */
    public static boolean applyAggressiveCallCountAggregation()
    {
        return applyAggressiveCallCountAggregation;
    }

    /**
     * Should limiting function counts be added to functions in the model
     * @return
     */
    public static boolean instrumentFunctionCallCountLimiters()
    {
        return addFunctionLimitingCountCode;
    }

    /**
     * Get how to perform callee collapse
     * @return
     */
    public static CalleeCollapseStrategy getCalleeCollapseStrategy()
    {
        return collapseStrat;
    }

    /**
     * Get List of Excluded functions
     * @return
     */
    public static Set<String> getExcludedFunctionSet()
    {
        return excludedFunctions;
    }

    /**
     * Globals file
     * @return
     */
    public static String getGlobalsFile()
    {
        return globalsFile;
    }

    /**
     * Model file
     * @return
     */
    public static String getModelFile()
    {
        return modelFile;
    }

    /**
     * Timer overhead estimate in NS.
     * @return
     */
    public static long getTimerOverheadEstimate()
    {
        return nanoSecondTimerTime;
    }

    /**
     * Profiling Version Number
     * @return
     */
    public static int getProfileVersionFormat()
    {
        return versionNumber;
    }

    /**
     * Runs once, when the class is first used, so the listener list is empty and the collapse
     * strategy is set before parse adds to or changes either.
     */
    static
    {
        loadDefaultListeners();
        collapseStrat = CalleeCollapseStrategy.USE_AVERAGED_CALL_PLAN;
    }

    /**
     * Clear the listener list
     */
    public static void loadDefaultListeners()
    {
        // Empties the shared list, including any listener parse has added; it does not reset
        // addedModelGenListener.
        listeners.clear();
    }

    /**
     * Get the profile file name to use for processing.
     *
     * @return the profile filename
     */
    public static String getProfileFile()
    {
        return profileFile;
    }

    // Whether 64 bit records are assumed
    public static boolean is64Bit()
    {
        return is64bit;
    }

    /**
     * Size of a profile record for the current version and architecture.
     * @return
     */
    public static int getRecordSize()
    {
        // version format V1
        if ( versionNumber == 1 )
        {
            // Record sizes in bytes: for version 1, 64-bit gives 16 and 32-bit gives 12. Version 2
            // and above add 8 to each, giving 24 and 20.
            if ( is64bit )
            {
                return 16;
            }
            else
            {
                return 12;
            }
        }
        else // version 2 and above
        {
            // Any versionNumber other than 1, including 0 or negative values, falls into this
            // branch.
            if ( is64bit )
            {
                return 24;
            }
            else
            {
                return 20;
            }
        }
    }

    /**
     * Get processing listeners
     * @return
     */
    public static List<ProfileFunctionListener> getFunctionListeners()
    {
        return listeners;
    }

    /**
     * Get database cache file
     * @return
     */
    public static String getCacheFile()
    {
        return cacheFile;
    }
    
    public static boolean convertToTextOutput()
    {
        return convertToTextOutput;
    }

    /**
     * Print application usage
     */
    public static void printUsage()
    {
        System.out.println( "java Main -c <cachefile> -p <profilefile>\n" +
                            "          -w <warpp-mpi-profilefile> \n" +
                            "          -Ls -Lc -Lr -o <timer-time>\n" +
                            "          -m <modelfile> -g <globalfile> \n" +
                            "          -X [ mpi ] \n" +
                            "          -C [f,a,c,s]\n" +
                            "          -D <feature> -E <feature>" );
        System.out.println( "" );
        System.out.println( "Profile Database Information:\n" );
        System.out.println( " -c       Use <cachefile> as function cache" );
        System.out.println( " -p       Use <profilefile> as profile database" );
        System.out.println( " -w       Use <warpp-mpi-profilefile> as communication database" );
        System.out.println( "" );
        System.out.println( "Analysis and Model Generation Options:\n" );
        System.out.println( " -Ls      Use statistics gathering listener" );
        System.out.println( " -Lc      Use control flow printer (listener)" );
        System.out.println( " -Lr      Use child <-> parent relationship listener" );
        System.out.println( " -o       Specify overhead for a timer call" );
        System.out.println( " -m       Generate a WARPP Model" );
        System.out.println( " -g       Generate global timings file (for simulation)" );
        System.out.println( " -X       Exclude function skeleton from model but keep calls (mpi excludes all MPI calls)" );
        System.out.println( " -C       Use callee collapsing strategy: f = first plan, a = average, c = common, s = set accumulated" );
        System.out.println( " -D       Disable Default Features (-D help for details)." );
        System.out.println( " -E       Enable Feature (which defaults to off, -E help for details" );
    }

    /**
     * Whether a listener of exactly the given class is registered.
     * @param cls
     * @return
     */
    public static boolean listenersContainsClass( Class cls )
    {
        // The comparison is exact class equality, so a listener of a subclass of cls is not
        // counted as a match.
        for ( ProfileFunctionListener listenr : listeners )
        {
            if ( listenr.getClass().equals( cls ) )
            {
                return true;
            }
        }

        // no listener of this class
        return false;
    }

    public static boolean checkForRecursiveCalls()
    {
        return checkForRecursiveCalls;
    }

    public static boolean instrumentSimulationModels()
    {
        return instrumentSimModel;
    }

    public static boolean excludeMPIFuncionsInGeneration()
    {
        return excludeMPI;
    }

    /**
     * Print the features that can be disabled with -D.
     */
    public static void printDisableStandardFeatures()
    {
        System.out.println( "-D <feature> (Disable Default Features)" );
        System.out.println( "" );
        System.out.println( "Features  Description" );
        System.out.println( "--------------------------------------------------" );
        System.out.println( "Function Generation Options:\n" );
        System.out.println( "  finst     Disables automated compute model instrumentation." );
        System.out.println( "  fcount    Disables automated limiting function count code generation." );
        System.out.println( "" );
        System.out.println( "Code Analysis Options:\n" );
        System.out.println( "  crecur    Disables recursive function call checks in analysis." );
        System.out.println( "  stktme    Disables Stack Fixup Times which apply to residual functions." );
    }

    /**
     * Print the features that can be enabled with -E.
     */
    public static void printEnableStandardFeatures()
    {
        System.out.println( "-E <feature> (Disable Default Features)" );
        System.out.println( "" );
        System.out.println( "Features  Description" );
        System.out.println( "--------------------------------------------------" );
        System.out.println( "Analysis Options:\n" );
        System.out.println( "  ccagg    Enables aggressive parameterisation of call count plans. " );
    }

    public static boolean fixUpStackTimes()
    {
        return fixUpStackTimes;
    }

    /**
     * Parse command line options
     */
    public static void parse( String args[] )
    {
        // Flags are matched case-sensitively, except -help and the MPI word after -X. Every flag
        // that takes a value consumes two slots by incrementing i inside its branch as well as in
        // the loop.
        for ( int i = 0; i < args.length; ++i )
        {
            // help
            if ( args[i].equalsIgnoreCase( "-help" ) )
            {
                // Prints the usage text and exits with status 0, so no later argument is
                // processed.
                printUsage();
                System.exit( 0 );
            }
            else if ( args[i].equals( "-c" ) )
            {
                // A repeated -c simply overwrites the earlier cache file; only -m and -g reject
                // repeats.
                cacheFile = args[i + 1];
                ++i;
            }
            // Standard features (disable)
            else if ( args[i].equals( "-D" ) )
            {
                // info
                if ( args[i + 1].equals( "help" ) )
                {
                    printDisableStandardFeatures();
                    System.exit( 0 );
                }
                else if ( args[i + 1].equals( "finst" ) ) // compute model instrumentation?
                {
                    instrumentSimModel = false;
                }
                else if ( args[i + 1].equals( "fcount" ) ) // function call count limiter?
                {
                    addFunctionLimitingCountCode = false;
                }
                else if ( args[i + 1].equals( "crecur" ) ) // recursive call check?
                {
                    checkForRecursiveCalls = false;
                }
                else if ( args[i + 1].equals( "stktme" ) ) // should stack fixup time be done?
                {
                    fixUpStackTimes = false;
                }
                else // bad option
                {
                    // An unknown -D feature exits with status -4 without printing the feature
                    // list; -E below prints its list first.
                    System.err.println( "Unknown -D option: " + args[i + 1] );
                    System.exit( -4 );
                }

                ++i;
            }
            // Standard features (enable)
            else if ( args[i].equals( "-E" ) )
            {
                // info
                if ( args[i + 1].equals( "help" ) )
                {
                    printEnableStandardFeatures();
                    System.exit( 0 );
                }
                else if ( args[i + 1].equals( "ccagg" ) ) // aggressive callcount aggregation?
                {
                    applyAggressiveCallCountAggregation = true;
                }
                else // bad option
                {
                    // Lists the enable features before the error, then exits with the same status
                    // -4 used for unknown -D features.
                    printEnableStandardFeatures();
                    System.err.println( "Unknown feature: " + args[i + 1] );
                    System.exit( -4 );
                }

                ++i;
            }
            else if ( args[i].equals( "-p" ) )
            {
                profileFile = args[i + 1];
                ++i;
            }
            else if ( args[i].equals( "-w" ) )
            {
                mpiProfileFile = args[i+1];
                ++i;
            }
            else if ( args[i].equals( "-Ls" ) )
            {
                // Each -L flag creates a new listener, so repeating a flag registers two listeners
                // of the same class.
                listeners.add( 0, new StatisticGeneratorListener() );
            }
            else if ( args[i].equals( "-Lc" ) )
            {
                listeners.add( 0, new Profile2ConsoleOutput() );
            }
            else if ( args[i].equals( "-Lr" ) )
            {
                listeners.add( 0, new ParentChildAccumulatorListener() );
            }
            else if ( args[i].equals( "-o" ) )
            {
                // Long.parseLong throws NumberFormatException on a non-numeric value; parse does
                // not catch it, and Main only catches IOException.
                nanoSecondTimerTime = Long.parseLong( args[i + 1] );
                ++i;
            }
            else if ( args[i].equals( "-C" ) )
            {
                // Each strategy letter must match exactly, so "F" or "avg" falls through to the
                // error branch.
                if ( args[i + 1].equals( "f" ) )
                {
                    collapseStrat = CalleeCollapseStrategy.USE_FIRST_CALL_PLAN;
                }
                else if ( args[i + 1].equals( "a" ) )
                {
                    collapseStrat = CalleeCollapseStrategy.USE_AVERAGED_CALL_PLAN;
                }
                else if ( args[i + 1].equals( "c" ) )
                {
                    collapseStrat = CalleeCollapseStrategy.USE_MOST_COMMON_CALL_PLAN;
                }
                else if ( args[i + 1].equals( "s" ) )
                {
                    collapseStrat = CalleeCollapseStrategy.USE_ACCUMULATED_PLAN;
                }
                else // Error
                {
                    // A bad strategy letter exits with its own status, -8, distinct from the -4
                    // used for unknown features and the -1 used for usage errors.
                    System.err.println( "Unknown Callee Collapse Strategy." );
                    System.exit( -8 );
                }

                ++i;
            }
            else if ( args[i].equals( "-X" ) )
            {
                // "-X mpi" in any letter case sets the MPI exclusion flag and adds nothing to the
                // set; any other word is treated as a function name.
                if ( args[i + 1].equalsIgnoreCase( "MPI" ) )
                {
                    excludeMPI = true;
                }
                else
                {
                    excludedFunctions.add( args[i + 1] );
                }

                ++i;
            }
            else if ( args[i].equals( "-m" ) )
            {
                // A second -m prints the usage text and exits with status -1 before the earlier
                // model file name is overwritten.
                if ( modelFile != null )
                {
                    System.err.println( "Specified model file twice - error, can only generate once." );
                    printUsage();
                    System.exit( -1 );
                }

                modelFile = args[i + 1];

                // register the model generation listener once
                ++i;
                // Appending at the end places model generation after every -L listener, whatever
                // the order of the flags.
                if ( !addedModelGenListener )
                {
                    listeners.add( new ModelGeneratingProfileListener() );
                    addedModelGenListener = true;
                }

            }
            else if ( args[i].equals( "-g" ) )
            {
                if ( globalsFile != null )
                {
                    System.err.println( "Specified global file twice - can only generate file once." );
                    printUsage();
                    System.exit( -1 );
                }

                globalsFile = args[i + 1];

                // register the model generation listener once
                ++i;
                if ( !addedModelGenListener )
                {
                    listeners.add( new ModelGeneratingProfileListener() );
                    addedModelGenListener = true;
                }
            }
            else
            {
                // Any unrecognised argument prints the usage text and exits with status -1,
                // including a stray value and a flag in the wrong letter case.
                printUsage();
                System.exit( -1 );
            }
        }

        // If there are no custom listeners add the
        // default one back in.
        if ( listeners.size() == 0 )
        {
            // Runs only when no -L, -m or -g flag added a listener, so the console output listener
            // is the default and never joins custom ones.
            listeners.add( 0, new Profile2ConsoleOutput() );
        }
    }
}
