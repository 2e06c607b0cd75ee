package de.cyvelix.apps.etk.base.extnav.hierarchy;

import de.cyvelix.apps.etk.base.extnav.ExtNavHelper;
import de.cyvelix.apps.etk.base.forms.events.EnterCatalogListener;
import de.cyvelix.apps.etk.base.forms.events.Marker2;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Navigator, den eine {@link ProductHierarchyForm} zusätzlich zu ihren Auswahllisten anbieten kann:
 * er zeigt sich im Suchbereich der Form an, liefert eine Seriennummer und meldet, wenn der Benutzer
 * den Katalog betreten will.
 */
public interface HierarchyNavigator {

    /**
     * Setzt den Bereich der Form, in dem sich der Navigator anzeigt.
     */
    void setContainer(AbstractGuiControl container);

    /**
     * Adds a marker to the navigator.
     */
    void addMarker(Marker2 marker);

    /**
     * Der Listener wird gerufen, wenn über den Navigator ein Katalog betreten werden soll.
     */
    void addEnterCatalogListener(EnterCatalogListener listener);

    /**
     * Liefert die im Navigator eingegebene oder gewählte Seriennummer.
     */
    String getSerialNo();

    /**
     * This has the same signature as ExtNavSearchForm.findAssembly and returns the catalog for the
     * given serial number.
     */
    ExtNavHelper.AssemblyResult findAssembly(String serialNo, boolean useEntrySeries);

    /**
     * true, wenn der Navigator den Filter selbst setzt statt der produktbezogenen Filterung der Form.
     */
    boolean isFilterHandled();

    /**
     * Hands the filter settings to the navigator to set.
     */
    void applyFilter(FilterSettings filter);

    /**
     * Brings the filter settings up to date from the navigator.
     */
    void refreshFilter(FilterSettings filter);

    /**
     * Setzt die Auswahl des Navigators zurück.
     */
    void reset();

    /**
     * Closes the navigator; called when the form no longer uses it.
     */
    void close();
}
