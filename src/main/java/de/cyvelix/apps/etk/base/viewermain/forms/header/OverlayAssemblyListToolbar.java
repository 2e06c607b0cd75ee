/*
 * Provides a small action bar with two buttons that control the split between image and parts list
 * of a viewer context. Both commands change the ViewerContext and then call refreshStates, which
 * sends a state-changed notice to every button so each can read its selection, visibility and
 * tooltip again. Both buttons are visible only while the context shows image and parts list
 * together and the list view is not collapsed. onWindowResize moves the bar so that it stays
 * aligned with the right edge of the window.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.header;

import de.cyvelix.apps.etk.base.mechanic.MechanicToolbarHelper;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.framework.modules.gui.layout.animation.BoundsAnimation;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.ActionBar;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

class OverlayAssemblyListToolbar extends ActionBar {

    /**
     * The context that every button command reads and changes; set once in the constructor.
     */
    private ViewerContext viewerForm;

    public OverlayAssemblyListToolbar(final ViewerContext viewerForm) {
        this.viewerForm = viewerForm;
        initButtons();

    }

    private void initButtons() {
        // The switch button comes first, then the minimize button; this is the order passed to
        // setActions.
        List<ActionItem> actions = new ArrayList<>();
        actions.add(createSwitchButton());
        actions.add(createMinimizeButton());
        assignThemeStyles(ThemeKey.buttonToolbar, ThemeKey.buttonToolbarPartsList);
        setActions(actions);
    }

    /**
     * Passt die Toolbar an die Änderungen des Fensters an
     */
    public void onWindowResize(ControlEvent event) {
        int newWidth = event.getIntAttribute("newWidth");
        int width = getLayoutWidth();
        int height = AppContext.getInstance().getButtonHeight();
        // The bar keeps its width and the button height, and moves so that its right edge meets the
        // new window width. For example, newWidth 1024 and width 300 give x = 724, y = 0.
        animate(new BoundsAnimation(newWidth - width, 0,
                width, height, 300));
    }

    /**
     * Liefert den SwitchButton für die Stückliste.
     */
    private ActionItem createSwitchButton() {
        MechanicToolbarHelper.ToolbarButtonEnums switchEnum = MechanicToolbarHelper.ToolbarButtonEnums.SWITCH_OVERLAY_ASSEMBLYLIST_RIGHT_BOTTOM;
        // Alias, images and both tooltips come from the same enum entry.
        return new ActionItem(switchEnum.getAlias(), new ActionItemCommand(switchEnum.getImages()) {

            @Override
            public void execute(ResponsiveItem responsiveItem, ControlEvent controlEvent) {
                // After toggling, refreshStates updates both buttons, since the minimize button's
                // selected state also depends on the orientation.
                viewerForm.toggleSplitOrientation();
                refreshStates();
            }

            @Override
            public boolean isVisible() {
                return isButtonVisible();
            }

            @Override
            public String getTooltip() {
                // A horizontal split shows the plain tooltip and any other orientation the
                // selected tooltip, both translated.
                String tooltip = "";
                if (viewerForm.isSplitHorizontal()) {
                    tooltip = Translator.translate2(switchEnum.getTooltip());
                } else {
                    tooltip = Translator.translate2(switchEnum.getSelectedTooltip());
                }
                return tooltip;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public boolean isSelected() {
                // Selected while the split is horizontal, the opposite of the minimize button's
                // selected state.
                return viewerForm.isSplitHorizontal();
            }
        });
    }

    /**
     * Erstellt den Button zum Minimieren der Stückliste.
     */
    private ActionItem createMinimizeButton() {
        MechanicToolbarHelper.ToolbarButtonEnums minimizeEnum = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLYLIST_MINIMIZE;
        return new ActionItem(minimizeEnum.getAlias(), new ActionItemCommand(minimizeEnum.getImages()) {

            @Override
            public void execute(ResponsiveItem responsiveItem, ControlEvent controlEvent) {
                // The divider is reset first; updateSplitRatio then receives the divider size read
                // after that reset.
                viewerForm.resetSplitDivider();
                viewerForm.updateSplitRatio(viewerForm.getSplitDividerSize());
                refreshStates();
            }

            @Override
            public boolean isSelected() {
                // Selected whenever the split is not horizontal, so exactly one of the two buttons
                // is selected at any time.
                return !viewerForm.isSplitHorizontal();
            }

            @Override
            public boolean isVisible() {
                return isButtonVisible();
            }

            @Override
            public String getTooltip() {
                return Translator.translate2(minimizeEnum.getTooltip());
            }

            @Override
            public String getText() {
                return null;
            }
        });
    }

    private boolean isButtonVisible() {
        // Both conditions are read again on each call, so visibility follows the current display
        // mode and collapse state.
        return (viewerForm.getInformationDisplayMode() == AbstractMechanicForm.InformationDisplayMode.IMAGE_AND_PARTLIST
                && !viewerForm.getListView().isCollapsed());
    }

    public void refreshStates() {
        // Every item returned by getItems receives the same set holding only STATE_CHANGED.
        for (ActionButton button : getItems()) {
            button.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        }

    }
}
