package uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function;

import java.util.List;

/**
 * This definition class will represent a function caller definition as reported in the GNU-Profiler output file.
 */
public class CallerDefinition
{
	//Function Name
	private String functionName;
	//Owner Class
	private String ownerClass;
	//Parameter List
	private List<String> parameters;
	//Ref Number
	private int functionNumber;
	//Data Fields
	private int called;
	/**
	 * From a "3/10" column the reader sets called to 3 and calledOutOf to 10. Both are -1 when
	 * absent.
	 */
	private int calledOutOf;
	/**
	 * The reader passes its self-time column here. It is -1 when the column was missing.
	 */
	private double timeInSelf;
	private double timeInChildren;

	public CallerDefinition(String functionName, String ownerClass, List<String> parameters, int functionNumber, int called, int calledOutOf, double timeInSelf, double timeInChildren)
	{
		this.functionName = functionName;
		this.ownerClass = ownerClass;
		this.parameters = parameters;
		this.functionNumber = functionNumber;
		this.timeInSelf = timeInSelf;
		this.timeInChildren = timeInChildren;
		this.called = called;
		this.calledOutOf = calledOutOf;
	}

	/**
	 * Counts come before times in this argument list, unlike CalleeDefinition, which takes the
	 * times first.
	 */
	public CallerDefinition(String functionName, List<String> parameters, int functionNumber, int called, int calledOutOf, double timeInSelf, double timeInChildren)
	{
		this.ownerClass = null;
		this.functionName = functionName;
		this.parameters = parameters;
		this.functionNumber = functionNumber;
		this.timeInSelf = timeInSelf;
		this.timeInChildren = timeInChildren;
		this.called = called;
		this.calledOutOf = calledOutOf;
	}

	/**
	 * This method will return the name of the function referred to by this Caller object.
	 *
	 * @return the functionName
	 */
	public String getFunctionName()
	{
		return this.functionName;
	}
	
	/**
	 * @return the called
	 */
	public int getParentToChildCallCount()
	{
		return called;
	}

	/**
	 * @return the calledOutOf
	 */
	public int getTotalCallCount()
	{
		return calledOutOf;
	}

	/**
	 * @return the timeInSelf
	 */
	public double getTimeInSelf()
	{
		return timeInSelf;
	}

	/**
	 * @return the timeInChildren
	 */
	public double getTimeInChildren()
	{
		return timeInChildren;
	}
}
