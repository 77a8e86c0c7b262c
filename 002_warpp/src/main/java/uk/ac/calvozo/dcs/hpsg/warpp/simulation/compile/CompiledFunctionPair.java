/*
 * Wraps an object and indexes its public methods named "statement" followed by a number, so
 * statement code can be reached through getMethod(i). The constructor scans the methods twice:
 * first to find the highest number and size the array, then to fill it. Numbers with no matching
 * method stay null.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.compile;

import java.lang.reflect.Method;

public class CompiledFunctionPair
{
    private Object compiledObject;
    private Method[] methods;
    
    public CompiledFunctionPair(final Object obj)
    {
        compiledObject = obj;
        Method[] methArr = obj.getClass().getMethods();
        int maxStatement = -1;
        for (int i = 0;i < methArr.length;i++)
        {
            if (methArr[i].getName().startsWith("statement"))
            {
                // A name such as statementX, with a non-numeric rest, makes parseInt throw
                // NumberFormatException.
                int index = Integer.parseInt(methArr[i].getName().replaceAll("statement", ""));
                maxStatement = Math.max(index, maxStatement);
            }
        }
        // For example, statement0 and statement3 give an array of length 4 with slots 1 and 2
        // null. With no such methods the array is empty.
        methods = new Method[maxStatement+1];
        for (int i = 0;i < methArr.length;i++)
        {
            if (methArr[i].getName().startsWith("statement"))
            {
                int index = Integer.parseInt(methArr[i].getName().replaceAll("statement", ""));
                methods[index] = methArr[i];
            }
        }
    }
    
    public Object getCompiledObject()
    {
        return compiledObject;
    }
    
    /**
     * Returns false both for gaps and for indices past the end.
     */
    public boolean containsStmt(int i)
    {
        if (i < methods.length)
        {
            return methods[i] != null;
        }
        else
        {
            return false;
        }
    }
    
    public Method getMethod(int i)
    {
        return methods[i];
    }
}
