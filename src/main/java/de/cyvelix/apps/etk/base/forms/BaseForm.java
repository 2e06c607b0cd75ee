package de.cyvelix.apps.etk.base.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.forms.toolbar.MainToolbar;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarAlias;
import de.cyvelix.apps.etk.base.misc.StartPageType;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.base.EtkDbObjectsLayer;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.project.events.UpdateManagerEvent;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.ControlStateSetter;
import de.cyvelix.apps.etk.viewer.FormFactory;
import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstrakte Basisklasse für Formulare.
 */
public abstract class BaseForm implements ControlStateSetter {

    public static Set<WeakReference<BaseForm>> openForms = null;
    private Translator translator; // wir wollen nicht jedermal die Translator Addresse holen

    private FormConnector connector = null;
    /**
     * Connectors owned by this form, such as the related-info connector, which are all disposed
     * together with the form.
     */
    private List<FormConnector> connectors = Collections.synchronizedList(new ArrayList<FormConnector>());
    private RelatedInfoMainController relatedInfo;
    protected MainToolbar toolbar;
    protected final ObserverRegistrations helper = new ObserverRegistrations();
    protected BaseForm parent;
    protected boolean disposed = false;
    /**
     * Children are held weakly, so a child that is no longer referenced elsewhere can be collected
     * and its entry then yields null.
     */
    private Set<WeakReference<BaseForm>> childForms = Collections.synchronizedSet(new HashSet<>());
    private String statusText;
    private static final AtomicInteger formCounter = new AtomicInteger();
    /**
     * Laufende Nummer des Formulars in dieser Anwendung, unterscheidet gleichartige Formulare
     */
    private final String formId = String.valueOf(formCounter.incrementAndGet());

    /**
     * Erzeugt das Formular, hängt das Formular an den übergebenen Connector und an das übergebene Parent.
     *
     * @param connector Verbindungsobjekt für dieses Formular
     * @param parent    Elternformular
     */
    public BaseForm(final FormConnector connector, final BaseForm parent) {
        // The parent is set before registering with it, so getRoot works once the child is in the
        // parent's set.
        this.parent = parent;
        setConnector(connector);
        if (parent != null) {
            parent.addChild(this);
        }
    }

    /**
     * Eindeutige Kennung dieses Formulars (laufende Nummer)
     */
    public String getFormId() {
        return formId;
    }

    /**
     * Helfer für Listener-Registrierungen, die in {@link BaseForm#dispose()} beim Projekt abgemeldet werden.
     */
    public ObserverRegistrations getHelper() {
        return helper;
    }

    public void addChild(final BaseForm child) {
        childForms.add(new WeakReference<>(child));
    }

    public void removeChild(final BaseForm child) {
        // Walks every entry instead of one lookup, because the set holds weak references and the
        // child can only be matched by get().
        Iterator<WeakReference<BaseForm>> iterator = childForms.iterator();
        while (iterator.hasNext()) {
            final WeakReference<BaseForm> baseFormWeakReference = iterator.next();
            final BaseForm form = baseFormWeakReference.get();
            if (form == child) {
                iterator.remove();
            }
        }
    }

    /**
     * Gibt den Connector zurück, an den das Formular angebunden ist.
     *
     * @return Der aktuelle Connector oder <code>null</code>, wenn das Formular bei keinem Connector angemeldet ist.
     */
    public FormConnector getConnector() {
        return connector;
    }

    /**
     * Setzt den Connector für dieses Formular.
     *
     * @param connector Der neue Connector, darf null sein.
     */
    protected void setConnector(final FormConnector connector) {
        // Leaves the previous connector first, so a form is never registered with two connectors
        // at once.
        if (this.connector != null) {
            this.connector.removeForm(this);
        }
        this.connector = connector;
        if (connector != null) {
            connector.addForm(this);
            // The toolbar is only taken over when a connector is given; with null the previous
            // toolbar stays.
            toolbar = connector.getToolbar();
        }
    }

