/*
 * Keeps the current user's favorites: it loads them from the FAVORITES table into memory, saves,
 * renames and deletes them, and jumps to the assembly a favorite points at. The favorites map is
 * filled lazily on first access, and that load also registers project listeners that refresh items
 * or reset the validity caches. Two sets cache which favorites are invalid or unassigned; they are
 * filled by checkAll, in the background in the web app or behind a blocking progress dialog on the
 * desktop. Jumps apply the favorite's stored filters, open the target assembly, and mark the
 * favorite invalid when navigation fails. Filter settings are stored as an XML string that
 * buildFilterXml writes and parseFilterXml reads back.
 */
package de.cyvelix.apps.etk.base.favorite.manager;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.extnav.ExtNavHelper;
import de.cyvelix.apps.etk.base.favorite.edit.FavoriteProvider;
import de.cyvelix.apps.etk.base.favorite.events.FavoriteChangedEvent;
import de.cyvelix.apps.etk.base.favorite.events.FavoriteEvent;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.ProgressDialog;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.ProjectRootNode;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.AssemblyEvent;
import de.cyvelix.apps.etk.base.project.events.ChapterSelectedEvent;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.ProjectLoadEvent;
import de.cyvelix.apps.etk.base.project.events.ProjectStateEvent;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.Filter;
import de.cyvelix.apps.etk.base.project.filter.FilterArt;
import de.cyvelix.apps.etk.base.project.filter.FilterList;
import de.cyvelix.apps.etk.base.project.filter.FilterLogic;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.filter.FilterType;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureHelper;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FavoriteManager {

    /**
     * Holds the callbacks that loadFavorites registers on the project.
     */
    private final ObserverRegistrations listenerRegistry = new ObserverRegistrations();
    private EtkProject project;
    private ViewerMainForm owner;
    /**
     * Sorted map from a favorite's content string to the favorite; null until getFavoritesByKey
     * first loads it.
     */
    private Map<String, EtkFavorite> favoritesByKey;
    /**
     * Favorites whose target sits under none of the root assemblies; null means no check has run
     * yet since the last reset.
     */
    private Set<EtkFavorite> unassignedFavorites;
    /**
     * Favorites that cannot be shown at their target; null means not yet checked, which the
     * desktop treats as a reason to run the check.
     */
    private Set<EtkFavorite> invalidFavorites;

    /**
     * Both defaults hold for projects whose config version is below 6.5, because the constructor
     * only changes them from that version on.
     */
    private boolean favoritesActive = false;
    private int maxFavorites = 10;


    public FavoriteManager(ViewerMainForm owner) {
        this.owner = owner;
        this.project = ViewerStarter.getInstance().getProject();
        // Settings are read in three layers, each later one winning: project config or viewer
        // config, then the session start parameters. Example: viewer config ALLOW_FAVORITES with
        // maxNumberFavorites 5 and start parameter max_number_favorites=20 gives active with a
        // limit of 20.
        if (project.getProjectConfig().getVersion() >= 6.5) {
            String useNewFavorites = ViewerStarter.getInstance().getConfig().getString("ippsettings/userInterfaceLocalization/allowFavorites",
                                                                                       UserInterfaceAndLocalizationSettingsPanel.CONFIG_FAVORITES.USE_DWK_CONFIG.getAlias());
            // USE_DWK_CONFIG is also the default, so a viewer config without the entry reads the
            // active flag and limit from the project config.
            if (useNewFavorites.equals(UserInterfaceAndLocalizationSettingsPanel.CONFIG_FAVORITES.USE_DWK_CONFIG.getAlias())) {
                favoritesActive = project.getProjectConfig().getBoolean("VIEWER/Favorites/Active", false);
                maxFavorites = project.getProjectConfig().getInteger("VIEWER/Favorites/MaxNumber", 10);
            } else if (useNewFavorites.equals(UserInterfaceAndLocalizationSettingsPanel.CONFIG_FAVORITES.ALLOW_FAVORITES.getAlias())) {
                favoritesActive = true;
                maxFavorites = ViewerStarter.getInstance().getConfig().getInteger("ippsettings/userInterfaceLocalization/maxNumberFavorites", 10);
            }
            // The start parameters override whatever the config branches chose, including turning
            // favorites off.
            favoritesActive = Session2.get().getStartParameters().getBoolean("allow_favorites", favoritesActive);
            maxFavorites = Session2.get().getStartParameters().getInteger("max_number_favorites", maxFavorites);
        }
    }

    /**
     * The TreeMap is assigned before loadFavorites runs because loadFavorites puts into this
     * field; the load and its listener registration therefore happen once per manager unless the
     * field is set back to null.
     */
    public Map<String, EtkFavorite> getFavoritesByKey() {
        if (favoritesByKey == null) {
            favoritesByKey = new TreeMap<>();
            loadFavorites();
        }
        return favoritesByKey;
    }

    /**
     * Looks up the stored favorite by the content of the provider's current favorite, so two
     * favorites with equal content map to the same entry.
     */
    public EtkFavorite getFavorite(FavoriteProvider provider) {
        String key = provider.getFavorite().getContent();
        return getFavoritesByKey().get(key);
    }

    /**
     * Saving is allowed when the content already has a stored favorite or the limit is not
     * reached. Example: limit 10 with 10 stored favorites is full, so only content already in the
     * map can be saved.
     */
    public boolean canSave(FavoriteProvider provider) {
        boolean full = isFull();
        return getFavorite(provider) != null || !full;
    }

    /**
     * Uses the provider's own favorite, not the stored one, and hands the opening to the project's
     * viewer together with this manager.
     */
    public void jumpTo(FavoriteProvider provider) {
        EtkFavorite favorite = provider.getFavorite();
        if (favorite != null) {
            provider.getProject().getViewer().openFavorite(favorite, provider, provider.getCurrentForm(), false, this);
        }
    }

    /**
     * Finds the stored favorite for the provider's content and, when one exists, hands it to the
     * delete confirmation.
     */
    public void openFavorite(FavoriteProvider provider) {
        EtkFavorite favorite = getFavorite(provider);
        if (favorite != null) {
            confirmDelete(favorite);
        }
    }


    /**
     * Only a YES answer deletes; any other result of the dialog leaves the favorite untouched.
     */
    public void confirmDelete(EtkFavorite favorite) {
        if (MessageDialogs.showConfirm(Translator.translate("!!Möchten Sie den Favoriten \"%1\" wirklich löschen?",
                                                           favorite.getName())) == ModalResult.YES) {
            delete(favorite);
        }
    }

    /**
     * Löscht ein oder mehrere Favoriten
     *
     * @param favorites ein oder mehrere Favoriten
     */
    public synchronized void delete(EtkFavorite... favorites) {
        // A null or empty argument does nothing and opens no transaction.
        if ((favorites != null) && (favorites.length > 0)) {
            CachedEtkDb db = project.getDatabase2();
            // Opens the transaction; a rollback on failure undoes these deletes.
            db.startTransaction();
            try {
                // Erst alle löschen
                for (EtkFavorite favorite : favorites) {
                    // Rows are addressed by user id, type code and running number, the same three
                    // columns save uses to find a free number.
                    db.deleteRecords("FAVORITES",
                                     new String[]{ "F_USER_ID",
                                                   "F_TYPE",
                                                   "F_LFDNR" },
                                     favorite.getKeyParts());
                    // The caches may still be null when no check has run; they are only cleaned
                    // when present.
                    if (unassignedFavorites != null) {
                        unassignedFavorites.remove(favorite);
                    }
                    if (invalidFavorites != null) {
                        invalidFavorites.remove(favorite);
                    }
                    // The in-memory map is keyed by content, so removal uses getContent rather
                    // than the database key.
                    favoritesByKey.remove(favorite.getContent());
                }
                // Change events go out only after the commit, so listeners never see a deletion
                // that is later rolled back.
                db.commitChanges();
                // erst jetzt Events werfen
                for (EtkFavorite favorite : favorites) {
                    project.fireEvent(new FavoriteChangedEvent(favorite, FavoriteChangedEvent.Action.DELETED, this));
                }
            } catch (Throwable t) {
                // Catches Throwable, so errors as well as exceptions end in a rollback, a log
                // entry and an error dialog instead of propagating.
                db.rollback();
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, t);
                MessageDialogs.showError("!!Der Favorit konnte nicht gelöscht werden. Siehe Logdatei für Details.");
            }
        }
    }

    /**
     * Full when the stored count has reached or passed the limit; a limit of 0 or less is always
     * full.
     */
    private boolean isFull() {
        return maxFavorites <= getFavoritesByKey().size();
    }

    public boolean isActive() {
        return favoritesActive;
    }

    /**
     * Picks a free running number, inserts the row, registers the favorite in the map and fires a
     * NEW event after the commit.
     */
    public synchronized void save(EtkFavorite favorite) {
        CachedEtkDb db = project.getDatabase2();
        // Opens the transaction; a rollback only affects this insert.
        db.startTransaction();
        try {
            // nextLfdnr goes through getFavoritesByKey, which guarantees the map is loaded before
            // the put further down.
            String lifenr = nextLfdnr();
            // The in-memory maximum can lag behind the table, so the number is raised one at a
            // time until no row with this user, type and number exists. Example: if the next
            // number is 4 and rows 4 and 5 exist, the loop ends at 6.
            while (db.recordExists("FAVORITES",
                                   new String[]{ "F_USER_ID", "F_TYPE", "F_LFDNR" },
                                   new String[]{ favorite.getUserId(), favorite.getType().getCode(), lifenr })) {
                // An unparsable number restarts from 0, so the next candidate is 1.
                lifenr = EtkDbHelper.formatLfdNr(StringUtil.parseIntOrDefault(lifenr, 0) + 1);
            }
            EtkRecord record = new EtkRecord();
            record.addField("F_NAME", favorite.getName());
            record.addField("F_USER_ID", favorite.getUserId());
            record.addField("F_LFDNR", lifenr);
            record.addField("F_KEY", favorite.getContent());
            record.addField("F_TYPE", favorite.getType().getCode());
            record.addField("F_TK_VARI", favorite.getKVari());
            record.addField("F_TK_VER", favorite.getKVer());
            record.addField("F_DBLANG", favorite.getDbLanguage());
            record.addField("F_DOCULANG", favorite.getDocuLanguage());

            // The favorite's filter settings are stored as XML text so that loadFavorites can
            // rebuild them with parseFilterXml.
            record.addField("F_FILTER", buildFilterXml(favorite).toString());

            db.saveRecordNoWarnings("FAVORITES", record);
            // The number is set on the favorite only after the row is written, so getKeyParts used
            // by update and delete matches the stored row.
            favorite.setLfdnr(lifenr);
            favoritesByKey.put(favorite.getContent(), favorite);
            db.commitChanges();
            project.fireEvent(new FavoriteChangedEvent(favorite, FavoriteChangedEvent.Action.NEW, this));
        } catch (RuntimeException e) {
            db.rollback();
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
            MessageDialogs.showError("!!Der Favorit konnte nicht gespeichert werden. Siehe Logdatei für Details.");
            // Only RuntimeException is caught here; the map entry added before the failure is
            // removed again so memory matches the rolled-back table.
            favoritesByKey.remove(favorite.getContent());
        }
    }

    /**
     * Aktualisiert die veränderlichen Favoriteneigenschaften in der DB
     */
    public void update(EtkFavorite favorite) {
        // A null favorite is ignored without opening a transaction.
        if (favorite != null) {
            CachedEtkDb db = project.getDatabase2();
            // The record holds name, user, running number, content key and type; the row is
            // located by user, type and running number, so only the name and key are meant to
            // change.
            EtkRecord favoriteRecord = new EtkRecord();
            favoriteRecord.addField("F_NAME", favorite.getName());
            favoriteRecord.addField("F_USER_ID", favorite.getUserId());
            favoriteRecord.addField("F_LFDNR", favorite.getLfdnr());
            favoriteRecord.addField("F_KEY", favorite.getContent());
            favoriteRecord.addField("F_TYPE", favorite.getType().getCode());

            // The transaction starts after the record is built, so a failure while reading the
            // favorite opens none.
            db.startTransaction();
            try {
                // The key columns here must match the ones save and delete use, or the update
                // would address a different row.
                db.saveRecordByKeyNoWarnings("FAVORITES",
                                new String[]{ "F_USER_ID", "F_TYPE", "F_LFDNR" },
                                favorite.getKeyParts(),
                                favoriteRecord);
                db.commitChanges();
                project.fireEvent(new FavoriteChangedEvent(favorite, FavoriteChangedEvent.Action.MODIFIED, this));
            } catch (Throwable t) {
                db.rollback();
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, t);
                MessageDialogs.showError("!!Der Favorit konnte nicht aktualisiert werden. Siehe Logdatei für Details.");
            }
        }
    }

    /**
     * Only rows of the logged-in user name are read, so favorites of other users never enter the
     * map.
     */
    private synchronized void loadFavorites() {
        for (EtkRecord record : project.getDatabase2().queryRecords("FAVORITES",
                                                                   new String[]{ "F_USER_ID" },
                                                                   new String[]{ FrameworkUtils.getUserName() })) {
            // Each row becomes a favorite with name, content key, type and user, then gets the
            // running number, assembly variant and version, and both languages.
            String name = record.getField("F_NAME").getAsString();
            String key = record.getField("F_KEY").getAsString();
            EtkFavorite.FavoriteType type = EtkFavorite.FavoriteType.fromCode(record.getField("F_TYPE").getAsString());
            String userID = record.getField("F_USER_ID").getAsString();
            EtkFavorite favorite = new EtkFavorite(name, key, type, userID);

            favorite.setLfdnr(record.getField("F_LFDNR").getAsString());
            favorite.setKVari(record.getField("F_TK_VARI").getAsString());
            favorite.setKVer(record.getField("F_TK_VER").getAsString());
            favorite.setDocuLanguage(record.getField("F_DOCULANG").getAsString());
            favorite.setDbLanguage(record.getField("F_DBLANG").getAsString());


            // A filter string that fails to parse yields an empty or partial FilterSettings rather
            // than an exception, as parseFilterXml logs IOException and returns what it built.
            favorite.setFilter(parseFilterXml(record.getField("F_FILTER").getAsString()));

            // The content key is the map key, so two rows with the same key leave only the later
            // one in the map.
            favoritesByKey.put(key, favorite);
        }

        // The web app loads each favorite's items at once; the desktop only does so when a chapter
        // is selected.
        if (AbstractApplication.isWebApp()) {
            refreshAll();
        }

        // A chapter selection reloads the items of every favorite.
        project.registerListener(new ObserverCallback(listenerRegistry, ChapterSelectedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                refreshAll();
            }
        });

        // A project state change, which applyFilters fires when filters change, discards the
        // reachability results.
        project.registerListener(new ObserverCallback(listenerRegistry, ProjectStateEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                resetCache();
            }
        });
        // Loading a project also invalidates the results, since targets may no longer exist.
        project.registerListener(new ObserverCallback(listenerRegistry, ProjectLoadEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                resetCache();
            }
        });
    }

    /**
     * Setzt die Caches für {@link #isValid(EtkFavorite)} und {@link #isUnassigned(EtkFavorite)} zurück und prüft die Validität des Favoriten
     * bzw. ob das Ziel dem Favoriten zugeordnet ist
     */
    public void resetCache() {
        // In the web app the caches become empty sets, which reads as every favorite valid and
        // assigned until the background check refills them.
        if (AbstractApplication.isWebApp()) {
            boolean doFullCheck;
            // The lock covers only the swap of the sets; checkAsync runs outside it because
            // checkAll takes the same lock.
            synchronized (this) {
                invalidFavorites = new HashSet<>();
                unassignedFavorites = new HashSet<>();
                doFullCheck = !favoritesByKey.isEmpty();
            }
            // With no favorites there is nothing to check, and no background thread is started.
            if (doFullCheck) {
                checkAsync();
            }
        } else {
            // On the desktop the caches become null, so the next isValid or isUnassigned call runs
            // the blocking checkReachability.
            synchronized (this) {
                invalidFavorites = null;
                unassignedFavorites = null;
            }
        }
    }

    /**
     * Walks the map without locking, asking each favorite to reload its items from the project.
     */
    private void refreshAll() {
        for (EtkFavorite favorite : favoritesByKey.values()) {
            favorite.loadItems(project);
        }
    }

    /**
     * Without a current session no thread is started and the caches stay as resetCache left them.
     */
    private void checkAsync() {
        Session2 session = Session2.get();
        if (session != null) {
            // The check runs on a session thread inside the session context, so project and
            // database calls see the same session as the caller.
            session.startDefaultThread((sessionContext) -> session.runInSession(() -> {
                // When revisions are in use, the check runs inside a pseudo transaction that the
                // finally block always ends, even if checkAll throws.
                ChangeSetManager helper = project.getDatabase2().getRevisionsHelper();
                if (helper != null) {
                    helper.beginPseudoTransaction(project, true);
                }
                try {
                    checkAll();
                    // FavoriteEvent is fired only after a check that finished without an
                    // exception, telling listeners to redraw with the new validity data.
                    project.fireEvent(new FavoriteEvent());
                } finally {
                    if (helper != null) {
                        helper.endPseudoTransaction(project);
                    }
                }
            }));
        }
    }

    /**
     * Blocking desktop variant of the check: it fills both caches before returning control to the
     * user.
     */
    public void checkReachability() {
        synchronized (this) {
            // With no favorites the caches are set to empty sets at once, so callers waiting on a
            // non-null cache do not loop and no dialog appears.
            if (favoritesByKey.isEmpty()) {
                unassignedFavorites = new HashSet<>();
                invalidFavorites = new HashSet<>();
                return;
            }
        }
        // The dialog cannot be cancelled or closed by the user and closes itself when the check
        // ends, so the caches are filled before the user can continue.
        ProgressDialog dialog = new ProgressDialog("!!Favoriten", "!!Überprüfe Erreichbarkeit der Favoriten...", null, true);
        dialog.setCancellable(false);
        dialog.getButtonPanel().setButtonVisible(GuiButtonOnPanel.ButtonType.CLOSE, false);
        dialog.getWindow().setClosable(false);
        dialog.setAutoClose(true);
        // The callback runs checkAll inside the same pseudo transaction handling as checkAsync,
        // but fires no FavoriteEvent afterwards.
        dialog.showDialogInWindow(owner.getParentWindow(), (dialogCallback) -> {
            ChangeSetManager helper = project.getDatabase2().getRevisionsHelper();
            if (helper != null) {
                helper.beginPseudoTransaction(project, true);
            }
            try {
                checkAll();
            } finally {
                if (helper != null) {
                    helper.endPseudoTransaction(project);
                }
            }
        });
    }

    /**
     * Prüft alle Favoriten auf Validität und ob das Ziel dem Favoriten zugeordnet ist
     * Aktualisiert die Caches für {@link #isValid(EtkFavorite)} und {@link #isUnassigned(EtkFavorite)}
     * Aktualisiert außerdem den Schlüssel der Favoriten
     */
    private synchronized void checkAll() {
        // The sets are replaced rather than cleared, so a reader holding the old set sees a
        // consistent snapshot.
        unassignedFavorites = new HashSet<>();
        invalidFavorites = new HashSet<>();
        // New keys are gathered here and applied after the loop, because changing favoritesByKey
        // while iterating over its values would break the iteration.
        Map<String, EtkFavorite> newFavoritesByKey = new HashMap<>();
        for (EtkFavorite favorite : favoritesByKey.values()) {
            // The favorite's variant and version name the assembly it points at.
            AssemblyId assemblyId = new AssemblyId(favorite.getKVari(), favorite.getKVer());
            switch (favorite.getType()) {
                case MECHANIC:
                    List<AssemblyId> assemblies;
                    // A root with no listed assemblies stands for a single assembly given by
                    // getAssemblyId; otherwise every listed root assembly is searched.
                    if (project.getRootNodes().getAssemblyCount() == 0) {
                        assemblies = new ArrayList<>();
                        assemblies.add(project.getRootNodes().getAssemblyId());
                    } else {
                        assemblies = project.getRootNodes().getAssemblies();
                    }
                    ModuleSearchCache searchCache;
                    boolean isAssigned = false; // Ist der Favorit einem Modul in der Baumansicht zugewiesen?
                    for (AssemblyId moduleId : assemblies) {
                        if (moduleId != null) {
                            // Every cache taken from ModuleSearchCache is returned by the finally
                            // block, also when the loop breaks on the first root that uses the
                            // target.
                            searchCache = ModuleSearchCache.getCached(project, moduleId, false);
                            try {
                                if (searchCache.isUsedBy(assemblyId, false)) {
                                    isAssigned = true;
                                    break;
                                }
                            } finally {
                                // Returning the cache even after an exception keeps the shared
                                // cache pool intact for later checks.
                                ModuleSearchCache.putInCache(searchCache);
                            }
                        }
                    }
                    // With several root nodes an unassigned favorite only needs a catalog switch;
                    // with a single root it cannot be reached at all and is also invalid.
                    if (!isAssigned) {
                        unassignedFavorites.add(favorite);
                        if (!project.getRootNodes().isMultiSelect()) {
                            // Wenn nur ein Knoten angezeigt wird und dieser nicht dem Favoriten zugeordnet ist
                            // ist der Favorit direkt "invalid"
                            invalidFavorites.add(favorite);
                        }
                    } else {
                        // The AssemblyEvent is fired with the favorite's entries, and its
                        // listeners decide whether the path is valid and whether it was completed.
                        PartsListEntries entries = loadMechanicEntry(favorite);
                        AssemblyEvent event = new AssemblyEvent(assemblyId, entries, owner);
                        project.fireEvent(event);
                        // An invalid event marks the favorite; a valid one clears any earlier mark
                        // and, when completed, records the rebuilt entry text as the favorite's
                        // new key.
                        if (!event.isValid()) {
                            invalidFavorites.add(favorite);
                        } else {
                            invalidFavorites.remove(favorite);
                            // Example: a favorite whose stored path listeners completed gets
                            // entries.toText(true) as its key, which the loop below writes back to
                            // the table.
                            if (event.isCompleted()) {
                                // Schlüssel des Favoriten wird nach der Schleife aktualisiert
                                newFavoritesByKey.put(entries.toText(true), favorite);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Applies the new keys: the old map entry is removed by the current content, the content
        // is replaced, the row is updated and the favorite is reinserted under the new key.
        for (Map.Entry<String, EtkFavorite> entry : newFavoritesByKey.entrySet()) {
            EtkFavorite favorite = entry.getValue();
            String newKey = entry.getKey();
            // Removal must use the old content before setContent changes it, or the old entry
            // would remain in the map.
            favoritesByKey.remove(favorite.getContent());
            favorite.setContent(newKey);
            // update fires a MODIFIED event and may show an error dialog, both while this thread
            // still holds the manager's lock.
            update(favorite);
            favoritesByKey.put(newKey, favorite);
        }
    }

    /**
     * Gibt an, ob der Favorit an seinem Ziel angezeigt werden kann
     */
    public boolean isValid(EtkFavorite favorite) {
        // The web app never blocks here: a null cache counts as valid, and real results appear
        // once the background check has run.
        if (AbstractApplication.isWebApp()) {
            synchronized (this) {
                return (invalidFavorites == null || !invalidFavorites.contains(favorite));
            }
        } else {
            // On the desktop a missing cache triggers the blocking check; once a non-null cache is
            // seen, the answer is read from it, otherwise the method calls itself again.
            if (invalidFavorites == null) {
                checkReachability();
            }
            synchronized (this) {
                if (invalidFavorites != null) {
                    return !invalidFavorites.contains(favorite);
                }
            }
            return isValid(favorite);
        }
    }

    /**
     * Gibt an, ob der Favorit seinem Ziel nicht zugeordnet ist
     */
    public boolean isUnassigned(EtkFavorite favorite) {
        // In the web app a null cache means not unassigned, matching the optimistic default in
        // isValid.
        if (AbstractApplication.isWebApp()) {
            synchronized (this) {
                return unassignedFavorites != null && unassignedFavorites.contains(favorite);
            }
        } else {
            // Same pattern as isValid: run the blocking check if needed, then read the cache,
            // falling back to a repeated call while it is still null.
            if (unassignedFavorites == null) {
                checkReachability();
            }
            synchronized (this) {
                if (unassignedFavorites != null) {
                    return unassignedFavorites.contains(favorite);
                }
            }
            return isUnassigned(favorite);
        }
    }

    /**
     * Returns the number after the highest running number held in memory. Example: numbers 1 and 3
     * give the maximum 3, and the result is formatLfdNr(4).
     */
    private String nextLfdnr() {
        Map<String, EtkFavorite> map = getFavoritesByKey();
        int lfdNr = 0;
        for (EtkFavorite favorite : map.values()) {
            // An unparsable number falls back to the current maximum, so it never lowers the
            // result.
            lfdNr = Math.max(lfdNr, StringUtil.parseIntOrDefault(favorite.getLfdnr(), lfdNr));
        }
        // With no favorites the maximum stays 0 and the first number is formatLfdNr(1).
        return EtkDbHelper.formatLfdNr(lfdNr + 1);
    }

    /**
     * Only mechanic favorites can be jumped to, and only when the connector is also a
     * FavoriteProvider; every other case does nothing.
     */
    public void jumpTo(EtkFavorite favorite, FormConnector connector) {
        switch (favorite.getType()) {
            case MECHANIC:
                if (connector instanceof FavoriteProvider) {
                    executeJump(favorite, (FavoriteProvider)connector);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Führt einen Sprung zu einem gegebenen {@link EtkFavorite} durch
     *
     * @param favorite Der Favorit
     */
    private void executeJump(EtkFavorite favorite, FavoriteProvider provider) {
        // The provider's current favorite is captured first, so a failed jump can return to where
        // the user was.
        EtkFavorite currentFavorite = provider.getFavorite();
        // The target check runs when the favorite is valid but outside the current roots, or when
        // no mechanic form is open. Example: an unassigned, valid favorite with the mechanic form
        // open asks about switching catalogs, and a NO ends the jump here.
        if (((isUnassigned(favorite) && isValid(favorite)) || !owner.isMechanicFormActive()) && !checkJumpTarget(favorite, provider)) {
            // Kein Sprung möglich
            return;
        }

        // A favorite that is assigned and shown in an open mechanic form skips the target check
        // and is opened directly.
        EventConstants result = openAssembly(favorite, provider);
        // A failed open marks the favorite invalid; if a current favorite existed, the view goes
        // back to it and the error is shown without marking again.
        if (!result.isNavigationPossible()) {
            markInvalid(favorite);
            if (currentFavorite != null) {
                jumpToCatalog(currentFavorite, provider);
                showJumpError(favorite, false);
            }
        }
    }

    /**
     * Creates the invalid set on demand, so marking works even before any check has run.
     */
    private void markInvalid(EtkFavorite favorite) {
        synchronized (this) {
            if (invalidFavorites == null) {
                invalidFavorites = new HashSet<>();
            }
            invalidFavorites.add(favorite);
        }
    }

    /**
     * Prüft, ob das Ziel eines Favoriten erreichbar ist, und fragt ggf. den Nutzer, ob zum entsprechenden Katalog
     * gewechselt werden soll
     *
     * @param favorite Der Favorit
     * @return {@code true}, wenn das Ziel des Favoriten erreichbar ist und der Wechsel nicht abgelehnt wurde,
     *      {@code false} sonst
     */
    private boolean checkJumpTarget(EtkFavorite favorite, FavoriteProvider provider) {
        // Three steps in order: the target must lie under the navigation entry node, the user must
        // agree to a catalog switch when a mechanic form is open, and the structure node must be
        // found before navigating.
        AssemblyId targetId = new AssemblyId(favorite.getKVari(), favorite.getKVer());
        // Not finding the source assembly shows the error and marks the favorite invalid through
        // showJumpError.
        if (!ExtNavHelper.findSourceAssembly(provider.getProject(), provider.getProject().getConfig(), targetId).isFound()) {
            // Der Favorit befindet sich nicht unterhalb des Navigationseinstiegsknoten innerhalb des Baums
            showJumpError(favorite, true);
            return false;
        }
        // The question is only asked when a mechanic form is active; without one the method goes
        // on to navigate.
        if (owner.isMechanicFormActive()) {
            String catalogTitle = getCatalogHeading(provider.getProject());
            String msg = Translator.translate("!!Der Favorit '%1' befindet sich außerhalb von '%2'.", favorite.getName(), catalogTitle);
            msg += "\n" + Translator.translate("!!Möchten Sie zum entsprechenden Katalog wechseln?");
            String title = Translator.translate("!!Neuer Katalogeinstieg nötig");
            // Only an explicit NO stops the jump; any other answer continues.
            if (MessageDialogs.showQuestion(msg, title) == ModalResult.NO) {
                return false;
            }
        }
        // Navigation to the structure node is needed when several roots exist or no mechanic form
        // is open; with a single root and an open form the view stays put.
        if (project.getRootNodes().isMultiSelect() || !owner.isMechanicFormActive()) {
            // Navigation zum entsprechenden Katalog
            StructureByVNodeId structVNodeId = EtkStructureHelper.findStructureIdForAssembly(project, targetId);
            // A target with no structure node shows the error and marks the favorite invalid.
            if (structVNodeId == null) {
                showJumpError(favorite, true);
                return false;
            }
            owner.navigateTo(structVNodeId);
        }
        return true;
    }

    /**
     * Always shows the message; addInvalid also marks the favorite and fires FavoriteEvent so
     * lists can show it as invalid.
     */
    private void showJumpError(EtkFavorite favorite, boolean addInvalid) {
        MessageDialogs.showMessage(Translator.translate("!!Ein Sprung zum Favorit '%1' war nicht möglich. Entweder das Ziel ist nicht mehr verfügbar oder gesetzte Filter verhindern die Anzeige.", favorite.getName()),
                                   Translator.translate("!!Sprung nicht möglich"));
        if (addInvalid) {
            markInvalid(favorite);
            project.fireEvent(new FavoriteEvent());
        }
    }

    /**
     * Navigiert zum Ziel des Favoriten, falls nötig
     *
     * @param favorite Der Favorit
     */
    private void jumpToCatalog(EtkFavorite favorite, FavoriteProvider provider) {
        // With several roots the view first moves to the structure node of the target; a missing
        // node is skipped silently and the assembly is opened anyway.
        if (project.getRootNodes().isMultiSelect()) {
            AssemblyId targetId = new AssemblyId(favorite.getKVari(), favorite.getKVer());
            StructureByVNodeId structVNodeId = EtkStructureHelper.findStructureIdForAssembly(project, targetId);
            if (structVNodeId != null) {
                owner.navigateTo(structVNodeId);
            }
        }
        // The result of opening is ignored here; this is the fallback path back to a previous
        // favorite.
        openAssembly(favorite, provider);
    }

    /**
     * Filters are applied before the entries are loaded and the events fired, so the assembly is
     * opened under the favorite's stored filters.
     */
    private EventConstants openAssembly(EtkFavorite favorite, FavoriteProvider provider) {
        applyFilters(favorite);

        PartsListEntries entries = loadMechanicEntry(favorite);
        AssemblyId clickedAssemblyId = new AssemblyId(favorite.getKVari(), favorite.getKVer());

        AssemblyEvent assemblyEvent = new AssemblyEvent(clickedAssemblyId, entries, owner);
        // The AssemblyEvent lets listeners prepare the path before the navigation event is fired.
        project.fireEvent(assemblyEvent);
        // The navigation owner is the assembly that holds the last entry of the path, so the
        // entries must not be empty.
        AssemblyId ownerAssemblyId = entries.getLastEntry().getOwnerAssemblyId();
        // The returned event is read by executeJump through isNavigationPossible to decide whether
        // the jump failed.
        EventConstants event = new EventConstants(entries, ownerAssemblyId, "", false, true, false, provider.getCurrentForm());
        project.fireEvent(event);
        return event;
    }

    /**
     * A plugin may supply the entries for a favorite; otherwise they are parsed from the
     * favorite's content string.
     */
    private PartsListEntries loadMechanicEntry(EtkFavorite favorite) {
        PartsListEntries entries = EtkPluginApi.getFavoriteEntries(favorite);
        if (entries == null) {
            entries = new PartsListEntries();
            entries.parseEntries(favorite.getContent());
        }
        return entries;
    }

    /**
     * Builds the catalog title shown in the switch question. Example: two root assemblies headed A
     * and B give "A / B".
     */
    public String getCatalogHeading(EtkProject project) {
        String catalogHeading = "";
        ProjectRootNode projectRootNode = project.getRootNodes();
        // With no listed root assemblies, the single root assembly's heading is used.
        if (projectRootNode.getAssemblyCount() == 0) {
            EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(project, projectRootNode.getAssemblyId());
            catalogHeading = assembly.getHeading1(-1, null);
        } else {
            // The separator is added before every heading except the first, so no leading or
            // trailing separator appears.
            for (AssemblyId assemblyId : projectRootNode.getAssemblies()) {
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(project, assemblyId);
                if (!catalogHeading.isEmpty()) {
                    catalogHeading += " / ";
                }
                catalogHeading += assembly.getHeading1(-1, null);
            }
        }
        return catalogHeading;
    }

    /**
     * Überträgt die Filter des gegebenen {@link EtkFavorite} auf die aktuellen Filter
     *
     * @param favorite Der Favorit
     */
    private void applyFilters(EtkFavorite favorite) {
        // A favorite without stored filters leaves the project filters untouched and fires no
        // event.
        FilterSettings settings = favorite.getFilter();
        if (settings == null) {
            return;
        }
        boolean filtersChanged = false;
        // First pass: each favorite filter that matches a visible, unlocked project filter of the
        // same type copies its active flag and values, but only when one of them differs.
        for (EtkFilterTyp favFilter : settings.getFilterTypes()) {
            EtkFilterTyp projectFilter = project.getFilter().findSameType(favFilter);
            if (projectFilter != null && !projectFilter.isLocked() && !projectFilter.isHidden()) {
                // Values are compared as lists, so the same values in a different order count as a
                // change.
                if ((projectFilter.isActive() != favFilter.isActive())
                    || !Utils.listEquals(projectFilter.getFilterValues(), favFilter.getFilterValues())) {
                    filtersChanged = true;
                    projectFilter.setActive(favFilter.isActive());
                    projectFilter.setFilterValues(favFilter.getFilterValues());
                }
            }
        }
        // Second pass: visible, unlocked project filters missing from the favorite are switched
        // off if active, so only the favorite's filters stay in effect.
        for (EtkFilterTyp projectFilter : project.getFilter().getFilterTypes()) {
            if ((settings.findSameType(projectFilter) == null) && !projectFilter.isHidden() && !projectFilter.isLocked()) {
                if (projectFilter.isActive()) {
                    filtersChanged = true;
                    projectFilter.setActive(false);
                }
            }
        }
        // The non-short-circuit operator always asks the plugin; a change or a plugin-handled
        // favorite fires ProjectStateEvent, which also makes the listener from loadFavorites reset
        // the validity caches.
        if (filtersChanged | EtkPluginApi.isFavoriteHandled(favorite)) {
            project.fireEvent(new ProjectStateEvent());
        }
    }

    /**
     * Wandelt die gegebenen Filtereinstellungen {@link EtkFavorite#getFilterSettings} des Favoriten in <i>XML</i> um
     *
     * @param favorite Der Favorit
     * @return Die Filtereinstellungen als <i>XML</i>
     */
    private XmlDocument buildFilterXml(EtkFavorite favorite) {
        // The root is CYVELIX, version 1.1, with one EtkFilter child. parseFilterXml reads every
        // child of the root as such a block.
        XmlDocument favoriteDoc = new XmlDocument("CYVELIX");
        // The root carries the version attribute; the settings and each filter type become child
        // elements of EtkFilter.
        XmlElement2 favoriteEle = favoriteDoc.getRootElement();
        favoriteEle.setAttribute("Version", "1.1");
        XmlElement2 filterEle = new XmlElement2("EtkFilter");
        favoriteEle.appendChild(filterEle);
        FilterSettings settings = favorite.getFilter();
        List<EtkFilterTyp> filterList = settings.getFilterTypes();
        // Element names such as hasLizenz or valueSeparator are what parseFilterXml looks for;
        // renaming one here without the reader drops that setting from stored favorites.
        filterEle.appendChild(new XmlElement2("hasLizenz", String.valueOf(settings.getDisplayFilter())));
        filterEle.appendChild(new XmlElement2("autoSaveIntern", String.valueOf(settings.isAutosave())));
        filterEle.appendChild(new XmlElement2("changed", String.valueOf(settings.isDirty())));
        filterEle.appendChild(new XmlElement2("isWorkbench", String.valueOf(settings.isLocked())));
        filterEle.appendChild(new XmlElement2("security", String.valueOf(settings.isSecurityFilterActive())));
        filterEle.appendChild(new XmlElement2("importPath", settings.getFilterImport()));
        filterEle.appendChild(new XmlElement2("valueSeparator", settings.getFirstFilterName()));
        filterEle.appendChild(new XmlElement2("tableFilter", String.valueOf(settings.isViewerMode())));
        filterEle.appendChild(new XmlElement2("activeCount", String.valueOf(settings.getWeight())));
        filterEle.appendChild(new XmlElement2("isLoaded", String.valueOf(settings.isLoaded())));
        XmlElement2 filterTypeList = new XmlElement2("filterList");
        filterEle.appendChild(filterTypeList);
        // Each filter type becomes one filterTyp element inside filterList, in the order of the
        // settings' list.
        for (EtkFilterTyp filterTyp : filterList) {
            XmlElement2 typeXml = new XmlElement2("filterTyp");
            typeXml.appendChild(new XmlElement2("name", filterTyp.getName()));
            typeXml.appendChild(new XmlElement2("isActive", String.valueOf(filterTyp.isActive())));
            // Enums are stored by constant name and read with valueOf, so renaming a constant
            // makes stored rows with the old name throw on load.
            typeXml.appendChild(new XmlElement2("filterArt", filterTyp.getArt().name()));
            typeXml.appendChild(new XmlElement2("hidden", String.valueOf(filterTyp.isHidden())));
            typeXml.appendChild(new XmlElement2("locked", String.valueOf(filterTyp.isLocked())));
            typeXml.appendChild(new XmlElement2("withComboBox", String.valueOf(filterTyp.isCombo())));
            typeXml.appendChild(new XmlElement2("filterLogic", filterTyp.getLogic().name()));
            typeXml.appendChild(new XmlElement2("filterTypus", filterTyp.getTypus().name()));
            XmlElement2 filValuesXml = new XmlElement2("filterValues");
            typeXml.appendChild(filValuesXml);
            // Filter, preset and lookup values each get their own wrapper element with one child
            // per value, so empty lists still write an empty wrapper.
            for (String value : filterTyp.getFilterValues()) {
                filValuesXml.appendChild(new XmlElement2("filterValue", value));
            }
            XmlElement2 presValuesXml = new XmlElement2("presetValues");
            typeXml.appendChild(presValuesXml);
            for (String value : filterTyp.getPreValues()) {
                presValuesXml.appendChild(new XmlElement2("presetValue", value));
            }
            XmlElement2 lookupsXml = new XmlElement2("lookupValues");
            typeXml.appendChild(lookupsXml);
            for (String lookupValue : filterTyp.getLookupValues()) {
                lookupsXml.appendChild(new XmlElement2("lookupValue", lookupValue));
            }
            // Only the text id of the multilingual text is stored; parseFilterXml builds a new
            // text object from that id.
            typeXml.appendChild(new XmlElement2("text", filterTyp.getText().getTextId()));
            // Each filter item gets a filterItems element of its own, which parseFilterXml reads
            // as one Filter; a type without items gets none.
            for (Filter filter : filterTyp.getFilterItems()) {
                // The element is attached before it is filled, which yields the same tree as
                // attaching it afterwards.
                XmlElement2 sublistEle = new XmlElement2("filterItems");
                typeXml.appendChild(sublistEle);
                sublistEle.appendChild(new XmlElement2("name", filter.getName()));
                sublistEle.appendChild(new XmlElement2("text", filter.getText().getTextId()));
                sublistEle.appendChild(new XmlElement2("tablename", filter.getTableName()));
                sublistEle.appendChild(new XmlElement2("lowFieldName", filter.getFromValue()));
                sublistEle.appendChild(new XmlElement2("highFieldName", filter.getToValue()));
                sublistEle.appendChild(new XmlElement2("filterArt", filter.getFilterArt().name()));
                sublistEle.appendChild(new XmlElement2("filterType", filter.getFilterType().name()));
            }
            filterTypeList.appendChild(typeXml);
        }
        return favoriteDoc;
    }

    /**
     * Wandelt die Filtereinstellungen als <i>XML</i> in {@link FilterSettings} um
     *
     * @param filterString Die Filtereinstellungen als <i>XML</i>
     * @return Die Filtereinstellungen
     */
    private FilterSettings parseFilterXml(String filterString) {
        // Starts from empty settings, so a string that fails to parse still returns an object.
        FilterSettings result = new FilterSettings();
        try {
            // The text is turned into UTF-8 bytes for the XML document;
            // UnsupportedEncodingException is an IOException and is caught below.
            ByteArrayInputStream filterStream = new ByteArrayInputStream(filterString.getBytes("UTF-8"));
            XmlDocument document = new XmlDocument(filterStream);
            // Every child of the root is read as an EtkFilter block; with several blocks each one
            // overwrites the settings written by the one before.
            List<XmlElement2> filterList = document.getRootElement().getChildElements();
            if (filterList != null) {
                for (XmlElement2 filterEle : filterList) {
                    // A missing element is read as an empty string before the truthiness test, and
                    // a missing number as "0".
                    result.setDisplayFilter(StringUtil.isTruthy(filterEle.getChildTextContent("hasLizenz", "")));
                    result.setAutosave(StringUtil.isTruthy(filterEle.getChildTextContent("autoSaveIntern", "")));
                    result.setDirty(StringUtil.isTruthy(filterEle.getChildTextContent("changed", "")));
                    result.setLocked(StringUtil.isTruthy(filterEle.getChildTextContent("isWorkbench", "")));
                    result.setSecurityFilterActive(StringUtil.isTruthy(filterEle.getChildTextContent("security", "")));
                    result.setFilterImport(filterEle.getChildTextContent("importPath", ""));
                    result.addSeparatorValue(filterEle.getChildTextContent("valueSeparator", ""));
                    result.setViewerMode(StringUtil.isTruthy(filterEle.getChildTextContent("tableFilter", "")));
                    // Integer.valueOf throws NumberFormatException for non-numeric text, which the
                    // IOException handler does not catch.
                    result.setWeight(Integer.valueOf(filterEle.getChildTextContent("activeCount", "0")));
                    result.setLoaded(StringUtil.isTruthy(filterEle.getChildTextContent("isLoaded", "")));


                    List<XmlElement2> subList;
                    List<EtkFilterTyp> etkFilterList = new ArrayList<>();
                    // A block without filterList still calls setFilterTypes below, with an empty
                    // list.
                    if (filterEle.getChildElement("filterList") != null) {
                        subList = filterEle.getChildElement("filterList").getChildElements();
                        for (XmlElement2 typeEle : subList) {
                            EtkFilterTyp filterTyp = new EtkFilterTyp();
                            filterTyp.setName(typeEle.getChildTextContent("name", ""));
                            filterTyp.setActive(StringUtil.isTruthy(typeEle.getChildTextContent("isActive", "")));
                            // Missing enum elements fall back to ALPHANUM, NORMAL and STANDARD;
                            // EINZEL is the fallback for filter items.
                            filterTyp.setArt(FilterArt.valueOf(typeEle.getChildTextContent("filterArt", FilterArt.ALPHANUM.name())));
                            filterTyp.setHidden(StringUtil.isTruthy(typeEle.getChildTextContent("hidden", "")));
                            filterTyp.setLocked(StringUtil.isTruthy(typeEle.getChildTextContent("locked", "")));
                            filterTyp.setCombo(StringUtil.isTruthy(typeEle.getChildTextContent("withComboBox", "")));
                            filterTyp.setLogic(FilterLogic.valueOf(typeEle.getChildTextContent("filterLogic", FilterLogic.NORMAL.name())));
                            filterTyp.setTypus(EtkFilterTyp.FilterTypus.valueOf(typeEle.getChildTextContent("filterTypus", EtkFilterTyp.FilterTypus.STANDARD.name())));
                            // Each value list is set only when its wrapper element exists, so a
                            // missing wrapper leaves the filter type's own default in place.
                            if (typeEle.getChildElement("filterValues") != null) {
                                List<XmlElement2> elements = typeEle.getChildElement("filterValues").getChildElements();
                                List<String> valuesList = new ArrayList<>();
                                for (XmlElement2 elem : elements) {
                                    valuesList.add(elem.getTextContent());
                                }
                                filterTyp.setFilterValues(valuesList);
                            }
                            if (typeEle.getChildElement("presetValues") != null) {
                                List<XmlElement2> elements = typeEle.getChildElement("presetValues").getChildElements();
                                List<String> valuesList = new ArrayList<>();
                                for (XmlElement2 elem : elements) {
                                    valuesList.add(elem.getTextContent());
                                }
                                filterTyp.setPreValues(valuesList);
                            }
                            if (typeEle.getChildElement("lookupValues") != null) {
                                List<XmlElement2> elements = typeEle.getChildElement("lookupValues").getChildElements();
                                List<String> valuesList = new ArrayList<>();
                                for (XmlElement2 elem : elements) {
                                    valuesList.add(elem.getTextContent());
                                }
                                filterTyp.setLookupValues(valuesList);
                            }
                            EtkMultiSprache etkMultiSprache = new EtkMultiSprache();
                            etkMultiSprache.setTextId(typeEle.getChildTextContent("text", ""));
                            filterTyp.setText(etkMultiSprache);

                            // Filter items are collected from every direct filterItems child, one
                            // Filter per element, matching how buildFilterXml writes them.
                            FilterList filterItems = new FilterList();
                            subList = typeEle.getChildElementsByName("filterItems");
                            for (XmlElement2 filterItemEle : subList) {
                                Filter filter = new Filter();
                                filter.setName(filterItemEle.getChildTextContent("name", ""));
                                EtkMultiSprache multiText = new EtkMultiSprache();
                                multiText.setTextId(filterItemEle.getChildTextContent("text", ""));
                                filter.setText(multiText);
                                filter.setTableName(filterItemEle.getChildTextContent("tablename", ""));
                                filter.setFromValue(filterItemEle.getChildTextContent("lowFieldName", ""));
                                filter.setToValue(filterItemEle.getChildTextContent("highFieldName", ""));
                                filter.setFilterArt(FilterArt.valueOf(filterItemEle.getChildTextContent("filterArt", FilterArt.ALPHANUM.name())));
                                filter.setFilterType(FilterType.valueOf(filterItemEle.getChildTextContent("filterType", FilterType.EINZEL.name())));
                                filterItems.add(filter);
                            }
                            filterTyp.setFilterItems(filterItems);
                            etkFilterList.add(filterTyp);
                        }
                    }
                    // The list replaces the filter types on every block read, so only the last
                    // block's types remain.
                    result.setFilterTypes(etkFilterList);
                }
            }
        } catch (IOException e) {
            // Parse failures are only logged; the settings built up to that point are returned.
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
        }
        return result;
    }

}
