package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.combimodules.order.model.OrderModelContract;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSSettings;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

import java.util.Collections;
import java.util.List;

/**
 * @param <Model>
 * @param <Entry>
 */
public interface OrderViewHandler<Model extends OrderModelContract, Entry extends OrderEntryRef> {

    /**
     * fügt einen Artikel hinzu
     *
     * @param entry  der Artikel
     * @param delta  die zu hinzuzufügende Menge
     */
    void addEntryItem(final Model model, final Entry entry, int delta);

    /**
     * Check matching removeEntryItem, taking the same model, entry and delta.
     */
    boolean canRemoveEntryItem(final Model model, final Entry entry, int delta);

    /**
     * entfernt einen Artikel
     */
    void removeEntryItem(final Model model, final Entry entry, int delta);

    /**
     * By default an entry offers no extra actions.
     */
    default List<ActionItem> getEntryActions(final Entry entry) {
        return Collections.emptyList();
    }

    boolean canEditEntryItem(final Model model, final Entry entry, int delta);

    /**
     * aktualisiert das Modell
     */
    void refreshOrder(final Model order);

    /**
     * Fügt eine neue Adresse hinzu
     */
    void addAddress(final OrderAddress newAddress);

    /**
     * Löscht die Adresse
     */
    void removeAddress(final OrderAddress addressToDelete);

    /**
     * Änderung von "isPrimary" aktualisieren
     */
    void setAddressSelected(final OrderAddress addressTypeToEdit, final boolean newIsPrimary);

    void refreshView();

    /**
     * Liefert die TOS-Einstellungen
     */
    default ToSSettings getTosConfig() {
        // null means no terms settings. OrderSummaryPanel then shows no terms-of-use panel when
        // given null.
        return null;
    }
}
