package de.cyvelix.framework.modules.db.serialization;

import com.owlike.genson.Genson;

import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.utils.GensonUtils;

/**
 * Konverter von {@link SerializedDBDataObjectInterface} in JSON und umgekehrt
 */
public class SerializedDataObjectSerializer {

    private final Genson genson;

    /**
     * Erzeugt einen Konverter von {@link SerializedDBDataObjectInterface} in JSON und umgekehrt
     */
    public SerializedDataObjectSerializer(boolean pretty) {
        // ExtendedDataTypeProvider is excluded from the conversion; it is only passed into methods
        // such as createMultiLanguage.
        genson = GensonUtils.createExcludingClasses(pretty, ExtendedDataTypeProvider.class);
    }

    /**
     * Erzeugt ein {@link java.lang.String} aus einem {@link SerializedDBDataObjectInterface}
     *
     * @param object
     * @return
     */
    public String serialize(SerializedDBDataObjectInterface object) {
        // beforeSaving may remove content from the object, for example the texts of a
        // multi-language text already in the database; finally calls afterSaving even when
        // serialize throws, so the object is left usable.
        object.beforeSaving();
        try {
            return genson.serialize(object);
        } finally {
            object.afterSaving();
        }
    }

    /**
     * Erzeugt ein {@link SerializedDBDataObject} aus einem {@link String}
     *
     * @param string
     * @return
     */
    public SerializedDBDataObject deserializeDataObject(String string) {
        return deserialize(string, SerializedDataObjectFactory.getSerializedDataObjectClass());
    }

    /**
     * Erzeugt ein {@link SerializedDBDataObjectHistory} aus einem {@link String}
     *
     * @param string
     * @return
     */
    public SerializedDBDataObjectHistory deserializeDataObjectHistory(String string) {
        return deserialize(string, SerializedDataObjectFactory.getSerializedDataObjectHistoryClass());
    }

    /**
     * Erzeugt eine Instanz des im Parameter angegebenen Typs aus einem {@link String}
     *
     * @param string
     * @param type
     * @param <T>
     * @return
     */
    public <T extends SerializedDBDataObjectInterface> T deserialize(String string, Class<T> type) {
        // The class passed in decides which type is created; for the two methods above the factory
        // supplies a plugin's class if one is registered.
        return genson.deserialize(string, type);
    }
}
