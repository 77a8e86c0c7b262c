/*
 * Appends time line entries from any processor to the single file timeline.tl, one semicolon
 * terminated line per entry, tagged by a letter for its type and carrying the processor id. The
 * shared instance is built when the class loads, which creates or truncates the file. Output
 * happens only while SimulationParameters.writeTimelineToDisk() is true, and close flushes and
 * releases the file.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.SimulationParameters;

public class MultipleTimeLineWriter {

	private static MultipleTimeLineWriter instance = new MultipleTimeLineWriter();
	
	public static MultipleTimeLineWriter getInstance()
	{
		return instance;
	}
	
	private BufferedWriter writer;
	
	public MultipleTimeLineWriter()
	{
		try 
		{
			// FileWriter without an append flag replaces any existing timeline.tl.
			writer = new BufferedWriter(new FileWriter("timeline.tl"));
		}
		catch (IOException e) 
		{
			System.err.println("Unable to create time line file to write data to: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void close()
	{
		try 
		{
			writer.flush();
			writer.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void write(TimeLineEntry t, int id)
	{
		if (SimulationParameters.writeTimelineToDisk())
		{
			try
			{
				if (t.getType().equals(TimeLineEntryType.COMPUTATION))
				{
					writer.write("C,"+id+","+t.getTimeInEntry()+";");
					writer.newLine();
				}
				else if (t.getType().equals(TimeLineEntryType.SEND))
				{
					writer.write("S,"+id+","+t.getTimeInEntry()+";");
					writer.newLine();
				}
				else if (t.getType().equals(TimeLineEntryType.RECV))
				{
					writer.write("R,"+id+","+t.getTimeInEntry()+";");
					writer.newLine();
				}
				else if (t.getType().equals(TimeLineEntryType.WAIT))
				{
					writer.write("W,"+id+","+t.getTimeInEntry()+";");
					writer.newLine();
				}
				else if(t.getType().equals(TimeLineEntryType.MARKER))
				{
					// Markers record their mark time rather than a duration, since their duration
					// is always zero.
					writer.write("M,"+id+","+((MarkerTimeLineEntry)t).getMarkTime()+";");
					writer.newLine();
				}
				else if(t.getType().equals(TimeLineEntryType.RENDERHINT))
				{
					RenderHintTimelineEntry renderHint =(RenderHintTimelineEntry)t;
					// Render hints write seven comma separated fields: processor, x, y, z,
					// timed-at, id and data.
					writer.write(
							"H,"+
							id+","+//Processor
							renderHint.getX()+","+// X
							renderHint.getY()+","+// Y
							renderHint.getZ()+","+// Z
							renderHint.getTimedAt()+","+// Timed At
							renderHint.getID()+","+// ID
							renderHint.getData()+// Data
							";");
					writer.newLine();
				}
				else
				{
					// Any other type, such as PROBE, is written with tag U and its duration.
					writer.write("U,"+id+","+t.getTimeInEntry()+";");
					writer.newLine();
				}
			}
			catch (Exception e)
			{
				// Errors are reported and swallowed so the simulation keeps running, but the entry
				// is not written.
				System.err.println("Error recording time line entry: "+e.getMessage());
				e.printStackTrace();

			}
		}
	}	
}
