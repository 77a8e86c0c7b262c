package uk.ac.calvozo.dcs.hpsg.warpp.profilereader;

/**
 * A little class for processing the options arguments from main.
 */
public class ReaderOptions {

	private static String inputProfile;
	private static String graphVizOutputFile;
	private static String outputModel;
	private static String outputXmlModel;
	
	public final static String getInputProfile(){
		return inputProfile;
	}
	
	public final static String getGraphVizOutputFile(){
		return graphVizOutputFile;
	}
	
	public final static String getOutputWARPPModelFile(){
		return outputModel;
	}
	
	public final static String getOutputXMLModelFile(){
		return outputXmlModel;
	}
	
	/**
	 * Resets every option, then reads flag and value pairs; each value flag consumes the next
	 * argument, and a repeated flag overrides the earlier one. Help exits with 0; an unknown
	 * option, a value flag with no value or a missing -i exits with -1.
	 */
	public final static void parseOptions(String[] args){
		outputModel 	   = null;
		graphVizOutputFile = null;
		inputProfile       = null;
		outputXmlModel     = null;
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-h") || args[i].equals("--help")){
				System.out.println("java Main -i <input> -o <output> -g <graphviz>");
				System.exit(0);
			} else if(i+1 == args.length && java.util.Arrays.asList("-g", "-i", "-x", "-o").contains(args[i])){
				System.err.println("Missing value for option: "+args[i]);
				System.exit(-1);
			} else if(args[i].equals("-g")){
				//Graphviz Argument
				graphVizOutputFile = args[i+1];
				i++;
			} else if(args[i].equals("-i")){
				//Input Profile
				inputProfile = args[i+1];
				i++;
			} else if(args[i].equals("-x")){
				//XML Model file
				outputXmlModel = args[i+1];
				i++;
			} else if(args[i].equals("-o")){
				//Output Model file
				outputModel = args[i+1];
				i++;
			} else {
				System.err.println("Unknown Option: "+args[i]);
				System.exit(-1);
			}
		}
		if(inputProfile==null){
			System.err.println("No Input Profile Specified. You must specify: -i <inputprofile>");
			System.exit(-1);
		}
	}
	
}
