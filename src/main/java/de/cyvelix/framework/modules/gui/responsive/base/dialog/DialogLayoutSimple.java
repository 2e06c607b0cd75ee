/*
 * Lays out a plain dialog in a grid bag, with the content in row 2 and a flow of buttons
 * right-aligned in row 3; the window's own title bar carries the title. The constructor builds the
 * content and the buttons and notifies the content of its variant, while attachToWindow sets
 * resizability, sizes the window and applies the theme. updateButtons can run again later and
 * swaps the button row. Sizing takes the content's DialogDimension, or its preferred size plus 20
 * pixels each way, adds room for the button bar and the margins, and pins the window's minimum and
 * maximum to the result.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.app.AppContext;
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
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.List;

/**
 * Ein Standarddialog mit Content und Buttonleiste unten.
 */
class DialogLayoutSimple extends ResponsiveDialogView {

    /**
     * Double grid unit, used below the content, below and to the right of the button bar, and in
     * calcDialogHeight.
     */
    private int margin = AppContext.getInstance().getDoubleGridUnit();
    /**
     * Stays null until an updateButtons call gets a non-null list; calcDialogHeight counts the bar
     * only once it is set.
     */
    private GuiPanel bottomPanel;

    public DialogLayoutSimple(ResponsiveDialog dialog) {
        super(dialog);
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new LayoutGridBag());

