/*
 * Array-backed generic stack that starts at 64 slots, or at the given size, and grows by 64
 * whenever it is full; with an initial size of 0 the first push grows it to 64.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

@SuppressWarnings("unchecked")
public class SimulatorStack<T> {

	private Object[] data;
	private int count;
	
	public SimulatorStack()
	{
		data = new Object[64];
		count = 0;
	}

	public SimulatorStack(int initSize)
	{
		data = new Object[initSize];
		count = 0;
	}

	public void clear()
	{
		// Only the count is reset; old references stay in the array until they are overwritten.
		count = 0;
	}

	public void push(T obj)
	{
		if (data.length==count)
		{
			// Grow the backing array by 64 slots when full
			Object[] enlargedData = new Object[data.length + 64];
			System.arraycopy(data, 0, enlargedData, 0, count);
			enlargedData[count] = obj;
			data = enlargedData;
			count++;
		}
		else
		{
			data[count] = obj; 
			count++;
		}
	}

	public T pop()
	{
		// There is no empty check, so callers must test size first: popping or peeking at zero
		// throws ArrayIndexOutOfBoundsException.
		return (T)data[--count];
	}

	public T peek()
	{
		return (T)data[count-1];
	}

	public int size()
	{
		return count;
	}
	
	public boolean isEmpty()
	{
		return (count==0);
	}
	
	@Override
	public String toString()
	{
		String stackContents = "";
		
		// Lists entries top first, e.g. pushing a then b yields "[1]=b[0]=a".
		for (int i=count-1;i>=0;i--)
		{
			stackContents += ("["+i+"]="+data[i].toString());
		}
		
		return stackContents;
	}
}
