package de.cyvelix.apps.etk.base.extnav.result.ui;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.search.model.SearchResultCallback;
import de.cyvelix.apps.etk.base.usage.tree.UsageFilter;

import java.util.List;

/**
 * Steuerung der Trefferanzeige der externen Navigation: liefert Konfiguration, Suchkontext und
 * Suchwerte für {@link ExtNavResultPanel} und {@link ExtNavResultNode} und wird über Auswahl,
 * Doppelklick und Suchstatus der Treffertabelle benachrichtigt.
 */
public interface ExtNavController {

    /**
     * Konfigurationspfad der Navigation (Such- und Ergebnisfelder, MinSearchLength)
     */
    String getConfigPath();

    /**
     * Kontext der Navigation; er entscheidet, welche Baugruppen in die Verwendungsbäume der Treffer aufgenommen werden.
     */
    UsageFilter getSearchContext();

    /**
     * Wird zusätzlich zur Teilesuche eine Seitensuche ausgeführt?
     */
    boolean isPageSearchEnabled();

    /**
     * The form the result display belongs to.
     */
    BaseForm getMainForm();

    /**
     * The fields searched by the navigation.
     */
    PartlistFieldList getSearchFields();

    /**
     * The search values, one per search field.
     */
    List<String> getSearchValues();

    SectionInfoList getPartListConfig();

    /**
     * Füllt die Zeilen der Verwendungsknoten mit den Werten der Ergebnisfelder
     */
    SearchResultCallback getResultForm();

    /**
     * Doppelklick auf einen Treffer: den ausgewählten Treffer anzeigen
     */
    void showSelectedResult();

    /**
     * Called when the selected hit in the result table changes; no double click is needed.
     */
    void selectionChanged();

    /**
     * Eine Suche wurde gestartet oder abgebrochen
     */
    void searchStateChanged();
}
