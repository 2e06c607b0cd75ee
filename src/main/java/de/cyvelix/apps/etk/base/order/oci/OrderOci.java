/*
 * Builds the OCI transfer of an order basket to an external shop or purchasing system and opens it
 * in the browser. The constructor reads start parameters and configuration into fields that the
 * later calls share: hook URL, optional shop URL, target frame, switch flag and an
 * OrderOciSettings object. buildBasketUrl turns the basket into URL parameters, either one indexed
 * parameter per column and item in HTML mode or one Base64-encoded XML document in XML mode. It
 * then appends the configured suffix, reports the basket to tracking and lets the plugin API
 * rewrite the URL. openBasketUrl and the inherited transfer through buildUrl both use it, while
 * goBackToShop opens the shop or hook URL without basket data.
 */
package de.cyvelix.apps.etk.base.order.oci;

import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.order.BasketSettings;
import de.cyvelix.apps.etk.base.order.BasketTypeEnum;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.order.OciOrderTransfer;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.xml.schema.XmlSchemaValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.SAXException;

public class OrderOci extends OciOrderTransfer {

    /**
     * How the navigation path of each item is added in HTML mode: NONE adds no parameter, SHORT
     * sends the short path form and LONG the long one.
     */
    public enum NAVPATH_TRANSMISSION_TYPE {
        NONE("!!Nein"),
        LONG("!!Langform"),
        SHORT("!!Kurzform");

        private String text;

        NAVPATH_TRANSMISSION_TYPE(String text) {
            this.text = text;
        }

        public String getText() {
            return Translator.translate(text);
        }
    }

    /**
     * Source of the active configuration and the licence used by the methods below.
     */
    private EtkProject project;
    private boolean internalBasket;
    /**
     * Base URL of the OCI session from the HOOK_URL start parameter; null when it is missing,
     * which makes isOciSession false.
     */
    protected String hookUrl;
    /**
     * Used instead of the hook URL for an empty basket in buildBasketUrl and preferred by
     * goBackToShop.
     */
    private String shopUrl;
    /**
     * Browser target frame for the opened URLs, "_top" unless ~TARGET is given.
     */
    protected String target;
    private boolean qssShop;
    /**
     * When true, buildBasketUrl adds switchToBasket=true and isDirectLoad reports true.
     */
    protected boolean switchToBasket;
    /**
     * Read once in the constructor; decides format, encoding, HTTP method, parameter names, suffix
     * and validation for every later call.
     */
    private OrderOciSettings ociSettings;
    protected boolean basketSwitchAlways;

    /**
     * Mögliche Übertragungstypen.
     */
    public enum TYPE {
        /**
         * Selects which of the two branches of buildBasketUrl produces the data; the type comes
         * from ociSettings.
         */
        HTML("!!HTML"), XML("!!XML");

        private String text;

        TYPE(String text) {
            this.text = text;
        }

        public String getText() {
            return Translator.translate(text);
        }
    }

    /**
     * Requires an active session, because all start parameters are taken from Session2.get().
     */
    public OrderOci(EtkProject project) {
        this.project = project;
        StartParameters sp = Session2.get().getStartParameters();
        // Without an internalBasket start parameter the field keeps its default false.
        internalBasket = sp.getBoolean("internalBasket", internalBasket);
        hookUrl = sp.getParameter("HOOK_URL", null);
        shopUrl = sp.getParameter("shopurl", null);
        target = sp.getParameter("~TARGET", "_top");
        qssShop = sp.getBoolean("qss_shop", false);
        // Without a configured basket action the default is the first of the two values checked
        // below, so switchToBasket is then true.
        String basketAction = project.getActiveConfig().getString("ippsettings/shoppingbasket/add/method", "!!Popup und Wechsel zum Warenkorb");
        this.ociSettings = new OrderOciSettings();
        // Settings are read before applyRequestMethod runs, so a request_method start parameter
        // overrides the configured HTTP method.
        ociSettings.read(project.getActiveConfig(), EtkPluginApi.getShoppingBasketSettingsPath());
        applyRequestMethod(sp);
        this.basketSwitchAlways = EtkPluginApi.isOrderShopEnabled();
        // Example: an action that pops up without switching still yields true if the order shop is
        // enabled through basketSwitchAlways.
        this.switchToBasket =
                basketAction.equals("!!Popup und Wechsel zum Warenkorb") || basketAction.equals("!!Kein Popup und Wechsel zum Warenkorb")
                        || basketSwitchAlways;
    }

