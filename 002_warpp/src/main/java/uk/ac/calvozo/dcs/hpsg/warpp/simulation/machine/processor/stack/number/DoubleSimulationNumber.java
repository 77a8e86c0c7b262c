package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number;

public class DoubleSimulationNumber extends SimulatorNumber {

    /**
     * Assigned only in the constructors, so an instance's value stays fixed once it is built.
     */
    private double value;

    public DoubleSimulationNumber() {
        value = 0d;
    }

    public DoubleSimulationNumber(double v) {
        value = v;
    }

    public SimulatorNumber add(SimulatorNumber num) {
        return new DoubleSimulationNumber(value + num.toDouble());
    }

    public SimulatorNumber mult(SimulatorNumber num) {
        return new DoubleSimulationNumber(value * num.toDouble());
    }

    public SimulatorNumber sub(SimulatorNumber num) {
        return new DoubleSimulationNumber(value - num.toDouble());
    }

    public SimulatorNumber divide(SimulatorNumber num) {
        // Floating division raises no exception: 1.0 divided by 0 gives Infinity and 0.0 divided
        // by 0 gives NaN, and that value then flows into later operations.
        return new DoubleSimulationNumber(value / num.toDouble());
    }

    public SimulatorNumber inc() {
        return new DoubleSimulationNumber(value + 1d);
    }

    public SimulatorNumber pow(SimulatorNumber num) {
        return new DoubleSimulationNumber(Math.pow(value, num.toDouble()));
    }

    public double toDouble() {
        return value;
    }

    public long toLong() {
        // The cast truncates toward zero and saturates, so 2.9 gives 2, -2.9 gives -2 and NaN
        // gives 0; toInt below does the same within the int range.
        return (long) value;
    }

    public int toInt() {
        return (int) value;
    }

    public int getType() {
        return SimulatorNumber.DOUBLE_FP_NUMBER;
    }

    public SimulatorNumber exponent() {
        return new DoubleSimulationNumber(Math.exp(value));
    }

    public String toString() {
        return "" + value;
    }

    public SimulatorNumber logE() {
        // Math.log returns -Infinity for 0 and NaN for a negative value instead of throwing; log10
        // follows the same rule.
        return new DoubleSimulationNumber(Math.log(value));
    }

    public SimulatorNumber log10() {
        return new DoubleSimulationNumber(Math.log10(value));
    }

    public Boolean lte(SimulatorNumber num) {
        // For a non-double operand its int value is used, so 2.5 lt an integer 3 becomes 2.5 < 3,
        // which is true.
        if (num.getType() == SimulatorNumber.DOUBLE_FP_NUMBER) {
            return new Boolean(value <= num.toDouble());
        } else {
            // if it is an integer then cast to an int
            return new Boolean(value <= num.toInt());
        }

    }

    public Boolean lt(SimulatorNumber num) {
        if (num.getType() == SimulatorNumber.DOUBLE_FP_NUMBER) {
            return new Boolean(value < num.toDouble());
        } else {
            // if it is an integer then cast to an int
            return new Boolean(value < num.toInt());
        }
    }

    public Boolean gte(SimulatorNumber num) {
        if (num.getType() == SimulatorNumber.DOUBLE_FP_NUMBER) {
            return new Boolean(value >= num.toDouble());
        } else {
            // if it is an integer then cast to an int
            return new Boolean(value >= num.toInt());
        }
    }

    public Boolean gt(SimulatorNumber num) {
        if (num.getType() == SimulatorNumber.DOUBLE_FP_NUMBER) {
            return new Boolean(value > num.toDouble());
        } else {
            // if it is an integer then cast to an int
            return new Boolean(value > num.toInt());
        }
    }

    public Boolean eq(SimulatorNumber num) {
        if (num.getType() == SimulatorNumber.DOUBLE_FP_NUMBER) {
            // Equality is exact floating equality, so 0.1 + 0.2 is not eq 0.3, and a NaN value is
            // neq to everything, itself included.
            return new Boolean(value == num.toDouble());
        } else {
            // if it is an integer then cast to an int
            return new Boolean(value == num.toInt());
        }
    }

    public Boolean neq(SimulatorNumber num) {
        if (num.getType() == SimulatorNumber.DOUBLE_FP_NUMBER) {
            return new Boolean(value != num.toDouble());
        } else {
            // if it is an integer then cast to an int

            return new Boolean(value != num.toInt());
        }
    }


    public SimulatorNumber modulo(SimulatorNumber num) {
        // Java's % on doubles keeps the sign of the dividend, so -7.5 modulo 2 gives -1.5.
        return new DoubleSimulationNumber(value % num.toDouble());
    }

}
