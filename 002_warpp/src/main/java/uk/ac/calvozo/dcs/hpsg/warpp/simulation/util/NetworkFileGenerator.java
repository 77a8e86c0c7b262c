/*
 * Writes a network file where ranks are split into consecutive blocks of grouping ranks. Every
 * pair of ranks within a block gets one line with latency and bandwidth figures for the base, 1k,
 * 8k and 32k message sizes. The same figures are used on every line, and ranks in different blocks
 * get no line.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class NetworkFileGenerator {

	public static void main(String[] args) {
		
		if(args.length < 11)
		{
			System.err.println("Incorrect Usage:");
			System.err.println("NetworkFileGenerator npes grouping file latency bw latency1024 bw1024 latency8192 bw8192 latency32k bw32k");
			System.err.println("");
			System.err.println("npes : number of processors");
			System.err.println("grouping : processors per block");
			System.err.println("");
			return;
		}
		
		int npes = Integer.parseInt(args[0]);
		int grouping = Integer.parseInt(args[1]);
		String outputLocation = args[2];
		double latency = Double.parseDouble(args[3]);
		double bandw = Double.parseDouble(args[4]);
		double latency1024 = Double.parseDouble(args[5]);
		double bandw1024 = Double.parseDouble(args[6]);
		double latency8192 = Double.parseDouble(args[7]);
		double bandw8192 = Double.parseDouble(args[8]);
		double latency32k = Double.parseDouble(args[9]);
		double bandw32k = Double.parseDouble(args[10]);
		
		System.out.println("Generating Network Information for " + npes + " processors in groups of: " + grouping);
		System.out.println("Writing output to: " + outputLocation);
		System.out.println("");
		
		try {		
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputLocation));
			
			// grouping must be positive, or i never advances. Each block starting at i emits all
			// ordered pairs of its ranks below npes, self pairs (j == k) included.
			for(int i = 0; i < npes; i+=grouping)
			{
				for(int j = 0; j < grouping && i + j < npes; j++)
				{
					for(int k = 0; k < grouping && i + k < npes; k++)
					{
						// Each line reads " a,b," then the eight figures, latency before bandwidth
						// for each size, ending in ";"; with npes=5 and grouping=2 the blocks are
						// {0,1}, {2,3} and {4}, giving 4+4+1=9 lines.
						writer.write(" " 
								+ (i + j) + "," + (i + k) + "," 
								+ latency + "," + bandw + "," + latency1024+ "," + bandw1024+ "," + latency8192+ "," + bandw8192+ "," + latency32k+ "," + bandw32k
								+ ";");
						writer.newLine();
					}
				}				
			}
			
			writer.close();
			System.out.println("Output Complete.");	
		} catch (IOException e) {
			System.err.println("Error: " + e.getMessage());
			e.printStackTrace();		
		}
	}

}