    /**
     * Liest aus den StartParametern die HTTP-Request Methode aus, mit der der Warenkorb angesteuert wird,
     * sofern diese gefüllt und entweder "GET" oder "POST" ist.
     *
     * @param sp
     */
    private void applyRequestMethod(StartParameters sp) {
        // Compared in lower case, so "post", "Post" and "POST" all select POST; an empty value or
        // any other word leaves the configured method unchanged.
        String method = sp.getParameter("request_method", "").toLowerCase();
        if (StringUtil.allNonEmpty(method)) {
            if (method.equals("POST".toLowerCase())) {
                ociSettings.setHtmlMethod("POST");
            } else if (method.equals("GET".toLowerCase())) {
                ociSettings.setHtmlMethod("GET");
            }
        }
    }

    @Override
    protected String getMethod() {
        return ociSettings.getMethod();
    }

    @Override
    protected LogCategory getLogger() {
        return OrderConst.ORDER_LOG;
    }

    /**
     * Called from onTransferResult with the transfer outcome and the transferred basket.
     */
    protected void handleBasket(boolean result, OrderBasket basket) {
        // Leere Standard-Implementierung, kann in Ableitungen überschrieben werden
    }

    @Override
    protected boolean isDirectLoad() {
        return switchToBasket;
    }

    @Override
    protected void showFailureDialog(boolean result, ControlEvent event) {
        // The plugin API gets the request URI and HTTP status from the event first; only when it
        // returns false is the default failure dialog shown.
        if (!EtkPluginApi.applyBasketSetting(
                result,
                event.getStringAttribute("uri"),
                event.getIntAttribute("statuscode"))) {
            super.showFailureDialog(result, event);
        }
    }

