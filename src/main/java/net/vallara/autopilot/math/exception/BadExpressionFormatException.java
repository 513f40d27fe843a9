/*
 * Signals a badly formed expression and passes a null message to its parent.
 */
package net.vallara.autopilot.math.exception;

public class BadExpressionFormatException extends MathExpressionException {
    protected BadExpressionFormatException() {
        super(null);
    }
}
