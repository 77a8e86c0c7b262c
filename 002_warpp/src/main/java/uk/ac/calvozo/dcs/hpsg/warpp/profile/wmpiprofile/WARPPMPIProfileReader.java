package uk.ac.calvozo.dcs.hpsg.warpp.profile.wmpiprofile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a WARPP MPI profile file.
 */
public class WARPPMPIProfileReader {

	private BufferedReader reader = null;
	
	/**
	 * Opens the file at once, so a missing or unreadable path throws here rather than on first
	 * use. Call close() to release it.
	 */
	public WARPPMPIProfileReader(String profileFile) throws IOException{
		reader = new BufferedReader(new FileReader(profileFile));
	}
	
	/**
	 * Intended to return the MPI event that occurred between the given times;
	 * currently always returns null.
	 * 
	 * @param startSeconds
	 * @param startNS
	 * @param endSeconds
	 * @param endNS
	 * @return
	 */
	public MPIEvent getMPIEventBetween(long startSeconds, long startNS, long endSeconds, long endNS){
		return null;
	}
	
	/**
	 * Closes the profile file
	 * @throws IOException
	 */
	public void close() throws IOException{
		reader.close();
	}
	
}
