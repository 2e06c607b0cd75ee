/*
 * Renders one ThemeItem as a square-ish tile: a border layout holds an EqualDimensionPanel with
 * the title, the theme icon and a panel of action buttons built from the item's createActionItems.
 * Mouse events change the hover colour and, when the item is enabled, fire triggerAction. Resize
 * events store the reported width and refit the title font between 13 and 10. onStateChange, run
 * once at construction and again on state-change notifications, redraws the selection border and
 * the title text.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.EqualDimensionPanel;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.ActionItemComponent;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.utils.HTMLUtils;

import java.util.EnumSet;
import java.util.List;

/**
 * Zeigt ein Theme in der Themeliste als Icon an
 */
public class ThemeItemPanel extends GuiPanel implements StateChangeListener, ActionItemComponent {


    private ThemeItem themeItem;
    private GuiLabel titleLabel;
    private GuiImage image;
    private GuiPanel actionPanel;
    private EqualDimensionPanel mainPanel;
    private GuiPanel titlePanel;
    private int panelWidth = 0;

    /**
     * Konstruktor.
     *
     * @param themeItem Theme Item
     */
    public ThemeItemPanel(ThemeItem themeItem) {
        // A border layout lets the whole tile be filled by mainPanel through addCenter.
        super(new LayoutBorder());
        this.themeItem = themeItem;
        // Builds the children before the listeners are registered and before the tile is marked as
        // showing.
        initComponents();
        registerOpenClosedListeners();
        setShowing(true);
    }

    protected void initComponents() {
        // mainPanel must exist first, because the title, image and action panels are each added to
        // it.
        createMainPanel();
        createTitlePanel();
        createImagePanel();
        createActionPanel();
        addActionItems();
        registerEventHandlers();
        // The outer tile gets radius 5 and mainPanel gets radius 2; the selection border drawn in
        // onStateChange sits on the outer tile.
        setBorderRadius(5);
        // Applies the initial border and title through the same path later state changes use; the
        // null change set is never read by onStateChange.
        onStateChange(null);
    }

    private void createActionPanel() {
        actionPanel = new GuiPanel();
        actionPanel.setBackgroundColor(DesignColor.transparent);
        // Transparent so that the tile's own background shows behind the action buttons.
        mainPanel.addChild2(actionPanel);
    }

    private void createImagePanel() {
        image = new GuiImage();
        image.setMode(GuiImage.Mode.UNSCALED_CENTERED);
        // getImages is called twice and may build a new ImageSet each time; a missing set or image
        // leaves the GuiImage empty.
        if (themeItem.getImages() != null) {
            ImageResource2 imageResource = themeItem.getImages().getImage();
            if (imageResource != null) {
                image.setImage(imageResource);
            }
        }
        mainPanel.addChild2(image);
    }

    private void createTitlePanel() {
        // The initial text is the name; onStateChange immediately replaces it with getTitle, which
        // may differ in subclasses.
        titleLabel = new GuiLabel(themeItem.getName());
        titleLabel.setFontSize(13);
        titleLabel.setFontStyle(DWFontStyle.SEMI_BOLD);

        titlePanel = new GuiPanel();
        titlePanel.setLayout(new LayoutGridBag());
        titlePanel.addWithGridSpec(titleLabel, 0, 0, 1, 1, 0, 1, "c", "h", 0, 0, 0, 0);
        // The same 8-pixel padding is subtracted on both sides in updateTitleLayout.
        int padding = 8;
        titlePanel.setPaddingLeft(padding);
        titlePanel.setPaddingRight(padding);

        mainPanel.addChild2(titlePanel);
    }

    private void createMainPanel() {
        mainPanel = new EqualDimensionPanel();
        mainPanel.setBorderRadius(2);
        mainPanel.setBorderStyle(themeItem.getBorderStyle());
        // This 1-pixel inner border is fixed; only the outer tile's border changes with selection.
        mainPanel.setBorder2(1, DesignColor.designResponsiveDesktopButtonBackground.resolveColor());
        // Three weights, a quarter, a half and a quarter, set before the children are added, which
        // are added in the order title, image, action panel.
        mainPanel.setWeights(new float[]{
                0.25f,
                0.5f,
                0.25f
        });
        addCenter(mainPanel);
    }

