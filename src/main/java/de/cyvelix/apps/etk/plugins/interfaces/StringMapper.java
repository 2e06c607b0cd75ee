package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Maps one string to another.
 */
public interface StringMapper {

    /**
     * Maps the given source string.
     *
     * @return The resulting string.
     */
    String mapString(String source);

}
