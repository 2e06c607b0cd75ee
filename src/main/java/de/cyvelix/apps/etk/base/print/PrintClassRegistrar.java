/*
 * Registers every print layout element class named below with PrintDataCore, once per loaded
 * class. The only entry point is registerPrintClasses. A static flag turns every call after the
 * first into a no-op, so the method can be called from several places without registering anything
 * twice. The registrations are grouped by package: base data, drawing, table and layout types
 * first, then parts-list, catalog and order classes. The order format section is the one class
 * that also gets extra names through registerClass.
 */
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
     * Shared by all callers because it is static. It is set once and never reset in this class, so
     * registration runs at most once while this class stays loaded.
     */
    private static boolean registered = false;

    /**
     * Results are kept by PrintDataCore's static registry, not here. A caller only has to make
     * sure this runs before PrintDataCore is asked for any of these classes.
     */
    public static void registerPrintClasses() {
        if (registered) {
            return;
        }
        // The flag is set before any registration. If one of the calls below throws, later calls
        // still return early and do not retry the remaining registrations.
        registered = true;

        // Base data objects: the text and text-form classes from printConfigDataObjects.
        PrintDataCore.registerClassDefault(printConfigDataObjects.PrintDataTextObject.class);
        PrintDataCore.registerClassDefault(printConfigDataObjects.PrintDataTextFormularObject.class);

        // Static drawing object and device setup from printConfigObjects.
        PrintDataCore.registerClassDefault(printConfigObjects.PrintStaticDrawingObject.class);
        PrintDataCore.registerClassDefault(printConfigObjects.PrintDevSetup.class);

        PrintDataCore.registerClassDefault(printConfigObjects.PrintStaticDrawingObject.class);
        PrintDataCore.registerClassDefault(printConfigObjects.PrintDevSetup.class);

        // Table structure in nesting order: the rows container, then a row, then a cell.
        PrintDataCore.registerClassDefault(printConfigTableObject.PrintTableObjectRows.class);
        PrintDataCore.registerClassDefault(printConfigTableObject.PrintTableObjectRow.class);
        PrintDataCore.registerClassDefault(printConfigTableObject.PrintTableObjectCell.class);

        // Layout types: section, page and band, followed by the device list and its paper and PDF
        // devices.
        PrintDataCore.registerClassDefault(printConfigTypes.PrintSection.class);
        PrintDataCore.registerClassDefault(printConfigTypes.PrintPage.class);
        PrintDataCore.registerClassDefault(printConfigTypes.PrintBand.class);
        PrintDataCore.registerClassDefault(printConfigTypes.PrintDeviceList.class);
        PrintDataCore.registerClassDefault(printConfigTypes.PrintPaperDevice.class);
        PrintDataCore.registerClassDefault(printConfigTypes.PrintPDFDevice.class);

        // Parts-list viewer objects, the parts-list viewer section and config, and the two
        // document link objects, plain and PDF.
        PrintDataCore.registerClassDefault(printConfigViewerStkLstObjects.PrintViewerDrawingObject.class);
        PrintDataCore.registerClassDefault(printConfigViewerStkLstObjects.PrintViewerStkLstObject.class);
        PrintDataCore.registerClassDefault(printConfigViewerStkLstObjects.PrintViewerStkLstAutoObject.class);
        PrintDataCore.registerClassDefault(printConfigViewerStkLstObjects.PrintViewerStkLstHeading.class);
        PrintDataCore.registerClassDefault(printDataObjectStkListe.PrintDataObjectStkListeViewerSection.class);
        PrintDataCore.registerClassDefault(printDataObjectStkListe.PrintConfigStkListe.class);
        PrintDataCore.registerClassDefault(printConfigStkLstDokuLinkObjects.PrintStkDocuLinkObject.class);
        PrintDataCore.registerClassDefault(printConfigStkLstPDFDokuLinkObjects.PrintStkPDFDocuLinkObject.class);

        // Catalog classes: control and page-number sections, foot node table, PrintInhaltObject,
        // page index table and section, and PrintStichWortObject.
        PrintDataCore.registerClassDefault(printCatalogPrintTypes.PrintDataControlSection.class);
        PrintDataCore.registerClassDefault(printCatalogPrintTypes.PrintPageNumberConfigSection.class);
        PrintDataCore.registerClassDefault(printConfigFootNodeObjects.PrintFootNodeTable.class);
        PrintDataCore.registerClassDefault(printConfigInhaltsverzeichnis.PrintInhaltObject.class);
        PrintDataCore.registerClassDefault(printConfigPageIndexObjects.PrintPageIndexTable.class);
        PrintDataCore.registerClassDefault(printConfigPageIndexObjects.PrintPageIndexSection.class);
        PrintDataCore.registerClassDefault(printConfigStichWortObject.PrintStichWortObject.class);

        // Parts-list type section, section, object and drawing, the parts images object, the
        // catalog PrintConfig and the multi-language section.
        PrintDataCore.registerClassDefault(printConfigStkLstObjects.PrintStkLstTypSection.class);
        PrintDataCore.registerClassDefault(printConfigStkLstObjects.PrintStkLstSection.class);
        PrintDataCore.registerClassDefault(printConfigStkLstObjects.PrintStkLstObject.class);
        PrintDataCore.registerClassDefault(printConfigStkLstObjects.PrintStkDrawingObject.class);
        PrintDataCore.registerClassDefault(printConfigStkLstPartsImagesObject.PrintPartsImagesObject.class);
        PrintDataCore.registerClassDefault(printConfigStkLstObjects.PrintStkLstTypSection.class);
        PrintDataCore.registerClassDefault(printConfigStkLstObjects.PrintStkLstSection.class);
        PrintDataCore.registerClassDefault(printConfigStkLstObjects.PrintStkLstObject.class);
        PrintDataCore.registerClassDefault(printConfigStkLstObjects.PrintStkDrawingObject.class);
        PrintDataCore.registerClassDefault(printDataObjectCatalog.PrintConfig.class);
        PrintDataCore.registerClassDefault(printCatalogPrintTypes.PrintMultiLanguageSection.class);

        // Order viewer objects: the order position band and the order list object.
        PrintDataCore.registerClassDefault(printConfigViewerBestellObjects.PrintBandBestellPosition.class);
        PrintDataCore.registerClassDefault(printConfigViewerBestellObjects.PrintViewerBestellLstObject.class);

        // Weitere Klassennamen, unter denen die Bestellformat-Sektion registriert wird
        PrintDataCore.registerClass(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class, false, "TPrintQuoteTypSection");
        // Each of these calls passes the same section class with a different name string, so one
        // class ends up under three explicit names.
        PrintDataCore.registerClass(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class, false, "TPrintOrderTypSection");
        PrintDataCore.registerClass(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class, false, "TPrintRequestTypSection");
        // The default registration is added as well, so lookups by the class's default name still
        // resolve.
        PrintDataCore.registerClassDefault(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class);

        // The order print config is registered after the order format section and its names.
        PrintDataCore.registerClassDefault(printDataObjectBestell.PrintConfigBestell.class);
    }
}
