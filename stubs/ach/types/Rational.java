/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. A fraction, as TIFF stores resolutions.
 */
package ach.types;

/**
 * A fraction numerator / denominator.
 */
public class Rational {

    public long numerator;
    public long denominator;

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * @return the value of the fraction; 0 for a zero denominator
     */
    public double doubleValue() {
        return (denominator == 0) ? 0 : (double) numerator / denominator;
    }

    @Override
    public String toString() {
        return numerator + "/" + denominator;
    }
}
