package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number;

/**
 * Base of the simulator's numbers. For a mixed operation, implementations choose a branch by
 * comparing the argument's getType with DOUBLE_FP_NUMBER. Any other type code takes the integer
 * branch and is read through toInt.
 */
public abstract class SimulatorNumber {

    /**
     * Type codes returned by getType. They must stay distinct, because arithmetic and comparisons
     * dispatch on them.
     */
    public static final int DOUBLE_FP_NUMBER = 1;
    public static final int INTEGER_FP_NUMBER = 2;


    /**
     * Makes a new Number(this + arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new IntegerSimulationNumber or DoubleSimulationNumber
     */
    public abstract SimulatorNumber add(SimulatorNumber num);

    /**
     * Makes a new Number(this * arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new IntegerSimulationNumber or DoubleSimulationNumber
     */
    public abstract SimulatorNumber mult(SimulatorNumber num);

    /**
     * Makes a new Number(this - arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new IntegerSimulationNumber or DoubleSimulationNumber
     */
    public abstract SimulatorNumber sub(SimulatorNumber num);

    /**
     * Makes a new Number(this / arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new DoubleSimulationNumber
     */
    public abstract SimulatorNumber divide(SimulatorNumber num);

    /**
     * Makes a new Number(this + 1)
     *
     * @return SimulatorNumber
     */
    public abstract SimulatorNumber inc();


    /**
     * Makes a new Number(this ^ arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new IntegerSimulationNumber or DoubleSimulationNumber
     */
    public abstract SimulatorNumber pow(SimulatorNumber num);

    /**
     * Makes a new Number(this mod arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new IntegerSimulationNumber or DoubleSimulationNumber
     */
    public abstract SimulatorNumber modulo(SimulatorNumber num);

    /**
     * Makes a new Number(e ^ this)
     *
     * @return SimulatorNumber
     */
    public abstract SimulatorNumber exponent();

    /**
     * Makes a new Number(log_e this)
     *
     * @return SimulatorNumber
     */
    public abstract SimulatorNumber logE();

    /**
     * Makes a new Number(log_10 this)
     *
     * @return SimulatorNumber
     */
    public abstract SimulatorNumber log10();

    /**
     * Makes a new Boolean(this <= arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new Boolean
     */
    public abstract Boolean lte(SimulatorNumber num);

    /**
     * Makes a new Boolean(this < arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new Boolean
     */
    public abstract Boolean lt(SimulatorNumber num);

    /**
     * Makes a new Boolean(this >= arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new Boolean
     */
    public abstract Boolean gte(SimulatorNumber num);

    /**
     * Makes a new Boolean(this > arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new Boolean
     */
    public abstract Boolean gt(SimulatorNumber num);

    /**
     * Makes a new Boolean(this == arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new Boolean
     */
    public abstract Boolean eq(SimulatorNumber num);

    /**
     * Makes a new Boolean(this != arg)
     *
     * @param num IntegerSimulationNumber or DoubleSimulationNumber
     * @return new Boolean
     */
    public abstract Boolean neq(SimulatorNumber num);


    /**
     * Returns double value of this number
     *
     * @return double
     */
    public abstract double toDouble();

    /**
     * Returns long value of this number
     *
     * @return long
     */
    public abstract long toLong();

    /**
     * Returns int value of this number
     *
     * @return int
     */
    public abstract int toInt();


    /**
     * These use the java.lang.Number accessor names but only delegate to the abstract conversions;
     * this class does not extend Number.
     */
    public double doubleValue() {
        return toDouble();
    }

    public int intValue() {
        return toInt();
    }

    public long longValue() {
        return toLong();
    }


    /**
     * Returns type of number
     *
     * @return DOUBLE_FP_NUMBER, INTEGER_FP_NUMBER
     */
    public abstract int getType();


    /**
     * Abstract so that each subclass must supply its own text form.
     */
    public abstract String toString();

}
