package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateProgressHandler;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.stream.CancelCheck;

import java.util.Date;

public class EtkSearchIndex {

    /*
   * Wann soll erzeugt werden
   * onlyIfInvalid: nur wenn der Key nicht gültig ist
   * always: Immer, unabhängig vom bestehenden Status
   * withWarning: Wie onlyIfInvalid, aber mit Abfrage ob schon vorhanden bzw mit Verlängerung (ohne Abfrage) sonst
   */
  public enum SearchIndexCreationType {onlyIfInvalid, always, withWarning}

  /**
   * Gibt zurück, ob der Modulsuchindex gueltig ist
   */
  public static boolean isSearchIndexValid(CachedEtkDb database) {
    // Only the exact value "Valid" counts as valid; an empty key, as set by invalidateSearchIndex,
    // makes the index invalid.
    return database.getKeyValue("SearchIndexKey").equals("Valid");
  }

  /**
   * Prueft ob im aktuellen Projekt die SucheStrategy=sstSearchIndex genutzt wird
   */
  public static boolean usesSearchIndexStrategy(EtkAppConfig config) {
    return getSearchStrategy(config) == EtkPartsSearch.SearchStrategy.sstSearchIndex;
  }

  /**
   * Liest die Konfiguration für die Suche
   */
  public static EtkPartsSearch.SearchStrategy getSearchStrategy(EtkAppConfig config) {
    // Falls back to sstAuto when the configuration has no SucheStrategy entry.
    EtkPartsSearch.SearchStrategy result = config.getEnum("DATABASE/Suche/SucheStrategy", EtkPartsSearch.SearchStrategy.sstAuto);
    return result;
  }

  /**
   * Setzt den Status der Suchindex Tabelle insgesamt auf ungültig
   */
  public static void invalidateSearchIndex(CachedEtkDb database) {
    // Keys are written only when not already empty, so an index that is already invalid causes no
    // extra parameter writes.
    if (!database.getKeyValue("SearchIndexKey").equals("")) {
      database.setKeyValue("SearchIndexKey", "");
    }
    if (!database.getKeyValue("SearchMatIndexKey").equals("")) {
      database.setKeyValue("SearchMatIndexKey", "");
    }

    // The invalidation timestamp is written on every call, even when both keys were already empty.
    database.setKeyValue("SearchIndexInvalidDate", DateUtils.compactDateTimeOf(new Date()));
  }

  /**
   * Erzeugt den Index für den Teilesuche nach Modulen, bzw. Baugruppen usw.
   */
  public static boolean createSearchIndex(final EtkProject project, final SearchIndexCreationType creationType,
                                          final UpdateProgressHandler handler, final CancelCheck cancelCheck) {

    // Starts true so that a later step can only turn the overall result to false, never back to
    // true.
    boolean result = true;

    // Konfigurationswert wird abgefragt, aber derzeit nicht ausgewertet
    if (project.getDatabase2().getConfig().getBoolean("DATABASE/Creator/SearchIndexMatIndexActive", false)) {
    }

    // Baugruppensuchindex
    if (result && !new SearchIndexCreator().createSearchIndex(project, creationType, handler, cancelCheck)) {
      // A failed module index build is reported as false; the progress message is only sent when a
      // handler is given.
      result = false;
      if (handler != null) {
        // Progress values 0.0 and -1.0 carry no real progress here; the call only passes the error
        // text with the error log type.
        handler.onProgress(0.0, -1.0, Translator.translate("!!Baugruppen-Suchindex wurde nicht erzeugt"), MessageLogType.tmlError);
      }
    }

    return result;
  }
}