    @Override
    public String getUrlPrefix() {
        return hookUrl;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    protected ConfigBase getConfig() {
        return project.getActiveConfig();
    }

    @Override
    protected boolean isSecureRequest() {
        return ociSettings.isSecureRequest();
    }

    public boolean isInternalBasket() {
        return internalBasket;
    }

    /**
     * Läuft die Sitzung als OCI-Sitzung, d.h. wurde der Viewer mit einer HOOK_URL gestartet?
     */
    public boolean isOciSession() {
        // True for any non-empty HOOK_URL.
        return StringUtil.allNonEmpty(hookUrl);
    }

    /**
     * Kommt der OCI-Benutzer aus dem Shop, d.h. wurde eine Shop-URL ("shopurl") übergeben?
     */
    public boolean isShopUser() {
        return StringUtil.allNonEmpty(shopUrl);
    }

    /**
     * Handelt es sich bei der Bestellung um eine Bestellung an ein SAP-System?
     *
     * @return
     */
    public boolean isSapShopBasket() {
        // Never true in the web application or without the Internet-SAP licence.
        if (AbstractApplication.isWebApp()) {
            return false;
        }
        boolean sapFloor = project.getLicense().isLicensed("Internet-SAP");
        if (!sapFloor) {
            return false;
        }
        StartParameters sp = Session2.get().getStartParameters();
        BasketTypeEnum basketType = BasketSettings.getBasketType(project.getActiveConfig());
        // The internalBasket start parameter defaults to true unless the configured basket type is
        // the shop type; a false value forces the shop type.
        boolean internalBasket1 = sp.getBoolean("internalBasket", (!basketType.equals(BasketTypeEnum.BASKET_TYPE_SHOP)));
        if (!internalBasket1) {
            basketType = BasketTypeEnum.BASKET_TYPE_SHOP;
        }
        // Also needs a project basket and a false internalBasket field, which the constructor read
        // with default false.
        return project.hasBasket() && !isInternalBasket() && basketType.equals(BasketTypeEnum.BASKET_TYPE_SHOP);
    }

    /**
     * Gibt den Wert von "basketSwitchAlways" zurück.
     *
     * @return
     */
    public boolean isBasketSwitchAlways() {
        return basketSwitchAlways;
    }

    /**
     * Erzeuge die OCI Url für den übergebenen Warenkorb
     *
     * @param basket
     * @return
     * @throws IOException
     * @throws SAXException
     */
    protected String buildBasketUrl(OrderBasket basket) throws IOException, SAXException {
        // Bestellung ist nicht erlaubt - Abbruch
        if (!EtkPluginApi.isBasketEditable() && !isSapShopBasket()) {
            // Null tells openBasketUrl to log the failure and show the message instead of opening
            // anything.
            return null;
        }

        // Bei einem leeren Warenkorb wird, sofern vorhanden, die Shop-URL statt der Hook-URL verwendet
        boolean openShop = basket.getSize() == 0 && shopUrl != null;
        // Example: an empty basket with a shopurl parameter opens the shop URL; a filled basket,
        // or one without shop URL, uses the hook URL.
        String url = openShop ? shopUrl : hookUrl;

        if (ociSettings.isGenerateUniqueId()) {
            // The __rid parameter carries a new random id, so two transfers of the same basket
            // give different URLs.
            url = ServletUtil.appendParameter(url, "__rid", Utils.urlEncode(FrameworkUtils.randomUniqueId(true), ociSettings.getEncoding()));
        }

        PartlistViewList pl = basket.getPartList();

        if (ociSettings.getType() == TYPE.HTML) {
            // Die Parameter für die Warenkorbeinträge setzen
            for (int i = 1; i <= basket.getSize(); i++) {
                BasketItem entry = basket.getEntry(i - 1);

                // Jedes Feld muss einzeln getestet werden, ob ein URL-Parameter vorhanden ist
                for (TypedColumn field : pl.getFields()) {
                    String name = field.getUrlParamName();
                    // Columns without a URL parameter name are not transferred.
                    if (!name.isEmpty()) {
                        ValueHolder<String> newName = new ValueHolder<String>(name);
                        // alle Daten die in den Eintrag müssen
                        ValueHolder<String> newValue = new ValueHolder<String>(basket.getFieldValue(entry, field));

                        // Spezialfall: der Ersatzwert "---" für den Preis wird durch "" ersetzt.
                        if ((field.getKey().getKeyName().equals(SqlNameUtils.getColumnKey("PREISE", "P_PREIS"))) && newValue.getValue().
                                equals("---")) {
                            newValue.setValue("");
                        }
                        // The plugin API can change name or value through the holders, or drop the
                        // field by returning false.
                        if (EtkPluginApi.validateBasketItem(basket, entry, newName, newValue)) {
                            // der Feldname muss noch den Zeilenindex bekommen; das Langtext-Feld
                            // bekommt dabei ein eigenes Format
                            String finalName = newName.getValue();
                            // Example for item 2: NEW_ITEM-LONGTEXT becomes
                            // NEW_ITEM-LONGTEXT_2:132[], while NEW_ITEM-MATNR becomes
                            // NEW_ITEM-MATNR[2].
                            if (finalName.equals("NEW_ITEM-LONGTEXT")) {
                                finalName += "_" + i + ":132[]";
                            } else {
                                finalName += "[" + i + "]";
                            }

                            // Name and value are each URL-encoded with the configured encoding
                            // before they are appended.
                            url = ServletUtil.appendParameter(url, Utils.urlEncode(finalName, ociSettings.getEncoding()), Utils.urlEncode(newValue.getValue(), ociSettings.getEncoding()));
                        }
                    }
                }

                // zusätzlich kommt der Navigationspfad, sofern dieser übermittelt werden soll
                if (ociSettings.getHtmlNavPathTransmissionType() != NAVPATH_TRANSMISSION_TYPE.NONE) {
                    // SHORT asks the item for its short path lines, LONG for the long ones.
                    boolean shortForm = ociSettings.getHtmlNavPathTransmissionType() == NAVPATH_TRANSMISSION_TYPE.SHORT;
                    ValueHolder<String> newName = new ValueHolder<String>(ociSettings.getHtmlNavPathParam());
                    ValueHolder<String> newValue = new ValueHolder<String>(entry.getPathLines(shortForm));
                    // The path parameter also passes the plugin check and gets the same [i] index
                    // as the columns.
                    if (EtkPluginApi.validateBasketItem(basket, entry, newName, newValue)) {
                        url = ServletUtil.appendParameter(url, Utils.urlEncode(newName.getValue() + "[" + i + "]", ociSettings.getEncoding()), Utils.urlEncode(newValue.getValue(), ociSettings.getEncoding()));
                    }
                }

                // und zum Schluß noch die Stückzahl
                String quantityParam = ociSettings.getHtmlQuantityParam();
                boolean sapRelevant = ociSettings.isHtmlQuantityCompliant();
                Decimal qty = new Decimal(entry.getQuantity());
                // Quantity is always appended last for each item. In compliant mode it gets three
                // decimals with a dot, e.g. 2.5 gives 2.500 even where the default locale would
                // format 2,500; otherwise the integer from intValue is sent.
                url = ServletUtil.appendEncodedParameter(url, quantityParam + "[" + i + "]", sapRelevant ? String.format("%.3f", qty.doubleValue()).replace(',', '.') : String.valueOf(qty.intValue()));
            }
        } else if (ociSettings.getType() == TYPE.XML) {
            // XML mode builds one EBP:CatalogItems document with one CatalogItem element per
            // basket entry, in basket order.
            XmlDocument doc = new XmlDocument("EBP:CatalogItems");
            XmlElement2 root = doc.getRoot();
            root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            root.setAttribute("xmlns:EBP", "http://sap.com/xi/EBP");
            root.setAttribute("xsi:schemaLocation", "http://sap.com/swcl/BBPCRM OpenCatalogInterface.xsd");

            for (int i = 1; i <= basket.getSize(); i++) {
                BasketItem entry = basket.getEntry(i - 1);
                XmlElement2 item = new XmlElement2("CatalogItem");
                root.addChild(item);

                // Each value comes from the column whose URL parameter name equals the given name;
                // null values create no element, so unmapped or rejected fields are simply absent.
                addXmlElement(item, "References/Quote/ReferenceIDVendorAssigned", getBasketFieldValue(basket, entry,
                        "ReferenceIDVendorAssigned", null));
                addXmlElement(item, "References/Quote/ReferenceItemIDVendorAssigned", getBasketFieldValue(basket, entry,
                        "ReferenceItemIDVendorAssigned", null));
                addXmlElement(item, "References/Contract/ReferenceID", getBasketFieldValue(basket, entry,
                        "ContractReferenceID", null));
                addXmlElement(item, "References/Contract/ReferenceItemID", getBasketFieldValue(basket, entry,
                        "ContractReferenceItemID", null));

                addXmlElement(item, "Vendor/Identifier/PartnerID", getBasketFieldValue(basket, entry,
                        "PartnerID", null));
                addXmlElement(item, "Vendor/Identifier/DUNS", getBasketFieldValue(basket,
                        entry, "DUNS", null));

                // Unlike HTML mode, the XML quantity always has three decimals and a dot as
                // separator.
                addXmlElement(item, "Quantity/Value", String.format("%.3f", new Decimal(entry.getQuantity()).doubleValue()).replace(',', '.'));
                addXmlElement(item, "Quantity/UoM", getBasketFieldValue(basket, entry,
                        "UoM", null));

                // Price, currency and basis quantity are written as stored in their columns,
                // without the "---" replacement of HTML mode.
                addXmlElement(item, "Price/Value", getBasketFieldValue(basket, entry,
                        "PriceValue", null));
                addXmlElement(item, "Price/Currency", getBasketFieldValue(basket, entry,
                        "Currency", null));
                addXmlElement(item, "Price/PriceBasisQuantity", getBasketFieldValue(basket, entry,
                        "PriceBasisQuantity", null));

                addXmlElement(item, "LeadTime", getBasketFieldValue(basket, entry,
                        "LeadTime", null));

                addXmlElement(item, "Product/Type", getBasketFieldValue(basket, entry,
                        "ProductType", null));
                addXmlElement(item, "Product/Identifier/ProductID", getBasketFieldValue(basket, entry,
                        "ProductID", null));
                addXmlElement(item, "Product/Identifier/SystemID", getBasketFieldValue(basket, entry,
                        "SystemID", null));
                addXmlElement(item, "Product/Identifier/ProductIDVendorAssigned", getBasketFieldValue(basket, entry,
                        "ProductIDVendorAssigned", null));
                addXmlElement(item, "Product/Identifier/ManufacturerID", getBasketFieldValue(basket, entry,
                        "ManufacturerID", null));
                addXmlElement(item, "Product/Identifier/ProductIDManufacturerAssigned", getBasketFieldValue(basket, entry,
                        "ProductIDManufacturerAssigned", null));
                addXmlElement(item, "Product/Identifier/GTIN",getBasketFieldValue(basket, entry,
                        "GTIN", null));
                addXmlElement(item, "Product/Description", getBasketFieldValue(basket, entry,
                        "Description", null));

                // The category id is written as the text of the Category element itself.
                addXmlElement(item, "Category", getBasketFieldValue(basket, entry,
                        "CategoryID", null));
                addXmlElement(item, "StandardCategory/Schema", getBasketFieldValue(basket,
                        entry, "StandardCategorySchema", null));
                addXmlElement(item, "StandardCategory/ClassificationID", getBasketFieldValue(basket,
                        entry, "StandardCategoryClassificationID", null));
                addXmlElement(item, "StandardCategory/TechnicalID", getBasketFieldValue(basket,
                        entry, "StandardCategoryTechnicalID", null));
                addXmlElement(item, "Text/Content", getBasketFieldValue(basket,
                        entry, "TextContent", null));
                addXmlElement(item, "Text/Language", getBasketFieldValue(basket, entry,
                        "TextLanguage", null));

                // Attachment and configuration values share the same lookup and are skipped when
                // null.
                addXmlElement(item, "Attachment/URL", getBasketFieldValue(basket, entry,
                        "AttachmentURL", null));
                addXmlElement(item, "Attachment/Description", getBasketFieldValue(basket, entry,
                        "AttachmentDescription", null));

                addXmlElement(item, "Configuration/URL", getBasketFieldValue(basket, entry,
                        "ConfigurationURL", null));
                addXmlElement(item, "Configuration/Description", getBasketFieldValue(basket, entry,
                        "ConfigurationDescription", null));

                // benutzerdefinierte Erweiterungen als Name-Wert-Paare
                Map<String, String> userDefined = collectUserDefined(pl, entry, "UserDefinedExtensionName_");
                // Each extension goes through the plugin check under its name without the prefix;
                // only accepted pairs become UserDefinedExtension elements with Name and Value.
                for (Map.Entry<String, String> extension : userDefined.entrySet()) {
                    ValueHolder<String> name = new ValueHolder<String>(extension.getKey());
                    ValueHolder<String> value = new ValueHolder<String>(extension.getValue());
                    if (EtkPluginApi.validateBasketItem(basket, entry, name, value)) {
                        XmlElement2 newExtension = new XmlElement2("UserDefinedExtension");
                        item.addChild(newExtension);
                        newExtension.addChild(new XmlElement2("Name", name.getValue()));
                        newExtension.addChild(new XmlElement2("Value", value.getValue()));
                    }
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The document is serialized to bytes in UTF-8 before optional validation and
            // encoding.
            doc.writeTo(baos, false, "UTF-8");
            // Validation checks the serialized bytes against OpenCatalogInterface.xsd; if it
            // throws, no URL is returned.
            if (ociSettings.isXmlSchemaValidation()) {
                // Validierung der erzeugten Datei
                DWFile schemaFile = DocuSettings.findResource("OpenCatalogInterface.xsd");
                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                XmlSchemaValidator.validate(new StreamSource(bais), new StreamSource(schemaFile), null);
            }
            String xml = baos.toString("UTF-8");
            // Logs the XML before it is encoded.
            Logger2.log(OrderConst.ORDER_LOG, LogType.DEBUG, "Created oci xml document (base64 decoded): " + xml);
            // The document travels Base64-encoded in ~xmlDocument, and xmltype names the format
            // expected by the receiver.
            String base64 = new String(Base64.encodeBase64(xml.getBytes("UTF-8")));
            url = ServletUtil.appendParameter(url, Utils.urlEncode("~xmlDocument", ociSettings.getEncoding()), Utils.urlEncode(base64, ociSettings.getEncoding()));
            url = ServletUtil.appendParameter(url, Utils.urlEncode("xmltype", ociSettings.getEncoding()), Utils.urlEncode("ESAPO-3.5", ociSettings.getEncoding()));
        }
        // The suffix is appended in both modes, also for an empty basket.
        String finalUrl = appendSuffix(url);

        // The switch flag is appended after the suffix.
        if (switchToBasket) {
            finalUrl = ServletUtil.appendEncodedParameter(finalUrl, "switchToBasket", "true");
        }

        // Tracking receives the URL before the plugin transformation.
        trackBasket(basket, finalUrl);

        // The plugin API has the last word on the URL; the debug log shows both versions when they
        // differ.
        String result = EtkPluginApi.transformOrderText(basket, finalUrl);
        Logger2.log(OrderConst.ORDER_LOG, LogType.DEBUG, "Created oci url: " + (result) + (finalUrl.equals(result) ? "" : (" (before plugin: " + finalUrl + ")")));

        return result;
    }

    /**
     * Extrahiert die Parameter des URL-Suffix. Das <i>hookUrlSuffix</i> hat das Format <i>key1=value1&key2=value2&...</i>.
     * Namen und Werte werden dekodiert und mit dem eingestellten Encoding neu kodiert angehängt.
     *
     * @param url - Ursprüngliche OCI-URL, an die der Suffix angehangen werden soll.
     * @return URL mit neuen Parameter
     */
    private String appendSuffix(String url) throws UnsupportedEncodingException {
        // Example: a suffix "client=100&lang=DE" appends client=100 and lang=DE; an entry with an
        // empty name, or without a second part after splitting at "=", is skipped.
        String result = url;
        String[] params = StringUtil.splitToArray(ociSettings.getSuffix(), "&", false);
        for (String param : params) {
            String[] paramParts = StringUtil.splitParts(param, "=", true);
            if (paramParts.length < 2) {
                continue;
            }
            String paramName = paramParts[0];
            if (StringUtil.allEmpty(paramName)) {
                continue;
            }
            String paramValue = paramParts[1];
            // Names and values are decoded as UTF-8 and encoded again with the configured
            // encoding, so escaped suffix values are not encoded twice.
            String key = Utils.urlEncode(Utils.urlDecodeUtf8(paramName), ociSettings.getEncoding());
            String value = Utils.urlEncode(Utils.urlDecodeUtf8(paramValue), ociSettings.getEncoding());
            result = ServletUtil.appendParameter(result, key, value);
        }
        return result;
    }


    public void openBasket() {
        // Transfers a new basket built from the project.
        openBasketUrl(new OrderBasket(project));
    }

    public void openBasketUrl(OrderBasket basket) {
        try {
            String basketUrl = buildBasketUrl(basket);
            if (basketUrl != null) {
                // Opens the URL with its data in the target frame using the configured HTTP
                // method.
                HTMLUtils.openUrlWithData(basketUrl, target, ociSettings.getMethod(), "");
            } else {
                Logger2.log(OrderConst.ORDER_LOG, LogType.ERROR, "Failed to create basket url (cause='basketUrl is null')");
                MessageDialogs.showMessage("!!Warenkorb kann nicht angezeigt werden.");
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.log(OrderConst.ORDER_LOG, LogType.ERROR, "Failed to create basket url (cause='" + e.getMessage() + "')");
            MessageDialogs.showMessage("!!Warenkorb kann nicht angezeigt werden.");
        } catch (SAXException | IOException e) {
            Logger2.log(OrderConst.ORDER_LOG, LogType.ERROR, "Failed to create oci url (cause='" + e.getMessage() + "')");
            MessageDialogs.showMessage("!!Warenkorb kann nicht angezeigt werden.");
        }
    }

    public void goBackToShop() {
        try {
            // No basket data is sent; the shop URL is preferred over the hook URL.
            String tempUrl = shopUrl != null ? shopUrl : hookUrl;
            String url = appendSuffix(tempUrl);
            // Nothing is opened when the resulting URL is empty, e.g. when neither URL was given.
            if (StringUtil.allNonEmpty(url)) {
                Logger2.log(OrderConst.ORDER_LOG, LogType.DEBUG, "Created OCI url (no basket): " + url);
                // This URL is always opened with GET.
                HTMLUtils.openUrlGet(url, target);
            } else {
                Logger2.log(LogCategory.GENERAL, LogType.DEBUG, "Called to go back to the shopsystem without having a shopurl or hookurl");
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.log(OrderConst.ORDER_LOG, LogType.ERROR, "Failed to create OCI url (no basket) (cause='" + e.getMessage() + "')");
        }
    }


    /**
     * Fügt im XML einen Wert in einem vorgegebenen Path ein. Dabei wird nach Bedarf der Path erzeugt.
     *
     * @param xml
     * @param path
     * @param value
     */
    private void addXmlElement(XmlElement2 xml, String path, String value) {
        // Ohne Wert wird kein Knoten erzeugt
        if (value == null) {
            return;
        }

        // Existing children are reused, so Price/Value and Price/Currency share one Price element;
        // for repeated names only the first child is followed.
        String[] elements = StringUtil.splitToArray(path, "/", false);
        for (String name : elements) {
            if (xml.getChildrenByName(name).isEmpty()) {
                xml.addChild(new XmlElement2(name));
            }
            xml = xml.getFirstChildByName(name);
        }
        // The value is trimmed on both sides before it becomes the text of the last path element.
        xml.setTextContent(StringUtil.trimLeadingWhitespace(StringUtil.trimTrailingWhitespace(value)));
    }

    public boolean isQssShop() {
        return qssShop;
    }

    /**
     * Gibt den Wert des in der Spaltenkonfiguration benannten Feldes zurück.
     *
     * @param basket
     * @param entry
     * @param paramName
     * @param defaultValue
     * @return
     */
    private String getBasketFieldValue(OrderBasket basket, BasketItem entry, String paramName, String defaultValue) {
        // The default value stays when no column matches.
        ValueHolder<String> newValue = new ValueHolder<String>(defaultValue);
        PartlistViewList pl = basket.getPartList();
        // Values are read by column index, so item values must follow the field order of the part
        // list; the first matching column that is not a usage field wins.
        for (int i = 0; i < pl.getFields().size(); i++) {
            TypedColumn field = pl.getField(i);
            if (field.getUrlParamName().equals(paramName)) {
                if (!field.isUsageField()) {
                    // Gefunden
                    newValue.setValue(entry.getValue(i));
                    break;
                }
            }
        }
        // The plugin check runs even without a matching column and can supply a value; a rejection
        // returns null, so addXmlElement writes no element.
        if (EtkPluginApi.validateBasketItem(basket, entry, new ValueHolder<String>(paramName), newValue)) {
            return newValue.getValue();
        } else {
            return null;
        }
    }

    /**
     * Sucht alle Spalten in der Konfiguration, deren URL-Parametername mit der im filter angegebenen Zeichenkette
     * (z.B. "UserDefinedExtensionName_") beginnt. Liefert eine Namen-Werte-Zuordnungstabelle.
     *
     * @param pl
     * @param entry
     * @param filter
     * @return
     */
    private HashMap<String, String> collectUserDefined(PartlistViewList pl, BasketItem entry, String filter) {
        // Keys are the rest of the parameter name after the prefix, e.g.
        // UserDefinedExtensionName_Color gives Color; a later column with the same rest replaces
        // an earlier one, and HashMap keeps no column order.
        HashMap<String, String> result = new HashMap<String, String>();
        for (int i = 0; i < pl.getFields().size(); i++) {
            TypedColumn field = pl.getField(i);
            if (StringUtil.startsWith(field.getUrlParamName(), filter, false)) {
                if (!field.isUsageField()) {
                    // Gefunden
                    result.put(StringUtil.substringAfter(field.getUrlParamName(), filter), entry.getValue(i));
                }
            }
        }
        return result;
    }

    /**
     * Meldet den Warenkorb-Inhalt an das Tracking. Dazu werden Parameter und Parameter-Werte in einer Liste gespeichert
     *
     * @param basket
     */
    private void trackBasket(OrderBasket basket, String name) {
        // An empty basket sends no tracking event.
        if (basket.getBasket().isEmpty()) {
            return;
        }
        List<Map<String, String>> articles = new ArrayList<Map<String, String>>(basket.getSize());
        // Stays -1 when no column identifies the article, which leaves the article list empty.
        int elementIndex = -1; // Index des Feldes, das die Artikelnummer enthält
        PartlistViewList pl = basket.getPartList();
        for (int i = 0; i < pl.size(); i++) {
            TypedColumn field = pl.getField(i);
            if (!field.isUsageField()) {
                // Das Feld NEW_ITEM-MATNR hat Vorrang
                if (field.getUrlParamName().equals("NEW_ITEM-MATNR")) {
                    elementIndex = i;
                    break;
                } else {
                    // andernfalls Artikelfeld über den Feldnamen ermitteln: M_MATNR oder M_BESTNR
                    if (field.getKey().getKeyName().equals(SqlNameUtils.getColumnKey("MAT", "M_MATNR"))
                            || field.getKey().getKeyName().equals(SqlNameUtils.getColumnKey("MAT", "M_BESTNR"))) {
                        elementIndex = i;
                    }
                }
            }
        }
        if (elementIndex > -1) {
            // The column key name becomes the map key, e.g. the key of M_MATNR, with each item's
            // value in that column.
            String nameMatNr = pl.getField(elementIndex).getKey().getKeyName();
            // Alle Artikel durch gehen und nach ihren tatsächlichen Werten zusammen bauen
            for (BasketItem entry : basket.getBasket()) {
                String valueMatNr = entry.getValue(elementIndex);
                // One single-entry map per basket item, in basket order.
                Map<String, String> args = new HashMap<String, String>(1);
                args.put(nameMatNr, valueMatNr);
                articles.add(args);
            }
        }
        // Tracking der Warenkorb-Übertragung
        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.BASKET_OCI_EVENT, "", "", articles, name);
    }

    @Override
    protected void onTransferResult(boolean result, Object o) {
        // The transferred object must be an OrderBasket, or the cast fails.
        handleBasket(result, (OrderBasket)o);
    }

    @Override
    protected String buildUrl(Object o) throws Exception {
        // The inherited transfer uses the same URL as openBasketUrl, including the null result
        // when ordering is not allowed.
        return buildBasketUrl((OrderBasket)o);
    }
}
