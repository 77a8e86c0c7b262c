package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor;

import java.lang.reflect.Method;
import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile.CompiledFunctionPair;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.CallFunctionStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.ConditionalGotoStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.ExpressionStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.GotoStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.PopStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.PushLiteralStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.PushVariableStatement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.network.SimulationNetwork;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ComputationTimeEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ComputeStackDescriptor;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ControlFlowRecord;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ExpressionStack;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.MarkerTimeLineEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.MemoryControlFlowStack;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ModelCacheGenerator;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.RecvTimeEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.RenderHintTimelineEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.SendTimeEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.WaitTimeEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.DoubleSimulationNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.IntegerSimulationNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.SimulatorNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.noise.ComputationNoiseGenerator;

/**
 * The Executor represents a RISC-core which drives the execution of individual
 * Virtual Processors. In this capacity, Executors provide methods for
 * processing individual WRPP instructions.
 */
public final class Executor {
	private boolean isDebug;

	private final boolean isCaching;

	private SimulationNetwork network;

	/**
	 * Operator codes compared against ExpressionStatement.getCode(). They must match the values
	 * the compiler emits.
	 */
	private final int ADD = 0;

	private final int MULT = 2;

	private final int SUB = 1;

	private final int DIV = 4;

	private final int INC = 1 << 14;

	private final int MOD = 1 << 13;

	private final int EXP = 8;

	// Relational and logical operations
	private final int LT = 256;

	private final int LTE = 1024;

	private final int GT = 512;

	private final int GTE = 2048;

	private final int EQ = 64;

	private final int NEQ = 128;

	private final int NOT = 4096;

	private final int AND = 16;

	private final int OR = 32;

	private final int XOR = 32768;

	private GlobalStore globalStore = GlobalStore.instance();

	private Hashtable<String, Integer> functionCallCounts;

	private ComputationNoiseGenerator compNoiseGen;

	/**
	 * Construct an Executor for a SimulationNetwork.
	 * 
	 * @param net
	 *            The Simulation Network.
	 */
	public Executor(final SimulationNetwork net) {
		this.network = net;
		this.isDebug = false;

		// Read once at construction, so later changes to Options do not affect this Executor.
		this.isCaching = Options.cacheOutput();
		this.functionCallCounts = new Hashtable<String, Integer>();

		this.compNoiseGen = Options.getComputationalNoiseGenerator();
	}

	/**
	 * Increment the number of calls to the named function
	 * 
	 * @param func
	 *            Name of the function.
	 */
	public final void incrementFunctionCount(final String func) {
		if (this.functionCallCounts.containsKey(func)) {
			this.functionCallCounts.put(func, new Integer(this.functionCallCounts.get(func).intValue() + 1));
		} else {
			this.functionCallCounts.put(func, new Integer(1));
		}
	}

	/**
	 * @return Function Call Counts HashTable.
	 */
	public final Hashtable<String, Integer> getFunctionCallCounts() {
		// Returns the live table, not a copy, so callers see later increments and can change it.
		return this.functionCallCounts;
	}

	/**
	 * Sets the debug flag.
	 * 
	 * @param dbg
	 *            The new debug flag state.
	 */
	public final void setDebug(final boolean dbg) {
		this.isDebug = dbg;
	}

	/**
	 * Returns the current state of the debug flag.
	 * 
	 * @return Debug flag state.
	 */
	public final boolean isDebug() {
		return this.isDebug;
	}

	/**
	 * Increments the statement number counter of a ControlFlowRecord entry by
	 * 1.
	 * 
	 * @param cfr
	 *            The ControlFlowRecord to increment.
	 */
	public final void incrementControlFlowRecord(final ControlFlowRecord cfr) {
		cfr.incrementStatementNumber();
	}

