/*
 * Lists five grid columns, each giving a caption text, a width and the name of a horizontal
 * alignment, which the constructor stores in fields of that constant.
 */
package de.cyvelix.apps.etk.plugins.utils;

public enum ColDesc {
    alias("!!Alias", 10, "hsaLeft"),
    filtername("!!Filtername", 15, "hsaLeft"),
    notChangeable("!!Nicht veänderbar", 10, "hsaCenter"),
    activ("!!Aktiv", 10, "hsaCenter"),
    visible("!!Sichtbar", 10, "hsaCenter");

    private String caption = "";
    private Integer width = 0;
    private String alignment = "";

    ColDesc(String caption, Integer width, String alignment) {
        this.caption = caption;
        this.width = width;
        this.alignment = alignment;
    }
}
