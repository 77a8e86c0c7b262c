/*
 * Writes one line per computation, send or receive event to a file named after the processor
 * count, e.g. cache4.out for four processors. One shared instance is made on the first getInstance
 * call. Writes are serialised on a private lock so lines from concurrent callers do not
 * interleave, and close must be called to flush buffered output.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.Options;

public class ModelCacheGenerator {

	private static ModelCacheGenerator cacher = null;
	
	public static ModelCacheGenerator getInstance()
	{
		if (cacher==null)
		{
			cacher = new ModelCacheGenerator(Options.countProcessors());
		}
		
		return cacher;
	}
	
	private final Object lock = new Object();
	
	private BufferedWriter writer;
	
	private ModelCacheGenerator(int npes)
	{
		try 
		{
			writer = new BufferedWriter(
					new FileWriter("cache"+npes+".out"));
		} 
		catch (IOException e) 
		{
			System.out.println("Unable to open file for cache output (cache"+npes+".out)");
			e.printStackTrace();
			// Failing to open the file ends the process with status 32; a failed write below ends
			// it with 64.
			System.exit(32);
		}
	}
	
	public void close()
	{
		try 
		{
			writer.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();		
		}
	}
	
	public void cacheComputation(int owner, String variable)
	{
		synchronized (lock) 
		{
			try
			{
				writer.write("C,"+owner+","+variable+";");
				writer.newLine();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.exit(64);
			}
		}
	}	
		
	public void cacheSend(int owner, int recv, int length)
	{
		synchronized (lock) 
		{
			try
			{
				writer.write("S,"+owner+","+recv+","+length+";");
				writer.newLine();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.exit(64);
			}
		}
	}
	
	public void cacheRecv(int owner, int sendr, int length)
	{
		synchronized (lock) 
		{
			try
			{
				writer.write("R,"+owner+","+sendr+","+length+";");
				writer.newLine();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.exit(64);
			}
		}
	}
}
