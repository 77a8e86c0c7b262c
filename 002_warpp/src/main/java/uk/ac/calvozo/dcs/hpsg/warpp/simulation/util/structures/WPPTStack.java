/*
 * Growable array-backed last-in-first-out stack of objects: push extends the capacity by a
 * configured step when the array is full, and pop returns the most recently pushed item.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util.structures;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.SimulationParameters;

public final class WPPTStack {
	private Object[] data;

	/**
	 * pointer is both the item count and the index of the next free slot.
	 */
	private int pointer;

	public WPPTStack(int size) {
		this.data = new Object[size];
		this.pointer = 0;
	}

	public final int size() {
		return pointer;
	}

	/**
	 * Capacity drops to one slot, so later pushes grow it in steps of
	 * SimulationParameters.getStackIncrease().
	 */
	public final void wipeStack() {
		data = new Object[1];
		pointer = 0;
	}

	public final void push(Object item) {
		if (pointer < data.length) {
			data[pointer] = item;
			pointer++;
		} else {
			Object[] resizedData = new Object[data.length
					+ (SimulationParameters.getStackIncrease())];
			System.arraycopy(data, 0, resizedData, 0, data.length);
			data = resizedData;
			data[pointer] = item;
			pointer++;
		}
	}

	/**
	 * There is no empty check, so popping when size() is zero throws
	 * ArrayIndexOutOfBoundsException. The popped slot keeps its reference until it is overwritten.
	 */
	public final Object pop() {
		Object obj = data[pointer - 1];
		pointer--;
		return obj;
	}
}
