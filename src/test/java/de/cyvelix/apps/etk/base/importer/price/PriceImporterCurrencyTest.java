/*
 * Tests the price import and the country list under USER/Preis/LandCodes. The first test maps four
 * import columns in Etk.dwk and opens the catalogue with the PREISE table. It imports a CSV file
 * and then a zip holding one, and after each import it reloads the country list from the project
 * config to look up the currency for a country. The other three tests use empty in-memory configs:
 * one writes a list and reads it back, one reads country texts from a CountryTxt node, and one
 * loads the entries for a language code.
 */
package de.cyvelix.apps.etk.base.importer.price;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceCountryList;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.price.form.PriceImportForm;
import de.cyvelix.apps.etk.base.price.importer.ImportProgressListener;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.framework.utils.EtkMultiSprache;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Preisimport: Land und Währung der importierten Preise kommen in die Länderliste der Konfiguration
 * (USER/Preis/LandCodes), aus der die Preisauswahl ihre Zeilen liest; sie blieb nach dem Import leer.
 */
class PriceImporterCurrencyTest {

    @Test
    void theImportedCountryAndCurrencyAreOfferedForSelection(@TempDir Path dir) throws Exception {
        // die Spalten der Preisdatei, wie der Katalog sie für den Import beschreibt
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        // Feld1 to Feld4 take these names in order and line up with the CSV columns MatNr, Preis,
        // WKZ and Land. The i + 1 makes the numbering start at 1.
        String[] columns = { "MaterialNr", "Preis Preis", "Preis WKZ", "Preis LKZ" };
        for (int i = 0; i < columns.length; i++) {
            dwk.setString("REDSYS/IMPORT/Preise/PreisFelder/Felder/Feld" + (i + 1) + "/Eintraege/E", columns[i]);
        }
        dwk.commit();
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "PREISE");
        // The session gives the import form the project and a translator; it is destroyed in the
        // finally block.
        Session2 session = SessionManager.getInstance().createSession("priceImport", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            // A semicolon-separated file with a header and one row: material 4711, price 12,50,
            // currency EUR, country DE.
            Path file = Files.writeString(dir.resolve("prices.csv"), "MatNr;Preis;WKZ;Land\n4711;12,50;EUR;DE\n");
            // Progress calls are ignored and isCanceled always returns false, so the import is
            // never cancelled.
            ImportProgressListener listener = new ImportProgressListener() {
                public void setMaximum(int size) {
                }

                public void setProgress(int i) {
                }

                public boolean isCanceled() {
                    return false;
                }
            };

            // importFile has to report success. Each import gets a new form and importer.
            assertTrue(new PriceImportForm(new AbstractFormConnector(null)).getImporter().importFile(file.toString(), listener));

            PriceCountryList countries = new PriceCountryList();
            // Reloaded from the project config, so the check sees what the import wrote there.
            countries.load(project.getProjectConfig());
            // The DE row of the file has to appear with currency EUR.
            assertEquals("EUR", countries.getCurrencyByCountry("DE"));

            // a zipped price file: the given archive is unpacked (it was the import directory setting)
            Path zip = dir.resolve("prices.zip");
            // Closing the stream at the end of the try block finishes the zip archive before it is
            // imported.
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("prices.csv"));
                // Same header as the CSV file, with one row for CH in CHF at 14,00, encoded as
                // UTF-8.
                out.write("MatNr;Preis;WKZ;Land\n4711;14,00;CHF;CH\n".getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            assertTrue(new PriceImportForm(new AbstractFormConnector(null)).getImporter().importFile(zip.toString(), listener));
            // The same list object is loaded again, and the new country CH has to carry CHF.
            countries.load(project.getProjectConfig());
            assertEquals("CHF", countries.getCurrencyByCountry("CH"));
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }

    @Test
    void theCountryTextsAndRatesOfTheCurrencyTableAreSaved() {
        // die Ländertexte, der Kurs und der Steuersatz eines Eintrags bleiben nach dem Speichern der Länderliste erhalten
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.createEmpty(), XmlConfigContainer.createEmpty());
        EtkMultiSprache texts = new EtkMultiSprache();
        texts.setText("DE", "Deutschland");
        PriceCountryList countries = new PriceCountryList();
        // Adds one entry, country DE with currency EUR, carrying the texts, a rate of 1.5 and a
        // tax rate of 19.0. The other arguments are passed as given, and get(0) later refers to
        // this entry.
        countries.addOrUpdate("DE", "EUR", texts, "", "DE", true, 1.5, 19.0);
        // applyConfig writes the list into the config and load reads it back, so the assertions
        // check the written form and not the in-memory entry.
        countries.applyConfig(config);
        countries.load(config);
        assertEquals("Deutschland", countries.get(0).getCountryTexts().getText("DE"));
        assertEquals(1.5, countries.get(0).getRate());
        assertEquals(19.0, countries.get(0).getTaxRate());
    }

    @Test
    void theCountryTextsOfTheCurrencyTableAreRead() {
        // die Ländertexte eines Eintrags stehen unter seinem Item im Knoten CountryTxt
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.createEmpty(), XmlConfigContainer.createEmpty());
        // Count 1 on the LandCodes node declares one entry, read from Item0.
        config.setAttribute("USER/Preis/LandCodes", "Count", "1");
        // The text for language DE sits in the entry's CountryTxt node.
        config.setString("USER/Preis/LandCodes/Item0/CountryTxt/DE", "Deutschland");
        PriceCountryList countries = new PriceCountryList();
        countries.load(config);
        assertEquals("Deutschland", countries.get(0).getCountryTexts().getText("DE"));
    }

    @Test
    void theCurrencyTableIsChosenByTheLanguage() {
        // die Auswahl nach der Sprache der Bedienoberfläche behält die Einträge mit diesem Sprachkürzel
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.createEmpty(), XmlConfigContainer.createEmpty());
        // The single entry has country US and Spk EN.
        config.setAttribute("USER/Preis/LandCodes", "Count", "1");
        config.setAttribute("USER/Preis/LandCodes/Item0", "Land", "US");
        config.setAttribute("USER/Preis/LandCodes/Item0", "Spk", "EN");
        PriceCountryList countries = new PriceCountryList();
        // Loading for EN keeps the entry whose Spk is EN, so the size is 1.
        countries.loadForCountry(config, "EN");
        assertEquals(1, countries.size());
    }
}