	/**
	 * Process an expression---perform the operation dictated by the code of
	 * the opCode input on the expression stack.
	 * 
	 * @param opCode
	 *            The opCode entry from the Intermediate Representation.
	 * @param ex
	 *            The ExpressionStack to manipulate.
	 * @param record
	 *            The ControlFlowRecord to manipulate.
	 */
	public final void processExpression(final IntermediateRepresentationElement opCode,
			final ExpressionStack ex, final ControlFlowRecord record) {
		// The codes are single bits (ADD is 0, INC is 1 << 14 = 16384, MOD is 1 << 13 = 8192), so
		// every case label must stay distinct. An unknown code does nothing but still advances the
		// statement counter.
		final int opCodeExpr = ((ExpressionStatement) opCode).getCode();
		switch (opCodeExpr) {
		case ADD:
			ex.add();
			break;
		case SUB:
			ex.subtract();
			break;
		case MULT:
			ex.multiply();
			break;
		case DIV:
			ex.divide();
			break;
		case EXP:
			ex.exponentiation();
			break;
		case AND:
			ex.and();
			break;
		case OR:
			ex.or();
			break;
		case EQ:
			ex.eq();
			break;
		case NEQ:
			ex.neq();
			break;
		case LT:
			ex.lt();
			break;
		case GT:
			ex.gt();
			break;
		case LTE:
			ex.lte();
			break;
		case GTE:
			ex.gte();
			break;
		case NOT:
			ex.not();
			break;
		case MOD:
			ex.modulo();
			break;
		case INC:
			ex.inc();
			break;
		case XOR:
			ex.xor();
			break;
		default:
			break;
		}

		this.incrementControlFlowRecord(record);
	}

	/**
	 * Process the EXISTS function (i.e. check if a variable name exists in the
	 * current scope; function, global, etc).
	 * 
	 * @param record
	 *            The top level ControlFlowRecord.
	 * @param globals
	 *            The global store.
	 * @param ex
	 *            The expression stack.
	 */
	public final void processExists(final ControlFlowRecord record, final GlobalStore globals,
			final ExpressionStack ex) {
		// The variable name is taken from the stack, not from the statement, so it must have been
		// pushed as a String.
		final String var = (String) ex.pop();

		if (record.containsLocal(var)) {
			ex.push(new Boolean(true));
		} else if (globals.contains(var)) {
			ex.push(new Boolean(true));
		} else {
			ex.push(new Boolean(false));
		}
	}

	/**
	 * Processes the WRPP instruction: push_<var> {x}. Obtains the local or
	 * global variable "x" from the function scope.
	 * 
	 * @param opCode
	 *            The entry in the Intermediate Representation.
	 * @param record
	 *            The Control Flow Record.
	 * @param globals
	 *            The Global Store.
	 * @param ex
	 *            The Expression stack for this Processor.
	 */
	public final void processPushVariable(final IntermediateRepresentationElement opCode,
			final ControlFlowRecord record, final GlobalStore globals, final ExpressionStack ex) {
		final String var = ((PushVariableStatement) opCode).getName();

		Object value = null;

		// Locals shadow globals of the same name. A name in neither scope throws before anything
		// is pushed.
		if (record.containsLocal(var)) {
			value = record.getLocal(var);
		} else if (globals.contains(var)) {
			value = globals.get(var);
		} else {
			throw new ExecutionException("Variable: " + var + " not found in " + record.getFunctionName()
					+ " or globals.");
		}

		ex.push(value);
		this.incrementControlFlowRecord(record);
	}

	/**
	 * Processes the WRPP instruction: pop "x". Obtains the value at the top of
	 * the expression stack and stores it as local variable "x".
	 * 
	 * @param opCode
	 *            The entry in the Intermediate Representation.
	 * @param record
	 *            The Control Flow Record.
	 * @param ex
	 *            The Expression stack for this Processor.
	 */
	public final void processPop(final IntermediateRepresentationElement opCode,
			final ControlFlowRecord record, final ExpressionStack ex) {
		// The value always goes into the current frame's locals. Globals are changed only via
		// SET_GLOBAL_2.
		final Object value = ex.pop();
		final String popTarg = ((PopStatement) opCode).getPopTarget();
		record.setLocal(popTarg, value);
		this.incrementControlFlowRecord(record);
	}

	/**
	 * Processes the WRPP instruction: push_literal.
	 * 
	 * @param opCode
	 *            The entry in the Intermediate Representation.
	 * @param record
	 *            The Control Flow Record.
	 * @param ex
	 *            The Expression stack for this Processor.
	 */
	public final void pushLiteral(final IntermediateRepresentationElement opCode,
			final ControlFlowRecord record, final ExpressionStack ex) {
		final Object val = ((PushLiteralStatement) opCode).getLiteral();
		ex.push(val);
		this.incrementControlFlowRecord(record);
	}

