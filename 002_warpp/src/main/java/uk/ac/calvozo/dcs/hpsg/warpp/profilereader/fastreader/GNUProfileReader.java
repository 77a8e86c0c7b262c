package uk.ac.calvozo.dcs.hpsg.warpp.profilereader.fastreader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CalleeDefinition;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CallerDefinition;
import uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.FunctionDefinition;

/**
 * This class will parse a GNU Profile file into a java model.  The principle
 * task of this class will be to process GNU Profiler file parsing in the form objects.  The class will provide objects
 * that the C code generation process can then be reused on.
 * <br/>
 * The principle classes of interest are;
 * <ul>
 * <li>GNUProfileReader</li>
 * <li>FunctionDefinition</li>
 * <li>CallerDefinition</li>
 * <li>CalleeDefinition</li>
 * </ul>
 * <p/>
 *
 * @see uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.FunctionDefinition
 * @see uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CallerDefinition
 * @see uk.ac.calvozo.dcs.hpsg.warpp.profilereader.function.CalleeDefinition
 */
public class GNUProfileReader
{
	//Java File Reader for local read
	private BufferedReader reader;
	//The Line Number We Last Counter To
	private int lineCounter;
	//Counts Number of Lines With Error
	private int lineErrorCounter;

	/**
	 * Default Constructor.
	 *
	 * @param r The byte reader for the input.
	 */
	public GNUProfileReader(BufferedReader r)
	{
		reader = r;
		lineCounter = 0;
		lineErrorCounter = 0;
	}

	/**
	 * This method will process and parse the given Profile file and return a list of all the functions defined within.
	 *
	 * @return
	 * @throws java.io.IOException
	 */
	public List<FunctionDefinition> processProfile() throws IOException
	{
		// Entries are separated by a line of dashes. Within an entry, numeric lines before the
		// "[N]" primary line are callers, and those after it are callees. The primary line sets
		// processingCallee and the separator clears it.
		List<FunctionDefinition> functions = new LinkedList<FunctionDefinition>();

		List<CallerDefinition> caller = new LinkedList<CallerDefinition>();
		List<CalleeDefinition> callee = new LinkedList<CalleeDefinition>();
		
		FunctionDefinition currentFunction = null;

		String line = getNextLine();
		//Used to determine if we are processing callee functions.
		boolean processingCallee = false;

		while (line != null)
		{
			if (isEndOfFunctionMarker(line))
			{
				//Check We Have A Current Function
				if (currentFunction == null)
				{
					// Reached when no primary line was parsed since the last separator, so nothing
					// is added, and that entry's callers and callees are dropped.
					System.out.println("  -> End of Function, Cannot, add function is NULL.");
					processingCallee = false;
					caller = new LinkedList<CallerDefinition>();
					callee = new LinkedList<CalleeDefinition>();
				}
				else
				{
					//Add Call Callee To The Current Function
					for (CalleeDefinition nxtC : callee)
					{
						currentFunction.addCallee(nxtC);
					}

					//Add Call Caller To The Current Function
					for (CallerDefinition nxtC : caller)
					{
						currentFunction.addCaller(nxtC);
					}

					//Now We Add The Current Function
					functions.add(currentFunction);
					currentFunction = null;  //Reset to null now we have added it.

					//Now We Reset
					processingCallee = false;
					// Fresh lists, so the next entry's callers and callees are not mixed with this
					// one's.
					caller = new LinkedList<CallerDefinition>();
					callee = new LinkedList<CalleeDefinition>();
				}
			}
			else if (!isSpontaneousMarker(line))
			{
				// The line is already trimmed, so a blank line gives no tokens and is skipped.
				String[] tokens = splitString(line);
				//We Have a line to process, it has data we are interested in
				if (tokens.length > 0)
				{
					//This means we have a numerical function reference.
					if (isNumericalFunctionReference(tokens[0]))
					{
						// The primary line starts with the bracketed index, e.g. "[3]". If it
						// fails to parse, currentFunction is null and the entry is dropped at the
						// separator.
						processingCallee = true;
						currentFunction = generateFunctionDefinition(tokens);
					}
					else if (isSpontaneousMarker(tokens[0]))
					{
						//Silently ignore <spontaneous> entries
					}
					else if (isNumericalValue(tokens[0]))
					{
						//We need to determine if we are processing Callees or Callers.
						//If processing callee we have to process them differently.
						if (processingCallee)
						{
							// The generate methods return null on a parse error that is already
							// counted in lineErrorCounter.
							CalleeDefinition nextCallee = generateCalleeDefinition(tokens);
							if (nextCallee == null)
							{
								System.err.println("  --> Error Next Callee is NULL.");
							}
							else
							{
								callee.add(nextCallee);
							}
						}
						else
						{
							CallerDefinition nextCaller = generateCallerDefinition(tokens);
							if (nextCaller == null)
							{
								System.err.println("  --> Error: Next Caller is NULL.");
							}
							else
							{
								caller.add(nextCaller);
							}
						}
					}
					else
					{
						System.err.println("Unknown Line Start: " + line);
					}
				}
			}

			//Get The Next Line To Process
			line = getNextLine();
		}
		System.out.println(" -> (File Processing) The are " + lineErrorCounter + " lines containing errors.");
		return functions;
	}

