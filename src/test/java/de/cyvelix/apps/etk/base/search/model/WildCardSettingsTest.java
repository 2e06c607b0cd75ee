/*
 * Checks how WildCardSettings rewrites a search value according to boolean keys under
 * DATABASE/Suche, which loadSearchSettings reads from an in-memory config. It also checks what
 * SearchQueryBuilder.toSqlLike makes of the result. The SucheSchnell key switches between slow and
 * quick search; the last test sets only a key under WildcardSettings and looks at the value before
 * toSqlLike.
 */
package de.cyvelix.apps.etk.base.search.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.query.SearchQueryBuilder;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import org.junit.jupiter.api.Test;

/**
 * Suche: die Platzhalter-Einstellungen der DWK (DATABASE/Suche) werden auf jeden Suchwert angewendet, den der
 * SearchQueryBuilder danach als LIKE-Parameter bindet ({@link SearchQueryBuilder#toSqlLike}).
 */
class WildCardSettingsTest {

    /**
     * The config holds only the given key, so every other search setting takes whatever
     * loadSearchSettings uses when a key is absent.
     */
    private static WildCardSettings load(String key, boolean value) {
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.newInMemoryContainer(), null);
        config.setBoolean(key, value);
        WildCardSettings settings = new WildCardSettings();
        settings.loadSearchSettings(config);
        return settings;
    }

    @Test
    void slowSearchWrapsTheValueAndTurnsBlanksIntoWildcards() {
        WildCardSettings settings = load("DATABASE/Suche/SucheSchnell", false);

        // "ab cd" becomes "%ab%cd%": the blank turns into a wildcard, and both ends gain one.
        assertEquals("%ab%cd%", SearchQueryBuilder.toSqlLike(settings.applyWildCards("ab cd")));
    }

    @Test
    void quickSearchAddsAnEndWildcardOnlyWhenTheUserTypedNone() {
        WildCardSettings settings = load("DATABASE/Suche/SucheSchnell", true);

        // "ab" gets only a trailing %. "a?b" already contains a wildcard, so "?" maps to "_" and
        // nothing is added. "a b" keeps its blank and gets a trailing %.
        assertEquals("ab%", SearchQueryBuilder.toSqlLike(settings.applyWildCards("ab")));
        assertEquals("a_b", SearchQueryBuilder.toSqlLike(settings.applyWildCards("a?b")));
        assertEquals("a b%", SearchQueryBuilder.toSqlLike(settings.applyWildCards("a b")));
    }

    @Test
    void withoutTheLegacyKeyTheSeparateSettingsApply() {
        WildCardSettings settings = load("DATABASE/Suche/WildcardSettings/WildCardStart", true);

        // These values stay in the user's notation because toSqlLike is not applied. "ab" gains a
        // leading "*", and "a*" keeps its own trailing "*" while still gaining the leading one.
        assertEquals("*ab", settings.applyWildCards("ab"));
        assertEquals("*a*", settings.applyWildCards("a*"));
    }
}