	/**
	 * Processes the WRPP instruction: goto *L*. Alters the Control Flow Record
	 * such that next statement executed is that following the label *L*.
	 * 
	 * @param opCode
	 *            The entry in the Intermediate Representation.
	 * @param record
	 *            The Control Flow Record.
	 * @param f
	 *            The function to search for the label in.
	 */
	public final void processGoto(final IntermediateRepresentationElement opCode,
			final ControlFlowRecord record, final Function f) {
		// The statement number is set directly from findLabel and is not incremented here.
		final String label = ((GotoStatement) opCode).getTarget();
		// search for the destination statement for this label.
		record.setStatementNumber(f.findLabel(label));
	}

	/**
	 * Processes the WRPP instruction: cgoto *L*. Obtains the boolean at the top
	 * of the Expression Stack and if true, jumps to label *L*.
	 * 
	 * @param opCode
	 *            The entry in the Intermediate Representation.
	 * @param record
	 *            The Control Flow Record.
	 * @param f
	 *            The function to search for the label in.
	 * @param ex
	 *            The Expression stack for this Processor.
	 */
	public final void processConditionalGoto(final IntermediateRepresentationElement opCode,
			final ControlFlowRecord record, final Function f, final ExpressionStack ex) {
		final Object stk = ex.pop();

		// Only a real Boolean is accepted; a numeric 0 or 1 throws. A false condition just moves
		// on to the next statement.
		if (stk instanceof Boolean) {
			if (((Boolean) stk).booleanValue()) {
				final String label = ((ConditionalGotoStatement) opCode).getTarget();
				record.setStatementNumber(f.findLabel(label));
			} else {
				this.incrementControlFlowRecord(record);
			}
		} else {
			throw new ExecutionException("Tried to apply CGOTO to a non-boolean value.");
		}
	}

	/**
	 * 
	 * Process a WRPP function call. The function name is matched to a valid
	 * built-in.
	 * 
	 * If a function name could not be matched to a built-in then a new
	 * ControlFlowRecord is created for the user defined function, its
	 * parameters are taken from the Expression stack, and it is pushed onto
	 * the ControlFlowStack in order to enter the new function.
	 * 
	 * @param opCode
	 *            The opCode for the call_f() instruction
	 * @param cf
	 *            The top level MemoryStack
	 * @param record
	 *            The ControlFlow Record, used to get parameters for the built
	 *            in functions
	 * @param ex
	 *            The Expression stack, used to push any return values from
	 *            built-in functions
	 * @param funcs
	 *            The hash table of functions
	 * @param p
	 *            The Processor.
	 * 
	 */
	public final void processFunctionCall(final IntermediateRepresentationElement opCode,
			final MemoryControlFlowStack cf, final ControlFlowRecord record, final ExpressionStack ex,
			final Hashtable<String, Function> funcs, final Processor p) {

		// obtain the function name
		final String callee = ((CallFunctionStatement) opCode).getFunctionName();

		// Counts are keyed by the exact callee string, while dispatch ignores case, so "compute_1"
		// and "COMPUTE_1" are counted separately. Built-ins are counted too.
		this.incrementFunctionCount(callee);

		if (Options.enableFunctionCallDebugger()) {
			System.out.println("[WS-FuncDbg] -> Calling Function [" + callee + "] on Virtual Processor: "
					+ p.getIdentifier());
		}

		// Built-ins are matched case-insensitively and before user functions, so a user function
		// with a built-in's name is never reached. The numeric suffix is the argument count.
		// Arguments are popped last-first, e.g. MPI_SEND_3 pops tag, then size, then destination.
		if (callee.equalsIgnoreCase("MPI_SEND_2")) {
			this.processMPISend(ex, p, 2);
		} else if (callee.equalsIgnoreCase("MPI_SEND_3")) {
			this.processMPISend(ex, p, 3);
		} else if (callee.equalsIgnoreCase("MPI_RECV_2")) {
			this.processMPIRecv(ex, p, 2);
		} else if (callee.equalsIgnoreCase("MPI_RECV_3")) {
			this.processMPIRecv(ex, p, 3);
		} else if (callee.equalsIgnoreCase("COMPUTE_1")) {
			this.processCompute(ex, p);
		} else if (callee.equalsIgnoreCase("MPI_RANK_0")) {
			this.processMPIRank(ex, p);
		} else if (callee.equalsIgnoreCase("SET_GLOBAL_2")) {
			this.processSetGlobal(ex);
		} else if (callee.equalsIgnoreCase("GET_GLOBAL_1")) {
			this.processGetGlobal(ex);
		} else if (callee.equalsIgnoreCase("MPI_IPROBE_2")) {
			this.processMPIIProbe(ex, p, 2);
		} else if (callee.equalsIgnoreCase("MPI_IPROBE_3")) {
			this.processMPIIProbe(ex, p, 3);
		} else if (callee.equalsIgnoreCase("WRITELN_1")) {
			this.processWriteLn(ex);
		} else if (callee.equalsIgnoreCase("WRITE_1")) {
			this.processWrite(ex);
		} else if (callee.equalsIgnoreCase("CEILING_1")) {
			this.processCeiling(ex);
		} else if (callee.equalsIgnoreCase("FLOOR_1")) {
			this.processFloor(ex);
		} else if (callee.equalsIgnoreCase("GET_TOTAL_TIME_0")) {
			this.processGetTotalTimeCall(ex, p);
		} else if (callee.equalsIgnoreCase("LN_1")) {
			this.processLn(ex);
		} else if (callee.equalsIgnoreCase("MAX_2")) {
			this.processMax(ex);
		} else if (callee.equalsIgnoreCase("LOG_1")) {
			this.processLog(ex);
		} else if (callee.equalsIgnoreCase("MIN_2")) {
			this.processMin(ex);
		} else if (callee.equalsIgnoreCase("MOD_2")) {
			this.processMod(ex);
		} else if (callee.equalsIgnoreCase("ADD_SEND_TIME_1")) {
			this.processAddSendTime(p, ex);
		} else if (callee.equalsIgnoreCase("ADD_RECV_TIME_1")) {
			this.processAddRecvTime(p, ex);
		} else if (callee.equalsIgnoreCase("ADD_COMP_TIME_1")) {
			this.processAddCompTime(p, ex);
		} else if (callee.equalsIgnoreCase("ADD_WAIT_TIME_1")) {
			this.processAddWaitTime(p, ex);
		} else if (callee.equalsIgnoreCase("GET_LATENCY_3")) {
			this.processGetLatency(ex);
		} else if (callee.equalsIgnoreCase("GET_BANDWIDTH_3")) {
			this.processGetBandwidth(ex);
		} else if (callee.equalsIgnoreCase("EXISTS_1")) {
			this.processExists(record, p.getGlobalStore(), ex);
		} else if (callee.equalsIgnoreCase("MARK_STACK_1")) {
			this.processMarkStack(p);
		} else if (callee.equalsIgnoreCase("RENDER_HINT_5")) {
			this.processRenderHint(ex, p);
		} else {
			this.processUserDefinedFunction(cf, ex, funcs, callee);
		}

		// The caller's record is advanced only after a user-defined callee has been pushed, so
		// when that callee's frame is later popped the caller resumes at the statement after the
		// call. Return statements and end-of-function pops therefore never advance the caller
		// themselves.
		incrementControlFlowRecord(record);
	}

