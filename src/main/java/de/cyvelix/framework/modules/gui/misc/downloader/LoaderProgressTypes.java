package de.cyvelix.framework.modules.gui.misc.downloader;

public enum LoaderProgressTypes {

    /**
     * NONE: neither count nor size is shown.
     */
    NONE,  // keine Anzeige von Anzahl und Größe
    SIZE, // Anzeige der aktuellen Zähler als Größe
    COUNT // Anzeige der aktuellen Zähler als Anzahl

}
