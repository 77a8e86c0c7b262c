package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.IntegerSimulationNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.SimulatorNumber;

/**
 * Expression stack for the computation and testing of boolean expressions,
 * mathematical computation and also general purpose register cycles for the
 * virtual processor.
 */
public final class ExpressionStack {

    /**
     * Interal representation of the object building the expression
     * stack.
     */
    private final SimulatorStack<Object> expression = new SimulatorStack<>(256);

    /**
     * Wipes the stack clean
     */
    public final void wipeStack() {
        this.expression.clear();
    }

    /**
     * Push an object onto the expression stack.
     * 
     * @param obj The object to push
     */
    public final void push(Object obj) {
        this.expression.push(obj);
    }

    /**
     * Pop an object from the expression stack.
     * 
     * @return Return the object
     */
    public final Object pop() {
        return this.expression.pop();
    }

    /**
     * Simple instruction - pop the top item and increment it.
     */
    public final void inc() {
        // The operand must be a Number that is also a SimulatorNumber. A Number of another kind
        // passes the check but fails the cast with ClassCastException.
        Object op = pop();
        if (op instanceof Number) {
            push(((SimulatorNumber) op).inc());
        } else {
            throw new SimulatorStackException("Tried to increment a non-number.");
        }
    }

    /**
     * Add the two top elements on the stack
     */
    public final void add() {
        // Operands are popped right first, so left is the value pushed earlier. This order holds
        // for every binary operation in this class.
        Object right = pop();
        Object left = pop();

        // Concatenation needs a String on the left. For example, "n=" then 5 gives "n=5", while a
        // number followed by a String throws.
        if ((left instanceof SimulatorNumber) && (right instanceof SimulatorNumber)) {
            push(((SimulatorNumber) left).add((SimulatorNumber) right));
        } else if ((left instanceof String) && (right instanceof SimulatorNumber)) {
            push(new String((String) left + right.toString()));
        } else if ((left instanceof String) && (right instanceof String)) {
            push(new String((String) left + right));
        } else if ((left instanceof String) && (right instanceof Boolean)) {
            push(new String((String) left + right));
        } else {
            throw new SimulatorStackException("Called ADD on unknown data type. [" + left.getClass() + " && " + right.getClass() + "]");
        }
    }

    /**
     * Multiply the two top elements on the stack
     */
    public final void multiply() {
        // The arithmetic and comparison methods cast without checking. A non-number raises
        // ClassCastException rather than SimulatorStackException, after the operands have already
        // been popped.
        SimulatorNumber right = (SimulatorNumber) pop();
        SimulatorNumber left = (SimulatorNumber) pop();
        push(left.mult(right));
    }

    /**
     * Divide the two entries on the stack.
     */
    public final void divide() {
        SimulatorNumber right = (SimulatorNumber) pop();
        SimulatorNumber left = (SimulatorNumber) pop();
        push(left.divide(right));
    }

    /**
     * Modulo the two top elements on the stack.
     */
    public final void modulo() {
        SimulatorNumber right = (SimulatorNumber) pop();
        SimulatorNumber left = (SimulatorNumber) pop();
        push(left.modulo(right));
    }

    /**
     * Subtract the two top elements on the stack.
     */
    public final void subtract() {
        // Order matters here: push 7, then push 2, then subtract gives 7 - 2 = 5.
        SimulatorNumber right = (SimulatorNumber) pop();
        SimulatorNumber left = (SimulatorNumber) pop();
        push(left.sub(right));
    }

    /**
     * Perform exponentiation on the top elements on the stack.
     */
    public final void exponentiation() {
        Object right = pop();
        Object left = pop();

        // Only number-to-number is accepted. The result type comes from SimulatorNumber.pow.
        if (left instanceof SimulatorNumber) {
            if (right instanceof SimulatorNumber) {
                push(((SimulatorNumber) left).pow((SimulatorNumber) right));
            } else if (right instanceof String) {
                throw new SimulatorStackException("Stack attempted to exponent a number (left op) to a String (right op). Type Error.");
            } else {
                throw new SimulatorStackException("add, unknown data type [" + right + "]");
            }
        } else {
            throw new SimulatorStackException("Attempt exponent on a non-number");
        }
    }

    /**
     * return LTE the top two elements on the stack.
     */
    public final void lte() {
        SimulatorNumber right = (SimulatorNumber) pop();
        SimulatorNumber left = (SimulatorNumber) pop();
        push(left.lte(right));
    }

    /**
     * return GTE the top two elements on the stack
     */
    public final void gte() {
        SimulatorNumber right = (SimulatorNumber) pop();
        SimulatorNumber left = (SimulatorNumber) pop();
        push(left.gte(right));
    }

    /**
     * return GT on the top two elements on the stack
     */
    public final void gt() {
        SimulatorNumber right = (SimulatorNumber) pop();
        SimulatorNumber left = (SimulatorNumber) pop();
        push(left.gt(right));
    }

    /**
     * return LT on the top two elements on the stack
     */
    public final void lt() {
        SimulatorNumber right = (SimulatorNumber) pop();
        SimulatorNumber left = (SimulatorNumber) pop();
        push(left.lt(right));
    }

