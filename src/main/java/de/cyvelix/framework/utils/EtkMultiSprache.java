/*
 * Holds one text per language code in an insertion-ordered map, plus an optional text id and an
 * optional GUID, all three serialized by Genson. Methods taking a String code upper-case it, while
 * the Language overloads use getCode() unchanged. Rebuilding methods fill a fresh instance and
 * copy it back through assign, which replaces all texts. assignData alone merges instead: it
 * overwrites matching languages and keeps the others. Equality covers the text id and the
 * language-to-text entries but not the GUID.
 */
package de.cyvelix.framework.utils;

import com.owlike.genson.annotation.JsonProperty;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Container für mehrsprachige Texte
 *
 */
public class EtkMultiSprache implements RESTfulTransferObjectInterface, Serializable {

    /**
     * The LinkedHashMap keeps insertion order, which toString, getTexte, getSprachen and
     * sortAccordingToLanguages expose.
     */
    @JsonProperty
    private Map<String, String> languageTexts = new LinkedHashMap<String, String>();
    /**
     * setTextId stores an empty id as null, and getTextId returns "" for null.
     */
    @JsonProperty
    private String textId;
    @JsonProperty
    private String optionalMultiLangGuid; // optionale GUID

    public EtkMultiSprache() {
    }

    /**
     * Every language starts with an empty text, keyed by getCode().
     */
    public EtkMultiSprache(List<Language> languages) {
        for (Language lang : languages) {
            languageTexts.put(lang.getCode(), "");
        }
    }

    /**
     * The key is upper-cased, but the translator receives the code as passed in.
     */
    public EtkMultiSprache(String textRTE, Collection<String> languages, String... params) {
        for (String shortLang : languages) {
            languageTexts.put(shortLang.toUpperCase(), Translator.translateForLanguage(textRTE, shortLang, params));
        }
    }

    public EtkMultiSprache(String textRTE, String[] languages, String... params) {
        for (String shortLang : languages) {
            languageTexts.put(shortLang.toUpperCase(), Translator.translateForLanguage(textRTE, shortLang, params));
        }
    }

    /**
     * Languages without a matching value get "", and extra values are ignored. For example,
     * languages de, en with values Hallo give DE=Hallo and EN="".
     */
    public EtkMultiSprache(String[] languages, String[] values) {
        for (int i = 0; i < languages.length; i++) {
            if (values.length > i) {
                setText(languages[i], values[i]);
            } else {
                setText(languages[i], "");
            }
        }
    }

    /**
     * Konstruktor mit gleich gesetzter Text-ID
     */
    public EtkMultiSprache(String textId) {
        setTextId(textId);
    }

    /**
     * The optional GUID is not reset here.
     */
    public void clear() {
        languageTexts.clear();
        textId = null;
    }

    public boolean isEmpty() {
        return languageTexts.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Text-ID: ");
        result.append(getTextId());

        for (Map.Entry<String, String> languageText : languageTexts.entrySet()) {
            // The builder is never empty at this point, so a comma comes before every entry, for
            // example "Text-ID: 42,DE: Hallo,EN: Hello".
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(languageText.getKey());
            result.append(": ");
            result.append(languageText.getValue());
        }
        return result.toString();
    }

    public void assign(EtkMultiSprache src) {
        // Clearing first makes this a replacement: languages missing from src are dropped, unlike
        // with assignData alone.
        clear();

        assignData(src);
    }

