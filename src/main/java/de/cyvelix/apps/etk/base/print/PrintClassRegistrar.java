package de.cyvelix.apps.etk.base.print;

import de.cyvelix.apps.etk.base.print.base.PrintDataCore;
import de.cyvelix.apps.etk.base.print.base.printConfigDataObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.catalog.printCatalogPrintTypes;
import de.cyvelix.apps.etk.base.print.catalog.printConfigFootNodeObjects;
import de.cyvelix.apps.etk.base.print.catalog.printConfigInhaltsverzeichnis;
import de.cyvelix.apps.etk.base.print.catalog.printConfigPageIndexObjects;
import de.cyvelix.apps.etk.base.print.catalog.printConfigStichWortObject;
import de.cyvelix.apps.etk.base.print.catalog.printConfigStkLstObjects;
import de.cyvelix.apps.etk.base.print.catalog.printConfigStkLstPartsImagesObject;
import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog;
import de.cyvelix.apps.etk.base.print.order.printConfigViewerBestellObjects;
import de.cyvelix.apps.etk.base.print.order.printDataObjectBestell;
import de.cyvelix.apps.etk.base.print.partslist.printConfigStkLstDokuLinkObjects;
import de.cyvelix.apps.etk.base.print.partslist.printConfigStkLstPDFDokuLinkObjects;
import de.cyvelix.apps.etk.base.print.partslist.printConfigViewerStkLstObjects;
import de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe;

/**
 * Liste der unterstützen Drucklayout Klassen
 *
 */
public class PrintClassRegistrar {

    /**
     * The flag makes registerPrintClasses a one-time operation for the lifetime of the class.
     * There is no way to reset it.
     */
    private static boolean registered = false;

    public static void registerPrintClasses() {
        if (registered) {
            return;
        }
        // The flag is set before any registration. A nested or repeated call made while the list
        // below is still running returns immediately instead of registering again.
        registered = true;

        // Each class is registered with PrintDataCore. The grouping follows the packages the
        // classes come from: base, partslist, catalog and order.
        PrintDataCore.registerClass(printConfigDataObjects.PrintDataTextObject.class);
        PrintDataCore.registerClass(printConfigDataObjects.PrintDataTextFormularObject.class);

        PrintDataCore.registerClass(printConfigObjects.PrintStaticDrawingObject.class);
        PrintDataCore.registerClass(printConfigObjects.PrintDevSetup.class);

        PrintDataCore.registerClass(printConfigObjects.PrintStaticDrawingObject.class);
        PrintDataCore.registerClass(printConfigObjects.PrintDevSetup.class);

        PrintDataCore.registerClass(printConfigTableObject.PrintTableObjectRows.class);
        PrintDataCore.registerClass(printConfigTableObject.PrintTableObjectRow.class);
        PrintDataCore.registerClass(printConfigTableObject.PrintTableObjectCell.class);

        PrintDataCore.registerClass(printConfigTypes.PrintSection.class);
        PrintDataCore.registerClass(printConfigTypes.PrintPage.class);
        PrintDataCore.registerClass(printConfigTypes.PrintBand.class);
        PrintDataCore.registerClass(printConfigTypes.PrintDeviceList.class);
        PrintDataCore.registerClass(printConfigTypes.PrintPaperDevice.class);
        PrintDataCore.registerClass(printConfigTypes.PrintPDFDevice.class);

        PrintDataCore.registerClass(printConfigViewerStkLstObjects.PrintViewerDrawingObject.class);
        PrintDataCore.registerClass(printConfigViewerStkLstObjects.PrintViewerStkLstObject.class);
        PrintDataCore.registerClass(printConfigViewerStkLstObjects.PrintViewerStkLstAutoObject.class);
        PrintDataCore.registerClass(printConfigViewerStkLstObjects.PrintViewerStkLstHeading.class);
        PrintDataCore.registerClass(printDataObjectStkListe.PrintDataObjectStkListeViewerSection.class);
        PrintDataCore.registerClass(printDataObjectStkListe.PrintConfigStkListe.class);
        PrintDataCore.registerClass(printConfigStkLstDokuLinkObjects.PrintStkDocuLinkObject.class);
        PrintDataCore.registerClass(printConfigStkLstPDFDokuLinkObjects.PrintStkPDFDocuLinkObject.class);

        PrintDataCore.registerClass(printCatalogPrintTypes.PrintDataControlSection.class);
        PrintDataCore.registerClass(printCatalogPrintTypes.PrintPageNumberConfigSection.class);
        PrintDataCore.registerClass(printConfigFootNodeObjects.PrintFootNodeTable.class);
        PrintDataCore.registerClass(printConfigInhaltsverzeichnis.PrintInhaltObject.class);
        PrintDataCore.registerClass(printConfigPageIndexObjects.PrintPageIndexTable.class);
        PrintDataCore.registerClass(printConfigPageIndexObjects.PrintPageIndexSection.class);
        PrintDataCore.registerClass(printConfigStichWortObject.PrintStichWortObject.class);

        PrintDataCore.registerClass(printConfigStkLstObjects.PrintStkLstTypSection.class);
        PrintDataCore.registerClass(printConfigStkLstObjects.PrintStkLstSection.class);
        PrintDataCore.registerClass(printConfigStkLstObjects.PrintStkLstObject.class);
        PrintDataCore.registerClass(printConfigStkLstObjects.PrintStkDrawingObject.class);
        PrintDataCore.registerClass(printConfigStkLstPartsImagesObject.PrintPartsImagesObject.class);
        PrintDataCore.registerClass(printConfigStkLstObjects.PrintStkLstTypSection.class);
        PrintDataCore.registerClass(printConfigStkLstObjects.PrintStkLstSection.class);
        PrintDataCore.registerClass(printConfigStkLstObjects.PrintStkLstObject.class);
        PrintDataCore.registerClass(printConfigStkLstObjects.PrintStkDrawingObject.class);
        PrintDataCore.registerClass(printDataObjectCatalog.PrintConfig.class);
        PrintDataCore.registerClass(printCatalogPrintTypes.PrintMultiLanguageSection.class);

        PrintDataCore.registerClass(printConfigViewerBestellObjects.PrintBandBestellPosition.class);
        PrintDataCore.registerClass(printConfigViewerBestellObjects.PrintViewerBestellLstObject.class);

        // Weitere Klassennamen, unter denen die Bestellformat-Sektion registriert wird
        PrintDataCore.registerClassAlias(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class, false, "TPrintQuoteTypSection");
        // The three aliases make the order-format section resolvable under the names
        // TPrintQuoteTypSection, TPrintOrderTypSection and TPrintRequestTypSection. All three map
        // to the same class.
        PrintDataCore.registerClassAlias(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class, false, "TPrintOrderTypSection");
        PrintDataCore.registerClassAlias(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class, false, "TPrintRequestTypSection");
        // The class is also registered under its own name, after the aliases for it have been
        // declared.
        PrintDataCore.registerClass(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class);

        PrintDataCore.registerClass(printDataObjectBestell.PrintConfigBestell.class);
    }
}
