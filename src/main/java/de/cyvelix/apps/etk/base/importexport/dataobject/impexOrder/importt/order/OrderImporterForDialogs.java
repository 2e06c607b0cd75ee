/*
 * Runs an order import from the user interface. A file chooser, opened in the remembered folder,
 * picks an XML file, and OrderImportProcessor analyses it. If the active order already holds
 * items, the user chooses between a new order, adding to the current order, or cancelling. After a
 * successful import the order is saved, the file's folder is stored in the project config for the
 * next import, and the processor's messages are shown; after a failure they are shown as errors.
 * When running as a J2EE application, the chosen file's parent folder is deleted before each
 * return that follows a file choice.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.importt.order;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.OrderDialogsInterface;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.filechooser.AllowedExtensionFilter;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.apps.etk.base.importexport.dataobject.utils.XmlDocumentReader;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Import eines Warenkorbs über Dateiauswahl- und Abfragedialoge.
 */
public class OrderImporterForDialogs {

    EtkProject etkProject;
    DWFile importFile = null;
    XmlConfigContainer configContainer = null;
    XmlDocumentReader dataUtils = null;

    public Order importOrder(EtkProject project, AbstractGuiControl parentControl, Order activeOrder, String orderName) {
        this.etkProject = project;
        String importFileStr = chooseImportFile(getImportDir(), parentControl);
        // An empty string means the dialog was cancelled or the file's canonical path could not be
        // resolved.
        if (importFileStr.isEmpty()) { // abgebrochen
            return null;
        }

        importFile = DWFile.get(importFileStr);
        OrderImportProcessor processor = new OrderImportProcessor(project);

        if (!processor.parseFile(importFile)) {
            String msg = StringUtil.join(processor.getMessages(), "\n");
            Logger2.log(LogCategory.IMPORT, LogType.ERROR, msg);
            MessageDialogs.showError(Translator.translate("!!Der Warenkorb lässt sich nicht analysieren und kann deshalb nicht importiert werden"));
            // In J2EE mode the chosen file's parent folder is removed before leaving, here and on
            // the later return paths.
            if (AbstractApplication.isJ2EE()) {
                importFile.getParentDWFile().deleteRecursively();
            }
            return null;
        }

        // With no active order, or with an empty basket, no question is asked and a new order is
        // always created.
        OrderImporterForDialogs.DecisionResult decision = OrderImporterForDialogs.DecisionResult.NEW_ORDER_REQUIRED;
        if (activeOrder != null && activeOrder.getOrderBasket().getSize() > 0) {
            decision = askDecision();
            if (decision == OrderImporterForDialogs.DecisionResult.CANCEL) {
                if (AbstractApplication.isJ2EE()) {
                    importFile.getParentDWFile().deleteRecursively();
                }
                return null;
            }
        }

        boolean fehlerfrei;
        if (decision == OrderImporterForDialogs.DecisionResult.NEW_ORDER_REQUIRED) {
            // Passing null makes runImport create a new order named orderName.
            fehlerfrei = processor.runImport(null, orderName);
        } else {
            assert activeOrder != null;
            fehlerfrei = processor.runImport(activeOrder, orderName);
        }
        Order resultOrder;
        if (fehlerfrei) {
            resultOrder = processor.getOrder();
            if (resultOrder != null) {
                resultOrder.save();
            }
            // The folder is remembered only after an import without errors.
            saveImportDir(importFile);
        } else {
            resultOrder = null;
        }

        if (fehlerfrei) {
            MessageDialogs.showMessages(processor.getMessages());
        } else {
            MessageDialogs.showErrors(processor.getMessages());
        }
        if (AbstractApplication.isJ2EE()) {
            importFile.getParentDWFile().deleteRecursively();
        }
        return resultOrder;
    }

    /**
     * Standard-Ordner im Projekt-Config merken (für weitere Import-Aktionen)
     */
    private void saveImportDir(DWFile lastImportFile) {
        EtkAppConfig config = etkProject.getProjectConfig();
        // The config write runs in a batch. endBatch commits it, while on any exception abortBatch
        // discards it and the error is only logged, so the import result is not affected.
        config.beginBatch();
        try {
            etkProject.getProjectConfig().setStringValue("USER/Import/Order/ImportDir", lastImportFile.getParentPath());
            config.endBatch();
        } catch (Exception e) {
            config.abortBatch();
            Logger2.getLogger().logException(e);
        }
    }

    /**
     * letztes Öffnen-Verzeichnis aus dem Projekt-Config lesen
     *
     * @return Das letzte Import-Verzeichnis oder Benutzer-Home-Verzeichnis als Default-Wert
     */
    private DWFile getImportDir() {
        // Falls back to the user's home folder when no folder is stored or the stored folder no
        // longer exists.
        DWFile defaultDir = DWFile.get(etkProject.getProjectConfig().getStringOrDefault("USER/Import/Order/ImportDir", SystemUtils.getUserHome()));
        if (!defaultDir.exists()) {
            defaultDir = DWFile.get(SystemUtils.getUserHome());
        }
        return defaultDir;
    }

    /**
     * Datei mit einem Dateiauswahldialog auswählen
     */
    private static String chooseImportFile(DWFile defaultDir, AbstractGuiControl parentControl) {
        FileSelectionBox fileSelectionBox = new FileSelectionBox(parentControl, FileChooserPurpose.OPEN, 0, defaultDir, false);
        List<DWFileFilterEnum> availableFilters = new ArrayList<>();
        // Only the XML file filter is offered, and the validator added below also restricts the
        // selection to the XML extension.
        availableFilters.add(DWFileFilterEnum.XMLFILES);
        for (DWFileFilterEnum filter : availableFilters) {
            fileSelectionBox.addFilter(filter.getDescription(), filter.getPatternString());
        }
        fileSelectionBox.setVisible(true);
        fileSelectionBox.addFileValidator(new AllowedExtensionFilter("XML"));
        DWFile file = fileSelectionBox.getSelectedSingleFile();
        if (file == null) {
            return "";
        }
        try {
            // The canonical path is returned. An IOException yields the empty string, which
            // importOrder treats like a cancelled dialog.
            return file.getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }

    private enum DecisionResult {
        CANCEL,
        NEW_ORDER_REQUIRED,
        USE_CURRENT_ORDER
    }

    /**
     * Asks whether to create a new order, add the imported items to the current order, or cancel.
     */
    private static DecisionResult askDecision() {
        String neuButton = "!!Neue Bestellung anlegen";
        String akuButton = "!!Bestellpositionen in aktuelle Bestellung einfügen";
        String cancelButton = "!!Abbrechen";
        String title = Translator.translate("!!Wählen Sie eine Aktion.");

        // ohne Bestelldialoge wird die aktuelle Bestellung ohne Nachfrage verwendet
        if (EtkPluginApi.getOrderDialogDefaultMode().equals(OrderDialogsInterface.OrderDialogMode.NONE)) {
            return DecisionResult.USE_CURRENT_ORDER;
        }
        String choice = ActionDialog.askChoice("!!Import Warenkorb", title,
                new String[]{ neuButton, akuButton, cancelButton });

        // The returned choice is compared with the untranslated button texts, and any answer other
        // than the first two counts as cancel.
        if (choice.equals(neuButton)) {
            return DecisionResult.NEW_ORDER_REQUIRED;
        } else if (choice.equals(akuButton)) {
            return DecisionResult.USE_CURRENT_ORDER;
        } else { // equals(cancelButton)
            return DecisionResult.CANCEL;
        }
    }

}
