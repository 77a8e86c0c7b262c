/*
 * Reads up to five positional command-line arguments into public static settings, then starts a
 * ConnectionManager and, only when the fifth argument is "true", a KeepAliveThread. Other classes
 * read these settings, for example MessageGenerator reads SEED, RPS, DAYS and DAY_DURATION. Each
 * setting is parsed on its own and keeps its default when its argument is missing or not a number.
 * All parsing finishes before the listener starts.
 */
package uk.ac.calvozo.dcs.cs247.server;

import uk.ac.calvozo.dcs.cs247.server.keepalive.KeepAliveThread;
import uk.ac.calvozo.dcs.cs247.server.network.ConnectionManager;

/**
 * Class used to Kick off server instances
 *
 */
public class Server {
	
	/**
	 * Mutable so main can overwrite it at startup; MessageGenerator seeds its Random with it, so
	 * the same seed and settings give the same message sequence.
	 */
	public static long SEED = 2039;
	public static int RPS = 5;
	public static int DAYS = 12;
	/**
	 * Together with RPS this sets the messages per simulated day: the defaults give 5 * 60 * 5 =
	 * 1500.
	 */
	public static int DAY_DURATION = 5;//Minutes
	public static boolean DCS_SERVER = false;
	public static String version = "1.5";
	
	/**
	 * Main method allowing the server to be run with default parameters
	 * of Seed = 2039, Days = 12, RPS = 5, Day Duration = 5 minutes.
	 * @param args An argument string containing {RPS} {Days} {Day Duration} {Seed}
	 */
	public static void main(String[] args){
		// A help flag in any position prints the usage and exits before any setting changes or the
		// listener starts.
		for (String s: args)
			if (s.equalsIgnoreCase("-h") || s.equalsIgnoreCase("--help")){
				printHelpMessage();
				System.exit(0);
			}
		System.out.println("Starting server ("+version+")");
		
		// Each catch handles both a missing argument and a non-numeric one, so positions are
		// fixed: setting Days requires also passing RPS first.
		try{
			RPS = Integer.parseInt(args[0]);
			System.out.println("RPS set as: "+RPS);
		}catch(Exception e){
			System.err.println("Unable to set RPS from supplied parameter. Using "+RPS+" instead.");
		}
		try{
			DAYS = Integer.parseInt(args[1]);
			System.out.println("Days to generate set as: "+DAYS);
		}catch(Exception e){
			System.err.println("No number of days set. Using "+DAYS+" days.");
		}
		try{
			DAY_DURATION = Integer.parseInt(args[2]);
			System.out.println("Day duration set as: "+DAY_DURATION);
		}catch(Exception e){
			System.err.println("No duration set. Using "+DAY_DURATION+" days.");
		}
		try{
			SEED = Long.parseLong(args[3]);
			System.out.println("Seed set as: "+SEED);
		}catch(Exception e){
			System.err.println("No seed parameter supplied. Using "+SEED+" instead.");
		}
		// Boolean.parseBoolean is true only for "true" in any letter case; any other text leaves
		// this false.
		if(args.length > 4)
			DCS_SERVER = Boolean.parseBoolean(args[4]);
		if(DCS_SERVER)
			System.out.println("This is the official DCS server");
		
		//set the server running
		if(DCS_SERVER)new KeepAliveThread().start(); //set off the keep alive thread if this is the dcs server
		// Started only after every static setting is final.
		ConnectionManager c = new ConnectionManager();
		c.start();
		System.out.println("Listening Started");
		
	}
	
	/**
	 * The printed defaults are the current static values, which are still the defaults because
	 * this runs before any argument is parsed.
	 */
	private static void printHelpMessage(){
		System.out.println("Usage: java -Xmx:512m -jar CS247.jar <Requests per second> <Days to generate> <Day duration> <Random seed value>");
		System.out.println("Where:");
		System.out.println("\t <Requests per second> is an integer specifiying the number of requests to issue per second of real time.");
		System.out.println("\t <Days to generate> specifies the number of days' data you wish to generate");
		System.out.println("\t <Day duration> specifies in minutes the duration of a simulated day.");
		System.out.println("\t <Random seed value> allows varied data to be generated for the same run. This data is consisitent between runs");
		System.out.println("Default values: ");
		System.out.println("\t Requests per second: " + RPS);
		System.out.println("\t Days to generate: " + DAYS);
		System.out.println("\t Day Duration: " + DAY_DURATION);
		System.out.println("\t Random Seed: " + SEED);
		System.out.println("Example");
		System.out.println("\t java -Xmx:512m -jar CS247.jar 30 5 2 1234");
	}
}
