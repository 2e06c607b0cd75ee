/*
 * Connects a group of forms to one EtkProject and drives their coordinated refresh. The
 * constructor registers observer callbacks with the project. Project events are either passed
 * straight to the registered forms or mark one of the ChangeFlag fields. refreshViews then runs
 * updateAllViews, which hands prepare, view and content updates to every active form and to the
 * plugin API. Refreshes started during a running update are queued in each flag's saved-state list
 * and worked off in order by the outermost call. Project, viewer form, menu handler, toolbar,
 * favorites and current form are taken from this connector first, then from the parent connector,
 * and at the root from the session.
 */
package de.cyvelix.apps.etk.base.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.forms.toolbar.MainToolbar;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.ChapterSelectedEvent;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.apps.etk.base.project.events.DocuLanguageChangedEvent;
import de.cyvelix.apps.etk.base.project.events.LanguageChangedEvent;
import de.cyvelix.apps.etk.base.project.events.PlainEvent;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.ProjectStateEvent;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.project.events.UpdateManagerEvent;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein ViewerFormConnector verbindet zusammengehörige Formulare mit der Projektinstanz und vereinfacht damit
 * verschiedene Standard-Interaktionen zwischen den beteiligten Formularen.
 * <p/>
 * Ein ViewerFormConnector hält Daten (über das ihm zugeordnete {@link EtkProject}) und stellt die Verbindung
 * zwischen der Datenhaltung und den GUI-Formularen her.
 */
public class AbstractFormConnector implements FormConnector {

    /**
     * Forms are held weakly, so registering does not keep a form alive. Entries whose form was
     * collected stay in the list and are only skipped by getActiveForms. ChangeFlag.markChanged
     * marks only when this list is non-empty, and cleared entries still count toward that size.
     */
    protected List<WeakReference<BaseForm>> listeners = new ArrayListEx<>();
    /**
     * Owns all callbacks created in registerEventListeners; dispose hands it to the project's
     * unregisterListener.
     */
    private final ObserverRegistrations eventManager = new ObserverRegistrations();

    /**
     * Fallback for project, viewer form, menu handler, toolbar, favorites and current form; null
     * marks the root connector.
     */
    protected FormConnector parentConnector = null;
    /**
     * Resolved lazily by getProject and cached once found.
     */
    private EtkProject project;
    /**
     * Set by dispose; every event callback returns early when it is true.
     */
    protected boolean disposed;

    /**
     * Aktuell verwendete Menu-Handler-Instanz
     */
    protected MainMenuBuilder miscHandler;

    /**
     * Own toolbar; when null, getToolbar asks the parent connector.
     */
    protected MainToolbar toolbar;
    protected FavoriteManager favorites;

    /**
     * Own current form; when null, getCurrentForm falls back to the parent or to the viewer form's
     * displayed form.
     */
    protected BaseForm currentForm;

    // List of all changeFlags for internal management
    protected List<ChangeFlag> changeFlags = new ArrayList<>();
    private int updateDepth = 0; // Verschachtelungstiefe der laufenden Updates (0 = kein Update aktiv)

    /**
     * Last language values seen by the event callbacks. Because they start empty, the first event
     * that finds a non-empty project language marks the matching flag.
     */
    private String viewerLanguage = "";
    private String databaseLanguage = "";
    private String docuLanguage = "";
    /**
     * Forms skipped by getActiveForms while refreshViewsExcluding runs. There is one field for all
     * refreshes, so a nested refresh replaces it and sets it back to null when that refresh ends.
     */
    private List<BaseForm> excludedForms;

