/*
 * Builds a DecimalFormat for formatted numeric input fields and keeps it in step with a set of
 * plain settings: integer digit limit, fraction digits, decimal separator, optional fraction,
 * prefix and suffix. The static factories start from the private constructor's defaults and then
 * adjust them through the setters, which update both the field and the wrapped format. Prefix and
 * suffix changes rebuild the format from toPattern() and then replay the other settings. Callers
 * get a clone of the format, so the shared instance changes only through this class.
 */
package de.cyvelix.framework.modules.gui.controls.formattedfields;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatConfiguration {

    /**
     * -1 stands for no limit on integer digits; the setter turns Integer.MAX_VALUE into -1.
     */
    private int maxIntegerDigits;
    private int fractionDigits;
    private char decimalSeparator;
    private DecimalFormat format;
    private String suffix;
    private String prefix;
    private boolean fractionOptional;
    private boolean groupingUsed;

    /**
     * here no grouping char is used
     */
    private NumberFormatConfiguration() {
        this.maxIntegerDigits = -1;
        this.fractionDigits = 2;
        this.decimalSeparator = ',';
        this.suffix = "";
        this.prefix = "";
        this.fractionOptional = false;
        this.groupingUsed = false;

        format = new DecimalFormat();
        format.setMinimumIntegerDigits(1);
        format.setGroupingSize(3);
        format.setGroupingUsed(groupingUsed);
    }

    public static NumberFormatConfiguration forLocale(String language) {
        // The currency instance is only read for three values and is never kept.
        DecimalFormat defaultFormat = (DecimalFormat)NumberFormat.getCurrencyInstance(new Locale(language));

        NumberFormatConfiguration result = new NumberFormatConfiguration();
        // When the locale format reports Integer.MAX_VALUE, setMaxIntegerDigits stores -1, meaning
        // unlimited.
        result.setMaxIntegerDigits(defaultFormat.getMaximumIntegerDigits());
        // A locale separator other than '.' or ',' is dropped by the setter, so the comma default
        // stays.
        result.setDecimalSeparator(defaultFormat.getDecimalFormatSymbols().getDecimalSeparator());
        result.setFractionDigits(defaultFormat.getMaximumFractionDigits());

        return result;
    }

    public static NumberFormatConfiguration forInteger() {
        return forIntegerDigits(-1);
    }

    public static NumberFormatConfiguration forIntegerDigits(int maxIntegerDigits) {
        NumberFormatConfiguration result = new NumberFormatConfiguration();
        result.setMaxIntegerDigits(maxIntegerDigits);
        result.setFractionDigits(0);

        return result;
    }

    /**
     * Any type other than INT or DOUBLE, CUSTOM included, reaches the last branch.
     */
    public static NumberFormatConfiguration forType(NumericType type, String language) {
        if (type == NumericType.INT) {
            return forInteger();
        }

        if (type == NumericType.DOUBLE) {
            return forLocale(language);
        }

        // if we have a custom configuration we still want decimal separator, etc.
        // to match the default settings.
        NumberFormatConfiguration tmp = forLocale(language);
        // Keeps the locale separator and integer limit but allows no fraction digits.
        tmp.setFractionDigits(0);
        return tmp;
    }

    public int getMaxIntegerDigits() {
        return maxIntegerDigits;
    }

    public void setMaxIntegerDigits(int maxIntegerDigits) {
        // Unlimited is stored as -1 whether the caller passes -1 or Integer.MAX_VALUE.
        if (maxIntegerDigits == Integer.MAX_VALUE) {
            this.maxIntegerDigits = -1;
        } else {
            this.maxIntegerDigits = maxIntegerDigits;
        }

        if (this.maxIntegerDigits == -1) {
            format.setMaximumIntegerDigits(Integer.MAX_VALUE);
        } else {
            format.setMaximumIntegerDigits(this.maxIntegerDigits);
        }
    }

    public int getFractionDigits() {
        return fractionDigits;
    }

    /**
     * With fractionDigits 2 and the fraction not optional, the format has min 2 and max 2 fraction
     * digits and always shows the separator. If the fraction is optional, the minimum drops to 0,
     * so 1.5 formats as "1,5" and 1 as "1". Parsing yields BigDecimal only when fraction digits
     * are allowed.
     */
    public void setFractionDigits(int fractionDigits) {
        this.fractionDigits = fractionDigits;
        int minFrac = fractionDigits;
        if (fractionOptional) {
            minFrac = 0;
        }
        format.setMinimumFractionDigits(minFrac);
        format.setMaximumFractionDigits(fractionDigits);
        format.setDecimalSeparatorAlwaysShown(!fractionOptional && fractionDigits > 0);
        format.setParseBigDecimal(fractionDigits > 0);
    }

    public void setFractionOptional(boolean optional) {
        fractionOptional = optional;
        // The minimum fraction digits and the forced separator depend on the flag, so they are
        // recomputed.
        setFractionDigits(fractionDigits);
    }

    public boolean isFractionOptional() {
        return fractionOptional;
    }

    public char getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(char decimalSeparator) {
        // Any other character is ignored silently and the previous separator is kept.
        if (decimalSeparator != '.' && decimalSeparator != ',') {
            return;
        }

        this.decimalSeparator = decimalSeparator;
        // The symbols object returned is a copy, so it must be set back for the change to take
        // effect.
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator);
        format.setDecimalFormatSymbols(symbols);
    }

    /**
     * The pattern always uses '.' as its decimal marker, and the real separator comes from the
     * symbols. For example, 3 integer digits, 2 required fraction digits and suffix " kg" give
     * "000.00 kg", while unlimited digits give "#.00 kg".
     */
    public String toPattern() {
        // we don't use grouping char, so we don't have to look for chars that want
        // escaping in the decimal symbols.

        StringBuilder sb = new StringBuilder();
        sb.append(prefix);

        // integer digits
        if (this.maxIntegerDigits == -1) {
            sb.append("#");
        } else {
            for (int i = 0; i < maxIntegerDigits; i++) {
                sb.append("0");
            }
        }

        // decimal separator
        if (fractionDigits > 0) {
            sb.append('.');
        }
        // fraction digits
        for (int i = 0; i < fractionDigits; i++) {
            if (fractionOptional) {
                sb.append("#");
            } else {
                sb.append("0");
            }
        }
        sb.append(suffix);
        return sb.toString();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;

        // Applying a pattern overwrites digit counts and related settings, so the stored values
        // are replayed afterwards.
        format.applyPattern(toPattern());
        reapplySettings();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        format.applyPattern(toPattern());
        reapplySettings();
    }

    public DecimalFormat getFormat() {
        // return a copy as the caller might modify it
        return (DecimalFormat)format.clone();
    }

    /**
     * The copy is rebuilt from the stored settings through the setters. The prefix and suffix
     * calls each rebuild the pattern, so they come last.
     */
    public NumberFormatConfiguration copy() {
        NumberFormatConfiguration result = new NumberFormatConfiguration();
        result.setFractionDigits(getFractionDigits());
        result.setFractionOptional(isFractionOptional());
        result.setMaxIntegerDigits(getMaxIntegerDigits());
        result.setDecimalSeparator(getDecimalSeparator());
        result.setPrefix(prefix);
        result.setSuffix(suffix);
        return result;
    }

    /**
     * The calls run setFractionDigits twice, once directly and once through setFractionOptional.
     * The end result reflects the current flag.
     */
    private void reapplySettings() {
        setFractionDigits(getFractionDigits());
        setFractionOptional(isFractionOptional());
        setMaxIntegerDigits(getMaxIntegerDigits());
        setDecimalSeparator(getDecimalSeparator());

        // reset these values as otherwise we might get unwanted behavior when
        // parsing or formatting (like inserting a group char when viewing only 3 digits in
        // the input field)
        format.setMinimumIntegerDigits(1);
        format.setGroupingSize(3);
    }


    /**
     * Selects which factory forType uses.
     */
    public enum NumericType {
        INT,
        DOUBLE,
        CUSTOM,
        ;
    }

    /**
     * @see #getDecimalSeparator
     */
    public char getDecimalSeparator2() {
        // Delegates to getDecimalSeparator.
        return getDecimalSeparator();
    }
}
