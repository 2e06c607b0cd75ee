package de.cyvelix.apps.etk.base.order.oci;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;

/**
 * Einstellungen für eine Bestellung im OCI-Format
 */
public class OrderOciSettings extends ConfigElement {

    // Pfade für die Konfiguration

    public static final String XML_CONFIG_PATH_BASE = "ippsettings/shoppingbasket/shop";
    /**
     * Each subpath is appended to the prefix passed to read and write. The trailing comment names
     * the value type stored under that key.
     */
    public static final String XML_CONFIG_SUBPATH_TYPE = "/type";                              // OrderOci.TYPE
    public static final String XML_CONFIG_SUBPATH_ENCODING = "/encoding";                      // String
    public static final String XML_CONFIG_SUBPATH_SUFFIX = "/suffix";                          // String
    public static final String XML_CONFIG_SUBPATH_GENERATE_UNIQUE_RID = "/unique";             // boolean
    public static final String XML_CONFIG_SUBPATH_SECURE_REQUEST = "/secureRequest";           // boolean
    public static final String XML_CONFIG_SUBPATH_HTML_METHOD = "/html/method";                // String
    public static final String XML_CONFIG_SUBPATH_HTML_PARAM_QTY = "/html/quantity/param";     // String
    public static final String XML_CONFIG_SUBPATH_HTML_PARAM_QTY_COMPLIANCE = "/html/quantity/compliant"; // boolean
    public static final String XML_CONFIG_SUBPATH_HTML_NAV_PATH_TRANSMIT = "/html/navpath/transmit";       // OrderOci.NAVPATH_TRANSMISSION_TYPE
    public static final String XML_CONFIG_SUBPATH_HTML_NAV_PATH_PARAM = "/html/navpath/param";             // String
    /**
     * This entry holds the version text from OciVersion, for example "4.0", not the enum name.
     */
    public static final String XML_CONFIG_SUBPATH_XML_VERSION = "/xml/version";                // OciVersion
    public static final String XML_CONFIG_SUBPATH_XML_VALIDATE = "/xml/validate";              // boolean

    /**
     * OCI Version
     */
    public enum OciVersion {

        VERSION_3_5("3.5"),
        VERSION_4_0("4.0");

        private String version;

        private OciVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        /**
         * This maps a stored version string back to the enum. Any value that matches no constant
         * falls back to VERSION_4_0 instead of failing, including null, an empty string or a typo
         * such as "3,5". The comparison is exact and case-sensitive.
         */
        public static OciVersion fromVersion(String value) {
            for (OciVersion ociVersion : values()) {
                if (ociVersion.getVersion().equals(value)) {
                    return ociVersion;
                }
            }
            // The fallback is the same as the field default of xmlOciVersion, so an unreadable
            // entry behaves like an unset one.
            return VERSION_4_0;
        }
    }


    /**
     * These initial values act as defaults for read, because read falls back to the current field
     * value for every missing key.
     */
    private OrderOci.TYPE type = OrderOci.TYPE.HTML;                                      // Welches Format?
    private String encoding = "UTF-8";                                                    // Encoding
    private String suffix = "";
    /**
     * This defaults to true, so a UUID request id is generated unless the configuration sets the
     * unique flag to false.
     */
    private boolean generateUniqueId = true;                                              // Soll eine UUID als RequestID generiert werden?
    private boolean secureRequest = false;

    // zusätzliche Parameter für das HTML-Format
    private OrderOci.NAVPATH_TRANSMISSION_TYPE htmlNavPathTransmissionType = OrderOci.NAVPATH_TRANSMISSION_TYPE.LONG;
    private String htmlNavPathParam = "NAV_PATH";
    private String htmlMethod = "POST";
    private String htmlQuantityParam = "NEW_ITEM-QUANTITY";
    private boolean htmlQuantityCompliant = true;

    // zusätzliche Parameter für das XML-Format
    private static final String xmlMethod = "POST";
    /**
     * Only this field is persisted through OciVersion.getVersion rather than through setEnum or
     * getEnum.
     */
    private OciVersion xmlOciVersion = OciVersion.VERSION_4_0;
    private boolean xmlSchemaValidation = true;


