/*
 * Mutable holder of viewer display settings (file name, label, pattern, zoom, step and visibility)
 * with no validation; the constructor fills in the defaults.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

public class ViewerSettings {

    private String fileName;
    private String label;
    private String pattern;
    private int zoom;
    private int step;
    private boolean visible;


    public ViewerSettings() {
        resetDefaults();
    }

    /**
     * Defaults are empty strings rather than null, zoom 0, step 1 and not visible; only the
     * constructor calls this, so an instance has no way to reset itself.
     */
    private void resetDefaults() {
        fileName = "";
        label = "";
        pattern = "";
        zoom = 0;
        step = 1;
        visible = false;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }


    public int getZoom() {
        return zoom;
    }

    /**
     * Stores any int unchanged, zero and negative values included.
     */
    public void setZoom(int zoomFactor) {
        this.zoom = zoomFactor;
    }


    public int getStep() {
        return step;
    }

    /**
     * Accepts zero or negative values even though the default is 1.
     */
    public void setStep(int step) {
        this.step = step;
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
