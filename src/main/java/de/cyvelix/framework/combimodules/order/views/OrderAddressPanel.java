/*
 * Shows the order's addresses, one helper panel each, inside a column panel with the navigation
 * below it, and decides whether the user may continue. attachProvider stores the basket and
 * rebuilds everything. The rebuild clears the root panel and addressItems, then gives each address
 * from the plugin-adjusted model a helper tagged with column 1 or 2. Finally it adds the column
 * panel in a scroll pane, followed by the navigation. addressItems keeps the index order of the
 * address model, so updateEnabled can mark the helper of each empty address. Display variant
 * changes and address toggles only recompute the column panel's layout and item heights.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.AbstractOrderCartPanel;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.combimodules.order.model.OrderAddressesInterface;
import de.cyvelix.framework.combimodules.order.views.Helper.AddressPanelHelper;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.combimodules.order.views.Helper.DifferentColumnModePanel;
import de.cyvelix.framework.combimodules.order.views.Helper.PanelLayoutItem;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.plugins.PluginRegistry;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Adressen der Bestellung: ein {@link AddressPanelHelper} je Adresse, ein- oder zweispaltig
 * angeordnet. Bearbeiten, Auswählen und "wie Besteller" werden an den {@link OrderViewHandler}
 * weitergegeben.
 */
public class OrderAddressPanel extends AbstractOrderCartPanel {

    private final OrderViewHandler<?, ?> orderContext;
    private final OrderNavigationPanel contentView;
    private final GuiPanel rootPanel;
    /**
     * Null until attachProvider is called; while it is null, updateEnabled returns false and the
     * panel stays empty.
     */
    private BasketModel order;
    /**
     * Recreated on each rebuild and null while no basket is attached, which applyLayout and
     * onCartVisibilityChanged check before using it.
     */
    private DifferentColumnModePanel columnPanel;
    /**
     * Kept in the order of the address model at rebuild time, so index i matches getAddress(i).
     */
    private final List<AddressPanelHelper> addressItems = new ArrayList<>();

    public OrderAddressPanel(final Translator translator, final OrderViewHandler<?, ?> orderContext, final OrderNavigationPanel contentView) {
        this.orderContext = orderContext;
        this.contentView = contentView;
        this.panelType = CommonOrderPanelTypes.ADDRESS;

        rootPanel = new GuiPanel(new LayoutBorder());
        rootPanel.applyTranslator(translator);
        rootPanel.setBackgroundColor(DesignColor.transparent);
        // Styled once here rather than on each rebuild, since contentView is kept across rebuilds.
        this.contentView.getNextButton().addThemeStyles(ThemeKey.highlightButton);
    }

    /**
     * Liefert das Panel mit den Adressen und der Navigation
     */
    public GuiPanel getPanel() {
        return rootPanel;
    }

    @Override
    public void attachProvider(final BasketModel provider) {
        // Passing null clears the panel through rebuildLayout.
        this.order = provider;
        rebuildLayout();
    }

    @Override
    public BasketModel getProvider() {
        return order;
    }

    @Override
    protected void applyLayout() {
        if (columnPanel != null) {
            columnPanel.applyDisplayVariant(displayVariant);
        }
    }

    @Override
    public void addEventListener(final BaseEventListener<ControlEvent> listener) {
        // Replaces the handler of the next button instead of stacking handlers.
        contentView.getNextButton().removeEventListeners("actionPerformedEvent");
        contentView.getNextButton().addEventListener(listener);
    }

    public void addBackListener(final BaseEventListener<ControlEvent> listener) {
        // Removing first means repeated calls replace the back handler instead of adding to it.
        contentView.getBackButton().removeEventListeners("actionPerformedEvent");
        contentView.getBackButton().addEventListener(listener);
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        // The panel declares support for five display variants, which are passed on to the column
        // panel through applyLayout.
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL, DWDisplayVariant.MOBILE_HORIZONTAL,
                          DWDisplayVariant.TABLET_VERTICAL, DWDisplayVariant.TABLET_HORIZONTAL);
    }

    /**
     * Weiter geht es nur, wenn jede angezeigte Adresse Zeilen hat; eine Liefer- oder
     * Rechnungsadresse, die vom Besteller übernommen wird, zählt als gefüllt. Leere Adressen werden
     * im Kopf markiert, bis die Adressen neu aufgebaut werden.
     */
    @Override
    public boolean updateEnabled(final boolean showMessage) {
        if (order == null) {
            return false;
        }
        OrderAddressesInterface addresses = getAddresses();
        boolean result = true;
        // The loop has no early exit, so every empty address is marked in one pass. Example: a
        // delivery address with a checkbox, taken over from the buyer and without lines, counts as
        // filled; a bill address with no lines and no takeover is marked and makes the result
        // false.
        for (int i = 0; i < addresses.size(); i++) {
            OrderAddress address = addresses.getAddress(i);
            boolean takenOver = address.hasCheckBox() && addresses.isEqualToBuyer(address.getAddressType());
            boolean missing = !takenOver && address.getLines().isEmpty();
            // The size guard covers a model, re-read through getAddresses, that holds more
            // addresses than the helpers built at the last rebuild.
            if (missing && showMessage && (i < addressItems.size())) {
                addressItems.get(i).updateBorder(DesignColor.red.resolveColor(), Translator.translate("!!Pflichtangabe fehlt"));
            }
            result &= !missing;
        }
        return result;
    }

    @Override
    protected void onCartVisibilityChanged() {
        if (columnPanel != null) {
            columnPanel.updateItemHeights();
        }
    }

    private OrderAddressesInterface getAddresses() {
        // The plugin hook is applied on every call, so updateEnabled and rebuildLayout each work
        // on a freshly applied model.
        return PluginRegistry.applyOrderModel(order, order.getAddressesModel());
    }

    private void rebuildLayout() {
        // Clearing happens before the null check, so detaching the basket leaves an empty panel
        // and no stale helpers.
        rootPanel.removeAllChildren();
        addressItems.clear();
        columnPanel = null;
        if (order == null) {
            return;
        }
        OrderAddressesInterface addresses = getAddresses();
        List<PanelLayoutItem> items = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            // Every address type other than supplier and buyer lands in column 2. The helper gets
            // the buyer check bound to this addresses instance and onCartVisibilityChanged as its
            // resize callback.
            OrderAddress address = addresses.getAddress(i);
            // Supplier and buyer go to the left column, delivery and bill to the right one.
            int column = (address.getAddressType() == AddressType.SUPPLIER || address.getAddressType() == AddressType.BUYER) ? 1 : 2;
            // A toggle changes the height of its panel; the columns are then laid out again.
            AddressPanelHelper item = new AddressPanelHelper(address, orderContext, addresses::isEqualToBuyer, column,
                                                             this::onCartVisibilityChanged);
            addressItems.add(item);
            items.add(item);
        }
        // The current display variant is applied right away, just as applyLayout does for later
        // changes.
        columnPanel = new DifferentColumnModePanel(items);
        columnPanel.applyDisplayVariant(displayVariant);

        rootPanel.addCenter(new ScrollPane(columnPanel.getPanel()));
        // The next button's text is refreshed from getDisplayText on every rebuild.
        contentView.getNextButton().setText(getDisplayText());
        rootPanel.addSouth(contentView);
        // The theme is applied last so the newly added children are styled too.
        ThemeManager.getCurrentTheme().applyTheme(rootPanel);
    }
}
