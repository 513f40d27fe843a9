/*
 * Checked exception carrying only a message, for failures in evaluating a math expression.
 */
package net.vallara.autopilot.math.exception;

/**
 * Base of the errors met while evaluating a math expression.
 */
public class MathExpressionException extends Exception {
    public MathExpressionException(String message) {
        super(message);
    }
}
