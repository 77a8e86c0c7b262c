package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

/**
 * Class FunctionDefinition
 */
public class FunctionDefinition
{
    private String name;
    /**
     * Each definition gets its own ProfileTime. The listener adds the entry seconds and
     * nanoseconds to it, so every stack entry carries the start of its own call.
     */
    private ProfileTime startTime;

    /**
     * Constructor - Build a Function definition given the function name
     *
     * @param name the name of the function
     */
    public FunctionDefinition(String name) {
        this.name = name;
        startTime = new ProfileTime();
    }

    /**
     * getName - Get the name of the function
     *
     * @return the name of the function
     */
    public String getName() {
        return this.name;
    }

    /**
     * getStartTime - Get the startTime of this function
     *
     * @return the startTime of this function
     */
    public ProfileTime getStartTime() {
        return this.startTime;
    }
}