	/**
	 * This method will try to generate a FunctionDefinition object from the provided tokens within <code>elements</code>.
	 *
	 * @param elements The String Array containing the split tokens.
	 * @return
	 */
	public FunctionDefinition generateFunctionDefinition(String[] elements)
	{
		try
		{
			// -1 marks a column that was absent. Each optional column is tested in turn, and
			// nextIndex only moves on a match, so after a missing column the next test looks at
			// the same token. Example: "[3] 45.2 0.10 1.20 7 foo(int)" gives ref 3, percent 45.2,
			// self 0.10, child 1.20, called 7 and name "foo". The parameter token after the name
			// is not read.
			double percentTime = -1, selfTime = -1, childTime = -1;
			int called = -1, funcReference = 1, nextIndex = 0;
			// this Grabs the Function Reference if it exists
			if (isNumericalFunctionReference(elements[nextIndex]))
			{
				funcReference = extractNumericalFunctionReference(elements[nextIndex]);
			nextIndex++;
			}
			// A time is only taken if it contains a '.'. This leaves a plain "7" for the call
			// count.
			if (isFloatingPointValue(elements[nextIndex])) { percentTime = Double.parseDouble(elements[nextIndex]); nextIndex++;}
			if (isFloatingPointValue(elements[nextIndex])) { selfTime = Double.parseDouble(elements[nextIndex]); nextIndex++;}
			if (isFloatingPointValue(elements[nextIndex])) { childTime = Double.parseDouble(elements[nextIndex]); nextIndex++;}
			if (isIntegerValue(elements[nextIndex])) { called = Integer.parseInt(elements[nextIndex]); nextIndex++;}
			//now grab the function name
			//TODO: tidy function name
			// how to tell if a function is full name or not includes full informtion in ()
			String functionName = mutateFunctionName(elements[nextIndex]);
			FunctionDefinition theFunction = new FunctionDefinition(functionName, new LinkedList(), funcReference);
			theFunction.setPercentageExecTime(percentTime);
			theFunction.setCallCount(called);
			theFunction.setChildTime(childTime);
			theFunction.setSelfTime(selfTime);
			return theFunction;
		} catch (Exception objX)
		{
			// Running out of tokens, or a number too large for int, lands here. The line is
			// counted and null is returned.
			System.err.println("Error Processing Line: " + lineCounter + " Error=" + objX.getMessage());
			objX.printStackTrace();
			lineErrorCounter++;
			return null;
		}
	}

