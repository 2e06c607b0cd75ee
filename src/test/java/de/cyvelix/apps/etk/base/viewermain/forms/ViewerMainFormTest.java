package de.cyvelix.apps.etk.base.viewermain.forms;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewFormTest;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.search.forms.AbstractSearchForm;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigPage;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Das Hauptfenster zeigt zum Teilekatalog das Menü "Drucken": die Ansicht blendet ihre Druckeinträge beim Anzeigen
 * ein, und die Menügruppe folgt ihnen; vorher blieb die Gruppe aus der ersten Aktualisierung (noch ohne angezeigtes
 * Formular, alle Einträge aus) verborgen.
 */
public class ViewerMainFormTest {

    @Test
    void thePrintMenuShowsWithTheCatalogueView(@TempDir Path dir) throws Exception {
        // Without the quick search, the catalogue is displayed, and the print menu group must be
        // visible right after the window is built.
        startMainForm(dir, false, form -> assertTrue(form.getMenuBuilder().getOrCreateMenu("!!D&rucken").isVisible()));
    }

    /**
     * Die Schnellsuche (VIEWER/FastSearch/Active) steht im Kopfbereich: ViewerMainForm bindet die Panels des
     * Suchformulars an den Kopf; vorher blieb das Panel ohne Elternteil und wurde nie angezeigt.
     */
    @Test
    void theQuickSearchIsPlacedInTheHeader(@TempDir Path dir) throws Exception {
        // Quick search switched on in the DWK, so the search form gets its header panels.
        startMainForm(dir, true, form -> {
            form.showForm(AbstractSearchForm.class);
            // A parent shows the primary panel was attached to the header.
            assertNotNull(((AbstractSearchForm)form.getDisplayedForm()).getPrimaryPanel().getParent());
        });
    }

    /**
     * Die Zusatzinformationen, die Formulare über forwardRelatedInfo weitergeben (z.B. "Zusatzinformationen zu
     * Baugruppe"), öffnen den Dialog auch ohne geladene Daten; vorher öffnete showRelatedInfo dann nichts.
     */
    @Test
    void theRelatedInfoOpensWithoutLoadedData(@TempDir Path dir) throws Exception {
        startMainForm(dir, false, form -> {
            RelatedInfoMainController controller = new RelatedInfoMainController(new AbstractFormConnector(null));
            AssemblyId assemblyId = new AssemblyId("K-100", "");
            // Only ids are set and no data is loaded, which is the case that used to open nothing.
            controller.getModel().setAssemblyEntry(assemblyId, assemblyId, new PartId("K-100", ""), new AssemblyId("0", ""));
            form.showRelatedInfo(controller);
            // A created form means showRelatedInfo opened the dialog.
            assertNotNull(controller.getRelatedInfoForm());
        });
    }

    /**
     * Startet der Teilekatalog auf einer Baugruppe (Wurzelknoten K-100), zeigt seine Toolbar "Zusatzinformationen zu
     * Baugruppe": showForm meldet den Wechsel dem Connector der angezeigten Katalogansicht (Form-Flag), die Ansicht baut
     * ihre Toolbar mit dem ausgewählten Baumknoten neu auf; vorher blieb die Toolbar aus dem Aufbau vor der ersten Auswahl.
     */
    @Test
    void theStartAssemblyHasItsRelatedInfoButton(@TempDir Path dir) throws Exception {
        EtkProject project = MechanicMainViewFormTest.openProject(dir);
        project.getDatabase2().saveRecord("KATALOG", MechanicMainViewFormTest.rec("K_VARI", "K-100", "K_VER", "", "K_LFDNR", "00000", "K_MATNR", "4711",
                                                                                  "K_MVER", "", "K_SACH", "", "K_SVER", ""), null);
        // Disconnects before the DWK is edited and startMainForm connects again.
        project.reconnectDatabase(false, false);
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        // The catalogue starts on K-100, the assembly saved above.
        dwk.setString("DATABASE/Rootknoten/KVARI", "K-100");
        // Gives the related-info icon a toolbar position, so the button can appear at all.
        dwk.setValue("VIEWER/IconOrder/IconRelInfo", "IconPosition", "1");
        dwk.commit();
        startMainForm(dir, false, form -> assertTrue(form.getDisplayedForm().getToolbarItems().containsKey(ToolbarCommand.relatedInfoButton.getAlias())));
    }

