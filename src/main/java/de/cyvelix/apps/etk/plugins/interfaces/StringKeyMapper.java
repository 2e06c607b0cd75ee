package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Bildet einen Key auf einen anderen Text ab.
 */
public interface StringKeyMapper {

    /**
     * Maps a key to another text.
     */
    String mapKey(String key);

}
