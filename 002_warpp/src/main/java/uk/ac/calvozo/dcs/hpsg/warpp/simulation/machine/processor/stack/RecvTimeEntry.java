/*
 * Receive duration is held as a float, so a double such as 0.1 is narrowed and read back as
 * 0.10000000149011612.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

public final class RecvTimeEntry extends TimeLineEntry {

	private float recvTime;
	
	public RecvTimeEntry(double t)
	{
		recvTime = (float) t;
	}
	
	public RecvTimeEntry()
	{
		recvTime = 0.0f;
	}
	
	@Override
	public final double getTimeInEntry() 
	{
		return recvTime;
	}

	@Override
	public final TimeLineEntryType getType() 
	{
		return TimeLineEntryType.RECV;
	}
}
