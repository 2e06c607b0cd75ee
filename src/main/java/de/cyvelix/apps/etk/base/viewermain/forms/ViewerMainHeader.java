/*
 * Builds the desktop main header of the viewer: a panel tree with a menu bar on top, a main
 * toolbar row with the logo, and a second toolbar row with a fast-search area. The constructor
 * creates that tree first and then wires plugin controls, the logo, the menu builder and the
 * second MainToolbar into it, and registers the header for ActionItem state changes. Buttons added
 * through addActionButton or addNavigationButton are recorded as ActionItemEntry objects.
 * updateButtonStates walks those entries to push state into the toolbar buttons and their radio
 * menu items, and the alias lookups search the same list. Plugin controls are grouped into at most
 * two extra grid panels placed around the logo.
 */
package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.forms.toolbar.ArrowToolbarButton;
import de.cyvelix.apps.etk.base.forms.toolbar.MainToolbar;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarAlias;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.HeaderInfo;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.HeaderPanel;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.menu.GuiRadioMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBarEntry;
import de.cyvelix.framework.modules.gui.controls.misc.BorderInsets;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemStateManager;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemEntry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemStateListener;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.components.header.gui.ResponsiveMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dies ist der Javacode für viewerMainHeader
 */
public class ViewerMainHeader extends GuiPanel implements JavaViewerMainHeaderInterface, ActionItemStateListener {

    /**
     * Supplies the connector, the menu builder and the plugin components used while the header is
     * initialized.
     */
    private ViewerMainForm etkContext;                               // Instanz des ETK Context
    private HeaderInfo toolbarManager;                               // Manager für die Buttons
    /**
     * Assigned at the end of initialize to the MainToolbar that wraps the second toolbar row, not
     * the main toolbar.
     */
    protected MainToolbar mainToolbar;                               // Manager für die Toolbar
    private MainMenuBuilder menuItemFactory;                         //  Manager für Menueintraege
    /**
     * Every radio menu item made by createMenuButton joins this single group.
     */
    private ButtonGroup2 stateListener = new ButtonGroup2();          // Listener für RadioButtons
    /**
     * Holds one entry per button added through addNavigationButton. updateButtonStates,
     * getButtonText and getActionItem read it, and resetButtons empties it.
     */
    private List<ActionItemEntry> actionItems = new ArrayList<>();
    /**
     * Created on the first non-secondary plugin control passed to addToolbar and null until then.
     * It sits directly left of the logo.
     */
    private GuiPanel primaryPanel;
    /**
     * Created on the first secondary plugin control and null until then. It always sits directly
     * right of the logo.
     */
    private GuiPanel secondaryPanel;
    private boolean toolButtonsOnTop;
    private String logoImageName;
    /**
     * Set at the end of initialize to the holder of the second toolbar and the fast-search panel.
     * getHeader returns it in SLAVE_MODE.
     */
    private GuiPanel secondToolbarPanel;
    private JavaViewerMainHeaderInterface.HeaderMode headerMode;
    /**
     * The constructor puts this header in as the DESKTOP variant.
     */
    private Map<ResponsiveMainHeader.HeaderVariants, Object> headerVariants = new HashMap<>();

    /**
     * Konstruktor mit {@link ViewerMainForm} als Parameter
     *
     * @param context          {@link ViewerMainForm}
     * @param logoImage        Name des Logobildes; leer, wenn kein Logo angezeigt werden soll
     * @param toolButtonsOnTop Bild der Toolbuttons oberhalb statt links vom Text
     * @param headerMode       Modus des Headers
     */
    public ViewerMainHeader(final ViewerMainForm context, String logoImage, boolean toolButtonsOnTop, JavaViewerMainHeaderInterface.HeaderMode headerMode) {
        this.etkContext = context;
        // Must not be null, because initialize calls isEmpty on it. An empty string hides the logo
        // image.
        this.logoImageName = logoImage;
        this.toolButtonsOnTop = toolButtonsOnTop;
        this.headerMode = headerMode;
        headerVariants.put(ResponsiveMainHeader.HeaderVariants.DESKTOP, this);
        // Must run before initialize, since initialize and nearly every other method dereference
        // headerLayout. The panels are built with a null translator.
        createPanels(null);
        // Controls erzeugen
        initialize();
        registerOpenClosedListeners();
    }

