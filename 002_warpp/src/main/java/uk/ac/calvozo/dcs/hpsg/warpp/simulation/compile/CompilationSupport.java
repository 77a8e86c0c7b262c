/*
 * Provides a single static helper that advances a control flow record's statement number.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ControlFlowRecord;

public final class CompilationSupport {
	public final static void incrementControlFlowRecord(ControlFlowRecord controlFlowRecord)
	{
		controlFlowRecord.incrementStatementNumber();
	}
}
