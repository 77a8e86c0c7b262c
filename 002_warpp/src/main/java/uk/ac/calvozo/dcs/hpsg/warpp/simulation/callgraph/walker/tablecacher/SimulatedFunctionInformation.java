/*
 * Accumulates a function's call count and own compute time during simulation. increaseCallCount
 * clamps negative amounts to zero, so the count never decreases through it.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.walker.tablecacher;

public class SimulatedFunctionInformation {
	private int callCount;
	private double totalComputeTime;

	public SimulatedFunctionInformation() {
		callCount = 0;
		totalComputeTime = 0;
	}

	public final void incrementCallCount() {
		++callCount;
	}

	public final void increaseCallCount(int count) {
		this.callCount += Math.max(count, 0);
	}

	public final void increaseComputeTime(double time) {
		totalComputeTime += time;
	}

	public int getCallCount() {
		return callCount;
	}

	public double getTotalComputeTime() {
		return totalComputeTime;
	}
}
