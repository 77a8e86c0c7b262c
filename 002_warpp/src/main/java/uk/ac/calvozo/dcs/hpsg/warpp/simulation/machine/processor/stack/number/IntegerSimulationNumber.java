/*
 * Immutable int operand that stays an integer only while the other operand is also an integer.
 * add, mult, sub, pow and modulo check the argument's getType and return a DoubleSimulationNumber
 * when it is DOUBLE_FP_NUMBER. divide, exponent and the logarithms always give a double. So 3 add
 * 2 gives integer 5, but 3 add 2.5 gives double 5.5.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number;

public class IntegerSimulationNumber extends SimulatorNumber {

    private int value;

    public IntegerSimulationNumber() {
        value = 0;
    }

    public IntegerSimulationNumber(int v) {
        value = v;
    }

    public SimulatorNumber add(SimulatorNumber num) {
        if (num.getType() == DOUBLE_FP_NUMBER) {
            return new DoubleSimulationNumber(value + num.toDouble());
        } else {
            // Int arithmetic wraps on overflow without error, so Integer.MAX_VALUE add 1 gives
            // Integer.MIN_VALUE; mult, sub and inc behave the same way.
            return new IntegerSimulationNumber(value + num.toInt());
        }
    }

    public SimulatorNumber mult(SimulatorNumber num) {
        if (num.getType() == DOUBLE_FP_NUMBER) {
            return new DoubleSimulationNumber(value * num.toDouble());
        } else {
            return new IntegerSimulationNumber(value * num.toInt());
        }
    }

    public SimulatorNumber sub(SimulatorNumber num) {
        if (num.getType() == DOUBLE_FP_NUMBER) {
            return new DoubleSimulationNumber(value - num.toDouble());
        } else {
            return new IntegerSimulationNumber(value - num.toInt());
        }
    }

    // always double result
    public SimulatorNumber divide(SimulatorNumber num) {
        // Converting the divisor to double avoids integer truncation, so 7 divide 2 gives 3.5.
        // Dividing by an integer 0 gives Infinity instead of throwing.
        return new DoubleSimulationNumber(value / num.toDouble());
    }

    public SimulatorNumber inc() {
        return new IntegerSimulationNumber(value + 1);
    }

    public SimulatorNumber pow(SimulatorNumber num) {
        if (num.getType() == DOUBLE_FP_NUMBER) {
            return new DoubleSimulationNumber(Math.pow(value, num.toDouble()));
        } else {
            // Math.pow works in double and the cast truncates and saturates. For example, 2 pow -1
            // is 0.5 and becomes 0, and 2 pow 31 is 2147483648.0 and is clamped to 2147483647.
            return new IntegerSimulationNumber((int) Math.pow(value, num.toInt()));
        }
    }

    public double toDouble() {
        return value;
    }

    public long toLong() {
        // Widening an int to long is exact, so the value is unchanged.
        return value;
    }

    public int toInt() {
        return value;
    }

    public int getType() {
        return SimulatorNumber.INTEGER_FP_NUMBER;
    }

    public SimulatorNumber modulo(SimulatorNumber num) {
        if (num.getType() == DOUBLE_FP_NUMBER) {
            return new DoubleSimulationNumber(value % num.toDouble());
        } else {
            // Integer % by zero throws ArithmeticException, unlike the double branch. The sign
            // follows the dividend, so -7 modulo 3 gives -1.
            return new IntegerSimulationNumber(value % num.toInt());
        }
    }

    public String toString() {
        return "" + value;
    }

    public SimulatorNumber exponent() {
        return new DoubleSimulationNumber(Math.exp(value));
    }

    public SimulatorNumber logE() {
        // A value of 0 yields -Infinity and a negative value yields NaN; log10 below behaves the
        // same way.
        return new DoubleSimulationNumber(Math.log(value));
    }

    public SimulatorNumber log10() {
        return new DoubleSimulationNumber(Math.log10(value));
    }

    public Boolean lte(SimulatorNumber num) {
        // Against a double operand the int is widened to double, so 3 lte 3.5 is true. Against an
        // integer, both sides are compared exactly as ints.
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
            // After widening, an integer 3 is eq to a double 3.0 but not to 3.0000001.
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


}
