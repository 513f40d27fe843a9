/*
 * Signals a missing variable and passes a null message to its parent.
 */
package net.vallara.autopilot.math.exception;

public class MissVaraiableException extends MathExpressionException {
    protected MissVaraiableException() {
        super(null);
    }
}
