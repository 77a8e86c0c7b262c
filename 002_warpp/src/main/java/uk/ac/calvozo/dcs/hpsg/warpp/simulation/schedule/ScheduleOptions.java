/*
 * Holds the scheduler's command-line settings as static state: parse walks the arguments once and
 * sets fields, and the static getters expose them afterwards. Each option that takes a value reads
 * it from the next argument and skips past it. Help exits with status 0, and any unknown option
 * prints help and exits with status 1.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule;

import java.util.LinkedList;
import java.util.List;

public class ScheduleOptions {

  private static boolean generateLocalityAware = true;
  private static String cacheFile = null;
  /**
   * Stays -1 unless -np is given.
   */
  private static int npes = -1;
  /**
   * Default event depth, overridden by -e.
   */
  private static int eventHistory = 100;
  /**
   * Filled by -t; each -t appends to this same list.
   */
  private static List<Integer> topology = new LinkedList<Integer>();

  public static List<Integer> getTopology() { return topology; }

  public static boolean generateLocalityAwareSchedule() {

    return generateLocalityAware;

  }

  public static String getCacheFile() { return cacheFile; }

  public static int countProcessors() { return npes; }

  public static void printHelp() {

    System.out.println("WARPP Scheduling Engine");
    System.out.println("java Main -h -dl -np <processors> -e <eventdepth> -cache <cachefile>");
    System.out.println("");
    System.out.println("-h     Print Help Screen");
    System.out.println("-dl    Disable Locality Aware Scheduling");
    System.out.println("-e     Specify scheduling with event awareness");
    System.out.println("-np    Specify the number of processors");
    System.out.println("-cache Specify Cache File to Use");
    System.out.println("-t     Specify topology e.g. \"-t 2x4x4\" (2 core, 4 cpus/node, 4 nodes/cab.");

  }

  /**
   * Splits on "x" and multiplies the parts: "2x4x4" gives [2, 4, 4] and 32 processors, which is
   * only printed. A non-numeric part makes parseInt throw NumberFormatException.
   */
  private static void setTopologyFromString(String s) {

    String[] topologyElements = s.split("x");

    for ( String v : topologyElements ) {

      topology.add(new Integer(Integer.parseInt(v)));

    }

    int machineSize = 0;

    System.out.println("Configuring Machine Topology:");

    for ( int i=0; i<topology.size(); ++i ) {

      if ( i == 0 ) {

        System.out.print(topology.get(i).intValue());
        machineSize = topology.get(i).intValue();

      } else {

        System.out.print("x" + topology.get(i).intValue());
        machineSize *= topology.get(i).intValue();

      }

    }

    System.out.println();
    System.out.println("----------------------------------------------------");
    System.out.println("Total Machine Processors = " + machineSize);
    System.out.println("----------------------------------------------------");

  }

  public static int getSchedulerEventDepth() { return eventHistory; }

  public static void parse(String[] args) {

    for ( int i=0; i<args.length; ++i ) {

      if ( args[i].equals("-h") || args[i].equals("--help") ||
           args[i].equals("-help")) {

        printHelp();
        System.exit(0);

      } else if ( args[i].equals("-np") ) {

        // Expects a value after the flag: parseInt throws on non-numeric text, and a missing value
        // raises ArrayIndexOutOfBoundsException.
        npes = Integer.parseInt(args[i+1]);
        // Skips the consumed value so it is not read as an option.
        ++i;

      } else if ( args[i].equals("-e") ) {

        eventHistory = Integer.parseInt(args[i+1]);
        ++i;

      } else if ( args[i].equals("-dl") ) {

        // A bare flag; it consumes no extra argument.
        generateLocalityAware = false;

      } else if ( args[i].equals("-cache") ) {

        cacheFile = args[i+1];
        ++i;

      } else if ( args[i].equals("-t") ) {

        setTopologyFromString(args[i+1]);
        ++i;

      } else {

        System.err.println("Option: " + args[i] + " is unknown.");
        System.err.flush();

        printHelp();
        System.exit(1);

      }

    }

  }

}
