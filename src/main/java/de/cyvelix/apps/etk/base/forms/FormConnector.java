/*
 * Defines the contract between a group of forms and the shared project data. It covers lookups of
 * the project, window, viewer form, menu handler, toolbar, favorites, configuration and database;
 * registration of forms; triggers for refreshes and change notifications; and queries that tell
 * forms which kinds of change the running refresh covers. AbstractFormConnector implements it with
 * a parent chain and ChangeFlag fields.
 */
package de.cyvelix.apps.etk.base.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.forms.toolbar.MainToolbar;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import java.util.List;

public interface FormConnector {

    void dispose();

    /**
     * Konfiguration dieses Viewers
     */
    EtkProject getProject();

    /**
     * Aktuelle Anwendungsinstanz
     */
    GuiWindow getWindow();

    /**
     * Referenz auf die ViewerMainForm-Instanz dieser Anwendung wenn vorhanden.
     * Im Fehlerfall wird null zurückgegeben.
     */
    ViewerMainForm getViewerForm();

    /**
     * Aktuell verwendete Menu-Handler-Instanz
     */
    MainMenuBuilder getMiscHandler();

    void setMiscHandler(MainMenuBuilder handler);

    MainToolbar getToolbar();

    FavoriteManager getFavorites();

    void setToolbar(MainToolbar mainToolbar);

    BaseForm getCurrentForm();

    void setCurrentForm(BaseForm form);

    FormConnector getParentConnector();

    List<BaseForm> getActiveForms();

    /**
     * Anwendungskonfiguration
     */
    EtkAppConfig getConfig();

    /**
     * Standard-Datenbankverbindung
     */
    CachedEtkDb getDatabase();

    /**
     * In AbstractFormConnector, form names the triggering form and may be null; forceUpdate marks
     * the flag whose state reaches forms as all.
     */
    void refreshViews(BaseForm form, boolean forceUpdate);

    /**
     * Like refreshViews, but the given forms are left out of getActiveForms while the refresh
     * runs; null excludes none.
     */
    void refreshViewsExcluding(BaseForm form, boolean forceUpdate, List<BaseForm> excluded);

    void addForm(BaseForm form);

    void removeForm(BaseForm form);

    void onDataChanged(BaseForm sender);

    void forwardRelatedInfo(RelatedInfoMainController controller);

    ObserverRegistrations getEventManager();

    void onFormChanged(BaseForm topDisplayedForm, BaseForm triggerForm);

    void onFavoriteChanged();

    /**
     * In AbstractFormConnector these return, during a refresh, the state saved for the update
     * level being processed, and outside one the flag's current value.
     */
    boolean isFilterChanged();

    boolean isDataChanged();

    boolean isRelatedInfoChanged();

    boolean isFormChanged();

    boolean isViewerLanguageChanged();

    boolean isDatabaseLanguageChanged();

    boolean isDocuLanguageChanged();

    boolean isFavoriteChanged();

    boolean isLanguageChanged();
}
