package de.cyvelix.apps.etk.base.project;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;

public class ProjectViewSettings {

    /**
     * True means not yet loaded; loadSettings reads the config once and resets it.
     */
    private boolean initialized = true;

    private EtkAppConfig config;

    private boolean itemsOnImage;
    private boolean itemsOnImageActive;

    /**
     * Anzeige-Schalter der Zeichnungsansicht; sie gelten für die Sitzung und werden nicht in der Konfiguration gespeichert.
     */
    private boolean showTitles = true;
    private boolean showCoordinates = false;
    private boolean showPageNumbers = false;

    /**
     * Stückliste auf die Bauteile der aktuellen Zeichnung einschränken (Menü "Nur Bauteile der aktuellen Zeichnung
     * anzeigen"); beide Schalter werden zusammen umgeschaltet.
     */
    private boolean drawingFiltered = false;
    private boolean partsOnlyView = false;

    public ProjectViewSettings(EtkAppConfig config) {
        this.config = config;
        loadSettings();
    }

    private void loadSettings(){
        if (initialized) {
            // Active defaults to true and shown to false when the keys are missing.
            itemsOnImageActive = config.getBoolean("VIEWER/ItemsOnImageActive", true);
            itemsOnImage = config.getBoolean("VIEWER/WithItemsOnImage", false);
            // jetzt ist die Konfiguration geladen
            initialized = false;
        }
    }

    /**
     * Wenn true, dann wollen wir pinsel auf den Bildern sehen.
     */
    public boolean isItemsOnImageEnabled() {
        // falls unbedingt pinsel angezeigt werden sollen, muss das auf aktiv sein
        itemsOnImage = itemsOnImage && isItemsOnImageActive();
        return itemsOnImage;
    }

    public void setItemsOnImageEnabled(boolean itemsOnImage) {
        this.itemsOnImage = itemsOnImage;
    }

    /**
     * Wenn true, dann sind Pinsel auf den Bildern aktiv.
     */
    public boolean isItemsOnImageActive() {
        return itemsOnImageActive;
    }

    public boolean isItemsOnImageUser() {
        // read from the config on every call instead of caching it
        return config.getBoolean("VIEWER/ItemsOnImageUser", true);
    }

    /**
     * Skips the active check, but after isItemsOnImageEnabled ran while inactive the stored value
     * stays false.
     */
    public boolean getItemsOnImageRaw() {
        return itemsOnImage;
    }

    public void setItemsOnImageActive(boolean itemsOnImag) {
        this.itemsOnImageActive = itemsOnImag;
    }

    /**
     * Wenn true, werden Titel bzw. Texte in der Zeichnung angezeigt; {@link #setShowTitles} schaltet sie.
     */
    public boolean isShowText() {
        return showTitles;
    }

    public void setShowTitles(boolean showTitles) {
        this.showTitles = showTitles;
    }

    public boolean isShowCoordinates() {
        return showCoordinates;
    }

    public void setShowCoordinates(boolean showCoordinates) {
        this.showCoordinates = showCoordinates;
    }

    public boolean isShowPageNumbers() {
        return showPageNumbers;
    }

    public void setShowPageNumbers(boolean showPageNumbers) {
        this.showPageNumbers = showPageNumbers;
    }

    public boolean isDrawingFiltered() {
        return drawingFiltered;
    }

    public void setDrawingFiltered(boolean drawingFiltered) {
        this.drawingFiltered = drawingFiltered;
    }

    public boolean isPartsOnlyView() {
        return partsOnlyView;
    }

    public void setPartsOnlyView(boolean partsOnlyView) {
        this.partsOnlyView = partsOnlyView;
    }


}
