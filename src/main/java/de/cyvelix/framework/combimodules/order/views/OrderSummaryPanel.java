/*
 * Builds the order summary view from an attached BasketModel: an order-details panel with visible
 * header fields and addresses, and a summary panel with the cart and action buttons.
 * attachProvider stores the model and calls rebuildLayout, which rebuilds every panel and then
 * fills rootPanel with one of two arrangements. The desktop layout puts details in the center and
 * the summary to the east. The other layout stacks headers, a summary-label row, terms of use and
 * the navigation view in one scroll pane. The navigation view's next and back buttons are
 * restyled, moved and rewired here, and applyLayout rebuilds only when the layout kind changes.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.AbstractOrderCartPanel;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.combimodules.order.model.OrderAddressesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderFieldsInterface;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.combimodules.order.views.Helper.DifferentColumnModePanel;
import de.cyvelix.framework.combimodules.order.views.Helper.FieldValuePanel;
import de.cyvelix.framework.combimodules.order.views.Helper.SectionHeader;
import de.cyvelix.framework.combimodules.order.views.Helper.TextBlockHelper;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSSettings;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.app.layout.LayoutSettings;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.legal.termsofuse.TermsOfUsePanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.plugins.PluginRegistry;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class OrderSummaryPanel extends AbstractOrderCartPanel {

    /**
     * Text put on the next button in the non-desktop layout; it is static, so a change affects
     * every instance.
     */
    public static String orderTitle = "!!Bestellen";
    /**
     * Field-value column panel; buildDetailsPanel also has a local grid panel named detailsPanel
     * that holds it.
     */
    private DifferentColumnModePanel detailsPanel;
    private DifferentColumnModePanel addressPanel;
    private GuiPanel buttonPanel;

    private Translator translator;

    private BasketModel order;
    private List<ActionButton> actionItems = new ArrayList<>();
    /**
     * Counts visible buttons across all addActionItems calls and gives each new button its grid
     * row.
     */
    private int actionCount;
    private OrderNavigationPanel contentView;
    private GuiPanel summaryPanel;
    private GuiPanel orderDetailsPanel;
    private TermsOfUsePanel tosPanel;
    private GuiPanel buttonRow;

    /**
     * Each action button gets its own GridBagConstraintsData built from this template.
     */
    private GridBagConstraintsData defaultLayout = new GridBagConstraintsData(0, 0, 1, 1, 1, 0, "w", "h", AppContext.getInstance().getThreeHalvesGridUnit(), 0, 4, 2);

    protected ContentPanel rootPanel;

    public OrderSummaryPanel(final Translator translator, final OrderNavigationPanel contentView) {
        this(translator, contentView, null);
    }

    /**
     * Nothing is laid out here; the panels are first built when attachProvider calls
     * rebuildLayout. Without ToS settings tosPanel stays null and both layouts leave it out.
     */
    public OrderSummaryPanel(final Translator translator, final OrderNavigationPanel contentView, final ToSSettings tosSettings) {
        this.translator = translator;
        this.contentView = contentView;
        this.panelType = CommonOrderPanelTypes.SUMMARY;

        initRootPanel(translator);

        this.contentView.getNextButton().addThemeStyles(ThemeKey.highlightButton);
        if (tosSettings != null) {
            this.tosPanel = new TermsOfUsePanel(tosSettings);
        }
        onCartVisibilityChanged();
    }

    @Override
    public void attachProvider(final BasketModel provider) {
        this.order = provider;
        rebuildLayout();
    }

    @Override
    public BasketModel getProvider() {
        return order;
    }

    /**
     * visible records whether the last rebuild used the desktop layout, so a rebuild happens only
     * when the layout kind has changed, not on every call.
     */
    @Override
    public void applyLayout() {
        if (visible != isDesktopLayout()) {
            rebuildLayout();
        }
    }

    /**
     * Listeners go to the next button, not this panel; its existing actionPerformedEvent listeners
     * are removed first, so a later call replaces the earlier handler.
     */
    @Override
    public void addEventListener(final BaseEventListener listener) {
        contentView.getNextButton().removeEventListeners("actionPerformedEvent");
        contentView.getNextButton().addEventListener(listener);
    }

    /**
     * Does the same for the back button.
     */
    public void dispatchSummaryEvent(final BaseEventListener listener) {
        contentView.getBackButton().removeEventListeners("actionPerformedEvent");
        contentView.getBackButton().addEventListener(listener);
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL, DWDisplayVariant.MOBILE_HORIZONTAL, DWDisplayVariant.TABLET_VERTICAL, DWDisplayVariant.TABLET_HORIZONTAL);
    }

    /**
     * Invisible items are skipped and take no row. Only the button made while actionCount is 0 is
     * highlighted and gets no top inset, so that styling marks the first button of the whole
     * panel, not of each call. Buttons are only stored here; buildButtonsPanel adds them during
     * the next rebuildLayout.
     */
    public void addActionItems(final List<ActionItem> actionItems) {
        for (int i = 0; i < actionItems.size(); ++i) {
            final ActionItem actionItem = actionItems.get(i);
            if (actionItem.isVisible())
            {
                final ActionButton actionButton = new ActionButton(actionItem);
                actionButton.setImagesShown(false);
                final GridBagConstraintsData layout = new GridBagConstraintsData(this.defaultLayout);
                if (this.actionCount == 0) {
                    actionButton.assignThemeStyles(ThemeKey.highlightButton);
                    layout.setInsetsTop(0);
                }
                layout.setGridY(this.actionCount);
                actionButton.setConstraints(layout);
                this.actionItems.add(actionButton);
                ++this.actionCount;
            }
        }
    }

    /**
     * Liefert das Wurzel-Panel mit Bestelldetails und Bestellübersicht
     *
     * @return das {@link GuiPanel} mit dem Inhalt
     */
    public GuiPanel getContentPanel() {
        return rootPanel;
    }

    /**
     * Both build steps must run before cartView.showOrder and the layout methods, which place
     * orderDetailsPanel, summaryPanel and cartView's panel; in the desktop layout
     * buildDetailsPanel also creates buttonRow. The root is cleared first so the rebuild replaces
     * the earlier layout.
     */
    private void rebuildLayout() {
        buildDetailsPanel();
        buildSummaryPanel();
        cartView.showOrder(order);
        if (addressPanel != null) {
            addressPanel.applyDisplayVariant(displayVariant);
        }
        if (detailsPanel != null) {
            detailsPanel.applyDisplayVariant(displayVariant);
        }
        rootPanel.removeAllChildren();
        if (isDesktopLayout()) {
            applyCompactLayout();
        }
        else {
            applyFullLayout();
        }
        visible = isDesktopLayout();
        // The theme is applied once all children are in place; the next button is themed
        // separately because it may sit outside rootPanel.
        ThemeManager.getCurrentTheme().applyTheme(rootPanel);
        ThemeManager.getCurrentTheme().applyTheme(contentView.getNextButton());
    }

    /**
     * Desktop: details in the center, cart and action buttons to the east, back button shown;
     * contentView itself is not added to the root.
     */
    private void applyCompactLayout() {
        this.contentView.getNextButton().removeThemeStyles(ThemeKey.mobile);
        this.contentView.setBackVisible(true);
        rootPanel.addCenter(orderDetailsPanel);
        rootPanel.addEast(summaryPanel);
    }

    /**
     * Non-desktop: a single scrollable column stacks, top to bottom, the basket header, the
     * order-details header, the summary label row, the ToS panel if there is one, and contentView.
     */
    private void applyFullLayout() {
        this.contentView.getNextButton().setText(orderTitle); // Titel des Weiter-Buttons setzen
        this.contentView.getNextButton().addThemeStyles(ThemeKey.mobile);
        this.contentView.setBackVisible(false);
        final ScrollPane scrollPane = new ScrollPane();
        scrollPane.setBackgroundColor(DesignColor.transparent);


        final GuiPanel layoutPanel = new GuiPanel(new LayoutGridBag(false));
        final LayoutSettings layoutSettings = ThemeManager.getCurrentTheme().getRenderer();
        final int gridUnit = layoutSettings.getGridUnit();
        layoutPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                final int newWidth = event.getIntAttribute("newWidth");
                // Keeps the column narrower than the scroll pane by three double grid units; a
                // width of 600 with a double grid unit of 16 gives 552.
                layoutPanel.setMaximumWidth(newWidth - 3 * layoutSettings.getDoubleGridUnit());
            }
        });
        layoutPanel.setBackgroundColor(DesignColor.transparent);

        SectionHeader basketHeader = new SectionHeader(translator, cartView.getPanel(), "!!Warenkorb");
        basketHeader.setName("summaryBasket");
        layoutPanel.addWithGridSpec(basketHeader, 0, 0, 1, 1, 1.0, 0, "n", "h", 10, 0, 10, 0);

        SectionHeader orderDetailsHeader = new SectionHeader(translator, orderDetailsPanel, "!!Bestelldetails");
        orderDetailsHeader.setName("summaryOrderDetails");
        layoutPanel.addWithGridSpec(orderDetailsHeader, 0, 1, 1, 1, 0, 0, "n", "h", 0, 0, 0, 0);
        orderDetailsHeader.setShowing2(false);

        // buttonRow is replaced here by a left-aligned label row; the desktop version comes from
        // buildButtonRow.
        buttonRow = createSummaryRow(layoutSettings);
        layoutPanel.addWithGridSpec(buttonRow, 0, 2, 1, 1, 0, 0, "s", "h", 0, gridUnit, 0, gridUnit);
        if (tosPanel != null) {
            layoutPanel.addWithGridSpec(tosPanel, 0, 3, 1, 1, 0, 0, "s", "h", gridUnit, gridUnit, gridUnit, gridUnit);
        }
        layoutPanel.addWithGridSpec(contentView, 0, 4, 1, 1, 0, 1.0, "s", "h", 0, 0, 0, 0);
        scrollPane.addChild(layoutPanel);
        rootPanel.addCenter(scrollPane);
    }

    /**
     * Holds only the summary labels, with one grid unit passed as bottomInsets; unlike
     * buildButtonRow, it adds no back button.
     */
    private GuiPanel createSummaryRow(final LayoutSettings layoutSettings) {
        final GuiPanel container = new GuiPanel(new LayoutGridBag());

        layoutLabels(layoutSettings, layoutSettings.getGridUnit(), container, GuiLabel.HorizontalAlignment.LEFT);
        return container;
    }

    @Override protected void onCartVisibilityChanged() {
        // Reuses the next button's current constraints object, changes its fill and insets, and
        // sets it back so the other grid values stay. The effective constraints must be a
        // GridBagConstraintsData, or the cast fails.
        GridBagConstraintsData contentViewLayout = (GridBagConstraintsData)this.contentView.getNextButton().getEffectiveConstraints();
        contentViewLayout.setFill("h");
        contentViewLayout.setInsetsLeft(AppContext.getInstance().getTripleGridUnit());
        contentViewLayout.setInsetsBottom(AppContext.getInstance().getHalfGridUnit());
        this.contentView.getNextButton().setConstraints(contentViewLayout);
    }

    /**
     * Rebuilds orderDetailsPanel from the header fields and addresses. The local detailsPanel is a
     * grid panel; this.detailsPanel and this.addressPanel are the column-mode panels placed into
     * it. On desktop the grid scrolls vertically with buttonRow fixed below it; otherwise it sits
     * directly in the center on grey.
     */
    private void buildDetailsPanel() {
        orderDetailsPanel = new GuiPanel(new LayoutBorder());
        orderDetailsPanel.setBackgroundColor(DesignColor.transparent);
        GuiPanel detailsPanel = new GuiPanel(new LayoutGridBag());
        ScrollPane detailsScroll = new ScrollPane();
        detailsScroll.setHorizontalScrollEnabled(false);
        if (isDesktopLayout()) {
            detailsScroll.addChild(detailsPanel);
            orderDetailsPanel.addCenter(detailsScroll);
            // BUtton außerhalb des ScrollPanes anzeigen
            buildButtonRow();
        }
        else {
            orderDetailsPanel.addCenter(detailsPanel);
            detailsPanel.setBackgroundColor(DesignColor.redesignBorderAndBoxGrey);
        }
        final boolean hasFields = hasFieldValues();
        // On desktop the field header label takes grid index 0, so the field panel moves to index
        // 1 beside it; elsewhere there is no header and the fields start at 0.
        final int rowOffset = isDesktopLayout() ? 1 : 0;

        if (hasFields) {
            this.detailsPanel = new DifferentColumnModePanel(new ArrayList<>(buildFieldItems()));
            this.detailsPanel.setSpacing(0);
            if (isDesktopLayout()) {
                GuiLabel headerLabel = createHeaderLabel("!!Bestelldetails");
                // Its second weight is 1 only when no address section follows.
                detailsPanel.addWithGridSpec(headerLabel, 0, 0, 1, 1, 0, hasDetails() ? 0 : 1, "nw", "h", 0, 0, 0, 0);
            }
            detailsPanel.addWithGridSpec(this.detailsPanel.getPanel(), rowOffset, 0, 1, 1, 1.0, 0, "nw", "h", 0, AppContext.getInstance().getDoubleGridUnit(), 0, 0);
        }
        GuiSeparator separator = null;

        if (hasDetails()) {
            // The dashed separator appears only between a field section and an address section,
            // spanning two grid cells.
            if (hasFields) {
                separator = new GuiSeparator();
                separator.setStyle(GuiSeparator.Style.J2EE_DASHED);
                separator.setForegroundColor(DesignColor.redesignBorderAndBoxGrey);
                separator.setOrientation(DWOrientation.HORIZONTAL);
                detailsPanel.addWithGridSpec(separator, 0, 1, 2, 1, 1.0, 0, "nw", "h", 0, AppContext.getInstance().getTripleGridUnit(), 0, 0);
            }
            detailsPanel.addWithGridSpec(createHeaderLabel("!!Adressen"), 0, 2, 1, 1, 0, 0, "nw", "h", 0, 0, 0, 0);
            this.addressPanel = new DifferentColumnModePanel(new ArrayList<>(buildAddressItems()));
            // On desktop the address panel shares index 2 with its header and sits at offset 1;
            // elsewhere it takes index 3 after the header: (1, 2) on desktop versus (0, 3)
            // otherwise.
            int colOffset = isDesktopLayout() ? 2 : 3;
            detailsPanel.addWithGridSpec(this.addressPanel.getPanel(), rowOffset, colOffset, 1, 1, 1.0, 1.0, "nw", "h", 0, 0, 0, 0);
        }

        // This buttonRow is the one buildButtonRow just created, because this runs only in the
        // desktop branch that called it.
        if (tosPanel != null && isDesktopLayout()) {
            final LayoutSettings layoutSettings = ThemeManager.getCurrentTheme().getRenderer();
            this.buttonRow.addWithGridSpec(tosPanel, 0, 0, 1, 1, 0, 0, "w", "h", layoutSettings.getDoubleGridUnit(), layoutSettings.getTripleGridUnit(), layoutSettings.getTripleGridUnit(), 0);
        }

        final GuiSeparator finalSeparator = separator;
        orderDetailsPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                final int contentHeight = detailsScroll.getContentHeight();
                final int newHeight = event.getIntAttribute("newHeight");
                final int detailsScrollWidth;
                // A scrollbar is shown only when the content is taller than the new height, so
                // only then is its width reserved. Example: new width 500, scrollbar 15 and taller
                // content give 500-15-2 = 483, and the separator gets 483 minus three double grid
                // units.
                if (contentHeight > newHeight) {
                    detailsScrollWidth = detailsScroll.getScrollbarWidth();
                }
                else {
                    detailsScrollWidth = 0;
                }
                final int reservedSpace = detailsScrollWidth + 2;
                final int width = event.getIntAttribute("newWidth") - reservedSpace;
                if (finalSeparator != null) {
                    finalSeparator.setMaximumWidth(width - 3 * AppContext.getInstance().getDoubleGridUnit());
                    finalSeparator.setMinimumWidth(width - 3 * AppContext.getInstance().getDoubleGridUnit());
                }
                // Setting both minimum and maximum pins the grid to exactly this width.
                detailsPanel.setMinimumWidth(width);
                detailsPanel.setMaximumWidth(width);
            }
        });
    }

    /**
     * Moves the back button out of its current parent into a new buttonRow after the right-aligned
     * summary labels, at the index layoutLabels returns, then docks the row at the bottom of
     * orderDetailsPanel.
     */
    private void buildButtonRow() {
        final LayoutSettings layoutSettings = ThemeManager.getCurrentTheme().getRenderer();
        GuiButton button = contentView.getBackButton();
        button.removeFromParent();
        this.buttonRow = new GuiPanel(new LayoutGridBag());

        int colOffset = layoutLabels(layoutSettings, layoutSettings.getTripleGridUnit(), buttonRow, GuiLabel.HorizontalAlignment.RIGHT);
        buttonRow.addWithGridSpec(button, 0, colOffset, 1, 1, 1.0, 1.0, "w", "n", 0, layoutSettings.getTripleGridUnit(), layoutSettings.getTripleGridUnit() + layoutSettings.getHalfGridUnit(), 0);
        orderDetailsPanel.addSouth(buttonRow);
    }

    /**
     * Needs an attached order, since it reads the summary entries from it. Labels take consecutive
     * indexes from 1, and only the first gets the double-grid left inset. The bottom inset is
     * bottomInsets where the index equals size minus 1; for three entries at 1, 2 and 3, that is
     * the entry at 2, and the others get one grid unit. Returns the next free index: 4 in that
     * example, or 1 with no entries.
     */
    private int layoutLabels(final LayoutSettings layoutSettings, int bottomInsets, final GuiPanel container, final GuiLabel.HorizontalAlignment horizontalAlignment) {
        int col = 1;
        int leftInsets = layoutSettings.getDoubleGridUnit();
        List<OrderEntriesInterface.OrderEntryValue> entryValues = order.getOrderBasket().getOrderEntries().getChoices(OrderEntriesInterface.Source.SUMMARY);
        for (OrderEntriesInterface.OrderEntryValue entryValue : entryValues) {
            GuiLabel label = new GuiLabel(Translator.translate2(entryValue.getLabel()));
            label.setLineWrap(true);
            label.setHorizontalAlignment2(horizontalAlignment);
            label.setForegroundColor(entryValue.getImage().resolveColor());
            GuiPanel formatterPanel = new GuiPanel(new LayoutBorder());
            formatterPanel.addCenter(label);
            formatterPanel.setBackgroundColor(DesignColor.transparent);
            // Pins the label to the wrapper's width on every resize, so its line wrap follows the
            // space available.
            formatterPanel.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    int width = event.getIntAttribute("newWidth");
                    label.setMaximumWidth(width);
                    label.setMinimumWidth(width);
                }
            });
            container.addWithGridSpec(formatterPanel, 0, col, 1, 1, 1, 0, "e", "h", leftInsets, 0, (entryValues.size() - 1) == col ? bottomInsets : layoutSettings.getGridUnit(), 0);
            col++;
            leftInsets = 0;
        }
        return col;
    }

    /**
     * Uses the same plugin-applied address model as buildAddressItems; null or empty means no
     * address section.
     */
    private boolean hasDetails() {
        OrderAddressesInterface entries = getEntries();
        return entries != null && entries.size() > 0;
    }

    /**
     * True if at least one header field is visible; false when there are no fields.
     */
    private boolean hasFieldValues() {
        OrderFieldsInterface fields = order.getHeader();
        boolean hasFields = false;
        for (int i = 0; i < fields.getFieldCount(); ++i) {
            hasFields |= fields.isFieldVisible(i);
        }
        return hasFields;
    }

    private GuiLabel createHeaderLabel(String text) {
        final GuiLabel header = new GuiLabel(text);
        header.addThemeStyles(ThemeKey.orderSummarySectionHeadingLabel);
        if (AppContext.getInstance().isCompact()) {
            header.addThemeStyles(ThemeKey.mobile);
        }
        else {
            header.removeThemeStyles(ThemeKey.mobile);
        }
        ThemeManager.getCurrentTheme().applyTheme(header);
        return header;
    }

    private void buildSummaryPanel() {
        summaryPanel = new GuiPanel();
        summaryPanel.setLayout(new LayoutBorder());
        summaryPanel.setBackgroundColor(DesignColor.transparent);
        createCartPanel();
        summaryPanel.addCenter(cartPanel);
        buildButtonsPanel();
        summaryPanel.addSouth(buttonPanel);
    }

    /**
     * Adds the stored action buttons with the constraints set in addActionItems, inside a padding
     * of three grid units on every side.
     */
    private void buildButtonsPanel() {
        buttonPanel = new GuiPanel(new LayoutGridBag());
        int tripleGridUnit = AppContext.getInstance().getTripleGridUnit();
        buttonPanel.setPaddingSides(tripleGridUnit, tripleGridUnit, tripleGridUnit, tripleGridUnit);
        for (ActionButton actionButton : actionItems) {
            buttonPanel.addChild(actionButton);
        }
        ThemeManager.getCurrentTheme().applyTheme(buttonPanel);
    }

    /**
     * The first pass keeps the notes of the buyer address, or of the last one if there are
     * several. The second pass skips non-primary delivery addresses and bill addresses not flagged
     * as billing. Any remaining delivery or bill address whose notes equal the buyer's is shown as
     * one translated reference line instead of its own lines. With no buyer address, the
     * comparison is against an empty list.
     */
    private List<TextBlockHelper> buildAddressItems() {
        List<TextBlockHelper> entries = new ArrayList<>();
        OrderAddressesInterface addresses = getEntries();
        List<String> buyerNotes = new ArrayList<>();
        for (int i = 0; i < addresses.size(); ++i) {
            final OrderAddress orderAddress = addresses.getAddress(i);
            if (orderAddress.getAddressType() == AddressType.BUYER) {
                buyerNotes = orderAddress.getNotes();
            }
        }

        for (int i = 0; i < addresses.size(); ++i) {
            final OrderAddress orderAddress = addresses.getAddress(i);
            AddressType addressType = orderAddress.getAddressType();
            if ((addressType == AddressType.DELIVER && !addresses.getAddress(i).isPrimary()) ||
                    (addressType == AddressType.BILL && !addresses.getAddress(i).isBilling())) {
                //skip secondary delivery/billing addresses
                continue;
            }
            final String addressTypeText = orderAddress.getCountry();
            final List<String> lines = orderAddress.getLines();
            // Liefer- oder Rechnungsadresse, die der Bestelleradresse entspricht, nur als Verweis anzeigen
            if ((addressType == AddressType.DELIVER || addressType == AddressType.BILL) && buyerNotes.equals(orderAddress.getNotes()) && (addressType != AddressType.BUYER)) {
                String standardAnswer = translator.translate("!!Wie") + " " + translator.translate(orderAddress.getPhone());
                lines.clear();
                lines.add(standardAnswer);
            }
            // The last argument alternates 1, 2, 1, ... by address index, and skipped addresses
            // count too.
            TextBlockHelper blockHelper = new TextBlockHelper(translator, addressTypeText, lines, i % 2 + 1);
            blockHelper.getPanel().setBackgroundColor(DesignColor.transparent);
            entries.add(blockHelper);
        }
        return entries;
    }

    private OrderAddressesInterface getEntries() {
        return PluginRegistry.applyOrderModel(order, order.getAddressesModel());
    }

    /**
     * One panel per header field, including invisible ones; each panel receives its field's
     * visibility flag.
     */
    private List<FieldValuePanel> buildFieldItems() {
        List<FieldValuePanel> entries = new ArrayList<>();
        OrderFieldsInterface fields = order.getHeader();
        for (int i = 0; i < fields.getFieldCount(); ++i) {
            FieldValuePanel fieldValuePanel = new FieldValuePanel(fields.isFieldVisible(i),
                    fields.getFieldText(i), fields.getDisplayText(i),
                    fields.getFieldCell(i), fields.getFieldColumn(i),
                    fields.getFieldType(i));
            fieldValuePanel.getPanel().setBackgroundColor(DesignColor.transparent);
            entries.add(fieldValuePanel);
        }

        return entries;
    }

    /**
     * Reports true whatever enable is.
     */
    @Override
    public boolean updateEnabled(boolean enable) {
        return true;
    }

    /**
     * Called from the constructor before any layout; because it is protected, a subclass can
     * override it to supply a different root.
     */
    protected void initRootPanel(Translator translator) {
        this.rootPanel = new ContentPanel(translator);
        rootPanel.setDesignResolution(96);
    }

    /**
     * Its border layout supports the addCenter and addEast calls made by the layout methods.
     */
    private class ContentPanel extends GuiPanel {
        private ContentPanel(Translator translator) {
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            this.setLayout(new LayoutBorder());
        }
    }
}
