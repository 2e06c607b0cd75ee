package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.ChapterSelectedEvent;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.apps.etk.base.project.events.ProjectLoadEvent;
import de.cyvelix.apps.etk.base.project.events.ProjectStateEvent;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Cacht die Baumelemente zu einem Schaltplan für die aktuelle Session.<br>
 * Der Cache wird geleert, sobald eines der beim Projekt registrierten Ereignisse eintrifft.
 */
public class TreeCache {

    /**
     * Static, so a single cache is shared by every session in this JVM, even though it is built
     * from the current session.
     */
    private static TreeCache instance;

    private EDocuSchematicId schematicId;
    private List<TreeNode2> items;

    /**
     * Any project state, chapter selection, data change or project load event drops the whole
     * cache.
     */
    private TreeCache(EtkProject project, FormConnector connector) {
        project.registerListener(new ObserverCallback(connector.getEventManager(), ProjectStateEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                TreeCache.clear();
            }
        });
        project.registerListener(new ObserverCallback(connector.getEventManager(), ChapterSelectedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                TreeCache.clear();
            }
        });
        project.registerListener(new ObserverCallback(connector.getEventManager(), DataChangedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                TreeCache.clear();
            }
        });
        project.registerListener(new ObserverCallback(connector.getEventManager(), ProjectLoadEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                TreeCache.clear();
            }
        });
    }


    private static TreeCache getInstance() {
        if (instance == null) {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                // Throws NullPointerException if the session has no EtkSession attribute.
                EtkProject project = ((EtkSession)session.getAttribute(EtkSession.sessionDataKey)).getProject();
                FormConnector connector = (FormConnector)session.getAttribute("session_main_connector");
                instance = new TreeCache(project, connector);
            }
        }
        return instance;
    }

    public static void clear() {
        if (instance != null) {
            instance.items = null;
            // The instance is dropped, so the next access creates a new one and registers the
            // listeners again.
            instance = null;
        }
    }

    public static List<TreeNode2> getItems() {
        getInstance();
        if (instance == null) {
            return new ArrayList<>();
        }
        // Can be null when nothing has been stored since the last clear.
        return instance.items;
    }

    public static boolean isCachedFor(EDocuSchematicId schematicId) {
        // Does not create an instance; after clear this is false until the next store.
        if (instance == null) {
            return false;
        }
        return instance.schematicId != null && instance.schematicId.equals(schematicId);
    }

    public static void store(EDocuSchematicId schematicId, List<TreeNode2> items) {
        getInstance();
        // Outside a session there is no instance, and the store is ignored.
        if (instance != null) {
            instance.schematicId = schematicId;
            instance.items = items;
        }
    }
}