    /**
     * Erzeugen der Toolbar innerhalb des Headers
     */
    private void initialize() {
        // Position des Logos anpassen
        GridBagConstraintsData e1 = (GridBagConstraintsData)headerLayout.logoPanel.getEffectiveConstraints();
        // Uses the design padding for the logo instead of the fixed insets given in HeaderPanels.
        BorderInsets insets = Design.getInstance().getPadding();
        e1.setInsets(insets.getTop(), insets.getLeft(), insets.getBottom(), insets.getRight());
        // With scaling the logo is anchored east, centred vertically; without it, north-east.
        e1.setAnchor(Design.getInstance().isUseScaling() ? "e" : "ne");
        // Writes the adjusted constraints back to the logo panel.
        headerLayout.logoPanel.setConstraints(e1);

        // Manager für Buttons initialisieren
        toolbarManager = new HeaderInfo(etkContext, headerLayout.mainToolbar);
        // Buttons aus den Plugins in die Toolbar einfügen
        for (Map.Entry<AbstractGuiControl, ToolbarSlotConfig> entry : EtkPluginApi.getViewerComponents(etkContext).entrySet()) {
            // Runs after toolbarManager is created, because addToolbar hands its toolbar to
            // ArrowToolbarButton controls. Each call may shift the logo's grid column.
            addToolbar(entry.getKey(), entry.getValue());
        }

        // Anzeige des Logos:
        // - Wenn leerer String: kein Logo,
        // - sonst: Bild mit diesem Namen, falls vorhanden (andernfalls bleibt das Standardlogo)
        if (!logoImageName.isEmpty()) {
            // A name that resolves to no image leaves the default logo set in HeaderPanels in
            // place.
            ImageResource2 image = DefaultImages.getImageByName(logoImageName);
            if (image != null) {
                headerLayout.logoImage.setImage(image);
            }
        } else {
            headerLayout.logoImage.setVisible(false);
        }

        // Only in J2EE mode is content added to headerPanel, which HeaderPanels creates hidden.
        if (AbstractApplication.isJ2EE()) {
            HeaderPanel.addTo(headerLayout.headerPanel);
        }
        // Manager für Menueinträge initialisieren
        menuItemFactory = new MainMenuBuilder(etkContext, headerLayout.menuBar);
        // Navigationsleiste rechts erzeugen
        MainToolbar toolbar = new MainToolbar(etkContext.getConnector(), headerLayout.secondToolbar);
        // Registering here makes updateButtonStates live from construction on. It iterates
        // actionItems, which stays empty until buttons are added.
        activateActionItem();
        // Modulereferenz zur MainToolbar ergänzen
        etkContext.getConnector().setToolbar(toolbar);
        // Merken der Referenz zur MainToolbar
        mainToolbar = toolbar;
        // Eigentliche Anpassung der Toolbar entsprechend der Look&Feel-Konfig.
        updateToolbarLayout();
        // Taken after the toolbar setup so that SLAVE_MODE can expose just this row.
        secondToolbarPanel = headerLayout.secondToolbarHolder;
    }

    /**
     * Meldet den Header beim {@link ActionItemStateManager} an, damit Zustandsänderungen der ActionItems
     * über {@link #updateButtonStates(EnumSet)} die Schaltflächen aktualisieren.
     */
    private void activateActionItem() {
        ActionItemStateManager.getInstance().addListener(this);
    }

    @Override
    public void resetButtons() {
        // Clears the entries first so that later state updates and alias lookups no longer reach
        // the old buttons, then clears and disposes the HeaderInfo.
        actionItems.clear();
        getHeaderInfo().clearItems();
        getHeaderInfo().dispose();
    }

    @Override
    public void updateButtons() {

    }

    @Override
    public void refreshHeader() {
        // Reads the aliases of the bars configured as invisible and copies them into a list for
        // hideToolbars. Bars are only hidden here; a bar hidden by an earlier call stays hidden
        // even if its alias is gone from the set.
        Set<String> ausgebTB = UserInterfaceAndLocalizationSettingsPanel.getInvisibleBars();
        hideToolbars(new ArrayList<>(ausgebTB));
    }

