/*
 * Holds ambient, diffuse and specular colour values as SecureString, which start at
 * SecureString.EMPTY and return to it when clear() runs.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

import de.cyvelix.util.security.SecureString;

import java.util.HashMap;

public class ViewerMaterialSettings {

    private SecureString ambientColor;
    private SecureString diffuseColor;
    private SecureString specularColor;
    private HashMap<String, SecureString> overrides;


    public ViewerMaterialSettings() {
        resetDefaults();
    }

    /**
     * Used by both the constructor and clear(), so a fresh instance and a cleared one are in the
     * same state, including a new, empty overrides map.
     */
    private void resetDefaults() {
        ambientColor = SecureString.EMPTY;
        diffuseColor = SecureString.EMPTY;
        specularColor = SecureString.EMPTY;
        overrides = new HashMap<>();
    }

    public void clear() {
        resetDefaults();
    }


    public SecureString getAmbientColor() {
        return ambientColor;
    }

    /**
     * Setters store whatever they are given, null included, so a getter can return null after a
     * setter call even though the defaults are never null.
     */
    public void setAmbientColor(SecureString ambientColor) {
        this.ambientColor = ambientColor;
    }


    public SecureString getDiffuseColor() {
        return diffuseColor;
    }

    public void setDiffuseColor(SecureString diffuseColor) {
        this.diffuseColor = diffuseColor;
    }


    public SecureString getSpecularColor() {
        return specularColor;
    }

    public void setSpecularColor(SecureString specularColor) {
        this.specularColor = specularColor;
    }

}
