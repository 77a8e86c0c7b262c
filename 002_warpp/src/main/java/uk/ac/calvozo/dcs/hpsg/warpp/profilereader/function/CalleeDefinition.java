package uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function;

import java.util.List;

/**
 * This class is used to represent the callee function.
 */
public class CalleeDefinition implements Comparable
{
	//Function Name
	private String functionName;
	//Owner Class
	private String ownerClass;
	/**
	 * The reader fills this from the self-time column. It is -1 when that column was missing.
	 */
	private double timeInAllCalls;
	private double timeInChildren;
	//Total Children Called
	private int calledTotal;
	//Total Parent Called Times
	private int calledOutOf;
	private List<String> parameters;
	//Ref Number
	private int identifier;

	public CalleeDefinition(String fName, String ownerClass, double timeInAllCalls, double timeInChildren, int calledTotal, int calledOutOf, List<String> parameters, int identifier)
	{
		this.ownerClass = ownerClass;
		this.functionName = fName;
		this.timeInAllCalls = timeInAllCalls;
		this.timeInChildren = timeInChildren;
		// From a "3/10" column the reader passes 3 as calledTotal and 10 as calledOutOf. Both are
		// -1 when absent.
		this.calledTotal = calledTotal;
		this.calledOutOf = calledOutOf;
		// The list is stored as given, not copied, and getParameters returns that same list.
		this.parameters = parameters;
		this.identifier = identifier;
	}

	public CalleeDefinition(String fName, double timeInAllCalls, double timeInChildren, int calledTotal, int calledOutOf, List<String> parameters, int identifier)
	{
		this.ownerClass = null;
		this.functionName = fName;
		this.timeInAllCalls = timeInAllCalls;
		this.timeInChildren = timeInChildren;
		this.calledTotal = calledTotal;
		this.calledOutOf = calledOutOf;
		this.parameters = parameters;
		this.identifier = identifier;
	}

	/**
	 * This method orders callees by descending time in children.
	 *
	 * @param o
	 * @return
	 */
	public int compareTo(Object o)
	{
		// A larger timeInChildren sorts first; equal times compare as 0. Any object that is not a
		// callee compares as 0.
		if (o instanceof CalleeDefinition)
		{
			CalleeDefinition f = (CalleeDefinition) o;
			return Double.compare(f.timeInChildren, this.timeInChildren);
		}
		else
			return 0;
	}

	/**
	 * This returns the name of the called functions.
	 *
	 * @return the functionName
	 */
	public String getFunctionName()
	{
		return functionName;
	}

	/**
	 * This method returns the time in all calls in seconds to the function that the Callee object was created from.
	 *
	 * @return the timeInAllCalls
	 */
	public double getTimeInAllCalls()
	{
		return timeInAllCalls;
	}

	/**
	 * This method will return the time in the children of the called function.
	 *
	 * @return the timeInChildren
	 */
	public double getTimeInChildren()
	{
		return timeInChildren;
	}

	/**
	 * This method will return the total number of times that the parent function called its children functions.
	 *
	 * @return the calledOutOf
	 */
	public int getTotalParentCallCount()
	{
		return calledOutOf;
	}

	/**
	 * This method will return the total number of times that the given child function was called.
	 *
	 * @return the calledTotal
	 */
	public int getTotalCalleeCount()
	{
		return calledTotal;
	}

	/**
	 * @return the parameters
	 */
	public List<String> getParameters()
	{
		return parameters;
	}

	/**
	 * @return the identifier
	 */
	public int getIdentifier()
	{
		return identifier;
	}
}
