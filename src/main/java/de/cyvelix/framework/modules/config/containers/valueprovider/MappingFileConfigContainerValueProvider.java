/*
 * Resolves configuration values from a JSON mapping file beside the config file. refresh() reads
 * the file and either hands all lookups to a delegate provider class named in the file, or applies
 * its environment variables, loads optional custom secret and external-mapping providers and
 * builds a map from config path to a per-path provider out of its configValues and configMappings
 * sections. getStringWithPrefix asks the delegate or that map and caches each answer in
 * configValuesMap until the next refresh. Instances are shared through a static LRU cache keyed by
 * config file path, and clearCaches makes each cached one re-read its file.
 */
package de.cyvelix.framework.modules.config.containers.valueprovider;

import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.containers.valueprovider.dto.ConfigurationValueMapping;
import de.cyvelix.framework.modules.config.containers.valueprovider.dto.MappingFile;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;
import de.cyvelix.util.cache.LruCache;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * {@link ConfigValueProvider} für {@link ConfigContainer}, um Werte über eine Mapping-Datei bereitzustellen.
 */
public class MappingFileConfigContainerValueProvider extends AbstractFileConfigContainerValueProvider {

    /**
     * Key inside a secretProvider or externalMappingProvider entry that holds the class name to
     * instantiate.
     */
    public static final String ATTRIBUTE_CLASS = "class";
    /**
     * Accepted values of a mapping's type; an empty type counts as MAPPING_TYPE_STRING.
     */
    public static final String MAPPING_TYPE_STRING = "string";
    public static final String MAPPING_TYPE_STRING_WITH_PLACEHOLDERS = "stringWithPlaceholders";
    public static final String MAPPING_TYPE_SECRET = "secret";
    public static final String MAPPING_TYPE_EXTERNAL_MAPPING = "externalMapping";

    /**
     * Shared instances keyed by absolute config file path; only instances that passed isValid()
     * are put here.
     */
    private static final LruCache<Object, MappingFileConfigContainerValueProvider> cache = new LruCache<>(10, -1);

    /**
     * When set, every public lookup forwards to this instance and the local maps are ignored.
     */
    private MappingFileConfigContainerValueProvider delegateConfigValueProvider;
    private ConfigValueProvider secretProvider;
    private ConfigValueProvider externalMappingProvider;
    private Set<String> mappingTypes;
    /**
     * Config path to the provider that produces its value; null after a delegating refresh, an
     * unreadable file, or a file with neither configValues nor configMappings.
     */
    private Map<String, ConfigValueProvider> configValueProvidersMap;
    /**
     * Cache of resolved values per path, replaced by an empty map on each refresh that neither
     * delegates nor stops early; names whose lookup gave null are not stored.
     */
    private Map<String, String> configValuesMap;