    /**
     * Anpassungen für Toolbar in Abhängigkeit von Look&Feel
     * (und von Buttonanzeige oben oder links)
     */
    public void updateToolbarLayout() {

        // Only a custom look and feel gets the gradient colour and background image on the main
        // toolbar row. The logo panel turns transparent so that the row's background shows behind
        // the logo.
        if (LookAndFeelSetup.isCustomLookAndFeel()) {
            headerLayout.mainToolbarHolder.setBackgroundColor(DesignColor.toolbarBigGradient1.resolveColor());
            headerLayout.mainToolbarHolder.setBackgroundImage(DesignImage.toolbarBigBackground.resolveIcon());
            headerLayout.logoPanel.setBackgroundDesignColor(DesignColor.transparent);
        }

        // Defaults to the image left of the text; toolButtonsOnTop switches to the image above the
        // text. Only the main toolbar is affected, while the second toolbar keeps the IMAGE_WEST
        // set in HeaderPanels.
        ToolButtonLayout layout = ToolButtonLayout.IMAGE_WEST;
        if (toolButtonsOnTop) {
            layout = ToolButtonLayout.IMAGE_NORTH;
        }
        headerLayout.mainToolbar.setButtonLayout(layout);
    }

    /**
     * Each alias is resolved through ToolbarAlias.findByAlias, and aliases matching none of the
     * three cases are ignored. An empty list changes nothing, and duplicate aliases are harmless.
     */
    public void hideToolbars(List<String> hide) {
        for (String alias : hide) {
            ToolbarAlias toolbarAlias = ToolbarAlias.findByAlias(alias);
            if (toolbarAlias == ToolbarAlias.NavigationBar) {
                // Hides the whole main row, including the logo and any plugin panels.
                headerLayout.mainToolbarHolder.setVisible(false);
            } else if (toolbarAlias == ToolbarAlias.IconToolbar) {
                // Hides the second row together with the fast-search panel.
                headerLayout.secondToolbarHolder.setVisible(false);
            } else if (toolbarAlias == ToolbarAlias.Menubar) {
                // Hides only the menu bar; menuBarHolder and its headerPanel stay visible.
                headerLayout.menuBar.setVisible(false);
            }
        }
    }

    public void addToolbar(AbstractGuiControl control, ToolbarSlotConfig slot) {
        // Gives the control the same translator as the header panels.
        control.applyTranslator(headerLayout.getTranslator());
        // ArrowToolbarButton controls are tied to the HeaderInfo toolbar, so toolbarManager must
        // already exist.
        if (control instanceof ArrowToolbarButton) {
            ((ArrowToolbarButton)control).setToolBar(getHeaderInfo().getToolbar());
        }
        // The logo's current column serves as the reference point. The other panels are placed
        // relative to it, keeping the order main toolbar, primary panel, logo, secondary panel.
        GridBagConstraintsData e1 = (GridBagConstraintsData)headerLayout.logoPanel.getEffectiveConstraints();
        int dsg = e1.getGridX();
        GuiPanel cont;
        boolean added = false;
        if (!slot.isSecondary) {
            // First primary control: the primary panel takes the logo's old column, the logo moves
            // one column right, and an existing secondary panel moves two columns right. Example:
            // if a secondary control came first, the secondary panel is at 2 and the logo at 1. A
            // primary control then puts the primary panel at 1, the logo at 2 and the secondary
            // panel at 3.
            if (primaryPanel == null) {
                added = true;
                primaryPanel = new GuiPanel();
                if (secondaryPanel != null) {
                    GridBagConstraintsData e2 = (GridBagConstraintsData)secondaryPanel.getEffectiveConstraints();
                    e2.setGridX(dsg + 2);
                    secondaryPanel.setConstraints(e2);
                }
                e1.setGridX(dsg + 1);
                headerLayout.logoPanel.setConstraints(e1);
            }
            cont = primaryPanel;
        } else {
            // First secondary control: the panel goes one column right of the logo. The logo's
            // column is not changed.
            if (secondaryPanel == null) {
                added = true;
                secondaryPanel = new GuiPanel();
                dsg += 1;
            }
            cont = secondaryPanel;
        }
        // Only a newly created panel gets constraints and is added to the row. Its insets come
        // from the slot that created it, and later slots' insets are ignored.
        if (added) {
            cont.setConstraints(new GridBagConstraintsData(dsg, 0, 1, 1,
                    0.0, 0.0,
                    "c", "h",
                    slot.insetLeft, slot.insetTop, slot.insetBottom, slot.insetRight));
            cont.setBackgroundColor(DesignColor.transparent.resolveColor());
            headerLayout.mainToolbarHolder.addChild2(cont);
        }
        // Every control, new panel or not, is appended to its group panel.
        cont.addChild2(control);
    }

