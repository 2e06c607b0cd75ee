/*
 * Builds the placeholder view for an empty basket: a title, a hint line and a clickable square
 * tile that runs the caller's Runnable. The outer class owns one EmptyBasketContent, which lays
 * out the whole control tree in its constructor. The outer constructor then adds theme styles, a
 * shadow, a cursor, the icon and the click listener to that tree, and finally applies the theme.
 * Callers only get the finished tree back through getPanel.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

public class EmptyBasketPanel {

    /**
     * Set by createPanel during construction. The constructor reaches into its private children,
     * which Java allows because EmptyBasketContent is nested in this class.
     */
    protected EmptyBasketContent panel;

    /**
     * createPanel must run first, because every following line dereferences panel. An override of
     * createPanel must therefore leave panel non-null with its children built. The listener keeps
     * clickNewOrder and runs it on each click, so it must not be null.
     */
    public EmptyBasketPanel(Translator translator, Runnable clickNewOrder) {
        createPanel(translator);
        // Theme styles are only assigned here. ThemeManager.applyTheme at the end of the
        // constructor acts on them, so any new style has to be added before that call.
        panel.assignThemeStyles(ThemeKey.mainFormContainer);
        panel.emptyLabel.addThemeStyles(ThemeKey.dialogTitle);
        panel.newOrderPanel.setShadow(Styles.Shadow.MATERIAL_BUTTON);
        panel.newOrderPanel.setCursor2(DWCursor.Hand);
        // The icon is set here rather than in EmptyBasketContent, which gives the image only its
        // size and position.
        panel.newOrderImage.setImage(DefaultImages.RESPONSIVE_NEW_ORDER.resolveIcon());
        // The listener sits on the tile panel itself, not on its image or label.
        panel.newOrderPanel.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                clickNewOrder.run();
            }
        });
        // Called last, so it sees the finished tree with every style assigned above.
        ThemeManager.getInstance().applyTheme(panel);
    }

    /**
     * Returns the root of the tree, the EmptyBasketContent that wraps the scroll pane, typed as a
     * plain GuiPanel.
     */
    public GuiPanel getPanel() {
        return panel;
    }


    /**
     * It runs from the superclass constructor before a subclass's field initialisers, so an
     * override must not rely on subclass fields.
     */
    protected void createPanel(Translator translator) {
        panel = new EmptyBasketContent(translator);
        panel.setDesignResolution(96);
    }

    /**
     * The nested blocks in its constructor mirror the nesting of the controls. Each control is
     * built, configured and added to its parent before that parent is added to its own parent.
     */
    private class EmptyBasketContent extends GuiPanel {

        private ScrollPane scrollPane;
        private GuiPanel contentPanel;
        private GuiLabel emptyLabel;
        private GuiLabel textLabel;
        private GuiPanel newOrderPanel;
        private GuiImage newOrderImage;
        private GuiLabel newOrderLabel;

        /**
         * Every control gets this translator, design resolution 96 and the scaling flag, so the
         * sizes and the font size below are all stated for the same base.
         */
        private EmptyBasketContent(Translator translator2) {
            this.applyTranslator(translator2);
            setScaleForResolution(true);
            // The scroll pane is the only child added here, with default BorderConstraints.
            setLayout(new LayoutBorder());

            {
                scrollPane = new ScrollPane();
                scrollPane.setName("scrollpane");
                scrollPane.setDesignResolution(96);
                scrollPane.applyTranslator(translator2);
                scrollPane.setScaleForResolution(true);
                scrollPane.setMinimumWidth(10);
                scrollPane.setMinimumHeight(10);
                // Both background and border are transparent, so the border of width 1 is not
                // seen.
                scrollPane.setBackgroundColor(new NamedColor("clTransparent"));
                scrollPane.setBorderWidth(1);
                scrollPane.setBorderColor(new NamedColor("clTransparent"));
                {
                    contentPanel = new GuiPanel();
                    contentPanel.setName("contentPanel");
                    contentPanel.setDesignResolution(96);
                    contentPanel.applyTranslator(translator2);
                    contentPanel.setScaleForResolution(true);
                    contentPanel.setMinimumWidth(10);
                    contentPanel.setMinimumHeight(10);
                    contentPanel.setBackgroundColor(new NamedColor("clTransparent"));
                    contentPanel.setBorderColor(new NamedColor("clTransparent"));
                    {
                        // All three children sit in column 0. Their second constraint arguments
                        // are 0, 1 and 3, so nothing uses 2.
                        LayoutGridBag contentPanelLayout = new LayoutGridBag();
                        contentPanel.setLayout(contentPanelLayout);
                        {
                            emptyLabel = new GuiLabel();
                            emptyLabel.setName("labelBasketEmpty");
                            emptyLabel.setDesignResolution(96);
                            emptyLabel.applyTranslator(translator2);
                            emptyLabel.setScaleForResolution(true);
                            emptyLabel.setMinimumWidth(10);
                            emptyLabel.setMinimumHeight(10);
                            emptyLabel.setFontSize(18);
                            emptyLabel.setFontStyle(DWFontStyle.SEMI_BOLD);
                            emptyLabel.setText("!!Der Warenkorb ist leer.");
                            GridBagConstraintsData emptyLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
                            emptyLabel.setConstraints(emptyLabelConstraints);
                            contentPanel.addChild2(emptyLabel);
                        }
                        {
                            textLabel = new GuiLabel();
                            textLabel.setName("labelText1");
                            textLabel.setDesignResolution(96);
                            textLabel.applyTranslator(translator2);
                            textLabel.setScaleForResolution(true);
                            textLabel.setMinimumWidth(10);
                            textLabel.setMinimumHeight(10);
                            textLabel.setText("!!Legen Sie eine neue Bestellung an.");
                            // Same column as the title, one step below it. The 24 right after the
                            // anchor and fill arguments matches the one given to the tile.
                            GridBagConstraintsData textLabelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "n", 24, 0, 0, 0);
                            textLabel.setConstraints(textLabelConstraints);
                            contentPanel.addChild2(textLabel);
                        }
                        {
                            // The 150 by 150 minimum leaves room below the 100 by 100 image for
                            // the label.
                            newOrderPanel = new GuiPanel();
                            newOrderPanel.setName("clickPanelNewOrder");
                            newOrderPanel.setDesignResolution(96);
                            newOrderPanel.applyTranslator(translator2);
                            newOrderPanel.setScaleForResolution(true);
                            newOrderPanel.setMinimumWidth(150);
                            newOrderPanel.setMinimumHeight(150);
                            {
                                LayoutGridBag newOrderPanelLayout = new LayoutGridBag();
                                newOrderPanel.setLayout(newOrderPanelLayout);
                                {
                                    newOrderImage = new GuiImage();
                                    newOrderImage.setName("imageNewOrder");
                                    newOrderImage.setDesignResolution(96);
                                    newOrderImage.applyTranslator(translator2);
                                    newOrderImage.setScaleForResolution(true);
                                    newOrderImage.setMinimumWidth(100);
                                    newOrderImage.setMinimumHeight(100);
                                    GridBagConstraintsData newOrderImageConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
                                    newOrderImage.setConstraints(newOrderImageConstraints);
                                    newOrderPanel.addChild2(newOrderImage);
                                }
                                {
                                    newOrderLabel = new GuiLabel();
                                    newOrderLabel.setName("labelNewOrderText");
                                    newOrderLabel.setDesignResolution(96);
                                    newOrderLabel.applyTranslator(translator2);
                                    newOrderLabel.setScaleForResolution(true);
                                    newOrderLabel.setMinimumWidth(10);
                                    newOrderLabel.setMinimumHeight(10);
                                    newOrderLabel.setFontStyle(DWFontStyle.SEMI_BOLD);
                                    newOrderLabel.setText("!!Bestellung anlegen");
                                    // Unlike the other children, this one has a nonzero second
                                    // weight (100.0), anchor "s" and an 8 in the last-but-one
                                    // slot. Together these pull the label toward the lower edge of
                                    // the tile, under the image.
                                    GridBagConstraintsData newOrderLabelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 100.0, "s", "n", 0, 0, 8, 0);
                                    newOrderLabel.setConstraints(newOrderLabelConstraints);
                                    newOrderPanel.addChild2(newOrderLabel);
                                }
                            }
                            // Position 3 skips 2. The tile shares the centre anchor and the 24 of
                            // the hint text.
                            GridBagConstraintsData newOrderPanelConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "c", "n", 24, 0, 0, 0);
                            newOrderPanel.setConstraints(newOrderPanelConstraints);
                            contentPanel.addChild2(newOrderPanel);
                        }
                    }
                    BorderConstraints contentLayout = new BorderConstraints();
                    contentPanel.setConstraints(contentLayout);
                    scrollPane.addChild2(contentPanel);
                }
                BorderConstraints scrollPaneLayout = new BorderConstraints();
                scrollPane.setConstraints(scrollPaneLayout);
                this.addChild2(scrollPane);
            }
        }
    }
}
