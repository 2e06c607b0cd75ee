/*
 * Wraps a BigDecimal for decimal arithmetic, especially money values. Arithmetic and rounding
 * return new Decimal objects, while assign replaces the wrapped value in place. Constructors
 * normalise their input: integral floats and doubles become scale-0 values, and strings may use a
 * decimal comma. Equality, hashing and ordering all use compareTo, so scale does not matter and
 * 1.5 equals 1.50. Division rounds half-even to 20 places, while rounding and formatting use
 * half-up.
 */
package de.cyvelix.util.math;

import java.math.BigDecimal;

public class Decimal implements Comparable {

    public final static Decimal ZERO = new Decimal(0);

    // Maximum Genauigkeit bei unendlich herkommendem Ergebnis
    private final static int MAX_SCALE = 20;

    // Art von Rundung, z.B. ROUND_HALF_UP
    private final static int ROUND_TYPE = BigDecimal.ROUND_HALF_UP;

    /**
     * Not final because assign swaps in another BigDecimal; since BigDecimal is immutable,
     * Decimals sharing one value stay independent.
     */
    private BigDecimal value;

    public Decimal(BigDecimal value) {
        this.value = value;
    }

    public Decimal(int value) {
        // Going through the decimal string gives scale 0; for example, 5 becomes 5, not 5.0.
        this.value = new BigDecimal(Integer.toString(value));
    }

    public Decimal(long value) {
        this.value = new BigDecimal(Long.toString(value));
    }

    public Decimal(float value) {
        // An integral value such as 3.0f becomes 3 with scale 0; values outside int range saturate
        // in the cast, compare unequal, and take the toString path, so 1e10 becomes 1.0E+10.
        if (value == (int) value) {
            this.value = new BigDecimal(Integer.toString((int)value));
        } else {
            // Float.toString gives the shortest decimal form, so 0.1f becomes exactly 0.1 rather
            // than its binary expansion.
            this.value = new BigDecimal(Float.toString(value));
        }
    }

    public Decimal(double value) {
        if (value == (int) value) {
            this.value = new BigDecimal(Integer.toString((int)value));
        } else {
            this.value = new BigDecimal(Double.toString(value));
        }
    }

    public Decimal(String value) throws NumberFormatException {
        // A decimal comma is accepted, so "1,5" becomes 1.5; non-breaking spaces anywhere are
        // removed. A dot thousands separator is not handled: "1.000,50" turns into "1.000.50" and
        // throws NumberFormatException.
        value = value.trim().replace(",", ".").replace("\u00A0", ""); // &nbsp; herausfiltern
        // A blank string yields zero instead of an exception.
        if (value.equals("")) {
            this.value = new BigDecimal(0);
        } else {
            this.value = new BigDecimal(value);
        }
    }

    public Decimal(Decimal b) {
        this.value = b.getValue();
    }

    /**
     * Addiert b zum aktuellen Wert.
     *
     * @param b ist der zu addierende Wert
     */
    public Decimal add(Decimal b) {
        return new Decimal(value.add(b.value));
    }

    /**
     * Subtrahiert b vom aktuellen Wert.
     *
     * @param b ist der zu subtrahierende Wert
     */
    public Decimal subtract(Decimal b) {
        return new Decimal(value.subtract(b.value));
    }

    /**
     * Multipliziert b mit dem aktuellen Wert.
     *
     * @param b ist der zu multiplizierende Wert
     */
    public Decimal multiply(Decimal b) {
        return new Decimal(value.multiply(b.value));
    }

    /**
     * Bestimmt, wie oft b in den aktuellen Wert hineinpaßt.
     *
     * @param b ist der zu dividierende Wert
     */
    public Decimal divide(Decimal b) {
        // The quotient always has 20 decimal places, so 1/3 gives 0.33333333333333333333 and 6/2
        // gives 3 followed by 20 zeros; dividing by zero throws ArithmeticException.
        return new Decimal(value.divide(b.value, MAX_SCALE, BigDecimal.ROUND_HALF_EVEN));
    }

    /**
     * Gibt den als Fließkommazahl (double) formatierten Wert aus.
     */
    public double doubleValue() {
        return value.doubleValue();
    }

    /**
     * Gibt den als Decimal formatierten Wert aus.
     */
    public BigDecimal getValue() {
        return value;
    }

    /**
     * Gibt den als Ganzzahl (int) formatierte Wert aus.
     */
    public int intValue() {
        return value.intValue();
    }

    /**
     * Setzt den aktuellen Wert auf b.
     *
     * @param b ist der neu zu setzende Wert
     */
    public void assign(Decimal b) {
        value = b.getValue();
    }

