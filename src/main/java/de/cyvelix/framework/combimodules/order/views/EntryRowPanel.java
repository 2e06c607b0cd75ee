/*
 * Renders one order entry as a grid row: the quantity in column 0, one stacked control per display
 * value in column 1, and, when hasNote is set, a formatted price label in column 2 beside the
 * first value. The constructor builds the three parts in that order, and each part adds its text
 * supplier to textSuppliers, so getTextSupplier joins them as quantity, values, note. A resize
 * listener caps the width of each value control so it fits beside the quantity and note labels.
 * attachTo can add one extra panel below the value rows, spanning every column.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.misc.DisplayValue;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class EntryRowPanel extends GuiPanel {

    private String language;
    boolean indented;
    boolean hasNote;
    private List<Icons> textSuppliers = new ArrayList<>();
    /**
     * Holds the value controls in row order; updateWidths relies on index 0 being the row that
     * shares its line with the note label.
     */
    private List<AbstractGuiControl> valueControls = new ArrayList<>();
    private GuiLabel quantityLabel;
    private GuiLabel noteLabel;

    EntryRowPanel(final OrderEntryRow item, final boolean hasNote, final String language, final boolean indented) {
        this.language = language;
        this.indented = indented;
        this.hasNote = hasNote;
        setLayout(new LayoutGridBag());

        addQuantityLabel(item);
        addValueControls(item);
        addNoteLabel(item);

        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                int width = event.getIntAttribute("newWidth");
                updateWidths(width);
            }
        });
        addThemeStyles(ThemeKey.orderBasketOverviewItemPanel);
    }

    /**
     * Example: width 400, quantity label 40, note label 80, not indented: row 0 gets 400-40-80 =
     * 280 and later rows get 360. Indenting subtracts one double grid unit more from every row.
     */
    private void updateWidths(final int width) {
        int quantityWidth = quantityLabel.getLayoutWidth();
        for (int i = 0; i < valueControls.size(); ++i) {
            int widthControl = width - quantityWidth;
            // Only row 0 shares its line with the note label; later rows span under it, so they
            // don't lose its width.
            if (i == 0 && hasNote) {
                widthControl -= noteLabel.getLayoutWidth();
            }
            if (indented) {
                widthControl -= AppContext.getInstance().getDoubleGridUnit();
            }
            valueControls.get(i).setMaximumWidth(widthControl);
        }
    }

    private void addQuantityLabel(final OrderEntryRow item) {
        // Column 0, row 0, anchored west with zero weights, so the label keeps its natural width.
        final GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0D, 0.0D, "w", "n", 0, 0, 0, 0);
        final String quantity = item.getQuantity();
        this.textSuppliers.add(()-> quantity);
        this.quantityLabel = new GuiLabel(quantity);
        this.quantityLabel.setConstraints(gridBagConstraintsData);
        this.quantityLabel.assignThemeStyles(ThemeKey.orderBasketOverviewItemQuantity);
        this.addChild(quantityLabel);
    }

    private void addNoteLabel(final OrderEntryRow item) {
        if (this.hasNote) {
            // Column 2, row 0: the note sits on the same line as the first value, anchored to the
            // top right.
            final GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(2, 0, 1, 1, 0.0D, 0.0D, "ne", "b", 0, 0, 0, 0);
            final String normalizedNote = item.getEntry().formatPrice(language);
            this.textSuppliers.add(()-> normalizedNote);
            this.noteLabel = new GuiLabel(normalizedNote);
            this.noteLabel.setPaddingRight(indented ? AppContext.getInstance().getGridUnit() : 0);
            this.noteLabel.setConstraints(gridBagConstraintsData);
            this.noteLabel.assignThemeStyles(ThemeKey.orderBasketOverviewItemPrice);
            this.addChild(noteLabel);
        }
    }

    private void addValueControls(final OrderEntryRow item) {
        List<DisplayValue> valueList = item.buildValueList(hasNote);
        for (int i = 0; i < valueList.size(); ++i) {
            final DisplayValue textItem = valueList.get(i);
            this.textSuppliers.add(textItem.getValueSupplier());
            AbstractGuiControl descriptionLabel = LinkText.createControl(textItem.getDisplayText());
            final GridBagConstraintsData gridBagConstraintsData;
            if (i == 0) {
                // A first value whose display text contains a right-aligned HTML paragraph is
                // rebuilt from its value supplier's text instead, so it stays anchored west in
                // column 1.
                if (StringUtil.contains(textItem.getDisplayText(), "<html><p align=\"right\"")) {
                    descriptionLabel = LinkText.createControl(textItem.getValueSupplier().getText());
                }
                descriptionLabel.assignThemeStyles(ThemeKey.orderBasketOverviewFirstItemDescription);
                gridBagConstraintsData = new GridBagConstraintsData(1, i, 1, 1, 1.0D, 0.0D, "w", "n", 0, 0, 0, 0);
            }
            else {
                // Later rows lie below the note, so when a note column exists they span columns 1
                // and 2 to use its space.
                final int width = this.hasNote ? 2 : 1;
                descriptionLabel.assignThemeStyles(ThemeKey.orderBasketOverviewItemDescription);
                gridBagConstraintsData = new GridBagConstraintsData(1, i, width, 1, 1.0D, 0.0D, "w", "n", 0, 0, 0, 0);
            }
            descriptionLabel.setConstraints(gridBagConstraintsData);
            if (descriptionLabel instanceof GuiLabel) {
                ((GuiLabel) descriptionLabel).setOverflowHidden(true);
            }
            if (textItem.getDisplayText().contains("<img")) {
                // bei Bildern Abstand oben und unten setzen
                descriptionLabel.setPaddingTop(AppContext.getInstance().getHalfGridUnit());
                descriptionLabel.setPaddingBottom(AppContext.getInstance().getHalfGridUnit());
            }
            this.addChild(descriptionLabel);
            valueControls.add(descriptionLabel);
        }
    }

    void attachTo(final GuiPanel panel) {
        final int width = hasNote ? 3 : 2;
        // Grid row 100 places the panel below the value rows, which use rows from 0, as long as
        // there are fewer than 100 of them; it spans all 3 or 2 columns.
        panel.setConstraints(new GridBagConstraintsData(0, 100, width, 1, 1.0D, 0.0D, "e", "n", 0, 0, 0, 0));
        panel.setPaddingBottom(0);
        this.addChild(panel);
    }

    /**
     * Combines the collected suppliers, in the order quantity, values, note, with Icons.join.
     */
    Icons getTextSupplier() {
        return Icons.join(textSuppliers);
    }
}