    /**
     * As the name suggests, I'm boolean anding both items at the top of the
     * stack
     */
    public final void and() {
        Object right = pop();
        Object left = pop();

        if (left instanceof Boolean) {
            if (right instanceof Boolean) {
                push(((Boolean) left).booleanValue() && ((Boolean) right).booleanValue());
            } else {
                throw new SimulatorStackException("AND, unknown right-data type [" + right + "]");
            }
        } else if (left instanceof SimulatorNumber) {
            if (right instanceof SimulatorNumber) {
                // Numbers are truncated to int with toInt and combined bitwise, so 6 AND 3 gives
                // 2. The result is always an IntegerSimulationNumber, even for non-integer inputs.
                push(new IntegerSimulationNumber(((SimulatorNumber) left).toInt() & ((SimulatorNumber) right).toInt()));
            } else {
                throw new SimulatorStackException("AND, unknown right-data type [" + right + "]");
            }
        } else {
            throw new SimulatorStackException("Attempt AND a non-boolean");
        }
    }

    /**
     * Boolean XOR the top two elements on the stack.
     */
    public final void xor() {
        Object right = pop();
        Object left = pop();

        if (left instanceof Boolean) {
            if (right instanceof Boolean) {
                Boolean bLeft, bRight;
                bLeft = (Boolean) left;
                bRight = (Boolean) right;
                // True exactly when the two flags differ.
                if ((bLeft && !bRight) || (!bLeft && bRight)) {
                    push(new Boolean(true));
                } else {
                    push(new Boolean(false));
                }
            } else {
                throw new SimulatorStackException("XOR, unknown right-data type [" + right + "]");
            }
        } else if (left instanceof SimulatorNumber) {
            if (right instanceof SimulatorNumber) {
                int l = ((SimulatorNumber) left).toInt();
                int r = ((SimulatorNumber) right).toInt();
                // Bitwise on the truncated ints: 6 XOR 3 gives 5.
                push(new IntegerSimulationNumber(l ^ r));
            } else {
                throw new SimulatorStackException("XOR, unknown right-data type [" + right + "]");
            }
        } else {
            throw new SimulatorStackException("Attempt XOR a non-boolean/non-number");
        }
    }

    /**
     * OR the two items on the stack.
     */
    public final void or() {
        Object right = pop();
        Object left = pop();

        if (left instanceof Boolean) {
            if (right instanceof Boolean) {
                push(((Boolean) left).booleanValue() || ((Boolean) right).booleanValue());
            } else {
                throw new SimulatorStackException("OR, unknown right-data type [" + right + "]");
            }
        } else if (left instanceof SimulatorNumber) {
            if (right instanceof SimulatorNumber) {
                // Bitwise on the truncated ints: 6 OR 3 gives 7.
                push(new IntegerSimulationNumber(((SimulatorNumber) left).toInt() | ((SimulatorNumber) right).toInt()));
            } else {
                throw new SimulatorStackException("OR, unknown right-data type [" + right + "]");
            }
        } else {
            throw new SimulatorStackException("Attempt OR a non-boolean");
        }
    }

    /**
     * Test whether two flags on the stack are equivalent.
     */
    public final void eq() {
        Object right = pop();
        Object left = pop();

        // Booleans compare only with booleans and numbers only with numbers. Strings always throw,
        // even two equal Strings.
        if (left instanceof Boolean) {
            if (right instanceof Boolean) {
                push(((Boolean) left).booleanValue() == ((Boolean) right).booleanValue());
            } else {
                throw new SimulatorStackException("EQ, unknown data type [" + right + "]");
            }
        } else if (left instanceof SimulatorNumber) {
            if (right instanceof SimulatorNumber) {
                push(((SimulatorNumber) left).eq((SimulatorNumber) right));
            } else {
                throw new SimulatorStackException("Attempted to EQ a number with a non-number.");
            }
        } else {
            throw new SimulatorStackException("Attempt EQ a non-boolean");
        }
    }

    /**
     * Pop the top value and push its NOT (bitwise for numbers).
     */
    public final void not() {
        Object op = pop();

        if (op instanceof Boolean) {
            push(new Boolean(!((Boolean) op).booleanValue()));
        } else if (op instanceof SimulatorNumber) {
            // Bitwise complement of the int value, so NOT 5 gives -6 and NOT 0 gives -1.
            push(new IntegerSimulationNumber(~((SimulatorNumber) op).toInt()));
        } else {
            throw new SimulatorStackException("Attempt NOT a non-boolean/non-int");
        }

    }

    /**
     * Test whether two flags on the stack are NOT equivalent.
     */
    public final void neq() {
        Object right = pop();
        Object left = pop();

        if (left instanceof Boolean) {
            if (right instanceof Boolean) {
                // This parses as (!left) == right, which is true exactly when the flags differ.
                // For example, true and false give true.
                push(!((Boolean) left).booleanValue() == ((Boolean) right).booleanValue());
            } else if (right instanceof String) {
                throw new SimulatorStackException("Stack attempted to NEQ a number (left op) to a String (right op). Type Error.");
            } else if (right == null) {
                throw new SimulatorStackException("NEQ, right is a NULL");
            } else {
                throw new SimulatorStackException("NEQ, unknown data type [" + right + ",type=" + right.getClass().getName() + "]");
            }
        } else {
            if (left instanceof SimulatorNumber) {
                if (right instanceof SimulatorNumber) {
                    push(((SimulatorNumber) left).neq((SimulatorNumber) right));
                } else {
                    throw new SimulatorStackException("Attempted to NEQ a number with a non-number.");
                }
            } else {
                throw new SimulatorStackException("Attempt NEQ a non-boolean");
            }
        }
    }

    public final void logE() {
        // A non-number operand throws ClassCastException. The result type depends on the
        // SimulatorNumber implementation.
        SimulatorNumber op = (SimulatorNumber) pop();
        push(op.logE());
    }

    public final void log10() {
        SimulatorNumber op = (SimulatorNumber) pop();
        push(op.log10());
    }
}
