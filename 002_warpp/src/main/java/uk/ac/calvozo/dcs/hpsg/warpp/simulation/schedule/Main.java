/*
 * Command-line entry point. It parses options into ScheduleOptions and reads the cache file into a
 * ProcessorCommunicationTable sized by the processor count. It then prints the root processor,
 * each processor's communications, the read time and memory use.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule;

import java.io.FileNotFoundException;
import java.io.IOException;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.parser.ProcessorCommunicationTable;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.parser.SimulationToScheduleParser;

public class Main {

  public static void main(String[] args) {

    System.out.println("");
    System.out.println("----------------------------------------------------");
    System.out.println("WARPP Scheduling Mapper (Version 1.0, 2007)");
    System.out.println("----------------------------------------------------");
    System.out.println("");

    // Must run first, because every later ScheduleOptions getter reads the static values it sets.
    ScheduleOptions.parse(args);

    long start = System.currentTimeMillis();

    try {

      SimulationToScheduleParser parser =
        new SimulationToScheduleParser(ScheduleOptions.getCacheFile());

      ProcessorCommunicationTable tbl = parser.parseToTable(
          ScheduleOptions.countProcessors());

      long end = System.currentTimeMillis();

      System.out.println("Root PE = " + tbl.getRootProcessor());

      for ( int i=0; i<ScheduleOptions.countProcessors(); ++i ) {

        System.out.println("PE[" + i +  "] -> " + tbl.getCommsWith(i));

      }

      // Integer division truncates, so 1999 ms prints as 1 second.
      System.out.println("Data read took " + (end-start)/1000 + " seconds.");
      System.out.println("Memory Total " + Runtime.getRuntime().totalMemory() +
          " Free: " + Runtime.getRuntime().freeMemory());

    } catch (FileNotFoundException e) {

      // Read failures are printed and main then returns normally.
      e.printStackTrace();

    } catch (IOException e) {

      e.printStackTrace();

    }

  }

}
