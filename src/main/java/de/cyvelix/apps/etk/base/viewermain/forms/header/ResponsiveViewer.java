/*
 * Hosts a navigation menu in a border layout and, in mobile render mode, a language selection
 * footer below it. The constructor configures the menu for the render mode and registers two
 * project listeners. On chapter selection the items are reset and the active alias is selected
 * again; on a null-sender event only the reselection runs. setModels stores the menu models and
 * refreshModels puts the menu in the center and, on mobile, rebuilds the footer in the south.
 * Until setModels is called the menu holds no items and is not added to the panel.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.header;

import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.project.events.ChapterSelectedEvent;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWItemAlignment;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu2;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel mit dem Navigationsmenü; im mobilen Modus zusätzlich mit der Sprachauswahl am unteren Rand.
 */
public class ResponsiveViewer extends GuiPanel {

    /**
     * The single menu control; it is removed and added again, not replaced, when the models
     * change.
     */
    private NavigationMenu2 navigationModel;
    /**
     * Starts as an empty list so refreshAll does nothing before setModels; setModels replaces it
     * with the caller's list.
     */
    private List<NavigationMenu> models;
    /**
     * Built only in mobile mode and stays null otherwise.
     */
    private GuiPanel mobileMenu;
    private ThemeRenderMode renderMode;
    private NavigationFormBase owner;

    /**
     * Erstellt einen neuen {@link ResponsiveViewer} ohne Einklapp-Button.
     */
    public ResponsiveViewer(NavigationFormBase owner, ThemeRenderMode renderMode) {
        this(owner, renderMode, false);
    }

    public ResponsiveViewer(NavigationFormBase owner, ThemeRenderMode renderMode, boolean showCollapseButton) {
        // The layout and the empty model list are set up before initLayout registers listeners
        // that call back into this panel.
        setLayout(new LayoutBorder());
        models = new ArrayList<NavigationMenu>();
        this.renderMode = renderMode;
        this.owner = owner;
        initLayout(owner, renderMode, showCollapseButton);
    }

    private void initLayout(NavigationFormBase owner, ThemeRenderMode renderMode, boolean showCollapseButton) {
        navigationModel = new NavigationMenu2(renderMode, showCollapseButton);
        navigationModel.assignThemeStyles(ThemeKey.toolbarMechanicFormLeft);
        navigationModel.applyStyles(ThemeKey.buttonToolbarTreeForm);
        navigationModel.setBorderVisible(false);
        // Mobile mode uses the south border position, stretched items and no collapsing; the
        // desktop branch uses west, start alignment and collapsing.
        if (renderMode == ThemeRenderMode.Mobile) {
            navigationModel.setBorderPosition(DWBorderPosition.SOUTH);
            navigationModel.setItemAlignment(DWItemAlignment.STRETCH);
            navigationModel.setCollapsible(false);
            // The footer is built here but attached only in refreshModels.
            initMobileMenu();
        } else {
            navigationModel.setBorderPosition(DWBorderPosition.WEST);
            navigationModel.setItemAlignment(DWItemAlignment.START);
            navigationModel.setCollapsible(true);
        }
        owner.getProject().registerListener(new ObserverCallback(owner.getConnector().getEventManager(), ChapterSelectedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                onProjectChanged();
            }
        });
        owner.getProject().registerListener(new ObserverCallback(owner.getConnector().getEventManager(), NullSenderEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                // Reselects only while a content is active: the stored active alias if it is
                // non-empty, else the tree button alias. Unlike onProjectChanged, the items are
                // not reset first.
                if (ResponsiveViewer.this.hasActiveItem()) {
                    if (!navigationModel.getActiveAlias().isEmpty()) {
                        navigationModel.selectByAlias(navigationModel.getActiveAlias());
                    } else {
                        navigationModel.selectByAlias(ToolbarCommand.showTreeButton.getAlias());
                    }
                }
            }
        }
        );
        // The minimum width is the minimum panel width in both render modes.
        setMinimumWidth(AppContext.getInstance().getMinPanelWidth());
    }

    private void initMobileMenu() {
        // Flags are shown unless the config key Global/ShowLangFlags is set to false.
        boolean showFlags = owner.getConnector().getProject().getConfig().getBoolean("Global/ShowLangFlags", true);
        boolean showSelection = ViewerMainForm.isLanguageSelectable();
        // A non-compact footer with the translator's current language as title and the project's
        // fallback languages.
        mobileMenu = new LanguageSelectionToolbar(owner.getConnector(), Translator.getCurrentLanguage(), owner.getProject().getFallbackLanguages(), false, showFlags, showSelection);
    }

    /**
     * Setzt die Navigations Models für die Buttons
     */
    public void setModels(List<NavigationMenu> models) {
        // The list is kept as given; refreshModels and refreshAll both work on it.
        this.models = models;
        refreshModels();
    }

    public boolean hasActiveItem() {
        return navigationModel.getActiveContent() != null;
    }

    /**
     * Übergibt das Kommando an das {@link NavigationMenu2}
     */
    public void addItem(ActionItemCommand command) {
        // The command replaces the menu's click action rather than adding an entry.
        navigationModel.setClickAction(command);
    }

    /**
     * Löst im Navigationsmenü einen Klick ohne Eintrag aus.
     */
    public void setMenuVisible(boolean showOnlyButtons) {
        navigationModel.handleItemClick(null, showOnlyButtons);
    }

    /**
     * Aktualisiert bestehende Navigation Models durch Neusetzen
     * in das Navigationsmenü
     */
    private void refreshModels() {
        // Removing the menu from its parent before adding it to the center again lets repeated
        // calls reuse one menu instance.
        navigationModel.removeFromParent();
        navigationModel.setItems(models);
        // The theme is applied after setItems so that it covers the new items.
        ThemeManager.getCurrentTheme().applyTo(navigationModel);
        addCenter(navigationModel);

        if (renderMode == ThemeRenderMode.Mobile) {
            // On the first call the footer exists from initLayout but has no parent; later calls
            // detach the old footer before a new one is built and added to the south.
            if (mobileMenu != null) {
                mobileMenu.removeFromParent();
            }
            initMobileMenu();
            addSouth(mobileMenu);
        }
    }

    private void onProjectChanged() {
        // Nothing happens unless a content is active.
        if (hasActiveItem()) {
            // The items are reset from the stored models before the active alias, or the tree
            // button alias when it is empty, is selected again.
            navigationModel.setItems(models);
            if (!navigationModel.getActiveAlias().isEmpty()) {
                navigationModel.selectByAlias(navigationModel.getActiveAlias());
            } else {
                navigationModel.selectByAlias(ToolbarCommand.showTreeButton.getAlias());
            }
        }
    }

    /**
     * Verwirft die Inhalte aller Navigation Models
     */
    public void refreshAll() {
        // Disposes each model's content; the list and the menu items themselves are not changed.
        for (NavigationMenu navigationmenu : models) {
            navigationmenu.disposeContent();
        }
    }
}