    /**
     * Returns the EtkSession for the current Thread. This method may return null.
     */
    protected EtkSession getSession() {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            return (EtkSession)session.getAttribute(EtkSession.sessionDataKey);
        } else {
            return null;
        }
    }

    public Translator getTranslator() {
        if (translator == null) {
            // Any failure while asking the component for its translator is ignored, and the
            // default translator is used instead.
            try {
                AbstractGuiControl control = getComponent();
                if (control != null) {
                    translator = control.getTranslator();
                }
            } catch (Exception e) {
                // ignorieren
            }

            // Fallback
            if (translator == null) {
                translator = Translator.getDefault();
            }
        }
        return translator;
    }

    public String translate(String text, String... params) {
        return getTranslator().translate(text, params);
    }

    /**
     * Gibt das Projekt-Objekt zurück, in dem dieses Formular hängt.
     * Shortcut für getConnector().getProject()
     *
     * @return Projekt-Objekt
     */
    public EtkProject getProject() {
        // Throws NullPointerException when the form has no connector; the same applies to all
        // helpers built on getProject.
        return getConnector().getProject();
    }

    /**
     * Liefert den Viewer
     */
    public FormFactory getViewer() {
        return getConnector().getProject().getViewer();
    }

    protected EtkDbObjectsLayer getDbLayer() {
        return getProject().getDbObjectsLayer();
    }


    protected CachedEtkDb getDb() {
        return getProject().getDatabase2();
    }


    protected EtkAppConfig getConfig3() {
        return getProject().getProjectConfig();
    }

    protected EtkUserSettings getUserSettings() {
        return getProject().getUserSettings();
    }

    public ConfigBase getConfigBase() {
        return getProject().getActiveConfig();
    }

    protected FilterSettings getFilter() {
        return getProject().getFilter();
    }

    protected FieldValueAccess getConfigDb() {
        return getProject().getDbConfig();
    }

    protected StartParameters getSessionProperties() {
        EtkSession session = getSession();
        if (session != null) {
            return session.getGuiSession();
        } else {
            return null;
        }
    }

    public void onShow() {

    }

    /**
     * Erster Schritt einer Aktualisierung durch den Connector, bevor die Änderungs-Flags gesichert werden;
     * Formulare können hier selbst noch Flags setzen.
     *
     * @param triggerForm auslösendes Formular, darf null sein
     * @param forceUpdate alles aktualisieren
     */
    public void prepareUpdate(BaseForm triggerForm, boolean forceUpdate) {
        setFirstState(triggerForm, forceUpdate);
    }

    /**
     * Zweiter Schritt: das Formular aktualisiert seine Anzeige anhand der Änderungs-Flags des Connectors.
     *
     * @param triggerForm auslösendes Formular, darf null sein
     * @param forceUpdate alles aktualisieren
     */
    public void updateView(BaseForm triggerForm, boolean forceUpdate) {
        setSecondState(triggerForm, forceUpdate);
    }

    /**
     * Letzter Schritt, nachdem alle Formulare ihre Anzeige aktualisiert haben.
     *
     * @param triggerForm auslösendes Formular, darf null sein
     * @param forceUpdate alles aktualisieren
     */
    public void updateContent(BaseForm triggerForm, boolean forceUpdate) {
        setThirdState(triggerForm, forceUpdate);
    }

    public void onRelatedInfoChanged(RelatedInfoChanged evt) {
    }

    /**
     * ein child hat sich geändert.
     */
    public void onChildChanged(BaseForm form) {
    }

    /**
     * Ein Kindformular (z.B. ein Bearbeitungsdialog) wurde geschlossen.
     *
     * @param form        das geschlossene Formular
     * @param modalResult {@code true}, wenn das Formular bestätigt wurde
     */
    public void onChildFormClosed(BaseForm form, boolean modalResult) {
    }

    protected void onEvent(EtkEvent evt) {
        // hier das Event verarbeiten
    }

    /**
     * Gibt die GUI Komponente zurück, das dieses Formular darstellt.
     */
    abstract public AbstractGuiControl getComponent();

    /**
     * Ruft alle drei Zustands-Setter ohne Formular auf.
     */
    public final void detachListeners() {
        setFirstState(null, true);
        setSecondState(null, true);
        setThirdState(null, true);
    }

    @Override
    public void setFirstState(BaseForm newForm, boolean state) {
    }

    @Override
    public void setSecondState(BaseForm newForm, boolean state) {
    }

    @Override
    public void setThirdState(BaseForm newForm, boolean state) {
        // Only the form that is currently shown rebuilds the start page, so inactive forms do not
        // change the toolbar.
        if (toolbar != null) {
            BaseForm activeForm = getConnector().getCurrentForm();
            if (activeForm == this) {
                activeForm.showStartPage();
            }
        }
    }

    public void showStartPage() {
        MainToolbar toolbar = getConnector().getToolbar();
        if (toolbar != null) {
            toolbar.setButtons(getToolbarItems());
            EtkPluginApi.applyStartPage(getConnector(), StartPageType.fromForm(this));
            toolbar.initFilterButton();
        }
    }

    public void onFormChanged(BaseForm oldForm, BaseForm newForm) {

    }

    /**
     * Fragt ab ob das Fenster geschlossen werden darf.
     *
     * @param userInitiated {@code true} bedeutet, dass der Nutzer das Schließen verursacht hat
     */
    public boolean canClose(boolean userInitiated) {
        return true;
    }

    public void onRefresh() {

    }

    /**
     * Liefert die Items dieses Formulars für die Toolbar; standardmäßig null.
     */
    public LinkedHashMap<String, AbstractToolComponent> getToolbarItems() {
        return null;
    }

    /**
     * Gibt alle, mit diesem Formular verbundenen Ressourcen frei.
     */
    public void dispose() {
        // The flag is set first, so nested or repeated calls, for example through a child that
        // calls back into its parent, return at once.
        if (!disposed) {
            disposed = true;
            // Listeners registered through helper are removed from the project before any child or
            // connector is torn down.
            if (connector != null) {
                getProject().unregisterListener(helper);
            }
            if (getParent() != null) {
                getParent().removeChild(this);
            }
            if (connector != null) {
                connector.removeForm(this);
            }
            try {
                // Iterates over a copy because each child's dispose removes itself from this set
                // while the loop is running.
                for (WeakReference<BaseForm> forms : new HashSet<>(childForms)) {
                    BaseForm baseForm = forms.get();
                    if (baseForm != null) {
                        baseForm.dispose();
                    }
                }
                if (connectors != null) {
                    for (FormConnector formConnetor : connectors) {
                        formConnetor.dispose();
                    }
                }
            } catch (Exception e) {
                Logger2.log(LogCategory.FORMS, LogType.ERROR, e);
            }
            relatedInfo = null;
        }
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void close() {
        dispose();
    }

    /**
     * Erzeugt einen {@link BaseEventListener} der für das Schließen des übergebenen {@link GuiWindow}'s sorgt.
     *
     * @param window
     */
    protected void registerCloseHandler(GuiWindow window) {
        // Closing the window disposes this form through close().
        window.addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                BaseForm.this.close();
            }
        });
    }


    public MainToolbar getToolbar() {
        return toolbar;
    }

    public boolean isIconToolbarVisible() {
        if(AppContext.getInstance().isRestricted()) {
            return true;
        } else {
            return !UserInterfaceAndLocalizationSettingsPanel.getInvisibleButtons().contains(ToolbarAlias.IconToolbar.getAlias());
        }
    }

    public void onUpdate(UpdateManagerEvent.TYPE type) {

    }

    public ChangeSetManager getRevisionsHelper() {
        return getDb().getRevisionsHelper();
    }

    public void startPseudoTransactionForActiveChangeSet(boolean checkHasHistorie) {
        getProject().startPseudoTransactionForActiveChangeSet(checkHasHistorie);
    }

    public void stopPseudoTransactionForActiveChangeSet() {
        getProject().stopPseudoTransactionForActiveChangeSet();
    }

    public boolean isRevisionChangeSetActive() {
        ChangeSetManager changeSetManager = getRevisionsHelper();
        return changeSetManager != null ? changeSetManager.isRevisionChangeSetActive() : false;
    }

    public boolean isRevisionChangeSetActiveForEdit() {
        return getProject().isRevisionChangeSetActiveForEdit();
    }

    public SerializedDBDataObject serialize(EtkDataObject dataObject) {
        return getProject().serializeObject(dataObject);
    }

    public List<SerializedDBDataObject> serializeList(EtkDataObjectList dataObjectList) {
        ChangeSetManager changeSetManager = getRevisionsHelper();
        if (changeSetManager != null) {
            return changeSetManager.serializeList(dataObjectList);
        } else {
            return null;
        }
    }

    /**
     * Liefert das aktuelle Parent
     */
    public BaseForm getParent() {
        return parent;
    }

    /**
     * Liefert das oberste Formular der Parent-Kette
     */
    public BaseForm getRoot() {
        // Recursion climbs to the form without a parent; a cycle in the parent chain would never
        // end.
        if (parent!=null) {
            return parent.getRoot();
        } else {
            return this;
        }
    }

    /**
     * Liefert eine Referenz auf das Fenster (unabhängig vom Tab), in dem der aktuelle Control hängt
     */
    public GuiWindow getWindow() {
        AbstractGuiControl control;
        // Only the root component counts as the window; a tab or panel that is not a GuiWindow
        // gives null.
        if(parent != null) {
            // Komponente der Root verwenden
            control = parent.getRoot().getComponent();
        } else {
            // Wir sind die Root, also liefern wir das Fenster
            control = this.getComponent();
        }
        return control instanceof GuiWindow ? (GuiWindow) control : null;
    }

    protected boolean isSenderRelated(EtkEvent event) {
        // Events without a sender count as related to every form; otherwise the sender must share
        // this form's root.
        return event.getSender() == null || event.getSender().getRoot() == getRoot();
    }

    protected boolean isActiveView() {
        ViewerMainForm mainForm = this.getConnector().getViewerForm();
        // Without a main viewer form every form counts as active.
        return mainForm == null || getRoot() == mainForm.getRoot();
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String text) {
        this.statusText = text;
        propagateStatus(text);
    }

    protected void propagateStatus(String text) {
        BaseForm parent = getParent();
        if ( parent == null)
            return;
        // Each step up the chain runs in the session context, so parents that override
        // propagateStatus can update their controls.
        Session2.getCurrent().runInSession(() -> {
            parent.propagateStatus(text);
        });
    }

    protected RelatedInfoMainController getRelatedInfo() {
        if (relatedInfo == null) {
            // Created lazily on first access and registered as an owned connector, so it is
            // disposed with this form.
            relatedInfo = new RelatedInfoMainController(getConnector());
            addConnector(relatedInfo);
        }
        return relatedInfo;
    }

    public void addConnector(FormConnector ownConnector) {
        if (ownConnector == null) {
            // Rejects null at once, so dispose never meets a null entry in the connector list.
            throw new NullPointerException("ownConnector is null");
        }
        connectors.add(ownConnector);
    }

    public void removeConnector(FormConnector ownConnector) {
        if (connectors != null) {
            connectors.remove(ownConnector);
        }

    }
}
