/*
 * Represents one database record of an ETK project and reads, writes and deletes it through the
 * project's objects layer. The generic init, assign, assignRecursively and cloneMe overloads are
 * final and accept only an EtkProject; they hand off to the EtkProject overloads, and
 * getEtkProject relies on that cast. Multi-language and array attributes are read through
 * getExtendedDataTypeProvider, which returns a provider registered for the attribute or this
 * object itself. Saving and deleting run inside a database batch: first the record itself, then
 * its composite child lists. Helpers for set-of-enum strings, gzip-packed blobs and the revision
 * change set build on the same attribute access.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Datenobjekt für einen Datensatz aus der Datenbank
 */
public abstract class EtkDataObject extends DBDataObject implements EtkDbConst, ExtendedDataTypeProvider {

    // Steuert, ob getFieldValueAsMultiLanguage() alle Sprachen lädt
    public static boolean getFieldValueAsMultiLanguageWithLoadingAllLanguages = true;

    /**
     * Set only by the two-argument constructor. saveToDB passes it on to saveAttributes.
     */
    protected boolean isDeserialized;

    /**
     * Maps an attribute name to the provider that loads its multi-language or array content. Stays
     * null until setExtendedDataTypeProviderForAttribute registers the first entry.
     */
    protected Map<String, ExtendedDataTypeProvider> attributeNameToDataTypeProviderMap;

    /**
     * Builds an anonymous provider bound to a project and a table name, so values can be loaded
     * without a data object. The multi-language and array loads pass tableName;
     * isMultiLanguageExistsInDB does not use it.
     */
    public static ExtendedDataTypeProvider getTempExtendedDataTypeProvider(final EtkProject etkProject, final String tableName) {
        return new ExtendedDataTypeProvider() {
            @Override
            public EtkMultiSprache loadMultiLanguageFromDB(DBDataObjectAttribute attribute) {
                return etkProject.getDbObjectsLayer().getMultiLanguageValue(attribute, tableName);
            }

            @Override
            public EtkDataArray loadArrayFromDB(DBDataObjectAttribute attribute) {
                return etkProject.getDbObjectsLayer().getArrayValue(attribute, tableName);
            }

            @Override
            public boolean isMultiLanguageExistsInDB(DBDataObjectAttribute attribute) {
                return etkProject.getDbObjectsLayer().isMultiLanguageExistsInDB(attribute);
            }
        };
    }

    /**
     * Liefert den allgemeinen ExtendedDataTypeProvider für TextId Felder eines Etk Projekts
     *
     * @param etkProject
     * @return
     */
    public static ExtendedDataTypeProvider getExtendedDataTypeProviderForTextIds(final EtkProject etkProject) {
        // Delegates with an empty table name rather than a concrete table.
        return getTempExtendedDataTypeProvider(etkProject, "");
    }

    /**
     * Konstruktor
     */
    public EtkDataObject() {
        super();
    }

    /**
     * Konstruktor
     *
     * @param pkFields Namen der Attribute, die als Schlüsselfelder zu verwenden sind
     */
    protected EtkDataObject(String[] pkFields) {
        super(pkFields);
    }

    /**
     * Konstruktor
     *
     * @param pkFields       Namen der Attribute, die als Schlüsselfelder zu verwenden sind
     * @param isDeserialized Wurde das Objekt aus einer Serialisierung/Deserialisierung erzeugt
     */
    protected EtkDataObject(String[] pkFields, boolean isDeserialized) {
        super(pkFields);
        this.isDeserialized = isDeserialized;
    }

    @Override
    public final boolean init(AbstractDatabaseConfig dbConfig) {
        // Any config that is not an EtkProject raises a RuntimeException. Because the method is
        // final, subclasses cannot get around this check, which keeps the cast in getEtkProject
        // valid.
        if (dbConfig instanceof EtkProject) {
            return super.init(dbConfig);
        }
        throw new RuntimeException("EtkDataObject.init(DBProject) must not be used. Please call EtkDataObject.init(EtkProject) instead.");
    }

    /**
     * Methode der Syntaxzuckers.
     * <b>Achtung:</b> Wird nur als Zucker für {@link #init(AbstractDatabaseConfig)} benutzt und hat ansonsten keine weitere Funktion.
     *
     * @param project
     * @return
     */
    public boolean init(EtkProject project) {
        // Calls super.init directly. Calling this.init here would re-enter the final override
        // above.
        return super.init(project);
    }

