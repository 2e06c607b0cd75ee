/*
 * Exports a shop basket order as a CSV, XML or plugin-provided file, or sends it by mail with both
 * CSV and XML attachments. The interactive export path runs exportBasketWithType: a save dialog
 * (web session) or a format choice dialog (local app) yields OrderExportParams, createExportFile
 * hands them to a plugin or to writeExportFile, and writeExportFile configures OrderExporter from
 * the standard formats in the ConfigList. The mail path builds the message text with
 * collectOrderLines, writes both files into one temp directory and passes them to sendMail, which
 * uses the MailSetting and RepeatSettings given through the setters beforehand. The ConfigList
 * formats are shared, mutable state: header settings and flags set during one export stay in place
 * for later calls on the same instance. The last export directory is kept in the project config,
 * and the last chosen local export type is kept in the session.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export;

import de.cyvelix.apps.etk.base.config.mail.model.MailConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportOrderHeaderSettings;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportSettings;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.CsvFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.CsvOrderFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlOrderFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.c.ConfigList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.choice2.ChoiceDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Export-Klasse für einen Warenkorb (= ProjectOrder)
 */
public class ShopBasketOrderExport {

    /**
     * Session attribute key for the last OrderExportParams chosen in the local app; askExportType
     * reads it to preselect that entry, and the key is static, so every instance shares it.
     */
    private static String lastExportTypeKey = "session_last_order_export_type";
    private EtkProject etkProject;
    /**
     * Format configurations loaded once in the constructor; the extension getters read them, and
     * writeExportFile and collectOrderLines change the same ExportSettings objects, so those
     * changes stay for later calls on this instance.
     */
    private ConfigList orderDataObject;
    /**
     * Stays null until setMailSetting is called; sendMail passes whatever is set at that moment
     * into MailConfig.
     */
    private MailSetting mailSetting = null;
    private RepeatSettings mailTransferConfig = null;

    public ShopBasketOrderExport(EtkProject project) {
        this.etkProject = project;
        orderDataObject = new ConfigList();
        // Must be loaded before any extension getter or export runs, since all of them read their
        // format from this list.
        orderDataObject.loadConfigs(project.getProjectConfig());
    }

    public void exportBasket(String shopName, String orderNumber) {
        exportBasketForOrder(shopName, orderNumber, null);
    }

    public void exportBasketForOrder(String shopName, String orderNumber, ExportOrderHeaderSettings aDataSource) {
        exportBasketWithType(shopName, orderNumber, aDataSource, null);
    }

    public void exportBasketWithType(final String shopName, String orderNumber, ExportOrderHeaderSettings aDataSource, OrderExportParams exportParam) {
        boolean websession = AbstractApplication.isOnline();

        // In a web session the save dialog appears only when the caller passed no parameters; it
        // returns the chosen type with the export file name already set.
        if (websession) {
            // Zieldatei bestimmen
            DWFile exportDir = getShopBasketExportDir();
            if (exportParam == null) {
                exportParam = chooseExportFile(exportDir);
            }
        }

        // In the local app the format is asked for only if still missing, and any non-null
        // parameters, including ones passed by the caller, become the session's remembered choice.
        if (AbstractApplication.isLocalApp()) {
            if (exportParam == null) {
                exportParam = askExportType();
            }
            if (exportParam != null) {
                Session2.get().setAttribute(lastExportTypeKey, exportParam);
            }
        }
        // A cancelled dialog leaves the parameters null, so nothing is written and the export
        // directory is not updated.
        if (exportParam == null) {
            return;
        }

        // The target path field carries the shop name; createExportFile passes getTargetPath on as
        // the shopName argument of writeExportFile.
        exportParam.setTargetPath(shopName); // In diesem Parameter steckt der Shopname
        exportParam.setOrderId(orderNumber);
        exportParam.setDataSource(aDataSource);
        // Returns null for a web session without a chosen file name, which ends the export here.
        final DWFile exportFile = createExportFile(exportParam, websession);
        if (exportFile == null) {
            return;
        }
        if (AbstractApplication.isLocalApp()) {
            try {
                // After the download completes, the whole parent directory of the export file is
                // deleted, so the file must sit in a directory of its own.
                FileTransfer.download(new DownloadEntry(exportFile, exportFile.extractFileName(true))).afterTransfer(new Runnable() {
                    @Override
                    public void run() {
                        exportFile.getParentDWFile().deleteDirectory();
                    }
                });

            } catch (Exception e) {
                // A download failure is shown and logged, but the method goes on and still saves
                // the export directory.
                MessageDialogs.showError(e.getMessage());
                Logger2.logException(LogCategory.GENERAL, LogType.ERROR, e);
            }
        }
        // Stores the parent folder of the written file; getShopBasketExportDir uses it as the
        // start folder next time and falls back to the user home if that folder no longer exists.
        saveExportDir(exportFile);
    }

