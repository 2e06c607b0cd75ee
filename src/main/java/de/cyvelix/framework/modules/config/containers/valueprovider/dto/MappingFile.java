/*
 * Holds a mapping-file structure as a plain transfer object for the RESTful layer. It has a
 * provider class name, provider settings maps, environment variables to set, names of environment
 * variables to print, direct config values, and named ConfigurationValueMapping entries. Every
 * setter stores the given reference, and every getter returns it. Callers therefore share the same
 * map and set instances, and each field stays null until it is set.
 */
package de.cyvelix.framework.modules.config.containers.valueprovider.dto;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.Map;
import java.util.Set;

public class MappingFile implements RESTfulTransferObjectInterface {

    /**
     * Held only as a class name string; nothing here loads or checks that class.
     */
    private String configValueProviderClass;

    /**
     * Null and empty stay distinct, since the map is stored exactly as given.
     */
    private Map<String, String> secretProvider;

    private Map<String, String> externalMappingProvider;

    private Map<String, String> setEnvironmentVariables;

    /**
     * A Set, so the same variable name can appear only once.
     */
    private Set<String> printEnvironmentVariables;

    private Map<String, String> configValues;

    /**
     * Map keeps one ConfigurationValueMapping per key, so a repeated key leaves only the last
     * value put.
     */
    private Map<String, ConfigurationValueMapping> configMappings;

    public String getConfigValueProviderClass() {
        return configValueProviderClass;
    }

    public void setConfigValueProviderClass(String configValueProviderClass) {
        this.configValueProviderClass = configValueProviderClass;
    }

    public Map<String, String> getSecretProvider() {
        return secretProvider;
    }

    public void setSecretProvider(Map<String, String> secretProvider) {
        this.secretProvider = secretProvider;
    }

    public Map<String, String> getExternalMappingProvider() {
        return externalMappingProvider;
    }

    public void setExternalMappingProvider(Map<String, String> externalMappingProvider) {
        this.externalMappingProvider = externalMappingProvider;
    }

    public Map<String, String> getSetEnvironmentVariables() {
        return setEnvironmentVariables;
    }

    public void setSetEnvironmentVariables(Map<String, String> setEnvironmentVariables) {
        this.setEnvironmentVariables = setEnvironmentVariables;
    }

    public Set<String> getPrintEnvironmentVariables() {
        return printEnvironmentVariables;
    }

    public void setPrintEnvironmentVariables(Set<String> printEnvironmentVariables) {
        this.printEnvironmentVariables = printEnvironmentVariables;
    }

    public Map<String, String> getConfigValues() {
        return configValues;
    }

    public void setConfigValues(Map<String, String> configValues) {
        this.configValues = configValues;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by the caller also show up in
     * this object.
     */
    public Map<String, ConfigurationValueMapping> getConfigMappings() {
        return configMappings;
    }

    public void setConfigMappings(Map<String, ConfigurationValueMapping> configMappings) {
        this.configMappings = configMappings;
    }
}