    /**
     * Liefert über den ETK-Projekt-Spezifischen Aufruf das Projekt, in dem das Objekt liegt
     *
     * @return
     */
    public EtkProject getEtkProject() {
        return (EtkProject)project;
    }

    /**
     * Methode der Syntaxzuckers.
     * <b>Achtung:</b> Wird nur als Zucker für {@link #assign(AbstractDatabaseConfig, DBDataObject, DBActionOrigin)} benutzt und hat ansonsten keine weitere Funktion.
     *
     * @param etkProject
     * @param object
     * @param origin
     */
    public void assign(EtkProject etkProject, EtkDataObject object, DBActionOrigin origin) {
        // The final assign override below casts its arguments and lands here, and this method goes
        // straight to the superclass implementation.
        super.assign(etkProject, object, origin);
    }

    @Override
    public final void assign(AbstractDatabaseConfig dbConfig, DBDataObject object, DBActionOrigin origin) {
        try {
            // Casts both the config and the object. Any ClassCastException raised during the call
            // is rethrown as a RuntimeException with the usage message, including one raised
            // inside the assignment itself.
            assign((EtkProject)dbConfig, (EtkDataObject)object, origin);
        } catch (ClassCastException e) {
            throw new RuntimeException("EtkDataObject.assign(DBProject, DBDataObject, DBActionOrigin) must not be used. Please call EtkDataObject.assign(EtkProject, EtkDataObject, DBActionOrigin) instead.");
        }
    }

    /**
     * Methode der Syntaxzuckers.
     * <b>Achtung:</b> Wird nur als Zucker für {@link #assignRecursively(AbstractDatabaseConfig, DBDataObject, DBActionOrigin)} benutzt und hat ansonsten keine weitere Funktion.
     *
     * @param etkProject
     * @param object
     * @param origin
     */
    public void assignRecursively(EtkProject etkProject, EtkDataObject object, DBActionOrigin origin) {
        super.assignRecursively(etkProject, object, origin);
    }

    @Override
    public final void assignRecursively(AbstractDatabaseConfig dbConfig, DBDataObject object, DBActionOrigin origin) {
        try {
            // Same cast-and-forward scheme as assign: a non-Etk config or object ends in a
            // RuntimeException.
            assignRecursively((EtkProject)dbConfig, (EtkDataObject)object, origin);
        } catch (ClassCastException e) {
            throw new RuntimeException("EtkDataObject.assignRecursively(DBProject, DBDataObject, DBActionOrigin) must not be used. Please call EtkDataObject.assignRecursively(EtkProject, EtkDataObject, DBActionOrigin) instead.");
        }
    }

    /**
     * Methode der Syntaxzuckers.
     * <b>Achtung:</b> Wird nur als Zucker für {@link #cloneMe(AbstractDatabaseConfig)} benutzt und hat ansonsten keine weitere Funktion.
     *
     * @param project
     * @return
     */
    public DBDataObject cloneMe(EtkProject project) {
        return super.cloneMe(project);
    }

    @Override
    public final DBDataObject cloneMe(AbstractDatabaseConfig dbConfig) {
        try {
            // Same cast-and-forward scheme as init and assign.
            return cloneMe((EtkProject)dbConfig);
        } catch (ClassCastException e) {
            throw new RuntimeException("EtkDataObject.cloneMe(DBProject) must not be used. Please call EtkDataObject.cloneMe(EtkProject) instead.");
        }
    }

    @Override
    public ExtendedDataTypeProvider getExtendedDataTypeProvider(String attributeName) {
        // A provider registered for the attribute wins. A null map, a null name or a missing entry
        // falls back to this object, whose load methods read from its own tableName.
        if (attributeNameToDataTypeProviderMap != null && attributeName != null) {
            ExtendedDataTypeProvider dataTypeProvider = attributeNameToDataTypeProviderMap.get(attributeName);
            if (dataTypeProvider != null) {
                return dataTypeProvider;
            }
        }
        return this;
    }

    public void setExtendedDataTypeProviderForAttribute(String attributeName, ExtendedDataTypeProvider dataTypeProvider) {
        // Creates the map on first use. Registering the same name again replaces the earlier
        // provider.
        if (attributeNameToDataTypeProviderMap == null) {
            attributeNameToDataTypeProviderMap = new HashMap<>();
        }
        attributeNameToDataTypeProviderMap.put(attributeName, dataTypeProvider);
    }