    /**
     * Liefert die Extension für CSV-Dateien aus der Config
     */
    private String getCsvExtension() {
        // The configured extension may begin with a dot; createCsvExportType strips it for web
        // filters, and chooseExportFile handles both forms.
        return orderDataObject.getStandardCsvConfig().getFormat().getFormat().getExtension();
    }

    /**
     * Liefert die Extension für XML-Dateien aus der Config
     */
    private String getXmlExtension() {
        return orderDataObject.getStandardXmlConfig().getFormat().getFormat().getExtension();
    }

    /**
     * Verschickt aktuell im ETK den Warenkorb als Mail
     */
    public boolean sendOrderByMail(String shopName, String orderNumber, String senderName, String senderEmail,
                                   String fileSubType, boolean keepTempFiles, boolean showEmailError) throws IOException {
        // Passes a null data source, so the configured order header is used unchanged.
        return sendOrderByMail(shopName, orderNumber, senderName, senderEmail, fileSubType, null, keepTempFiles, showEmailError);
    }

    /**
     * Verschickt im ETK den Warenkorb als Mail
     */
    public boolean sendOrderByMail(String shopName, String orderNumber, String senderName, String senderEmail, String fileSubType,
                                   ExportOrderHeaderSettings aDataSource, boolean keepTempFiles, boolean showEmailError) throws IOException {
        // Stays false when the joined text is null or when sendMail fails.
        boolean emailSendOk = false;
        // Both attachments go into one temp directory so that the finally block can remove them
        // with a single recursive delete.
        DWFile preTempDir = DWFile.createTempDirectory("orderExp");
        File tempXmlFile = DWFile.childOf(preTempDir, "order." + getXmlExtension());
        File tempCsvFile = DWFile.childOf(preTempDir, "order." + getCsvExtension());

        try {
            // Für Email Text
            List<String> outputLines = collectOrderLines(false, shopName, orderNumber, aDataSource);
            String emailText = StringUtil.join(outputLines, "\n");

            if (emailText != null) {
                // Die beiden Export-Varianten erzeugen und als Anhänge verschicken
                writeExportFile(tempXmlFile.getAbsolutePath(), false, true, shopName, orderNumber, aDataSource, false);  // XML
                writeExportFile(tempCsvFile.getAbsolutePath(), false, false, shopName, orderNumber, aDataSource, false); // CSV
                // keepTempFiles is only handed to MailConfig; the temp directory is still deleted
                // in the finally block.
                emailSendOk = sendMail(etkProject, tempXmlFile.getAbsolutePath(), tempCsvFile.getAbsolutePath(), senderName,
                        senderEmail, fileSubType, emailText, keepTempFiles, shopName, orderNumber, showEmailError);
            }
        } finally {
            // Runs even if writing or sending throws, so no temp directory is left behind.
            preTempDir.deleteRecursively();
        }
        return emailSendOk;
    }

