/*
 * Abstract footer bar whose middle area shows one label per footer action from FooterList plus the
 * subclass's extra actions, with optional left and right side panels for further controls, each
 * paired with a vertical separator. Subclasses supply the language, fallback languages, extra
 * actions and icon-only mode, and must call initialize to build the content, since the
 * constructors only set the layout manager. The grid positions are fixed: left panel 0, left
 * separator 1, footer buttons 2, right separator 3, right panel 4.
 */
package de.cyvelix.framework.modules.gui.responsive.footer;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.FloatingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.ArrayList;
import java.util.List;

public abstract class FooterPanel extends GuiPanel {

    private final boolean useDatabaseFooter;
    private final boolean horizontal;

    private GuiPanel leftPanel;
    private GuiSeparator leftSeparator;
    private GuiSeparator rightSeparator;
    private GuiPanel rightPanel;

    /**
     * Defaults to footers taken from the session rather than the user template.
     */
    public FooterPanel(boolean horizontal) {
        this(horizontal, false);
    }

    public FooterPanel(boolean horizontal, boolean useDatabaseFooter) {
        super(new LayoutGridBag());
        this.horizontal = horizontal;
        this.useDatabaseFooter = useDatabaseFooter;
    }

    protected void initialize() {
        buildLayout();
    }