    public List<String> getEmptyLanguages() {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, String> languageText : languageTexts.entrySet()) {
            // A null text, possible through the String setText, counts as empty.
            if (StringUtil.isNullOrEmpty(languageText.getValue())) {
                result.add(languageText.getKey());
            }
        }
        return result;
    }

    public void assignData(EtkMultiSprache src) {
        // The raw textId and GUID are copied, including nulls. Map entries are put into this map,
        // so src's map object is not shared.
        textId = src.textId;
        optionalMultiLangGuid = src.optionalMultiLangGuid;
        languageTexts.putAll(src.languageTexts);
    }

    public boolean equalContent(EtkMultiSprache multiSprache) {
        // Compares the stored textId, where null equals null. The GUID is not compared.
        if (!Utils.equalsNullSafe(textId, multiSprache.textId)) {
            return false;
        }

        return equalText(multiSprache);
    }

    public boolean equalText(EtkMultiSprache multiSprache) {
        if (languageTexts.size() != multiSprache.languageTexts.size()) {
            return false;
        }
        // Map equality ignores order, so the same entries inserted in different orders still count
        // as equal.
        if (!languageTexts.equals(multiSprache.languageTexts)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;
        return equalContent((EtkMultiSprache)o);
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(languageTexts);
        builder.append(getTextId());
        return builder.toHashCode();
    }

    public EtkMultiSprache setText(Language language, String newText) {
        // This overload turns null into "" and keys by getCode() without upper-casing. The String
        // overload below stores null as given.
        if (newText == null) {
            newText = "";
        }
        languageTexts.put(language.getCode(), newText);
        return this;
    }

    public EtkMultiSprache setText(String language, String newText) {
        languageTexts.put(language.toUpperCase(), newText);

        return this;
    }

    public String getText(String language) {
        String returns;

        // Returns "" both for a missing language and for a stored null.
        returns = languageTexts.get(language.toUpperCase());

        if (returns != null) {
            return returns;
        } else {
            return "";
        }
    }

    public Collection<String> getTexte() {
        // A read-only view of the live map. After setLanguagesAndTexts or sortAccordingToLanguages
        // swap the map, an earlier view still shows the old one.
        return Collections.unmodifiableCollection(languageTexts.values());
    }

    public EtkMultiSprache cloneMe() {
        EtkMultiSprache result = new EtkMultiSprache();
        result.assignData(this);
        return result;
    }

    public Set<String> getSprachen() {
        return Collections.unmodifiableSet(languageTexts.keySet());
    }

    public Map<String, String> getLanguagesAndTexts() {
        return Collections.unmodifiableMap(languageTexts);
    }

    public Set<Language> getLanguages() {
        Set<Language> result = new LinkedHashSet<Language>();
        for (String lang : languageTexts.keySet()) {
            // Codes that Language.findByCode does not resolve are left out of the result.
            Language l = Language.findByCode(lang);
            if (l != null) {
                result.add(l);
            }
        }
        return result;
    }

    // gibt die eigentliche, veränderbare Map heraus
    public Map<String, String> getLanguagesAndTextsModifiable() {
        // Changes made through this map bypass the upper-casing done by the String setters.
        return languageTexts;
    }

    public void setLanguagesAndTexts(Map<String, String> value) {
        // The map is stored by reference, and its iteration order becomes the language order.
        languageTexts = value;
    }

    public int getSprachenCount() {
        return languageTexts.size();
    }

    public boolean spracheExists(String language) {
        return languageTexts.containsKey(language.toUpperCase());
    }

    public boolean spracheExists(Language language) {
        return languageTexts.containsKey(language.getCode());
    }

    public boolean allStringsAreEmpty() {
        // Also true for an empty map.
        for (String s : languageTexts.values()) {
            if (StringUtil.allNonEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the listed languages first, then appends the other existing languages, and texts
     * survive. Example: EN=Hi, IT=Ciao with languages de, en gives DE="", EN=Hi, IT=Ciao.
     */
    public void completeWithLanguages(List<String> languages) {
        EtkMultiSprache newValue = new EtkMultiSprache();
        newValue.setTextId(getTextId());
        for (String lang : languages) {
            newValue.languageTexts.put(lang.toUpperCase(), getText(lang));
        }

        // wenn jetzt noch Reste mit zusätzlichen Sprachen da sind, diese hinzufügen
        for (Map.Entry<String, String> entry : languageTexts.entrySet()) {
            String lang = entry.getKey();
            if (!newValue.spracheExists(lang)) {
                newValue.languageTexts.put(lang.toUpperCase(), entry.getValue());
            }
        }

        assign(newValue);
    }

    /**
     * Keeps only the listed languages, each with the text of fromLanguage, or "" if that is
     * missing. Example: DE=Hallo, EN=Hello with de, fr from DE gives DE=Hallo, FR=Hallo.
     */
    public void fillAllLanguages(List<String> languages, Language fromLanguage) {
        EtkMultiSprache newValue = new EtkMultiSprache();
        newValue.setTextId(getTextId());
        String fromText = getText(fromLanguage.getCode());
        for (String lang : languages) {
            newValue.languageTexts.put(lang.toUpperCase(), fromText);
        }
        assign(newValue);
    }

    /**
     * Same as fillAllLanguages, but keys come from getCode() without upper-casing.
     */
    public void fillAllLanguagesByLanguage(List<Language> languages, Language fromLanguage) {
        EtkMultiSprache newValue = new EtkMultiSprache();
        newValue.setTextId(getTextId());
        String fromText = getText(fromLanguage.getCode());
        for (Language lang : languages) {
            newValue.languageTexts.put(lang.getCode(), fromText);
        }
        assign(newValue);
    }

    /**
     * Tries the desired language, then each fallback in list order, then EN, DE and FR, and
     * returns the first non-empty text or "". Example: desired fr with FR empty, fallback it
     * missing and EN=Hi gives "Hi".
     */
    public String getTextByNearestLanguage(String desiredLanguage, List<String> fallbackLanguageList) {
        String text = "";
        if (getSprachen().contains(desiredLanguage.toUpperCase())) {
            text = getText(desiredLanguage.toUpperCase());
        }
        if (text.equals("")) {
            // Ersatzsprachen prüfen
            if (fallbackLanguageList != null) {
                for (String fallbackLanguage : fallbackLanguageList) {
                    text = getText(fallbackLanguage.toUpperCase());
                    if (!text.equals("")) {
                        return text;
                    }
                }
            }
            // keine Daten in den vorgegebenen Sprachen, dann EN, DE und FR prüfen
            Language[] otherLanguages = new Language[]{Language.EN, Language.DE, Language.FR};
            for (Language rLanguage : otherLanguages) {
                text = getText(rLanguage.getCode().toUpperCase());
                if (!text.equals("")) {
                    return text;
                }
            }
        }
        return text;
    }

    public String getTextId() {
        return StringUtil.nullToEmpty(textId);
    }

    public void setTextId(String textId) {
        this.textId = StringUtil.emptyToNull(textId);
    }

    /**
     * Entfernt alle Sprachen, deren Text leer ist.
     */
    public void removeLanguagesWithEmptyTexts() {
        // Iterates over a copy of the entries, so removing from the map inside the loop does not
        // break the iteration.
        for (Map.Entry<String, String> entry : new HashSet<Map.Entry<String, String>>(languageTexts.entrySet())) {
            if (StringUtil.isNullOrEmpty(entry.getValue())) {
                languageTexts.remove(entry.getKey());
            }
        }
    }

    public boolean removeLanguage(String language) {
        // Returns false both when the language is absent and when its stored text was null.
        String removed = languageTexts.remove(language.toUpperCase());
        return removed != null;
    }

    public void removeAllLanguages() {
        languageTexts.clear();
    }

    /**
     * Sortiere die enthaltenen Sprachen entsprechend der übergebenen Liste
     *
     * @param sortingLanguages Liste der Sprach-Codes in der gewünschten Reihenfolge
     */
    public void sortAccordingToLanguages(List<String> sortingLanguages) {
        // Moves the listed languages into a new map in list order, then appends the rest in their
        // old order. Example: EN=a, IT=b, DE=c sorted by de, en gives DE=c, EN=a, IT=b. Listed
        // languages that are not present are skipped.
        if (languageTexts.isEmpty()) {
            return;
        }
        Map<String, String> newLanguageTexts = new LinkedHashMap<String, String>(languageTexts.size());
        for (String language : sortingLanguages) {
            String languageUpper = language.toUpperCase();
            String text = languageTexts.get(languageUpper);
            if (text == null) { // ignoriere unbekannte Sprachen, die nicht im Mehrsprachfeld vorhanden sind
                continue;
            }
            newLanguageTexts.put(languageUpper, text);
            // The remove changes the current map, which may be one supplied through
            // setLanguagesAndTexts. What is left afterwards are the unlisted languages, appended
            // below.
            languageTexts.remove(languageUpper);
            if (languageTexts.isEmpty()) {
                break; // alle Sprachen wurden übernommen
            }
        }
        // alle unbekannten Sprachen stehen jetzt noch in languageTexts => ergänze diese Sprachen als Fallback am Ende
        for (Map.Entry<String, String> entry : languageTexts.entrySet()) {
            newLanguageTexts.put(entry.getKey(), entry.getValue());
        }
        languageTexts = newLanguageTexts;
    }

    /**
     * Testet, ob nur die Sprache als key enthalten ist oder auch dort einen Inhalt haben.
     */
    public boolean containsLanguage(Language language, boolean withFilled) {
        // The map can only be null after setLanguagesAndTexts(null).
        if (languageTexts == null) {
            return false;
        }
        // With withFilled, the text must also be non-empty; without it, a key holding "" still
        // counts.
        if (withFilled) {
            String lang = languageTexts.get(language.getCode());
            return StringUtil.allNonEmpty(lang);
        } else {
            return languageTexts.containsKey(language.getCode());
        }
    }

    public String getOptionalMultiLangGuid() {
        return optionalMultiLangGuid;
    }

    public void setOptionalMultiLangGuid(String optionalMultiLangGuid) {
        this.optionalMultiLangGuid = optionalMultiLangGuid;
    }
}
