/*
 * Joins one column from each of several text files side by side, writing one output row per line
 * of the first file. Options.process fills the shared static settings that every later step reads,
 * so it must run first. For each line of the first file, an optional leading column and the chosen
 * column are printed. Then one line is read from each other file and its chosen column is
 * appended. readNextNonCommentLine skips filtered lines per file, and getNthToken cuts out a
 * column by counting separators.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.util.filetools.jdcfp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Main
{


  public static void main(String[] args){

    Options.process(args);

    if(Options.getInputFiles().size() == 0){
      System.exit(0);
    }


    ArrayList<BufferedReader> readers;

    readers = new ArrayList<BufferedReader>();

    try{

      for(String nextFile: Options.getInputFiles()){
        File checkFile  = new File(nextFile);

        // Every file is checked and opened before any output, so one bad name stops the run with
        // status -1 and nothing is printed.
        if(!checkFile.exists() || !checkFile.canRead()){
          System.err.println("File: " + nextFile + " cannot be read or does not exist.");
          System.exit(-1);
        }
        readers.add(new BufferedReader(new FileReader(checkFile)));
      }


      String line = "";
      String startToken;
      line = readNextNonCommentLine(readers.get(0), Options.getCommentCharacters());

      while(line != null){

        startToken = getNthToken(line, Options.getInputSeparator(), Options.getOutputFirstColumn());

        if(startToken != null){
          System.out.print(startToken);
        }

        startToken = getNthToken(line, Options.getInputSeparator(), Options.getOutputNormalColumn());

        if(startToken == null){
          System.out.print(Options.getOutputSeparator());
        }
        else{
          System.out.print(Options.getOutputSeparator() + startToken);
        }



        // Other files advance one line per row of the first file. Once one runs out, its cell is
        // left empty, and any lines past the first file's end are never read.
        for(int i=1;i<readers.size();i++){
          line = readNextNonCommentLine(readers.get(i), Options.getCommentCharacters());

          if(line == null){
            System.out.print(Options.getOutputSeparator());
          }
          else{
            startToken = getNthToken(line, Options.getInputSeparator(), Options.getOutputNormalColumn());
            if(startToken == null){
              System.out.print(Options.getOutputSeparator());
            }
            else{
              System.out.print(Options.getOutputSeparator() + startToken);
            }
          }
        }

        System.out.println("");
        line = readNextNonCommentLine(readers.get(0), Options.getCommentCharacters());
      }

      for(BufferedReader nextReader: readers){
        nextReader.close();
      }
    }
    catch(Exception e){
      System.err.println("Processing Error: " + e.getMessage());
      e.printStackTrace();
      System.exit(-1);
    }


  }

  private static String readNextNonCommentLine(BufferedReader reader, String comment) throws IOException{
    String line = reader.readLine();
    // An empty comment string turns filtering off. Otherwise the match is on the raw line start,
    // so an indented comment line is kept.
    if(!comment.equals("")){
      while(line != null && line.startsWith(comment)){
        line = reader.readLine();
      }
    }

    return line;
  }

  private static String getNthToken(String line, String delim, int occur){
    int index = 0;
    int indexEnd;


    // Each pass jumps past one separator, so occur 0 takes the text before the first one. For "a b
    // c" with delim " " and occur 1, index goes to 1 then 2, and indexEnd 3 gives "b".
    for(int i=0;i<occur;i++){
      index = line.indexOf(delim,index);
      if(index == -1){
        return null;
      }

      //check for multiple spaces
      if(delim.equals(" ") && Options.compressSpaces()){

        // With compression on, index is moved over the whole run of spaces, so "a   b" still
        // yields "b" as column 1.
        for(int j = index;j<line.length();j++){
          if(line.charAt(j) == ' '){
            index++;
          }
          else{
            break;
          }
        }

      }
      else{
        //step past the separator itself
        index += delim.length();
      }
    }

    
    indexEnd = line.indexOf(delim, index);

    if(indexEnd == -1){
      return line.substring(index);
    }
    else{
      return line.substring(index, indexEnd);
    }
  }

}
