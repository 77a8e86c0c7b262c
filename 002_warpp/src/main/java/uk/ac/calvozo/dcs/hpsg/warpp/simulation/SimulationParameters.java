package uk.ac.calvozo.dcs.hpsg.warpp.simulation;

/**
 * The SimulationParameters class is used to store and access simulation specific
 * variables and settings, for example the number of functions allocated to each
 * entry in the function time line stack.
 * 
 */
public final class SimulationParameters {
	
	/**
	 * Process-wide default of 100 entries per function. setStackIncrease changes it for every
	 * later caller.
	 */
	private static int stackIncrease = 100;

    /**
     * Off by default, so the time line is written only after setWriteTimelineToDisk(true).
     */
    private static boolean writeTimeLineToDisk = false;
    
    
	/**
	 * Return the current stack increase for functions (how many entries 
	 * each function takes up in the function stack).
	 * @return The current increase.
	 */
	public final static int getStackIncrease(){
		return stackIncrease;
	}
	
	/**
	 * Set the stack increase for functions simply the number of entries each function takes
	 * up in the function time line stack.
	 * @param inc The number of entries on the stack for one function (always > 0).
	 */
	public final static void setStackIncrease(int inc){
		// Callers must keep inc above zero. The value is stored as given.
		stackIncrease = inc;
	}
    
	/**
	 * Returns whether the time line will be output to disk.
	 * @return True if the timeline will be output to disk.
	 */
    public final static boolean writeTimelineToDisk(){
        return writeTimeLineToDisk;
    }
    
    /**
     * Sets whether the timeline will be output to disk.
     * @param write True to enable output to disk.
     */
    public final static void setWriteTimelineToDisk(boolean write){
        writeTimeLineToDisk = write;
    }

	
}
