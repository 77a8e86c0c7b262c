/*
 * Holds the command-line settings for the column joiner in static fields that Main reads through
 * the getters. process must run before any getter, since until then every field is null, zero or
 * false. Each call resets the defaults (space separators, column 0, no comment filter, no space
 * compression) and then parses the arguments left to right.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.util.filetools.jdcfp;

import java.util.ArrayList;

public class Options
{

  private static ArrayList<String> inputFiles;
  private static String inputSeparator;
  private static String outputSeparator;
  
  private static int outputFirstColumn;
  private static int outputNormalColumn;
  
  private static String comment;
  
  private static boolean compressSpaces;

  public static ArrayList<String> getInputFiles(){
    return inputFiles;
  }
  
  public static String getInputSeparator(){
    return inputSeparator;
  }
  
  public static String getOutputSeparator(){
    return outputSeparator;
  }
  
  public static int getOutputFirstColumn(){
    return outputFirstColumn;
  }
  
  public static int getOutputNormalColumn(){
    return outputNormalColumn;  
  }
  
  public static String getCommentCharacters(){
    return comment;
  }
  
  public static boolean compressSpaces(){
    return compressSpaces;  
  }
  
  
  
  
  public static void printUsage(){
    System.out.println("java Main -is <sep> -os <sep> -X <comment> -c <col> -fc <col> (files)*");
    System.out.println("");
    System.out.println(" -is      Select separator to use for input files");
    System.out.println(" -os      Select separator to use when writing output");
    System.out.println(" -c       Select column number to select from each file");
    System.out.println(" -fc      Select column number to use as special first column from first file");
    System.out.println(" -X       Filter lines beginning with string");
    System.out.println(" -S       Compress multiple spaces into single space");
    System.out.println(" -help    Print this screen");
  }
  
  
  
  
  public static void process(String[] args){

    inputFiles = new ArrayList<String>();
    inputSeparator = " ";
    outputSeparator = " ";
    outputFirstColumn = 0;
    outputNormalColumn = 0;
    comment = "";
    compressSpaces = false;
    
    // A flag that takes a value consumes the next argument too. If that argument is missing,
    // args[i+1] throws, and -c or -fc with a non-number throws NumberFormatException.
    for(int i=0;i<args.length;i++){
      // -help prints usage and exits at once, so any arguments after it are never read.
      if(args[i].equals("-help")){
        printUsage();
        System.exit(0);
      }
      else if(args[i].equals("-is")){
        inputSeparator = args[i+1];
        i++;
      }
      else if(args[i].equals("-os")){
        outputSeparator = args[i+1];
        i++;
      }
      else if(args[i].equals("-c")){
        outputNormalColumn = Integer.parseInt(args[i+1]);
        i++;
      }
      else if(args[i].equals("-fc")){
        outputFirstColumn = Integer.parseInt(args[i+1]);
        i++;
      }
      else if(args[i].equals("-X")){
        comment = args[i+1];
        i++;
      }
      else if(args[i].equals("-S")){
        compressSpaces = true;
      }
      else{
        // Any argument not matched above, including an unknown dash option, is taken as an input
        // file name.
        inputFiles.add(args[i]);
      }
    }
    
  }

}
