package de.cyvelix.util;

/**
 * Ganzzahl-Rechnungen
 */
public class MathUtils {

    /**
     * operand1 * operand2 / divisor, gerundet (siehe {@link Utils#multiplyDivideRound(int, int, int)})
     */
    public static int mulDiv(int operand1, int operand2, int divisor) {
        // Rounding and divisor checks are those of Utils.multiplyDivideRound.
        return Utils.multiplyDivideRound(operand1, operand2, divisor);
    }
}
