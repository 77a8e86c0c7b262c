package uk.ac.calvozo.dcs.hpsg.warpp.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Helper class for reading the contents of a file into one string.
 *
 */
public class FileContentReader
{
  
  /**
   * Reads the contents of a file by adding the string of text in the file into a string.  
   * This method assumes that each line in the file ends with '\n'.  There is a boolean
   * flag for ignoring the first line.
   * @param fileName the name of the file to be read
   * @param ignoreFirst ignore first line of file
   * @return the contents of the file in a string
   * @throws IOException
   */
  public static String readFileContents(String fileName, boolean ignoreFirst) throws IOException{
    String contents = "";
    
    try (BufferedReader bufReader = new BufferedReader(new FileReader(fileName))) {
      String tempLine = bufReader.readLine();
    
      // When ignoreFirst is set, the first line is dropped before the comment check, whatever it
      // holds.
      if(ignoreFirst && tempLine != null){
        tempLine = bufReader.readLine();
      }
    
      while(tempLine != null){
        // Lines whose first non-blank character is '#' are left out. Each kept line gets "\n"
        // appended, and an empty file yields "".
        if(!tempLine.trim().startsWith("#")){
	  contents += tempLine + "\n";
        }
        tempLine = bufReader.readLine();
      }
    }
    return contents;
  }
}