    /**
     * Each ChangeFlag registers itself in changeFlags through addChangeFlag from its constructor,
     * so the flag fields must stay initialised after changeFlags above.
     */
    protected ChangeFlag filterFlag = new ChangeFlag(this, "Filter");
    protected ChangeFlag dataFlag = new ChangeFlag(this, "Data");
    protected ChangeFlag relatedInfoFlag = new ChangeFlag(this, "RelatedInfos");
    protected ChangeFlag formFlag = new ChangeFlag(this, "Form");
    /**
     * Marked by refreshViews when forceUpdate is true; its state is what forms and plugins receive
     * as the all argument.
     */
    protected ChangeFlag allFlag = new ChangeFlag(this, "All");
    protected ChangeFlag viewerLanguageFlag = new ChangeFlag(this, "ViewerLanguage");
    protected ChangeFlag databaseLanguageFlag = new ChangeFlag(this, "DatabaseLanguage");
    protected ChangeFlag docuLanguageFlag = new ChangeFlag(this, "DocuLanguage");
    protected ChangeFlag favoriteFlag = new ChangeFlag(this, "Favorite");


    /**
     * The parent must be stored before registerEventListeners, because getProject reads it to find
     * the project. This class's field initializers, including the flags, have run by then. An
     * override of registerEventListeners in a subclass, however, runs before that subclass's own
     * field initializers.
     */
    public AbstractFormConnector(FormConnector parent) {
        this.parentConnector = parent;
        registerEventListeners();
    }

    /**
     * After dispose the connector ignores further events; getProject must still resolve a project
     * here, since its result is dereferenced.
     */
    @Override
    public void dispose() {
        disposed = true;
        getProject().unregisterListener(eventManager);
    }

    @Override
    public ObserverRegistrations getEventManager() {
        return eventManager;
    }