    @Override
    public void loadAllExtendedDataTypeAttributes() {
        // Default overload: multi-language values that are already complete are not fetched again.
        loadAllExtendedDataTypeAttributes(false);
    }

    public void loadAllExtendedDataTypeAttributes(boolean forceLoadAll) {
        // Does nothing unless the object is loaded and has attributes. After the superclass step
        // it walks every field. Multi-language values are requested with all languages. With
        // forceLoadAll their complete-loaded marker is cleared first, so values that are already
        // complete are read again. Arrays are fetched through their provider, and other types are
        // left untouched.
        if (isLoaded() && (attributes != null)) {
            super.loadAllExtendedDataTypeAttributes();
            for (DBDataObjectAttribute attribute : attributes.getFields()) {
                if (attribute.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                    if (forceLoadAll) {
                        attribute.setMultiLanguageCompleteLoaded(false);
                    }
                    attribute.getAsMultiLanguage(getExtendedDataTypeProvider(attribute.getName()), true);
                } else if (attribute.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
                    attribute.getAsArray(getExtendedDataTypeProvider(attribute.getName()));
                }
            }
        }
    }

    public void setMultLangValues(String language, Map<String, MultiLanguageValue> mapFieldToValues, boolean provider, DBActionOrigin origin) {
        // Applies each field's value, text number and text id for one language through
        // setMultLangValue. Fields the object does not hold are skipped there.
        for (Map.Entry<String, MultiLanguageValue> entry : mapFieldToValues.entrySet()) {
            setMultLangValue(language, entry.getKey(), entry.getValue().getValue(), entry.getValue().getTextNr(), entry.getValue().getTextId(), provider, origin);
        }
    }

    /**
     * Order matters: the text is set first, then the text number, with the text id when one is
     * given. A null textNr changes only the text. With useProvider false, a null provider is
     * passed.
     */
    public void setMultLangValue(String language, String fieldName, String text, String textNr, String textId, boolean useProvider, DBActionOrigin origin) {
        DBDataObjectAttribute attr = getAttribute(fieldName);
        if (attr != null) {
            // The caller's origin is mapped through getAttributeOrigin before any attribute is
            // written.
            origin = getAttributeOrigin(origin);
            attr.setMultiLanguageText(language, text, useProvider ? getExtendedDataTypeProvider(fieldName) : null, origin);
            if (textNr != null) {
                if (textId != null) {
                    attr.setTextIdForMultiLanguage(textNr, textId, origin);
                } else {
                    attr.setTextNrForMultiLanguage(textNr, origin);
                }
            }
        }
    }

