/*
 * Checks an order import file and then imports it into a new or a given order. parseFile must
 * return true before runImport is called, because parseFile sets the file and detects the format
 * that runImport switches on to pick one of two importers. The file is opened once as a config
 * container and cached in a field, which format detection and the first importer share. A single
 * result object collects log messages, which getMessages returns in the current language, and its
 * aborted and failed flags decide whether the imported order is kept.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.importt.order;

import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportXMLFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLAttSchemaOrder;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLTagSchemaOrder;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.importexport.dataobject.utils.XmlDocumentReader;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.d.XmlParseException;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.io.File;
import java.util.List;

import org.jdom2.Element;

public class OrderImportProcessor {

    private EtkProject etkProject = null;
    File importFile = null;
    ExportXMLFormat format;
    XmlConfigContainer xmlConfig = null;
    XmlDocumentReader dataUtils = null;

    /**
     * Cleared at the start of parseFile and runImport, then replaced by the importer's own result
     * in runImport.
     */
    OrderImportItem importResult = new OrderImportItem();
    /**
     * Stays null until runImport runs, and is set back to null when the import is aborted or
     * fails, so getOrder returns null for any unsuccessful import.
     */
    Order order = null;

    /**
     * Import eines Warenkorbs vorbereiten.<br>
     * Dateiauswahl wird extern getätigt.
     */
    public OrderImportProcessor(EtkProject etkP) {
        this.etkProject = etkP;
    }

    public boolean parseFile(File importFile) {
        importResult.clear();
        // The old file and cached container are dropped first, so a rejected file leaves no
        // earlier state behind and getConfigContainer reopens from the new file.
        this.importFile = null;
        this.xmlConfig = null;
        if (importFile == null || !importFile.exists()) {
            importResult.logger.addError("!!Import-Datei existiert nicht");
            return false;
        }
        this.importFile = importFile;
        try {
            if (!loadConfig()) {
                return false;
            }
            // checkFormat stores the detected format in the field that runImport later switches
            // on.
            if (checkFormat()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            importResult.logger.addError(Translator.translate("!!Import-Datei lässt sich nicht laden. Möglicherweise enthält die Datei kein wohlgeformtes XML-Format. Grund:") + " " + e.getMessage());
        }
        return false;
    }

    public Order getOrder() {
        return order;
    }

    public boolean runImport(Order activeOrder, String orderName) {
        importResult.clear();
        // Tells the importer whether the order was created here or already existed.
        boolean isNewOrder = false;
        if (activeOrder == null) {
            isNewOrder = true;
            order = OrderManager.createNewOrder(etkProject, orderName);
        } else {
            order = activeOrder;
        }
        switch (format) {
            case PP_V5_CONFORM:
                OrderImporter importer = new OrderImporter(etkProject, getConfigContainer(), order);
                importResult = importer.doImport(isNewOrder);
                break;
            case SCHEMA_V1_CONFORM:
                // The schema format is read with its own field reader from the file path rather
                // than from the cached config container.
                OrderFieldReader orderFieldReader = new OrderFieldReader(etkProject, importFile.getPath());
                OrderImporter2 importer2 = new OrderImporter2(etkProject, orderFieldReader, order);
                importResult = importer2.runImport(isNewOrder);
                break;
        }

        // Aborted is checked before failed, so an import that sets both is reported as cancelled
        // by the user.
        if (importResult.aborted) {
            importResult.logger.addMessage("!!Import wurde durch Benutzer abgebrochen.");
            order = null;
        } else if (importResult.failed) {
            importResult.logger.addMessage("!!Import wurde mit Fehlern abgebrochen.");
            order = null;
        } else {
            importResult.logger.addMessage("!!Import wurde fehlerfrei beendet.");
        }
        // True only when the order was kept, that is when neither the aborted nor the failed flag
        // is set.
        return order != null;
    }

    public List<String> getMessages() {
        return importResult.logger.getMessages(Translator.getCurrentLanguage());
    }

    private XmlConfigContainer getConfigContainer() {
        // Opened lazily on first use and then reused until parseFile clears the cache.
        if (xmlConfig == null) {
            xmlConfig = XmlConfigContainer.openFile(importFile, false, true);
        }
        return xmlConfig;
    }

    /**
     * The old config format is tried first, using top-level keys. Otherwise the file is read again
     * as plain XML: a root with program, program version and schema version attributes plus an
     * order child counts as the schema format. A missing root or any other shape yields INVALID.
     */
    private ExportXMLFormat detectFormat(File configuredImportFile) {
        if (getConfigContainer().hasKey("DBVersion") && hasCatalogueId()) {
            return ExportXMLFormat.PP_V5_CONFORM;
        }
        XmlDocumentReader dataUtils = new XmlDocumentReader(importFile.getPath());
        Element rootElement = dataUtils.getRootElement();

        if (rootElement == null) {
            return ExportXMLFormat.INVALID;
        }

        if (dataUtils.hasAttribute(rootElement, XMLAttSchemaOrder.ATT_PROGRAM.toString())
                && dataUtils.hasAttribute(rootElement, XMLAttSchemaOrder.ATT_PROGRAMVERSION.toString())
                && dataUtils.hasAttribute(rootElement, XMLAttSchemaOrder.ATT_DWSCHEMAVERSION.toString())
                && dataUtils.hasChild(rootElement, XMLTagSchemaOrder.TAG_ORDER.toString())) {
            return ExportXMLFormat.SCHEMA_V1_CONFORM;
        }
        return ExportXMLFormat.INVALID;
    }

    private boolean hasCatalogueId() {
        // The multi-language text holds one label per available language, and the first label that
        // exists as a key in the file is chosen, or null if none does.
        String catalogueIdKey = new EtkMultiSprache("!!Katalogkennung", Translator.getInstance().getAvailableLanguages()).getTexte().stream().filter(key -> getConfigContainer().hasKey(key)).findFirst().orElse(null);
        // A file counts as having a catalogue ID if the translated "Catalogue-ID" key exists or if
        // a catalogue key in any language was found.
        return getConfigContainer().hasKey(Translator.translate("Catalogue-ID")) || StringUtil.allNonEmpty(catalogueIdKey);
    }

    private boolean checkFormat() {
        format = detectFormat(importFile);

        // Only INVALID is rejected. Every other detected format lets parseFile succeed.
        switch (format) {
            case INVALID:
                importResult.logger.addError("!!Unbekanntes Import-Format");
                return false;
        }
        return true;
    }

    private boolean loadConfig() {
        try {
            // Opening the container here makes XML parse errors surface before format detection
            // begins.
            getConfigContainer();
            return true;
        } catch (RuntimeException e) {
            // Only parse failures wrapped in a RuntimeException become a logged error and a false
            // result. Other exceptions are rethrown and reach the catch in parseFile.
            if (e.getCause() instanceof XmlParseException) {
                importResult.logger.addErrorWithParam("!!Import-Datei lässt sich nicht laden. Möglicherweise enthält die Datei kein wohlgeformtes XML-Format. Grund:", e.getMessage());
                return false;
            } else {
                throw e;
            }
        }
    }

}
