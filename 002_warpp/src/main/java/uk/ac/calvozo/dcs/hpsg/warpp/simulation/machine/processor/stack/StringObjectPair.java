/*
 * Pairs a fixed string id with an object that starts as null unless given, and that setObject can
 * replace later.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

public class StringObjectPair {

	private final String id;
	private Object obj;
	
	public StringObjectPair(String id)
	{
		this.id = id;
		obj = null;
	}
	
	public StringObjectPair(String id, Object o)
	{
		this.id = id;
		obj = o;
	}
	
	public String getID()
	{
		return id;
	}
	
	public Object getObject()
	{
		return obj;
	}
	
	public void setObject(Object o)
	{
		obj = o;
	}
}
