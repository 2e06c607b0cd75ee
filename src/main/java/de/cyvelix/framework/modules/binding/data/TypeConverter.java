/*
 * Enum of three value kinds, each turning text into an object with parse and an object back into
 * text with format.
 */
package de.cyvelix.framework.modules.binding.data;

import de.cyvelix.util.math.Decimal;

public enum TypeConverter {
    STRING("!!Zeichenkette") {
        @Override
        public Object parse(String s) {
            return s;
        }

        @Override
        public String format(Object o) {
            return o.toString();
        }
    }, INT("!!Ganzzahl") {
        @Override
        public Object parse(String s) {
            return new Decimal(s).intValue();
        }

        @Override
        public String format(Object o) {
            // A null value throws NullPointerException here, and any value that is neither an
            // Integer nor a String fails the cast below with ClassCastException.
            if (o.getClass().equals(Integer.class)) {
                return String.valueOf(o);
            } else {
                return (String) o;
            }
        }
    }, DOUBLE("!!Gleitkommazahl") {
        @Override
        public Object parse(String s) {
            // Throws NumberFormatException for text that is not a valid double, such as "1,5".
            return Double.valueOf(s);
        }

        @Override
        public String format(Object o) {
            if (o.getClass().equals(Double.class)) {
                return String.valueOf(o);
            }

            // Anything other than a Double, including a String, formats to null instead of
            // failing.
            return null;
        }
    };

    private final String label;

    TypeConverter(String label) {
        this.label = label;
    }

    public abstract Object parse(String s);

    public abstract String format(Object o);

    @Override
    public String toString() {
        // Wraps the constant name in double quotes, so INT prints as "INT" with the quotes
        // included.
        return "\"" + super.toString() + "\"";
    }

}
