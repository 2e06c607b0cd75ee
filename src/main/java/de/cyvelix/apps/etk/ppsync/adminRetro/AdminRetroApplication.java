package de.cyvelix.apps.etk.ppsync.adminRetro;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.io.File;

/**
 * The application has no setup of its own; each session opens the admin main window with
 * translation turned off.
 */
public class AdminRetroApplication extends AbstractApplication {
    public AdminRetroApplication(File libPath) {
        super(libPath, "samplevendor", "Sample Vendor", "adminretroapp", "AdminRetroApp");
    }

    /**
     * Used by the embedded launcher, which creates the main class with the working directory and
     * true to load only the configuration (it locates the log directory from it).
     */
    public AdminRetroApplication(File libPath, Boolean onlyLoadConfiguration) {
        super(libPath, "samplevendor", "Sample Vendor", "adminretroapp", "AdminRetroApp", onlyLoadConfiguration);
    }

    @Override
    public void initApplication() {
    }

    @Override
    public void startSession(Session2 session, StartParameters sessionParameters) {
        // The session must already hold a translation handler under this attribute.
        Translator translationHandler = (Translator)session.getAttribute("session_translation_handler");
        translationHandler.setAutoTranslate(false);
        new AdminRetroMainWindow(translationHandler, this, sessionParameters);
    }

    @Override
    public void applyBookmarks(Session2 session, Bookmarks bookmarkHandler) {

    }
}
