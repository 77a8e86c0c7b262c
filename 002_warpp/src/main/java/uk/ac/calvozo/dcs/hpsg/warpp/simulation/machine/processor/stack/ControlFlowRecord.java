package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Control Flow Record contains the differing control-flow objects for transitioning between functions. It contains the name of the
 * function being executed along with the location of the currently executing statement. Most of the computation for building the
 * simulation stack is in the MemoryControlFlowStackBuilder object. This class is instead a storage location for the important values.
 * <p>
 * The ControlFlowRecords contain a bunch of varied values for require, such as the locals which are
 * for user definable variables in the function itself. Contrary to most stack based languages, these locals are copied when the function
 * is switched. This makes the functions absorb some memory, but does help speed things up *a little*.
 * 
 */
public final class ControlFlowRecord {

    private final String functionName;
    private int statementNumber;
    private final Hashtable<String, Object> locals;
    
    public ControlFlowRecord(String funcName) {
        this.functionName = funcName;
        // Execution starts at statement index 0.
        this.statementNumber = 0;
        // 17 is only the initial capacity; the table grows as locals are added.
        this.locals = new Hashtable<>(17); //TODO random number, play-wth-me
    }
   
    
    /**
     * Print out the locals for this execution object.
     */
    public final void printLocals() {
        Enumeration<String> keyEnum = this.locals.keys();
        while (keyEnum.hasMoreElements()) {
            String next = keyEnum.nextElement();
            System.out.println("Local: " + next + " val=[" + this.locals.get(next));
        }
    }
    
    @Override
    public final String toString() {
        return (functionName + "[" + statementNumber + "]");
    }
    
    public final boolean containsLocal(String name) {
        // Names match exactly, with none of the upper and lower case fallbacks that GlobalStore
        // applies.
        return locals.containsKey(name);
    }
    
    public final Object getLocal(String name) {
        // Since Hashtable cannot hold null values, a null result always means the local is absent.
        return locals.get(name);
    }
    
    public final void setLocal(String name, Object val)  {
        // Hashtable throws NullPointerException on a null name or value, so a local can never be
        // set to null.
        locals.put(name, val);
    }
    
    public final String getFunctionName() {
        return this.functionName;
    }
    
    public final int getStatementNumber() {
        return this.statementNumber;
    }
    
    public final void incrementStatementNumber() {
        this.statementNumber++;
    }
    
    public final void setStatementNumber(int num) {
        this.statementNumber = num;
    }
}
