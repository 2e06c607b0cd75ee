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
     * Zeigt den Artikel an (Sprung zur Position, aus der er in den Warenkorb kam)
     *
     * @param entry    der Artikel
     * @param position die Position des Artikels im Warenkorb
     */
    void onEntryAdded(final Model model, final Entry entry, int position);

    /**
     * Kann zum Artikel gesprungen werden ({@link #onEntryAdded})? Takes the same model, entry and
     * position.
     */
    boolean canDelete(final Model model, final Entry entry, int position);

    /**
     * entfernt einen Artikel
     */
    void onEntryDeleted(final Model model, final Entry entry, int position);

    /**
     * By default an entry offers no extra actions.
     */
    default List<ActionItem> getEntryActions(final Entry entry) {
        return Collections.emptyList();
    }

    /**
     * Bearbeitet einen Artikel; true, wenn er bearbeitet wurde
     */
    boolean onEntryEdit(final Model model, final Entry entry, int position);

    /**
     * Fügt dem Warenkorb Artikel hinzu und aktualisiert das Modell
     */
    void onBasketUpdated(final Model order);

    /**
     * Bearbeitet die Adresse
     */
    void onAddressChanged(final OrderAddress address);

    /**
     * Lässt für den Adresseintrag eine Adresse aus der passenden Adressliste auswählen
     */
    void onAddressSelected(final OrderAddress address);

    /**
     * Die Checkbox am Adresseintrag wurde umgeschaltet
     */
    void onAddressToggled(final OrderAddress address, final boolean checked);

    void refreshAddressDialog();

    /**
     * Liefert die TOS-Einstellungen
     */
    default ToSSettings getTosConfig() {
        // null means no terms settings. OrderSummaryPanel then shows no terms-of-use panel when
        // given null.
        return null;
    }
}
