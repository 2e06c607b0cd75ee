/*
 * Shows the basket's order positions above a block of totals. A wrapper object builds an inner
 * grid-bag panel: a scroll pane holding the article rows sits in row 0, and an aggregates panel
 * sits in row 1. Callers embed it through getPanel. Each showOrder call clears both areas and
 * rebuilds them from the basket model: one EntryRowPanel per order entry, then either the summary
 * options or only the article count, depending on whether the basket is enabled. Without
 * scrolling, the article rows sit directly in the inner panel at the scroll pane's place.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.app.layout.LayoutSettings;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel welches die Basketpositionen im Überblick anzeigt.
 */
public class OrderOverviewPanel {


    /**
     * initLayout reads this flag, so the constructor must assign it after createPanel and before
     * initLayout.
     */
    private boolean scrollable;
    /**
     * Created by createPanel, and every other method reaches the three sub-panels through it, so
     * it must be non-null before initLayout runs.
     */
    protected OverviewContent overviewPanel;

    public OrderOverviewPanel(Translator translator, boolean scrollable) {
        createPanel(translator);
        this.scrollable = scrollable;
        initLayout();
    }

    private void initLayout() {
        overviewPanel.addThemeKeys(ThemeKey.orderBasketOverviewMain);
        overviewPanel.setName("warenkorbUebersicht");
        overviewPanel.scrollPane.setHorizontalScrollEnabled(false);
        if (!scrollable) { // Panels in Maske eingebunden, also nicht scrollbar
            // Moves the article panel out of the scroll pane into the main panel and gives it the
            // scroll pane's constraints: row 0 with full weight. The rows then grow the enclosing
            // mask instead of scrolling.
            overviewPanel.articlesPanel.removeFromParent();
            overviewPanel.scrollPane.removeFromParent();
            overviewPanel.articlesPanel.setConstraints(overviewPanel.scrollPane.getConstraints());
            overviewPanel.addChild(overviewPanel.articlesPanel);
        }

        // Row spacing is set after the optional move, so it applies in both the scrolling and the
        // embedded layout.
        overviewPanel.articlesPanel.setRowSpacing(AppContext.getInstance().getDoubleGridUnit());
        overviewPanel.aggregatesPanel.setThemeKey(ThemeKey.OrderOverviewTotalSumPanel);
        // On each resize the article panel's maximum width is set to the new width. Its rows can
        // then never get wider than the visible area.
        overviewPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int newWidth = event.getIntAttribute("newWidth");
                overviewPanel.articlesPanel.setMaximumWidth(newWidth);
            }
        });
    }

    public GuiPanel getPanel() {
        return overviewPanel;
    }

    public void showOrder(BasketModel orderData) {
        // A null model only logs an error, and the previously shown rows and totals stay in place.
        if (orderData == null) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Order data can not be null");
            return;
        }

        // Liste im Panel einmal neu aufbauen.
        final List<OrderEntryRow> orderEntryList = createOrderItems(orderData);
        // Clearing first means two calls with the same model still show each entry once. An empty
        // basket leaves the article area empty.
        overviewPanel.articlesPanel.removeAllChildren();
        if (orderEntryList.size() > 0) {
            for (int row = 0; row < orderEntryList.size(); row++) {
                OrderEntryRow currentEntry = orderEntryList.get(row);
                // Each row gets the basket's enabled state and the translator's language, and its
                // grid row equals its list index: the third entry goes to row 2.
                EntryRowPanel entryPanel = new EntryRowPanel(currentEntry, orderData.getOrderBasket().isEnabled(),
                                                             overviewPanel.getTranslator().getLanguage(), false);
                // One grid row per entry, in list order, spanning two columns with full horizontal
                // weight. The grid unit is passed as a spacing value.
                entryPanel.setConstraints(new GridBagConstraintsData(0, row, 2, 1, 1.0, 0.0,
                                                        "w", "h", 0, 0, AppContext.getInstance().getGridUnit(), 0));
                overviewPanel.articlesPanel.addChild(entryPanel);
            }
        }

        // Summen Panel
        String quantity = FrameworkUtils.formatNumberCompact(orderData.getOrderBasket().getTotalQuantity());
        // The totals area is rebuilt from scratch too, after the quantity string has been
        // formatted once for all of its labels.
        overviewPanel.aggregatesPanel.removeAllChildren();
        // An enabled basket shows one row per SUMMARY option, numbered from 0 in the order of the
        // options. Otherwise a single row shows only the article count.
        if (orderData.getOrderBasket().isEnabled()) {
            // Bestell gesamt Liste anzeigen
            int row = 0;
            List<OrderEntriesInterface.OrderEntryOption> orderSummaryOptions = orderData.getOrderBasket().getOrderEntries()
                    .getOptions(OrderEntriesInterface.Source.SUMMARY);
            for (OrderEntriesInterface.OrderEntryOption option : orderSummaryOptions) {
                // The formatted total quantity is passed as the %1 argument of each translated
                // option label.
                GuiLabel nameLabel = new GuiLabel(Translator.translate(option.getLabel(), quantity));
                GuiLabel valueLabel = new GuiLabel(option.getValue());
                // The option's editable flag goes in as mergeCells, and its min and max widths as
                // font size and cell width. Negative values fall back to the defaults in
                // addSummaryRow.
                addSummaryRow(row, nameLabel, valueLabel, option.isEditable(), option.getMinWidth(), option.getMaxWidth());
                row++;
            }
        } else {
            // Nur die Artikelanzahl anzeigen
            addSummaryRow(0, new GuiLabel(Translator.translate(Translator.translate("!!Anzahl der Artikel: %1", quantity))), new GuiLabel(""), false, -1, -1);
        }

        // Applies the theme once over the whole panel, so the newly created rows and labels pick
        // up their theme keys.
        ThemeManager.getCurrentTheme().applyTheme(overviewPanel);
    }

    /**
     * Adds one name/value pair to the totals grid at the given row. A negative fontSize becomes
     * 10, and a negative width becomes the theme's grid unit. With mergeCells, each label spans
     * two columns and labels with empty text are left out. Without it, both labels are always
     * added.
     */
    protected void addSummaryRow(int row, GuiLabel nameLabel, GuiLabel valueLabel, boolean mergeCells, int fontSize,
                                 int width) {
        LayoutSettings layoutSettings = ThemeManager.getCurrentTheme().getRenderer();
        nameLabel.addThemeKeys(ThemeKey.basketOverviewTotalLabels);
        valueLabel.addThemeKeys(ThemeKey.basketOverviewTotalLabels);
        // Names carry the row number: row 2 gives label_text_2 and label_value_2.
        nameLabel.setName("label_text_" + row);
        nameLabel.setWordWrap(true);
        valueLabel.setName("label_value_" + row);
        if (fontSize < 0) {
            fontSize = 10;
        }
        nameLabel.setFontSize(fontSize);
        valueLabel.setFontSize(fontSize);

        int cellWidth = width;
        // For example, width -1 becomes the renderer's grid unit, while 40 stays 40.
        if (width < 0) {
            cellWidth = layoutSettings.getGridUnit();
        }
        int colSpan = 1;
        if (mergeCells) {
            colSpan = 2;
        }
        // col advances only after the name label is placed. With mergeCells and an empty name, the
        // value label therefore takes column 0; in every other case it lands in column 1.
        int col = 0;
        // Bei zusammengefassten Zellen werden leere Labels weggelassen
        if (!mergeCells || !StrUtils.isEmpty(nameLabel.getText())) {
            // The name label has horizontal weight 1.0 and fills horizontally, so it takes the
            // spare width. The value label has no weight and is anchored east.
            overviewPanel.aggregatesPanel.addChildGridBag(nameLabel, col++, row, colSpan, 1, 1.0, 0.0,
                                            "w", "h", 0, 0, cellWidth, 0);
        }
        if (!mergeCells || !StrUtils.isEmpty(valueLabel.getText())) {
            overviewPanel.aggregatesPanel.addChildGridBag(valueLabel, col, row, colSpan, 1, 0.0, 0.0,
                                            "e", "n", 0, 0, cellWidth, 0);
        }
    }

    // Erzeuge für jede Bestellposition eine Zeile
    List<OrderEntryRow> createOrderItems(BasketModel orderData) {
        List<OrderEntryRow> entryRows;
        // The entry count is read once. Entries are fetched by index 0 to count-1, so the rows
        // keep the basket's order, and an empty basket yields an empty list.
        int orderEntryCount = orderData.getOrderBasket().getOrderEntries().size();
        entryRows = new ArrayList<>();

        for (int i = 0; i < orderEntryCount; i++) {
            OrderEntryRef currentOrderEntry = orderData.getOrderBasket().getOrderEntries().getEntry(i);
            OrderEntryRow entryRow = new OrderEntryRow(currentOrderEntry);
            entryRows.add(entryRow);
        }
        return entryRows;

    }

    protected void createPanel(Translator translator) {
        // This method is protected and called from the constructor as its first step. Any override
        // must leave overviewPanel non-null, because initLayout uses it right after.
        overviewPanel = new OverviewContent(translator);
        overviewPanel.setMinimumWidth(96);
    }

    /**
     * A grid bag with two rows. The scroll pane in row 0 takes all spare space both ways, and the
     * aggregates panel in row 1 has no weight and fills only horizontally.
     */
    private class OverviewContent extends GuiPanel {

        private final ScrollPane scrollPane;
        private final GuiPanel articlesPanel;
        private final GuiPanel aggregatesPanel;

        private OverviewContent(Translator translator) {
            setTranslator(translator);
            setResponsive(true);
            setBackgroundColor(new NamedColor("clDesignResponsiveControlBackground"));
            LayoutGridBag mainLayout = new LayoutGridBag();
            mainLayout.setCentered(false);
            setLayout(mainLayout);

            // In scrollPane wird das panelArticles abgebildet.
            scrollPane = new ScrollPane();
            // The scroll pane is created first and keeps row 0. Its constraints are copied to the
            // article panel when scrolling is off.
            scrollPane.setName("scrollpane");
            scrollPane.setMinimumWidth(96);
            scrollPane.setTranslator(translator);
            scrollPane.setResponsive(true);
            scrollPane.setPaddingBottom(10);
            scrollPane.setPaddingTop(10);
            scrollPane.setBackgroundColor(new NamedColor("clTransparent"));

            // Has its own grid bag, where showOrder puts one row per entry. As the scroll pane's
            // child it uses border constraints.
            articlesPanel = new GuiPanel();
            articlesPanel.setName("panelArticles");
            articlesPanel.setMinimumWidth(96);
            articlesPanel.setTranslator(translator);
            articlesPanel.setResponsive(true);
            articlesPanel.setPaddingBottom(10);
            articlesPanel.setPaddingTop(10);
            articlesPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag articlesLayout = new LayoutGridBag();
            articlesLayout.setCentered(false);
            articlesPanel.setLayout(articlesLayout);
            BorderConstraints bordercon3 = new BorderConstraints();
            articlesPanel.setConstraints(bordercon3);
            scrollPane.addChild(articlesPanel);
            // Weights of 100 in both directions with fill "b" let the scroll pane take all extra
            // height. The totals below stay at their natural height.
            GridBagConstraintsData mainLayoutCon1 = new GridBagConstraintsData(0, 0, 1, 1, 100.000000, 100.000000, "w",
                                                                               "b", 0, 0, 0, 0);
            scrollPane.setConstraints(mainLayoutCon1);
            addChild(scrollPane);
            aggregatesPanel = new GuiPanel();

            aggregatesPanel.setName("panelAggregates");
            aggregatesPanel.setMinimumWidth(96);
            aggregatesPanel.setTranslator(translator);
            aggregatesPanel.setResponsive(true);
            aggregatesPanel.setPaddingBottom(10);
            aggregatesPanel.setPaddingTop(10);
            aggregatesPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag grundpreisLayout1 = new LayoutGridBag();
            aggregatesPanel.setLayout(grundpreisLayout1);
            // Zero weight in row 1 keeps the totals at their natural height beneath the articles,
            // stretched only horizontally.
            GridBagConstraintsData mainLayoutCon2 = new GridBagConstraintsData(0, 1, 1, 1, 0.000000, 0.000000, "c",
                                                                               "h", 0, 0, 0, 0);
            aggregatesPanel.setConstraints(mainLayoutCon2);
            addChild(aggregatesPanel);
        }

    }
}
