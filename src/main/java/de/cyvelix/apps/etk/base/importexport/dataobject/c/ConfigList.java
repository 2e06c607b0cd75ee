/*
 * Holds the export configurations loaded from the fixed section "REDSYS/Export/ShopBasketSimple".
 * loadConfigs clears the list and then adds two entries, CSV first and XML second. Each entry is
 * loaded from the named configuration when that name and its FileType match; otherwise a default
 * with translated display names is built. Every insertion renames the entry "Config<n>" by
 * position, which is why the standard names are reset from the last added entry and looked up by
 * that name.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.c;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.ArrayList;
import java.util.List;

public class ConfigList extends ArrayList<ExportConfig> {

    private String standardCsvConfigName, standardXmlConfigName;

    public void loadConfigs(EtkAppConfig iniFile) {
        clear();
        String configSection = "REDSYS/Export/ShopBasketSimple";
        String configurationsSection = configSection + "/Configurations";
        List<String> configNames = iniFile.getChildKeys(configurationsSection);
        standardCsvConfigName = iniFile.getString(configSection + "/StandardConfig", "");
        // The configured name must match a child key of Configurations exactly; an absent or
        // unmatched name gives -1 and leads to the default config.
        int index = configNames.indexOf(standardCsvConfigName);
        if (index < 0) {
            addDefaultConfig(iniFile, "CSV");
        } else {
            String fullConfigSection = configurationsSection + "/" + configNames.get(index);
            addConfiguredOrDefault(iniFile, "CSV", fullConfigSection);
        }
        // The name read from the config is dropped in favour of the name addConfig assigned, which
        // is "Config1" here because the list was cleared first.
        standardCsvConfigName = get(size() - 1).getName();
        standardXmlConfigName = iniFile.getString(configSection + "/StandardConfigXML", "");
        index = configNames.indexOf(standardXmlConfigName);
        if (index < 0) {
            addDefaultConfig(iniFile, "XML");
        } else {
            String fullConfigSection = configurationsSection + "/" + configNames.get(index);
            addConfiguredOrDefault(iniFile, "XML", fullConfigSection);
        }
        // The XML entry is always second, so this becomes "Config2".
        standardXmlConfigName = get(size() - 1).getName();
    }

    /**
     * Only add(E) is overridden, so adding through it also applies the positional naming of
     * addConfig.
     */
    @Override
    public boolean add(ExportConfig item) {
        return addConfig(item);
    }

    /**
     * The name is set after insertion so that size already counts the new entry, e.g. the first
     * entry becomes "Config1". Any earlier name on the object is overwritten, and the method
     * always returns true.
     */
    public boolean addConfig(ExportConfig config) {
        super.add(config);
        config.setName("Config" + Integer.valueOf(size()).toString());
        return true;
    }

    /**
     * Linear search that returns the first entry with the matching name. It returns null when
     * there is none, for example before loadConfigs, when the stored name is still null.
     */
    public ExportConfig getStandardXmlConfig() {
        for (ExportConfig config : this) {
            if (config.getName().equals(standardXmlConfigName)) {
                return config;
            }
        }
        return null;
    }

    public ExportConfig getStandardCsvConfig() {
        for (ExportConfig config : this) {
            if (config.getName().equals(standardCsvConfigName)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Only "CSV" and "XML" produce a config; any other text yields null, and both callers pass one
     * of these two.
     */
    private ExportConfig createConfig(String typeXmlCsv) {
        if (typeXmlCsv.equals("XML")) {
            return new XmlExportConfig();
        } else if (typeXmlCsv.equals("CSV")) {
            return new CsvExportConfig();
        }
        return null;
    }

    /**
     * For each viewer language, the display name is the prefix translated into that language plus
     * the suffix; for example "!!Standard" with " CSV" gives the translated text followed by "
     * CSV". The returned config keeps the settings its constructor created and reads nothing from
     * the configuration file.
     */
    private ExportConfig buildConfig(String prefix, String suffix, EtkAppConfig iniFile, String typeXmlCsv) {
        ExportConfig config = createConfig(typeXmlCsv);
        List<String> languages = iniFile.getViewerLanguages();
        EtkMultiSprache displayNames = new EtkMultiSprache();
        for (String lang : languages) {
            displayNames.setText(lang, Translator.translateForLanguage(prefix, lang) + suffix);
        }
        config.setDisplayNames(displayNames);
        return config;
    }

    private void addDefaultConfig(EtkAppConfig iniFile, String typeXmlCsv) {
        addConfig(buildConfig("!!Standard", " " + typeXmlCsv, iniFile, typeXmlCsv));
    }

    private void addConfiguredOrDefault(EtkAppConfig iniFile, String typeXmlCsv, String fullConfigSection) {
        // The FileType attribute on the FileSyntax node defaults to "CSV". An XML configuration
        // without that attribute therefore fails the check, and a default XML config is added
        // instead.
        if (typeXmlCsv.equals(iniFile.getAttribute(fullConfigSection + "/FileSyntax", "FileType", "CSV"))) {
            ExportConfig config = createConfig(typeXmlCsv);
            config.loadConfig(iniFile, fullConfigSection);
            addConfig(config);
        } else {
            // Definition mit Default überschreiben
            addDefaultConfig(iniFile, typeXmlCsv);
        }

    }

}
