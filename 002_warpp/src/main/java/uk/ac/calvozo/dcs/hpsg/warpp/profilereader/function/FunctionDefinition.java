package uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function;

import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a function definition within a GNU profiler report.  This class will offer methods
 * used to represent the function itself. I.E. Name (Context) and Callers + Callees.
 */
public class FunctionDefinition implements Comparable
{
	//Function Name
	private String functionName;
	//Owner Class
	private String ownerClass;
	//Parameter List
	private List<String> parameters;
	//Timing Data
	private double percentageExecTime, selfTime, childTime;
	//Call Count and Ref Number
	private int callCount, identifier;

	/**
	 * Never null and created fresh for each instance. The getters return these lists themselves,
	 * so changes made through them reach this object.
	 */
	private List<CallerDefinition> callers;
	private List<CalleeDefinition> callees;

	/**
	 * Timing and call count start at -1, meaning not known, until the setters run. The reader also
	 * passes -1 for columns that were absent.
	 */
	public FunctionDefinition(String name, List<String> params, int identifier)
	{
		this.functionName = name;
		this.parameters = params;
		this.ownerClass = null;
		this.identifier = identifier;
		this.callers = new LinkedList<CallerDefinition>();
		this.callees = new LinkedList<CalleeDefinition>();
		this.percentageExecTime = -1;
		this.selfTime = -1; 
		this.childTime = -1;
		this.callCount = -1;
	}

	/**
	 * @param name The Function Name
	 * @param params The parameter list
	 * @param owner onwer class
	 * @param identifier Functio reference number
	 */
	public FunctionDefinition(String name, String owner, List<String> params, int identifier)
	{
		this.functionName = name;
		this.identifier = identifier;
		this.ownerClass = owner;
		this.parameters = params;
		this.callees = new LinkedList<CalleeDefinition>();
		this.callers = new LinkedList<CallerDefinition>();
		this.percentageExecTime = -1;
		this.selfTime = -1; 
		this.childTime = -1;
		this.callCount = -1;
	}

	/**
	 * This method will return a list of callers, defintiions.
	 *
	 * @return A non null list object containing caller definitions objects.
	 */
	public List<CallerDefinition> getCallers()
	{
		return callers;
	}
	
	/**
	 * The reader sets this from the first floating column of the primary line, e.g. 45.2, or -1 if
	 * that column was missing.
	 */
	public void setPercentageExecTime(double v) {percentageExecTime = v; }
	public void setCallCount(int count) { callCount = count; }
	public int getCallCount() { return callCount; }
	public double getPercentageExecTime() { return percentageExecTime; }

	public void setSelfTime(double t) { selfTime = t; }
	public double getSelfTime() { return selfTime; }

	public void setChildTime(double t) { childTime = t; }
	public double getChildTime() { return childTime; }
	
	/**
	 * Returns the list of callees that the given function caller make.
	 * @return
	 */
	public List<CalleeDefinition> getCallees() { return callees; }

	/**
	 * Add the provided caller definition to the list of callers for this function.
	 *
	 * @param caller
	 */
	public void addCaller(CallerDefinition caller)
	{
		this.callers.add(caller);
	}

	/**
	 * Add the provided callee definition to the list of call-ees for this function <code>this</code>.
	 *
	 * @param callee The non null callee definition.
	 */
	public void addCallee(CalleeDefinition callee)
	{
		this.callees.add(callee);
	}

	/**
	 * This method will return the function name represented by this objet.
	 *
	 * @return
	 */
	public String getName()
	{
		return this.functionName;
	}

	/**
	 * This method will return a list defining the parameters of this function.
	 *
	 * @return
	 */
	public List<String> getParameters()
	{
		return this.parameters;
	}

	/**
	 * This method will return whether the given function has an owner class defintion.
	 *
	 * @return
	 */
	public boolean hasOwnerClass()
	{
		return (ownerClass != null);
	}

	/**
	 * Returns the onwer class object of this function, if one. You should first ensure that the function owner exists by calling <code>hasOwnerClass()</code>.
	 *
	 * @return null if none exists.
	 */
	public String getOwnerClass()
	{
		return this.ownerClass;
	}

	/**
	 * This method orders functions by descending percentage execution time.
	 *
	 * @param o
	 * @return
	 */
	public int compareTo(Object o)
	{
		if (o instanceof FunctionDefinition)
		{
			FunctionDefinition f = (FunctionDefinition) o;
			// A larger percentage sorts first, so functions left at -1 sort after all measured
			// ones; equal percentages compare as 0. Any object that is not a function compares as 0.
			return Double.compare(f.getPercentageExecTime(), this.percentageExecTime);
		}
		else
			return 0;
	}
}
