package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.docu.responsive.AbstractDocuForm;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormStateImpl;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuSchematicForm;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicStateImpl;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.misc.StartPageType;
import de.cyvelix.apps.etk.base.order.form.AbstractOrderForm;
import de.cyvelix.apps.etk.base.order.form.DefaultOrderForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.forms.AbstractSearchForm;
import de.cyvelix.apps.etk.base.search.host.SearchHostImpl;
import de.cyvelix.apps.etk.base.structure.select.StructureSelectDialog;
import de.cyvelix.apps.etk.viewer.FormFactory;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.profile.ProfilePopup;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.project.ProjectRootNode;
import de.cyvelix.apps.etk.base.project.events.StructureEvent;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.AbstractRelatedInfoMainForm;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerHelper;
import de.cyvelix.apps.etk.base.viewermain.forms.slaveactions.SlaveButtonEntry;
import de.cyvelix.apps.etk.base.viewermain.forms.slaveactions.SlaveButtonType;
import de.cyvelix.apps.etk.base.extnav.forms.AbstractExtNavForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.HelpDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hauptformular des Viewers: ein Fenster mit Kopfbereich (Menü und Toolbar), Navigationsbereich,
 * Inhaltsbereich für die Formulare, die die {@link de.cyvelix.apps.etk.viewer.FormFactory} erzeugt,
 * und Statuszeile.
 * Alle Formulare, die dieses Formular als Parent haben, werden hier gesammelt; {@link #showForm(Class)}
 * bringt das erste Formular der gewünschten Klasse in den Inhaltsbereich.
 */
public class ViewerMainForm extends BaseForm {

    /**
     * Pfad der Viewer-Konfiguration, mit dem die Sprachauswahl im Kopf- und Fußbereich abgeschaltet wird.
     */
    private static final String NO_LANGUAGE_SELECTION = "ippsettings/userInterfaceLocalization/noLanguageSelection";

    private GuiWindow mainWindow;
    private GuiPanel navigationPanel;
    private GuiPanel contentPanel;
    private JavaViewerMainHeaderInterface headerInterface;
    private StatusBar statusBar;
    private FavoriteManager favorites;
    private UpdateManagerHelper updateModel;

    /**
     * Alle Formulare, die dieses Formular als Parent haben, in der Reihenfolge ihrer Anmeldung.
     */
    private List<BaseForm> forms = new ArrayList<>();
    private BaseForm displayedForm;                 // Formular im Inhaltsbereich
    private NavigationFormBase navigationMenu;      // Formular im Navigationsbereich
    private NavigationFormBase previousForm;        // vorheriges Formular im Navigationsbereich
    /**
     * Every button passed to addMainButton is recorded here in order, for the slave mode.
     */
    private List<SlaveButtonEntry> slaveButtonEntries = new ArrayList<>();
    /**
     * Setting this through setSearchRunning also switches the progress display.
     */
    private boolean searchRunning;
    private boolean navigating;

    public ViewerMainForm(FormConnector connector, BaseForm parentForm) {
        super(connector, parentForm);
        // The session knows its main form from here on; AbstractFormConnector.getViewerForm reads it.
        EtkSession etkSession = getSession();
        if (etkSession != null) {
            etkSession.setMainForm(this);
        }
        // Both helpers are created before initGui, so they already exist while createViews builds
        // the forms.
        updateModel = new UpdateManagerHelper(getProject());
        favorites = new FavoriteManager(this);
        initGui();
    }

    private void initGui() {
        mainWindow = new GuiWindow();
        mainWindow.setLayout(new LayoutBorder());
        mainWindow.setTitle(getProject().getProjectConfig().getName());

        // getHeaderInterface and createStatusBar are called from the constructor, so an override
        // runs before the subclass's own field initializers. The header must exist before
        // createMenus and createViews, since both use it.
        headerInterface = getHeaderInterface(JavaViewerMainHeaderInterface.HeaderMode.NORMAL);
        statusBar = createStatusBar();

        GuiPanel centerPanel = new GuiPanel(new LayoutBorder());
        navigationPanel = new GuiPanel(new LayoutBorder());
        contentPanel = new GuiPanel(new LayoutBorder());
        centerPanel.addWest(navigationPanel);
        centerPanel.addCenter(contentPanel);

        mainWindow.addNorth(headerInterface.getHeader());
        mainWindow.addCenter(centerPanel);
        mainWindow.addSouth(statusBar.getPanel());

        // Closing the window closes the form and with it all forms that hang below it.
        registerCloseHandler(mainWindow);

        // Menus and views come last because showForm needs contentPanel, and the forms' status
        // texts need statusBar.
        createMenus();
        createViews();
    }

    /**
     * Füllt das Hauptmenü über den {@link MainMenuBuilder} des Kopfbereichs.
     */
    private void createMenus() {
        MainMenuBuilder menuBuilder = getMenuBuilder();
        menuBuilder.addFileMenuItems();
        menuBuilder.addNotesMenuItems();
        menuBuilder.addOptionsMenuItems();
        menuBuilder.addHelpMenuItems();
    }

    /**
     * Erzeugt die Formulare des Inhaltsbereichs über die {@link FormFactory}, soweit das Projekt sie anbietet
     * (Wurzelknoten und Lizenz), mit je einem Knopf im Kopfbereich, und zeigt die Startseite an.
     */
    private void createViews() {
        EtkProject project = getProject();
        FormFactory factory = getViewer();
        // Insertion order matters: the first registered view, in the order parts, docu, eDocu,
        // search, order, is the fallback start page.
        Map<StartPageType, Class<? extends BaseForm>> views = new LinkedHashMap<>();
        // The structure button has no form class, so it opens the structure dialog instead of a
        // view. FUNCTION_BUTTON makes it a FUNCTION slave button.
        addMainButton(EnumSet.of(MainButtonInfo.Options.FUNCTION_BUTTON), ToolbarCommand.structureButton.getAlias(),
                      createViewItem(ToolbarCommand.structureButton, null));
        if (project.hasPartsRootNode()) {
            // The catalogue view starts on the project's root assembly; its forms read the part list when built.
            AssemblyMainView mainView = new AssemblyMainView(getConnector());
            mainView.setRootAssemblyId(project.getRootNodes().getAssemblyId());
            mainView.setRootChapter(null);
            factory.createMechanicForm(mainView, this);
            mainView.refreshViews(null, true);
            views.put(StartPageType.PARTS, AbstractMechanicForm.class);
        }
        if (project.hasDocuRootNode()) {
            // The documentation starts on the project's docu root node and runs its first update once its forms are built.
            DocuFormStateImpl docuState = new DocuFormStateImpl(getConnector());
            docuState.setRootChapter(project.getRootNodes().getDocu());
            factory.createDocuForm(docuState, this);
            docuState.refreshViews(null, true);
            views.put(StartPageType.DOCU, AbstractDocuForm.class);
        }
        if (project.hasEDocuRootNode()) {
            // The schematics start on the project's eDocu root node, as the catalogue and documentation views do.
            SchematicStateImpl schematicState = new SchematicStateImpl(getConnector());
            schematicState.setRootPosition(project.getRootNodes().getEdocu());
            factory.createEdocuForm(schematicState, this);
            views.put(StartPageType.EDOCU, EDocuSchematicForm.class);
        }
        // The search form is always created, and the header hosts its primary and secondary
        // panels.
        AbstractSearchForm searchForm = factory.createSearchForm(new SearchHostImpl(getConnector()), this);
        headerInterface.bindControls(searchForm.getPrimaryPanel(), searchForm.getSecondaryPanel());
        views.put(StartPageType.SEARCH, AbstractSearchForm.class);
        if (project.hasBasket()) {
            factory.createOrderForm(new DefaultOrderForm(getConnector()), this);
            views.put(StartPageType.ORDER, AbstractOrderForm.class);
        }
        // commands[i] belongs to pages[i], so both arrays must keep the same length and order. A
        // view that was not registered, e.g. ORDER without a basket, gets no button.
        ToolbarCommand[] commands = { ToolbarCommand.catalogButton, ToolbarCommand.docuButton, ToolbarCommand.edocuButton,
                                      ToolbarCommand.searchButton, ToolbarCommand.basketButton };
        StartPageType[] pages = { StartPageType.PARTS, StartPageType.DOCU, StartPageType.EDOCU, StartPageType.SEARCH, StartPageType.ORDER };
        for (int i = 0; i < pages.length; i++) {
            if (views.containsKey(pages[i])) {
                addMainButton(EnumSet.of(MainButtonInfo.Options.SHOW_IN_VIEW_MENU), commands[i].getAlias(),
                              createViewItem(commands[i], views.get(pages[i])));
            }
        }
        // The login button is added only when a user is logged in.
        if (UserAdminDatabase2.isUserLoggedIn()) {
            // With the user administration the header offers the logged-in user's profile below its button.
            final ToolbarCommand login = ToolbarCommand.loginButton;
            addMainButton(EnumSet.of(MainButtonInfo.Options.FUNCTION_BUTTON), login.getAlias(),
                          new ActionItem(login.getAlias(), new ActionItemCallback(login.getText(), new ImageSet(login.getDesignImage())) {
                              @Override
                              public void execute(ActionContext context, ControlEvent event) {
                                  // The popup is anchored at the header control that carries the
                                  // login button's alias.
                                  new ProfilePopup().showAt(headerInterface.findControl(login.getAlias()), PopupStyle.emptyStyles(),
                                                            PopupWidthMode.DESKTOP, PopupHeightMode.CONTENT_DEPENDENT);
                              }
                          }));
        }
        // If the project's start page has no registered view, e.g. ORDER without a basket, the
        // first registered view is shown instead.
        Class<? extends BaseForm> startForm = views.get(project.getStartPageType());
        if ((startForm == null) && !views.isEmpty()) {
            startForm = views.values().iterator().next();
        }
        if (startForm != null) {
            showForm(startForm);
        }
    }

    /**
     * Knopf des Kopfbereichs: zeigt das Formular der Klasse an, ohne Klasse (Struktureinstieg) wählt er den
     * Strukturknoten im {@link StructureSelectDialog} und navigiert dorthin.
     */
    private ActionItem createViewItem(final ToolbarCommand command, final Class<? extends BaseForm> formClass) {
        return new ActionItem(command.getAlias(), new ActionItemCallback(command.getText(), new ImageSet(command.getDesignImage())) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // A null formClass marks the structure button.
                if (formClass != null) {
                    showForm(formClass);
                    return;
                }
                StructureSelectDialog dialog = new StructureSelectDialog(getConnector(), ViewerMainForm.this, mainWindow, getProject());
                // Cancelling leaves the navigation unchanged. On OK, even a null selection is
                // passed on, and navigateTo then only fires the event.
                if (dialog.showDialog(true) == ModalResult.OK) {
                    navigateTo(dialog.getSelectedStructure());
                }
            }

            @Override
            public boolean isSelected() {
                // The structure button never shows as selected.
                return (formClass != null) && formClass.isInstance(displayedForm);
            }
        });
    }

    /**
     * Liefert den Kopfbereich; abgeleitete Klassen liefern ihren eigenen Header, z.B. mit Logos.
     */
    public JavaViewerMainHeaderInterface getHeaderInterface(JavaViewerMainHeaderInterface.HeaderMode headerMode) {
        String logoImage = getConfig3().getString("VIEWER/Logos/LogoOben", "");
        boolean toolButtonsOnTop = getConfig3().getBoolean("VIEWER/ToolButtonsOnTop", true);
        return new ViewerMainHeader(this, logoImage, toolButtonsOnTop, headerMode);
    }

    /**
     * Erzeugt die Statuszeile des Hauptfensters.
     */
    public StatusBar createStatusBar() {
        boolean languageSelectable = isLanguageSelectable();
        return new StatusBarPanel(getProject().getProjectConfig().getName(), languageSelectable, languageSelectable);
    }

    /**
     * Die Sprachauswahl wird angezeigt, solange die Viewer-Konfiguration sie nicht abschaltet.
     */
    public static boolean isLanguageSelectable() {
        return !ViewerStarter.getInstance().getConfig().getBooleanValue(NO_LANGUAGE_SELECTION, false);
    }

    /**
     * Die Sprachauswahl der externen Navigation bietet die Sprachen nur an, wenn sie wählbar ist und
     * es mehr als eine Sprache gibt.
     */
    public static boolean isAddDemFacts() {
        // With only one available language this is false even when the selection is enabled.
        return isLanguageSelectable() && (Translator.getInstance().getAvailableLanguages().size() > 1);
    }

    /**
     * Ein Bild gilt als leer, wenn es fehlt oder keine Fläche hat.
     */
    public static boolean isEmptyImage(ImageResource2 image) {
        // An image with zero width or zero height counts as empty, e.g. 0 x 16.
        return (image == null) || (image.getWidth() <= 0) || (image.getHeight() <= 0);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return mainWindow;
    }

    @Override
    public void addChild(BaseForm child) {
        super.addChild(child);
        // Duplicates are skipped, and registration order decides which form findForm returns for a
        // superclass.
        if (!forms.contains(child)) {
            forms.add(child);
        }
    }

    @Override
    public void removeChild(BaseForm child) {
        super.removeChild(child);
        // Every reference to the removed form is cleared, so it can no longer be the displayed,
        // navigation or previous form.
        forms.remove(child);
        if (displayedForm == child) {
            displayedForm = null;
        }
        if (navigationMenu == child) {
            navigationMenu = null;
        }
        if (previousForm == child) {
            previousForm = null;
        }
    }

    /**
     * Die Statustexte der Formulare landen in der Statuszeile.
     */
    @Override
    protected void propagateStatus(String text) {
        // Status texts that arrive before the status bar exists are dropped.
        if (statusBar != null) {
            statusBar.setStatusText(text);
        }
    }

    public GuiWindow getMainWindow() {
        return mainWindow;
    }

    public GuiWindow getGui() {
        return mainWindow;
    }

    /**
     * Fenster, über dem modale Dialoge dieses Formulars geöffnet werden.
     */
    public GuiWindow getParentWindow() {
        return mainWindow;
    }

    public JavaViewerMainHeaderInterface getHeader() {
        return headerInterface;
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    public MainMenuBuilder getMenuBuilder() {
        return headerInterface.getHeaderConfig();
    }

    public MainMenuBuilder getMiscHandler() {
        return getMenuBuilder();
    }

    public FavoriteManager getFavorites() {
        return favorites;
    }

    public UpdateManagerHelper getUpdateModel() {
        return updateModel;
    }

    public UpdateManagerHelper getUpdateManagerHelper() {
        return updateModel;
    }

    /**
     * Zeigt das erste angemeldete Formular der übergebenen Klasse im Inhaltsbereich an.
     */
    public boolean showForm(Class<? extends BaseForm> formClass) {
        return showForm(formClass, true);
    }

    /**
     * Zeigt das erste angemeldete Formular der übergebenen Klasse im Inhaltsbereich an.
     *
     * @param formClass       Klasse (oder Oberklasse) des Formulars
     * @param updateStartPage true: die Toolbar wird mit der Startseite des Formulars belegt
     * @return false, wenn kein Formular dieser Klasse angemeldet ist
     */
    public boolean showForm(Class<? extends BaseForm> formClass, boolean updateStartPage) {
        BaseForm form = findForm(formClass);
        if (form == null) {
            Logger2.log(LogCategory.FORMS, LogType.DEBUG, "ViewerMainForm.showForm: no form of class " + formClass.getName());
            return false;
        }
        BaseForm oldForm = displayedForm;
        // The panel is swapped and onShow is called only on a real change. Showing the same form
        // again only reloads its start page if updateStartPage is set.
        if (oldForm != form) {
            displayedForm = form;
            contentPanel.removeAllChildren();
            contentPanel.addCenter(form.getComponent());
            form.onShow();
        }
        if (updateStartPage) {
            form.showStartPage();
        }
        // The loop runs over a copy, so a form that adds or removes forms in onFormChanged does
        // not disturb it. All forms are notified, even when the displayed form did not change.
        for (BaseForm child : new ArrayList<>(forms)) {
            child.onFormChanged(form, oldForm);
        }
        // The shown catalogue view rebuilds its toolbar on its connector's form flag (MechanicMainViewForm.updateView),
        // e.g. for the start assembly the tree selected before the view was shown. Only its connector is told: the
        // search starts its page anew on each refresh while shown (SearchBaseForm.setSecondState).
        if (form instanceof AbstractMechanicForm) {
            form.getConnector().onFormChanged(form, oldForm);
        }
        // The forms have shown or hidden their menu entries (e.g. "Drucken"); the groups follow, as after each update.
        getMenuBuilder().updateGroupVisibility();
        return true;
    }

    private BaseForm findForm(Class<? extends BaseForm> formClass) {
        for (BaseForm form : forms) {
            if (formClass.isInstance(form)) {
                return form;
            }
        }
        return null;
    }

    public BaseForm getDisplayedForm() {
        return displayedForm;
    }

    /**
     * Das angezeigte Formular, wenn es ein Navigationsformular ist, sonst null.
     */
    public NavigationFormBase getActiveForm() {
        if (displayedForm instanceof NavigationFormBase) {
            return (NavigationFormBase)displayedForm;
        }
        return null;
    }

    /**
     * Das Formular des Navigationsbereichs; ohne eigenes Navigationsformular das angezeigte.
     */
    public NavigationFormBase getNavigationForm() {
        if (navigationMenu != null) {
            return navigationMenu;
        }
        return getActiveForm();
    }

    /**
     * Die externe Navigation, wenn sie im Navigationsbereich steht, sonst null.
     */
    public AbstractExtNavForm getNavigator() {
        NavigationFormBase form = getNavigationForm();
        if (form instanceof AbstractExtNavForm) {
            return (AbstractExtNavForm)form;
        }
        return null;
    }

    public BaseForm getNavigationMenu() {
        return navigationMenu;
    }

    public BaseForm getPreviousForm() {
        return previousForm;
    }

    /**
     * Setzt das Formular des Navigationsbereichs; das bisherige wird als vorheriges gemerkt.
     */
    public void setNavigationMenu(NavigationFormBase form) {
        // previousForm changes only on a real change, so setting the same form twice keeps the
        // older previous form.
        if (form != navigationMenu) {
            previousForm = navigationMenu;
            navigationMenu = form;
        }
        // The panel is rebuilt and onFormSelected is called even for the same form. A null form
        // just empties the panel.
        navigationPanel.removeAllChildren();
        if (form != null) {
            navigationPanel.addCenter(form.getComponent());
            form.onFormSelected();
        }
        refreshNavigation();
    }

    /**
     * Baut die Knöpfe des Kopfbereichs neu auf, z.B. nachdem sich das Navigationsformular geändert hat.
     */
    public void refreshNavigation() {
        headerInterface.resetButtons();
        headerInterface.updateButtons();
    }

    public void refreshView() {
        headerInterface.refreshHeader();
        if (displayedForm != null) {
            displayedForm.onRefresh();
        }
    }

    /**
     * Aktualisiert alle Formulare, z.B. nach einem Sprachwechsel.
     */
    public void updateView() {
        mainWindow.setTitle(getProject().getProjectConfig().getName());
        headerInterface.refreshHeader();
        // The loop runs over a copy for the same reason as in showForm.
        for (BaseForm form : new ArrayList<>(forms)) {
            form.onRefresh();
        }
    }

    /**
     * true, wenn der Knopf mit diesem Alias gewählt ist, also seine Ansicht angezeigt wird.
     */
    public boolean isCurrentView(String alias) {
        ActionItem item = headerInterface.getActionItem(alias);
        return (item != null) && item.isSelected();
    }

    /**
     * true, wenn der Kopfbereich einen Knopf mit diesem Alias enthält (unabhängig davon, ob er gewählt ist).
     */
    public boolean hasToolbarButton(String alias) {
        return headerInterface.getActionItem(alias) != null;
    }

    /**
     * true, wenn die Ansicht dieses Alias zusätzlich zur aktuellen Ansicht im rechten Bereich steht.
     */
    public boolean isRightSplitVisible(String alias) {
        ActionItem item = headerInterface.getActionItem(alias);
        // Chosen but not selected means the view is shown next to the current one.
        return (item != null) && item.isChosen() && !item.isSelected();
    }

    public boolean isMechanicFormActive() {
        return isCurrentView(de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand.catalogButton.getAlias());
    }

    public boolean isNavigating() {
        return navigating;
    }

    /**
     * Navigiert zum übergebenen Strukturknoten; während der Navigation liefert {@link #isNavigating()} true.
     */
    public void navigateTo(StructureByVNodeId structureId) {
        // The flag is reset in finally, so an exception from the event does not leave the form
        // navigating.
        navigating = true;
        try {
            if (structureId != null) {
                // The picked structure entry becomes the start of the navigation (root ids kept).
                ProjectRootNode current = getProject().getRootNodes();
                // A new root node object keeps the assembly, docu and eDocu ids and replaces only
                // the structure. The current object is not modified.
                ProjectRootNode rootNodes = new ProjectRootNode(current.getAssemblyId(), current.getDocu(), current.getEdocu());
                rootNodes.setStructure(structureId);
                getProject().setRootNodes(rootNodes);
            }
            getProject().fireEvent(new StructureEvent(structureId));
        } finally {
            navigating = false;
        }
    }

    public boolean isSearchRunning() {
        return searchRunning;
    }

    public void setSearchRunning(boolean searchRunning) {
        this.searchRunning = searchRunning;
        setBusy(searchRunning);
    }

    public void setBusy(boolean busy) {
        // This needs statusBar, which initGui creates.
        statusBar.showProgress(busy);
    }

    /**
     * Öffnet den Dialog der Zusatzinformationen für den übergebenen Controller.
     */
    public void openRelatedInfo(RelatedInfoMainController controller) {
        AbstractRelatedInfoMainForm dialog = getViewer().createRelatedInfoMainForm(controller, this);
        try {
            // The dialog is disposed even if getDialogResult throws.
            dialog.getDialogResult();
        } finally {
            dialog.dispose();
        }
    }

    /**
     * Zeigt die Zusatzinformationen des Controllers an; ohne geladene Daten zeigt der Dialog sie nur an (isDataLoaded
     * wählt Bearbeiten oder Anzeigen).
     */
    public void showRelatedInfo(RelatedInfoMainController controller) {
        openRelatedInfo(controller);
    }

    public void showHelpContents() {
        DWFile helpFile = ViewerStarter.getInstance().findHelpFile("viewer", "default.htm");
        if (helpFile != null) {
            HelpDialog.showHelp(Translator.translate("!!Hilfe"), helpFile);
        } else {
            Logger2.log(LogCategory.FORMS, LogType.ERROR, "ViewerMainForm.showHelpContents: no help file found");
        }
    }

    /**
     * Beendet den Viewer, wenn alle Formulare das Schließen erlauben.
     */
    public void exitApplication() {
        // The forms are asked in registration order, and the first veto stops the exit. The forms
        // asked before the veto have already been asked.
        for (BaseForm form : new ArrayList<>(forms)) {
            if (!form.canClose(true)) {
                return;
            }
        }
        close();
        ViewerStarter.getInstance().exit();
    }

    /**
     * Fügt einen Knopf in den Kopfbereich ein; er wird auch im Slave-Mode angeboten.
     */
    public void addMainButton(EnumSet<MainButtonInfo.Options> options, String alias, ActionItem actionItem) {
        // Every header button is also recorded for the slave mode: FUNCTION_BUTTON gives FUNCTION,
        // anything else gives MAIN.
        headerInterface.addActionButton(options, alias, actionItem, false);
        SlaveButtonType buttonType = options.contains(MainButtonInfo.Options.FUNCTION_BUTTON) ? SlaveButtonType.FUNCTION : SlaveButtonType.MAIN;
        slaveButtonEntries.add(new SlaveButtonEntry(actionItem, buttonType));
    }

    public List<SlaveButtonEntry> getSlaveButtonEntries() {
        return slaveButtonEntries;
    }

    /**
     * Die Hauptform enthält selbst alle anderen Formulare; als Container gilt das angezeigte.
     */
    public BaseForm getMainContainer() {
        // This is null while no form is shown.
        return displayedForm;
    }

    @Override
    public void dispose() {
        EtkSession etkSession = getSession();
        // The session's main form is cleared only if it still points to this form, so disposing an
        // older main form does not detach a newer one.
        if ((etkSession != null) && (etkSession.getMainForm() == this)) {
            etkSession.setMainForm(null);
        }
        super.dispose();
    }
}