    /**
     * Liefert eine Referenz auf den Toolbarmanager dieses Headers
     *
     * @return {@link HeaderInfo}
     */
    @Override
    public HeaderInfo getHeaderInfo() {
        return toolbarManager;
    }

    /**
     * Liefert eine Referenz auf den Menueinträge-Manager dieser Headers
     *
     * @return {@link MainMenuBuilder}
     */
    @Override
    public MainMenuBuilder getHeaderConfig() {
        return menuItemFactory;
    }

    /**
     * Liefert eine Referenz auf diesen Header
     *
     * @return {@link GuiPanel}
     */
    @Override
    public GuiPanel getHeader() {
        // In SLAVE_MODE only the second toolbar row is handed out. Otherwise the whole
        // HeaderPanels tree is returned rather than this panel.
        if (headerMode == HeaderMode.SLAVE_MODE) {
            return secondToolbarPanel;
        }
        return headerLayout;
    }

    @Override
    public void bindControls(GuiPanel searchControl, GuiPanel compositeSearchPanel) {
        // Clearing first makes repeated calls replace the search control instead of stacking them.
        // A null searchControl leaves the panel empty.
        headerLayout.fastSearchPanel.removeAllChildren();
        if (searchControl != null) {
            searchControl.setConstraints(new BorderConstraints("center"));
            headerLayout.fastSearchPanel.addChild2(searchControl);
        }
    }

    @Override
    public void addActionButton(EnumSet<MainButtonInfo.Options> options, String alias, ActionItem action, boolean addMenuItem) {
        // Mobile-only function buttons are skipped by this desktop header.
        if (options.contains(MainButtonInfo.Options.FUNCTION_BUTTON_MOBILE_ONLY)) {
            return;
        }
        // Wraps the action in a NavigationMenu and delegates. addNavigationButton repeats the
        // mobile-only check so that direct callers are filtered as well.
        addNavigationButton(options, alias, new NavigationMenu(action), addMenuItem);
    }

    @Override
    public void addNavigationButton(EnumSet<MainButtonInfo.Options> options, String alias, NavigationMenu navigationMenu, boolean addMenuItem) {
        if (options.contains(MainButtonInfo.Options.FUNCTION_BUTTON_MOBILE_ONLY)) {
            return;
        }
        // The entry is recorded before the button is created, so updateButtonStates and the
        // lookups cover every button added here.
        ActionItem actionItem = navigationMenu.getActionItem();
        ActionItemEntry actionItemEntry = new ActionItemEntry(actionItem);
        actionItems.add(actionItemEntry);
        ArrowToolbarButton button = getHeaderInfo().addButton(alias, actionItemEntry);
        HeaderInfo.bindButtonActions(button, actionItem);
        // The radio menu item is linked as the button's text control. updateButtonStates selects
        // it when the action becomes active, and createMenuButton uses it to order later menu
        // items.
        if (addMenuItem) {
            button.setTextControl(createMenuButton(alias, actionItem));
        }
        // Der Button der Hauptauswahl erhält einen festen Namen
        if (actionItem.getAlias().equals(ToolbarCommand.structureButton.getAlias())) {
            button.setName("Hauptauswahl");
        }
    }

    /**
     * Liefert die Position eines Buttons eines Headers anhand des übergebenen Alias
     *
     * @return Position oder null
     */
    @Override
    public Bounds findControl(String alias) {
        // Delegates the alias lookup to the HeaderInfo.
        return getHeaderInfo().getToolbarItemControl(alias);
    }

