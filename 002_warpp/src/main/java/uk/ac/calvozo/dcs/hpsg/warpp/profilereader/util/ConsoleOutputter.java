/*
 * Prints console messages, one line each on standard output, tagged with a category and the name
 * of the component that sent them. Every write method holds one shared lock while printing, so
 * writes from different threads go out one after another.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profilereader.util;

/**
 * Wrapper up for all console output operations. It provides simple
 * message categorisation.
 * 
 */
public final class ConsoleOutputter {

    /**
     * Shared by all six write methods, and private, so only this class can synchronise on it.
     */
    private static final Object lock = new Object();
   
    private static int outputLevel = 0x05;
   
    /**
     * Bit values, one per category, with DEBUG as zero; they are instance fields, so reading them
     * needs an instance.
     */
    public int DEBUG = 0x00;
    public int INFO  = 0x01;
    public int WARN  = 0x02;
    public int ERROR = 0x04;
    public int FATAL = 0x08;
    public int SCRIPT = 0x10;
    
    public static void writeDebugMessage(String component, String msg) {
            synchronized(lock) {
                // Each tag is padded to six characters inside its brackets, so component "Parser"
                // and msg "ok" print " [DEBUG ] [Parser] ok" and messages of every category line
                // up.
                System.out.println(" [DEBUG ] [" + component + "] " + msg);
            }
    }
    
    public static void writeInfoMessage(String component, String msg) {
            synchronized(lock) {
                System.out.println(" [INFO  ] [" + component + "] " + msg);
            }
    }
    
    public static void writeWarnMessage(String component, String msg) {
            synchronized(lock) {
                System.out.println(" [WARN  ] [" + component + "] " + msg);
            }
    }
    
    public static void writeErrorMessage(String component, String msg) {
            synchronized(lock) {
                System.out.println(" [ERROR ] [" + component + "] " + msg);
            }
    }
    
    public static void writeFatalMessage(String component, String msg) {
            synchronized(lock) {
                System.out.println(" [FATAL ] [" + component + "] " + msg);
            }
    }
    
    public static void writeScriptMessage(String component, String msg) {
            synchronized(lock) {
                System.out.println(" [SCRIPT] [" + component + "] " + msg);
            }
    }

}