    /**
     * Builds one callback per event type and registers each with the project. The language
     * callbacks only mark their flag and do not refresh, so the change is picked up by the next
     * refresh. The other callbacks forward to the on... methods below, most of which notify forms
     * and then refresh.
     */
    protected void registerEventListeners() {
        ObserverCallback[] listeners = new ObserverCallback[] {
                new ObserverCallback(eventManager, PlainEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        // A PlainEvent refreshes without marking a flag; updateAllViews then logs
                        // at debug level that no flag is set but still runs the update.
                        refreshViews(null, false);
                    }
                },
                new ObserverCallback(eventManager, ChapterSelectedEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        // Nur uf eine Änderung der Datenbanksprache reagieren
                        if (!databaseLanguage.equals(getProject().getDatabaseLanguage())) {
                            // The cached value is replaced before marking, so later events compare
                            // against the new language and a repeated event with the same language
                            // marks nothing.
                            databaseLanguage = getProject().getDatabaseLanguage();
                            databaseLanguageFlag.markChanged();
                        }
                    }
                },
                new ObserverCallback(eventManager, LanguageChangedEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        // Nur uf eine Änderung der Viewersprache reagieren
                        if (!viewerLanguage.equals(getProject().getViewerLanguage())) {
                            viewerLanguage = getProject().getViewerLanguage();
                            viewerLanguageFlag.markChanged();
                        }
                    }
                },
                new ObserverCallback(eventManager, DocuLanguageChangedEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        // Nur uf eine Änderung der Dokusprache reagieren
                        if (!docuLanguage.equals(getProject().getDocuLanguage())) {
                            docuLanguage = getProject().getDocuLanguage();
                            docuLanguageFlag.markChanged();
                        }
                    }
                },
                new ObserverCallback(eventManager, EtkEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        // Forwards without marking a flag or refreshing; each form reacts in its
                        // own onEvent.
                        forwardEvent((EtkEvent)event);
                    }
                },
                new ObserverCallback(eventManager, ProjectStateEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        ProjectStateEvent e = (ProjectStateEvent)event;
                        // A project state change is handled as a filter change, with the event's
                        // sender as the triggering form.
                        onFilterChanged(e.getSender());
                    }
                },
                new ObserverCallback(eventManager, DataChangedEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        DataChangedEvent e = (DataChangedEvent)event;
                        onDataChanged(e.getSender());
                    }
                },
                new ObserverCallback(eventManager, UpdateManagerEvent.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        UpdateManagerEvent e = (UpdateManagerEvent)event;
                        // Only passes the type on to the forms; no flag is marked and no refresh
                        // runs.
                        onUpdateManagerEvent(e.getType());
                    }
                },
                new ObserverCallback(eventManager, RelatedInfoChanged.class) {
                    @Override
                    public void onEvent(ObserverEvent event) {
                        if (disposed) { // are we already disposed?
                            return;
                        }

                        onRelatedInfoChanged((RelatedInfoChanged)event);
                    }
                }
        };

        // Uses the getter, so the project is looked up through the parent or the session. A
        // project must be resolvable at construction time, otherwise registering throws a
        // NullPointerException.
        EtkProject project = getProject();
        for (ObserverCallback listener : listeners) {
            project.registerListener(listener);
        }
    }

    @Override
    public EtkProject getProject() {
        // Lookup order is the parent connector, then the EtkSession stored in the current session,
        // then the session attribute "session_project". A null result is not cached, so the next
        // call tries again.
        if (project == null) {
            if (parentConnector != null) {
                project = parentConnector.getProject();
            } else {
                // Aus der Session holen
                Session2 session = Session2.getCurrentSession();
                if (session != null) {
                    EtkSession etkSession = (EtkSession)session.getAttribute(EtkSession.sessionDataKey);
                    if (etkSession != null) {
                        project = etkSession.getProject();
                    } else {
                        if (session.hasAttribute("session_project")) {
                            project = (EtkProject)session.getAttribute("session_project");
                        }
                    }
                }

                // Only logs; callers receive null.
                if (project == null) {
                    // falls immer noch kein Projekt gefunden wurde, nur protokollieren
                    Logger2.getInstance().logError("Session is already destroyed or invalid for current thread");
                }
            }
        }

        return project;
    }

    @Override
    public GuiWindow getWindow() {
        // The window is found through the current form's GUI component, so a connector without its
        // own current form uses the parent's or the viewer form's.
        BaseForm thisForm = getCurrentForm();
        if (thisForm != null) {
            AbstractGuiControl component = thisForm.getComponent();
            if (component != null) {
                return component.findOwnerWindow();
            }
        }
        return null;
    }

    @Override
    public ViewerMainForm getViewerForm() {
        // Delegates up to the root connector, which reads the main form from the EtkSession of the
        // current session; it returns null if there is no session or no EtkSession.
        if (parentConnector != null) {
            return parentConnector.getViewerForm();
        } else {
            Session2 session = Session2.getCurrentSession();
            if (session == null) {
                return null;
            }
            EtkSession etkSession = (EtkSession)session.getAttribute(EtkSession.sessionDataKey);
            if (etkSession != null) {
                return etkSession.getMainForm();
            }
        }
        return null;
    }

    @Override
    public MainMenuBuilder getMiscHandler() {
        // Own handler first, then the parent's; only the root falls back to the viewer form's
        // handler.
        if (miscHandler != null) {
            return miscHandler;
        }
        if (parentConnector != null) {
            return parentConnector.getMiscHandler();
        } else {
            ViewerMainForm viewerForm = getViewerForm();
            if (viewerForm != null) {
                return viewerForm.getMiscHandler();
            }
            return null;
        }
    }

    @Override
    public void setMiscHandler(MainMenuBuilder miscHandler) {
        this.miscHandler = miscHandler;
    }

    @Override
    public MainToolbar getToolbar() {
        // Unlike the menu handler and favorites, the toolbar has no fallback to the viewer form;
        // the root returns null unless it set its own toolbar.
        if (toolbar != null) {
            return toolbar;
        } else if (parentConnector != null) {
            return parentConnector.getToolbar();
        }
        return null;
    }

    @Override
    public void setToolbar(MainToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public FavoriteManager getFavorites() {
        if (favorites != null) {
            return favorites;
        }
        if (parentConnector != null) {
            return parentConnector.getFavorites();
        } else {
            ViewerMainForm viewerForm = getViewerForm();
            if (viewerForm != null) {
                return viewerForm.getFavorites();
            }
            return null;
        }
    }

    @Override
    public BaseForm getCurrentForm() {
        // Own form, else the parent's, else at the root the form currently displayed by the viewer
        // form.
        if (currentForm != null) {
            return currentForm;
        } else if (parentConnector != null) {
            return parentConnector.getCurrentForm();
        } else {
            ViewerMainForm viewerForm = getViewerForm();
            if (viewerForm != null) {
                return viewerForm.getDisplayedForm();
            }
            return null;
        }
    }

    @Override
    public void setCurrentForm(BaseForm currentForm) {
        this.currentForm = currentForm;
    }

    @Override
    public FormConnector getParentConnector() {
        return parentConnector;
    }

    /**
     * Anwendungskonfiguration
     */
    @Override
    public EtkAppConfig getConfig() {
        return getProject().getProjectConfig();
    }

    /**
     * Standard-Datenbankverbindung
     */
    @Override
    public CachedEtkDb getDatabase() {
        return getProject().getDatabase2();
    }



    /**
     * Empty hooks for subclasses; this class never calls load, save or onInit itself.
     */
    public void load() {
    }

    /**
     * Gegenstück zu {@link #load()}: Ableitungen mit eigenen Einstellungen schreiben diese hier zurück.
     */
    public void save() {
    }

    public void onInit() {
    }

    /**
     * Asks every active form and stops at the first one that refuses; with no active forms the
     * result is true.
     */
    public boolean canCloseAll(boolean formalCheck) {
        List<BaseForm> formList = getActiveForms();
        for (BaseForm form : formList) {
            if (!form.canClose(formalCheck)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void refreshViews(BaseForm form, boolean forceUpdate) {
        refreshViewsExcluding(form, forceUpdate, null);
    }

    @Override
    public final void refreshViewsExcluding(BaseForm form, boolean forceUpdate, List<BaseForm> excluded) {
        // Set before the session runnable, so getActiveForms skips these forms in every pass; it
        // is cleared after ActionItemManager.refreshAll.
        excludedForms = excluded;

        Session2.getCurrent().runInSession(() -> {
            if (forceUpdate) {
                allFlag.markChanged();
            }
            updateAllViews(form);
            // After the first pass, up to ten more passes run while some flag was marked during
            // the previous pass without being consumed, so at most eleven updateAllViews calls
            // happen. Example: a form that marks dataFlag in updateContent without refreshing
            // causes a second pass. If the flag is still set after that, i is 1, the logged count
            // is 3, and the third pass runs.
            for (int i = 0; i < 10; i++) {
                boolean isChanged = false;
                for (ChangeFlag changeFlag : changeFlags) {
                    if (changeFlag.isOwnChanged()) {
                        isChanged = true;
                        break;
                    }
                }
                if (!isChanged) {
                    break;
                }
                if (i > 0) {
                    Logger2.getInstance();
                    Logger2.log(LogCategory.UPDATE_VIEWS, LogType.ERROR, "UpdateAllViews: ChangeFlags active after " + Integer.toString(i + 2) + " executions: " + describeChangeFlags());
                }
                updateAllViews(form);
            }
            // Runs once after all passes, inside the same session runnable.
            ActionItemManager.refreshAll();
            excludedForms = null;
        });
    }

    /**
     * The sequence is preUpdate, plugin first state, and prepareUpdate on each active form. Then
     * each flag's own value is pushed onto its saved-state list and cleared. Only the call that
     * raises updateDepth to 1 runs doUpdate; a nested call from inside doUpdate just pushes and
     * returns.
     */
    private final void updateAllViews(BaseForm form) {
        // Captured before the push: at top level this is allFlag's own value, inside a running
        // update it is the oldest saved state.
        final boolean allChanged = allFlag.isChanged();

        // internal pre update
        preUpdate(form, allChanged);

        EtkPluginApi.setFirstState(form, allChanged);
        // pass all events to forms
        List<BaseForm> forms = getActiveForms();
        for (BaseForm activeForm : forms) {
            activeForm.prepareUpdate(form, allChanged);
        }

        boolean isChanged = false;
        for (ChangeFlag changeFlag : changeFlags) {
            if (changeFlag.isOwnChanged()) {
                isChanged = true;
                break;
            }
        }
        if (!isChanged) {
            Logger2.log(LogCategory.UPDATE_VIEWS, LogType.DEBUG, "AbstractJavaViewerFormConnector.updateAllViews() called without any ChangedFlag being set to changed (" + getClass().getName() + ")");
        }

        // Example: an outer call pushes at depth 1, so each list is [outer]. If a form marks
        // dataFlag and calls refreshViews during doUpdate, the nested call pushes at depth 2,
        // giving [outer, nested], and returns. The finally block then pops at depth 2, removing
        // the outer entry, and the loop runs doUpdate again with isChanged reading the nested
        // entry. The next pop at depth 1 empties the lists and ends the loop.
        updateDepth++;
        for (ChangeFlag changeFlag : changeFlags) {
            changeFlag.pushState(updateDepth);
        }

        if (updateDepth == 1) { // Nur auf oberster Ebene; verschachtelte Updates werden in dieser Schleife abgearbeitet
            while (updateDepth > 0) {
                try {
                    doUpdate(form, allFlag.isChanged());
                } finally {
                    for (ChangeFlag changeFlag : changeFlags) {
                        changeFlag.popState(updateDepth);
                    }
                    updateDepth--;
                }
            }
        }
    }

    /**
     * Wenn dieser Rückruf in einer Unterklasse implementiert wird, erfolgt die Steuerung des refreshvorganges durch die Abstrakte Klasse.
     */
    protected void preUpdate(BaseForm form, boolean all) {
    }

    /**
     * View updates for all forms come first, then the plugin second state, content updates, the
     * plugin third state and the menu group visibility. Forms are fetched again after the view
     * pass, so forms added or collected meanwhile are taken into account.
     */
    protected void doUpdate(BaseForm form, boolean all) {
        // pass view-event to forms
        List<BaseForm> formList = getActiveForms();
        for (BaseForm activeForm : formList) {
            activeForm.updateView(form, all);
        }

        // pass view-event to plugins
        EtkPluginApi.setSecondState(form, all);

        formList = getActiveForms();
        // pass update-event to forms
        for (BaseForm activeForm : formList) {
            activeForm.updateContent(form, all);
        }

        // pass update-event to plugins
        EtkPluginApi.setThirdState(form, all);

        MainMenuBuilder menuBuilder = getMiscHandler();
        if (menuBuilder != null) {
            menuBuilder.updateGroupVisibility();
        }
    }

    /**
     * Independent of the flag mechanism: calls onRefresh on each active form without marking
     * anything or refreshing.
     */
    public void notifyForms() {
        List<BaseForm> formList = getActiveForms();
        for (BaseForm activeForm : formList) {
            activeForm.onRefresh();
        }
    }

    @Override
    public void addForm(BaseForm form) {
        // No duplicate check; a form added twice appears twice in getActiveForms and receives each
        // callback twice.
        listeners.add(new WeakReference<BaseForm>(form));
    }

    @Override
    public void removeForm(BaseForm baseForm) {
        // Compares by identity and removes only the first matching entry. Returning right after
        // remove stops the for-each from continuing over a modified list. Entries whose form was
        // collected never match and remain.
        for (WeakReference<BaseForm> weakReference : listeners) {
            if (weakReference.get() == baseForm) {
                listeners.remove(weakReference);
                return;
            }
        }
    }

    public String describeChangeFlags() {
        // Example for two flags: "DEBUG_CHANGEFLAGS: Filter value: false; Data value: true". Each
        // part comes from ChangeFlag.describe, in the order the flags were added.
        String result = "DEBUG_CHANGEFLAGS: ";
        for (int i = 0; i < changeFlags.size(); i++) {
            if (i != 0) {
                result += "; ";
            }
            result += changeFlags.get(i).describe();
        }
        return result;
    }

    @Override
    public boolean isFilterChanged() {
        // During an update these queries return the state pushed for the level being processed;
        // outside an update they return the flag's current value.
        return filterFlag.isChanged();
    }

    @Override
    public boolean isDataChanged() {
        return dataFlag.isChanged();
    }

    @Override
    public boolean isRelatedInfoChanged() {
        return relatedInfoFlag.isChanged();
    }

    @Override
    public boolean isFormChanged() {
        return formFlag.isChanged();
    }

    @Override
    public boolean isViewerLanguageChanged() {
        return viewerLanguageFlag.isChanged();
    }

    @Override
    public boolean isDatabaseLanguageChanged() {
        return databaseLanguageFlag.isChanged();
    }

    @Override
    public boolean isDocuLanguageChanged() {
        return docuLanguageFlag.isChanged();
    }

    @Override
    public boolean isFavoriteChanged() {
        return favoriteFlag.isChanged();
    }

    @Override
    public boolean isLanguageChanged() {
        // True if any of the three language flags is set.
        return isDocuLanguageChanged() || isDatabaseLanguageChanged() || isViewerLanguageChanged();
    }

    @Override
    public List<BaseForm> getActiveForms() {
        // Builds a fresh list on each call, so callers can iterate while forms are added or
        // removed; collected forms and forms in excludedForms are left out.
        List<BaseForm> formList = new ArrayList<>();
        for (WeakReference<BaseForm> formWeakReference : listeners) {
            BaseForm form = formWeakReference.get();
            if ((form != null) && ((excludedForms == null) || !excludedForms.contains(form))) {
                formList.add(form);
            }
        }
        return formList;
    }

    protected void onFilterChanged(BaseForm form) {
        // Forms are notified with onChildChanged before the flag is marked, and the refresh then
        // runs with the sender as the triggering form.
        List<BaseForm> formList = getActiveForms();
        for (BaseForm baseForm : formList) {
            baseForm.onChildChanged(form);
        }
        filterFlag.markChanged();
        refreshViews(form, false);
    }

    @Override
    public void onDataChanged(BaseForm form) {
        List<BaseForm> formList = getActiveForms();
        for (BaseForm baseForm : formList) {
            baseForm.onChildChanged(form);
        }
        dataFlag.markChanged();
        refreshViews(form, false);
    }

    public void onUpdateManagerEvent(UpdateManagerEvent.TYPE type) {
        List<BaseForm> formList = getActiveForms();
        for (BaseForm baseForm : formList) {
            baseForm.onUpdate(type);
        }
    }

    private void onRelatedInfoChanged(RelatedInfoChanged event) {
        List<BaseForm> formList = getActiveForms();
        for (BaseForm baseForm : formList) {
            baseForm.onRelatedInfoChanged(event);
        }
        // Forms always receive the event, but only a RELATED_INFO_DATA change marks
        // relatedInfoFlag and refreshes, with no triggering form.
        if (event.getChangeType() == RelatedInfoChanged.ChangeType.RELATED_INFO_DATA) {
            relatedInfoFlag.markChanged();
            refreshViews(null, false);
        }
    }

    @Override
    public void onFormChanged(BaseForm topDisplayedForm, BaseForm triggerForm) {
        List<BaseForm> formList = getActiveForms();
        for (BaseForm baseForm : formList) {
            baseForm.onFormChanged(topDisplayedForm, triggerForm);
        }
        formFlag.markChanged();
        // The top displayed form is passed to the refresh as the triggering form.
        refreshViews(topDisplayedForm, false);
    }

    public void forwardEvent(EtkEvent event) {
        List<BaseForm> formList = getActiveForms();
        for (BaseForm baseForm : formList) {
            baseForm.onEvent(event);
        }
    }

    @Override
    public void onFavoriteChanged() {
        favoriteFlag.markChanged();
        refreshViews(null, false);
    }

    /**
     * Called from the ChangeFlag constructor, so changeFlags keeps the field declaration order,
     * which is also the order describeChangeFlags prints.
     */
    protected void addChangeFlag(ChangeFlag changeFlag) {
        changeFlags.add(changeFlag);
    }

    /**
     * Package-private for ChangeFlag.isChanged, which reads the saved state while the depth is
     * above zero.
     */
    int getUpdateDepth() {
        return updateDepth;
    }

    @Override
    public void forwardRelatedInfo(RelatedInfoMainController controller) {
        // getViewerForm is resolved twice, each time walking the parent chain or the session
        // again.
        if (getViewerForm() != null) {
            getViewerForm().showRelatedInfo(controller);
        }
    }
}
