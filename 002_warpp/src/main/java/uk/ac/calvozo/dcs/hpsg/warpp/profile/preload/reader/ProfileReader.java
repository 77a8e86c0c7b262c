/*
 * Reads a binary trace of function enter and exit records and passes each decoded record to every
 * listener, then calls processComplete on each listener. Before any reading, the constructor loads
 * a text cache that maps hex addresses to function names; an address not in the cache is reported
 * as its hex string. Each record holds a function address of 4 or 8 bytes depending on
 * Options.is64Bit, 4 bytes of seconds, and 4 bytes of nanoseconds whose top bit marks an exit.
 * Format 2 adds two 4-byte CPU time fields, which are read but not passed on. process closes the
 * stream, so it can run only once.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.reader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.Options;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.ProfileFunctionListener;

public class ProfileReader {

	/**
	 * A 1 MB buffered stream over the trace. It is closed by process, or by the constructor if the
	 * cache fails to load.
	 */
	private BufferedInputStream profile;
	private List<ProfileFunctionListener> listeners;
	/**
	 * Bytes per record, taken from Options. It only steps currentPos toward fileSize for the loop
	 * bound and progress output; the reads themselves consume the data field by field.
	 */
	private final int recordSize;
	private final boolean is64bit;
	private long fileSize;
	/**
	 * Maps hex address string to cleaned function name.
	 */
	private Hashtable<String, String> functionCache;

	/**
	 * Lookups in process match only cache addresses written in these lowercase digits at full
	 * width, two characters per byte.
	 */
	protected final static byte[] HexChars = new byte[] {
		(byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',	(byte)'8', (byte)'9',
		(byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f'
	};
	
	public ProfileReader(String file, List<ProfileFunctionListener> listeners) throws IOException {
		profile = new BufferedInputStream(new FileInputStream(file), 1*1024*1024); // use 1MB buffer
		fileSize = new File(file).length();
		this.listeners = listeners;
		recordSize = Options.getRecordSize();
		is64bit = Options.is64Bit();
		functionCache = new Hashtable<String, String>();
		
		// operations
		try {
			// If the cache cannot be read, the open trace stream is closed before the exception is
			// rethrown.
			loadCache();
		} catch (IOException e) {
			profile.close();
			throw e;
		}
	}
	
	/**
	 * Loads cache lines of the form address, space, optional one-character field, space, name. For
	 * example, "0040 T main(int)" gives the address "0040" and the name "main_int_". Lines that
	 * are empty, have no space, or start with anything but a digit are skipped, which includes
	 * addresses beginning with a to f. A later line for the same address replaces an earlier one.
	 */
	public void loadCache() throws IOException {
		functionCache.clear();
		
		BufferedReader reader = new BufferedReader(new FileReader(Options.getCacheFile()));
		
		String line = reader.readLine();
		while (line != null) {
			if (line.length() > 0 && Character.isDigit(line.charAt(0)) && line.indexOf(" ") > -1) {
				String addr = line.substring(0, line.indexOf(" ")).trim();
				String remainder = line.substring(line.indexOf(" "));
				while (remainder.length() > 0 && remainder.charAt(0) == ' ') {
					remainder = remainder.substring(1);
				}
				// When the second character is a space, the first character is a single-letter
				// field; dropping it leaves the name after the spaces that follow.
				if (remainder.length() > 2 && remainder.charAt(1) == ' ') {
					remainder = remainder.substring(1);
				}
				while (remainder.length() > 0 && remainder.charAt(0) == ' ') {
					remainder = remainder.substring(1);
				}
				
				// Replace "." in function name is evil!
				remainder = remainder.replace('.', '_');
				// Commas and parentheses become underscores too, in the same way as dots.
				remainder = remainder.replace(',', '_');
				remainder = remainder.replace('(', '_');
				remainder = remainder.replace(')', '_');
					
				functionCache.put(addr, remainder);
			}
			line = reader.readLine();
		}
		reader.close();
	}
	
	/**
	 * Prints the layout in use, then reads records until fileSize is reached or a field comes back
	 * short.
	 */
	public void process() throws IOException {
		
		System.out.println("Processing Profile Information...");
		
		byte[] funcPtrArr; // function pointer bytes
		if (is64bit) {
			funcPtrArr = new byte[8];
			System.out.print("Using 64-bit, ");
		} else {
			funcPtrArr = new byte[4];
			System.out.print("Using 32-bit, ");
		}
		System.out.print("Database Format " + Options.getProfileVersionFormat());
		if (Options.getProfileVersionFormat() == 1) {
			if (is64bit) {
				System.out.println(" (16-byte record)");
			} else {
				System.out.println(" (12-byte record)");
			}
		} else if (Options.getProfileVersionFormat() == 2) {
			if (is64bit) {
				System.out.println(" (24-byte record)");
			} else {
				System.out.println(" (20-byte record)");
			}
		}
		
		System.out.println("---------------------------------------------------------------------------------");
		
		// vars
		long startTimeSec; // record time in seconds
		long startTimeNSec; // record time in nanoseconds
		byte[] timeSecArr = new byte[4];  // record time in seconds
		byte[] timeNSecArr = new byte[4];  // record time in nanoseconds, top bit marks exit
		byte[] cpuTimeSecArr = new byte[4];  // CPU time in seconds
		byte[] cpuTimeNSecArr = new byte[4];  // CPU time in nanoseconds
		boolean entry;
		
		// Progress is printed each time another tenth of the file has been passed.
		double nextFactor = 0.1;
		
		for (long currentPos = 0; currentPos < fileSize; currentPos += recordSize) {

			// Estimate and Print progress
			if (((double)currentPos / (double)fileSize) > (nextFactor)) {
				System.out.println(" => Processed " + Math.round(nextFactor * 100.0) + "%");
				nextFactor += 0.1;
			}
			
			// read fields in; a short read (a truncated last record) ends the trace
			if (profile.read(funcPtrArr) < funcPtrArr.length || profile.read(timeSecArr) < 4 || profile.read(timeNSecArr) < 4)
				break;
			
			// read CPU Time if version 2
			if (Options.getProfileVersionFormat() > 1) {
				if (profile.read(cpuTimeSecArr) < 4 || profile.read(cpuTimeNSecArr) < 4)
					break;
			}
			
			// convert
			startTimeSec = convertPointerToLong(timeSecArr);
			// The low 31 bits are the nanoseconds and the top bit is the exit flag. For example,
			// the bytes 80 00 01 F4 decode as an exit at 500 ns.
			startTimeNSec = convertPointerToLong(timeNSecArr) & 0x7fffffff;
			if ((convertPointerToLong(timeNSecArr) & 0x80000000) == 0) {
				entry = true;
			} else {
				entry = false;
			}
			
			// The name falls back to the hex address when the cache has no entry for it.
			String funcHex = convertHexFromByteArray(funcPtrArr);
			String funcName = funcHex;
			if (functionCache.containsKey(funcHex)) {
				funcName = functionCache.get(funcHex);
			}
			
			// pass record to each listener
			for (ProfileFunctionListener nextListener : listeners) {
				// Listeners run in list order. funcPtrArr is the same array refilled for every
				// record, so a listener that keeps it will see later addresses.
				nextListener.process(funcPtrArr, funcHex, funcName, startTimeSec, startTimeNSec, entry);
			}
		}		
		// The stream is closed before the listeners' processComplete calls, so those calls cannot
		// read further records.
		profile.close();
		
		// do listened complete..
		for (ProfileFunctionListener nextListener : listeners) {
			nextListener.processComplete();
		}
	}
	
	public String convertHexFromByteArray(byte[] funcAddr) {
		return encode(funcAddr);
	}
	
	/**
	 * Writes two lowercase hex characters per byte, high nibble first. For example, {0x0a, 0xff}
	 * becomes "0aff".
	 */
	public static String encode(byte[] b) {
	    // creating new StringBuilder
	    StringBuilder s = new StringBuilder(2 * b.length);

	    for (int i = 0; i < b.length; i++) {
	        // v is the value to encode
	        int v = b[i] & 0xff;
	        // Encode the high nibble of v (v / 16)
	        s.append((char)HexChars[(v >> 4)]);
	        // Encode the low nibble of v (v % 16)
	        s.append((char)HexChars[(v & 0x0f)]);
	    }

	    // Returning the complete encoded string
	    return s.toString();
	}
	
	/**
	 * Builds a big-endian unsigned value from all 8 bytes of an 8-byte array, or from the first 4
	 * bytes of any other array. For example, 00 00 01 F4 gives 500. An 8-byte input with the top
	 * bit set comes out negative.
	 */
	public long convertPointerToLong(byte[] funcAddr) {
		long l = 0;
		if (funcAddr.length == 8) {
			for (int i=0; i < 8; i++) {
				l <<= 8;
				l ^= (long)funcAddr[i] & 0xFF;
			}
		} else {
			for (int i=0; i < 4; i++) {
				l <<= 8;
				l ^= (long)funcAddr[i] & 0xFF;
			}
		}
		return l;
	}
	
	/**
	 * Combines the first four bytes big-endian into an int. A top byte of 0x80 or above gives a
	 * negative result.
	 */
	public int convertToInt(byte[] funcAddr) {
		return (((int)funcAddr[0] & 0xff) << 24) +
				 (((int)funcAddr[1] & 0xff) << 16) +
				 (((int)funcAddr[2] & 0xff) << 8) +
				 ((int)funcAddr[3] & 0xff);
	}
}
