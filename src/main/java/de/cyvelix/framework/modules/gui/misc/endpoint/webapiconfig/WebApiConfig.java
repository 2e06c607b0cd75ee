/*
 * Holds one configured web API entry and moves it between ConfigBase and the running API: a URL
 * path, a map from parameter keys to configured names, a success message, an alias and per-option
 * settings. read takes each value from a sub-key of the given key. It then searches
 * BaseWebApi.getInstances() for the API whose alias matches the stored one, pushes path, names and
 * success message onto it, and loads one OptionConfig per option. write stores the same values
 * back, and assignTo copies them into another entry.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapiconfig;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.BaseWebApi;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.ApiOption;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.OptionConfig;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * WebAPI mit alternativem Pfad
 */
public class WebApiConfig extends ConfigItem {

    // Konfigurationsunterpfade einer WebAPI-Einstellung
    public static final String XML_SUBPATH_ALIAS = "/alias";
    public static final String XML_SUBPATH_CONFIGURED_PATH = "/configuredPath";
    public static final String XML_SUBPATH_NAMES_LIST = "/namesList";
    public static final String XML_SUBPATH_CONFIGURABLE_WEBAPI_ALIAS = "/configurableWebApiAlias";
    public static final String XML_SUBPATH_SUCCESS_MESSAGE = "/successMessage";

    private String configuredPath = "";
    /**
     * Maps a parameter key of the API to the name configured for it; read and write keep each
     * entry as one 'key/value' string.
     */
    private Map<String, String> paramsToNamesMap = new HashMap<>();
    // konfiguriertes WebAPI
    private BaseWebApi configurableWebApi;
    private String successMessage = null;
    // zum Editieren mittels eines Panels wird ein extra Modell gehalten.
    private List<OptionConfig> optionConfigs = new LinkedList<>();

    /**
     * Liest die Einstellung und überträgt die Werte auf das WebAPI mit dem konfigurierten Alias.
     */
    @Override
    public void read(ConfigBase cfg, String configKey) {
        alias = cfg.getStringValue(configKey + XML_SUBPATH_ALIAS, "");
        configuredPath = cfg.getStringValue(configKey + XML_SUBPATH_CONFIGURED_PATH, "");
        successMessage = cfg.getStringValue(configKey + XML_SUBPATH_SUCCESS_MESSAGE, "");

        // Each entry is split at the last slash, so 'a/b/c' yields key 'a/b' and value 'c'.
        // Entries are added to the existing map, so a key read twice keeps its last value.
        for (String name : cfg.getValueNames(configKey + XML_SUBPATH_NAMES_LIST)) {
            // Eintrag hat die Form key/value
            String value = StringUtil.substringAfterLast(name, "/");
            String key = name.substring(0, name.length() - value.length() -1); // damit auch das / weg ist
            paramsToNamesMap.put(key, value);
        }
        // Defaults to null, so without a stored alias no API is bound, and configurableWebApi and
        // optionConfigs stay as they are.
        String configuredWebApiAlias = cfg.getStringValue(configKey + XML_SUBPATH_CONFIGURABLE_WEBAPI_ALIAS, null);
        if (!StringUtil.allEmpty(configuredWebApiAlias)) {
            for (BaseWebApi webApi :BaseWebApi.getInstances()) {
                if (configuredWebApiAlias.equals(webApi.getAlias())) {
                    configurableWebApi = webApi;
                    // The matched instance from getInstances itself receives the configured path,
                    // parameter names and fixed result.
                    configurableWebApi.setConfiguredPath(configuredPath);
                    configurableWebApi.addParameterNames(paramsToNamesMap);
                    configurableWebApi.setFixedResult(successMessage);
                    // Optionen für Konfiguration vorbereiten (alle Optionen und deren Wert muss für den Editor da sein)
                    for (ApiOption option: configurableWebApi.getOptions()) {
                        // Each option loads its stored value from under the same configKey, giving
                        // the editor one OptionConfig per option.
                        optionConfigs.add(option.loadConfig(cfg, configKey));
                    }
                }
            }
        }
    }

    @Override
    public void write(ConfigBase cfg, String configKey) {
        cfg.setStringValue(configKey + XML_SUBPATH_CONFIGURED_PATH, configuredPath);
        List<String> namesList = new ArrayList<>();
        // Rebuilds the 'key/value' strings that read splits again at the last slash.
        for (String key: paramsToNamesMap.keySet()) {
            namesList.add(key + "/" + paramsToNamesMap.get(key));
        }
        cfg.writeList(configKey + XML_SUBPATH_NAMES_LIST, namesList);
        cfg.setStringValue(configKey + XML_SUBPATH_ALIAS, alias);
        cfg.setStringValue(configKey + XML_SUBPATH_CONFIGURABLE_WEBAPI_ALIAS, configurableWebApi.getAlias());
        cfg.setStringValue(configKey + XML_SUBPATH_SUCCESS_MESSAGE, successMessage);
        // Each option writes its own values under the same configKey it was loaded from.
        for (OptionConfig optionConfig: optionConfigs) {
            optionConfig.write(cfg, configKey);
        }
    }

    @Override
    public void assignTo(ConfigElement configElement) {
        WebApiConfig config = (WebApiConfig)configElement;
        config.alias = alias;
        config.configuredPath = configuredPath;
        // The map is handed over by reference, so later puts through either entry show in both.
        // The option list is copied into a new list, but its OptionConfig objects are shared.
        config.paramsToNamesMap = paramsToNamesMap;
        config.configurableWebApi = configurableWebApi;
        config.alias = alias;
        config.successMessage = successMessage;
        config.optionConfigs = new LinkedList<>(optionConfigs);
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getConfiguredPath () {
        return configuredPath;
    }

    public void setConfiguredPath(String configuredPath) {
        this.configuredPath = configuredPath;
    }

    public Map<String,String> getParamsToNamesMap() {
        return paramsToNamesMap;
    }

    public BaseWebApi getConfigurableWebApi() {
        return configurableWebApi;
    }

    public void setConfigurableWebApi(BaseWebApi configurableWebApi) {
        this.configurableWebApi = configurableWebApi;
    }

    public List<OptionConfig> getOptionConfigs() {
        return optionConfigs;
    }

    public void setOptionConfigs(List<OptionConfig> optionConfigs) {
        this.optionConfigs = optionConfigs;
    }
}
