/*
 * Renders the sheets of a schematic as image pages for printing. The constructor fixes the
 * document's page orientation from the first image to be printed. fillDocument then adds either
 * the sheet shown in the view or every sheet named by the navigator. Each sheet's image bytes are
 * loaded through the data object factory and scaled to fit a portrait or landscape content area. A
 * blank full-page rectangle is added as a separator before each sheet after the first.
 */
package de.cyvelix.apps.etk.base.misc.print.schematic;

import com.lowagie.text.Rectangle;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation.NavigatorBase;
import de.cyvelix.apps.etk.base.print.gui.EDocuPrintMode;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESheetImage;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.framework.modules.gui.misc.print.DocumentRenderer;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.util.documents.simple.Document;
import de.cyvelix.util.documents.simple.SimpleDocument;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.ElementRectangle;
import de.cyvelix.util.documents.simple.PageSetup;
import de.cyvelix.util.imageconverter.ImageInformation;

import java.util.List;

public class SchematicImagePage extends DocumentRenderer {

    private SchematicState formView;
    private EtkProject project;
    /**
     * Supplies the schema and version for every sheet id built here; only the sheet name varies.
     */
    private EDocuSchematicId sheetId;
    private EDocuPrintMode.PrintMode printMode;
    private NavigatorBase sheetSelection;

    public SchematicImagePage(String headlineHeuerText, SchematicState formView, NavigatorBase sheetSelection, EDocuPrintMode.PrintMode printMode) {
        super(headlineHeuerText);
        this.formView = formView;
        this.project = formView.getProject();
        this.sheetId = formView.getSchematic().getSchematicId();
        this.printMode = printMode;
        this.sheetSelection = sheetSelection;
        setTitle(formView.getSheetTitle());

        // Orientation follows the first image only: an image taller than wide gives portrait, and
        // any other image gives landscape, so a square image is laid out landscape here.
        ImageInformation imageInfo = createSheetImageInfo(formView, sheetSelection, printMode);
        if (imageInfo.getHeight() > imageInfo.getWidth()) {
            setPageLayout(PageSetup.PORTRAIT);
        } else {
            setPageLayout(PageSetup.LANDSCAPE);
        }

    }

    /**
     * Erzeugt die ImageInformation. Bei einer Liste mit Bildern, wird nur das erste geladen.
     */
    private ImageInformation createSheetImageInfo(SchematicState formView, NavigatorBase sheetSelection, EDocuPrintMode.PrintMode printMode) {

        EDocuSheetId sheetId;
        // In CURRENT_PAGE mode the sheet shown in the form view is used, otherwise the navigator's
        // first sheet, which matches what fillDocument prints first.
        if (EDocuPrintMode.PrintMode.CURRENT_PAGE == printMode) {
            sheetId = new EDocuSheetId(this.sheetId.getSchema(), this.sheetId.getVer(), formView.getSheetId());
        } else {
            String firstSheet = sheetSelection.getFirstSheet();

            sheetId = new EDocuSheetId(this.sheetId.getSchema(), this.sheetId.getVer(), firstSheet);
        }

        EtkDataESheetImage sheetImage = EtkDataObjectFactory.getSheet(project, sheetId).getImage();
        // The sheet must have an image here. The key is the sheet id joined with underscores, the
        // same key that addImagePage builds later.
        return ImageConverterSettings.getImageInformation(sheetImage.getBytes(), sheetId.toString("_"));

    }

    @Override
    protected boolean fillDocument(SimpleDocument docToStream) {

        // Every mode other than CURRENT_PAGE prints the whole navigator list.
        if (EDocuPrintMode.PrintMode.CURRENT_PAGE == printMode) {
            addSingleSheet(docToStream);
        } else {
            addSheetsFromList(docToStream);
        }

        return true;
    }


    private void addSingleSheet(SimpleDocument docToStream) {

        EDocuSheetId sheetId = new EDocuSheetId(this.sheetId.getSchema(), this.sheetId.getVer(), formView.getSheetId());
        EtkDataESheetImage sheetImage = EtkDataObjectFactory.getSheet(project, sheetId).getImage();
        byte[] bytes = sheetImage.getBytes();
        String key = sheetId.toString("_");
        ImageConverterSettings.getImageInformation(bytes, key);

        addImagePage(docToStream, bytes, key, false);

    }

    private void addSheetsFromList(SimpleDocument docToStream) {
        List<String> sheetNames = sheetSelection.getSheetNames();
        // The flag becomes true after the first pass even if that sheet had no image bytes and
        // added nothing, so a separator comes before every later sheet.
        boolean addSplittingPage = false;
        for (String sheetName : sheetNames) {
            EDocuSheetId sheetId = new EDocuSheetId(this.sheetId.getSchema(), this.sheetId.getVer(), sheetName);
            EtkDataESheetImage sheetImage = EtkDataObjectFactory.getSheet(project, sheetId).getImage();
            byte[] bytes = sheetImage.getBytes();
            String key = sheetId.toString("_");
            addImagePage(docToStream, bytes, key, addSplittingPage);
            addSplittingPage = true;
        }
    }

    /**
     * Füt ein Seite mit Bild im Dokument hinzu. Mögliche Trennseiten werden einbezogen.
     */
    private void addImagePage(SimpleDocument docToStream, byte[] bytes, String key, boolean addSplittingPage) {
        // Sheets without image data are skipped without any output, and so are images whose MIME
        // type ElementImage does not support.
        if ((bytes == null) || (bytes.length == 0)) {
            return;
        }

        ImageInformation imageInfo = ImageConverterSettings.getImageInformation(bytes, key);
        if (ElementImage.isSupportedMimeType(imageInfo.getMimeType())) {
            PageSetup formatBlatt = PageSetup.PORTRAIT;      // Standard Hochformat
            int width = PageSetup.PORTRAIT.getContentWidth();
            int height = PageSetup.PORTRAIT.getContentHeight();

            // Bild passt nicht auf Hochformat
            if (imageInfo.getWidth() > imageInfo.getHeight()) {   // Bild zu breit -> benötigt Querformat
                formatBlatt = PageSetup.LANDSCAPE;
                width = PageSetup.LANDSCAPE.getContentWidth();
                height = PageSetup.LANDSCAPE.getContentHeight();
            }

            if (addSplittingPage) {
                // The separator uses the full page size of the orientation chosen for the
                // following image, not its content size.
                Rectangle recSite = new Rectangle(formatBlatt.getPageWidth(), formatBlatt.getPageHeight());  // Trennseite einfügen
                docToStream.add(new ElementRectangle(recSite));
            }

            // The image is scaled to fit within the content bounds, e.g. a wide image gets the
            // landscape content width and height as its limits.
            ElementImage imageElement = new ElementImage(bytes, ElementImage.ScaleType.ScaleToFit, width, height);
            docToStream.add(imageElement);
        }
    }
}
