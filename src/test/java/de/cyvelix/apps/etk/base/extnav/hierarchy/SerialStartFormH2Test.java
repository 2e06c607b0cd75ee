/*
 * Checks that the serial-number entry point finds an assembly through the base serial number
 * search. openWithBaseSerialSearch first writes Etk.dwk (the sizes of the three U_SERNO fields and
 * the SearchBaseSerialNo switch), then opens the H2 catalogue with the tables U_SERNO, KATALOG and
 * STRUKT, and returns a SerialStartForm whose connector and package settings are stubbed. The test
 * then stores rows through save into that same project, and disconnect closes the project after
 * each test.
 */
package de.cyvelix.apps.etk.base.extnav.hierarchy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Einstieg über Seriennummer auf der Katalogdatenbank (Projekt wie in CatalogueDatabaseH2Test): die Suche nach der
 * Baugruppe zu einer eingegebenen Seriennummer.
 */
class SerialStartFormH2Test {

    /**
     * Set by openWithBaseSerialSearch and read by save, by the connector stub and by disconnect,
     * so the helper has to run before any save.
     */
    private EtkProject project;

    /**
     * Each inner array is a name/value pair: index 0 is the field name and index 1 its value. The
     * record is saved into the given table of the open project.
     */
    private void save(String table, String[][] fields) {
        EtkRecord record = new EtkRecord();
        for (String[] field : fields) {
            record.addField(field[0], field[1]);
        }
        project.getDatabase2().saveRecord(table, record, null);
    }

    private SerialStartForm openWithBaseSerialSearch(Path dir) throws Exception {
        // Written and committed before openCatalogue opens the catalogue in the same directory.
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        for (String field : new String[]{ "U_SERNO", "U_MODNO", "U_MODVER" }) {
            // U_SERNO, U_MODNO and U_MODVER each get size 50 under DATABASE/TABLES/U_SERNO/Felder.
            dwk.setInt("DATABASE/TABLES/U_SERNO/Felder/" + field + "/Size", 50);
        }
        dwk.setBoolean("Plugin/SerialStart/General/SearchBaseSerialNo", true);
        dwk.commit();
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "U_SERNO", "KATALOG", "STRUKT");
        // The connector only supplies the project field. The empty registerEventListeners
        // registers no listeners.
        AbstractFormConnector connector = new AbstractFormConnector(null) {
            @Override
            protected void registerEventListeners() {
            }

            @Override
            public EtkProject getProject() {
                return project;
            }
        };
        // the session's package settings, without the user's own root selection
        ConfigBase psc = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        psc.startWriting();
        psc.setBoolean("ippsettings/rootNodes/selectionPartList", false);
        psc.commit();
        // The anonymous subclass hands the form the in-memory settings psc in place of its own
        // config base.
        return new SerialStartForm(connector, null) {
            @Override
            public ConfigBase getConfigBase() {
                return psc;
            }
        };
    }

    /**
     * Runs after each test, including a failed one, and disconnects the project with both flags
     * false.
     */
    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aSerialNumberFoundOnlyByItsBaseSerialNumberGivesItsModule(@TempDir Path dir) throws Exception {
        SerialStartForm form = openWithBaseSerialSearch(dir);
        // the module of SN-1 is a catalogue of its own, but hangs nowhere in the structure
        save("U_SERNO", new String[][]{ { "U_SERNO", "SN-1" }, { "U_MODNO", "M-1" }, { "U_MODVER", "" } });
        save("KATALOG", new String[][]{ { "K_VARI", "M-1" }, { "K_VER", "" }, { "K_LFDNR", "00001" }, { "K_MATNR", "" }, { "K_MVER", "" },
                                        { "K_SACH", "M-1" }, { "K_SVER", "" } });

        // No STRUKT row is stored, so module M-1 hangs nowhere in the structure. The expected
        // AssemblyId M-1 with an empty version is therefore built from the U_SERNO row naming M-1
        // and the KATALOG row of M-1.
        assertEquals(new AssemblyId("M-1", ""), form.findAssembly("SN-1", false).getAssemblyId());
    }
}