    /**
     * Exportiert zum aktuellen Warenkorb(=ProjectOrder) die passende Zieldatei
     */
    private DWFile createExportFile(OrderExportParams exportParam, boolean webSession) {
        if (exportParam == null) {
            return null;
        }
        // A web session needs a file name from chooseExportFile; without one nothing is written.
        if (webSession && exportParam.getExportFileName().isEmpty()) {
            // Im Websession muss das Ziel vorher bestimmt werden
            return null;
        }

        DWFile exportFile;
        // Plugin export types are written entirely by the plugin API, bypassing the built-in
        // formats.
        if (exportParam.getExportType() == OrderExportType.PLUGIN) {
            exportFile = EtkPluginApi.exportOrderFile(exportParam);
        } else {
            // Outside a web session the format follows the chosen type: a desktop XML type has
            // getXmlExtension() as its source name, so it matches. In a web session this stays
            // false and writeExportFile picks the format from the file suffix instead.
            boolean xMLExport = !webSession && exportParam.getSourceName().equals(getXmlExtension());
            // webSession is passed both as correctSuffix and as printInfoMsg, so web exports get
            // suffix-based format selection and result dialogs.
            exportFile = writeExportFile(exportParam.getExportFileName(), webSession, xMLExport, exportParam.getTargetPath(),
                    exportParam.getOrderId(), exportParam.getDataSource(), webSession);
        }
        return exportFile;
    }

    /**
     * Führt den Export eines Warenkorbs (=ProjectOrder) in ein Zieldatei durch
     */
    public DWFile writeExportFile(String destinationPath, boolean correctSuffix,
                                  boolean xMLExport, final String shopName, String orderID,
                                  ExportOrderHeaderSettings aDataSource, boolean printInfoMsg) {
        ExportSettings exportTypeConfig = null;
        String selectedFormat = "";
        DWFile selectedfile = null;
        // A null path means no target was chosen; a generated file in a new temp directory is used
        // further down.
        if (destinationPath != null) {
            selectedfile = DWFile.fromPath(destinationPath);
            // With suffix correction, a name accepted as XML or text decides the format; any other
            // name keeps the requested format and gets its extension, e.g. "basket.dat" with
            // xMLExport false gets the CSV extension.
            if (correctSuffix) {
                if (DWFileFilterEnum.XMLFILES.accepts(selectedfile.getName())) {
                    xMLExport = true;
                } else if (DWFileFilterEnum.TEXTFILES.accepts(selectedfile.getName())) {
                    xMLExport = false;
                } else {
                    if (xMLExport) {
                        selectedfile = selectedfile.withExtensionAsFile(getXmlExtension());
                    } else {
                        selectedfile = selectedfile.withExtensionAsFile(getCsvExtension());
                    }
                }
            }
        }
        // The casts require the standard XML and CSV configs to hold XmlOrderFormat and
        // CsvOrderFormat; any other format type throws ClassCastException.
        if (xMLExport) {
            exportTypeConfig = orderDataObject.getStandardXmlConfig().getFormat();
            selectedFormat = ((XmlOrderFormat)exportTypeConfig.getFormat()).getOrderFileName();
        } else {
            exportTypeConfig = orderDataObject.getStandardCsvConfig().getFormat();
            selectedFormat = ((CsvOrderFormat)exportTypeConfig.getFormat()).getOrderFileName();
        }
        // Verzeichnis auf "tmp" setzen
        if (selectedfile == null) {
            // The generated name joins the format's order file name, the shop name and the order
            // ID with underscores before the extension; toValidFileName then makes it usable as a
            // file name.
            String lFileName = selectedFormat + "_" + shopName + "_" + orderID + "." + exportTypeConfig.getFormat().getExtension();
            lFileName = DWFile.toValidFileName(lFileName);
            selectedfile = DWFile.childOf(DWFile.createTempDirectory("orderExp"), lFileName);
        }
        // Removes any existing file of that name before the exporter writes it.
        selectedfile.delete();
        if (aDataSource != null) {
            // The data source replaces the order header in the shared config and is not reset
            // afterwards, so it stays in effect for later exports on this instance.
            exportTypeConfig.setOrderHeader(aDataSource);
        }

        assert exportTypeConfig != null;
        OrderExporter orderExporter = new OrderExporter(etkProject);
        // The exporter takes directory and file name separately, so both are split off the
        // selected file.
        orderExporter.runExport(etkProject, exportTypeConfig, shopName, orderID, selectedfile.getParentPath(), selectedfile.extractFileName(true));
        // Only one dialog is shown: errors take precedence over warnings, and infos appear only
        // when neither exists.
        if (printInfoMsg) {
            // Ergebnismeldung
            if (orderExporter.hasErrors()) {
                MessageDialogs.showErrors(orderExporter.getMessages());
            } else if (orderExporter.hasWarnings()) {
                MessageDialogs.showWarnings(orderExporter.getMessages());
            } else {
                MessageDialogs.showInfos(orderExporter.getMessages());
            }
        }
        return selectedfile;
    }

