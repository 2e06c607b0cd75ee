/*
 * Checks that close() on a FavoriteEditDialog shows the editor window, counted by the "openEvent"
 * events on that window. The connector overrides registerEventListeners with an empty body, so
 * constructing it registers nothing. The dialog for a mechanic favorite is built before any
 * session exists. The session is created and bound to the current thread only around the close()
 * call, and the thread is deregistered before the session is destroyed.
 */
package de.cyvelix.apps.etk.base.favorite.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Responsiver Favoriten-Editor: close(), das FormFactory.openFavorite direkt nach dem Aufbau ruft, zeigt ihn modal
 * (er wurde verworfen, ohne je sichtbar zu sein, so dass im responsiven Layout kein Favorit angelegt werden konnte).
 */
class FavoriteEditDialogTest {

    @Test
    void closeShowsTheEditor() throws Exception {
        // The empty override keeps the connector from registering listeners; the test needs the
        // connector only to construct the dialog.
        AbstractFormConnector connector = new AbstractFormConnector(null) {
            @Override
            protected void registerEventListeners() {
            }
        };
        // Only the opening of the window is checked, so the favorite's field values do not affect
        // the result.
        FavoriteEditDialog dialog = new FavoriteEditDialog(connector, new EtkFavorite("Pumps", "K-100", EtkFavorite.FavoriteType.MECHANIC,
                                                                                      "user"), false);
        List<ControlEvent> opened = new ArrayList<>();
        ((GuiWindow)dialog.window).addEventListener(new BaseEventListener<ControlEvent>("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                opened.add(event);
            }
        });
        Session2 session = SessionManager.getInstance().createSession("favoriteSession", SessionType.STANDARD, true);
        session.setAttribute("session_translation_handler", new Translator());
        // Binds the current thread to the session, so close(), which runs on this thread, works
        // within the session that holds the Translator.
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            dialog.close();

            // Exactly one open event is required: close() must show the window once.
            assertEquals(1, opened.size());
        } finally {
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
