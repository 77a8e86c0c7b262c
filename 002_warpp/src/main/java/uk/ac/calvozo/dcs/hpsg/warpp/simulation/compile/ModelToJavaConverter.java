/*
 * Turns the intermediate-representation statements of one Function into the Java source of a class
 * and writes that source to a BufferedWriter. convertFunctionToJava walks the statements in order
 * and groups consecutive ones into generated methods named statementN. It opens a method with
 * generateStatementMethodHeader and appends the code fragments built by the create* helpers. Those
 * fragments use p, globals, record, ex, name and value, which the header declares, so each
 * fragment must be written inside an open method. The isInFunction flag tracks whether a method
 * body is open, and fastCodeGen drops the runtime type check on conditional jumps.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile;

import java.io.BufferedWriter;
import java.io.IOException;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.CallFunctionStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.ConditionalGotoStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.ExpressionStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.GotoStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.PopStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.PushLiteralStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.PushVariableStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Function;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ComputeStackDescriptor;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.DoubleSimulationNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.IntegerSimulationNumber;

public class ModelToJavaConverter {
	
	
	/**
	 * Read once per instance. When true, the generated conditional jump casts the popped value to
	 * Boolean without an instanceof guard, so a non-Boolean value fails with a ClassCastException
	 * instead of an ExecutionException.
	 */
	private boolean fastCodeGen = Options.enableFastCompiledCodeGeneration();
	
	
	/**
	 * Emits code that looks the name up in the record's locals, then in globals, and throws
	 * ExecutionException if neither holds it. It then pushes the value found and advances the
	 * record, so a local shadows a global of the same name.
	 */
	public String createPushVariableFunction(int statementNo, IntermediateRepresentationElement elem) {
		String funcCode = "";
		
		funcCode += "\n";
		// We can't know in advance if the variable is a local or global
		funcCode += "if(record.containsLocal(\"" + ((PushVariableStatement) elem).getName() + "\")) {\n"; //$NON-NLS-1$ //$NON-NLS-2$
		funcCode += "value = record.getLocal(\"" + ((PushVariableStatement) elem).getName() + "\");\n"; //$NON-NLS-1$ //$NON-NLS-2$
		funcCode += "} else if (globals.contains(\"" + ((PushVariableStatement) elem).getName() + "\")) {\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		funcCode += "value = globals.get(\"" + ((PushVariableStatement) elem).getName() + "\");\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		funcCode += "} else {\n"; //$NON-NLS-1$
		funcCode += "throw new ExecutionException(\"Variable: \" + \"" + ((PushVariableStatement) elem).getName() + "\" + \" not found in \" + \n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		funcCode += "record.getFunctionName() + \" or globals.\");\n"; //$NON-NLS-1$
		funcCode += "}\n"; //$NON-NLS-1$
		funcCode += "ex.push(value);\n"; //$NON-NLS-1$
		
		// Each non-jump fragment ends by advancing the record, so its statement number moves past
		// this IR statement even while the generated method goes on to the next fragment.
		funcCode += "CompilationSupport.incrementControlFlowRecord(record);\n"; //$NON-NLS-1$ 
		
		return funcCode;
	}
	
	/**
	 * The target label is resolved now with f.findLabel, so the generated code sets a constant
	 * statement number and does not advance the record.
	 */
	public String createGotoFunction(int statementNo, IntermediateRepresentationElement elem, Function f) {
		String funcCode = "";
		// Simply change the ControlFlowRecord for this function
		String label = ((GotoStatement) elem).getTarget();
		funcCode += "record.setStatementNumber(" + f.findLabel(label) + ");\n"; //$NON-NLS-1$ //$NON-NLS-2$
		
		return funcCode;
	}
	
	/**
	 * Emits code that pops the condition. If it is true, the code sets the statement number to the
	 * label's index and returns, skipping the rest of the generated method. If it is false, it
	 * advances and falls through to the next fragment in the same method.
	 */
	public String createConditionalGotoFunction(int statementNo, IntermediateRepresentationElement elem, Function f) {
		String funcCode = "";
		
		funcCode += "value = ex.pop();\n"; //$NON-NLS-1$
		if(!fastCodeGen) {
			funcCode += "if(value instanceof Boolean) {\n"; //$NON-NLS-1$
		}
		
		funcCode += "if(((Boolean) value).booleanValue()) {\n" + //$NON-NLS-1$
			"record.setStatementNumber(" + //$NON-NLS-1$
			f.findLabel(((ConditionalGotoStatement) elem).getTarget()) +
			");\n" + //$NON-NLS-1$
			"return;" + //$NON-NLS-1$
			"} else {" + //$NON-NLS-1$
			"CompilationSupport.incrementControlFlowRecord(record);\n" + //$NON-NLS-1$
			"}\n"; //$NON-NLS-1$
		
		if(!fastCodeGen) {
			funcCode += "} else { throw new ExecutionException(\"Tried to CGOTO a non-boolean stack value.\");}\n\n"; //$NON-NLS-1$
		}
		return funcCode;
	}
	
	/**
	 * Emits code that pops the control flow stack, ending this function's frame, and returns
	 * without advancing the record.
	 */
	public String createReturnStatement(int statementNo, IntermediateRepresentationElement elem, Function f) {
		String funcCode = "";
		funcCode += "p.getControlFlowStack().pop();\nreturn;"; //$NON-NLS-1$
		return funcCode;
	}
	
	/**
	 * Pops the stack top into the local named by the pop target. This is how locals come into
	 * being for the containsLocal test in pushed-variable code.
	 */
	public String createPopFunction(int statementNo, IntermediateRepresentationElement elem) {
		String funcCode = "";
		funcCode += "value = ex.pop();\n" + //$NON-NLS-1$
			"record.setLocal(\"" + ((PopStatement) elem).getPopTarget() + //$NON-NLS-1$
			"\", value);\n"; //$NON-NLS-1$
		
		funcCode += "CompilationSupport.incrementControlFlowRecord(record);\n"; //$NON-NLS-1$
		return funcCode;
	}
	
	/**
	 * N is the IR index of the first statement in the block. For example, a LABEL at index 7 opens
	 * statement7. The declared locals are shared by every fragment written until the method is
	 * closed.
	 */
	public String generateStatementMethodHeader(int statementNo) {
		String funcCode = "     public final void statement" + statementNo + "(final Processor p,"
			+ "final Hashtable<String, Function> funcs, " + "final GlobalStore globals,"
			+ "final ControlFlowRecord record) {\n\n";
		funcCode += "final ExpressionStack ex = p.getExpressionStack();\n";
		funcCode += "String name = \"\";";
		funcCode += "Object value;\n";
		return funcCode;
	}
	
	/**
	 * Renders the literal as Java source for a fresh stack object. For example, Integer 5 becomes
	 * new IntegerSimulationNumber(5), and Float 1.5f is widened through doubleValue to new
	 * DoubleSimulationNumber(1.5).
	 */
	public String createPushLiteralFunction(int statementNo, IntermediateRepresentationElement elem) {
		
		String funcCode = "";
		
		
		// We need to know what the literal is
		Object val = ((PushLiteralStatement) elem).getLiteral();
		// Take a string representation of the literal
		String litString = "";
		if(val instanceof Integer) {
			litString = "new IntegerSimulationNumber(" + ((Integer) val).intValue() + ")";
		} else if(val instanceof Float || val instanceof Double) {
			litString = "new DoubleSimulationNumber(" + ((Number) val).doubleValue() + ")";
		} else if(val instanceof IntegerSimulationNumber) {
			litString = "new IntegerSimulationNumber(" + ((IntegerSimulationNumber) val).intValue() + ")";
		} else if(val instanceof DoubleSimulationNumber) {
			litString = "new DoubleSimulationNumber(" + ((DoubleSimulationNumber) val).doubleValue() + ")";
		} else if(val instanceof Boolean) {
			if(((Boolean) val).booleanValue()) {
				litString = "new Boolean(true)";
			} else {
				litString = "new Boolean(false)";
			}
		} else if(val instanceof String) {
			// Backslashes are doubled before quotes are escaped. In the reverse order, the
			// backslash added before each quote would itself be doubled. For example, a"b becomes
			// new String("a\"b").
			litString = "new String(\"" + val.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
		} else if(val instanceof ComputeStackDescriptor) {
			ComputeStackDescriptor des = (ComputeStackDescriptor) val;
			// A known descriptor carries its variable name into the generated constructor, and an
			// unknown one is rebuilt with null.
			if(des.isKnown()) {
				litString = "new ComputeStackDescriptor(\"" + des.getVariable() + "\")";
			} else {
				litString = "new ComputeStackDescriptor(null)";
			}
		}
		funcCode += "ex.push(" + litString + ");\n";
		funcCode +=	"CompilationSupport.incrementControlFlowRecord(record);\n";
		return funcCode;
	}
	
	/**
	 * Maps the opcode to the ExpressionStack method of the same operation. An unlisted code emits
	 * no operation, but it still advances the record.
	 */
	public String createExpression(int statementNo, IntermediateRepresentationElement elem) {
		int opCodeExpr = ((ExpressionStatement) elem).getCode();
		String funcCode = "";
		switch(opCodeExpr) {
			case ExpressionStatement.ADD:
				funcCode += "ex.add();\n";
				break;
			case ExpressionStatement.SUB:
				funcCode += "ex.subtract();\n";
				break;
			case ExpressionStatement.MULT:
				funcCode += "ex.multiply();\n";
				break;
			case ExpressionStatement.DIV:
				funcCode += "ex.divide();\n";
				break;
			case ExpressionStatement.EXP:
				funcCode += "ex.exponentiation();\n";
				break;
			case ExpressionStatement.AND:
				funcCode += "ex.and();\n";
				break;
			case ExpressionStatement.OR:
				funcCode += "ex.or();\n";
				break;
			case ExpressionStatement.EQ:
				funcCode += "ex.eq();\n";
				break;
			case ExpressionStatement.NEQ:
				funcCode += "ex.neq();\n";
				break;
			case ExpressionStatement.LT:
				funcCode += "ex.lt();\n";
				break;
			case ExpressionStatement.GT:
				funcCode += "ex.gt();\n";
				break;
			case ExpressionStatement.LTE:
				funcCode += "ex.lte();\n";
				break;
			case ExpressionStatement.GTE:
				funcCode += "ex.gte();\n";
				break;
			case ExpressionStatement.NOT:
				funcCode += "ex.not();\n";
				break;
			case ExpressionStatement.MOD:
				funcCode += "ex.modulo();\n";
				break;
			case ExpressionStatement.INC:
				funcCode += "ex.inc();\n";
				break;
			default:
				break;
		}
		funcCode += "\nCompilationSupport.incrementControlFlowRecord(record);\n"; //$NON-NLS-1$
		return funcCode;
	}
	
	/**
	 * Writes imports, then a class named after the function, so the function name must be a valid
	 * Java class name.
	 */
	public void convertFunctionToJava(Function f, BufferedWriter writer) throws IOException
	{
		
		writer.write("import java.util.*;\nimport uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.*;\nimport uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.*;\nimport uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile.*;\nimport uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.*;\nimport uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.*;\n");
		writer.newLine();
		
		// Open class
		writer.write("\n\npublic final class " + f.getName() + " {\n\n"); //$NON-NLS-1$
		
		// Start at the beginning and write each statement
		boolean isInFunction = false;
		// Statements are visited by index, and that index both names each opened method and is
		// passed to the helpers.
		for(int i = 0; i < f.countCode(); i++) {
			IntermediateRepresentationElement opCode = f.get(i);
			final int op = opCode.getStatementType();
			switch(op) {
				case IntermediateRepresentationElement.EXPRESSION:
					if(!isInFunction) {
						writer.write(generateStatementMethodHeader(i));
						isInFunction = true;
					}
					writer.write(createExpression(i, opCode));
					writer.newLine();
					break;
				case IntermediateRepresentationElement.PUSH_VARIABLE:
					if(!isInFunction) {
						writer.write(generateStatementMethodHeader(i));
						isInFunction = true;
					}
					writer.write(createPushVariableFunction(i, opCode));
					writer.newLine();
					break;
				case IntermediateRepresentationElement.PUSH_LITERAL:
					if(!isInFunction) {
						writer.write(generateStatementMethodHeader(i));
						isInFunction = true;
					}
					writer.write(createPushLiteralFunction(i, opCode));
					writer.newLine();
					break;
				case IntermediateRepresentationElement.CALL_FUNCTION:
					final CallFunctionStatement cfs = (CallFunctionStatement) opCode;
					// Built-in calls are matched case-insensitively and compiled inline. MPI_RANK
					// pushes the processor's identifier as an integer number.
					if(cfs.getFunctionName().equalsIgnoreCase("MPI_RANK")) {
						if(!isInFunction) {
							writer.write(generateStatementMethodHeader(i));
							isInFunction = true;
						}
						writer.write("ex.push(new IntegerSimulationNumber(p.getIdentifier()));\n");
						writer.write("\nCompilationSupport.incrementControlFlowRecord(record);\n");
					} else if(cfs.getFunctionName().equalsIgnoreCase("GET_GLOBAL")) {
						if(!isInFunction) {
							writer.write(generateStatementMethodHeader(i));
							isInFunction = true;
						}
						// GET_GLOBAL expects the global's name as a String on the stack top and
						// replaces it with that global's value.
						writer.write("name = ((String) ex.pop());\n");
						writer.write("ex.push(globals.get(name));\n");
						writer.write("\nCompilationSupport.incrementControlFlowRecord(record);\n");
					} else if(cfs.getFunctionName().equalsIgnoreCase("SET_GLOBAL")) {
						if(!isInFunction) {
							writer.write(generateStatementMethodHeader(i));
							isInFunction = true;
						}
						// The value is popped before the name, so the IR must push the name first
						// and the value second.
						writer.write("value = ex.pop();\n");
						writer.write("name = ((String) ex.pop());\n");
						writer.write("globals.add(name, value);\n");
						writer.write("\nCompilationSupport.incrementControlFlowRecord(record);\n");
					} else {
						// Any other call is not compiled here. The open method is closed and no
						// code is emitted for the call, so the next statement opens a new method
						// named by its own index.
						if( isInFunction ) {
							writer.write("}");
							isInFunction = false;
						}
					}
					break;
				case IntermediateRepresentationElement.POP:
					if(!isInFunction) {
						writer.write(generateStatementMethodHeader(i));
						isInFunction = true;
					}
					writer.write(createPopFunction(i, opCode));
					writer.newLine();
					break;
				case IntermediateRepresentationElement.GOTO:
					if(!isInFunction) {
						writer.write(generateStatementMethodHeader(i));
						isInFunction = true;
					}
					writer.write(createGotoFunction(i,opCode,f));
					// A goto always transfers control, so the method is closed here and the next
					// statement starts a new one.
					writer.write("\n}\n");
					isInFunction = false;
					break;
				case IntermediateRepresentationElement.CGOTO:
					if(!isInFunction) {
						writer.write(generateStatementMethodHeader(i));
						isInFunction = true;
					}
					writer.write(createConditionalGotoFunction(i,opCode,f));
					// The method stays open because the false branch falls through into the code
					// written after it.
					break;
				case IntermediateRepresentationElement.RETURN:
					if(!isInFunction) {
						writer.write(generateStatementMethodHeader(i));
						isInFunction = true;
					}
					writer.write(createReturnStatement(i,opCode,f));
					break;
				case IntermediateRepresentationElement.LABEL:
					// Every label starts a new method, closing any open one first, so jump targets
					// line up with method boundaries. The body first advances the record past the
					// label itself.
					if(isInFunction) {
						writer.write("}");
						isInFunction = false;
					}
					writer.write("\n\n");
					writer.write(generateStatementMethodHeader(i));
					writer.write("\nCompilationSupport.incrementControlFlowRecord(record);\n");
					isInFunction = true;
					break;
				default:
					break;
			}
		}

		// Closes the last method if one is still open, then closes the class.
		if( isInFunction ) {
			writer.write("\n}\n");
		}
		writer.write("}\n");
		// The writer is flushed but not closed, so the caller keeps ownership of it.
		writer.flush();
	}
	
}