    private GuiRadioMenuItem createMenuButton(String alias, final ActionItem action) {
        // Clicking the menu item executes the action with null arguments.
        EventListenerBase onClick = new EventListenerBase(action.getListenerOptions()) {
            @Override
            public void apply(BaseForm form) {
                // ActionItem ausführen
                action.getAction().execute(null, null);
            }
        };
        String menuName = action.getText();
        GuiRadioMenuItem menuItem = (GuiRadioMenuItem)menuItemFactory.addMenuItem2(menuName, null, true, onClick);
        // Looks up this alias's toolbar button so that the menu item's position can follow the
        // toolbar order.
        ToolButton myButton = (ToolButton)toolbarManager.getItemByAlias(alias);
        MenuBarEntry menu = etkContext.getMenuBuilder().getOrCreateMenu("!!&Ansicht");
        // By default the new item is appended at the end of the view menu.
        int menuIndex = menu.getChildren().size();
        if (myButton != null) {
            // Menüeintrag vor dem Eintrag des nächsten Toolbarbuttons mit Menüeintrag einfügen
            int start = toolbarManager.indexOf(myButton);
            // Scans forward from the button's own position and stops at the first
            // ArrowToolbarButton that already has a menu item. The new item is inserted before
            // that one. Example: toolbar items A (menu index 0), B (new), C (menu index 1) give
            // B's item index 1. If no later button has a menu item, the item is appended.
            for (int i = start; i < toolbarManager.getItemCount(); i++) {
                if ((toolbarManager.getItem(i)) instanceof ArrowToolbarButton) {
                    GuiRadioMenuItem tmpItem = ((ArrowToolbarButton)toolbarManager.getItem(i)).getTextControl();
                    if (tmpItem != null) {
                        menuIndex = menu.getChildren().indexOf(tmpItem);
                        break;
                    }
                }
            }
        }
        Map<String, Object> properties = new HashMap<>(1);
        // The childIndex option tells addChildWithOptions where to insert the item.
        properties.put("childIndex", menuIndex);
        menu.addChildWithOptions(menuItem, properties);
        menuItem.setMnemonicEnabled(true);
        // Joins the shared radio group, so at most one view item shows as selected.
        menuItem.setButtonGroup(stateListener);
        return menuItem;
    }

    @Override
    public void updateButtonStates(EnumSet<StateChange> stateChange) {
        // Each entry's toolbar component is found by its button alias. Components that are missing
        // or are not ArrowToolbarButtons are skipped, because instanceof is false for null.
        for (ActionItemEntry actionItemEntry : actionItems) {
            ActionItem actionItem = actionItemEntry.getActionItem();
            String myAlias = actionItemEntry.getButtonAlias();
            // States auslesen
            boolean isEnabled = actionItem.isEnabled();
            boolean isVisible = actionItem.isVisible();
            boolean isActive = actionItem.getAction().isActive();
            AbstractToolComponent currentToolbarButton = toolbarManager.getItemByAlias(myAlias);
            if (currentToolbarButton instanceof ArrowToolbarButton) {
                ArrowToolbarButton button = (ArrowToolbarButton)currentToolbarButton;
                // A set containing STATE_CHANGED updates visibility, enabled state and pressed
                // state. Any other set, including an empty one, only refreshes the button text.
                if (stateChange.contains(StateChange.STATE_CHANGED)) {
                    button.setVisible(isVisible);
                    button.setEnabled(isEnabled);
                    button.setPressed(isActive);
                    if (isActive) {
                        // An active action selects its menu item, with the item's events switched
                        // off around setSelected so the selection is not reported as a click. An
                        // inactive action leaves the menu selection unchanged.
                        GuiRadioMenuItem currentMenuButton = button.getTextControl();
                        if (currentMenuButton != null) {
                            currentMenuButton.deactivateEvents();
                            currentMenuButton.setSelected(true);
                            currentMenuButton.activateEvents();
                        }
                    }
                } else {
                    button.setText(actionItem.getText());
                    button.refresh();
                }
            }
        }

    }

    @Override
    public String getButtonText(ActionItem toolbarButton) {
        // Compares the ActionItem by identity and returns the button alias of the first match, or
        // an empty string when none matches.
        for (ActionItemEntry actionItemEntry : actionItems) {
            if (actionItemEntry.getActionItem() == toolbarButton) {
                return actionItemEntry.getButtonAlias();
            }
        }
        return "";
    }

