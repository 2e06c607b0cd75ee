/*
 * Prints a catalogue whose embedded-PDF section names an image file through a print parameter,
 * then checks that page 1 of the PDF holds an image. The test writes a 40x60 PNG and creates the
 * catalogue database, then disconnects it. It opens a new project on the same directory from
 * Etk.dwk and etk_viewer.config and converts each table of the database description. The print
 * runs inside a session under a 60-second preemptive timeout. The PDF field's value Handbuch is a
 * key of the parameter map, which maps it to the PNG path; PdfReader then reads the XObject
 * resources of page 1.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TDatabaseValueTyp;
import de.cyvelix.apps.etk.base.print.context.ProjectContext;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Katalogdruck, Steuerungsabschnitt eingebettetes PDF: die Seite des Abschnitts zeigt die Datei, die das PDF-Feld nennt;
 * gezeichnet wurde stattdessen ein fester Pfad (D:\...\h231.png), den es auf keinem anderen System gibt.
 */
class EmbeddedPdfSectionTest {

    /**
     * A static directory, so the field is filled once for the class.
     */
    @TempDir
    static Path dir;

    @Test
    void theSectionPageShowsTheFileOfThePdfField() throws Exception {
        DWFile image = DWFile.get(dir.resolve("manual.png").toString());
        // A blank 40x60 RGB image is enough: the test only checks that an image object ends up on
        // the page.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", image);
        // Creates the catalogue database in the directory and disconnects it right away; the
        // project below is opened on it.
        CatalogueDatabaseH2Test.openCatalogue(dir).reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        // Built from Etk.dwk and the package config on the new database. initialize runs before
        // the reconnect.
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        try {
            // The loop runs over a copy of the table list, not over the description's own
            // collection.
            for (DbAttributeTable table : new ArrayList<>(project.getConfig().getDatabaseDescription().getTables())) {
                new DbTableConverter().convertTable(project, table.getName(), false, project);
            }
            DWFile pdf = DWFile.get(dir.resolve("Katalog.pdf").toString());
            // Created with false, and destroyed in the inner finally block after the print.
            Session2 session = SessionManager.getInstance().createSession("catalogPrint", SessionType.STANDARD, false);
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            try {
                // The timeout runs the lambda on another thread, and runInSession runs the print
                // inside the session that holds the project and translator.
                assertTimeoutPreemptively(Duration.ofSeconds(60), () -> session.runInSession(() -> {
                    printDataObjectCatalog.PrintConfig config = new printDataObjectCatalog.PrintConfig(new ProjectContext(null, project));
                    printCatalogPrintTypes.PrintEmbeddedPDFSection section = new printCatalogPrintTypes.PrintEmbeddedPDFSection(config);
                    // the PDF field names the file through a parameter of the print
                    PrintDataField field = new PrintDataField();
                    field.setValueType(TDatabaseValueTyp.DVT_STEUERDATEI);
                    field.setValue("Handbuch");
                    section.pdfField.addField(field);
                    HashMap<String, String> parameters = new HashMap<>();
                    // The key Handbuch matches the field's value and maps it to the PNG written
                    // above.
                    parameters.put("Handbuch", image.getPath());
                    // no PDF to append: a file that does not exist
                    new printProcessCatalogPrint().printCatalog(pdf, config, new AssemblyId("", ""), dir.resolve("Anhang.pdf").toString(), parameters, null,
                            "", "", null, null, project, true);
                }));
            } finally {
                SessionManager.getInstance().destroySession(session);
            }

            PdfReader reader = new PdfReader(pdf.getPath());
            try {
                // PdfReader counts pages from 1. Without resources, images stays null and the
                // assertion fails.
                PdfDictionary resources = reader.getPageN(1).getAsDict(PdfName.RESOURCES);
                PdfDictionary images = resources == null ? null : resources.getAsDict(PdfName.XOBJECT);
                // The message shows the resources dictionary, or null when it is missing.
                assertTrue(images != null && images.size() > 0, String.valueOf(resources));
            } finally {
                // Closed in finally, whether or not the assertion holds.
                reader.close();
            }
        } finally {
            // Disconnects the project opened in this test.
            project.reconnectDatabase(false, false);
        }
    }
}