    /**
     * Returns the cached instance for the file or builds one, and only if it is valid attaches it
     * to the container and caches it; otherwise returns null without caching, so the next call
     * tries again. On a cache hit the given container is left untouched, so of two containers with
     * the same config path only the first gets setValueProvider.
     */
    public static synchronized MappingFileConfigContainerValueProvider getInstance(final ConfigContainer configContainer, final DWFile configFile) {
        String sourceKey = configFile.getAbsolutePath();
        MappingFileConfigContainerValueProvider instance = cache.get(sourceKey);
        if (instance == null) {
            instance = new MappingFileConfigContainerValueProvider(configFile);
            if (instance.isValid()) {
                configContainer.setValueProvider(instance);
                cache.put(sourceKey, instance);
            } else {
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Forces every cached provider to re-read its mapping file via clearCache; invalid instances
     * were never cached and are not reached.
     */
    public static synchronized void clearCaches() {
        for (MappingFileConfigContainerValueProvider currProvider : cache.values()) {
            currProvider.clearCache();
        }
    }


    public MappingFileConfigContainerValueProvider(final DWFile configFile) {
        super(configFile);
    }


    /**
     * Overridable set of type names; its only use here is listing valid types in the error for an
     * unknown type, and insertion order keeps that list stable.
     */
    protected Set<String> initMappingTypes() {
        return new LinkedHashSet<>(Arrays.asList(MAPPING_TYPE_STRING, MAPPING_TYPE_STRING_WITH_PLACEHOLDERS, MAPPING_TYPE_SECRET, MAPPING_TYPE_EXTERNAL_MAPPING));
    }

    @Override
    protected synchronized void refresh() {
        this.mappingTypes = initMappingTypes();
        Map<String, ConfigValueProvider> configValueProvidersMap = null;
        if (getConfigMappingFile().isReadable(2_000)) {
            MappingFile mappingFile = loadMappingFile();
            // A file that is readable but cannot be parsed leaves the previous delegate, providers
            // and value cache in place.
            if (mappingFile == null) {
                return;
            }
            this.delegateConfigValueProvider = null;
            String configValueProviderClass = mappingFile.getConfigValueProviderClass();
            String logMessagePrefix = getConfigMappingFile().getAbsolutePath();
            // A provider class naming this very class is ignored so the file is processed here;
            // any other class takes over completely, built with the same config file.
            if (StringUtil.allNonEmpty(configValueProviderClass)) {
                if (!getClass().getName().equals(configValueProviderClass)) {
                    try {
                        Logger2.log(LogCategory.CONFIG, LogType.INFO, "Mapping file for config values found: " + logMessagePrefix);
                        Logger2.log(LogCategory.CONFIG, LogType.INFO, "Using configValueProviderClass \"" + configValueProviderClass + "\" for mapping file: " + logMessagePrefix);
                        // The cast requires the class to extend this one; inside the new instance
                        // getClass() equals the named class, so its own refresh processes the file
                        // instead of delegating again.
                        this.delegateConfigValueProvider = (MappingFileConfigContainerValueProvider) ReflectionUtils.createInstanceByName(configValueProviderClass, new Class<?>[]{ DWFile.class }, new Object[]{ getConfigFile() });
                        this.configValueProvidersMap = null;
                        return;
                    } catch (ReflectionException e) {
                        Logger2.log(LogCategory.CONFIG, LogType.ERROR, new RuntimeException("Error while creating a new instance of the configValueProviderClass provided in the mapping file: " + configValueProviderClass, e));
                    }
                }
            } else {
                Logger2.log(LogCategory.CONFIG, LogType.INFO, "Mapping file for config values found: " + logMessagePrefix);
            }
            // The custom providers are loaded before the entries are built because
            // createConfigValueProvider hands them out for secret and externalMapping entries.
            this.secretProvider = loadCustomConfigContainerValueProvider(mappingFile.getSecretProvider(), "secretProvider class", logMessagePrefix);
            this.externalMappingProvider = loadCustomConfigContainerValueProvider(mappingFile.getExternalMappingProvider(), "externalMappingProvider class", logMessagePrefix);
            setEnvironmentVariables(mappingFile, logMessagePrefix);
            printEnvironmentVariables(mappingFile, logMessagePrefix);
            // configMappings adds to the map built from configValues, so a path present in both
            // ends up with the configMappings provider.
            Map<String, ConfigValueProvider> configValuesProvidersMap = configValues(mappingFile, logMessagePrefix);
            configValueProvidersMap = configMappings(mappingFile, logMessagePrefix, configValuesProvidersMap);
        } else {
            // Unreadable mapping file: lookups find no values, while secretProvider and
            // externalMappingProvider from an earlier refresh are kept.
            this.delegateConfigValueProvider = null;
        }
        this.configValueProvidersMap = configValueProvidersMap;
        // Values resolved before this refresh are discarded so the next lookups use the new
        // providers.
        this.configValuesMap = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Reads the class name from the entry's class key and instantiates it with the config file.
     * Returns null when the entry or name is missing or empty, when it names this class, or when
     * instantiation fails; the cast to E is unchecked.
     */
    private <E extends ConfigValueProvider> E loadCustomConfigContainerValueProvider(final Map<String, String> singleValueProviderMapping, final String loggingInfoText, final String logMessagePrefix) {
        String className = singleValueProviderMapping != null ? singleValueProviderMapping.get(ATTRIBUTE_CLASS) : null;
        if (!StringUtil.allNonEmpty(className) || getClass().getName().equals(className)) {
            return null;
        }
        try {
            Logger2.log(LogCategory.CONFIG, LogType.INFO, "Using " + loggingInfoText + " \"" + className + "\" for mapping file: " + logMessagePrefix);
            return (E) ReflectionUtils.createInstanceByName(className, new Class<?>[]{ DWFile.class }, new Object[]{ getConfigFile() });
        } catch (ReflectionException e) {
            Logger2.log(LogCategory.CONFIG, LogType.ERROR, new RuntimeException("Error while creating a new instance of the " + loggingInfoText + " provided in the mapping file: " + className, e));
        }
        return null;
    }

    /**
     * Applies each setEnvironmentVariables entry as a system property via StartParameters, in key
     * order thanks to the TreeMap copy, and logs every name=value pair in one message.
     */
    private static void setEnvironmentVariables(final MappingFile mappingFile, final String logMessagePrefix) {
        Map<String, String> environmentVariables = mappingFile.getSetEnvironmentVariables();
        if (Utils.isNotEmptyMap(environmentVariables)) {
            environmentVariables = new TreeMap<>(environmentVariables);
            StringBuilder sbListOfProperties = new StringBuilder();
            for (Map.Entry<String, String> property : environmentVariables.entrySet()) {
                StartParameters.setSystemProperty(property.getKey(), property.getValue());
                sbListOfProperties.append("\n- ").append(property.getKey()).append("=").append(property.getValue());
            }
            Logger2.log(LogCategory.CONFIG, LogType.INFO, "Found " + environmentVariables.size() + " environment variables in mapping file: " + logMessagePrefix + sbListOfProperties);
        } else {
            Logger2.log(LogCategory.CONFIG, LogType.DEBUG, "Found no environment variables in mapping file: " + logMessagePrefix);
        }
    }

    /**
     * Only logs the current values of the listed names, sorted, writing <not found> for names
     * without a system or environment value; nothing is changed.
     */
    private static void printEnvironmentVariables(final MappingFile mappingFile, final String logMessagePrefix) {
        Set<String> printEnvironmentVariables = mappingFile.getPrintEnvironmentVariables();
        if (Utils.isNotEmptyCollection(printEnvironmentVariables)) {
            printEnvironmentVariables = new TreeSet<>(printEnvironmentVariables);
            StringBuilder sbListOfProperties = new StringBuilder();
            for (String currEnvVarName : printEnvironmentVariables) {
                String currEnvVarValue = StartParameters.getSystemOrEnvValue(currEnvVarName, null);
                sbListOfProperties.append("\n- ").append(currEnvVarName).append("=").append(currEnvVarValue != null ? currEnvVarValue : "<not found>");
            }
            Logger2.log(LogCategory.CONFIG, LogType.INFO, "Environment variable values requested in mapping file: " + logMessagePrefix + sbListOfProperties);
        }
    }

    /**
     * Turns each plain configValues entry into a MAPPING_TYPE_STRING provider and skips entries
     * with a null value. Returns null, not an empty map, when the section is missing or empty.
     */
    private Map<String, ConfigValueProvider> configValues(final MappingFile mappingFile, final String logMessagePrefix) {
        Map<String, ConfigValueProvider> configValueProvidersMap = null;
        Map<String, String> configValues = mappingFile.getConfigValues();
        if (Utils.isNotEmptyMap(configValues)) {
            Logger2.log(LogCategory.CONFIG, LogType.INFO, "Found " + configValues.size() + " config values in mapping file: " + logMessagePrefix);
            configValueProvidersMap = Collections.synchronizedMap(new HashMap<>(configValues.size()));
            for (Map.Entry<String, String> configPathAndValueEntry : configValues.entrySet()) {
                String configPath = configPathAndValueEntry.getKey();
                String value = configPathAndValueEntry.getValue();
                if (value != null) {
                    ConfigValueProvider configValueProvider = createConfigValueProvider(MAPPING_TYPE_STRING, configPath, value);
                    if (configValueProvider != null) {
                        configValueProvidersMap.put(configPath, configValueProvider);
                    }
                }
            }
        } else {
            Logger2.log(LogCategory.CONFIG, LogType.DEBUG, "Found no config values in mapping file: " + logMessagePrefix);
        }
        return configValueProvidersMap;
    }

    /**
     * Adds one provider per configMappings entry to the given map, creating it if null. An empty
     * type defaults to string; string and stringWithPlaceholders entries without a value are
     * skipped with an error, while secret and externalMapping entries may have none. Example:
     * db.url with type stringWithPlaceholders and value ${{DB_HOST}}/app yields a
     * PlaceholderConfigValueProvider for db.url.
     */
    private Map<String, ConfigValueProvider> configMappings(final MappingFile mappingFile, final String logMessagePrefix, final Map<String, ConfigValueProvider> configValueProvidersMap) {
        Map<String, ConfigValueProvider> returnedConfigValueProvidersMap = configValueProvidersMap;
        Map<String, ConfigurationValueMapping> configValueMappings = mappingFile.getConfigMappings();
        if (Utils.isNotEmptyMap(configValueMappings)) {
            Logger2.log(LogCategory.CONFIG, LogType.INFO, "Found " + configValueMappings.size() + " config value mappings in mapping file: " + logMessagePrefix);
            if (returnedConfigValueProvidersMap == null) {
                returnedConfigValueProvidersMap = Collections.synchronizedMap(new HashMap<>(configValueMappings.size()));
            }
            for (Map.Entry<String, ConfigurationValueMapping> configPathAndValueMappingEntry : configValueMappings.entrySet()) {
                String configPath = configPathAndValueMappingEntry.getKey();
                ConfigurationValueMapping configurationValueMapping = configPathAndValueMappingEntry.getValue();
                String mappingType = configurationValueMapping.getType();
                if (StringUtil.allEmpty(mappingType)) {
                    mappingType = MAPPING_TYPE_STRING;
                }
                String mappingValue = configurationValueMapping.getValue();
                if (mappingValue == null && (mappingType.equals(MAPPING_TYPE_STRING) || mappingType.equals(MAPPING_TYPE_STRING_WITH_PLACEHOLDERS))) {
                    Logger2.log(LogCategory.CONFIG, LogType.ERROR, "Mapping value is missing for config value mapping path \"" + configPath + "\". Skipping this mapping for mapping file: " + logMessagePrefix);
                    continue;

                }
                // Unknown types give null from createConfigValueProvider and are left out of the
                // map.
                ConfigValueProvider configValueProvider = createConfigValueProvider(mappingType, configPath, mappingValue);
                if (configValueProvider != null) {
                    returnedConfigValueProvidersMap.put(configPath, configValueProvider);
                }
            }
        } else {
            Logger2.log(LogCategory.CONFIG, LogType.DEBUG, "Found no config value mappings in mapping file: " + logMessagePrefix);
        }
        return returnedConfigValueProvidersMap;
    }

    protected ConfigValueProvider getSecretProvider() {
        return secretProvider;
    }

    protected void setSecretProvider(final ConfigValueProvider secretProvider) {
        this.secretProvider = secretProvider;
    }

    protected ConfigValueProvider getExternalMappingProvider() {
        return externalMappingProvider;
    }

    protected void setExternalMappingProvider(final ConfigValueProvider externalMappingProvider) {
        this.externalMappingProvider = externalMappingProvider;
    }

    /**
     * Maps a type name to its provider. secret and externalMapping reuse the one shared custom
     * provider when configured, which then receives the config path on each lookup; otherwise a
     * fixed-value provider wraps the mapping value. Unknown types are logged and give null.
     */
    protected ConfigValueProvider createConfigValueProvider(final String mappingType, final String configPath, final String mappingValue) {
        ConfigValueProvider configValueProvider = null;
        switch (mappingType) {
            case MAPPING_TYPE_STRING:
                configValueProvider = new StringConfigValueProvider(mappingValue);
                break;
            case MAPPING_TYPE_STRING_WITH_PLACEHOLDERS:
                configValueProvider = new PlaceholderConfigValueProvider(mappingValue);
                break;
            case MAPPING_TYPE_SECRET:
                configValueProvider = secretProvider != null ? secretProvider : new SecretConfigContainerValueProvider(mappingValue);
                break;
            case MAPPING_TYPE_EXTERNAL_MAPPING:
                configValueProvider = externalMappingProvider != null ? externalMappingProvider : new ExternalMappingConfigContainerValueProvider(mappingValue);
                break;
            default:
                String msg = "Invalid config value mapping type \"" + mappingType + "\" for path \"" + configPath + "\" in mapping file \"" + getConfigMappingFile().getAbsolutePath() + "\". Valid mapping types are: " + StringUtil.join(mappingTypes, ", ");
                Logger2.log(LogCategory.CONFIG, LogType.ERROR, msg);
                break;
        }
        return configValueProvider;
    }


    @Override
    public String getStringWithPrefix(String name) {
        // Reading the field once into a local keeps a concurrent refresh from nulling it between
        // the check and the call.
        MappingFileConfigContainerValueProvider delegateConfigValueProvider = this.delegateConfigValueProvider;
        if (delegateConfigValueProvider != null) {
            return delegateConfigValueProvider.getStringWithPrefix(name);
        }

        // computeIfAbsent caches each resolved value until the next refresh, so a placeholder is
        // expanded only once per path; a null result is not stored and is computed again on the
        // next call.
        return configValuesMap.computeIfAbsent(name, key -> {
            String value = null;
            Map<String, ConfigValueProvider> configValueProvidersMap = this.configValueProvidersMap;
            if (configValueProvidersMap != null) {
                ConfigValueProvider configValueProvider = configValueProvidersMap.get(name);
                if (configValueProvider != null) {
                    value = configValueProvider.getStringWithPrefix(name);
                }
            }
            return value;
        });
    }

    @Override
    public Collection<String> getPathsWithValueProviderMapping() {
        MappingFileConfigContainerValueProvider delegateConfigValueProvider = this.delegateConfigValueProvider;
        if (delegateConfigValueProvider != null) {
            return delegateConfigValueProvider.getPathsWithValueProviderMapping();
        }
        Map<String, ConfigValueProvider> configValueProvidersMap = this.configValueProvidersMap;
        if (configValueProvidersMap != null) {
            return configValueProvidersMap.keySet();
        }
        return null;
    }


    /**
     * Valid means the delegate is valid or at least one path has a provider; getInstance caches
     * only valid instances.
     */
    public boolean isValid() {
        MappingFileConfigContainerValueProvider delegateConfigValueProvider = this.delegateConfigValueProvider;
        if (delegateConfigValueProvider != null) {
            return delegateConfigValueProvider.isValid();
        }
        return Utils.isNotEmptyMap(configValueProvidersMap);
    }

    /**
     * Synchronized like refresh(), so a re-read cannot overlap with another refresh of the same
     * instance.
     */
    public synchronized void clearCache() {
        if ((delegateConfigValueProvider != null) || Utils.isNotEmptyMap(configValueProvidersMap)) {
            // Werte bekannt -> nur neu einlesen, wenn die Datei lesbar ist, sonst die bisherigen Werte behalten
            if (getConfigMappingFile().isReadable(2_000)) {
                refresh();
            } else {
                Logger2.log(LogCategory.CONFIG, LogType.ERROR, "File cannot be accessed for reading (but last known content in memory is used): " + getConfigMappingFile().getAbsolutePath());
            }
        } else {
            // keine Werte bekannt -> neu einlesen
            refresh();
        }
    }
}
