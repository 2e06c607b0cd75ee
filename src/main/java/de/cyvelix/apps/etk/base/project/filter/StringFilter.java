package de.cyvelix.apps.etk.base.project.filter;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.datatypes.ArrayDataType;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Alphanumerische bzw. Text-basierte Filter für alle Filterarten.
 */
public class StringFilter extends FilterBase {

    String lowerBound = "";
    String upperBound = "";
    String currentValue = "";
    String languageCode; // Sprachcode für die zu checkenden MultiSprache-Felder. Default = DE

    /**
     * Liste von Trennzeichen für Mehrfachfilterung, die anstelle von "," und ";" überprüft werden.
     */
    List<String> separators;

    /**
     * Konstruktor. Nimmt die Parameter entgegen und stellt sie als Klassenfelder zur Verfügung.
     * @param allowedArts
     * @param attributes
     * @param logic
     * @param filterItem
     * @param filterValues
     * @param filterArt
     * @param languageCode
     * @param exactMatch
     * @param separators
     */
    protected StringFilter(EnumSet<FilterArt> allowedArts, DBDataObjectAttributes attributes, FilterLogic logic,
                           Filter filterItem, List<String> filterValues, FilterArt filterArt, String languageCode,
                           boolean exactMatch, List<String> separators) {

        super(allowedArts, attributes, logic, filterItem, filterValues, filterArt, exactMatch);
        this.languageCode = languageCode;
        // A null languageCode is not accepted here; an empty one falls back to German, so
        // multi-language fields are always read in some language.
        if (this.languageCode.isEmpty()) {
            this.languageCode = Language.DE.getCode();
        }
        this.separators = separators;
        // Null separators become an empty list, which means the default separators "," and ";"
        // apply.
        if (this.separators == null) {
            this.separators = new ArrayList<>();
        }
    }


    /**
     * Prüft, ob test in der Range zwischen lower und upper liegt.
     * @param lower
     * @param test
     * @param upper
     * @return
     */
    private static boolean isInStringRange(String lower, String test, String upper) {
        // An empty string on either side means that bound is open; both empty accepts everything.
        if (lower.equals("") && upper.equals("")) {
            return true;
        }
        if (lower.equals("") && !upper.equals("") && test.compareTo(upper) > 0) {
            return false;
        }
        if (!lower.equals("") && upper.equals("") && test.compareTo(lower) < 0) {
            return false;
        }
        // Equal bounds demand an exact match, e.g. lower = upper = "B" accepts only "B".
        if (lower.equals(upper) && !test.equals(lower)) {
            return false;
        }
        // Comparison is lexicographic via compareTo, so "10" sorts before "9" for numeric text.
        if (!lower.equals("") && !upper.equals("") && (test.compareTo(lower) < 0 || test.compareTo(upper) > 0)) {
            return false;
        }
        return true;
    }