    /**
     * Gibt formatierte Zeichenkette zurück.
     */
    public String scaleToPlainString(int scale, int roundMode) {
        // toPlainString never uses exponent notation; a round mode of ROUND_UNNECESSARY throws
        // ArithmeticException when digits would be lost.
        return value.setScale(scale, roundMode).toPlainString();
    }

    /**
     * Gibt den auf scale Stellen nach dem Komma gerundeten Wert zurück
     *
     * @param scale Anzahl der Nachkommastellen
     */
    public String toFixedString(int scale) {
        return scaleToPlainString(scale, ROUND_TYPE);
    }

    /**
     * Richtet Zahl für Rechnungsausgabe auf 2 Nachkommastelle aus
     */
    public String toCurrencyString() {
        // Rounds half-up to two places; for example, 1.005 gives "1.01" and 7 gives "7.00".
        return toFixedString(2);
    }

    /**
     * Gibt einen auf scale Stellen nach dem Komma gerundeten Wert zurück
     *
     * @param scale Anzahl der Nachkommastellen
     */
    private Decimal scaleValue(int scale, int roundMode) {
        // setScale returns a new BigDecimal, so this Decimal keeps its unrounded value.
        BigDecimal b = value.setScale(scale, roundMode);
        return new Decimal(b);
    }

    /**
     * Rundet den aktuellen Decimal Wert auf die angegebene Anzahl Nachkommastellen und gibt eine entsprechende Kopie zurück.
     *
     * @param scale Anzahl der Nachkommastellen
     */
    public Decimal rounded(int scale) {
        return scaleValue(scale, ROUND_TYPE);
    }

    /**
     * Bestimmt, ob der aktuelle Wert größer b ist.
     *
     * @param b ist der zu vergleichende Wert
     * @return True, wenn größer als b, False, wenn nicht.
     */
    public boolean isGreaterThan(Decimal b) {
        return value.compareTo(b.value) > 0;
    }

    /**
     * Bestimmt, ob der aktuelle Wert größer oder gleich b ist.
     *
     * @param b ist der zu vergleichende Wert
     * @return True, wenn größer oder gleich b, False, wenn nicht.
     */
    public boolean isGreaterOrEqual(Decimal b) {
        return value.compareTo(b.value) >= 0;
    }

    /**
     * Bestimmt, ob der aktuelle Wert kleiner b ist.
     *
     * @param b ist der zu vergleichende Wert
     * @return True, wenn kleiner b, False, wenn nicht.
     */
    public boolean isLessThan(Decimal b) {
        return value.compareTo(b.value) < 0;
    }

    /**
     * Bestimmt, ob der aktuelle Wert kleiner oder gleich b ist.
     *
     * @param b ist der zu vergleichende Wert
     * @return True, wenn kleiner oder gleich b, False, wenn nicht.
     */
    public boolean isLessOrEqual(Decimal b) {
        return value.compareTo(b.value) <= 0;
    }

    @Override
    public boolean equals(Object b) {
        // Compares numerically, ignoring scale, so 2.0 equals 2.00.
        return ((Decimal)b).getValue().compareTo(getValue()) == 0;
    }

    @Override
    public int hashCode() {
        // Keeps hashCode consistent with equals: stripping trailing zeros makes 1.50 and 1.5 hash
        // alike, and every zero maps to 0 whatever its scale.
        return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
    }

    /**
     * Gibt den als BigDecimal formatierten Wert aus.
     *
     * @return Der formatierte Wert als String
     */
    @Override
    public String toString() {
        // Plain notation expands exponents; for example, 1E+3 prints as "1000".
        return value.toPlainString();
    }

    /**
     * Gibt den als BigDecimal formatierten Wert aus.
     *
     * @return Der formatierte Wert als String
     */
    public String toPlainString2() {
        return value.toPlainString();
    }

    /**
     * Überprüft, ob der aktuelle Wert größer, gleich oder kleiner b ist.
     *
     * @param b ist der zu vergleichende Wert
     * @return -1, wenn kleiner b, 1, wenn größer b, oder 0, wenn gleich b
     */
    public int compareDecimal(Decimal b) {
        // Returns -1, 0 or 1 from BigDecimal.compareTo, ignoring scale.
        return value.compareTo(b.value);
    }

    /**
     * Überprüft, ob der aktuelle Wert größer, gleich oder kleiner b ist.
     *
     * @param o       ist der zu vergleichende Wert
     * @return -1, wenn kleiner o, 1, wenn größer o, oder 0, wenn gleich o
     */
    @Override
    public int compareTo(Object o) {
        // An argument that is not a Decimal throws ClassCastException.
        return compareDecimal((Decimal)o);
    }

}