	/**
	 * Process the execution of a statement of a Compiled Function. Exits the
	 * program if the statement could not be executed.
	 * 
	 * @param p
	 *            The Processor.
	 * @param cFunc
	 *            The Compiled Object.
	 * @param funcs
	 *            The Function Hashtable.
	 * @param pair
	 *            The compiled function lookup for the statement methods.
	 * @param record
	 *            The Control Flow Record.
	 */
	private void executeCompiledFunctionStatement(final Processor p, final Object cFunc,
			final Hashtable<String, Function> funcs, final CompiledFunctionPair pair,
			final ControlFlowRecord record) {
		Method m;
		try {
			m = pair.getMethod(record.getStatementNumber());
			final Object[] parameters = new Object[4];
			parameters[0] = p;
			parameters[1] = funcs;
			parameters[2] = this.globalStore;
			parameters[3] = record;
			// Any failure inside the compiled method, including a bad argument or a thrown
			// exception, ends the whole simulation with status -1 instead of propagating.
			m.invoke(cFunc, parameters);

		} catch (final Exception e) {
			e.printStackTrace();
			System.err.println("Execution of Bytecode Compiled Module caused Exception. [Rank=" + p.getIdentifier()
					+ "]");
			System.exit(-1);
		}
	}

	private void processGetLatency(final ExpressionStack ex) {
		// Pops in reverse argument order (size, to, from), and each is truncated to int before the
		// profile lookup.
		final SimulatorNumber size = (SimulatorNumber) ex.pop();
		final SimulatorNumber to = (SimulatorNumber) ex.pop();
		final SimulatorNumber from = (SimulatorNumber) ex.pop();
		ex.push(new DoubleSimulationNumber(this.network.getNetworkProfileTable().getLatencyAt(from.intValue(),
				to.intValue(), size.intValue())));
	}

