/*
 * Holds the texts of a multi-language value by language, together with its text id, for JSON
 * storage and for rebuilding the value later. When the value already exists in the database,
 * beforeSaving moves the texts aside so the JSON carries only the id, and afterSaving puts them
 * back. The serializer calls these two hooks around each serialize call, with afterSaving in a
 * finally block. Texts that are missing after reading are loaded on first use through
 * loadAndGetLanguagesAndTexts or createMultiLanguage.
 */
package de.cyvelix.framework.modules.db.serialization;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Konvertiert eine {@link EtkMultiSprache} in ein {@link SerializedDBDataObjectInterface} und umgekehrt
 */
public class SerializedEtkMultiSprache implements SerializedDBDataObjectInterface {

    /**
     * Null stands for no texts. The setter turns an empty map into null and copies any other map,
     * which keeps insertion order and avoids sharing the caller's map.
     */
    private LinkedHashMap<String, String> languageAndTexts;

    /**
     * Non-null only between beforeSaving and afterSaving, and only for a value that exists in the
     * database.
     */
    private LinkedHashMap<String, String> languageAndTextsWhileSaving;
    private String textId;
    private boolean alreadyExistsInDB;
    private String tempTextNo;

    /**
     * Erzeugt eine leere {@link SerializedEtkMultiSprache}
     */
    public SerializedEtkMultiSprache() {
        this(null);
    }

    /**
     * Konvertiert eine existierende {@link EtkMultiSprache} in eine {@link SerializedEtkMultiSprache}
     *
     * @param multiSprache
     */
    public SerializedEtkMultiSprache(EtkMultiSprache multiSprache) {
        super();
        if (multiSprache != null) {
            this.setLanguagesAndTexts(multiSprache.getLanguagesAndTexts());
            this.setTextId(multiSprache.getTextId());
        }
    }

    /**
     * Konvertiert eine existierende {@link EtkMultiSprache} in eine {@link SerializedEtkMultiSprache}
     *
     * @param multiSprache
     * @param alreadyExistsInDB
     */
    public SerializedEtkMultiSprache(EtkMultiSprache multiSprache, boolean alreadyExistsInDB) {
        // The flag is set after the text id is copied. If the source has no text id,
        // isAlreadyExistsInDB still returns false.
        this(multiSprache);
        this.alreadyExistsInDB = alreadyExistsInDB;
    }

    /**
     * The map is copied, so the clone's texts change independently of this object. The map held
     * aside during saving is not copied.
     */
    public SerializedEtkMultiSprache cloneMe() {
        SerializedEtkMultiSprache copy = new SerializedEtkMultiSprache();
        if (languageAndTexts != null) {
            copy.languageAndTexts = new LinkedHashMap<>(languageAndTexts);
        }
        copy.textId = textId;
        copy.alreadyExistsInDB = alreadyExistsInDB;
        copy.tempTextNo = tempTextNo;
        return copy;
    }

    @JsonIgnore
    public boolean isEmpty() {
        return ((languageAndTexts == null) || languageAndTexts.isEmpty());
    }

    /**
     * Liefert eine {@link LinkedHashMap} mit Sprachkürzeln und Texten.
     *
     * @return
     */
    public LinkedHashMap<String, String> loadAndGetLanguagesAndTexts(ExtendedDataTypeProvider dataTypeProvider) {
        // Loads only when no texts are held, the value counts as existing with a non-empty text
        // id, and a provider is given. Otherwise the current map is returned unchanged, and it may
        // be null.
        if ((languageAndTexts == null) && isAlreadyExistsInDB() && (dataTypeProvider != null)) {
                // A temporary multi-language attribute carries tempTextNo and textId into the
                // provider's lookup.
                DBDataObjectAttribute attribute =
                        new DBDataObjectAttribute("foo", DBDataObjectAttribute.TYPE.MULTI_LANGUAGE, false, false);
                attribute.setTextIdForMultiLanguage(tempTextNo, textId, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                EtkMultiSprache multiLanguage = dataTypeProvider.loadMultiLanguageFromDB(attribute);
            if (multiLanguage != null) {
                languageAndTexts = new LinkedHashMap<>(multiLanguage.getLanguagesAndTexts());
            } else {
                // When nothing is found, an empty map is cached. Later calls then see a non-null
                // map and do not ask the provider again.
                languageAndTexts = new LinkedHashMap<>();
            }
        }
        return languageAndTexts;
    }

    public Map<String, String> getLanguagesAndTexts() {
        return languageAndTexts;
    }

    public void setLanguagesAndTexts(Map<String, String> languageAndTexts) {
        if ((languageAndTexts == null) || languageAndTexts.isEmpty()) {
            this.languageAndTexts = null;
        } else {
            this.languageAndTexts = new LinkedHashMap<>(languageAndTexts);
        }
    }

    public String getTextId() {
        // An empty id is reported as null, the same as a missing id.
        if (StringUtil.allNonEmpty(textId)) {
            return textId;
        } else {
            return null;
        }
    }

    public void setTextId(String textId) {
        if (StringUtil.allNonEmpty(textId)) {
            this.textId = textId;
        } else {
            this.textId = null;
        }
    }

    public boolean isAlreadyExistsInDB() {
        // Both conditions are needed. For example, with the flag true but textId null, this
        // returns false, so beforeSaving leaves the texts in the JSON.
        return alreadyExistsInDB && StringUtil.allNonEmpty(textId);
    }

    public void setAlreadyExistsInDB(boolean alreadyExistsInDB) {
        this.alreadyExistsInDB = alreadyExistsInDB;
    }

    /**
     * Erzeugt eine {@link EtkMultiSprache} aus dem Inhalt dieser {@link SerializedEtkMultiSprache}
     *
     * @return
     */
    public EtkMultiSprache createMultiLanguage(ExtendedDataTypeProvider dataTypeProvider) {
        EtkMultiSprache result = new EtkMultiSprache();
        // May trigger the lazy load from the database, which then fills the cached map.
        LinkedHashMap<String, String> languageAndTexts = loadAndGetLanguagesAndTexts(dataTypeProvider);
        if (languageAndTexts != null) {
            result.setLanguagesAndTexts(languageAndTexts);
        }
        if (StringUtil.allNonEmpty(textId)) {
            result.setTextId(textId);
        }
        return result;
    }

    @Override
    public void beforeSaving() {
        if (isAlreadyExistsInDB()) {
            languageAndTextsWhileSaving = languageAndTexts;
            languageAndTexts = null;
        }
    }

    @Override
    public void afterSaving() {
        if (isAlreadyExistsInDB()) {
            languageAndTexts = languageAndTextsWhileSaving;
            languageAndTextsWhileSaving = null;
        }
    }

    /**
     * Setzt {@link #tempTextNo}
     *
     * @param tempTextNo
     */
    public void internalSetTempTextNo(String tempTextNo) {
        this.tempTextNo = tempTextNo;
    }

    /**
     * Liefert {@link #tempTextNo}
     *
     * @return
     */
    public String internalGetTempTextNo() {
        return tempTextNo;
    }

    /**
     * Only textId and the texts are compared; alreadyExistsInDB and tempTextNo are ignored.
     * hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;
        SerializedEtkMultiSprache that = (SerializedEtkMultiSprache)o;
        return Utils.equalsNullSafe(textId, that.textId)
                && Utils.equalsNullSafe(languageAndTexts, that.languageAndTexts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(languageAndTexts, textId);
    }
}