    public void setFieldValueAsMultiLanguage(String field, EtkMultiSprache value, DBActionOrigin origin) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            // The attribute receives the mapped origin, while checkForPrimaryKeyModification
            // receives the caller's original origin.
            attr.setValueAsMultiLanguage(value, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(field, origin);
        }
    }

    public void setTextNrForMultiLanguage(String field, String value, DBActionOrigin origin) {
        // A FROM_DB origin is only logged as an error. The value is still written afterwards.
        if (origin == DBActionOrigin.FROM_DB) {
            Logger2.getInstance().logError("EtkDataObject.setTextNrForMultiLanguage() darf nicht mit DBActionOrigin.FROM_DB aufgerufen werden! Werte m\u00fcssen immer \u00fcber das dazugeh\u00f6rige DBDataObject ver\u00e4ndert werden.");
        }
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            attr.setTextNrForMultiLanguage(value, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(field, origin);
        }
    }

    public EtkMultiSprache getFieldValueAsMultiLanguage(String field) {
        // When the static switch is off, this delegates to the incomplete variant with cloning.
        // The caller still gets a copy, but languages that were never loaded can be missing.
        if (!getFieldValueAsMultiLanguageWithLoadingAllLanguages) {
            return getFieldValueAsMultiLanguageIncomplete(field, true);
        }
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            // The true flag requests all languages, and the result is cloned instead of handing
            // out the attribute's value. Returns null for an unknown field.
            return attr.getAsMultiLanguage(getExtendedDataTypeProvider(field), true).cloneMe();
        }
        return null;
    }

    /**
     * Liefert das Multi-Language Feld mit <code>field</code> und unter Umständen noch nicht komplett geladenen Sprachen.
     * Über <code>cloneResult</code> wird entschieden, ob der Wert kopiert oder direkt referenziert geliefert wird.
     *
     * @param field
     * @param cloneResult Soll eine Kopie des Wertes geliefert werden?
     * @return das Multi-Language Feld. Kann <code>null</code> sein.
     */
    public EtkMultiSprache getFieldValueAsMultiLanguageIncomplete(String field, boolean cloneResult) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            // The false flag accepts whatever languages are loaded so far. With cloneResult false,
            // the caller receives the attribute's own object.
            EtkMultiSprache result = attr.getAsMultiLanguage(getExtendedDataTypeProvider(field), false);
            if (cloneResult) {
                return result.cloneMe();
            }
            return result;
        }
        return null;
    }

    @Override
    public EtkMultiSprache loadMultiLanguageFromDB(DBDataObjectAttribute attribute) {
        // Fallback provider implementation: multi-language texts are read for this object's own
        // tableName.
        return getEtkProject().getDbObjectsLayer().getMultiLanguageValue(attribute, tableName);
    }

    @Override
    public boolean isMultiLanguageExistsInDB(DBDataObjectAttribute attribute) {
        return getEtkProject().getDbObjectsLayer().isMultiLanguageExistsInDB(attribute);
    }

    @Override
    protected DBDataObjectAttributes internalLoad(IdWithType id, String[] pkFields) {
        // Takes the key values from the id without the type part. An empty id yields one empty
        // string per primary-key field, for example ["", ""] for two key fields, so there is a
        // value for every key column. MARK loads the record without reading extended-type content.
        String[] values = id.toStringArrayWithoutType();
        if (values.length == 0) {
            values = new String[getPKFields().length];
            Arrays.fill(values, "");
        }
        String[] where = checkPrimaryKeyValues(values);
        return getEtkProject().getDbObjectsLayer().loadAttributesFiltered(tableName, pkFields, where, values, ExtendedDataTypeLoadType.MARK);
    }

    @Override
    public boolean saveToDB(boolean saveComposite, DBDataObject.PrimaryKeyExistsInDB pkExists) {
        // Without an id nothing is written and no child is saved, so the result is false.
        if (getAsId().isEmpty()) {
            return false; // auf jeden Fall für add und update muss eine ID angegeben sein
        }
        boolean result = false;
        // The batch covers the record and all composite children. The finally block ends it even
        // when saving throws.
        project.getDatabase().startBatch();
        try {
            //save this
            if (isLoaded() && (isNew() || isModified())) {
                // Null attributes are only logged, and saveAttributes is still called with them.
                if (attributes == null) {
                    Logger2.getInstance().logError("Attributes are null when saving EtkDataObject with ID: " + getAsId().toStringForLogMessages());
                }
                if (isIdChanged() && !isNew()) {
                    // bei geänderter ID vor dem Speichern die fehlenden Attribute aus der DB nachladen
                    loadMissingAttributesFromDB(null, false, true, true);
                }
                // Passes the current and the old id, the new flag and the delete-old-id flag, so
                // the objects layer can decide between an insert and an update under the old key.
                getEtkProject().getDbObjectsLayer().saveAttributes(attributes, tableName, getAsId(), oldId, isNew(), isDeleteOldId(),
                                                                   saveComposite, pkExists, this, isDeserialized, false);
                // After a successful write the object counts as loaded and not new. updateOldId
                // moves the old id up to the saved key, so a later change of id is measured
                // against it.
                isNew = false;
                isLoaded = true;
                updateOldId();
                attributes.setLoaded(true);
                result = true;
            }
            //save kids
            for (DBDataObjectList compositeList : getCompositeChildDataObjects().values()) {
                // The |= operator makes the result true if the record itself or any child list
                // saved something.
                result |= compositeList.saveToDB(getEtkProject(), saveComposite);
            }
        } finally {
            project.getDatabase().endBatch();
        }
        return result;
    }

    /**
     * Löscht die Inhalte aller (im aktuellen Etk-Projekt) Extended Data Type Felder
     */
    protected void deleteExtendedDataFields() {
        // An unloaded object does not yet hold text numbers or array ids. The record is loaded
        // only if the table config has a multi-language or array field. An unknown table never
        // triggers the load.
        if (!isLoaded) {
            boolean containsExtendedField = false;
            DbAttributeTable attributeTable = project.getConfig().getDBDescription().findTable(tableName);
            if (attributeTable != null) {
                for (ConfigDataEntry configDataEntry : attributeTable.getFieldList()) {
                    if (configDataEntry.isMultiLanguage() || configDataEntry.isArray()) {
                        containsExtendedField = true;
                        break;
                    }
                }
            }
            if (containsExtendedField) {
                loadFromDB(getAsId());
            }
        }
        if (attributes != null) {
            for (DBDataObjectAttribute attribute : attributes.getFields()) {
                // Text records are deleted only for multi-language fields that have a text number,
                // a non-empty value and an empty text id. Values that carry a text id are left
                // alone. The delete is keyed by the table-qualified field name and the attribute's
                // string value.
                if ((attribute.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) && !attribute.getMultiLanguageTextNr().isEmpty()) {
                    EtkMultiSprache mlSprache = attribute.getAsMultiLanguage(getExtendedDataTypeProvider(attribute.getName()), false);
                    if ((mlSprache != null) && !mlSprache.isEmpty() && mlSprache.getTextId().isEmpty()) {
                        StringBuilder whereField = new StringBuilder(SqlNameUtils.getTableAndFieldName(getTableName(), attribute.getName()));
                        getEtkProject().getDbObjectsLayer().deleteTextRecord(whereField.toString(), attribute.getAsString());
                    }
                } else if (attribute.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
                    // Array records are deleted by the table-qualified field name and the array
                    // id. Fields without an array id are skipped.
                    String arrayId = attribute.getArrayId();
                    if (!arrayId.isEmpty()) {
                        StringBuilder whereField = new StringBuilder(SqlNameUtils.getTableAndFieldName(getTableName(), attribute.getName()));
                        getEtkProject().getDbObjectsLayer().deleteArrayRecords(whereField.toString(), arrayId);
                    }
                }
            }
        }
    }

    @Override
    public void deleteFromDB(boolean deleteComposite) {
        // Without an id there is nothing to address, so the method returns without touching the
        // database.
        if (getAsId().isEmpty()) {
            return;
        }
        // A new object reaches the database delete only when deleteComposite is set.
        if (deleteComposite || !isNew()) {
            getEtkProject().getDatabase().startBatch();
            try {
                // Extended data goes first, while the attributes still hold the text numbers and
                // array ids needed to find it.
                deleteExtendedDataFields();
                String[] pkFields = getAsId().toStringArrayWithoutType();
                String[] where = checkPrimaryKeyValues(pkFields);
                getEtkProject().getDbObjectsLayer().deleteRecords(tableName, where, pkFields);

                // If the id was changed and the old id is flagged for deletion, the row under the
                // old key is removed as well.
                if (isDeleteOldId() && isIdChanged()) {
                    String[] pkFeldNamen = oldId.toStringArrayWithoutType();
                    String[] pkFeldValues = checkPrimaryKeyValues(pkFeldNamen);
                    getEtkProject().getDbObjectsLayer().deleteRecords(tableName, pkFeldValues, pkFeldNamen);
                }
                // Marks the object as new, so a later saveToDB writes it again as a new record.
                isNew = true;
                // Kinder löschen
                for (DBDataObjectList compositeList : getCompositeChildDataObjects().values()) {
                    // Children are deleted inside the same batch, passing deleteComposite along.
                    compositeList.deleteFromDB(getEtkProject(), deleteComposite);
                }
            } finally {
                getEtkProject().getDatabase().endBatch();
            }
        }
    }

    /**
     * Löscht referenzierte Daten. Die Standardimplementierung löscht nichts und liefert <code>null</code>.
     *
     * @param rootLevelDataObjectRefList
     * @return
     */
    public EtkDataObjectList deleteReferencedData(List<? extends EtkDataObject> rootLevelDataObjectRefList) {
        // Base behaviour returns null. Subclasses decide what counts as referenced data.
        return null;
    }

    public String getFieldValue(String fieldName, String language, boolean useDefaultLanguage) {
        DBDataObjectAttribute attr = getAttribute(fieldName);
        if (attr != null) {
            // The objects layer formats the attribute through the field's provider, with the given
            // language and optional default-language fallback. A field without an attribute falls
            // back to its primary-key value.
            return getEtkProject().getDbObjectsLayer().getAttributeDisplayText(project, attr, tableName,
                                                                               getExtendedDataTypeProvider(fieldName),
                                                                               language, useDefaultLanguage);
        }
        return getValueFromPrimaryKey(fieldName);
    }


    public DBDataObjectAttribute getAttributeForVisObject(String field) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            return attr;
        }
        // A field that is only part of the id gets a detached STRING attribute filled from the
        // primary key with FROM_DB origin. Writes to it do not reach this object.
        String valueString = getValueFromPrimaryKey(field);
        DBDataObjectAttribute valueAttr = new DBDataObjectAttribute(field, DBDataObjectAttribute.TYPE.STRING, false);
        valueAttr.setValueAsString(valueString, DBActionOrigin.FROM_DB);
        return valueAttr; //Hier wird ein paralleles Objekt gebaut, das nicht in attributes sitzt
    }

    public List<String> getFieldValueAsSetOfEnum(String field) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            // Splits the stored set-of-enum string into values. An unknown field gives an empty
            // ArrayListEx, which callers such as addSetOfEnumValueToFieldValue append to.
            return SoEnumList.splitSoeList(attr.getAsString(), false, false);
        }
        return new ArrayListEx<>();
    }

    /**
     * Setzt den Wert des übergebenen Attributs für die übergebene Sprache auf den übergebenen Wert.
     * <br/>
     * Liegt das Attribut nicht in diesem DBDataObject, dann wird der übergebene Wert ignoriert.
     *
     * @param fieldName Das zu aendernde Feld
     * @param language  Die zu modifizierende Sprache
     * @param value     der neue Wert fuer field
     * @deprecated {@link #setMultLangValue(String, String, String, String, String, boolean, DBActionOrigin)} bzw. {@link #setMultLangValues(String, Map, boolean, DBActionOrigin)} benutzen
     */
    @Deprecated
    public void setFieldValue(String fieldName, String language, String value, DBActionOrigin origin) {
        DBDataObjectAttribute attr = getAttribute(fieldName);
        if (attr != null) {
            DBActionOrigin attributeOrigin = getAttributeOrigin(origin);
            // An empty language or a non-multi-language attribute stores the whole value as a
            // string.
            if (!language.isEmpty() && (attr.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE)) {
                attr.setMultiLanguageText(language, value, getExtendedDataTypeProvider(fieldName), attributeOrigin);
            } else {
                attr.setValueAsString(value, attributeOrigin);
            }
            // As in the other setters, the primary-key check gets the caller's origin, not the
            // mapped one.
            checkForPrimaryKeyModification(fieldName, origin);
        }
    }

    public void setPreloadValueForMultiLanguage(String fieldName, String langauge, String value) {
        DBDataObjectAttribute attr = getAttribute(fieldName);
        if (attr != null) {
            // Only hands the preload value to the attribute. It uses no origin and does no
            // primary-key check.
            attr.setPreloadValueForMultiLanguage(langauge, value);
        }

    }

    /**
     * Setzt die übergebenen Werte als SetOfEnum in einem Feld, wobei die Werte in SOEs gespeichert werden
     *
     * @param field
     * @param valuesToSet
     */
    public void setFieldValueAsSetOfEnum(String field, Collection<String> valuesToSet, DBActionOrigin origin) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            StringBuilder values = new StringBuilder();
            // Each value is wrapped by wrapSoe and concatenated in collection order. Duplicates
            // are kept, and an empty collection stores an empty string.
            for (String value : valuesToSet) {
                values.append(SoEnumList.wrapSoe(value));
            }
            origin = getAttributeOrigin(origin);
            attr.setValueAsString(values.toString(), origin);
        }
    }

    public void addSetOfEnumValueToFieldValue(String field, String valueToAdd, DBActionOrigin origin) {
        // Reads the current list, appends only when the value is absent, then rewrites the whole
        // field. For an unknown field the write is ignored, so nothing is stored.
        List<String> valuesList = getFieldValueAsSetOfEnum(field);
        if (!valuesList.contains(valueToAdd)) {
            valuesList.add(valueToAdd);
            setFieldValueAsSetOfEnum(field, valuesList, origin);
        }
    }

    public boolean containsFieldValueSetOfEnumValue(String field, String valueToCheck) {
        List<String> valuesList = getFieldValueAsSetOfEnum(field);
        return valuesList.contains(valueToCheck);
    }


    public DisplayHtmlValue getDisplayHtmlValue(String field, String language, DataTypesUsageType usageType) {
        // Uses getAttributeForVisObject, so fields that exist only in the primary key can also be
        // rendered.
        return getEtkProject().getDbConfig().getDataType(tableName, field,
                                                         getAttributeForVisObject(field),
                                                         language, true, true, usageType);
    }

    public String getDisplayValue(String field, String language) {
        // Formats through the config's formatValue with the fifth argument true.
        return getEtkProject().getDbConfig().formatValue(tableName, field,
                                                         getAttributeForVisObject(field),
                                                         language, true);
    }

    public String getTextValue(String field, String language) {
        // Same call and arguments as getDisplayValue, so both return the same text.
        return getEtkProject().getDbConfig().formatValue(tableName, field,
                                                          getAttributeForVisObject(field),
                                                          language, true);
    }

    /**
     * Liefert die Datenobjekte, die für die Filterung benutzt werden sollen; hier nur this.
     *
     * @return
     */
    public EtkDataObject[] getObjectsForFilter() {
        // Returns a one-element array holding only this object.
        return new EtkDataObject[]{ this };
    }

    /**
     * Liefert das Datenobjekt zur angegebenen Tabelle
     *
     * @param tableName
     * @param throwExIfNotFound
     */
    public EtkDataObject getDataObjectByTableName(String tableName, boolean throwExIfNotFound) {
        return getDataObjectByTableName(tableName, throwExIfNotFound, false);
    }

    /**
     * Liefert das Datenobjekt zur angegebenen Tabelle.
     *
     * @param dTableName        Tabelle, die gesucht wird
     * @param throwExIfNotFound Exception werfen, wenn die Tabelle nicht gefunden werden konnte
     * @param projectDepended   Soll das Projekt beachtet werden?
     * @return <code>null</code> falls die Tabelle nicht gefunden wurde
     */
    public EtkDataObject getDataObjectByTableName(String dTableName, boolean throwExIfNotFound, boolean projectDepended) {
        // Compares case-insensitively and matches only this object's own table. A miss throws or
        // returns null, depending on throwExIfNotFound.
        if (dTableName.equalsIgnoreCase(tableName)) {
            return this;
        }
        if (throwExIfNotFound) {
            throw new RuntimeException("Invalid table in data object: " + dTableName);
        }
        return null;
    }

    public void setArrayAttributes(int index, Map<String, DBDataObjectAttribute> mapAttributToNewAttr, boolean useProvider, DBActionOrigin origin) {
        // Sets the same array index for every field in the map through setArrayAttribute.
        for (Map.Entry<String, DBDataObjectAttribute> entry : mapAttributToNewAttr.entrySet()) {
            setArrayAttribute(index, entry.getKey(), entry.getValue(), useProvider, origin);
        }
    }

    public void setArrayAttribute(int index, String field, DBDataObjectAttribute value, boolean useProvider, DBActionOrigin origin) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            // With useProvider false the attribute gets a null provider. No primary-key check
            // happens here.
            attr.setArrayAttribute(index, value, useProvider ? getExtendedDataTypeProvider(field) : null, getAttributeOrigin(origin));
        }
    }

    public void setFieldValueAsArray(String field, EtkDataArray value, DBActionOrigin origin) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            // Mapped origin for the attribute, original origin for the primary-key check, as in
            // setFieldValueAsMultiLanguage.
            attr.setValueAsArray(value, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(field, origin);
        }
    }

    public void setIdForArray(String field, String value, DBActionOrigin origin) {
        // As in setTextNrForMultiLanguage, a FROM_DB origin is only logged, and the id is still
        // set.
        if (origin == DBActionOrigin.FROM_DB) {
            Logger2.getInstance().logError("EtkDataObject.setIdForArray() darf nicht mit DBActionOrigin.FROM_DB aufgerufen werden! Werte m\u00fcssen immer \u00fcber das dazugeh\u00f6rige DBDataObject ver\u00e4ndert werden.");
        }
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            attr.setIdForArray(value, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(field, origin);
        }
    }

    /**
     * Liefert das Array-Feld mit <code>field</code>.
     *
     * @param field
     * @return ein Clone des Wertes. Kann <code>null</code> sein.
     * @see EtkDataObject#getFieldValueAsArrayOriginal(String)
     */
    public EtkDataArray getFieldValueAsArray(String field) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            // Returns a clone, so callers do not get the attribute's own array. Returns null for
            // an unknown field.
            return attr.getAsArray(getExtendedDataTypeProvider(field)).cloneMe();
        }
        return null;
    }

    /**
     * Liefert das Array-Feld mit <code>field</code>.
     *
     * @param field
     * @return eine direkte Referenz des Wertes. Kann <code>null</code> sein.
     */
    public EtkDataArray getFieldValueAsArrayOriginal(String field) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            // Returns the attribute's own array object, or null if the field or its value is
            // missing.
            EtkDataArray result = attr.getAsArray(getExtendedDataTypeProvider(field));
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public EtkDataArray loadArrayFromDB(DBDataObjectAttribute attribute) {
        return getEtkProject().getDbObjectsLayer().getArrayValue(attribute, tableName);
    }

    public String getFieldValueAsStringFromZippedBlob(String field) {
        byte[] byteResult = getFieldValueFromZippedBlob(field);
        // A missing or empty blob gives an empty string. The bytes are decoded as UTF-16LE, and a
        // decoding failure is logged and also returns an empty string.
        if ((byteResult == null) || (byteResult.length == 0)) {
            return "";
        }
        try {
            return new String(byteResult, TextEncoding.UTF_16LE.getCharsetName());
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
            return "";
        }
    }

    public void setFieldValueAsZippedBlobFromString(String field, String value, DBActionOrigin origin) {
        byte[] valueToPass = null;
        // A null or empty value leaves valueToPass null, which clears the field. Otherwise the
        // string is encoded as UTF-16LE, the counterpart of getFieldValueAsStringFromZippedBlob.
        // An encoding failure is logged and also clears the field.
        if (StringUtil.allNonEmpty(value)) {
            try {
                valueToPass = value.getBytes(TextEncoding.UTF_16LE.getCharsetName());
            } catch (Exception e) {
                Logger2.getInstance().logException(e);
            }
        }
        setFieldValueAsZippedBlob(field, valueToPass, origin);
    }

    public byte[] getFieldValueFromZippedBlob(String field) {
        // Reads the raw blob and gunzips it. A missing or empty blob, or a gunzip failure (which
        // is logged), returns null.
        byte[] valueFromBlob = getFieldValueAsBlob(field);
        if ((valueFromBlob != null) && (valueFromBlob.length > 0)) {
            try {
                return ZipUtils.gunzipBytes(valueFromBlob);
            } catch (Exception e) {
                Logger2.getInstance().logException(e);
            }
        }
        return null;
    }

    public void setFieldValueAsZippedBlob(String field, byte[] value, DBActionOrigin origin) {
        DBDataObjectAttribute attr = getAttribute(field);
        if (attr != null) {
            byte[] valueToPass = null;
            // A null or empty input stores a null blob; anything else is gzipped first. A string
            // therefore goes string, UTF-16LE bytes, gzip, blob on the way in and the reverse on
            // the way out.
            if ((value != null) && (value.length > 0)) {
                valueToPass = ZipUtils.gzipBytes(value);
            }
            attr.setValueAsBlob(valueToPass, getAttributeOrigin(origin));
        }
    }

    public ChangeSetManager getRevisionsHelper() {
        // Without a project there is no manager. The check methods below then report false, and
        // the pseudo-transaction methods do nothing.
        if (getEtkProject() != null) {
            return getEtkProject().getDatabase2().getRevisionsHelper();
        }
        return null;
    }

    public boolean isRevisionChangeSetActive() {
        ChangeSetManager changeSetManager = getRevisionsHelper();
        if (changeSetManager != null) {
            return changeSetManager.isRevisionChangeSetActive();
        }
        return false;
    }

    public boolean isRevisionChangeSetActiveForEdit() {
        ChangeSetManager changeSetManager = getRevisionsHelper();
        if (changeSetManager != null) {
            return changeSetManager.isRevisionChangeSetActiveForEdit();
        }
        return false;
    }

    public void startPseudoTransactionForActiveChangeSet(boolean beginOnly) {
        ChangeSetManager changeSetManager = getRevisionsHelper();
        if (changeSetManager != null) {
            // Forwards beginOnly together with the project to the change set manager.
            changeSetManager.beginPseudoTransaction(getEtkProject(), beginOnly);
        }
    }

    public void stopPseudoTransactionForActiveChangeSet() {
        ChangeSetManager changeSetManager = getRevisionsHelper();
        if (changeSetManager != null) {
            changeSetManager.endPseudoTransaction(getEtkProject());
        }
    }

    /**
     * Holds one language's text together with its text number and text id for setMultLangValues.
     * Being a non-static inner class, each instance is tied to an enclosing data object.
     */
    protected class MultiLanguageValue {
        private String value;
        private String textNr;
        private String textId;

        public MultiLanguageValue(String value, String textNr, String textId) {
            this.value = value;
            this.textNr = textNr;
            this.textId = textId;
        }

        public String getValue() {
            return value;
        }

        public String getTextNr() {
            return textNr;
        }

        public String getTextId() {
            return textId;
        }
    }


}
