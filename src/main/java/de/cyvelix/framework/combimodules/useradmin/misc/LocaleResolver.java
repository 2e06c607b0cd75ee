package de.cyvelix.framework.combimodules.useradmin.misc;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.util.sql.DbSession;

import java.util.Locale;

/**
 * Maps a language code and a country code to a Locale.
 */
public interface LocaleResolver {

    /**
     * Resolves without a database session.
     */
    default Locale resolveLocale(String languageCode, String countryCode) {
        return findLocale(languageCode, countryCode, null);
    }


    /**
     * Creates a Locale from the <i>languageCode</i> and the <i>countryCode</i>.
     *
     * @param languageCode
     * @param countryCode
     * @param dbSession    optional
     */
    Locale findLocale(String languageCode, String countryCode, DbSession dbSession);

    Language getLanguage();

}
