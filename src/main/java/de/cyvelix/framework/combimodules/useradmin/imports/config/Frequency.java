/*
 * Lists how often a scheduled import repeats; each constant carries a fixed caption string.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.config;

public enum Frequency {
    DAILY("!!Täglich"),
    WEEKLY("!!Wöchentlich"),
    MONTHLY("!!Monatlich");

    private String caption;

    Frequency(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