	private void processGetBandwidth(final ExpressionStack ex) {
		// Same argument order and truncation as processGetLatency.
		final SimulatorNumber size = (SimulatorNumber) ex.pop();
		final SimulatorNumber to = (SimulatorNumber) ex.pop();
		final SimulatorNumber from = (SimulatorNumber) ex.pop();
		ex.push(new DoubleSimulationNumber(this.network.getNetworkProfileTable().getBandwidthAt(from.intValue(),
				to.intValue(), size.intValue())));
	}

	private void processGetTotalTimeCall(final ExpressionStack ex, final Processor p) {
		ex.push(new DoubleSimulationNumber(p.getTimeLine().totalTimeLine()));
	}

	private final void processRenderHint(final ExpressionStack ex, final Processor p) {
		// Arguments come off in reverse order: id is the last one pushed and x the first.
		final SimulatorNumber id = (SimulatorNumber) ex.pop();
		final SimulatorNumber data = (SimulatorNumber) ex.pop();
		final SimulatorNumber z = (SimulatorNumber) ex.pop();
		final SimulatorNumber y = (SimulatorNumber) ex.pop();
		final SimulatorNumber x = (SimulatorNumber) ex.pop();

		p.getTimeLine().addEntry(
				new RenderHintTimelineEntry(x.intValue(), y.intValue(), z.intValue(), p.getTimeLine()
						.totalTimeLine(), id.intValue(), data.intValue()));
	}

	private final void processAddSendTime(final Processor p, final ExpressionStack ex) {
		final SimulatorNumber n = (SimulatorNumber) ex.pop();
		p.getTimeLine().addEntry(new SendTimeEntry(n.doubleValue()));
	}

	private final void processAddRecvTime(final Processor p, final ExpressionStack ex) {
		final SimulatorNumber n = (SimulatorNumber) ex.pop();
		p.getTimeLine().addEntry(new RecvTimeEntry(n.doubleValue()));
	}

	private final void processAddCompTime(final Processor p, final ExpressionStack ex) {
		final SimulatorNumber n = (SimulatorNumber) ex.pop();
		p.getTimeLine().addEntry(new ComputationTimeEntry(n.doubleValue()));
	}

	private final void processAddWaitTime(final Processor p, final ExpressionStack ex) {
		final SimulatorNumber n = (SimulatorNumber) ex.pop();
		p.getTimeLine().addEntry(new WaitTimeEntry(n.doubleValue()));
	}

	private final void processMarkStack(final Processor p) {
		if (GlobalStore.instance().contains("SHOWMARKERS")) {
			// The stored value must include the surrounding quote characters, i.e. the global
			// holds the string "YES" with its quotes. The comparison ignores case. Markers are
			// stamped with the current total time.
			if (((String) GlobalStore.instance().get("SHOWMARKERS")).equalsIgnoreCase("\"YES\"")) {
				p.getTimeLine().addEntry(new MarkerTimeLineEntry(p.getTimeLine().totalTimeLine()));
			}
		}
	}

	private final void processMod(final ExpressionStack ex) {
		final SimulatorNumber m = (SimulatorNumber) ex.pop();
		final SimulatorNumber n = (SimulatorNumber) ex.pop();
		ex.push(n.modulo(m));
	}

	private final void processUserDefinedFunction(final MemoryControlFlowStack cf,
			final ExpressionStack ex, final Hashtable<String, Function> funcs, final String callee) {
		final Function calleeF = funcs.get(callee);

		// An unknown function name ends the simulation with status -8 rather than raising
		// ExecutionException.
		if (calleeF == null) {
			System.err.println("Call to user defined function: " + callee + " function definition is: null");
			System.exit(-8);
		}

		final List<String> parameters = calleeF.getParameters();
		final ControlFlowRecord calleeRecord = new ControlFlowRecord(callee);

		try {
			// Parameters are bound from last to first because the last argument is on top of the
			// stack. If the stack empties early, the message is printed, the remaining parameters
			// stay unbound, and the frame is still pushed.
			for (int i = parameters.size() - 1; i >= 0; i--) {
				calleeRecord.setLocal(parameters.get(i), ex.pop());
			}
		} catch (final EmptyStackException stackEmpty) {
			System.err.println("Obtaining Parameters for: " + calleeRecord.getFunctionName() + " caused empty stack.");

		}

		cf.push(calleeRecord);
	}

	private final void processLn(final ExpressionStack ex) {
		final SimulatorNumber logthis = (SimulatorNumber) ex.pop();
		ex.push(logthis.logE());
	}

