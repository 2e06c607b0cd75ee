/*
 * Describes one link on a terms-of-use page. The link either points by alias to a footer item of
 * the current design or carries its own link type and value. The two modes exclude each other:
 * isFooter decides whether the stored type string is read as a footer alias or as a LINK_TYPE
 * name, and the two setters switch between the modes. getButtonForLink turns the entry into a
 * button with a link action. getValuesForHashString feeds ToSLinks and through it the terms-of-use
 * hash that ToSSettings writes.
 */
package de.cyvelix.framework.modules.config.defaultconfig.tos;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterItemConfig;
import de.cyvelix.framework.modules.config.utils.LinkInformation;
import de.cyvelix.framework.modules.config.utils.LinkUtils;
import de.cyvelix.framework.modules.config.utils.LinkUtils.LINK_TYPE;
import de.cyvelix.framework.modules.config.utils.LinkValue;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

/**
 * Konfigurationsklasse eines Links für die Nutzungsbedingungen.
 */
public class TosLinkConfig extends ConfigItem implements LinkButtonProvider {


    public static final String XML_CONFIG_SUBPATH_TOSLINK_CAPTION = "/caption";
    public static final String XML_CONFIG_SUBPATH_TOSLINK_ISFOOTER = "/isfooter";
    public static final String XML_CONFIG_SUBPATH_TOSLINK_TYPE = "/type";
    public static final String XML_CONFIG_SUBPATH_TOSLINK_VALUE = "/value";

    private String caption;
    private boolean isFooter = false;
    /**
     * Kept while in footer mode but used only when isFooter is false.
     */
    private LINK_TYPE linkType = LINK_TYPE.getDefault();
    /**
     * Relevant only in footer mode, where it names the footer item of the current design.
     */
    private String footerAlias = null;
    private String value;


    public TosLinkConfig() {
        this.caption = "";
    }

    //<editor-fold desc="Getters/Setters" defaultstate="collapsed">
    public String getCaption() {
        return caption;
    }


    public void setCaption(String caption) {
        this.caption = caption;
    }


    public boolean isFooter() {
        return isFooter;
    }


    public LINK_TYPE getLinkType() {
        return linkType;
    }


    public String getFooterAlias() {
        return footerAlias;
    }


    public void setLinkType(LINK_TYPE linkType) {
        // Null is rejected because footer mode is chosen through setFooterAlias; switching to a
        // link type clears the footer alias.
        if (linkType == null) {
            throw new IllegalArgumentException("Use \"setFooterAlias\" to configure this setting as using a preconfigured footer.");
        }
        this.isFooter = false;
        this.footerAlias = null;
        this.linkType = linkType;
    }


    public void setFooterAlias(String footerAlias) {
        if (footerAlias == null) {
            throw new IllegalArgumentException("Use \"setLinkType\" to configure this setting as using a link type.");
        }
        // Leaves linkType unchanged; it is ignored while isFooter is true.
        this.isFooter = true;
        this.footerAlias = footerAlias;
    }


    public String getValue() {
        return value;
    }


    public void setValue(String value) {
        this.value = value;
    }


    //</editor-fold>

    /**
     *
     * @param config        zu lesende Daten
     * @param elementsXPath in den Daten wird der relative Pfad zu den eigenen Daten übergeben
     */
    @Override
    public void read(ConfigBase config, String elementsXPath) {
        caption = config.getStringValue(elementsXPath + XML_CONFIG_SUBPATH_TOSLINK_CAPTION, "");
        isFooter = config.getBooleanValue(elementsXPath + XML_CONFIG_SUBPATH_TOSLINK_ISFOOTER, false);
        // The same /type node holds either the footer alias or the LINK_TYPE name, depending on
        // /isfooter.
        String linkTypeOrFooter = config.getStringValue(elementsXPath + XML_CONFIG_SUBPATH_TOSLINK_TYPE,
                "");
        if (isFooter) {
            this.footerAlias = linkTypeOrFooter;
        } else {
            // valueOf needs an exact constant name. A missing type reads as empty and makes
            // valueOf throw IllegalArgumentException, so a link outside footer mode needs a valid
            // type.
            linkType = LINK_TYPE.valueOf(linkTypeOrFooter);
        }
        value = config.getStringValue(elementsXPath + XML_CONFIG_SUBPATH_TOSLINK_VALUE, "");
    }