	/**
	 * This method will try to generate a Callee Definition object from the given tokenize array of elements <code>elements</code>.
	 *
	 * @param elements The String Array of parsed element tokens.
	 * @return
	 */
	public CalleeDefinition generateCalleeDefinition(String[] elements)
	{
		try
		{
			// Caller and callee lines share one layout. Example: "0.00 0.01 3/10 bar [5]" splits
			// into 0.00, 0.01, 3, 10, bar and [5]. That gives self 0.00, child 0.01, counts 3 and
			// 10, name "bar" and ref 5.
			double selfTime = -1, childTime = -1;
			int calledChild = -1, calledTotal = -1, funcReference = 1, nextIndex=0;

			if (isFloatingPointValue(elements[nextIndex])) { selfTime = Double.parseDouble(elements[nextIndex]); nextIndex++;}
			if (isFloatingPointValue(elements[nextIndex])) { childTime = Double.parseDouble(elements[nextIndex]); nextIndex++;}
			// The second count is read only if the first was, because the slash pair splits into
			// two integer tokens.
			if (isIntegerValue(elements[nextIndex])) { calledChild = Integer.parseInt(elements[nextIndex]); nextIndex++;
				if (isIntegerValue(elements[nextIndex])) { calledTotal = Integer.parseInt(elements[nextIndex]); nextIndex++;}
			}
			// The reference is taken from the last token rather than by position, so it is found
			// however many tokens the name splits into.
			if (isNumericalFunctionReference(elements[elements.length-1]))
				funcReference = extractNumericalFunctionReference(elements[elements.length-1]);
			//TODO: tidy function name
			String functionName = mutateFunctionName(elements[nextIndex]);
			return new CalleeDefinition(functionName, selfTime, childTime, calledChild, calledTotal, new LinkedList(), funcReference);
		} catch (Exception objX)
		{
			System.err.println("Error Processing Line: " + lineCounter + " Error=" + objX.getMessage());
			objX.printStackTrace();
			lineErrorCounter++;
			return null;
		}
	}

	/**
	 * This method will create a caller definition based on the provided input token elements
	 *
	 * @param elements The Token Array of strings to process.
	 * @return
	 */
	public CallerDefinition generateCallerDefinition(String[] elements)
	{
		try
		{
			double selfTime = -1, childTime = -1;
			int calledChild = -1, calledTotal = -1, funcReference = 1, nextIndex = 0;
			
			if (isFloatingPointValue(elements[nextIndex])) { selfTime = Double.parseDouble(elements[nextIndex]); nextIndex++;}
			if (isFloatingPointValue(elements[nextIndex])) { childTime = Double.parseDouble(elements[nextIndex]); nextIndex++;}
			if (isIntegerValue(elements[nextIndex])) { calledChild = Integer.parseInt(elements[nextIndex]); nextIndex++;
				if (isIntegerValue(elements[nextIndex])) { calledTotal = Integer.parseInt(elements[nextIndex]); nextIndex++;}
			}
			
			if (isNumericalFunctionReference(elements[elements.length-1]))
				funcReference = extractNumericalFunctionReference(elements[elements.length-1]);

			//TODO: tidy function name
			String functionName = mutateFunctionName(elements[nextIndex]);
			return new CallerDefinition(functionName, new LinkedList(), funcReference, calledChild, calledTotal, selfTime, childTime);
		} catch (Exception objX)
		{
			System.err.println("Error Processing Line: " + lineCounter + " Error=" + objX.getMessage());
			objX.printStackTrace();
			lineErrorCounter++;
			return null;
		}
	}

	/**
	 * Get the next line from the file.
	 *
	 * @return
	 * @throws java.io.IOException
	 */
	public String getNextLine() throws IOException
	{
		// The counter is bumped before the read, so lineCounter is the number of the line just
		// returned. At end of input it is one past the last line.
		lineCounter++;
		String line = reader.readLine();
		// Trimming lets the separator match by equality and lets the primary line begin with "["
		// despite leading spaces in the report.
		if (line != null)
			line = line.trim();
		return line;
	}