        // For cancelable content, closing the window counts as a cancel and runs onCancel.
        if (getDialog().getDialogContent().isCancelable()) {
            getDialog().getWindow().addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onCancel();
                }
            });
        }

        // The content takes row 2 with weight 1.0 in both directions, paddingSide on the left and
        // right and margin below; rows 0 and 1 stay empty in this layout.
        addWithGridSpec(createContentPanel(), 0, 2, 1, 1, 1.0, 1.0, "w", "b", 0, getDialog().getPaddingSide(), margin, getDialog().getPaddingSide());
        updateButtons();

        addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                updateDimension();
            }
        });
        // The content learns its variant during construction, before attachToWindow runs.
        getDialog().getDialogContent().onVariantChanged(getDialog().getVariant());
    }

    @Override
    public void onResize() {
        updateDimension();
    }

    @Override
    public void attachToWindow(DialogWindow window) {
        // Resizability comes from the content, while updateDimension still sets equal minimum and
        // maximum sizes whenever a dimension is known.
        window.setResizable(getDialog().getDialogContent().isResizable());
        updateDimension();
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    /**
     * Erzeugt, falls möglich, das untere Panel mit den Buttons.
     */
    @Override
    public void updateButtons() {
        int gridUnit = AppContext.getInstance().getGridUnit();
        List<ResponsiveDialogButtonInfo> buttonInfos = getDialog().getDialogContent().createButtons(getDialog().getWindow());
        // A null list leaves any existing button bar as it is; an empty list still rebuilds the
        // bar as an empty flow panel.
        if (buttonInfos != null) {
            // valign switches from n to h when any info is SINGLE_BUTTON_SOUTH_FULL_WIDTH, and it
            // is passed to addWithGridSpec right after the anchor.
            String valign = "n";
            for (ResponsiveDialogButtonInfo info : buttonInfos) {
                if (info.getOption() == ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_SOUTH_FULL_WIDTH) {
                    valign = "h";
                }
            }

            // Removes the old bar, so each call leaves exactly one bar in row 3.
            if (bottomPanel != null) {
                bottomPanel.removeFromParent();
            }
            bottomPanel = createBottomPanel(buttonInfos);
            if (bottomPanel != null) {
                // Anchored east with zero weights, the bar keeps its preferred size at the right
                // edge; its right inset is one grid unit less than margin, for example 16 - 8 = 8
                // with a grid unit of 8.
                addWithGridSpec(bottomPanel, 0, 3, 1, 1, 0.0, 0.0, "e", valign, 0, 0, margin, margin - gridUnit);
            }

            // Repaints so the swapped bar shows up.
            repaint();
        }
    }

    @Override
    protected void setTitle4(String title) {
        getDialog().getWindow().setTitle(title);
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
     * Erzeugt die Buttonleiste
     */
    private GuiPanel createBottomPanel(List<ResponsiveDialogButtonInfo> buttonInfos) {
        // A flow layout with a gap of one grid unit between buttons.
        GuiPanel result = new GuiPanel(new LayoutFlow(AppContext.getInstance().getGridUnit(), 0));
        result.setName("bottomPanel");

        for (ResponsiveDialogButtonInfo info : buttonInfos) {
            // This layout has no header menu, so MEATBALLS_MENU and SOUTH_BUTTON_HIDE_MOBILE items
            // also become ordinary buttons here; SINGLE_BUTTON_WITH_TOGGLE_SWITCH gets no button.
            if ((info.getOption() == ResponsiveDialogButtonInfo.Option.MEATBALLS_MENU)
                    || (info.getOption() == ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON)
                    || (info.getOption() == ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON_LEFT)
                    || (info.getOption() == ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON_HIDE_MOBILE)
                    || (info.getOption() == ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_SOUTH_FULL_WIDTH)) {
                ActionItem item = info.getActionItem();
                final ActionButton button = new ActionButton(item);
                button.setMinimumWidth(75);
                button.setMinimumHeight(25);
                button.assignThemeStyles(info.getStyle().getTheme());
                button.setPaddingAll(AppContext.getInstance().getSpacing());
                button.setCursor(DWCursor.Hand);
                // Hovering adds a shadow and leaving removes it again.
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
                if (info.getOption() == ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_SOUTH_FULL_WIDTH) {
                    // The size check counts every info in the list, not only the ones shown, so
                    // any second info alongside a full-width button throws.
                    if (buttonInfos.size() > 1) {
                        throw new IllegalArgumentException("In dieser Buttonoption ist nur ein Button erlaubt.");
                    } else {
                        // The flow panel is replaced by a border panel that stretches the button
                        // across its center; with a grid unit of 8 the bar is 32 pixels high.
                        result = new GuiPanel(new LayoutBorder());
                        result.addCenter(button);
                        result.setPadding(AppContext.getInstance().getTripleGridUnit());
                        result.setHeight(AppContext.getInstance().getGridUnit() * 4);
                        result.setName("bottomPanel");
                    }
                } else {
                    result.addChild(button);
                }
                // A highlighted button becomes the default button only when the list has exactly
                // one info.
                if ((info.getStyle() == ButtonStyle.HIGHLIGHT) && (buttonInfos.size() == 1)) {
                    button.setDefaultButton(true);
                }
            }
        }

        return result;
    }

    private void updateDimension() {
        // A dimension supplied by the content wins; otherwise the preferred size is used plus 20
        // pixels each way, so 300 by 200 becomes 320 by 220 content pixels.
        DialogDimension dialogDimension = getDialog().getDialogContent().getDimension();

        if (dialogDimension == null) {
            GuiPanel dialogContent = getDialog().getDialogContent().getContentControl();

            // When there is neither a dimension nor a content control, nothing is pinned and only
            // resizeToContent runs.
            if (dialogContent != null) {
                dialogDimension = new DialogDimension(
                        new DialogSize(dialogContent.getPreferredWidth() + 20, DialogDimension.DimensionUnit.CONTENT_PIXELS),
                        new DialogSize(dialogContent.getPreferredHeight() + 20, DialogDimension.DimensionUnit.CONTENT_PIXELS));
            }
        }


        if (dialogDimension != null) {

            GuiSize windowSize = FrameworkUtils.getWindowSize();
            // getHeight receives the browser window height and the space the layout adds around
            // the content, and 20 more pixels go on top of its result.
            int height = dialogDimension.getHeight(windowSize.getHeight(), calcDialogHeight()) + 20;
            int width = dialogDimension.getWidth(windowSize.getWidth(), calcDialogWidth());

            // Equal minimum and maximum values fix the window at exactly this size.
            getDialog().getWindow().setMinimumHeight(height);
            getDialog().getWindow().setMaximumHeight(height);

            getDialog().getWindow().setMinimumWidth(width);
            getDialog().getWindow().setMaximumWidth(width);
        }
        getDialog().getWindow().resizeToContent();
    }

    /**
     * Ermittelt die Dialoghöhe, gemäß der Höhe der Buttonleiste und den Konstanten.
     */
    private int calcDialogHeight() {
        // A bar with a preferred height of 40 and a margin of 16 gives 40 + 16 + 16 = 72; without
        // a bar the result is just the margin, 16.
        int height = 0;
        if (bottomPanel != null) {
            height += bottomPanel.getPreferredHeight() + margin;
        }

        return height + margin;
    }

    /**
     * Ermittelt die Dialogbreite aus den seitlichen Rändern.
     */
    private int calcDialogWidth() {
        // The side padding is counted once for each side.
        return getDialog().getPaddingSide() + getDialog().getPaddingSide();
    }

}
