package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.IntermediateRepresentationElement;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.ir.LabelStatement;

/**
 * This is the object containing the list of statements for execution on the simulated processor.
 * 
 * Function objects can either be user declared:
 * <code>
 * <pre>
 * FUNCTION ABC[]
 *  ;Statements, etc
 * END FUNCTION
 * </pre>
 * </code>
 * Or by the compiler for instrumentation purposes.
 * 
 *
 */
public final class Function {

    @Override
    public final String toString() {
        // Prints only the header with its parameters and the closing line. The statements
        // themselves are never included.
        String output = "FUNCTION " + name + "[";
        if (this.parameters.size() > 0) {
            output += parameters.get(0);
            for (int i = 1; i < parameters.size(); i++) {
                output += "," + parameters.get(i);
            }
        }
        output += "]\n";
        output += "END FUNCTION\n";

        return output;
    }

    private final String name;
    //TODO Should I just stor statements rather than ir since only statements have a stack size attached?
    private final Hashtable<String, Integer> labels;
    private final List<String> parameters;
    /**
     * Holds statements while compiler passes edit them. After markCodeFinal this is null, so add,
     * addAt, remove, getNonFinalCodeCount and getNonCompleteCodeAt work only before that call.
     */
    private List<IntermediateRepresentationElement> code;
    
    /**
     * Null until markCodeFinal runs, so countCode, get and findLabel work only after it.
     */
    private IntermediateRepresentationElement[] codeArray;

    /**
     * The actual constructor creating the function objects.
     * @param name The name of the function to be created.
     */
    public Function(String name) {
        this.name = name;
        this.code = new ArrayList<IntermediateRepresentationElement>();
        this.labels = new Hashtable<String, Integer>();
        this.parameters = new LinkedList<String>();
        
        this.codeArray = null;
    }

    /**
     * Return the count of the array'd code. 
     */
    public final int countCode() {
        return codeArray.length;
    }
    
    public final int getNonFinalCodeCount() {
        return code.size();
    }

    /**
     * Return the linear list of parameters associated with the function.
     */
    public final List<String> getParameters() {
        return this.parameters;
    }

    /**
     * Add a new parameter to the function.
     * @param s The string representing the parameter.
     */
    public final void addParameter(String s) {
        this.parameters.add(s);
    }

    /**
     * Remove an intermediate representation element from the code.
     * Should only be called during the compile.
     * 
     * @param i The location in the element to remove.
     */

    public final void remove(int i) {
        code.remove(i);
    }

    /**
     * Adds an intermediate representation element at a location in the list.
     * In most cases, avoid using this. It's a hack for the compiler.
     * 
     * @param ir The element to be added
     * @param i  The location in the list where the element will be added.
     */
    public final void addAt(IntermediateRepresentationElement ir, int i) {
        code.add(i, ir);
    }

    /**
     * Appends an intermediate representation element to the end of the list.
     * @param ir
     */
    public final void add(IntermediateRepresentationElement ir) {
        code.add(ir);
    }

    /**
     * Get the name of this function object.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * This method convert the list we're building during passes into a real
     * array for actually executing things.
     */
    public final void markCodeFinal() {
        codeArray = new IntermediateRepresentationElement[code.size()];
        for (int i = 0; i < codeArray.length; i++) {
        	codeArray[i] = code.get(i);
        }
        // Dropping the list ends the editing phase. Any later editing call throws
        // NullPointerException.
        code = null;
    }

    /**
     * Get an element with knowledge of a function that isn't final yet.
     * 
     * @param index The index into the vector we want the code from.
     * @return Return an element for the code.
     */
    public final IntermediateRepresentationElement getNonCompleteCodeAt(int index) {
        // Only the upper bound is checked, so a negative index throws instead of returning null.
        // An index past the end prints a message and returns null.
        if (index < code.size()) {
            return code.get(index);
        } else {
            System.out.println("Requested Index: " + index + " from Function: " + this.getName() + ", Index is greater than Code Length (" + code.size() + ")");
            return null;
        }

    }

    /**
     * Gets an intermediate representation element from the code at the given point.
     * 
     * @param index The index into the code array we want to fetch.
     */
    public final IntermediateRepresentationElement get(int index) {
        // Only the upper bound is checked, so a negative index throws. An index past the end
        // prints a message and returns null.
        if (index < codeArray.length) {
            return codeArray[index];
        } else {
            System.out.println("Requested Index: " + index + " from Function: " + this.getName() + ", Index is greater than Code Length (" + codeArray.length + ")");
            return null;
        }
    }

    /**
     * Get the location of a label in the function, by searching through all
     * the elements in the class.
     * 
     * @param label The name of the label to find.
     */
    public final int findLabel(String label) {
        // Cached positions stay valid because codeArray no longer changes once the code is final.
        if (this.labels.containsKey(label)) {
            return this.labels.get(label).intValue();
        }

        // The loop does not stop at the first match, so a label that appears more than once
        // resolves to its last occurrence. For example, labels at 3 and 9 give 9.
        int index = -1;
        int currentIndex = 0;
        for (IntermediateRepresentationElement nxtElem : codeArray) {
            if (nxtElem instanceof LabelStatement) {
                if (((LabelStatement) nxtElem).getLabel().equals(label)) {
                    index = currentIndex;
                }
            }
            currentIndex++;
        }

        // Misses are not cached, so each lookup of an absent label rescans the whole array and
        // returns -1.
        if (index > -1) {
            //labels are position dependent, so we can just cache the location.
            this.labels.put(label, new Integer(index));
        }

        return index;
    }

}
