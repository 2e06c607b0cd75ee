/*
 * Lays out a dialog that fills the whole browser window. A header panel at the top holds the
 * title, a meatball menu and an optional close action, the dialog content sits in the center, and
 * a vertical stack of buttons sits in the south. Button infos are fetched from the content's
 * createButtons each time the menu or the button panel is built. The option of each info decides
 * where it goes: MEATBALLS_MENU items go into the header menu, and four south options become
 * stacked buttons. The constructor builds the header and content, while attachToWindow adds the
 * buttons, sizes the window and applies the theme.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderPanel;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Dialog mit Titel,Contentbereich und Buttonleiste unten.
 */
class DialogLayoutMenu extends ResponsiveDialogView {
    /**
     * Created in buildLayout during construction, so setTitle4 can rely on it being set.
     */
    private HeaderPanel headerPanel;
    /**
     * Reassigned from createButtons by createMeatballMenu, attachToWindow and createButtonPanel,
     * so it holds whichever list was fetched last.
     */
    private List<ResponsiveDialogButtonInfo> buttonInfos;
    private GuiPanel buttonPanel;

    public DialogLayoutMenu(ResponsiveDialog dialog) {
        super(dialog);
        buildLayout();
    }

    /**
     * Runs from the constructor; the south buttons are not added here but later, by updateButtons
     * from attachToWindow.
     */
    private void buildLayout() {
        GuiPanel contentPanel = getDialog().getDialogContent().getContentControl();
        // Zero minimums let the border layout shrink the content to whatever space the header and
        // the button stack leave.
        contentPanel.setMinimumHeight(0);
        contentPanel.setMinimumWidth(0);
        ActionItem closeAction = null;
        // Only cancelable content gets a close action in the header; otherwise HeaderPanel
        // receives null.
        if (getDialog().getDialogContent().isCancelable()) {
            closeAction = createCloseAction();
        }
        headerPanel = new HeaderPanel(getDialog().getDialogContent().getTitle(), createMeatballMenu(), closeAction);
        headerPanel.getRootPanel().setVisible(true);
        setLayout(new LayoutBorder());
        addNorth(headerPanel.getRootPanel());
        addCenter(contentPanel);

        // Each app window resize pins the dialog again to the new browser window size.
        addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                updateDimension();
            }
        });
    }

    @Override
    public void onResize() {
        updateDimension();
    }

    @Override
    public void attachToWindow(DialogWindow window) {
        // Refreshes the button infos now that the dialog is attached to its window;
        // createButtonPanel fetches them once more itself.
        buttonInfos = getDialog().getDialogContent().createButtons(getDialog().getWindow());
        // The header panel shows the title, so the window's own title bar is hidden.
        window.setTitleVisible(false);
        updateButtons();
        updateDimension();
        // The content is told its variant only after the buttons and the size are set up.
        getDialog().getDialogContent().onVariantChanged(getDialog().getVariant());
        // The theme is applied last, so it also reaches the button panel that was just built.
        ThemeManager.getCurrentTheme().applyTo(this);
    }


    /**
     * Erzeugt, falls möglich, das untere Panel mit den Buttons.
     */
    @Override
    public void updateButtons() {
        // Drops the previous south panel, so repeated calls replace the button stack instead of
        // adding a second one.
        if (buttonPanel != null) {
            buttonPanel.removeFromParent();
        }
        buttonPanel = createButtonPanel();
        addSouth(buttonPanel);
    }

    private ActionItem createCloseAction() {
        // An extra action set on the dialog takes the place of the default close action, which
        // just calls onCancel.
        if (getDialog().getExtraAction() != null) {
            return getDialog().getExtraAction();
        } else {
            return new ActionItem("closeResponsiveDialog", new ActionItemCommand() {
                @Override
                public void execute(ResponsiveItem item, ControlEvent controlEvent) {
                    onCancel();
                }

                @Override
                public String getText() {
                    // The default close item carries no text.
                    return null;
                }
            });
        }
    }

    /**
     * Ändert den Titel des Dialogs.
     */
    @Override
    protected void setTitle4(String title) {
        headerPanel.setTitle(title);
    }

    /**
     * Erzeugt das Popup der Ellipse.
     */
    private ActionItemList createMeatballMenu() {
        ActionItemList result = new ActionItemList();

        buttonInfos = getDialog().getDialogContent().createButtons(getDialog().getWindow());
        if (buttonInfos != null) {
            for (ResponsiveDialogButtonInfo info : buttonInfos) {
                // Only MEATBALLS_MENU items go into the header menu; the menu is empty when there
                // are none or when createButtons returns null.
                if (info.getOption() == ResponsiveDialogButtonInfo.Option.MEATBALLS_MENU) {
                    result.add(info.getActionItem());
                }
            }
        }
        return result;
    }

    private GuiPanel createButtonPanel() {
        GuiPanel result = new GuiPanel(new LayoutGridBag());
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>();

        buttonInfos = getDialog().getDialogContent().createButtons(getDialog().getWindow());
        if (buttonInfos != null) {
            for (final ResponsiveDialogButtonInfo info : buttonInfos) {
                // Only these four options become south buttons; MEATBALLS_MENU and any other
                // option are left out of the stack.
                if ((info.getOption() == ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON)
                        || (info.getOption() == ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON_LEFT)
                        || (info.getOption() == ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_SOUTH_FULL_WIDTH)
                        || (info.getOption() == ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_WITH_TOGGLE_SWITCH)) {
                    buttons.add(info);
                }
            }
        }

        // validateButtons receives only the filtered south buttons, not the full list.
        validateButtons(buttons);

        // Buttons are stacked in column 0, one row per button, in list order.
        for (int i = 0; i < buttons.size(); i++) {
            final ResponsiveDialogButtonInfo buttonInfo = buttons.get(i);
            ActionItem item = buttonInfo.getActionItem();

            // Erzeugen eines kombinierten Commands für den Toggleswitch und den Action
            if (buttonInfo.getOption() == ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_WITH_TOGGLE_SWITCH) {
                item = new ActionItem(buttonInfo.getActionItem().getAlias(), new ActionItemCommand() {
                    @Override
                    public void execute(ResponsiveItem responsiveItem, ControlEvent controlEvent) {
                        // The main command always runs first, and the extra command follows
                        // whenever one is set; this layout builds no toggle switch, so nothing
                        // else gates the extra command.
                        buttonInfo.getActionItem().getCommand().execute(responsiveItem, controlEvent);
                        if (buttonInfo.getExtraActionItem() != null) {
                            buttonInfo.getExtraActionItem().getCommand().execute(responsiveItem, controlEvent);
                        }
                    }

                    @Override
                    public String getText() {
                        return buttonInfo.getActionItem().getText();
                    }
                });
            }

            ActionButton button = new ActionButton(item);

            // The enabled state and the icons are copied from the item once, when the button is
            // built.
            button.setEnabled(item.isEnabled());
            if (item.getImages() != null) {
                button.setIcon(item.getImages().getImage());
                button.setDisabledIcon(item.getImages().getDisabledImage());
            }

            button.setMinimumHeight(AppContext.getInstance().getLabelHeight());
            button.setPaddingAll(AppContext.getInstance().getSpacing());
            button.assignThemeStyles(buttonInfo.getStyle().getTheme());
            // A highlighted button becomes the default button only when it is the sole south
            // button; with two or more buttons none is the default.
            if ((buttonInfo.getStyle() == ButtonStyle.HIGHLIGHT) && (buttons.size() == 1)) {
                button.setDefaultButton(true);
            }
            int tripleGridUnit = AppContext.getInstance().getTripleGridUnit();
            // Only the last button keeps tripleGridUnit on all four insets; the others get 0 in
            // the third inset, so neighbouring buttons are spaced by a single gap.
            if (i + 1 == buttons.size()) {
                result.addWithGridSpec(button, 0, i, 1, 1, 1.0, 0.0, "c", "h", tripleGridUnit, tripleGridUnit, tripleGridUnit, tripleGridUnit);
            } else {
                result.addWithGridSpec(button, 0, i, 1, 1, 1.0, 0.0, "c", "h", tripleGridUnit, tripleGridUnit, 0, tripleGridUnit);
            }
        }

        return result;
    }

    private void updateDimension() {
        // Minimum and maximum are both set to the browser window size, so the dialog fills it; the
        // content's DialogDimension is not consulted here.
        GuiSize windowSize = FrameworkUtils.getWindowSize();
        getDialog().getWindow().setMinimumHeight(windowSize.getHeight());
        getDialog().getWindow().setMinimumWidth(windowSize.getWidth());

        getDialog().getWindow().setMaximumHeight(windowSize.getHeight());
        getDialog().getWindow().setMaximumWidth(windowSize.getWidth());
        getDialog().getWindow().resizeToContent();
    }
}