    protected void buildLayout() {
        // Rebuilding removes all children first, so repeated calls do not stack footer bars; the
        // button area is the only child added here.
        removeAllChildren();
        setLayout(new LayoutGridBag());
        // Only the button area gets horizontal weight 1.0 and horizontal fill, so it takes the
        // spare width between the side panels.
        addWithGridSpec(createFooterPanel(), 2, 0, 1, 1, 1.0, 0, "e", "h", 0, 0, 0, 0);
        addThemeStyles(ThemeKey.footerButtonPanel);
        // The theme is applied after the style key is added so the key takes effect.
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    private GuiPanel createFooterPanel() {
        FloatingPanel footerButtonsPanel = new FloatingPanel(horizontal);
        footerButtonsPanel.setBackgroundDesignColor(DesignColor.transparent);
        List<ActionItem> actionItems = loadActions();
        if (actionItems.size() == 0) { // Gibt es keine Footer, wird das Panel nicht angezeigt
            // Hides the whole footer panel, not just the button area, and nothing in this class
            // shows it again.
            setVisible(false);
        } else {
            List<AbstractGuiControl> controls = new ArrayList<>();
            for (ActionItem item : actionItems) {
                addLabel(controls, item);
            }
            footerButtonsPanel.addContentChildren2(controls);
        }
        return footerButtonsPanel;
    }

    private void addLabel(List<AbstractGuiControl> controls, ActionItem item) {
        GuiLabel l = createLabel(item);
        l.addThemeStyles(ThemeKey.footerButton);
        ThemeManager.getCurrentTheme().applyTo(l);
        controls.add(l);
    }

    private GuiLabel createLabel(ActionItem item) {
        GuiLabel l = new GuiLabel();
        ImageSet image = item.getCommand().getImages();
        final boolean hasImages = image != null;

        if (hasImages) {
            // With images, icon-only mode shows just the icon; an item without images shows its
            // text in either mode.
            if (!isIconOnly()) {
                l.setText(item.getText());
            }
            // The first image style is the resting icon; the hover listener swaps in the third
            // style.
            l.setIcon2(image.getFirstStyle());
        } else {
            l.setText(item.getText());
        }
        l.setCursor2(DWCursor.Hand);
        bindLabelEvents(item, l, image, hasImages);
        return l;
    }

    private void bindLabelEvents(ActionItem item, GuiLabel l, ImageSet image, boolean hasImages) {
        // Uses the item's listener options, resets the color to the resting value and runs the
        // command with a null context, which the FooterList commands do not use.
        l.addEventListener(new BaseEventListener<ControlEvent>("mouseClickedEvent", item.getListenerOptions()) {
            @Override
            public void handleEvent(ControlEvent event) {
                l.setForegroundColor(DesignColor.clDesignBreadcrumbsLabelForegroundcolor);
                item.getCommand().execute(null, event);
            }
        });
        l.addEventListener(new BaseEventListener<ControlEvent>("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                l.setForegroundColor(DesignColor.clDesignBreadcrumbsLabelForegroundcolorHover);
                // The icon changes on hover only when text is shown beside it; in icon-only mode
                // just the color changes, and isIconOnly is asked on every event.
                if (hasImages && !isIconOnly()) {
                    l.setIcon2(image.getThirdStyle());
                }
            }
        });
        l.addEventListener(new BaseEventListener<ControlEvent>("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                l.setForegroundColor(DesignColor.clDesignBreadcrumbsLabelForegroundcolor);
                if (hasImages && !isIconOnly()) {
                    l.setIcon2(image.getFirstStyle());
                }
            }
        });
    }

    protected String getDatabaseName() {
        if (UserAdminDatabase2.isActive()) {
            // The application id becomes the user name for the template lookups in FooterList.
            return UserAdminDatabase2.getInstance().getAppId();
        } else {
            return "";
        }
    }

    private List<ActionItem> loadActions() {
        FooterList footerList = new FooterList(useDatabaseFooter, getDatabaseName());
        footerList.loadFooters();
        // The returned list is the FooterList's own action list, and extra actions are appended to
        // it; null extras are allowed.
        List<ActionItem> result = footerList.createActions(getLanguage(), getFallbackLanguages());
        List<ActionItem> extraActions = getExtraActions();
        if (extraActions != null) {
            result.addAll(extraActions);
        }
        return result;
    }

    public abstract boolean isIconOnly();

    public abstract String getLanguage();

    public abstract List<String> getFallbackLanguages();

    public abstract List<ActionItem> getExtraActions();

    /**
     * Setzt die Actions, dabei wird der entsprechende Bereich vor dem Setzen der Actions bereinigt
     *
     * @param actions  zu setzende Controls
     * @param addRight ob diese Actions rechts oder links stehen sollen
     */
    public void setActions(List<AbstractGuiControl> actions, boolean addRight) {
        // Only the chosen side is cleared and its separator hidden; the side panel itself stays
        // visible, so an empty list leaves it empty.
        if (addRight) {
            if (rightPanel != null) {
                rightPanel.removeAllChildren();
                rightSeparator.setVisible(false);
            }
        } else {
            if (leftPanel != null) {
                leftPanel.removeAllChildren();
                leftSeparator.setVisible(false);
            }
        }
        for (AbstractGuiControl action : actions) {
            addAction(action, addRight);
        }
    }

    /**
     * Setzt die Action nach rechts oder links
     *
     * @param action   hinzuzufügendes Control
     * @param addRight ob die Action rechts oder links stehen soll
     */
    public void addAction(AbstractGuiControl action, boolean addRight) {
        int padding = AppContext.getInstance().getGridUnit();
        if (addRight) {
            //Rechtes Panel
            ensureRightPanel();
            int rightPanelCount = rightPanel.getChildren().size();
            // Right-side positions count down from 100: the first control sits at 100 and the
            // second at 99 to its left, so earlier controls stay nearest the right edge.
            rightPanel.addWithGridSpec(action, 100 - rightPanelCount, 0, 1, 1, 0, 0, "e", "v",
                                       0, padding, 0, 0);
            rightPanel.setVisible(true);
            rightSeparator.setVisible(true);

        } else {
            //Linkes Panel
            ensureLeftPanel();
            int leftPanelCount = leftPanel.getChildren().size();
            // Left-side positions count up from 0, so controls appear left to right in the order
            // added.
            leftPanel.addWithGridSpec(action, leftPanelCount, 0, 1, 1, 0, 0, "w", "v",
                                      0, 0, 0, padding);
            leftPanel.setVisible(true);
            leftSeparator.setVisible(true);
        }
        // The theme is reapplied to the whole footer so the new control and any newly created side
        // panel pick up its styles.
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    private void ensureLeftPanel() {
        // Created once on first use, at position 0 with its separator at position 1 between it and
        // the button area.
        if (leftPanel == null) {
            leftPanel = new GuiPanel();
            leftPanel.setBorderWidth(0);
            leftPanel.setLayout(new LayoutGridBag(true));
            leftPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
            int padding = AppContext.getInstance().getHalfGridUnit();
            // The left inset is the label height plus the half grid unit, both taken from
            // AppContext.
            addWithGridSpec(leftPanel, 0, 0, 1, 1, 0, 0, "w", "v", 0, AppContext.getInstance().getLabelHeight() + padding, 0, 0);
            leftSeparator = new GuiSeparator(DWOrientation.VERTICAL);
            int realPadding = AppContext.getInstance().getGridUnit();
            addWithGridSpec(leftSeparator, 1, 0, 1, 1, 0, 0, "w", "v", 2, 0, 2, realPadding);
        }
    }

    private void ensureRightPanel() {
        // Created once on first use: the separator at position 3 next to the button area and the
        // panel at position 4.
        if (rightPanel == null) {
            rightSeparator = new GuiSeparator(DWOrientation.VERTICAL);
            addWithGridSpec(rightSeparator, 3, 0, 1, 1, 0, 0, "e", "v", 2, 0, 2, 0);
            rightPanel = new GuiPanel();
            rightPanel.setBorderWidth(0);
            rightPanel.setLayout(new LayoutGridBag(true));
            rightPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
            addWithGridSpec(rightPanel, 4, 0, 1, 1, 0, 0, "e", "v", 0,
                            AppContext.getInstance().getGridUnit(), 0, 0);
        }
    }

    public void removeAction(AbstractGuiControl action) {
        GuiPanel panel;
        boolean isRightSide = false;
        // The left side is checked first; a control found on neither side is ignored.
        if ((leftPanel != null) && (leftPanel.getChildren().contains(action))) {
            panel = leftPanel;
        } else if ((rightPanel != null) && (rightPanel.getChildren().contains(action))) {
            panel = rightPanel;
            isRightSide = true;
        } else {
            return;
        }
        // isRightSide is reassigned above, so the lambda needs this copy that never changes.
        boolean finalPanel = isRightSide;
        // Removal is deferred with Session2.invokeLater; the remaining children are copied before
        // setActions clears the panel, and re-adding them recomputes their positions, so no gap
        // remains.
        Session2.invokeLater(() -> {
            panel.removeChild2(action);
            setActions(new ArrayListEx<>(panel.getChildren()), finalPanel);
        });
    }
}
