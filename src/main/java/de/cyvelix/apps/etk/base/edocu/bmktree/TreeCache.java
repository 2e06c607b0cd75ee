/*
 * Caches the tree items of one schematic per user session. Instances live in a WeakHashMap keyed
 * by Session2, so an entry can go away once its session is no longer referenced. An instance is
 * created on first use from the session's project and main connector, and it registers four
 * project listeners that empty the cache. store saves a schematic id with its items, isCachedFor
 * checks that id, and getItems returns the items, which are null until stored and again after a
 * reset.
 */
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
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Cacht die Baumelemente zu einem Schaltplan für die aktuelle Session.<br>
 * Der Cache wird geleert, sobald eines der beim Projekt registrierten Ereignisse eintrifft.
 */
public class TreeCache {

    /**
     * One cache per session, each built from the project of its own session.
     */
    private static final Map<Session2, TreeCache> instances = new WeakHashMap<>();

    /**
     * Both fields are guarded by the instance's own monitor, which reset also holds through its
     * synchronized modifier.
     */
    private EDocuSchematicId schematicId;
    private List<TreeNode2> items;

    private TreeCache(EtkProject project, FormConnector connector) {
        // The listeners are registered only here, and each session reuses its instance, so each
        // session registers them once; any of the four events resets the cache.
        project.registerListener(new ObserverCallback(connector.getEventManager(), ProjectStateEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                TreeCache.this.reset();
            }
        });
        project.registerListener(new ObserverCallback(connector.getEventManager(), ChapterSelectedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                TreeCache.this.reset();
            }
        });
        project.registerListener(new ObserverCallback(connector.getEventManager(), DataChangedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                TreeCache.this.reset();
            }
        });
        project.registerListener(new ObserverCallback(connector.getEventManager(), ProjectLoadEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                TreeCache.this.reset();
            }
        });
    }


    private static TreeCache getInstance() {
        Session2 session = Session2.getCurrent();
        // Without a current session there is no cache, and the callers fall back to a default.
        if (session == null) {
            return null;
        }
        // WeakHashMap is not thread-safe, so lookup and insertion are done under the map's lock to
        // keep two threads from creating two instances for one session.
        synchronized (instances) {
            TreeCache instance = instances.get(session);
            if (instance == null) {
                // Requires the EtkSession attribute and the main connector attribute to be present
                // in the session.
                EtkProject project = ((EtkSession)session.getAttribute(EtkSession.sessionDataKey)).getProject();
                FormConnector connector = (FormConnector)session.getAttribute("session_main_connector");
                instance = new TreeCache(project, connector);
                instances.put(session, instance);
            }
            return instance;
        }
    }

    public static void clear() {
        // getExisting never creates an instance, so clearing before first use does nothing.
        TreeCache instance = getExisting();
        if (instance != null) {
            // The instance is kept, so its listeners stay registered only once.
            instance.reset();
        }
    }

    private synchronized void reset() {
        items = null;
        schematicId = null;
    }

    private static TreeCache getExisting() {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return null;
        }
        synchronized (instances) {
            return instances.get(session);
        }
    }

    public static List<TreeNode2> getItems() {
        // getInstance may create the instance and register its listeners. With no session the
        // result is an empty list; with a session but nothing stored, it is null.
        TreeCache instance = getInstance();
        if (instance == null) {
            return new ArrayList<>();
        }
        synchronized (instance) {
            // The stored list itself is returned, not a copy.
            return instance.items;
        }
    }

    public static boolean isCachedFor(EDocuSchematicId schematicId) {
        TreeCache instance = getExisting();
        if (instance == null) {
            return false;
        }
        synchronized (instance) {
            // After a reset, schematicId is null, so this is false for any id until store is
            // called again.
            return instance.schematicId != null && instance.schematicId.equals(schematicId);
        }
    }

    /**
     * Only one schematic is cached at a time: storing replaces the earlier id and items. Without a
     * current session, nothing is stored.
     */
    public static void store(EDocuSchematicId schematicId, List<TreeNode2> items) {
        TreeCache instance = getInstance();
        if (instance != null) {
            synchronized (instance) {
                instance.schematicId = schematicId;
                instance.items = items;
            }
        }
    }
}
