package de.cyvelix.framework.modules.config.containers.valueprovider;

/**
 * {@link ConfigValueProvider} für {@link de.cyvelix.framework.modules.config.ConfigContainer}, um den Wert aus
 * einem String herzuleiten.
 *
 * @see MappingFileConfigContainerValueProvider
 */
public class StringConfigValueProvider implements ConfigValueProvider {

    private String value;

    /**
     * The value is returned unchanged for every path name.
     */
    public StringConfigValueProvider(String value) {
        this.value = value;
    }

    @Override
    public String getStringWithPrefix(String name) {
        return value;
    }

}
