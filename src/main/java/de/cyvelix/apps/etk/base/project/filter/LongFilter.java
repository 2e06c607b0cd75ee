package de.cyvelix.apps.etk.base.project.filter;

import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.util.date.DateUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Filter für nummerische Eingaben, Daten und Zeiten.
 * Nummerische Eingaben werden als long verarbeitet.
 * Bounds und andere Eingaben werden mit diesem Wert verglichen, darum dürfen sie den Wertebereich von long nicht übersteigen.
 */
public class LongFilter extends FilterBase {

    long lowerLong = 0L;
    long upperLong = 0L;
    long currentLong = 0L;

    /**
     * Konstruktor. Nimmt die Parameter entgegen und stellt sie als Klassenfelder zur Verfügung.
     * @param allowedArts
     * @param attributes
     * @param logic
     * @param filterItem
     * @param filterValues
     * @param filterArt
     * @param matchExactly
     */
    protected LongFilter(EnumSet<FilterArt> allowedArts, DBDataObjectAttributes attributes, FilterLogic logic,
                         Filter filterItem, List<String> filterValues, FilterArt filterArt, boolean matchExactly) {

        super(allowedArts, attributes, logic, filterItem, filterValues, filterArt, matchExactly);
    }


    /**
     * Prüft, ob test in der Range zwischen lower und upper liegt.
     * @param lower
     * @param test
     * @param upper
     * @return
     */
    private static boolean isInLongRange(long lower, long test, long upper) {
        // A bound of 0 counts as open; both 0 accepts every value.
        if (lower == 0 && upper == 0) {
            return true;
        }
        if (lower == 0 && upper != 0 && test > upper) {
            return false;
        }
        // Only positive lower bounds are checked; a negative lower bound falls through to the
        // later checks.
        if (lower > 0 && upper == 0 && test < lower) {
            return false;
        }
        if (lower == upper && test != lower) {
            return false;
        }
        if (lower > 0 && upper > 0 && (test < lower || test > upper)) {
            return false;
        }
        return true;
    }

    /**
     * Versucht einen Datumswert zu parsen.
     * @param value
     * @return
     */
    private long parseDate(String value) {
        if (DateUtils.isValidCompactDate(value)) {
            // A valid compact date is used as its digits, so dates compare in order, e.g. 20240131
            // < 20240201.
            return Long.valueOf(value);
        } else {
            return -1;
        }
    }

    /**
     * Versucht einen Datums- und Zeitwert zu parsen.
     * @param dateTimeString
     * @return
     */
    private long parseDateTime(String dateTimeString) {
        if (DateUtils.isValidCompactDateTime(dateTimeString)) {
            return Long.valueOf(dateTimeString);
        } else {
            if (DateUtils.isValidCompactDate(dateTimeString)) {
                // A date without time is padded with "000000", i.e. midnight, e.g. 20240131
                // becomes 20240131000000.
                return parseDateTime(dateTimeString + "000000");
            }
        }
        return -1;
    }

    /**
     * Versucht, einen nummerischen Wert zu parsen.
     * @param numericString
     * @return
     */
    private long parseLong(String numericString) {
        try {
            return Long.parseLong(numericString);
        } catch (NumberFormatException nfe) {
            // Long.MIN_VALUE marks unparsable input; it can therefore not be used as a real filter
            // value.
            return Long.MIN_VALUE;
        }
    }

    /**
     * Setzt den Wert in eine entsprechende Long um.
     * Bei ungültigen Werten wird flagged gesetzt.
     * @param value
     * @return
     */
    private long parseValue(String value) {
        // Filter kinds not listed below yield 0, which counts as an open bound in range checks.
        long parsedValue = 0;

        switch (art) {
            case NUMERISCH:
                parsedValue = parseLong(value);
                if (parsedValue == Long.MIN_VALUE) {
                    // An unparsable value sets flagged, so the row passes instead of being
                    // filtered out.
                    flagged = true;
                }
                break;
            case DATE:
            case DTDATE:
                parsedValue = parseDate(value);
                if (parsedValue < 0) {
                    flagged = true;
                }
                break;
            case DTDATETIME:
                parsedValue = parseDateTime(value);
                if (parsedValue < 0) {
                    flagged = true;
                }
                break;
            default:
                break;
        }

        return parsedValue;
    }