    /**
     * Mit aktiver Benutzerverwaltung und angemeldetem Benutzer hat der Kopfbereich den Login-Knopf, der das Profil
     * (ProfilePopup, "Profil bearbeiten") öffnet; vorher gab es ihn nicht, das Passwort war im Viewer nicht änderbar.
     */
    @Test
    void theHeaderOffersTheProfileOfTheLoggedInUser(@TempDir Path dir) throws Exception {
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DBConnectionSetting setting = new DBConnectionSetting();
        setting.setAlias("UserAdminH2");
        setting.setType(4);
        setting.setUser("sa");
        setting.setUseCustomJdbcUrl(true);
        // Fixed in-memory name; the database is shut down in the finally block below.
        setting.setCustomJdbcUrl("jdbc:h2:mem:uaheader;DB_CLOSE_DELAY=-1");
        DBConnectionSettingConfig connections = new DBConnectionSettingConfig();
        connections.add(setting);
        connections.write(config, DBConnectionSettingConfig.XML_CONFIG_PATH_BASE);
        UserAdminConfigPage.setDbAlias(config, "UserAdminH2");
        try {
            startMainForm(dir, false, form -> {
                // The user is set first, and then a second window is built. The window passed in
                // was built without a logged-in user.
                Session2.getCurrent().setAttribute("session_login_user", new AdminUser("Superuser"));
                ViewerMainForm withUser = new ViewerMainForm(new AbstractFormConnector(null), null);
                assertTrue(withUser.hasToolbarButton(ToolbarCommand.loginButton.getAlias()));
            });
        } finally {
            // Shuts the user admin database down even if the test fails, so its in-memory data
            // does not reach other tests.
            UserAdminDatabase2.shutdown();
        }
    }

    /**
     * Baut wie der Viewer das Hauptfenster auf einem H2-Katalog (ohne Lizenz) und prüft es in der Sitzung.
     */
    public static void startMainForm(Path dir, boolean fastSearch, Consumer<ViewerMainForm> check) throws Exception {
        // as MechanicMainViewFormTest, with a package configuration
        CatalogueDatabaseH2Test.openCatalogue(dir).reconnectDatabase(false, false);
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        // Written and committed before the project reads Etk.dwk.
        dwk.setValue("VIEWER/FastSearch", "Active", String.valueOf(fastSearch));
        dwk.commit();
        ConfigBase packageConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false));
        CachedEtkDb db = new CachedEtkDb(packageConfig);
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false), packageConfig, db);
        // The cached database is initialized with the project's configuration before the project
        // connects.
        db.initialize(project.getConfig(), true);
        project.reconnectDatabase(true, true);
        // Every table of the database description is converted before the window is built. The
        // loop runs over a copy of the table list.
        for (DbAttributeTable table : new ArrayList<>(project.getConfig().getDatabaseDescription().getTables())) {
            new DbTableConverter().convertTable(project, table.getName(), false, project);
        }
        Session2 session = SessionManager.getInstance().createSession("viewerMainForm", SessionType.STANDARD, true);
        try {
            onGuiThread(session, () -> {
                // The viewer is started on the EDT and cleared in the finally block.
                ViewerStarter.start(packageConfig);
                // Project, translator and session data are stored before the window is
                // constructed.
                session.setAttribute("session_project", project);
                session.setAttribute("session_translation_handler", new Translator());
                session.setAttribute(EtkSession.sessionDataKey, new EtkSession(session.getStartParameters(), project));

                // The check gets a newly built main window.
                check.accept(new ViewerMainForm(new AbstractFormConnector(null), null));
            });
        } finally {
            // Clears the viewer, then the session, then the connection, even when the check fails.
            ViewerStarter.clearInstance();
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * Führt die Prüfung in der Sitzung auf dem EDT aus, wie außerhalb von J2EE die Controls bedient werden: was dabei per
     * Session2.invokeLater eingeplant wird, läuft sofort, was Threads der Sitzung einplanen, erst danach (statt
     * währenddessen, und ohne dass ein Test mit den Locks der Sitzung auf den EDT wartet, der auf die Locks wartet).
     */
    public static void onGuiThread(Session2 session, Executable check) throws Exception {
        // Carries a failure out of the lambda to the calling thread.
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            // Registers the EDT with the session for the run, so code in check sees the session as
            // current.
            SessionManager.getInstance().registerThread(session, Thread.currentThread());
            try {
                check.execute();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            }
        });
        // Rethrows the original exception or error, so JUnit reports assertion failures and their
        // stack directly.
        if (failure[0] instanceof Exception) {
            throw (Exception)failure[0];
        } else if (failure[0] != null) {
            throw (Error)failure[0];
        }
    }

    /**
     * Baut in der Sitzung das Hauptfenster zum Katalog in dir auf, wie der Start und die Anmeldung es tun (in onGuiThread
     * aufzurufen); der Connector ist der Hauptconnector der Sitzung.
     */
    public static ViewerMainForm openMainWindow(Path dir, EtkProject project, Session2 session) throws Exception {
        // Starts the viewer with the package configuration from dir, as the real start does.
        ViewerStarter.start(new ConfigBase(XmlConfigContainer.openFile(dir.resolve("etk_viewer.config").toFile(), true, false)));
        session.setAttribute("session_project", project);
        session.setAttribute("session_translation_handler", new Translator());
        session.setAttribute(EtkSession.sessionDataKey, new EtkSession(session.getStartParameters(), project));
        AbstractFormConnector connector = new AbstractFormConnector(null);
        // Stored as the session's main connector, and the same connector is given to the window.
        session.setAttribute("session_main_connector", connector);
        return new ViewerMainForm(connector, null);
    }
}
