package de.cyvelix.apps.etk.ppsync.adminRetro;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.bookmark.BookmarkHandler;
import de.cyvelix.framework.modules.gui.misc.parameters.SessionParameters;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler;
import de.cyvelix.framework.modules.gui.session.Session;

import java.io.File;

/**
 * The application has no setup of its own; each session opens the admin main window with
 * translation turned off.
 */
public class AdminRetroApplication extends AbstractApplication {
    public AdminRetroApplication(File libPath) {
        super(libPath, "samplevendor", "Sample Vendor", "adminretroapp", "AdminRetroApp");
    }

    @Override
    public void initApplication() {
    }

    @Override
    public void initSession(Session session, SessionParameters sessionParameters) {
        // The session must already hold a translation handler under this attribute.
        TranslationHandler translationHandler = (TranslationHandler)session.getAttribute("session_translation_handler");
        translationHandler.setEnabled(false);
        new AdminRetroMainWindow(translationHandler, this, sessionParameters);
    }

    @Override
    public void applyBookmarks(Session session, BookmarkHandler bookmarkHandler) {

    }
}
