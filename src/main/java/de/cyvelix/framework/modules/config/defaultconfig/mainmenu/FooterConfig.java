/*
 * Holds the settings of one footer: an ordered list of footer items plus text color, background
 * color and the centered, bold and close-button flags. read builds a new FooterElementsConfig from
 * the child nodes below path + "/footerElements", letting each FooterItemConfig read its own
 * subtree, then reads the style values. write stores the items under config0, config1 and so on,
 * then the style values, all inside one transaction. assignTo copies every field into another
 * FooterConfig and gives it its own FooterElementsConfig, so the two don't share the list object.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Config für einen einzelnen Footer
 */
public class FooterConfig extends ConfigItem {

    /**
     * Ordered footer items; read replaces this with a new instance on each call, and write skips
     * the items when it is null.
     */
    private FooterElementsConfig footerMultiConfigSettings;
    // zum Einstellen von Text- und Hintergrundfarben
    private String textColorString;
    private String backgroundColorString;
    private boolean centered;
    private boolean bold;
    private boolean closeButtonInDialogs;

    public static final String XML_CONFIG_SUBPATH_TEXTCOLOR = "/textcolor";
    public static final String XML_CONFIG_SUBPATH_BACKGROUNDCOLOR = "/backgroundcolor";
    public static final String XML_CONFIG_SUBPATH_CENTERED = "/centered";
    public static final String XML_CONFIG_SUBPATH_BOLD = "/bold";
    public static final String XML_CONFIG_SUBPATH_CLOSE_BUTTON_IN_DIALOGS = "/closeButtonInDialogs";

    public FooterConfig() {
        super();
    }

    public void setFooterMultiConfigSettings(FooterElementsConfig footerMultiConfigSettings) {
        this.footerMultiConfigSettings = footerMultiConfigSettings;
    }

    public FooterElementsConfig getFooterMultiConfigSettings() {
        return footerMultiConfigSettings;
    }

    public String getTextColorString() {
        return textColorString;
    }

    public void setTextColorString(String textColorString) {
        this.textColorString = textColorString;
    }

    public String getBackgroundColorString() {
        return backgroundColorString;
    }

    public void setBackgroundColorString(String backgroundColorString) {
        this.backgroundColorString = backgroundColorString;
    }

    public boolean isCentered() {
        return centered;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isCloseButtonInDialogs() {
        return closeButtonInDialogs;
    }

    public void setCloseButtonInDialogs(boolean closeButtonInDialogs) {
        this.closeButtonInDialogs = closeButtonInDialogs;
    }


    @Override
    public void read(ConfigBase cfg, String path) {
        footerMultiConfigSettings = new FooterElementsConfig();
        String newPath = path + FooterElementsConfig.XML_CONFIG_PATH_BASE;

        // The LinkedHashSet drops repeated child names but keeps the order getChildNames returned,
        // so items are added in that order.
        Set<String> configGroups = new LinkedHashSet<>(cfg.getChildNames(newPath));
        for (String group : configGroups) {
            // Only child nodes whose names begin with config are treated as footer items.
            if (!StringUtil.startsWith("/" + group, "/config", false)) {
                return;
            } else {
                //Config lesen und hinzufügen
                FooterItemConfig config = new FooterItemConfig();
                // The alias sits beside the item's own nodes at <group>/alias, where write puts
                // it, and is set before the item reads the rest of its subtree.
                config.setAlias(cfg.getString(newPath + "/" + group + "/alias", ""));
                config.read(cfg, newPath + "/" + group);
                footerMultiConfigSettings.add(config);
            }
        }

        textColorString = cfg.getString(path + XML_CONFIG_SUBPATH_TEXTCOLOR, "");
        backgroundColorString = cfg.getString(path + XML_CONFIG_SUBPATH_BACKGROUNDCOLOR, "");
        // When keys are missing, centered and bold default to true, closeButtonInDialogs to false
        // and both colors to the empty string.
        centered = cfg.getBoolean(path + XML_CONFIG_SUBPATH_CENTERED, true);
        bold = cfg.getBoolean(path + XML_CONFIG_SUBPATH_BOLD, true);
        closeButtonInDialogs = cfg.getBoolean(path + XML_CONFIG_SUBPATH_CLOSE_BUTTON_IN_DIALOGS, false);
    }

    @Override
    public void write(ConfigBase cfg, String path) {
        // Every write happens inside one transaction that is committed at the end or rolled back
        // on any Throwable before that throwable is rethrown.
        cfg.startTransaction();
        try {
            if (footerMultiConfigSettings != null) {
                List<FooterItemConfig> settingsList = footerMultiConfigSettings.getSettingsList();
                for (int i = 0; i < settingsList.size(); i++) {
                    FooterItemConfig config = settingsList.get(i);
                    // Items are written by list index, e.g. the third item goes to path +
                    // "/footerElements/config2", a name read accepts because it begins with
                    // config.
                    String newPath = path + FooterElementsConfig.XML_CONFIG_PATH_BASE + "/" + "config" + i;
                    cfg.setString(newPath + "/alias", config.getAlias());
                    config.write(cfg, newPath);
                }
            }

            cfg.setString(path + XML_CONFIG_SUBPATH_TEXTCOLOR, textColorString);
            cfg.setString(path + XML_CONFIG_SUBPATH_BACKGROUNDCOLOR, backgroundColorString);
            cfg.setBoolean(path + XML_CONFIG_SUBPATH_CENTERED, centered);
            cfg.setBoolean(path + XML_CONFIG_SUBPATH_BOLD, bold);
            // The footer's own alias is stored directly under path, beside its style keys.
            cfg.setString(path + "/alias", alias);
            cfg.setBoolean(path + XML_CONFIG_SUBPATH_CLOSE_BUTTON_IN_DIALOGS, closeButtonInDialogs);
            cfg.commitTransaction();
        } catch (Throwable e) {
            cfg.rollbackTransaction();
            // Rethrowing a caught Throwable compiles without a throws clause because the try block
            // throws no checked exceptions.
            throw e;
        }
    }

    @Override
    public void assignTo(ConfigElement assignee) {
        FooterConfig fc = ((FooterConfig)assignee);
        fc.alias = alias;
        // A new FooterElementsConfig is created for the target before copying, so it gets a
        // separate list; this footer's list must be set or read first, since it is dereferenced
        // here.
        fc.footerMultiConfigSettings = new FooterElementsConfig();
        footerMultiConfigSettings.assignTo(fc.footerMultiConfigSettings);
        fc.textColorString = textColorString;
        fc.backgroundColorString = backgroundColorString;
        fc.centered = centered;
        fc.bold = bold;
        fc.closeButtonInDialogs = closeButtonInDialogs;
    }
}