    @Override
    public ActionItem getActionItem(String myAlias) {
        // Button aliases are searched before entry aliases across the whole list. Example: with
        // entries E1 (alias "y") and E2 (button alias "y"), a lookup of "y" returns E2's item.
        // Returns null when neither pass matches.
        for (ActionItemEntry actionItemEntry : actionItems) {
            if (actionItemEntry.getButtonAlias().equals(myAlias)) {
                return actionItemEntry.getActionItem();
            }
        }
        for (ActionItemEntry actionItemEntry : actionItems) {
            if (actionItemEntry.getAlias().equals(myAlias)) {
                return actionItemEntry.getActionItem();
            }
        }
        return null;
    }

    /**
     * Assigned by createPanels, which the constructor calls before anything else.
     */
    protected ViewerMainHeader.HeaderPanels headerLayout;

    protected void createPanels(Translator translator) {
        headerLayout = new ViewerMainHeader.HeaderPanels(translator);
        // Every panel in the tree uses a design resolution of 96.
        headerLayout.setDesignResolution(96);
    }

    /**
     * Root of the header tree with a border layout. menuBarHolder goes north, mainToolbarHolder
     * takes default constraints, and secondToolbarHolder goes south.
     */
    private class HeaderPanels extends GuiPanel {

        private GuiPanel menuBarHolder;
        private GuiPanel headerPanel;
        private de.cyvelix.framework.modules.gui.controls.menu.MenuBar menuBar;
        private GuiPanel mainToolbarHolder;
        private GuiToolBar mainToolbar;
        private GuiPanel logoPanel;
        private de.cyvelix.framework.modules.gui.controls.GuiImage logoImage;
        private GuiPanel secondToolbarHolder;
        private GuiToolBar secondToolbar;
        private GuiPanel fastSearchPanel;

        private HeaderPanels(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            de.cyvelix.framework.modules.gui.layout.LayoutBorder headerLayout = new de.cyvelix.framework.modules.gui.layout.LayoutBorder();
            setLayout(headerLayout);

            menuBarHolder = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            menuBarHolder.setName("menubarHolder");
            menuBarHolder.setDesignResolution(96);
            menuBarHolder.applyTranslator(translator);
            menuBarHolder.setScaleForResolution(true);

            de.cyvelix.framework.modules.gui.layout.LayoutBorder menubarHolderLayout = new de.cyvelix.framework.modules.gui.layout.LayoutBorder();
            menuBarHolder.setLayout(menubarHolderLayout);

            headerPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            headerPanel.setName("headerPanel");
            headerPanel.setDesignResolution(96);
            headerPanel.applyTranslator(translator);
            headerPanel.setScaleForResolution(true);
            headerPanel.setMinimumWidth(10);
            // Starts hidden with a minimum width of 10. initialize fills it only in J2EE mode.
            headerPanel.setVisible(false);

            de.cyvelix.framework.modules.gui.layout.LayoutBorder headerPanelLayout = new de.cyvelix.framework.modules.gui.layout.LayoutBorder();
            headerPanel.setLayout(headerPanelLayout);

            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraints0 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            constraints0.setPosition("north");
            headerPanel.setConstraints(constraints0);

            menuBarHolder.addChild2(headerPanel);


            menuBar = new de.cyvelix.framework.modules.gui.controls.menu.MenuBar();
            menuBar.setName("menuBar");
            menuBar.setDesignResolution(96);
            menuBar.applyTranslator(translator);
            menuBar.setScaleForResolution(true);

            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraints1 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();

            menuBar.setConstraints(constraints1);

            menuBarHolder.addChild2(menuBar);


            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraints2 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            constraints2.setPosition("north");
            menuBarHolder.setConstraints(constraints2);

            addChild2(menuBarHolder);


            mainToolbarHolder = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            mainToolbarHolder.setName("mainToolbarHolder");
            mainToolbarHolder.setDesignResolution(96);
            mainToolbarHolder.applyTranslator(translator);
            mainToolbarHolder.setScaleForResolution(true);

            de.cyvelix.framework.modules.gui.layout.LayoutGridBag mainToolbarHolderLayout = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            mainToolbarHolder.setLayout(mainToolbarHolderLayout);

            mainToolbar = new de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar();
            mainToolbar.setName("toolbar");
            mainToolbar.setDesignResolution(96);
            mainToolbar.applyTranslator(translator);
            mainToolbar.setScaleForResolution(true);
            mainToolbar.setBackgroundImage(new de.cyvelix.framework.modules.gui.misc.resource.ImageResource(
                    "imgDesignToolbarBigBackground"));

            // The main toolbar takes column 0 with weight 100, so it absorbs the spare width. The
            // logo and plugin panels use weight 0.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData constraints3 =
                    new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0, 1, 1,
                            100.0, 0.0, "sw", "h", 0, 0, 0, 0);

