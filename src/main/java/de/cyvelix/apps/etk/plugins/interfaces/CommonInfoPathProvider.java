package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Per default immer /CommonInfo.
 *
 */
public interface CommonInfoPathProvider {

    /**
     * Unless overridden, the path is always "/CommonInfo".
     */
    default String getCommonInfoPath(){
        return "/CommonInfo";
    }

    /**
     * Liefert einen Index für den String zurück.
     * @param name
     * @return
     */
    int indexOf(String name);
}
