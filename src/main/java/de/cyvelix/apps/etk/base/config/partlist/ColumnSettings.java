package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.utils.EtkMultiSprache;

/**
 * Klasse zum Handling mit den Displayeigenschaften einer Spalte
 *
 */
public class ColumnSettings {
    /**
     * Width 0 until loadConfig or applyConfig sets it; loadConfig falls back to 50 when no width
     * is configured.
     */
    protected int width = 0;

    /**
     * müssen Name und Breite absolut identisch mit den Standardwerten sein?
     */
    protected boolean stdText = true;
    protected boolean stdWidth = true;
    protected boolean usageField = false;           // is a usage field
    protected String language = "";
    protected EtkMultiSprache text = new EtkMultiSprache();
    protected boolean fromDb = false;

    /**
     * Konstruktor
     */
    public ColumnSettings() {
    }

    /**
     * Kopie erzeugen, inklusive aller Daten von diesem Objekt
     *
     * @return
     */
    public ColumnSettings copy() {
        // A plain ColumnSettings copy; subclasses override copy so the subclass data is copied
        // too.
        ColumnSettings result = new ColumnSettings();
        result.copyFrom(this);
        return result;
    }

    /**
     * @return
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @return
     */
    public boolean isFromDb() {
        return fromDb;
    }

    /**
     * @param newFromDb
     */
    public void setFromDb(boolean newFromDb) {
        fromDb = newFromDb;
    }

    /**
     * @return
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param newWidth
     */
    public void setWidth(int newWidth) {
        width = newWidth;
    }

    public boolean isStdText() {
        return stdText;
    }

    /**
     * @param newStdText
     */
    public void setStdText(boolean newStdText) {
        stdText = newStdText;
    }

    public boolean isStdWidth() {
        return stdWidth;
    }

    public void setStdWidth(boolean newStdWidth) {
        stdWidth = newStdWidth;
    }

    /**
     * @param newLanguage
     */
    public void setLanguage(String newLanguage) {
        language = newLanguage;
    }

    public EtkMultiSprache getText() {
        return text;
    }

    /**
     * @param newText
     */
    public void setText4(EtkMultiSprache newText) {
        // Copies the content into the existing text object instead of sharing the caller's
        // instance.
        text.assign(newText);
    }

    public boolean isUsageField() {
        return usageField;
    }

    public void setUsageField(boolean newUsageField) {
        usageField = newUsageField;
    }

    /**
     * Konfiguration aus {@link ConfigBase} auslesen
     *
     * @param cb
     * @param XPath
     */
    public void loadConfig(ConfigBase cb, String XPath) {
        // Language and fromDb are not read here; they keep their previous values.
        stdWidth = cb.getBoolean(XPath + "/StdBreite", true);
        width = cb.getInteger(XPath + "/Breite", 50);
        stdText = cb.getBoolean(XPath + "/StdText", true);
        // Unlike setText4, this replaces the text object itself with the one returned by the
        // config.
        text = cb.getMultiLanguageText(XPath + "/Text");
        usageField = cb.getBoolean(XPath + "/Verwendungsfeld", false);
    }

    /**
     * Felder von der Feldklasse kopieren, welche diese Basisklasse beinhaltet
     *
     * @param src
     */
    protected void copyFrom(ColumnSettings src) {
        width = src.width;
        stdWidth = src.stdWidth;
        stdText = src.stdText;
        usageField = src.usageField;
        // Text is copied by content so source and copy do not share one mutable text object.
        text.assign(src.text);
        fromDb = src.fromDb;
        language = src.language;
    }

    /**
     * Field-by-field comparison; the language comparison needs a non-null language on this side.
     */
    protected boolean isContentEqual(ColumnSettings src) {
        return ((width == src.width)
                && (stdWidth == src.stdWidth)
                && (stdText == src.stdText)
                && (usageField == src.usageField)
                && text.equalContent(src.text)
                && (fromDb == src.fromDb)
                && language.equals(src.language));
    }

    /**
     * Methode, welche von den abgeleiteten Klassen die eigentlichen Spaltenklassen von dieser Basisklasse
     * entsprechend befüllt werden. Die Attribute, welche diese Klasse mitbringt, werden dabei durch die
     * Methode {@link #loadConfig} gesetzt
     *
     * @param cb
     */
    protected void loadExtraConfig(ConfigBase cb) {
        // The base version must not be reached with assertions on; subclasses override it.
        assert false;
    }
}