    /**
     * Liefert alle Plugin-Export-Formate
     */
    private List<OrderExportParams> getPluginExportTypes() {
        return EtkPluginApi.getOrderExports();
    }

    /**
     * Liefert alle möglichen Dateiformate für den Warenkorbexport
     */
    private List<OrderExportParams> getExportTypes(boolean forwebsession) {
        // Plugin exports come first; the built-in CSV and XML types are added only while plugin
        // order export is disabled.
        List<OrderExportParams> resultList = new ArrayList<>(getPluginExportTypes());
        if (!(EtkPluginApi.isOrderExportEnabled())) {
            resultList.add(createCsvExportType(forwebsession));
            resultList.add(createXmlExportType(forwebsession));
        }
        return resultList;
    }

    public OrderExportParams createCsvExportType(boolean forWebsession) {
        // For web filters the leading dot is removed, because chooseExportFile builds the pattern
        // as "*." plus this value.
        String extension = forWebsession ? StringUtil.removeLeadingChar(getCsvExtension(), '.') : getCsvExtension();
        // Desktop descriptions are untranslated keys; askExportType translates them before showing
        // the choices.
        String description = forWebsession ? Translator.translate("!!TXT-Datei (*.%s)", extension) : "!!TXT";
        return new OrderExportParams(OrderExportType.CSV, extension, description);
    }

    public OrderExportParams createXmlExportType(boolean forWebsession) {
        String extension = forWebsession ? StringUtil.removeLeadingChar(getXmlExtension(), '.') : getXmlExtension();
        String description = forWebsession ? Translator.translate("!!XML-Datei (*.%s)", extension) : "!!XML";
        return new OrderExportParams(OrderExportType.XML, extension, description);
    }

