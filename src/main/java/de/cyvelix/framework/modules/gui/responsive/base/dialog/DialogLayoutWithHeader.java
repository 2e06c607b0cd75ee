/*
 * Builds a dialog in a grid bag: a header in row 0, the content in row 2, and in row 3 a button
 * bar split into a left group and a right group. The header comes from the content's header
 * settings or is built from the title and a close callback, and setTitle4 later replaces it with a
 * new one. Button infos from the content's createButtons are sorted by option into the two groups,
 * with dedicated panels for a single full-width button and for a button paired with a toggle
 * switch. updateDimension sizes the window from the content's dimension or preferred size plus the
 * header, the bar and the padding, and pins its minimum and maximum to that size.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderDialogPanel;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.toggleswitch.ToggleSwitchPanel;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.EnumSet;
import java.util.List;

/**
 * Ein Standarddialog mit Header, Content und Buttonleiste unten.
 */
class DialogLayoutWithHeader extends ResponsiveDialogView {

    /**
     * Double grid unit, used below the button groups, for their outer side insets and in
     * calcDialogHeight.
     */
    private int margin = AppContext.getInstance().getDoubleGridUnit();
    /**
     * bottomPanel is null while there are no buttons; the left and right panels are rebuilt on
     * every updateButtons call that gets a non-empty list.
     */
    private GuiPanel bottomPanel, leftButtonPanel, rightButtonPanel;
    /**
     * Always created, even when the header is hidden, because setTitle4 and calcDialogHeight both
     * use it.
     */
    private HeaderDialogPanel headerPanel;

    public DialogLayoutWithHeader(ResponsiveDialog dialog) {
        super(dialog);
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new LayoutGridBag());
        // The dialog draws a desktop-dialog shadow instead of a border, with corners rounded by 2.
        setShadow(Styles.Shadow.MATERIAL_DESKTOP_DIALOG);
        setBorderWidth(0);

        setBorderRadius(2);
        headerPanel = createHeader();
        // A hidden header is still built but never added, so row 0 stays empty.
        if (!getDialog().getDialogContent().isHeaderHidden()) {
            addWithGridSpec(headerPanel, 0, 0, 1, 1, 0.0, 0.0, "e", "h", 0, 0, 0, 0);
        }
        // The content gets paddingBottom below it, and calcDialogHeight counts the same value.
        addWithGridSpec(createContentPanel(), 0, 2, 1, 1, 1.0, 1.0, "w", "b", 0, getDialog().getPaddingSide(), getDialog().getPaddingBottom(), getDialog().getPaddingSide());
        // Builds row 3. updateButtons can run again later and replaces that row.
        updateButtons();

        addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateDimension();
            }
        });
    }

    protected HeaderDialogPanel createHeader() {
        HeaderDialogPanel header;

        // Header settings from the content win; the default header gets the title and a close
        // callback that is null for content that is not cancelable.
        header = getDialog().getDialogContent().getHeaderSettings();

        if (header != null) {
            return header;
        } else {
            return new HeaderDialogPanel(getDialog().getDialogContent().getTitle(), createCloseCallback());
        }
    }

    @Override
    public void onResize() {
        updateDimension();
    }

    @Override
    public void attachToWindow(DialogWindow window) {
        // The header panel shows the title, so the window's own title bar is hidden.
        window.setTitleVisible(false);
        updateDimension();
        // The content is told its variant only once it is attached to the window, after sizing.
        getDialog().getDialogContent().onVariantChanged(getDialog().getVariant());
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    /**
     * Erzeugt, falls möglich, das untere Panel mit den Buttons.
     */
    @Override
    public void updateButtons() {
        int gridUnit = AppContext.getInstance().getGridUnit();
        List<ResponsiveDialogButtonInfo> buttonInfos = getDialog().getDialogContent().createButtons(getDialog().getWindow());
        // A null or empty list removes the bar and clears the field, so calcDialogHeight stops
        // counting it.
        if ((buttonInfos != null) && (!buttonInfos.isEmpty())) {
            String valign = "n";
            for (ResponsiveDialogButtonInfo info : buttonInfos) {
                // A single full-width info switches valign from n to h for both button groups.
                if (info.isSingleButtonFullWidth()) {
                    valign = "h";
                }
            }

            if (bottomPanel != null) {
                bottomPanel.removeFromParent();
            }

            // A fresh grid bag bar is built each time, since the previous one was removed just
            // above.
            bottomPanel = createBottomPanel();
            leftButtonPanel = createLeftButtonPanel(buttonInfos);
            if (leftButtonPanel != null) {
                // The inset is margin (double grid unit) minus the grid unit used as the flow
                // layout gap, e.g. 16 - 8 = 8.
                bottomPanel.addWithGridSpec(leftButtonPanel, 0, 0, 1, 1, 0.0, 0.0, "w", valign, 0, margin - gridUnit, margin, 0);
            }
            rightButtonPanel = createRightButtonPanel(buttonInfos);
            if (rightButtonPanel != null) {
                // The right group sits in column 1 with weight 1.0 and anchor east, so it takes
                // the spare width and is pushed to the right edge; its right inset is margin minus
                // one grid unit.
                bottomPanel.addWithGridSpec(rightButtonPanel, 1, 0, 1, 1, 1.0, 0.0, "e", valign, 0, 0, margin, margin - gridUnit);
            }
            if ((rightButtonPanel != null) || (leftButtonPanel != null)) {
                // The bar spans row 3 with fill h and no insets of its own; all spacing comes from
                // the insets of the two groups.
                addWithGridSpec(bottomPanel, 0, 3, 1, 1, 1.0, 0.0, "e", "h", 0, 0, 0, 0);
            }
            // Repaints so the rebuilt bar shows up.
            repaint();
        } else {
            if (bottomPanel != null) {
                bottomPanel.removeFromParent();
                bottomPanel = null;
            }
        }
    }

    @Override
    protected void setTitle4(String title) {
        // Replaces the current header, including one taken from getHeaderSettings, with a default
        // header carrying the new title, and adds it to row 0 even when isHeaderHidden is true.
        headerPanel.removeFromParent();
        headerPanel = new HeaderDialogPanel(title, createCloseCallback());
        addWithGridSpec(headerPanel, 0, 0, 1, 1, 0.0, 0.0, "e", "h", 0, 0, 0, 0);
    }

    /**
     * Erzeugt das Contentpanel. Achtung! Die Grundfärbung des Panels wird an den Hintergrund angepasst. (transparent)
     */
    private GuiPanel createContentPanel() {
        GuiPanel contentPanel;

        contentPanel = getDialog().getDialogContent().getContentControl();
        contentPanel.setMinimumHeight(0);
        contentPanel.setMinimumWidth(0);
        contentPanel.setBorder(0, DesignColor.transparent.resolveColor());
        return contentPanel;
    }

    /**
     * Erzeugt das unterste Panel, das Platz für die Buttons bietet.
     */
    private GuiPanel createBottomPanel() {
        GuiPanel bottomPanel;

        bottomPanel = new GuiPanel(new LayoutGridBag());
        bottomPanel.setName("bottomPanel");
        return bottomPanel;
    }

    private GuiPanel createButtons(List<ResponsiveDialogButtonInfo> buttonInfos, EnumSet<ResponsiveDialogButtonInfo.Option> orientation) {
        // Starts as a flow panel with a gap of one grid unit; the two single-button options swap
        // it for a panel of their own.
        GuiPanel result = new GuiPanel(new LayoutFlow(AppContext.getInstance().getGridUnit(), 0));

        // validateButtons receives the whole list, not only the options of this group, and runs
        // once for each group.
        validateButtons(buttonInfos);

        for (final ResponsiveDialogButtonInfo info : buttonInfos) {
            // Only options in the given set are placed here; the others are left for the other
            // group.
            if (orientation.contains(info.getOption())) {
                ActionItem item = info.getActionItem();
                final ActionButton button = new ActionButton(item);
                styleButton(info, button);
                // For the toggle-switch option the returned panel comes from
                // createToggleSwitchPanel, which builds its own button; the button styled just
                // above is not added to it.
                if (info.getOption() == ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_WITH_TOGGLE_SWITCH) {
                    result = createToggleSwitchPanel(info, item);
                } else if (info.getOption() == ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_SOUTH_FULL_WIDTH) {
                    // The full-width option also replaces the flow panel, so the returned panel
                    // holds only that button.
                    result = createSingleButtonPanel(button);
                } else {
                    result.addChild(button);
                }
                // A highlighted button becomes the default button only when the whole list has
                // exactly one info.
                if ((info.getStyle() == ButtonStyle.HIGHLIGHT) && (buttonInfos.size() == 1)) {
                    button.setDefaultButton(true);
                }
            }
        }

        return result;
    }

    /**
     * Erzeugt die Buttonleiste mit den rechts ausgerichteten Buttons
     */
    private GuiPanel createRightButtonPanel(List<ResponsiveDialogButtonInfo> buttonInfos) {
        // The right group takes these five options; MEATBALLS_MENU items become plain buttons
        // here, because this layout has no header menu.
        return createButtons(buttonInfos, EnumSet.of(
                ResponsiveDialogButtonInfo.Option.MEATBALLS_MENU,
                ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON,
                ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON_HIDE_MOBILE,
                ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_SOUTH_FULL_WIDTH,
                ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_WITH_TOGGLE_SWITCH));
    }

    /**
     * Erzeugt die Buttonleiste mit den links ausgerichteten Buttons
     */
    private GuiPanel createLeftButtonPanel(List<ResponsiveDialogButtonInfo> buttonInfos) {
        // Only SOUTH_BUTTON_LEFT items go to the left group.
        return createButtons(buttonInfos,
                EnumSet.of(ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON_LEFT));
    }

    private GuiPanel createSingleButtonPanel(ActionButton button) {
        // A border layout stretches the single button across the whole bar.
        GuiPanel panel = new GuiPanel(new LayoutBorder());

        panel.addCenter(button);
        panel.setPadding(AppContext.getInstance().getTripleGridUnit());
        // Four times the grid unit; for example, grid unit 8 gives a 32 pixel high bar.
        panel.setHeight(AppContext.getInstance().getGridUnit() * 4);

        return panel;
    }

    private GuiPanel createToggleSwitchPanel(ResponsiveDialogButtonInfo buttonInfo, ActionItem item) {
        GuiPanel result = new GuiPanel(new LayoutGridBag(false));
        // The switch starts off, so the extra action is skipped until the user turns it on.
        final ToggleSwitchPanel toggleSwitch = new ToggleSwitchPanel(false);

        // Without an extra action the label is empty.
        String title = (buttonInfo.getExtraActionItem() != null) ? buttonInfo.getExtraActionItem().getText() : "";
        GuiLabel label = new GuiLabel(title);
        // Clicking the label flips the switch.
        label.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                toggleSwitch.setSelected(!toggleSwitch.isSelected());
            }
        });

        // Wraps the main action: its command always runs first, and the extra command runs only
        // while the switch is selected and an extra action exists; the text stays that of the main
        // action.
        ActionItem toggleSwitchActionItem = new ActionItem(item.getAlias(), new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem responsiveItem, ControlEvent controlEvent) {
                item.getCommand().execute(responsiveItem, controlEvent);
                if (toggleSwitch.isSelected() && (buttonInfo.getExtraActionItem() != null)) {
                    buttonInfo.getExtraActionItem().getCommand().execute(responsiveItem, controlEvent);
                }
            }

            @Override
            public String getText() {
                return item.getText();
            }
        });
        ActionButton actionButton = new ActionButton(toggleSwitchActionItem);
        styleButton(buttonInfo, actionButton);

        // The switch goes in column 0, the label in column 1 with weight 1.0 to take the spare
        // width, and the button anchored east in column 2.
        result.addWithGridSpec(toggleSwitch, 0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, AppContext.getInstance().getDoubleGridUnit(), 0, AppContext.getInstance().getGridUnit());
        result.addWithGridSpec(label, 1, 0, 1, 1, 1.0, 0.0, "w", "n", 2, 0, 0, AppContext.getInstance().getGridUnit());
        result.addWithGridSpec(actionButton, 2, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 2, 2);
        return result;
    }

    private void styleButton(ResponsiveDialogButtonInfo info, final ActionButton button) {
        // Shared by both button paths, so buttons in the flow groups and toggle-switch buttons
        // look alike.
        button.setMinimumHeight(AppContext.getInstance().getLabelHeight());
        button.assignThemeStyles(info.getStyle().getTheme());
        button.setPaddingAll(AppContext.getInstance().getSpacing());
        button.setCursor(DWCursor.Hand);
        // Each call adds a new pair of hover listeners; the callers pass a freshly built button
        // every time.
        button.addEventListener(new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                button.setShadow(Styles.Shadow.MATERIAL_BUTTON);
            }
        });
        button.addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                button.setShadow(Styles.Shadow.NONE);
            }
        });
    }

    private void updateDimension() {
        DialogDimension dialogDimension = getDialog().getDialogContent().getDimension();

        // Falls back to the content's preferred size, without the 20 extra pixels that
        // DialogLayoutSimple adds.
        if (dialogDimension == null) {
            GuiPanel dialogContent = getDialog().getDialogContent().getContentControl();

            if (dialogContent != null) {
                dialogDimension = new DialogDimension(
                        new DialogSize(dialogContent.getPreferredWidth(), DialogDimension.DimensionUnit.CONTENT_PIXELS),
                        new DialogSize(dialogContent.getPreferredHeight(), DialogDimension.DimensionUnit.CONTENT_PIXELS));
            }
        }

        if (dialogDimension != null) {

            GuiSize windowSize = FrameworkUtils.getWindowSize();
            // calcDialogHeight and calcDialogWidth supply the space outside the content, which
            // getHeight and getWidth receive along with the browser window size.
            int height = dialogDimension.getHeight(windowSize.getHeight(), calcDialogHeight());
            int width = dialogDimension.getWidth(windowSize.getWidth(), calcDialogWidth());

            // Equal minimum and maximum values fix the window at the computed size.
            getDialog().getWindow().setMinimumHeight(height);
            getDialog().getWindow().setMaximumHeight(height);

            getDialog().getWindow().setMinimumWidth(width);
            getDialog().getWindow().setMaximumWidth(width);
        }
        // resizeToContent runs even when no dimension could be found.
        getDialog().getWindow().resizeToContent();
    }

    /**
     * Ermittelt die Dialoghöhe, gemäß der Höhen der beiden Panels und den Konstanten.
     */
    private int calcDialogHeight() {
        // For example, a bar of 40, a margin of 16, a header of 48 and a paddingBottom of 16 give
        // 40 + 16 + 48 + 16 = 120; the header's preferred height is added whether or not the
        // header was put into the layout.
        int height = 0;
        if (bottomPanel != null) {
            height += bottomPanel.getPreferredHeight() + margin;
        }
        return height + headerPanel.getPreferredHeight() + getDialog().getPaddingBottom();
    }

    /**
     * Ermittelt die Dialogbreite aus den seitlichen Rändern.
     */
    private int calcDialogWidth() {
        // The side padding is counted once for each side.
        return getDialog().getPaddingSide() + getDialog().getPaddingSide();
    }

    private Runnable createCloseCallback() {
        // Stays null for content that is not cancelable, and both places that build a default
        // header pass that value on to HeaderDialogPanel.
        Runnable result = null;

        if (getDialog().getDialogContent().isCancelable()) {
            result = new Runnable() {
                @Override
                public void run() {
                    onCancel();
                }
            };
        }

        return result;
    }
}
