/*
 * Writes a network description file for a simulated machine whose ranks sit in small core blocks
 * nested inside larger blocks. Two PROFILE lines come first, each holding latency and bandwidth
 * figures for the base size and for the 1k, 8k and 32k sizes. Profile 1 takes the C arguments and
 * profile 2 takes the rest. Then each ordered pair of distinct ranks that share a block is listed
 * with the profile that applies, and ranks sharing neither block get no line.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class MultiCoreNetworkFileGenerator {

	// True when both ranks fall in the same block of divs consecutive ranks.
	public static boolean isNeighbour(int me, int other, int npes, int divs) {
		
		// Worked example with me=5 and divs=4: start is 5-1=4 and end is (1+1)*4=8, so others 4 to
		// 7 count; divs of zero throws ArithmeticException.
		int start = me - (me % divs);
		int end = ((me/divs) + 1) * divs;
		
		return ((other >= start) && (other < end));
	}
	
	public static void main(String[] args) {
		
		if(args.length < 20)
		{
			System.err.println("Incorrect Usage:");
			System.err.println("MultiCoreNetworkFileGenerator npes grouping cores file latency bw latency1024 bw1024 latency8192 bw8192 latency32k bw32k"
					+ " Clatency Cbw Clatency1024 Cbw1024 Clatency8192 Cbw8192 Clatency32k Cbw32k");
			System.err.println("");
			System.err.println("npes : number of processors");
			System.err.println("grouping : processors per block");
			System.err.println("cores : processors per core block (linked with the C values)");
			System.err.println("");
			return;
		}
		
		// A malformed number throws NumberFormatException, which is not caught here and ends the
		// program.
		int npes = Integer.parseInt(args[0]);
		int grouping = Integer.parseInt(args[1]);
		int cores = Integer.parseInt(args[2]);
		String outputLocation = args[3];
		double latency = Double.parseDouble(args[4]);
		double bandw = Double.parseDouble(args[5]);
		double latency1024 = Double.parseDouble(args[6]);
		double bandw1024 = Double.parseDouble(args[7]);
		double latency8192 = Double.parseDouble(args[8]);
		double bandw8192 = Double.parseDouble(args[9]);
		double latency32k = Double.parseDouble(args[10]);
		double bandw32k = Double.parseDouble(args[11]);
		double Clatency = Double.parseDouble(args[12]);
		double Cbandw = Double.parseDouble(args[13]);
		double Clatency1024 = Double.parseDouble(args[14]);
		double Cbandw1024 = Double.parseDouble(args[15]);
		double Clatency8192 = Double.parseDouble(args[16]);
		double Cbandw8192 = Double.parseDouble(args[17]);
		double Clatency32k = Double.parseDouble(args[18]);
		double Cbandw32k = Double.parseDouble(args[19]);
		
		System.out.println("Generating Network Information for " + npes + " processors in groups of: " + grouping + " in cores of " + cores);
		System.out.println("Writing output to: " + outputLocation);
		System.out.println("");
		
		try {		
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputLocation));
			
			writer.write("PROFILE { 1, " 
					+ Clatency + "," + Clatency1024+ "," + Clatency8192+ "," + Clatency32k+  "," 
					+ Cbandw + "," + Cbandw1024+ "," + Cbandw8192+ "," + Cbandw32k+  "}"); //latency , latency/1k, latency/8k latency/32k, bw, bw/1k, bw/8k, bw/32k
			writer.newLine();
			
			writer.write("PROFILE { 2, " 
					+ latency + "," + latency1024+ "," + latency8192+ "," + latency32k+  "," 
					+ bandw + "," + bandw1024+ "," + bandw8192+ "," + bandw32k+  "}"); //latency , latency/1k, latency/8k latency/32k, bw, bw/1k, bw/8k, bw/32k
			writer.newLine();
			
			// Both directions are written, so each linked pair appears twice, once as i,j and once
			// as j,i.
			for(int i = 0; i < npes; i++)
			{
				for(int j = 0; j < npes; j++)
				{
					if(i != j)
					{
						// The core block is tested first, so it wins over the grouping block; with
						// cores=2 and grouping=4, pair 0,1 gets profile 1, pair 0,3 gets profile 2
						// and pair 0,5 is skipped.
						if(isNeighbour(i, j, npes, cores))
						{
							writer.write("" + i + "," + j + ", 1;");
							writer.newLine();
						}
						else if(isNeighbour(i, j, npes, grouping))
						{
							writer.write("" + i + "," + j + ", 2;");
							writer.newLine();
						}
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
