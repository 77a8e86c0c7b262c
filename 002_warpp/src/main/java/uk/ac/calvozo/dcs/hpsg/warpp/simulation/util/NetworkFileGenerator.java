package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class NetworkFileGenerator {

	public static void main(String[] args) {
		
		if(args.length < 2)
		{
			System.err.println("Incorrect Usage:");
			System.err.println("NetworkFileGenerator npes file latency bw");
			System.err.println("");
			System.err.println("npes : number of processors");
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
			// grouping*grouping ordered pairs, self pairs (j == k) included.
			for(int i = 0; i < npes; i+=grouping)
			{
				for(int j = 0; j < grouping; j++)
				{
					for(int k = 0; k < grouping; k++)
					{
						// Line format: from, to, then latency and bandwidth for base, 1024, 8192
						// and 32k sizes.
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
