package de.cyvelix.framework.modules.gui.responsive.base.dialog.popup;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.HamburgerPopup;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.HamburgerStyle;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.RHamburgerButton;

import java.util.stream.Collectors;

/**
 * Not a control itself; callers place getRootPanel(). The root panel starts hidden, so the caller
 * has to make it visible.
 */
public class HeaderPanel {

    private final GuiPanel rootPanel;
    private GuiLabel titleLabel;
    private GuiButton closeButton;
    private GuiImage image;
    private final GuiPanel titlePanel;
    private boolean imageFirst = true;
    private boolean hasAction = false;

    /**
     * @param title     the title
     * @param hamburger the actionItems for the menu
     * @param closeItem the first/back action
     */
    public HeaderPanel(String title, ActionItemList hamburger, ActionItem closeItem) {
        rootPanel = new GuiPanel(new LayoutBorder());
        rootPanel.setBackgroundColor(DesignColor.headerMainDesktopTitleBackground);
        rootPanel.setShadow(Styles.Shadow.MATERIAL_MOBILE_TITLE);
        rootPanel.setVisible(false);
        // hasAction must be set before createTitlePanel runs, because that method reads it to
        // decide the left indent.
        if (closeItem != null) {
            rootPanel.addWest(createCloseButton(closeItem));
            hasAction = true;
        }
        titlePanel = createTitlePanel(title);
        rootPanel.addCenter(titlePanel);
        // hamburger must not be null. The menu is added only if at least one item is visible, so a
        // list of hidden items shows no button.
        if (!hamburger.isEmpty() && !hamburger.stream().filter(ActionItem::isVisible).collect(Collectors.toList()).isEmpty()) {
            rootPanel.addEast(createHamburger(hamburger));
        }
    }

    /**
     * Creates the title panel containing the title label
     *
     * @param title the title
     */
    private GuiPanel createTitlePanel(String title) {
        titleLabel = createTitleLabel(title);
        GuiPanel panel = new GuiPanel(new LayoutGridBag(false));
        panel.setBackgroundColor(DesignColor.transparent);
        // Without a close button, the title is indented by one grid unit.
        if (!hasAction) {
            panel.setPaddingLeft(AppContext.getInstance().getGridUnit());
        }
        // The label takes grid column 1 so that columns 0 and 2 stay free for the image added by
        // setImage.
        panel.addWithGridSpec(titleLabel, 1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        return panel;
    }

    public GuiPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Sets the title
     *
     * @param title the title
     */
    public void setTitle(String title) {
        // titleLabel is always created in the constructor, so this works whatever title was passed
        // there.
        titleLabel.setText(title);
    }

    /**
     * Adds an image to the title panel
     *
     * @param imageResource the image resource
     * @param first         true for placing before the title label, false for after the title label
     */
    public void setImage(ImageResource2 imageResource, boolean first) {
        // Only one image is kept; a previous one is removed before the new one is added.
        if (image != null) {
            image.removeFromParent();
        }
        image = new GuiImage(imageResource);
        imageFirst = first;
        // Column 0 puts the image before the title and column 2 after it; the grid-unit gap is
        // always on the side facing the title.
        int position = imageFirst ? 0 : 2;
        int paddingRight = imageFirst ? AppContext.getInstance().getGridUnit() : 0;
        int paddingLeft = imageFirst ? 0 : AppContext.getInstance().getGridUnit();
        titlePanel.addWithGridSpec(image, position, 0, 1, 1, 0.0, 0.0, "w", "n", AppContext.getInstance().getHalfGridUnit(), paddingLeft, 0, paddingRight);
    }


    private GuiLabel createTitleLabel(String title) {
        GuiLabel titleLabel = new GuiLabel();
        titleLabel.addThemeStyles(ThemeKey.mobileHeaderTitle);
        titleLabel.setOverflowHidden(true);
        titleLabel.setText(title);
        // The height limit is three double grid units, the top and bottom padding plus one for
        // the line; for example, double grid unit 16 gives at most 48.
        titleLabel.setMaximumHeight(AppContext.getInstance().getDoubleGridUnit() * 3);
        titleLabel.setPaddingTop(AppContext.getInstance().getDoubleGridUnit());
        titleLabel.setPaddingBottom(AppContext.getInstance().getDoubleGridUnit());
        return titleLabel;
    }


    private GuiButton createCloseButton(ActionItem closeItem) {
        closeButton = new GuiButton();
        closeButton.setCursor2(DWCursor.Hand);
        // closeButton has to be assigned before this call, because updateCloseButton dereferences
        // it.
        updateCloseButton(true);
        closeButton.setMaximumWidth(AppContext.getInstance().getButtonHeight());
        closeButton.setBackgroundColor(DesignColor.transparent);
        closeButton.setBorderColor2(DesignColor.transparent);
        closeButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent", closeItem.getListenerOptions()) {
            @Override
            public void handleEvent(ControlEvent event) {
                // The command always runs with two null arguments.
                closeItem.getCommand().execute(null, null);
            }
        });
        return closeButton;
    }

    private HamburgerPopup createHamburger(ActionItemList hamburger) {
        HamburgerPopup popup = new HamburgerPopup(HamburgerStyle.SMALL, RHamburgerButton.Lighting.BRIGHT, PopupStyle.emptyStyles());
        popup.setActionItems(hamburger);
        return popup;
    }

    /**
     * Switches the close button between the close icon and the back arrow icon
     *
     * @param showClose true for the close icon, false for the back arrow icon
     */
    public void updateCloseButton(boolean showClose) {
        // Callable only when a close item was passed to the constructor, since closeButton is null
        // otherwise.
        if (showClose) {
            closeButton.setIcon3(ThemeManager.getCurrentTheme().getCloseIcon());
            closeButton.setName("ResponsiveHeader_close");
        } else {
            closeButton.setIcon3(ThemeManager.getCurrentTheme().getArrowLeftIcon());
            closeButton.setName("ResponsiveHeader_arrowLeft");
        }
    }
}