    @Override
    public void read(ConfigBase config, String prefix) {
        // Each read passes the current field value as the default. A key that is absent under
        // prefix leaves the field unchanged, so reading into a fresh instance yields the initial
        // values given above.
        type = config.getEnum(prefix + XML_CONFIG_SUBPATH_TYPE, type);
        encoding = config.getString(prefix + XML_CONFIG_SUBPATH_ENCODING, encoding);
        suffix = config.getString(prefix + XML_CONFIG_SUBPATH_SUFFIX, suffix);
        generateUniqueId = config.getBoolean(prefix + XML_CONFIG_SUBPATH_GENERATE_UNIQUE_RID, generateUniqueId);
        secureRequest = config.getBoolean(prefix + XML_CONFIG_SUBPATH_SECURE_REQUEST, secureRequest);

        htmlMethod = config.getString(prefix + XML_CONFIG_SUBPATH_HTML_METHOD, htmlMethod);
        htmlQuantityParam = config.getString(prefix + XML_CONFIG_SUBPATH_HTML_PARAM_QTY, htmlQuantityParam);
        htmlQuantityCompliant = config.getBoolean(prefix + XML_CONFIG_SUBPATH_HTML_PARAM_QTY_COMPLIANCE, htmlQuantityCompliant);
        htmlNavPathTransmissionType = config.getEnum(prefix + XML_CONFIG_SUBPATH_HTML_NAV_PATH_TRANSMIT, htmlNavPathTransmissionType);
        htmlNavPathParam = config.getString(prefix + XML_CONFIG_SUBPATH_HTML_NAV_PATH_PARAM, htmlNavPathParam);

        // The version is stored as its text, for example "3.5", not as the enum constant name. A
        // stored value that is missing or unknown therefore resolves to VERSION_4_0 through
        // fromVersion.
        xmlOciVersion = OciVersion.fromVersion(config.getString(prefix + XML_CONFIG_SUBPATH_XML_VERSION, xmlOciVersion.getVersion()));
        xmlSchemaValidation = config.getBoolean(prefix + XML_CONFIG_SUBPATH_XML_VALIDATE, xmlSchemaValidation);
    }