    private void addActionItems() {
        List<ActionItem> items = themeItem.createActionItems();

        for (ActionItem actionItem : items) {
            // An empty ThemeKey array is passed, and each button is styled flat with a transparent
            // background and no border.
            ActionButton actionButton = new ActionButton(actionItem, new ThemeKey[0]);
            actionButton.setBackgroundColor(DesignColor.transparent);
            actionButton.setBorderWidth(0);
            actionPanel.addChild2(actionButton);
        }
    }

    private void registerEventHandlers() {
        addEventListener(new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Hover colouring only applies to enabled items, but the exit handler always
                // resets the colour, so a disabled item never keeps a hover colour.
                if (themeItem.isEnabled()) {
                    titleLabel.setForegroundColor(DesignColor.buttonBigImageForegroundColorHover.resolveColor());
                }
            }
        });
        addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                titleLabel.setForegroundColor(DesignColor.buttonBigImageForegroundColor.resolveColor());
            }
        });

        addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Clicks anywhere on the tile go through triggerAction, i.e. the action item's
                // callback.
                if (themeItem.isEnabled()) {
                    themeItem.triggerAction();
                }
            }
        });

        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The stored width is the only input for title fitting; before the first resize it
                // stays 0.
                panelWidth = event.getIntAttribute("newWidth");
                updateTitleLayout();
            }
        });
    }

    private void updateTitleLayout() {

        // With width 0 (no resize yet) nothing is fitted, so the first onStateChange call leaves
        // the initial font size 13.
        if (panelWidth > 0) {
            if ((titlePanel != null)) {
                // Example: a 120-pixel tile leaves 120 - 8 - 8 = 104 pixels for the title text.
                int availableWidth = (panelWidth - titlePanel.getPaddingLeft() - titlePanel.getPaddingRight());
                // Searches font sizes from 13 down to 10 for one at which the title fits the
                // available width.
                int fittingFontSize = HTMLUtils.findFittingFontSize(titleLabel.getText(), titleLabel.getFont(), 13, 10, availableWidth);
                // At the smallest size the text may still not fit, so it is clipped at the
                // available width and left-aligned; otherwise it is centred and the width limit is
                // cleared with -1.
                if (fittingFontSize <= 10) {
                    titleLabel.setOverflowHidden(true);
                    titleLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.LEFT);
                    titleLabel.setMaximumWidth(availableWidth);
                } else {
                    titleLabel.setOverflowHidden(false);
                    titleLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                    titleLabel.setMaximumWidth(-1);
                }
                titleLabel.setFontSize(fittingFontSize);
            }
        }

    }

    @Override
    public void onStateChange(EnumSet<StateChange> changes) {
        // A 5-pixel border in the selection colour, or transparent when unselected, so the tile's
        // outer size stays the same in both states.
        setBorder2(5, themeItem.getBorderColor());
        titleLabel.setText(themeItem.getTitle());
        // Refits the font, because the new title may be longer or shorter than the old one.
        updateTitleLayout();
    }

    /**
     * Sets both, width and height to size
     *
     * @param size size
     */
    @Override
    public void setSize(int size) {
        // Equal minimum and maximum pin the tile to exactly size × size.
        setMinimumHeight(size);
        setMaximumHeight(size);
        setMinimumWidth(size);
        setMaximumWidth(size);
    }

    /**
     * Sets both, width and height to specified value
     *
     * @param width  width
     * @param height height
     */
    @Override
    public void setDimensions(int width, int height) {
        // Same pinning as setSize, but with separate width and height.
        setMinimumHeight(height);
        setMaximumHeight(height);
        setMinimumWidth(width);
        setMaximumWidth(width);
    }

    @Override
    public AbstractGuiControl getPanel() {
        // The tile itself is the control placed by callers of ActionItemComponent.
        return this;
    }
}