    /**
     * Schreibt die übergebenen Daten in die übergebene Config (wird dann gespeichert)
     *
     * @param config        zu schreibende Daten
     * @param elementsXPath in den Daten wird der relative Pfad zu den eigenen Daten übergeben
     */
    @Override
    public void write(ConfigBase config, String elementsXPath) {
        config.beginBatch();
        try {
            config.setStringValue(elementsXPath + XML_CONFIG_SUBPATH_TOSLINK_CAPTION, getCaption());
            config.setBooleanValue(elementsXPath + XML_CONFIG_SUBPATH_TOSLINK_ISFOOTER, isFooter);
            // Writes /type in the form read expects: the footer alias in footer mode, otherwise
            // the enum name.
            String linkTypeOrFooter = isFooter ? footerAlias : linkType.name();
            config.setStringValue(elementsXPath + XML_CONFIG_SUBPATH_TOSLINK_TYPE, linkTypeOrFooter);
            config.setStringValue(elementsXPath + XML_CONFIG_SUBPATH_TOSLINK_VALUE, value);
            config.endBatch();
        } catch (Throwable t) {
            // Flushes the batch, then lets the original error propagate unchanged.
            config.flushBatch();
            throw t;
        }
    }


    /**
     * Copies the fields directly rather than through the setters, which would throw on null and
     * switch modes, so the target ends up in exactly the same mode.
     */
    @Override
    public void assignTo(ConfigElement anotherElement) {
        ((TosLinkConfig)anotherElement).setCaption(caption);
        ((TosLinkConfig)anotherElement).isFooter = isFooter;
        ((TosLinkConfig)anotherElement).footerAlias = footerAlias;
        ((TosLinkConfig)anotherElement).linkType = linkType;
        ((TosLinkConfig)anotherElement).setValue(value);
    }


    /**
     * Liefert einen {@link GuiButton}, mit welchem der Link gekapselt wird.
     */
    @Override
    public GuiButton getButtonForLink() {
        GuiButton button = new GuiButton(getCaption(), true);
        // Footer mode resolves only when the current design has a border config; without one, a
        // footer link takes the branch below and uses this entry's own caption, type and value.
        if (isFooter() && (Design.getCurrent().getBorderConfig() != null)) {
            FooterConfig borderConfig = Design.getCurrent().getBorderConfig();
            FooterItemConfig footerConfig = borderConfig.getFooterMultiConfigSettings().getSetting(getFooterAlias());
            // An unknown alias is logged, and the button is returned without an action.
            if (footerConfig == null) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Configured footer item with alias \"" + getFooterAlias() + "\" not found in current design");
            } else {
                // Caption, type, value and target come from the footer item for the current
                // language, with fallback, and the border config decides whether dialogs get a
                // close button.
                button.addEventListener(LinkUtils.createActionEvent(footerConfig.getCaptionForCurrentLanguageWithFallback(),
                        footerConfig.getTypeForCurrentLanguageWithFallback(),
                        footerConfig.getValueForCurrentLanguageWithFallback(),
                        footerConfig.getTargetForCurrentLanguageWithFallback(),
                        button.getHtmlWriter(),
                        borderConfig.isCloseButtonInDialogs()));
            }
        } else {
            // Links of their own use the default target and no close button.
            LinkInformation.TARGET target = LinkInformation.TARGET.getDefault();
            button.addEventListener(LinkUtils.createActionEvent(getCaption(),
                    getLinkType(),
                    new LinkValue(getValue()),
                    target,
                    button.getHtmlWriter(),
                    false));
        }
        return button;
    }


    /**
     * Liefert alle relevanten Daten für eine HashString-Generierung zurück.
     *
     * Das Zurückgegebene Datenpaket ist in einem bestimmten Format.
     * Aufbau: caption|isFooter|footerAlias oder linkType Name|URL
     * caption (String), isFooter (Boolean), footerAlias oder linkType Name (String), URL (String)
     *
     * @return HashString mit allen relevanten enthaltenen Daten
     */
    public String getValuesForHashString() {
        // Example: caption Terms in footer mode with alias imprint and an empty value gives
        // Terms|true|imprint|, and a null alias or value appears as null.
        String linkTypeOrFooter = isFooter ? footerAlias : linkType.name();
        return caption + "|" + String.valueOf(isFooter) + "|" + linkTypeOrFooter + "|" + value;
    }
}
