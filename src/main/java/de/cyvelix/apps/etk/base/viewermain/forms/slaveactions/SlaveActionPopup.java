/*
 * Shows a navigation menu item's content in a dialog popup that fills the window. A card in the
 * centre holds a title header with a close button, and a transparent strip of fixed width on the
 * east side also closes the popup when clicked. show calls the overridden open, which builds the
 * whole window and then opens it with full width and height regardless of the modes passed. close
 * only hides the popup window. The window's closedEvent listener tells the menu item to dispose
 * its content.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.slaveactions;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.dialog.DialogPopup;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.card.RCard;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;

import java.util.EnumSet;

/**
 * Popup, das den Inhalt eines Navigationsmenüpunkts als Karte mit Titel und Schließen-Button anzeigt
 */

public class SlaveActionPopup extends DialogPopup {

    private RCard card;
    /**
     * Supplies the title and body content, and is told to dispose that content when the window
     * reports closedEvent.
     */
    private final NavigationMenu menuItem;

    public SlaveActionPopup(NavigationMenu menuItem) {
        super();
        this.menuItem = menuItem;
    }

    /**
     * Öffnet das Popup
     */
    public void show() {
        // The width and height modes given here have no effect, because the overridden open passes
        // FULL for both.
        open(new Bounds(0, 0, 0, 0),
                PopupStyle.defaultStyles(),
                PopupWidthMode.DESKTOP,
                PopupHeightMode.DROPDOWN);
    }

    @Override
    public void open(Bounds bounds, EnumSet<PopupStyle> enumSet, PopupWidthMode popupWidthMode, PopupHeightMode popupHeightMode) {
        setUsageType(UsageType.MAIN_MENU);
        // popupWindow is first used after this call.
        createDialog();
        // Set before the header and card are created, because both read getRenderMode().
        setRenderMode(ThemeRenderMode.Mobile);
        GuiPanel contentPanel = createContentPanel();
        // Beim Schließen des Popups den Menüpunkt benachrichtigen
        popupWindow.addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                onPopupClosed();
            }
        });
        // The card title is the action item's text.
        GuiPanel header = createHeader(menuItem.getActionItem().getText());
        card = new RCard();
        card.setHeaderVisible(true);
        card.setHeader(header, RCard.RCardHeaderStyle.SMALL);
        card.setBodyContent(menuItem.getContent(), false, false);
        card.setRenderMode(getRenderMode());
        // Theming is applied to the card once it is complete, and to the whole window at the end,
        // after all parts have been added.
        ThemeManager.getInstance().applyTheme(card);
        // The closing strip sits east and the card takes the centre.
        popupWindow.addEast(contentPanel);
        popupWindow.addCenter(card);
        popupWindow.setBackgroundColor(DesignColor.transparent);
        ThemeManager.getInstance().applyTheme(popupWindow);
        // The style set, width mode and height mode passed to this method are replaced here. Only
        // bounds is forwarded.
        super.open(bounds, PopupStyle.defaultStyles(), PopupWidthMode.FULL, PopupHeightMode.FULL);
    }

    private void onPopupClosed() {
        // Frees the content the card displayed.
        menuItem.disposeContent();

    }

    /**
     * Erzeugt den transparenten Streifen neben der Karte; ein Klick darauf schließt das Popup. Seine Breite ist
     * {@link #getPopupOffset()}.
     */
    private GuiPanel createContentPanel() {
        GuiPanel stripPanel = new GuiPanel(new LayoutBorder());
        stripPanel.setBackgroundColor(DesignColor.transparent);
        // Setting the same minimum and maximum pins the strip's width to getPopupOffset().
        stripPanel.setMinimumWidth(getPopupOffset());
        stripPanel.setMaximumWidth(getPopupOffset());
        stripPanel.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                SlaveActionPopup.this.close();
            }
        });
        return stripPanel;
    }

    private GuiPanel createHeader(String title) {
        GuiPanel headerPanel = new GuiPanel(new LayoutBorder());
        headerPanel.setBackgroundColor(DesignColor.headerMainDesktopTitleBackground);

        GuiLabel label = new GuiLabel(title);
        // Long titles wrap instead of widening the header.
        label.setWordWrap(true);
        label.addThemeStyles(ThemeKey.dialogTitle, ThemeKey.navigationMenu);
        label.setRenderMode(getRenderMode());
        label.setBackgroundColor(DesignColor.transparent);
        headerPanel.addCenter(label);
        GuiButton closeButton = createCloseButton();
        headerPanel.addEast(closeButton);
        return headerPanel;
    }

    private GuiButton createCloseButton() {
        GuiButton button = new GuiButton();
        button.setCursor2(DWCursor.Hand);
        button.setIcon3(ThemeManager.getCurrentTheme().getCloseIcon());
        button.setBackgroundColor(DesignColor.transparent);
        button.setBorderColor(DesignColor.transparent);

        button.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                SlaveActionPopup.this.close();
            }
        });
        return button;
    }

    @Override
    public void close() {
        // Only hides the window and does not call the inherited close.
        popupWindow.setVisible(false);
    }

    @Override
    protected int getPopupMargin() {
        // Zero margin for the inherited popup layout.
        return 0;
    }
}
