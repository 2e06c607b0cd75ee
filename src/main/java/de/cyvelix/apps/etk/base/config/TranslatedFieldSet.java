/*
 * Holds a list of field names together with their multilingual texts. The setters store the
 * references they are given and the getters return them as they are, so
 * EtkAppConfig.createTranslatedFieldSet adds its default field straight into the stored list.
 */
package de.cyvelix.apps.etk.base.config;

import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.List;

/**
 * Verwaltet Feldnamen und Übersetzungstexte.
 */
public class TranslatedFieldSet {

    private EtkMultiSprache translations;
    private List<String> fieldNames;

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public EtkMultiSprache getTranslations() {
        return translations;
    }

    public void setTranslations(EtkMultiSprache translations) {
        this.translations = translations;
    }
}