	/**
	 * This method will try to split the given string into a set of tokens, splitting on spaces, brackets,
	 * commas, angle brackets and slashes.
	 *
	 * @param s
	 * @return
	 */
	public String[] splitString(String s)
	{
		List<String> tokens = new LinkedList<String>();

		// StringTokenizer skips empty tokens, so a run of delimiters never yields an empty string.
		// Square brackets are not delimiters, which keeps "[5]" whole. Example: "bar(int, char)
		// [5]" gives bar, int, char and [5].
		StringTokenizer tokenizer = new StringTokenizer(s, " (),<>/");
		//Split via the delimiters, dropping the brackets
		while (tokenizer.hasMoreTokens())
		{
			tokens.add(tokenizer.nextToken());
		}
		//Convert to Array of strings
		String[] tokenArray = new String[tokens.size()];
		//Mute Generic List To Array
		for (int i = 0; i < tokens.size(); i++)
		{
			tokenArray[i] = tokens.get(i);
		}
		return tokenArray;
	}

	/**
	 * This methos will determine if <code>s</code> is of the form e.g. [xyz] and if so will extract xyz and return it as an int.
	 *
	 * @param s
	 * @return
	 */
	public int extractNumericalFunctionReference(String s)
	{
		// Returns -1 when the token is not bracketed, so callers test isNumericalFunctionReference
		// first. Example: "[12]" gives 12.
		String funcRef = s;
		//If the start and end of the function reference is "[" ... "]" then we know we have it.
		if (funcRef.startsWith("[") && funcRef.endsWith("]"))
		{
			//Strip "[", and "]"
			String inner = funcRef.substring(1, funcRef.length() - 1);
			//Now parse to an int
			return Integer.parseInt(inner);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * This method will determine if the given string takes the form of [NUM]
	 *
	 * @param s
	 * @return
	 */
	public boolean isNumericalFunctionReference(String s)
	{
		String funcRef = s;

		//If the start and end of the function reference is "[" ... "]" then we know we have it.
		if (funcRef.startsWith("[") && funcRef.endsWith("]"))
		{
			//Strip "[", and "]"
			String inner = funcRef.substring(1, funcRef.length() - 1);
			return isIntegerValue(inner);
		}
		else
		{
			return false;
		}
	}

	/**
	 * This method will determine if the given input string only contains numerical Characters.
	 *
	 * @param s
	 * @return
	 */
	public boolean isNumericalValue(String s)
	{
		// Accepts any mix of digits and dots, so it matches both time and count columns.
		boolean isNumeric = true;
		for (char c : s.toCharArray())
		{
			if (!((c == '.') || (Character.isDigit(c))))
			{
				isNumeric = false;
				break;
			}
		}
		return isNumeric;
	}

	/**
	 * This method will determine if the given input string only contains numerical Characters and has
	 * only one floating point.
	 *
	 * @param s
	 * @return
	 */
	public boolean isFloatingPointValue(String s)
	{
		// Exactly one '.' is required. "1.5" passes, while "15" and "1.2.3" do not.
		boolean isDouble = true;
		boolean foundPoint = false;
		//For Reach Character Test For;
		// 1. Is It a Number?
		// 2. Is It a Floating Point
		//    2a. If it is a point then we don't expect to see another
		for (char c : s.toCharArray())
		{
			if (c == '.')
			{
				if (foundPoint)
				{
					isDouble = false;
					break;
				}
				else
				{
					foundPoint = true;
				}
			}
			else if (!Character.isDigit(c))
			{
				isDouble = false;
				break;
			}
		}
		//Return Whether We Have A Double And We Have Found A Floating Point.
		return (isDouble && foundPoint);
	}

	/**
	 * This int used to determine if the given string is an integer number.
	 *
	 * @param s
	 * @return
	 */
	public boolean isIntegerValue(String s)
	{
		// An empty string passes, since no character fails the test.
		boolean isInteger = true;
		for (char c : s.toCharArray())
		{
			if (!Character.isDigit(c))
			{
				isInteger = false;
				break;
			}
		}
		return isInteger;
	}

	/**
	 * Returns true if this line is a <spontaneous> marker.
	 *
	 * @param s
	 * @return
	 */
	public boolean isSpontaneousMarker(String s)
	{
		return s.trim().equals("<spontaneous>");
	}

	/**
	 * This method will determine if the given input is the end of function marker.
	 *
	 * @param s
	 * @return
	 */
	public boolean isEndOfFunctionMarker(String s)
	{
		// This is an exact match and relies on getNextLine having trimmed the line.
		return s.equals("-----------------------------------------------");
	}

	/**
	 * This method will extract from the given string <code>s</code> the function name, cutting it off
	 * before any parameter brackets or template brackets.
	 *
	 * @param s
	 * @return
	 */
	public String extractFunctionName(String s)
	{
		//TODO indexOF "("
		//String to process
		String extractedName = s;
		//Contains Function Brackets
		if (extractedName.indexOf("(") > -1)
		{
			// Cutting at "(" first removes any "<" inside the parameters, so only a template
			// before the bracket is cut. Example: "foo<int>(x)" gives "foo".
			extractedName = extractedName.substring(0, extractedName.indexOf("("));
		}
		//Contains Function templates
		if (extractedName.indexOf("<") > -1)
		{
			extractedName = extractedName.substring(0, extractedName.indexOf("<"));
		}
		return extractedName;
	}

	/**
	 * This method is used to mutate the given function name into a name
	 * that makes sense under C.
	 *
	 * @param s
	 * @return
	 */
	public String mutateFunctionName(String s)
	{
		//Create Class Shortened Class Name
		String mutatedFunction = s.trim();
		//TODO: Replace with list of fuuncitons and mutations
		mutatedFunction = mutatedFunction.replaceAll("::", "_");
		// Order matters: "!=" is replaced before "!" and "=", or it would become
		// "_negate__equals_". Example: "Foo::~Foo" becomes "Foo____D_Foo".
		mutatedFunction = mutatedFunction.replaceAll("~", "___D_"); // Usually for destructors, we have to mutate this for C
		mutatedFunction = mutatedFunction.replaceAll("!=", "_notequals_");
		mutatedFunction = mutatedFunction.replaceAll("=", "_equals_");
		// replaceAll takes a regex, so +, * and . are escaped.
		mutatedFunction = mutatedFunction.replaceAll("\\+", "_addition_");
		mutatedFunction = mutatedFunction.replaceAll("\\*", "_multiply_");
		mutatedFunction = mutatedFunction.replaceAll("/", "_divide_");
		mutatedFunction = mutatedFunction.replaceAll("!", "_negate_");
		mutatedFunction = mutatedFunction.replaceAll("-", "_minus_");
		mutatedFunction = mutatedFunction.replaceAll("%", "_mod_");
		mutatedFunction = mutatedFunction.replaceAll("\\.", "_s_");
		//Mutated to ensure we do not begin with a digit in under C
		if (Character.isDigit(mutatedFunction.charAt(0)))
		{
			// A name such as "2d" becomes "_2d".
			mutatedFunction = "_" + mutatedFunction;
		}
		//Fix Conflict with MPI Spec functions
		if (mutatedFunction.equalsIgnoreCase("mpi_recv") ||
				mutatedFunction.equalsIgnoreCase("mpi_send") ||
				mutatedFunction.equalsIgnoreCase("mpi_rank") ||
				mutatedFunction.equalsIgnoreCase("mpi_comm_size") ||
				mutatedFunction.equalsIgnoreCase("mpi_comm_rank"))
		{
			// This match runs after "::" became "_", so "MPI::Send" is also renamed, to
			// "__user_MPI_Send". Case is ignored when matching but kept in the result.
			mutatedFunction = "__user_" + mutatedFunction;
		}
		return mutatedFunction;
	}
}