    /**
     * Zeigt auf dem Websession einen Speichern-Dialog mit und bestimmt daraus zuzüglich die gewählte Export-Methode
     */
    private OrderExportParams chooseExportFile(DWFile defaultTargetFolder) {
        FileSelectionBox fileDialog = new FileSelectionBox(FileChooserPurpose.SAVE, 0, defaultTargetFolder, false);
        fileDialog.setMinimumHeight(25);
        fileDialog.setMinimumWidth(100);
        fileDialog.setConstraints(new AbsoluteConstraints(116, 125, 400, 300));
        // Each type adds one filter whose description is its target name; that description is
        // matched again below to find the chosen type.
        List<OrderExportParams> exportTypes = getExportTypes(true);
        for (OrderExportParams type : exportTypes) {
            fileDialog.addFilter(type.getTargetName(), "*." + type.getSourceName());
        }
        boolean finderror;
        String resultFile = "";
        finderror = false;
        // The loop runs once: every path through the body either sets finderror to true or
        // returns.
        while (!finderror) {
            fileDialog.setVisible(true);
            // Ergebnis auswerten
            DWFile selectedFile = fileDialog.getSelectedSingleFile();
            if (selectedFile == null) {
                return null;
            }
            // Exportdatei bestimmen
            try {
                resultFile = selectedFile.getCanonicalPath();
                finderror = true;
            } catch (IOException e1) {
                return null;
            }
        }

        // Format
        OrderExportParams resultType = null;
        // The chosen filter description identifies the export type; with no match the method
        // returns null and the export ends.
        for (OrderExportParams type : exportTypes) {
            if (type.getTargetName().equals(fileDialog.getSelectedFilterDescription())) {
                resultType = type;
                break;
            }
        }
        if (resultType == null) {
            return null;
        }

        // Dateiendung
        String fileExtension = resultType.getSourceName();
        // A missing extension is appended, with a dot only if the extension lacks one, e.g.
        // "/home/u/basket" with "xml" becomes "/home/u/basket.xml".
        if (DWFile.hasExtension(resultFile, fileExtension)) {
            resultType.setExportFileName(resultFile);
        } else {
            if (!StringUtil.allEmpty(fileExtension) && !fileExtension.startsWith(".")) {
                resultFile = resultFile + ".";
            }
            resultType.setExportFileName(resultFile + fileExtension);
        }
        return resultType;
    }

    /**
     * Gibt beim Desktop einen Dialog aus und bestimmt daraus das zu verwendende Export-Format
     */
    private OrderExportParams askExportType() {
        List<OrderExportParams> exportTypes = getExportTypes(false);
        OrderExportParams defaultType = (OrderExportParams)Session2.get().getAttribute(lastExportTypeKey);
        OrderExportType configType = null;
        // The XML flag is checked after the CSV flag, so XML wins when both are set.
        if (etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/ExportExtensionTypCSV", false)) {
            configType = OrderExportType.CSV;
        }
        if (etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/ExportExtensionTypXML", false)) {
            configType = OrderExportType.XML;
        }
        String defaultTypeEntry = null;
        // The configured type gives the first default entry; the next loop overrides it with the
        // type remembered in the session, so the last choice takes precedence.
        for (OrderExportParams OrderExportParams : exportTypes) {
            if (OrderExportParams.getExportType().equals(configType)) {
                defaultTypeEntry = Translator.translate(OrderExportParams.getTargetName());
            }
        }
        // Entries are keyed by translated name, so two types with the same translated name leave
        // only the later one in the map.
        Map<String, OrderExportParams> typeMap = new HashMap<>();
        for (OrderExportParams OrderExportParams : exportTypes) {
            String name = Translator.translate(OrderExportParams.getTargetName());
            typeMap.put(name, OrderExportParams);
            if ((defaultType != null) && (OrderExportParams.getTargetName().equals(defaultType.getTargetName()))) {
                defaultTypeEntry = name;
            }
        }
        ChoiceDialog<OrderExportParams> fileFormatChooser = new ChoiceDialog<>("!!Warenkorbexport",
                "!!Exporttyp:", typeMap, defaultTypeEntry);
        OrderExportParams resultType = fileFormatChooser.choose();
        // A null result is handled by exportBasketWithType, which then ends the export.
        return resultType;
    }

