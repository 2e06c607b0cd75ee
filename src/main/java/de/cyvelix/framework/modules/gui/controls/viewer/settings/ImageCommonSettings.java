/*
 * Holds a mutable set of viewer display options as plain fields with getters and setters, plus a
 * map of integer values keyed by name. The constructor and clear both run initDefaults, so a new
 * object and a cleared one hold the same values, and clear also discards every stored integer.
 * Setters store what they are given without checks, except setFitMode, which turns one fit mode
 * into another. Two nested enums supply the fit mode and the environment mode, and EnvironmentMode
 * converts from text or from an ordinal with a fallback rather than throwing.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

import java.util.HashMap;

public class ImageCommonSettings {

    public enum ImageFitMode {

        ifmAllways,

        ifmAlways,

        ifmSet,

        ifmNever;
    }


    public enum EnvironmentMode {
        SHOW_SOLID("visible"),

        SHOW_SEMI_TRANSPARENT("semitransparent"),

        HIDE("invisible");

        /**
         * Lower-case text form that fromValue compares against; each constant gets it once,
         * through the constructor.
         */
        private String value;

        EnvironmentMode(final String value) {
            this.value = value;
        }

        /**
         * Scans the constants in declaration order and compares without regard to case, so
         * "VISIBLE" gives SHOW_SOLID; an unmatched string such as "hidden" gives
         * SHOW_SEMI_TRANSPARENT instead of an exception.
         */
        public static EnvironmentMode fromValue(final String value) {
            for (EnvironmentMode mode : EnvironmentMode.values()) {
                if (mode.value.equalsIgnoreCase(value)) {
                    return mode;
                }
            }
            // Null input also ends here, because equalsIgnoreCase(null) returns false for every
            // constant.
            return SHOW_SEMI_TRANSPARENT;
        }

        /**
         * Maps declaration position to a constant: 0 is SHOW_SOLID, 1 is SHOW_SEMI_TRANSPARENT and
         * 2 is HIDE, while any other number, such as -1 or 3, falls back to SHOW_SEMI_TRANSPARENT.
         * Reordering the constants changes which mode a stored number yields.
         */
        public static EnvironmentMode fromOrdinal(final int ordinal) {
            for (EnvironmentMode mode : EnvironmentMode.values()) {
                if (mode.ordinal() == ordinal) {
                    return mode;
                }
            }
            return SHOW_SEMI_TRANSPARENT;
        }

        public String getValue() {
            return value;
        }

    }


    private boolean autoScroll;
    private boolean zoomEnabled;
    private boolean rotationEnabled;
    private boolean panEnabled;
    private boolean focusEnabled;
    private boolean fullscreen;
    /**
     * Integer settings by name; read through getIntValue, which reports an absent key as 0.
     */
    private HashMap<String, Integer> intValues;
    private ImageFitMode fitMode;
    private boolean showHidden;
    private java.awt.Color backgroundColor;
    private java.awt.Color highlightColor;
    private String title;
    private String description;
    private boolean toolbarVisible;
    private boolean statusBarVisible;
    private boolean thumbnailsVisible;
    private boolean legendVisible;
    private boolean semiTransparencyAllowed;
    private EnvironmentMode environmentMode;
    private String hint;
    private boolean keyboardEnabled;
    private String comment;
    private boolean printEnabled;
    private boolean displayComments;
    private boolean selectComplete;
    private boolean allowHiding;
    private boolean hideAllToolbars;
    private boolean backgroundColorActive;
    private boolean coordinateSystemTypeCG;
    private boolean brighterLighting;

    public ImageCommonSettings() {
        initDefaults();
    }

    /**
     * Single place for default values, shared by the constructor and clear; a field added to the
     * class needs its default set here, or clear will leave its old value in place.
     */
    private void initDefaults() {
        autoScroll = true;
        zoomEnabled = true;
        rotationEnabled = false;
        panEnabled = true;
        focusEnabled = false;
        fullscreen = false;
        fitMode = ImageFitMode.ifmAlways;
        showHidden = false;
        // The resolved colour is stored as a value here; it is not looked up again on each call to
        // getBackgroundColor.
        backgroundColor = de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor.white.resolveColor();
        // The highlight starts as the same Color object as the background; java.awt.Color is
        // immutable, so a later setBackgroundColor call does not change the highlight.
        highlightColor = backgroundColor;
        // A new map on every reset, so clear drops all integers set through setIntValue.
        intValues = new HashMap<String, Integer>();
        title = "";
        description = "";
        toolbarVisible = false;
        statusBarVisible = true;
        thumbnailsVisible = true;
        legendVisible = true;
        semiTransparencyAllowed = true;
        environmentMode = EnvironmentMode.SHOW_SEMI_TRANSPARENT;
        hint = "";
        keyboardEnabled = false;
        comment = "";
        printEnabled = false;
        displayComments = false;
        selectComplete = false;
        allowHiding = false;
        hideAllToolbars = false;
        backgroundColorActive = false;
        coordinateSystemTypeCG = false;
        brighterLighting = false;
    }

    /**
     * Restores every field, including title, colours, fit mode and environment mode, to the values
     * in initDefaults.
     */
    public void clear() {
        initDefaults();
    }

    public boolean getAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public boolean getZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public boolean getRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public boolean getPanEnabled() {
        return panEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public boolean getFocusEnabled() {
        return focusEnabled;
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public ImageFitMode getFitMode() {
        return fitMode;
    }

    /**
     * Null is stored as given, because it does not equal ifmAllways; getFitMode can then return
     * null.
     */
    public void setFitMode(ImageFitMode fitMode) {
        // ifmAllways is stored as ifmAlways, and initDefaults also uses ifmAlways, so getFitMode
        // never returns ifmAllways.
        if (fitMode == ImageFitMode.ifmAllways) {
            fitMode = ImageFitMode.ifmAlways;
        }
        this.fitMode = fitMode;
    }

    public boolean getShowHidden() {
        return showHidden;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public java.awt.Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Stores the reference without a null check; highlightColor keeps whatever it held before.
     */
    public void setBackgroundColor(java.awt.Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public java.awt.Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(java.awt.Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    /**
     * Replaces any earlier value for the same key; HashMap also accepts a null key.
     */
    public void setIntValue(String key, int value) {
        intValues.put(key, value);
    }

    /**
     * Returns 0 for a key that was never set, so a stored 0 and a missing key look the same to
     * callers. Example: after setIntValue("zoom", 5), getIntValue("zoom") is 5 and
     * getIntValue("pan") is 0.
     */
    public int getIntValue(String key) {
        if (intValues.containsKey(key)) {
            return intValues.get(key);
        } else {
            return 0;
        }

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getToolbarVisible() {
        return toolbarVisible;
    }

    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    public boolean getStatusBarVisible() {
        return statusBarVisible;
    }

    public void setStatusBarVisible(boolean statusBarVisible) {
        this.statusBarVisible = statusBarVisible;
    }

    public boolean getThumbnailsVisible() {
        return thumbnailsVisible;
    }

    public void setThumbnailsVisible(boolean thumbnailsVisible) {
        this.thumbnailsVisible = thumbnailsVisible;
    }

    public boolean getLegendVisible() {
        return legendVisible;
    }

    public void setLegendVisible(boolean legendVisible) {
        this.legendVisible = legendVisible;
    }

    public boolean getSemiTransparencyAllowed() {
        return semiTransparencyAllowed;
    }

    public EnvironmentMode getEnvironmentMode() {
        return environmentMode;
    }

    /**
     * Accepts null as given; the SHOW_SEMI_TRANSPARENT fallback of fromValue is not applied here.
     */
    public void setEnvironmentMode(EnvironmentMode environmentMode) {
        this.environmentMode = environmentMode;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean getKeyboardEnabled() {
        return keyboardEnabled;
    }

    public void setKeyboardEnabled(boolean keyboardEnabled) {
        this.keyboardEnabled = keyboardEnabled;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean getPrintEnabled() {
        return printEnabled;
    }

    public void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    /**
     * @return Kommentare anzeigen (aus der Viewer-Konfiguration)
     */
    public boolean isDisplayComments() {
        return displayComments;
    }

    public void setDisplayComments(boolean displayComments) {
        this.displayComments = displayComments;
    }

    /**
     * @return Auswahl vollständiger Baugruppen (aus der Viewer-Konfiguration)
     */
    public boolean isSelectComplete() {
        return selectComplete;
    }

    public void setSelectComplete(boolean selectComplete) {
        this.selectComplete = selectComplete;
    }

    /**
     * @return Ausblenden von Teilen erlaubt (aus der Viewer-Konfiguration)
     */
    public boolean isAllowHiding() {
        return allowHiding;
    }

    public void setAllowHiding(boolean allowHiding) {
        this.allowHiding = allowHiding;
    }

    /**
     * @return alle Toolbars ausblenden (aus der Viewer-Konfiguration)
     */
    public boolean isHideAllToolbars() {
        return hideAllToolbars;
    }

    public void setHideAllToolbars(boolean hideAllToolbars) {
        this.hideAllToolbars = hideAllToolbars;
    }

    /**
     * @return konfigurierte Hintergrundfarbe aktiv (aus der Viewer-Konfiguration)
     */
    public boolean isBackgroundColorActive() {
        return backgroundColorActive;
    }

    public void setBackgroundColorActive(boolean backgroundColorActive) {
        this.backgroundColorActive = backgroundColorActive;
    }

    /**
     * @return Koordinatensystem vom Typ CG (aus der Viewer-Konfiguration)
     */
    public boolean isCoordinateSystemTypeCG() {
        return coordinateSystemTypeCG;
    }

    public void setCoordinateSystemTypeCG(boolean coordinateSystemTypeCG) {
        this.coordinateSystemTypeCG = coordinateSystemTypeCG;
    }

    /**
     * @return hellere Beleuchtung (aus der Viewer-Konfiguration)
     */
    public boolean isBrighterLighting() {
        return brighterLighting;
    }

    public void setBrighterLighting(boolean brighterLighting) {
        this.brighterLighting = brighterLighting;
    }
}
