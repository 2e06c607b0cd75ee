/*
 * Holds a set of wildcard flags and a multilingual help text, loaded from the application
 * configuration either for the search or for the grid filter. applyWildCards then uses the flags
 * to rewrite a search value. Each load method clears the flags first, so the last load decides,
 * and the setters let callers adjust single flags in between.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.util.EnumSet;

/**
 * Einstellungen für die Wildcard-Verarbeitung bei der Suche und im Grid-Filter
 */
public class WildCardSettings {

    /**
     * Flags read by applyWildCards: a leading and a trailing '*', no automatic wildcards when the
     * value already has one, and spaces turned into '*'.
     */
    enum WildCardSetting {
        wcsWildCardStart,
        wcsWildCardEnd,
        wcsNoAutoWildCard,
        wcsSpaceToWildCard
    }

    /**
     * Starts empty, so a fresh instance leaves values unchanged in applyWildCards.
     */
    private EnumSet<WildCardSetting> wildCardSettings = EnumSet.noneOf(WildCardSetting.class);
    private EtkMultiSprache helpText = new EtkMultiSprache();

    /**
     * If the DATABASE/Suche/SucheSchnell key exists it alone decides: the trailing wildcard and
     * no-auto are always set, plus the leading wildcard and space replacement when its value is
     * false, and the help text stays cleared. Otherwise each WildcardSettings flag is read on its
     * own, defaulting to false, and the help text comes from config.
     */
    public void loadSearchSettings(EtkAppConfig config) {
        wildCardSettings.clear();
        helpText.clear();
        if (config.hasKey("DATABASE/Suche/SucheSchnell")) {
            setWildCardEnd();
            setNoAutoWildCard();
            if (!config.getBoolean("DATABASE/Suche/SucheSchnell", false)) {
                setWildCardStart();
                setSpaceToWildCard();
            }
        } else {
            if (config.getBoolean("DATABASE/Suche/WildcardSettings/WildCardStart", false)) {
                setWildCardStart();
            }
            if (config.getBoolean("DATABASE/Suche/WildcardSettings/WildCardEnd", false)) {
                setWildCardEnd();
            }
            if (config.getBoolean("DATABASE/Suche/WildcardSettings/NoAutoWildCard", false)) {
                setNoAutoWildCard();
            }
            if (config.getBoolean("DATABASE/Suche/WildcardSettings/SpaceToWildCard", false)) {
                setSpaceToWildCard();
            }
            helpText = config.getMultiLanguage("DATABASE/Suche/WildcardSettings/HelpText");
        }
    }

    /**
     * The word filter is on unless GridFilterNoWildcards is present and true; on gives the
     * trailing wildcard and space replacement, off gives only no-auto. The help text is always
     * read from the search settings key, replacing the cleared one.
     */
    public void loadGridFilterSettings(EtkAppConfig config) {
        wildCardSettings.clear();
        helpText.clear();
        boolean enableWordFilter = true;
        if (config.hasKey("DATABASE/Suche/GridFilterNoWildcards")) {
            enableWordFilter = !config.getBoolean("DATABASE/Suche/GridFilterNoWildcards", false);
        }

        if (enableWordFilter) {
            // Filter mit Wildcards UND Wortfilter
            setWildCardEnd();
            setSpaceToWildCard();
        } else {
            // Filter "nur Wortfilter"
            setNoAutoWildCard();
        }
        helpText = config.getMultiLanguage("DATABASE/Suche/WildcardSettings/HelpText");
    }

    public boolean isHelpTextEmpty() {
        return helpText.allStringsAreEmpty();
    }

    public String getHelpText(String language) {
        return helpText.getText(language);
    }

    /**
     * Setters add a flag to the set, so calling one twice changes nothing.
     */
    public void setWildCardStart() {
        wildCardSettings.add(WildCardSetting.wcsWildCardStart);
    }

    public void clearWildCardStart() {
        wildCardSettings.remove(WildCardSetting.wcsWildCardStart);
    }

    public void clearNoAutoWildCard() {
        wildCardSettings.remove(WildCardSetting.wcsNoAutoWildCard);
    }

    public void setWildCardEnd() {
        wildCardSettings.add(WildCardSetting.wcsWildCardEnd);
    }

    public void setNoAutoWildCard() {
        wildCardSettings.add(WildCardSetting.wcsNoAutoWildCard);
    }

    public void setSpaceToWildCard() {
        wildCardSettings.add(WildCardSetting.wcsSpaceToWildCard);
    }

    /**
     * Leading and trailing wildcards are added unless no-auto is set and StringUtil.hasWildcard
     * finds one already. Spaces are replaced afterwards, e.g. with the trailing and space flags "a
     * b" becomes "a b*" and then "a*b*".
     */
    public String applyWildCards(String searchValue) {
        String result = searchValue;
        if (!StringUtil.hasWildcard(searchValue) || !wildCardSettings.contains(WildCardSetting.wcsNoAutoWildCard)) {
            if (wildCardSettings.contains(WildCardSetting.wcsWildCardStart)) {
                result = "*" + result;
            }
            if (wildCardSettings.contains(WildCardSetting.wcsWildCardEnd)) {
                result = result + "*";
            }
        }
        if (wildCardSettings.contains(WildCardSetting.wcsSpaceToWildCard)) {
            result = result.replace(" ", "*");
        }
        return result;
    }

    /**
     * Removes every '*' and '?', but only when StringUtil.hasWildcard reports a wildcard;
     * otherwise the value is returned as it is.
     */
    public static String stripWildCards(String searchValue) {
        String result = searchValue;
        if (StringUtil.hasWildcard(searchValue)) {
            result = result.replace("*", "").replace("?", "");
        }
        return result;
    }

}