	private final void processLog(final ExpressionStack ex) {
		final SimulatorNumber logthis = (SimulatorNumber) ex.pop();
		ex.push(logthis.log10());
	}

	private final void processMax(final ExpressionStack ex) {
		final SimulatorNumber right = (SimulatorNumber) ex.pop();
		final SimulatorNumber left = (SimulatorNumber) ex.pop();

		// check for biggest
		if (right.lt(left)) {
			ex.push(left);
		} else {
			ex.push(right);
		}
	}

	private final void processMin(final ExpressionStack ex) {
		final SimulatorNumber right = (SimulatorNumber) ex.pop();
		final SimulatorNumber left = (SimulatorNumber) ex.pop();

		// check for minimum
		if (right.gt(left)) {
			ex.push(left);
		} else {
			ex.push(right);
		}

	}

	private final void processFloor(final ExpressionStack ex) {
		final SimulatorNumber floorthis = (SimulatorNumber) ex.pop();
		// The cast truncates the floored double. Out-of-range doubles saturate at
		// Integer.MIN_VALUE or MAX_VALUE, and NaN becomes 0. For example, floor(-2.5) gives -3.
		ex.push(new IntegerSimulationNumber((int) Math.floor(floorthis.toDouble())));
	}

	private final void processCeiling(final ExpressionStack ex) {
		final SimulatorNumber ceilthis = (SimulatorNumber) ex.pop();
		// For example, ceil(-2.5) gives -2. Large values saturate at the int limits, as with
		// FLOOR_1.
		ex.push(new IntegerSimulationNumber((int) Math.ceil(ceilthis.toDouble())));
	}

	private final void processWrite(final ExpressionStack ex) {
		System.out.print(ex.pop().toString());
	}

	private final void processWriteLn(final ExpressionStack ex) {
		System.out.println(ex.pop().toString());
	}

	private final void processGetGlobal(final ExpressionStack ex) {
		// Reads the GlobalStore singleton. A missing name or a non-String name throws instead of
		// pushing a default.
		final Object name = ex.pop();

		if (Options.enableGlobalVariableDebugger()) {
			System.out.println(" [WS-GVDebug]: Get Global [Var=" + name.toString() + "]");
		}

		if (name instanceof String) {
			final String nameString = (String) name;
			if (GlobalStore.instance().contains(nameString)) {
				ex.push(GlobalStore.instance().get(nameString));
			} else {
				throw new ExecutionException("Variable name [" + name + "] in get_global could not be found.");
			}
		} else {
			throw new ExecutionException("Used get_global, variable name must be a String");
		}
	}

	private final void processSetGlobal(final ExpressionStack ex) {
		// The value is on top, so the script pushes the name first. This always writes the
		// process-wide GlobalStore singleton, not p.getGlobalStore().
		final Object value = ex.pop();
		final Object name = ex.pop();

		if (Options.enableGlobalVariableDebugger()) {
			System.out.println(" [WS-GVDebug]: Set Global [Var=" + name.toString() + ", Value=" + value.toString()
					+ "]");
		}

		if (name instanceof String) {
			GlobalStore.instance().add((String) name, value);
		} else {
			throw new ExecutionException("Used set_global, name must be a String");
		}
	}

	private final void processMPIRank(final ExpressionStack ex, final Processor p) {
		ex.push(new IntegerSimulationNumber(p.getIdentifier()));
	}

	private final void processMPIRecv(final ExpressionStack ex, final Processor p, final int paramCount) {
		Object tag = null;

		if (paramCount == 3) {
			tag = ex.pop();
		}

		final Object size = ex.pop();
		final Object recvFrom = ex.pop();

		final int iSize = ((SimulatorNumber) size).intValue();
		final int iRecvFrom = ((SimulatorNumber) recvFrom).intValue();

		if (Options.enableCommCallDebugger()) {
			System.out.print("[WS-CommDbg] -> Calling MPI_Recv [From=" + iRecvFrom + ", Size=" + iSize);
			if (tag != null) {
				System.out.print(", Tag=" + ((SimulatorNumber) tag).intValue() + ",");
			}
			System.out.println("] on Virtual Processor: " + p.getIdentifier());
		}

		if (tag != null) {
			p.setMessageTag(((SimulatorNumber) tag).intValue());
		}

		// The receive is only registered here: the processor is marked as waiting on the source,
		// and the transfer itself is completed elsewhere. A 2-argument call leaves any earlier
		// message tag on the processor unchanged.
		p.setIsWaiting(true);
		p.setWaitingOnProcID(iRecvFrom);
		p.setIsWaitingSend(false);

		p.setTransmissionSize(iSize);

		if (this.isCaching) {
			ModelCacheGenerator.getInstance().cacheRecv(p.getIdentifier(), iRecvFrom, iSize);
		}

	}

