package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.Processor;

/**
 * This class provides the memory backed control flow stack that is the heart of
 * the simulator. It is a implementation of a common stack mechanism. As
 * ControlFlowRecords are pushed and popped from the control flow stack that each
 * processor has, the current understanding of the processors place in the
 * algorithm is updated.
 *
 */

public final class MemoryControlFlowStack {

	private final SimulatorStack<ControlFlowRecord> cflow = new SimulatorStack<ControlFlowRecord>();
	private ControlFlowRecord head = null;
	private Processor ownerProcessor;
	/**
	 * Read once at construction; later option changes do not affect this stack.
	 */
	private final int MAX_STACK_DEPTH;

	/**
	 * Initialise a stack for the owning processor, limited to the maximum
	 * stack depth given in the options. Peek value defaults to null.
	 *
	 */

	public MemoryControlFlowStack(Processor owner)
	{
		ownerProcessor = owner;
		MAX_STACK_DEPTH = Options.getMaxStackDepth();
	}

	public final void wipeStack()
	{
		cflow.clear();
		head = null;
	}

	/**
	 * Returns the ControlFlowRecord that is currently on the top of the stack.
	 *
	 * @return ControlFlowRecord
	 */

	public final ControlFlowRecord peek() 
	{
		// Cached top record; null once the last record has been popped.
		return head;
	}

	/**
	 * Returns whether the stack contains ControlFlowRecords.
	 *
	 * @return boolean
	 */

	public final boolean isEmpty()
	{
		return cflow.isEmpty();
	}

	/**
	 * Returns the number of ControlFlowRecords contained in this stack.
	 *
	 * @return int
	 */

	public final int count()
	{
		return cflow.size();
	}

	/**
	 * Pop the ControlFlowRecord at the top of this processors stack.
	 *
	 * @return ControlFlowRecord
	 */

	public ControlFlowRecord pop()
	{
		// Popping an empty stack throws instead of returning null.
		if (cflow.size() == 0) throw new SimulatorStackException("Control Flow Stack Emtpy.");
		
		ControlFlowRecord top = cflow.pop();
		
		if (cflow.size() > 0) 
		{
			head = cflow.peek();
		}
		else
		{
			// Emptying the stack is what marks the owning processor complete.
			ownerProcessor.setIsComplete(true);				
			head = null;
		}
		
		return top;
	}

	/**
	 * Push the ControlFlowRecord that we are passing in as the new head of the stack.
	 *
	 * @param r ControlFlowRecord to push to the stack.
	 */

	public void push(ControlFlowRecord r)
	{
		// A push when MAX_STACK_DEPTH records are held fails, so the stack never holds more than
		// that.
		if (cflow.size() == MAX_STACK_DEPTH)
		{
			// Prints the stack, top first, to show the nesting that reached the limit.
			System.out.println(cflow.toString());
			throw new SimulatorStackException("Stack Depth exceeds: "+MAX_STACK_DEPTH+" - Stack Overflow.");
		}

		cflow.push(r);
		head = r;
	}
}
