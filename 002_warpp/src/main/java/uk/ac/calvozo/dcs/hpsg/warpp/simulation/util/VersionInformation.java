package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

public class VersionInformation {

	private static String vendor = "Department of Computer Science, University of Warwick";
	private static String copyright = "Copyright, 2006-2008, All Rights Reserved";
	private static String name = "WARPP Simulation Engine";
	
	private static int major = 0;
	private static int minor = 1;
	private static int revision = 29;
	
	/**
	 * @return the name
	 */
	public static String getName() {
		return name;
	}

	/**
	 * @return the vendor
	 */
	public static String getVendor() {
		return vendor;
	}
	/**
	 * @return the copyright
	 */
	public static String getCopyright() {
		return copyright;
	}

	public static String getVersionString() {
		// The leading empty string makes + concatenate rather than add, giving
		// major.minor.revision, here 0.1.29.
		return "" + major + "." + minor + "." + revision;
	}
}
