package de.cyvelix.framework.modules.config.db;

/**
 * Feldlängentypen mit dem ConfigKey, unter dem die Default-Feldlänge gesetzt werden kann, und der Default-Länge.
 */
public enum EtkFieldLengthType {
    /**
     * The first argument is the config key that can override the default length; the second is the
     * length used when no override is set, e.g. flMatNr defaults to 24.
     */
    flUserDefined("DefaultLenUserDefined", 10),
    flMatNr("DefaultLenMatNr", 24),
    flTextLang("DefaultLenTextLang", 150),
    flTextKurz("DefaultLenTextKurz", 80),
    flInteger("DefaultLenIntegerLen", 10),
    flFileName("DefaultLenFileNameLen", 200),
    flVer("DefaultLenVerLen", 5),
    flSprkrzl("DefaultLenSprkrzl", 3),
    flLfdnr("DefaultLenLfdnr", 5),
    flBool("DefaultLenBoolLen", 1),
    flGUID("DefaultLenGUID", 38),
    flEDocuID("DefaultLenEDocuID", 100),
    flMD5("DefaultLenMD5", 32),
    flDateTimeLen("DefaultLenDateTime", 24),
    flLandLen("DefaultLenLand", 10),
    flWKZLen("DefaultLenWKZ", 4);

    private String configKey;
    private int length;

    /**
     * Both values are fixed per constant; renaming a config key makes existing configuration
     * entries under the old key ineffective.
     */
    private EtkFieldLengthType(String configKey, int length) {
        this.configKey = configKey;
        this.length = length;
    }

    /**
     * Liefert die Default-Länge für diesen Feldlängentyp
     */
    public int getLength() {
        return length;
    }

    public int getDefaultLength() {
        return getLength();
    }

    /**
     * Liefert den ConfigKey für die Default-Länge dieses Feldlängentyps
     */
    public String getConfigKey() {
        return configKey;
    }

    /**
     * Werte jedes Feldlängentyps werden beim Speichern auf die Feldlänge gekürzt, auch Schlüssel und Codes; Löschen
     * (DatabaseManager.deleteRecords) kürzt die Schlüssel ebenso, und z.B. OrderEntryTyp.fromName erkennt gekürzte Codes.
     */
    public boolean isTruncatable() {
        return true;
    }
}
