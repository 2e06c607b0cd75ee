package de.cyvelix.apps.etk.base.mechanic.mainview.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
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

import java.nio.file.Path;
import java.util.ArrayList;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Die Teilekatalog-Ansicht wird für die Wurzelbaugruppe eines Katalogs aufgebaut: Stückliste und Hotspot-Overlay
 * liegen in den Border-Layouts der Ansicht (beides scheiterte mit "No constraints information for control").
 */
public class MechanicMainViewFormTest {

    /**
     * as CatalogueDatabaseH2Test.openCatalogue, with a package configuration (etk_viewer.config)
     */
    public static EtkProject openProject(Path dir) throws Exception {
        CatalogueDatabaseH2Test.openCatalogue(dir).reconnectDatabase(false, false);
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        EtkAppConfig config = EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false);
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(config, packageConfig, db);
        db.initialize(config, true);
        project.reconnectDatabase(true, true);
        for (DbAttributeTable table : new ArrayList<>(project.getConfig().getDatabaseDescription().getTables())) {
            new DbTableConverter().convertTable(project, table.getName(), false, project);
        }
        return project;
    }

    /**
     * Die Baugruppensicht der Wurzelbaugruppe 0 in der Session
     */
    public static AssemblyMainView createMainView(EtkProject project, Session2 session) {
        session.setAttribute("session_project", project);
        session.setAttribute("session_translation_handler", new Translator());
        AssemblyMainView mainView = new AssemblyMainView(new AbstractFormConnector(null));
        mainView.setRootAssemblyId(new AssemblyId("0", ""));
        mainView.setRootChapter(null);
        return mainView;
    }

    public static EtkRecord rec(String... keysAndValues) {
        EtkRecord record = new EtkRecord();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.addField(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    @Test
    void theCatalogueViewIsBuiltForTheRootAssembly(@TempDir Path dir) throws Exception {
        EtkProject project = openProject(dir);
        Session2 session = SessionManager.getInstance().createSession("catalogueView", SessionType.STANDARD, true);
        try {
            AssemblyMainView mainView = createMainView(project, session);
            MechanicMainViewForm form = new MechanicMainViewForm(mainView, null);
            assertNotNull(form.getListView().getComponent().getParent());
            // die Aktualisierung des Connectors baut den Baugruppenbaum (setSecondState) auf
            mainView.refreshViews(null, true);
            assertFalse(form.getPartListModel().canNavigateUp(true));
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
