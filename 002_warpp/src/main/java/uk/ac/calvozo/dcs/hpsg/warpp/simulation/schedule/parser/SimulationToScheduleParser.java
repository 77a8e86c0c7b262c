/*
 * Reads a comma-separated cache of trace events and replays each send and receive into a
 * ProcessorCommunicationTable sized for the given processor count. The constructor opens the file
 * and ends the process if the file is missing, unreadable or fails to open. parseToTable then
 * reads to end of file and closes the reader, so each parser yields one table.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SimulationToScheduleParser {
	
	private BufferedReader reader;
	
	public SimulationToScheduleParser(String file) {
		File chk = new File(file);
		
		if (chk.exists() && chk.canRead()) {
			try {
				reader = new BufferedReader(
						new FileReader(chk.getAbsoluteFile()), 524288 /* 512k buffer */);
			} catch (Exception x) {
				x.printStackTrace();
				System.exit(1);
			}
		} else {
			System.out.println("Unable to open cache.");
			System.exit(1);
		}
	}
	
	public ProcessorCommunicationTable parseToTable(int pes) throws IOException {
		String line = reader.readLine();
		
		ProcessorCommunicationTable tbl = new ProcessorCommunicationTable(pes);
		
		while (line != null) {
			// ignore comments
			if (line.startsWith("#") || line.startsWith("//")) {
				line = reader.readLine();
				continue;
			} else {
				// Expected forms are s,sender,receiver,size; and r,receiver,sender,size;. A line
				// with fewer than four fields throws ArrayIndexOutOfBoundsException, processor ids
				// must be below pes, and c lines or any other first field are skipped.
				String[] components = line.split(",");		

				if (components[0].equalsIgnoreCase("s")) {
					// Send
					int sendr = Integer.parseInt(components[1]);
					int recvr = Integer.parseInt(components[2]);
					// The size is not passed to the table, but parsing it still checks the line: a
					// missing semicolon throws CacheParserException and a non-number throws
					// NumberFormatException.
					int size = Integer.parseInt(removeTrailingSemiColon(components[3]));
					
					tbl.recordSend(sendr, recvr);
				} else if (components[0].equalsIgnoreCase("r")) {
					// Recv
					int recvr = Integer.parseInt(components[1]);
					int sendr = Integer.parseInt(components[2]);
					int size = Integer.parseInt(removeTrailingSemiColon(components[3]));
					
					tbl.recordRecv(recvr,sendr);
				} else if (components[0].equalsIgnoreCase("c")){
					
				}
			}
			
			line = reader.readLine();
		}
		
		// After this close, a second call to parseToTable reads from a closed reader and fails
		// with IOException.
		reader.close();
		return tbl;
	}
	
	
	/**
	 * For example "12;" becomes "12", while "12" throws CacheParserException.
	 */
	public String removeTrailingSemiColon (String s) {
		if (s.endsWith(";")) {
			return s.substring(0,s.length()-1);
		} else {
			throw new CacheParserException ("Error: Should have found a ; but did not in '" + s + "'");
		}
	}
}