    @Override
    public void write(ConfigBase config, String prefix) {
        // All keys are written inside one transaction so that the configuration never holds a mix
        // of old and new values for this shop.
        config.startTransaction();
        try {
            config.setEnum(prefix + XML_CONFIG_SUBPATH_TYPE, type);
            config.setString(prefix + XML_CONFIG_SUBPATH_ENCODING, encoding);
            config.setString(prefix + XML_CONFIG_SUBPATH_SUFFIX, suffix);
            config.setBoolean(prefix + XML_CONFIG_SUBPATH_GENERATE_UNIQUE_RID, generateUniqueId);
            config.setBoolean(prefix + XML_CONFIG_SUBPATH_SECURE_REQUEST, secureRequest);

            config.setString(prefix + XML_CONFIG_SUBPATH_HTML_METHOD, htmlMethod);
            config.setString(prefix + XML_CONFIG_SUBPATH_HTML_PARAM_QTY, htmlQuantityParam);
            config.setBoolean(prefix + XML_CONFIG_SUBPATH_HTML_PARAM_QTY_COMPLIANCE, htmlQuantityCompliant);
            config.setEnum(prefix + XML_CONFIG_SUBPATH_HTML_NAV_PATH_TRANSMIT, htmlNavPathTransmissionType);
            config.setString(prefix + XML_CONFIG_SUBPATH_HTML_NAV_PATH_PARAM, htmlNavPathParam);

            config.setString(prefix + XML_CONFIG_SUBPATH_XML_VERSION, xmlOciVersion.getVersion());
            config.setBoolean(prefix + XML_CONFIG_SUBPATH_XML_VALIDATE, xmlSchemaValidation);
            // The commit is the last statement of the try block. A failure in any setter or in the
            // commit itself reaches the rollback.
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

    @Override
    public void assignTo(ConfigElement other) {
        // This cast throws ClassCastException if other is not an OrderOciSettings. Every field
        // that read and write handle is copied here, so a new setting must be added in all three
        // methods.
        OrderOciSettings settings = (OrderOciSettings)other;
        settings.type = type;
        settings.encoding = encoding;
        settings.suffix = suffix;
        settings.generateUniqueId = generateUniqueId;
        settings.secureRequest = secureRequest;

        settings.htmlMethod = htmlMethod;
        settings.htmlQuantityParam = htmlQuantityParam;
        settings.htmlQuantityCompliant = htmlQuantityCompliant;
        settings.htmlNavPathTransmissionType = htmlNavPathTransmissionType;
        settings.htmlNavPathParam = htmlNavPathParam;

        // xmlMethod is not copied because it is a static constant shared by all instances.
        settings.xmlOciVersion = xmlOciVersion;
        settings.xmlSchemaValidation = xmlSchemaValidation;
    }

    /**
     * Liefert den Typ der OCI-Bestellung: HTML oder XML
     *
     * @return
     */
    public OrderOci.TYPE getType() {
        return type;
    }

    /**
     * Setzt den Typ der OCI-Bestellung: HTML oder XML
     *
     * @param type
     */
    public void setType(OrderOci.TYPE type) {
        this.type = type;
    }

    /**
     * Liefert das Encoding der OCI-Bestellung
     *
     * @return
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Setzt das Encoding der OCI-Bestellung
     *
     * @param encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Liefert den Suffix der OCI-Bestellung
     *
     * @return
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Setzt den Suffix der OCI-Bestellung
     *
     * @param suffix
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Liefert ob ein UUID als eindeutige Bestellnummer erzeugt werden soll
     *
     * @return
     */
    public boolean isGenerateUniqueId() {
        return generateUniqueId;
    }

    /**
     * liefert die Art und Form des Navigationspfads bei der Übergabe an den OCI Shop
     *
     * @return
     */
    public OrderOci.NAVPATH_TRANSMISSION_TYPE getHtmlNavPathTransmissionType() {
        return htmlNavPathTransmissionType;
    }

    /**
     * Setzt die Art und Form des Navigationspfads bei der Übergabe an den OCI Shop
     *
     * @param htmlNavPathTransmissionType
     */
    public void setHtmlNavPathTransmissionType(OrderOci.NAVPATH_TRANSMISSION_TYPE htmlNavPathTransmissionType) {
        this.htmlNavPathTransmissionType = htmlNavPathTransmissionType;
    }

    /**
     * Liefert den HTML Parameter, welcher den Navigationspfad an den OCI Shop übergibt
     *
     * @return
     */
    public String getHtmlNavPathParam() {
        return htmlNavPathParam;
    }

    /**
     * Setzt den HTML Parameter, welcher den Navigationspfad an den OCI Shop übergibt
     *
     * @param htmlNavPathParam
     */
    public void setHtmlNavPathParam(String htmlNavPathParam) {
        this.htmlNavPathParam = htmlNavPathParam;
    }

    /**
     * Setzt, ob eine UUID als eindeutige Bestellnummer erzeugt werden soll
     *
     * @param generateUniqueId
     */
    public void setGenerateUniqueId(boolean generateUniqueId) {
        this.generateUniqueId = generateUniqueId;
    }

    /**
     * Liefert die HTML Methode (get/post)
     *
     * @return
     */
    public String getHtmlMethod() {
        return htmlMethod;
    }

    /**
     * Setzt die HTML Methode (get/post)
     *
     * @param htmlMethod
     */
    public void setHtmlMethod(String htmlMethod) {
        this.htmlMethod = htmlMethod;
    }

    /**
     * Liefert die Methode (get/post), abhängig vom OCI Typ
     *
     * @return
     */
    public String getMethod() {
        // Only the HTML format has a configurable method. For TYPE.XML the result is always
        // "POST", whatever htmlMethod holds.
        return type == OrderOci.TYPE.HTML ? htmlMethod : xmlMethod;
    }

    /**
     * Gibt den Parameter für die Bestellmenge für das HTML-Format zurück.
     *
     * @return Parameter für die Bestellmenge für das HTML-Format
     */
    public String getHtmlQuantityParam() {
        return htmlQuantityParam;
    }

    /**
     * Setzt den Parameter für die Bestellmenge für das HTML-Format.
     *
     * @param htmlQuantityParam Parameter für die Bestellmenge für das HTML-Format
     */
    public void setHtmlQuantityParam(String htmlQuantityParam) {
        this.htmlQuantityParam = htmlQuantityParam;
    }

    /**
     * Gibt zurück, ob gültige OCI-Regeln für die Bestellmenge beim HTML-Bestellformat verwendet werden.
     *
     * @return gültige OCI-Regeln für die Bestellmenge beim HTML-Bestellformat
     */
    public boolean isHtmlQuantityCompliant() {
        return htmlQuantityCompliant;
    }

    /**
     * Setzt, ob gültige OCI-Regeln für die Bestellmenge beim HTML-Bestellformat verwendet werden.
     *
     * @param htmlQuantityCompliant gültige OCI-Regeln für die Bestellmenge beim HTML-Bestellformat
     */
    public void setHtmlQuantityCompliant(boolean htmlQuantityCompliant) {
        this.htmlQuantityCompliant = htmlQuantityCompliant;
    }

    public OciVersion getXmlOciVersion() {
        return xmlOciVersion;
    }

    public void setXmlOciVersion(OciVersion xmlOciVersion) {
        this.xmlOciVersion = xmlOciVersion;
    }

    public boolean isXmlSchemaValidation() {
        return xmlSchemaValidation;
    }

    public void setXmlSchemaValidation(boolean xmlSchemaValidation) {
        this.xmlSchemaValidation = xmlSchemaValidation;
    }

    public boolean isSecureRequest() {
        return secureRequest;
    }

    public void setSecureRequest(boolean secureRequest) {
        this.secureRequest = secureRequest;
    }
}
