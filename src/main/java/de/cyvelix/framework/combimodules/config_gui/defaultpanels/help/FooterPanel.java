/*
 * Shows the configured footer elements in one row. Each element is a link button, or a plain text
 * label for INFO items, using the current language's values with fallback. The buttons are built
 * from the design's footer config when the panel is created and again on every translation change.
 * addFooterTo replaces an owner panel's content with such a footer and applies the configured
 * alignment and background.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterItemConfig;
import de.cyvelix.framework.modules.config.utils.LinkUtils;
import de.cyvelix.framework.modules.config.utils.LinkUtils.LINK_TYPE;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

/**
 * Ein Panel, das den Footer enthält, wie er über die Konfiguration gesetzt wurde.
 */
public class FooterPanel extends GuiPanel {

    /**
     * Read once, when the panel is created, from the current design; later design changes are not
     * picked up.
     */
    FooterConfig footerConfig = Design.getCurrent().getBorderConfig();

    public FooterPanel() {
        super();
        setName("footerPanel");
        setLayout(new LayoutFlow(16, 4));
        setBackgroundDesignColor(DesignColor.transparent);
        rebuildButtons();
        // Captions and values depend on the current language, so the whole row is rebuilt when the
        // translation changes.
        addEventListener(new BaseEventListener("translationChangedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                rebuildButtons();
            }
        });
    }

    /**
     * Nothing happens when the footer is unconfigured. Otherwise every child is removed first, so
     * repeated rebuilds don't duplicate elements.
     */
    private void rebuildButtons() {
        if (isConfigured()) {
            boolean bold = footerConfig.isBold();
            removeAllChildren();
            // für jedes Footer-Element wird ein Button oder (bei Typ INFO) ein Label erzeugt
            for (ConfigItem hi : footerConfig.getFooterMultiConfigSettings().getSettingsList()) {

                FooterItemConfig item = (FooterItemConfig)hi;
                String caption = item.getCaptionForCurrentLanguageWithFallback();
                LINK_TYPE type = item.getTypeForCurrentLanguageWithFallback();

                if (!type.equals(LINK_TYPE.INFO)) {
                    GuiButton button = new GuiButton(caption, true);
                    // An empty color string leaves the buttons' default text color; labels never
                    // get the color.
                    if (!footerConfig.getTextColorString().isEmpty()) {
                        button.setForegroundColor(DesignConfig.colorFromString(footerConfig.getTextColorString()));
                    }
                    // The click action is built from the item's type, value and target as resolved
                    // for the current language at build time; a later language switch only takes
                    // effect through the rebuild.
                    button.addEventListener(LinkUtils.createActionEvent(caption, item.getTypeForCurrentLanguageWithFallback(),
                                                                        item.getValueForCurrentLanguageWithFallback(),
                                                                        item.getTargetForCurrentLanguageWithFallback(), button.getHtmlWriter(),
                                                                        footerConfig.isCloseButtonInDialogs()));
                    if (bold) {
                        button.setFontStyle(DWFontStyle.BOLD);
                    }
                    addFillComponent(button);
                } else {
                    // INFO items aren't clickable; their value is shown as text.
                    GuiLabel label = new GuiLabel(item.getValueForCurrentLanguageWithFallback().getValue());
                    if (bold) {
                        label.setFontStyle(DWFontStyle.BOLD);
                    }
                    addFillComponent(label);
                }

            }
        }

    }


    /**
     * Prüft ob der Footer schon konfiguriert ist.
     */
    public boolean isConfigured() {
        // Configured means a footer config exists and its alias is not empty.
        boolean result = false;
        if (footerConfig != null) {
            if (!footerConfig.getAlias().isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Fügt einem Panel einen ebenfalls konfigurierten Footer hinzu.
     *
     * @param ownerPanel beliebiges GuiPanel an das der Footer angeheftet werden soll
     */
    public static void addFooterTo(GuiPanel ownerPanel) {
        // The footer is only attached when a footer config exists; otherwise the owner keeps its
        // children. isConfigured isn't checked, so a config with an empty alias still replaces the
        // owner's content with an empty footer.
        FooterPanel footerPanel = new FooterPanel();
        FooterConfig fc = footerPanel.footerConfig;
        if (fc != null) {
            footerPanel.applyTranslator(ownerPanel.getTranslator());
            footerPanel.setVisible(true);
            ownerPanel.setVisible(true);
            ownerPanel.removeAllChildren();
            if (footerPanel.footerConfig.isCentered()) {
                ownerPanel.addCenter(footerPanel);
            } else {
                ownerPanel.addWest(footerPanel);
            }

            // The owner keeps its own background unless a color is configured.
            if (!fc.getBackgroundColorString().isEmpty()) {
                ownerPanel.setBackgroundColor(DesignConfig.colorFromString(fc.getBackgroundColorString()));
            }
        }
    }

}
