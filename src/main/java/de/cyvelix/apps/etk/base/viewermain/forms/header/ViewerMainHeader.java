/*
 * Adapts the responsive main header to the viewer's header interface. The constructor creates a
 * menu bar, a header info bar, a main toolbar that it registers with the form's connector, and a
 * menu builder bound to that menu bar. A project listener closes the menu popup on each
 * null-sender event. The menu bar is shown in the desktop header only when the config key for the
 * menu bar in the material theme is true. Button calls map onto the base class's main and system
 * menus, and in slave mode getHeader returns a separate lazily created panel instead of this
 * header.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.header;

import de.cyvelix.apps.etk.base.forms.toolbar.MainToolbar;
import de.cyvelix.apps.etk.base.misc.HeaderInfo;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.base.viewermain.forms.JavaViewerMainHeaderInterface;
import de.cyvelix.apps.etk.base.viewermain.forms.MainButtonInfo;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.header.gui.ResponsiveMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.EnumSet;

/**
 * Stellt die Header-Basis für die Hauptformen des ETK Viewers dar.
 */
public class ViewerMainHeader extends ResponsiveMainHeader implements JavaViewerMainHeaderInterface {

    private ViewerMainForm viewerForm;
    private MenuBar menuBarButtons;
    private HeaderInfo navigationBar;
    private MainToolbar toolbar;
    private MainMenuBuilder functionBar;
    private HeaderMode headerMode;
    /**
     * Created on the first getHeader call in slave mode and returned on every later one.
     */
    private GuiPanel slaveControl;

    public ViewerMainHeader(ViewerMainForm viewerForm, HeaderMode headerMode) {
        this.headerMode = headerMode;
        setMobileShrinkEnabled(true);
        this.viewerForm = viewerForm;

        // initialize must run before the config check below, because it creates the menu bar that
        // is set as desktop content.
        initialize();

        // Menüleiste nur bei entsprechender Einstellung im Desktop-Header anzeigen
        if (viewerForm.getConfigBase().getBoolean("ippsettings/userInterfaceLocalization/menuBarInMaterialTheme", false)) {
            getDesktopHeader().setContent(menuBarButtons);
        }
    }

    private void initialize() {
        menuBarButtons = new MenuBar();
        navigationBar = new HeaderInfo(viewerForm, new GuiToolBar());

        toolbar = new MainToolbar(viewerForm.getConnector(), new GuiToolBar());
        // The connector receives the toolbar right after creation, so code reaching it through the
        // connector gets this instance.
        viewerForm.getConnector().setToolbar(toolbar);

        functionBar = new MainMenuBuilder(viewerForm, menuBarButtons);
        viewerForm.getProject().registerListener(new ObserverCallback(viewerForm.getConnector().getEventManager(), NullSenderEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                closeMenuPopup();
            }
        });
    }

    @Override
    public void resetButtons() {
        // Clears the header items, whereas updateButtons only resets the system menu.
        clearItems();
    }

    @Override
    public void updateButtons() {
        resetSystemMenu();
    }

    @Override
    public GuiPanel getHeader() {
        if (headerMode == HeaderMode.SLAVE_MODE) {
            if (slaveControl == null) {
                slaveControl = new GuiPanel();
            }
            return slaveControl;
        }
        return this;
    }

    @Override
    public HeaderInfo getHeaderInfo() {
        return navigationBar;
    }

    @Override
    public MainMenuBuilder getHeaderConfig() {
        return functionBar;
    }

    @Override
    public void refreshHeader() {
    }

    @Override
    public void bindControls(GuiPanel desktopControls, GuiPanel mobileControls) {
        // Desktop controls become the desktop header's content panel, mobile controls the mobile
        // header's spacer panel.
        getDesktopHeader().setContentPanel(desktopControls);
        getMobileHeader().setSpacerPanel(mobileControls);
    }

    @Override
    public void addNavigationButton(EnumSet<MainButtonInfo.Options> options, String name, NavigationMenu button, boolean mobileOnly) {
        // Whether the entry is mobile-only is decided by FUNCTION_BUTTON_MOBILE_ONLY in the
        // options set.
        addMainMenuItem(options.contains(MainButtonInfo.Options.FUNCTION_BUTTON_MOBILE_ONLY), button);
    }

    @Override
    public void addActionButton(EnumSet<MainButtonInfo.Options> options, String name, ActionItem button, boolean mobileOnly) {
        // The same rule holds for actions, which go to the system menu instead of the main menu.
        addSystemMenuItem(options.contains(MainButtonInfo.Options.FUNCTION_BUTTON_MOBILE_ONLY), button);
    }

    /**
     * Liefert den Text des angegebenen {@link ActionItem}.
     */
    @Override
    public String getButtonText(ActionItem item) {
        // The text is looked up in the desktop header only.
        return getDesktopHeader().getItemKey(item);
    }

    /**
     * Liefert die Action mit gegebenem {@code alias}
     */
    @Override
    public ActionItem getActionItem(String alias) {
        // The alias is looked up in the desktop header only.
        return getDesktopHeader().getActionItem(alias);
    }
}
