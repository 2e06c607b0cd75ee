package de.cyvelix.apps.etk.base.address.model;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.EnumMap;
import java.util.Map;

/**
 * Ablageorte und Texte eines {@link AddressType}: Schlüssel in der Konfiguration, Präfix der
 * Adressspalten in BEST_H und Pfad der Vorgabewerte.
 */
public class AddressTypeInfo {

    /**
     * Only the five types registered below are found. Any other AddressType makes get return null.
     */
    private static final Map<AddressType, AddressTypeInfo> INFOS = new EnumMap<>(AddressType.class);

    static {
        // Präfixe wie die Spalten in BEST_H (B_EMPF1.., B_ABS1.., B_RECH1.., B_LIEF1..)
        INFOS.put(AddressType.SUPPLIER, new AddressTypeInfo(AddressType.SUPPLIER, "Empf", "B_EMPF", "!!Empfängeradresse"));
        INFOS.put(AddressType.BUYER, new AddressTypeInfo(AddressType.BUYER, "Abs", "B_ABS", "!!Absenderadresse"));
        INFOS.put(AddressType.BILL, new AddressTypeInfo(AddressType.BILL, "Rech", "B_RECH", "!!Rechnungsadresse"));
        INFOS.put(AddressType.DELIVER, new AddressTypeInfo(AddressType.DELIVER, "Lief", "B_LIEF", "!!Lieferadresse"));
        // GENERIC uses its enum alias as the configuration key and the bare prefix "B_" for
        // columns.
        INFOS.put(AddressType.GENERIC, new AddressTypeInfo(AddressType.GENERIC, AddressType.GENERIC.getAlias(), "B_", "!!Adresse"));
    }

    private final AddressType type;
    private final String configKey;
    private final String fieldPrefix;
    private final String title;

    private AddressTypeInfo(AddressType type, String configKey, String fieldPrefix, String title) {
        this.type = type;
        this.configKey = configKey;
        this.fieldPrefix = fieldPrefix;
        this.title = title;
    }

    /**
     * Liefert die Informationen zum Adresstyp; null liefert die Informationen für GENERIC.
     */
    public static AddressTypeInfo get(AddressType type) {
        // null is mapped to GENERIC, so a missing type never yields a null result from here.
        return INFOS.get((type == null) ? AddressType.GENERIC : type);
    }

    public AddressType getType() {
        return type;
    }

    /**
     * Schlüssel des Adresstyps in der Konfiguration, z.B. "USER/Bestellung/&lt;Schlüssel&gt;"
     */
    public String getConfigKey() {
        return configKey;
    }

    /**
     * Präfix der Adressspalten in BEST_H; Präfix + {@link AddressFieldTyp#getFieldSuffix()} ergibt den Spaltennamen
     */
    public String getFieldPrefix() {
        return fieldPrefix;
    }

    /**
     * Pfad der Vorgabewerte relativ zum Bestellungs-Pfad (beginnt mit "/")
     */
    public String getDefaultsPath() {
        // For DELIVER this gives "/Defaults/Lief".
        return "/Defaults/" + configKey;
    }

    /**
     * Übersetzter Titel des Adresstyps
     */
    public String getTitle() {
        return Translator.translate(title);
    }

    /**
     * Anzeigetext des Adresstyps in der Sprache "language"; ein in der Konfiguration unter
     * "DATABASE/Bestellung/&lt;Schlüssel&gt;" hinterlegter Text hat Vorrang vor dem Standardtitel.
     */
    public String getDisplayText(ConfigBase config, String language) {
        String text = config.getString("DATABASE/Bestellung/" + configKey, "Text", "");
        // An empty configured text falls back to the built-in title before translation.
        return Translator.translateTo(text.isEmpty() ? title : text, language);
    }
}