            mainToolbar.setConstraints(constraints3);

            mainToolbarHolder.addChild2(mainToolbar);


            logoPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            logoPanel.setName("logoImagePanel");
            logoPanel.setDesignResolution(96);
            logoPanel.applyTranslator(translator);
            logoPanel.setScaleForResolution(true);

            de.cyvelix.framework.modules.gui.layout.LayoutBorder logoPanelLayout = new de.cyvelix.framework.modules.gui.layout.LayoutBorder();
            logoPanel.setLayout(logoPanelLayout);

            logoImage = new de.cyvelix.framework.modules.gui.controls.GuiImage();
            logoImage.setName("logoGuiImage");
            logoImage.setDesignResolution(96);
            logoImage.applyTranslator(translator);
            logoImage.setScaleForResolution(true);
            logoImage.setImage(new de.cyvelix.framework.modules.gui.misc.resource.ImageResource(
                    "imgDesignSisOneLogo48"));

            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraints4 =
                    new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();

            logoImage.setConstraints(constraints4);

            logoPanel.addChild2(logoImage);


            // The logo starts in column 1. initialize replaces its insets and anchor, and
            // addToolbar may move its column.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData constraints5 =
                    new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 0, 1, 1,
                            0.0, 0.0, "e", "n", 4, 4, 4, 8);

            logoPanel.setConstraints(constraints5);

            mainToolbarHolder.addChild2(logoPanel);


            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraints6 =
                    new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();

            mainToolbarHolder.setConstraints(constraints6);

            addChild2(mainToolbarHolder);


            secondToolbarHolder = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            secondToolbarHolder.setName("secondToolbarHolder");
            secondToolbarHolder.setDesignResolution(96);
            secondToolbarHolder.applyTranslator(translator);
            secondToolbarHolder.setScaleForResolution(true);

            de.cyvelix.framework.modules.gui.layout.LayoutBorder secondToolbarHolderLayout =
                    new de.cyvelix.framework.modules.gui.layout.LayoutBorder();
            secondToolbarHolder.setLayout(secondToolbarHolderLayout);

            secondToolbar = new de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar();
            secondToolbar.setName("secondToolbar");
            secondToolbar.setDesignResolution(96);
            secondToolbar.applyTranslator(translator);
            secondToolbar.setScaleForResolution(true);
            secondToolbar.setBackgroundImage(new de.cyvelix.framework.modules.gui.misc.resource.ImageResource(
                    "imgDesignToolbar2Background"));
            // These fixed settings for the second toolbar are not touched by updateToolbarLayout.
            secondToolbar.setButtonLayout(de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout.IMAGE_WEST);
            secondToolbar.setButtonStyle(de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle.SMALL2);

            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraints7 =
                    new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();

            secondToolbar.setConstraints(constraints7);

            secondToolbarHolder.addChild2(secondToolbar);


            fastSearchPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            fastSearchPanel.setName("fastSearchPanel");
            fastSearchPanel.setDesignResolution(96);
            fastSearchPanel.applyTranslator(translator);
            fastSearchPanel.setScaleForResolution(true);
            fastSearchPanel.setBackgroundImage(new de.cyvelix.framework.modules.gui.misc.resource.ImageResource(
                    "imgDesignToolbar2Background"));

            de.cyvelix.framework.modules.gui.layout.LayoutBorder fastSearchPanelLayout =
                    new de.cyvelix.framework.modules.gui.layout.LayoutBorder();
            fastSearchPanel.setLayout(fastSearchPanelLayout);

            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraints8 =
                    new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            // The fast-search panel sits east of the second toolbar. bindControls fills it.
            constraints8.setPosition("east");
            fastSearchPanel.setConstraints(constraints8);

            secondToolbarHolder.addChild2(fastSearchPanel);


            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraints9 =
                    new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            // The second row sits at the bottom of the header, and hideToolbars hides it for the
            // IconToolbar alias.
            constraints9.setPosition("south");
            secondToolbarHolder.setConstraints(constraints9);

            addChild2(secondToolbarHolder);
        }
    }

}
