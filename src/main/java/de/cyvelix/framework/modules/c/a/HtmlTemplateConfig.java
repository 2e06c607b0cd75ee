/*
 * Holds the settings of one HTML template (an active flag, a path, multi-language custom keys and
 * custom image entries) and moves them between a ConfigBase and memory. read loads everything
 * below basePath plus "/htmlTemplate" and replaces both maps with new TreeMaps. write stores the
 * same values back under the same subpaths, after clearing the two map subtrees. assignTo copies
 * all four values into another instance of this class.
 */
package de.cyvelix.framework.modules.c.a;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Konfig-Container für jedes HTML Template
 */
public class HtmlTemplateConfig extends ConfigItem {

    /**
     * Each subpath is appended to basePath, and the others follow this one. For example, basePath
     * "/tpl/a" gives "/tpl/a/htmlTemplate/active".
     */
    public static final String XML_SUBPATH_HTML_TEMPLATE = "/htmlTemplate";
    public static final String XML_SUBPATH_ACTIVE = "/active";
    public static final String XML_SUBPATH_PATH = "/path";
    public static final String XML_SUBPATH_CUSTOM_KEYS = "/customKeys";
    public static final String XML_SUBPATH_CUSTOM_IMAGES = "/customImages";

    private boolean active;
    private String path;
    /**
     * TreeMap keeps the keys sorted, so write emits custom keys in key order.
     */
    private TreeMap<String, EtkMultiSprache> customKeys = new TreeMap<String, EtkMultiSprache>();
    private Map<String, String> customImages = new TreeMap<String, String>();

    /**
     * Liest ein XML-Dokument mit den Daten des {@link HtmlTemplateConfig}s ein
     *
     * @param config   Konfiguration, aus der gelesen wird
     * @param basePath Basispfad des Konfig-Eintrags
     */
    @Override
    public void read(ConfigBase config, String basePath) {
        String htmlTemplatePath = basePath + XML_SUBPATH_HTML_TEMPLATE;
        // Missing entries fall back to inactive and an empty path.
        active = config.getBoolean(htmlTemplatePath + XML_SUBPATH_ACTIVE, false);
        path = config.getString(htmlTemplatePath + XML_SUBPATH_PATH, "");
        // A new map is built on every read, so keys from an earlier read or from setCustomKeys do
        // not survive.
        customKeys = new TreeMap<String, EtkMultiSprache>();
        for (String key : config.getChildKeys(htmlTemplatePath + XML_SUBPATH_CUSTOM_KEYS)) {
            // Each child name becomes the map key; child "footer" is read from
            // ".../customKeys/footer".
            EtkMultiSprache multiSprache = config.getMultiLanguage(htmlTemplatePath + XML_SUBPATH_CUSTOM_KEYS + "/" + key);
            customKeys.put(key, multiSprache);
        }
        customImages = new TreeMap<String, String>();
        for (String key : config.getChildKeys(htmlTemplatePath + XML_SUBPATH_CUSTOM_IMAGES)) {
            String value = config.getString(htmlTemplatePath + XML_SUBPATH_CUSTOM_IMAGES + "/" + key, "");
            // Image values that StringUtil.allEmpty rejects are dropped here, so a later write
            // does not store them again.
            if (StringUtil.allEmpty(value)) {
                continue;
            }
            customImages.put(key, value);
        }
    }

    /**
     * Schreibt ein XML-Dokument mit den Daten des {@link HtmlTemplateConfig}s
     *
     * @param config   Konfiguration, in die geschrieben wird
     * @param basePath Basispfad des Konfig-Eintrags
     */
    @Override
    public void write(ConfigBase config, String basePath) {
        String htmlTemplatePath = basePath + XML_SUBPATH_HTML_TEMPLATE;
        config.setBoolean(htmlTemplatePath + XML_SUBPATH_ACTIVE, active);
        config.setString(htmlTemplatePath + XML_SUBPATH_PATH, path);
        // The subtree is cleared before writing, so keys removed from the map in memory do not
        // linger in the config.
        config.deleteKey(htmlTemplatePath + XML_SUBPATH_CUSTOM_KEYS);
        for (String key : customKeys.keySet()) {
            config.setMultiLanguage(htmlTemplatePath + XML_SUBPATH_CUSTOM_KEYS + "/" + key, customKeys.get(key));
        }
        // Cleared for the same reason as customKeys above, before the current images are written.
        config.deleteKey(htmlTemplatePath + XML_SUBPATH_CUSTOM_IMAGES);
        for (String key : customImages.keySet()) {
            config.setString(htmlTemplatePath + XML_SUBPATH_CUSTOM_IMAGES + "/" + key, customImages.get(key));
        }
    }

    /**
     * Überträgt alle Daten der {@link HtmlTemplateConfig} in eine andere {@link HtmlTemplateConfig}
     *
     * @param target Ziel der Übertragung
     */
    @Override
    public void assignTo(ConfigElement target) {
        // The cast throws ClassCastException if target is any other ConfigElement type.
        HtmlTemplateConfig htmlTemplateConfig = (HtmlTemplateConfig)target;
        htmlTemplateConfig.active = active;
        htmlTemplateConfig.path = path;
        // The maps are copied, so the target and this object each keep their own customKeys and
        // customImages.
        htmlTemplateConfig.customKeys = new TreeMap<String, EtkMultiSprache>(customKeys);
        // Both copies are shallow: the EtkMultiSprache values are the same objects in both maps,
        // so editing one in place affects the other config too.
        htmlTemplateConfig.customImages = new TreeMap<String, String>(customImages);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the live map, so changes made by callers are what the next write stores.
     */
    public TreeMap<String, EtkMultiSprache> getCustomKeys() {
        return customKeys;
    }

    /**
     * Keeps the given map itself, not a copy, until the next read replaces it.
     */
    public void setCustomKeys(TreeMap<String, EtkMultiSprache> customKeys) {
        this.customKeys = customKeys;
    }

    public Map<String, String> getCustomImages() {
        return customImages;
    }

    public void setCustomImages(Map<String, String> customImages) {
        this.customImages = customImages;
    }

}