    /**
     * Holt XML/CSV Config und erzeugt daraus die Bestellung als String
     *
     * @param toXML obXML (=false für CSV)
     */
    private List<String> collectOrderLines(boolean toXML, String shopName, String orderID, ExportOrderHeaderSettings aDataSource) {

        ExportSettings exportTypeConfig = null;
        // The CSV header-line flag belongs to the shared config, so its old value is saved here
        // and restored after exporting.
        boolean oldCSVWithHeaderLine = false;
        if (toXML) {
            exportTypeConfig = orderDataObject.getStandardXmlConfig().getFormat();
        } else {
            exportTypeConfig = orderDataObject.getStandardCsvConfig().getFormat();
            CsvFormat csvExport = (CsvFormat)exportTypeConfig.getFormat();
            oldCSVWithHeaderLine = csvExport.isWithHeaderLine();
            // Forces a header line so that the mail text always starts with the column names.
            csvExport.setWithHeaderLine(true);
        }
        if (aDataSource != null) {
            // Gibt es die Möglichkeit, aus anderer Quelle die Kopfdaten rauszufinden, soll diese genutzt werden
            exportTypeConfig.setOrderHeader(aDataSource);
            // The header is marked as required only when an explicit data source is given.
            exportTypeConfig.setHeaderRequired(true);
        }

        // These two flags are set on the shared config and not restored, so they also apply to
        // later exports from this instance.
        exportTypeConfig.setEncodeValues(true);
        exportTypeConfig.setUseRawText(true);
        // Builds the lines in memory in the viewer language instead of writing a file.
        List<String> oderList = new OrderExporter(etkProject).exportToList(etkProject, exportTypeConfig, shopName, orderID, etkProject.getViewerLanguage());
        if (!toXML) {
            ((CsvFormat)exportTypeConfig.getFormat()).setWithHeaderLine(oldCSVWithHeaderLine);
        }
        return oderList;

    }

    /**
     * StandardMailingMechanismus
     */

    private boolean sendMail(EtkProject project, String tempXmlFilePath, String tempCsvFilePath, String senderName,
                             String senderEmail, String fileSubType, String emailText, boolean keepTempFiles, String shopname, String orderID, boolean showEmailError) {
        boolean emailSendOK = false;
        // Uses the mail settings current at call time; callers that need other settings must call
        // the setters before sendOrderByMail.
        MailConfig mailConfig = new MailConfig(project, mailSetting, mailTransferConfig);
        try {
            mailConfig.sendOrderMail(shopname, orderID, senderName, senderEmail, fileSubType, emailText, tempXmlFilePath, tempCsvFilePath, keepTempFiles);
            emailSendOK = true;
        } catch (Exception ex) {
            Logger2.logException(LogCategory.GENERAL, LogType.DEBUG, ex);
            String errorText = Translator.translate("!!Email konnte nicht verschickt werden.");
            if (!StringUtil.allEmpty(ex.getMessage())) {
                errorText += "\n" + Translator.translate(ex.getMessage());
            }
            Logger2.log(LogCategory.GENERAL, LogType.INFO, errorText);
            if (showEmailError) {
                MessageDialogs.showError(errorText);
            }
        }
        return emailSendOK;
    }

    /**
     * Expliziter Setter für this.mailSetting
     */
    public void setMailSetting(MailSetting setting) {
        this.mailSetting = setting;
    }

    /**
     * Expliziter Setter für this.mailTransferConfig
     */
    public void setTransferConfig(RepeatSettings config) {
        this.mailTransferConfig = config;
    }

    /**
     * Verzeichnis in die Config schreiben
     */
    private void saveExportDir(DWFile shopBasketExportDir) {
        ConfigBase projectConfig = etkProject.getProjectConfig();
        // Writes are bracketed by start and commit; on any failure the write is rolled back and
        // the exception rethrown.
        projectConfig.startWriting();
        try {
            projectConfig.setString("USER/Export/ShopBasket/ExportDir", shopBasketExportDir.getParentPath());
            projectConfig.commitWriting();
        } catch (Throwable e) {
            projectConfig.rollbackWriting();
            throw e;
        }
    }

    /**
     * Einheitlicher Export-Directory, hier werden Dateien von sämmtlichen Shop-Warenkorb abgelegt
     */
    private DWFile getShopBasketExportDir() {
        // The user home serves as default when no directory is stored, and again when the stored
        // directory no longer exists.
        DWFile exportDir = DWFile.fromPath(etkProject.getProjectConfig().getString("USER/Export/ShopBasket/ExportDir", SystemUtils.getUserHome()));
        if (!exportDir.exists()) {
            exportDir = DWFile.fromPath(SystemUtils.getUserHome());
        }
        return exportDir;
    }


}