	private final void processMPIIProbe(final ExpressionStack ex, final Processor p, final int paramCount) {
		Object tag = null;

		if (paramCount == 3) {
			tag = ex.pop();
		}

		final Object size = ex.pop();
		final Object probe = ex.pop();

		final int iSize = ((SimulatorNumber) size).intValue();
		final int iProbe = ((SimulatorNumber) probe).intValue();

		if (Options.enableCommCallDebugger()) {
			System.out.print("[WS-CommDbg] -> Calling MPI_IProbe [To=" + iProbe + ", Size=" + iSize);
			if (tag != null) {
				System.out.print(",Tag=" + ((SimulatorNumber) tag).intValue() + ",");
			}
			System.out.println("] on Virtual Processor: " + p.getIdentifier());
		}

		// set the appropriate tag
		if (tag != null) {
			p.setMessageTag(((SimulatorNumber) tag).intValue());
		}

		// Unlike send and receive, a probe does not mark the processor as waiting.
		p.setProbing(iProbe);
		p.setTransmissionSize(iSize);
	}

	private final void processMPISend(final ExpressionStack ex, final Processor p, final int paramCount) {
		Object tag = null;

		if (paramCount == 3) {
			tag = ex.pop();
		}

		final Object size = ex.pop();
		final Object sendTo = ex.pop();

		final int iSize = ((SimulatorNumber) size).intValue();
		final int iSendTo = ((SimulatorNumber) sendTo).intValue();

		if (Options.enableCommCallDebugger()) {
			System.out.print("[WS-CommDbg] -> Calling MPI_Send [To=" + iSendTo + ", Size=" + iSize);
			if (tag != null) {
				System.out.print(",Tag=" + ((SimulatorNumber) tag).intValue() + ",");
			}
			System.out.println("] on Virtual Processor: " + p.getIdentifier());
		}

		// set the appropriate tag
		if (tag != null) {
			p.setMessageTag(((SimulatorNumber) tag).intValue());
		}

		// set the processor as waiting
		p.setIsWaiting(true);
		p.setWaitingOnProcID(iSendTo);
		p.setIsWaitingSend(true);
		p.setTransmissionSize(iSize);

		if (this.isCaching) {
			ModelCacheGenerator.getInstance().cacheSend(p.getIdentifier(), iSendTo, iSize);
		}

	}

	private final void processCompute(final ExpressionStack ex, final Processor p) {
		final Object descriptor = ex.pop(); // descriptor of the compute statement
		final Object computeTime = ex.pop();

		if (computeTime instanceof SimulatorNumber) {
			// The modelled time is scaled by a per-processor noise factor, e.g. 2.0 with a factor
			// of 1.05 adds 2.1. The descriptor is popped first, so it must sit above the time on
			// the stack.
			p.getTimeLine().addEntry(
					new ComputationTimeEntry(((SimulatorNumber) computeTime).doubleValue()
							* this.compNoiseGen.generateFactor(p.getIdentifier())));

			if (this.isCaching) {
				if (descriptor instanceof ComputeStackDescriptor) {
					final ComputeStackDescriptor desc = (ComputeStackDescriptor) descriptor;
					// While caching is on, only a descriptor naming a single known variable can be
					// cached. An expression descriptor ends the run with status 16, after the
					// timeline entry has already been added.
					if (desc.isKnown()) {
						// cache this output
						ModelCacheGenerator.getInstance().cacheComputation(p.getIdentifier(), desc.getVariable());
					} else {
						System.err.println("Compute Descriptor is not known - i.e. compute statement involves an expression.");
						System.err.println("Cannot cache this output as it requires full evaluation.");
						System.exit(16);
					}
				} else {
					throw new ExecutionException("Compute descriptor not valid type ["
							+ descriptor.getClass().getName() + "]");
				}
			}

		} else {
			throw new ExecutionException("Called compute on a non-numeric operand.");
		}

	}