    /**
     * Evaluiert ein einzelnes Filterelement (keine Grenzen).
     */
    private void evaluateSingle() {
        flagged = false;
        if (attributes.fieldExists(filterItem.getFromValue())) {
            value = attributes.getField(filterItem.getFromValue()).getAsString();
            if (!value.equals("")) {
                lowerLong = parseValue(value);
            } else {
                // -1 marks an empty attribute so the comparisons below fall back to matchExactly.
                lowerLong = -1;
            }
            if (!flagged) {
                for (String filter : filterValues) {
                    // Besonderer Fall: Test auf Datum mit Pattern, z. B. ???????19
                    if ((art.equals(FilterArt.DATE) || art.equals(FilterArt.DTDATETIME)) && filter.contains("?")) {
                        // A pattern filter ends the loop after its result, so later filter values
                        // are not checked.
                        if (lowerLong >= 0) {
                            if (art.equals(FilterArt.DATE)) {
                                flagged = DateUtils.matchesDatePattern(value, filter);
                            } else {
                                flagged = DateUtils.matchesDateTimePattern(value, filter);
                            }
                        } else {
                            flagged = false;
                        }
                        break;
                    }

                    currentLong = parseValue(filter);
                    if (lowerLong >= 0 && currentLong >= 0) {
                        switch (logic) {
                            case NORMAL:
                                flagged = (currentLong == lowerLong);
                                break;
                            case NEGATIVE:
                                flagged = (currentLong != lowerLong);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // If the attribute or the filter value is empty or invalid, the outcome
                        // depends only on matchExactly.
                        flagged = !enabled;
                    }

                    if ((logic == FilterLogic.NORMAL && flagged) || (logic == FilterLogic.NEGATIVE && !flagged)) {
                        break;
                    }
                }
            }
        } else {
            flagged = true;
        }
    }

    /**
     * Überprüft ein Attribut auf Basis GRENZEN.
     */
    private void evaluateRange() {
        flagged = false;
        boolean missingFrom = true, missingTo = true;

        if (attributes.fieldExists(filterItem.getFromValue())) {
            value = attributes.getField(filterItem.getFromValue()).getAsString();
            if (!value.equals("")) {
                missingFrom = false;
                lowerLong = parseValue(value);
            }
        }
        if (attributes.fieldExists(filterItem.getToValue())) {
            value = attributes.getField(filterItem.getToValue()).getAsString();
            if (!value.equals("")) {
                missingTo = false;
                upperLong = parseValue(value);
            }
        }
        // flagged can already be true here when a bound did not parse; the row then passes.
        if (flagged || (missingFrom && missingTo)) {
            // Beide Grenzattribute existieren nicht, bzw. sind leer
            flagged = true;
            return;
        }

        // Mindestens ein Grenzattribut ist nicht leer
        for (String filter : filterValues) {
            currentLong = parseValue(filter);
            if (currentLong >= 0) {
                if (!missingFrom && !missingTo) {
                    switch (logic) {
                        case NORMAL:
                            flagged = isInLongRange(lowerLong, currentLong, upperLong);
                            break;
                        case NEGATIVE:
                            flagged = !isInLongRange(lowerLong, currentLong, upperLong);
                            break;
                        default:
                            break;
                    }
                } else if (!missingFrom) {
                    flagged = (currentLong >= lowerLong) != (logic == FilterLogic.NEGATIVE);
                } else if (!missingTo) {
                    flagged = (currentLong <= upperLong) != (logic == FilterLogic.NEGATIVE);
                }
            } else {
                // An invalid filter value sets flagged, which ends the loop for NORMAL logic.
                flagged = true;
            }

            if ((logic == FilterLogic.NORMAL && flagged) || (logic == FilterLogic.NEGATIVE && !flagged)) {
                break;
            }
        }
    }



    /**
     * Funktion ist aufgeteilt in
     *                     evaluateSingle() für Einzeleinträge
     *                     evaluateRange() für Gruppen
     *
     * @return Das Flag für die Gültigkeit des aktuellen Elements
     */
    private boolean evaluate() {
        flagged = false; // Flag für directHit, das mit den Ausgaben der Methode untersuchte Attribut muss das Then-Flag des übergebenen Filterelements setzen.
        extraValues = new ArrayList<>();

        lowerLong = 0;
        upperLong = 0;
        currentLong = 0;

        // No filter values means no restriction.
        if (filterValues.size() == 0) {
            flagged = true;
        } else {
            switch (filterItem.getFilterType()) {
                case EINZEL:
                    evaluateSingle();
                    break;
                case GRENZEN:
                    evaluateRange();
                    break;
                default:
                    flagged = true;
                    break;
            }
        }

        return flagged;
    }



    /**
     * Überprüft einen Filter eines Attributes
     *
     * @param allowedArts erlaubte Filterart für die Prüfung
     * @param attributes Zeile der Datenbank
     * @param logic Flag, ob Filterelement positiv oder negativ ist
     * @param filterItem Element eines Filters (Filter-Then)
     * @param filterValues Filterwert(e)
     * @param filterArt Filterart
     * @param matchExactly Flag für die Art des Vergleichs
     * @return true, wenn das Attribut den Filter erfüllt
     */
    public static boolean check(EnumSet<FilterArt> allowedArts, DBDataObjectAttributes attributes, FilterLogic logic, Filter filterItem,
                                List<String> filterValues, FilterArt filterArt, boolean matchExactly) {
        return new LongFilter(allowedArts, attributes, logic, filterItem, filterValues, filterArt, matchExactly).evaluate();
    }

}
