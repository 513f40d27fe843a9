/*
 * Signals a badly formed number and passes a null message to its parent.
 */
package net.vallara.autopilot.math.exception;

public class BadNumberFormatException extends MathExpressionException {
    protected BadNumberFormatException() {
        super(null);
    }
}