    /**
     * Überprüft text gegen die einzelnen Filterwerte.
     * @param text
     * @return
     */
    private boolean matchesText(String text) {
        boolean hit = false;
        String textToCheck = "";

        if (!text.equals("")) {
            if (allowedArts.contains(art)) {
                textToCheck = text;
            }
        } else {
            // An empty attribute value passes unless an exact match is required.
            return !enabled;
        }

        for (String filterValue : filterValues) {
            if (allowedArts.contains(art)) {
                currentValue = filterValue;
            }

            // If either the text or the filter value is empty, the value counts as a hit.
            if (!textToCheck.equals("") && !currentValue.equals("")) {
                boolean containsWildcards = StringUtil.hasWildcard(currentValue);
                if (containsWildcards) {
                    switch (logic) {
                        case NORMAL:
                            // With matchExactly false the wildcard match is called with true as
                            // its third argument; the flag is passed inverted.
                            hit = StringUtil.matchesWildcard(currentValue, textToCheck, enabled == false);
                            break;
                        case NEGATIVE:
                            hit = !StringUtil.matchesWildcard(currentValue, textToCheck, enabled == false);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (logic) {
                        case NORMAL:
                            // With matchExactly true the comparison ignores case; otherwise it is
                            // case-sensitive.
                            hit = enabled == true ? currentValue.equalsIgnoreCase(textToCheck) : currentValue.equals(textToCheck);
                            break;
                        case NEGATIVE:
                            hit = enabled == true ? !currentValue.equalsIgnoreCase(textToCheck) : !currentValue.equals(textToCheck);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                hit = true;
            }

            // NORMAL stops at the first hit, NEGATIVE at the first miss, so the returned hit
            // reflects that value.
            if ((logic == FilterLogic.NORMAL && hit) || (logic == FilterLogic.NEGATIVE && !hit)) {
                break;
            }
        }

        return hit;
    }


    private boolean containsSeparator(String valueToCheck) {
        if (separators.isEmpty()) {
            // indexOf > 0 means a separator at position 0 does not count, so ",A" is not treated
            // as a list.
            return (valueToCheck.indexOf(",") > 0) || (valueToCheck.indexOf(";") > 0);
        } else {
            for (String sep : separators) {
                if (valueToCheck.indexOf(sep) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> splitBySeparator(String input) {
        if (separators.isEmpty()) {
            // Commas are turned into semicolons so both default separators split in one tokenize
            // call.
            String helpValue = input.replace(",", ";");
            return StringUtil.tokenize(helpValue, ";", false, true);
        } else {
            for (String sep : separators) {
                // Only the first configured separator found in the input is used for splitting;
                // others stay inside the tokens.
                if (input.indexOf(sep) > 0) {
                    return StringUtil.tokenize(input, sep, false, true);
                }
            }
        }
        List<String> result = new ArrayList<>();
        result.add(input);
        return result;
    }

    /**
     * Überprüft ein Attribut auf Basis EINZEL. Berücksichtigt EtkMultiSprache (in der Sprache languageCode) und Array-Felder.
     */
    private void evaluateSingle() {
        // A missing attribute never blocks the row: the filter counts as fulfilled.
        if (attributes.fieldExists(filterItem.getFromValue())) {
            DBDataObjectAttribute attrib = attributes.getField(filterItem.getFromValue());
            if (attrib.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                EtkMultiSprache multiSprache = attrib.getAsMultiLanguageInternal();
                if (multiSprache != null) {
                    value = multiSprache.getText(languageCode);
                } else {
                    value = "";
                }
            } else if (attrib.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
                // Jedes Element des Arrays einzeln prüfen, bis eines passt
                EtkDataArray array = (EtkDataArray)attrib.getValue();
                if (array != null) {
                    for (DBDataObjectAttribute sortedAttribute : array.getAttributes()) {
                        value = sortedAttribute.getAsString();
                        evaluateValue();
                        if (flagged) {
                            break;
                        }
                    }
                }
                // Array fields are fully handled in the loop above and skip the DTSOE handling and
                // the final evaluation.
                return;
            } else {
                value = attrib.getAsString();
            }
            // todo Warum kann man hier nicht normaler filtern?
            if (art == FilterArt.DTSOE) {
                // For DTSOE the stored value is converted with joinSoeList before it is compared.
                value = SoEnumList.joinSoeList(value, false, false);
            }
            evaluateValue();
        } else {
            flagged = true; // wenn Attribut nicht existiert
        }
    }

    private void evaluateValue() {
        // Enthält der Wert Trennzeichen, werden die einzelnen Teile geprüft
        boolean mehrfachFilter = containsSeparator(value);
        if (mehrfachFilter) {
            List<String> operandList = splitBySeparator(value);
            // Reset so the result reflects only the parts of this value.
            flagged = false;
            for (String operand : operandList) {
                if (matchesText(operand)) {
                    flagged = true;
                    break;
                }
            }
        }

        // Kein Mehrfachfilter oder bei exakter Prüfung hat kein Teil gepasst: den gesamten Wert prüfen
        if (!mehrfachFilter || (enabled && !flagged)) {
            flagged = matchesText(value);

            if (!flagged) {
                // Zusätzlich den formatierten Wert eines Array-Feldes prüfen
                EtkProject project = ViewerStarter.getInstance().getProject();
                if (project != null) {
                    ConfigDataEntry cfgDataEntry = project.getProjectConfig().getDbConfig().getField(filterItem.getTableName(), filterItem.getFromValue());
                    if ((cfgDataEntry != null) && (cfgDataEntry.getDataType() instanceof ArrayDataType)) {
                        String part = ((ArrayDataType)cfgDataEntry.getDataType()).formatValue(project, attributes.getField(filterItem.getFromValue()), languageCode, true);
                        if (!StringUtil.allEmpty(new String[]{part})) {
                            flagged = matchesText(part);
                        }
                    }
                }
            }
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
                lowerBound = normalizeValue(value);
            }
        }
        if (attributes.fieldExists(filterItem.getToValue())) {
            value = attributes.getField(filterItem.getToValue()).getAsString();
            if (!value.equals("")) {
                missingTo = false;
                upperBound = normalizeValue(value);
            }
        }
        // If neither bound attribute has a value, the range cannot restrict anything and the row
        // passes.
        if (flagged || (missingFrom && missingTo)) {
            // Beide Grenzattribute existieren nicht, bzw. sind leer
            flagged = true;
            return;
        }

        // Mindestens ein Grenzattribut ist nicht leer
        for (String filter : filterValues) {
            // A filter value that does not fit the filter kind becomes "", which sorts before
            // every non-empty bound.
            currentValue = normalizeValue(filter);
            if (!missingFrom && !missingTo) {
                switch (logic) {
                    case NORMAL:
                        flagged = isInStringRange(lowerBound, currentValue, upperBound);
                        break;
                    case NEGATIVE:
                        flagged = !isInStringRange(lowerBound, currentValue, upperBound);
                        break;
                    default:
                        break;
                }
            } else if (!missingFrom) {
                // With only one bound present, NEGATIVE logic inverts the half-open range check.
                flagged = (currentValue.compareTo(lowerBound) >= 0) ^ (logic == FilterLogic.NEGATIVE);
            } else if (!missingTo) {
                flagged = (currentValue.compareTo(upperBound) <= 0) ^ (logic == FilterLogic.NEGATIVE);
            }

            if ((logic == FilterLogic.NORMAL && flagged) || (logic == FilterLogic.NEGATIVE && !flagged)) {
                break;
            }
        }
    }


    /**
     * Liefert den Wert, falls er zur Filterart passt, sonst einen Leerstring.
     * @param value
     * @return
     */
    private String normalizeValue(String value) {
        String normalizedValue = "";

        switch (art) {
            case ALPHANUM:
                normalizedValue = value; // todo hier noch Anpassungen durchführen, z.B. bestimmte Zeichen entfernen?
                break;
            case NUMERISCH:
                if (StringUtil.isDigitsOnly(value)) {
                    normalizedValue = value;
                }
                break;
            case BOOL:
                normalizedValue = value; // todo hier noch Anpassungen durchführen, z.B. bestimmte Zeichen entfernen?
                break;
            case DATE:
            case DTDATE:
                if (DateUtils.isValidCompactDate(value)) {
                    normalizedValue = value;
                }
                break;
            case DTDATETIME:
                // A plain date is also accepted for date-time fields.
                if (DateUtils.isValidCompactDateTime(value) || DateUtils.isValidCompactDate(value)) {
                    normalizedValue = value;
                }
                break;
            default:
                break;
        }
        return normalizedValue;
    }


    /**
     * Funktion ist aufgeteilt in
     *                     evaluateSingle() für Einzeleinträge
     *                     evaluateRange() für Gruppen
     *
     * @return Das Flag für die Gültigkeit des aktuellen Elements
     */
    private boolean evaluate() {
        // State is reset because the fields are reused across evaluate steps.
        flagged = false; // Flag für directHit, das mit den Ausgaben der Methode untersuchte Attribut muss das Then-Flag des übergebenen Filterelements setzen.
        extraValues = new ArrayList<>();

        lowerBound = "";
        upperBound = "";
        currentValue = "";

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
     * @param languageCode Sprache des zu prüfenden Attribut-Wertes
     * @param matchExactly Flag für die Art des Vergleichs
     * @param separators Liste mit Trennzeichen für Mehrfachfilter
     * @return true, wenn das Attribut den Filter erfüllt
     */
    public static boolean check(EnumSet<FilterArt> allowedArts, DBDataObjectAttributes attributes, FilterLogic logic, Filter filterItem,
                                List<String> filterValues, FilterArt filterArt, String languageCode, boolean matchExactly, List<String> separators) {
        return new StringFilter(allowedArts, attributes, logic, filterItem, filterValues, filterArt, languageCode, matchExactly, separators).evaluate();
    }

}