	/**
	 * Executes the next instruction in the Processor's ControlFlowStack.
	 * 
	 * @param p
	 *            The Processor to work with.
	 * @param funcs
	 *            The Function lookup table.
	 * @param compiledFuncs
	 *            The compiled functions, keyed by function name.
	 */
	public final void execute(final Processor p, final Hashtable<String, Function> funcs,
			final Hashtable<String, CompiledFunctionPair> compiledFuncs) {
		final MemoryControlFlowStack cf = p.getControlFlowStack();
		final ControlFlowRecord record = cf.peek();
		final Function f = funcs.get(record.getFunctionName());

		final String fName = f.getName();
		if (compiledFuncs.containsKey(fName)) {
			final CompiledFunctionPair pair = compiledFuncs.get(fName);
			// compiledFuncSignature is built here, but only the method returned by pair.getMethod
			// is invoked.
			if (pair.containsStmt(record.getStatementNumber())) {
				final Object cFunc = pair.getCompiledObject();
				final Class[] compiledFuncSignature = new Class[4];
				compiledFuncSignature[0] = Processor.class;
				compiledFuncSignature[1] = java.util.Hashtable.class;
				compiledFuncSignature[2] = GlobalStore.class;
				compiledFuncSignature[3] = ControlFlowRecord.class;
				// The compiled path does not advance the record itself. Statements absent from the
				// pair fall back to the interpreter below, so one function can mix compiled and
				// interpreted statements.
				this.executeCompiledFunctionStatement(p, cFunc, funcs, pair, record);
			} else {
				// continue execution with interpreted code
				if (record.getStatementNumber() == f.countCode()) {
					cf.pop();
				} else {
					this.processInstruction(p, funcs, cf, p.getExpressionStack(), record, f);
				}
			}
		} else {
			// continue execution with interpreted code
			if (record.getStatementNumber() == f.countCode()) {
				cf.pop();
			} else {
				this.processInstruction(p, funcs, cf, p.getExpressionStack(), record, f);
			}
		}
	}

	private final boolean containsStatementFunction(final Object o, final int no) {
		final Method[] methods = o.getClass().getMethods();
		boolean found = false;
		for (final Method m : methods) {
			if (m.getName().equals("statement" + no)) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Process an instruction for a Processor.
	 */
	private final void processInstruction(final Processor p, final Hashtable<String, Function> funcs,
			final MemoryControlFlowStack cf, final ExpressionStack ex, final ControlFlowRecord record,
			final Function f) {
		final IntermediateRepresentationElement opCode = f.get(record.getStatementNumber());

		final int op = opCode.getStatementType();
		// Statement types are single-bit codes. Type 4 and unknown types only advance the record
		// (4) or do nothing (default). A return pops the frame without touching the caller's
		// record, which was advanced at call time.
		switch (op) {
		case IntermediateRepresentationElement.EXPRESSION: // expression
			ExecutorStatistics.incExpressionCounter();
			this.processExpression(opCode, ex, record);
			break;
		case IntermediateRepresentationElement.LABEL: // label
			ExecutorStatistics.incLabelCounter();
			this.incrementControlFlowRecord(record);
			break;
		case IntermediateRepresentationElement.PRINT:
			this.incrementControlFlowRecord(record);
			break;
		case IntermediateRepresentationElement.PUSH_VARIABLE: // push variable
			ExecutorStatistics.incStackCounter();
			this.processPushVariable(opCode, record, p.getGlobalStore(), ex);
			break;
		case IntermediateRepresentationElement.POP: // pop
			ExecutorStatistics.incStackCounter();
			this.processPop(opCode, record, ex);
			break;
		case IntermediateRepresentationElement.PUSH_LITERAL: // push literal
			ExecutorStatistics.incStackCounter();
			this.pushLiteral(opCode, record, ex);
			break;
		case IntermediateRepresentationElement.CALL_FUNCTION: // function call
			ExecutorStatistics.incCallCounter();
			this.processFunctionCall(opCode, cf, record, ex, funcs, p);
			break;
		case IntermediateRepresentationElement.GOTO: // goto
			ExecutorStatistics.incBranchCounter();
			this.processGoto(opCode, record, f);
			break;
		case IntermediateRepresentationElement.CGOTO: // conditional goto
			ExecutorStatistics.incBranchCounter();
			this.processConditionalGoto(opCode, record, f, ex);
			break;
		case IntermediateRepresentationElement.RETURN: // return
			this.processReturnStatement(cf);
			break;
		default:
			break;

		}
	}

	private void processReturnStatement(final MemoryControlFlowStack cf) {
		// pop the latest control flow frame
		cf.pop();
	}

}
