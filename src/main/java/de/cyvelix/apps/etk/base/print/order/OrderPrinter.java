/*
 * Builds an order PDF for a project. It creates a project context, an order print config and an
 * order data object bound to that config, and fills the data object with the order type, list
 * header and heading texts. It then drives a PrintWrapper through begin, canvas assignment, child
 * printing and saving to the given file. The wrapper runs non-interactively, in preview mode when
 * aDruckansicht is set, and in inch units when the config's measure system asks for it. The config
 * and data object are disposed in the finally block whether or not output succeeds.
 */
package de.cyvelix.apps.etk.base.print.order;

import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintMassSystem;
import de.cyvelix.apps.etk.base.print.context.ProjectContext;
import de.cyvelix.apps.etk.base.print.gui.PrintSession;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PrintWrapper;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

/**
 * Klasse zur Bestellung-PDF.
 */
public class OrderPrinter extends PrintSession {

    /**
     * Erzeugung des Bestellexports.
     *
     * @param aOutFile
     * @param aOrderType
     * @param aListHeader
     * @param aHeadingText
     * @param aSubHeadingText
     * @param aProject
     * @param aDruckansicht
     */

    public void printOrderToPdf(DWFile aOutFile, OrderConst.OrderType aOrderType, String aListHeader, String aHeadingText, String aSubHeadingText, EtkProject aProject, boolean aDruckansicht) {
        ProjectContext projektKontext = new ProjectContext(null, aProject);
        printDataObjectBestell.PrintConfigBestell aConfig = new printDataObjectBestell.PrintConfigBestell(projektKontext);
        de.cyvelix.apps.etk.base.print.order.printDataObjectBestell.BestellDataObject dataObject = new de.cyvelix.apps.etk.base.print.order.printDataObjectBestell.BestellDataObject(projektKontext, aConfig);
        try {
            // Ausgabe
            PrintWrapper pdfHelper = new PrintWrapper(getProgressListener(), getLogger());
            pdfHelper.setPreviewMode(aDruckansicht);
            pdfHelper.setInteractive(false);
            aConfig.setProject(aProject);
            // The config is refreshed only when it holds nothing yet, so an already filled config
            // is kept as it is.
            if (aConfig.isEmpty()) {
                aConfig.refresh();
            }
            aConfig.bestellDb = aProject.getDatabase2();
            // Only PRT_INCH passes true here; every other measure system passes false.
            pdfHelper.setInchMode(aConfig.massSystemProp.getMassSystem() == TPrintMassSystem.PRT_INCH);
            dataObject.setDbConfig(projektKontext.getDbConfig());
            dataObject.orderType = aOrderType;
            dataObject.listHeader = aListHeader;
            dataObject.headingText = aHeadingText;
            dataObject.subHeadingText = aSubHeadingText;
            dataObject.progress = getProgressListener();
            // Daten holen
            aConfig.cloneWithParent(dataObject);
            pdfHelper.setDocumentName(aOutFile.getPath());
            // Deletion runs only when a file already exists at the path set just above.
            if (pdfHelper.outputFileExists()) {
                // Im Drucker-Job alte PDF-Datei löschen
                pdfHelper.deleteOutputFile();
            }
            // Header erzeugen
            pdfHelper.begin();

            // The canvas is assigned only after begin(), and checkChildrenPrinted follows it.
            aConfig.setCanvas(pdfHelper);
            aConfig.checkChildrenPrinted();

            if (getProgressListener() != null) {
                // Progress starts at 0 out of the wrapper's element count and is skipped when no
                // listener is set.
                getProgressListener().onProgress(0, pdfHelper.getElementCount(), "!!PDF erzeugen");
            }
            // PDF-Datei erzeugen
            pdfHelper.saveToFile(aOutFile.getPath(), aConfig.maxDpiProp);
            // Names are set only after saveToFile returns: the current-language translation and
            // the English one.
            setNames(Translator.translate("!!Bestellung"), Translator.translateForLanguage("!!Bestellung", Language.EN.getCode()));
        } finally {
            // This runs even when saving throws, and it releases the config before the data
            // object.
            aConfig.dispose();
            dataObject.dispose();
        }
    }
}
