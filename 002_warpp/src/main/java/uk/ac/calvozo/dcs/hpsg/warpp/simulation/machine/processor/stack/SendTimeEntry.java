/*
 * Send duration is held as a float, so the double passed in keeps only float precision; the
 * no-argument form records zero.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

public final class SendTimeEntry extends TimeLineEntry {

	private float sendTime;
	
	public SendTimeEntry(double t)
	{
		sendTime = (float) t;
	}
	
	public SendTimeEntry()
	{
		sendTime = 0.0f;
	}	
	
	@Override
	public final double getTimeInEntry() 
	{
		return sendTime;
	}

	@Override
	public final TimeLineEntryType getType() 
	{
		return TimeLineEntryType.SEND;
	}
}
