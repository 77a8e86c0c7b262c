package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

/**
 * A render hint placed on the time line at the time it was made; it takes no time itself.
 */
public class RenderHintTimelineEntry extends TimeLineEntry {

	private int x;
	private int y;
	private int z;
	private double timedAt;
	private int id;
	private int data;

	public RenderHintTimelineEntry(int x, int y, int z, double timedAt, int id, int data)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.timedAt = timedAt;
		this.id = id;
		this.data = data;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getZ()
	{
		return z;
	}

	public double getTimedAt()
	{
		return timedAt;
	}

	public int getID()
	{
		return id;
	}

	public int getData()
	{
		return data;
	}

	@Override
	public double getTimeInEntry()
	{
		return 0;
	}

	@Override
	public TimeLineEntryType getType()
	{
		return TimeLineEntryType.RENDERHINT;
	}
}
