package de.cyvelix.framework.modules.gui.responsive.base.popup.window;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.popup.hover.HoverPopup;

/**
 * Popup-Fenster, dessen Inhalt in {@link #popupPanel} aufgebaut wird; siehe {@link HoverPopup}. Unterklassen bauen den
 * Inhalt vor dem Aufruf von {@link #show} auf.
 */
public abstract class AbstractPopupWindow extends HoverPopup {

    /**
     * Das Panel mit dem Inhalt des Popups; wird von {@link #initPopupPanel()} neu angelegt.
     */
    protected GuiPanel popupPanel;

    /**
     * Das Control, zu dem das Popup gehört, z.B. der Button, der es öffnet.
     */
    protected AbstractGuiControl owner;

    /**
     * This class only stores the owner and does not read it itself.
     */
    public void setOwner(AbstractGuiControl owner) {
        this.owner = owner;
    }

    public AbstractGuiControl getOwner() {
        return owner;
    }

    /**
     * Legt das Fenster beim ersten Aufruf an und setzt ein leeres {@link #popupPanel} als dessen einzigen Inhalt;
     * wird das {@link #popupPanel} ausgeblendet, blendet es auch das Fenster aus.
     */
    protected void initPopupPanel() {
        // The window is created lazily on first use and then reused after the previous popupPanel
        // is removed.
        if (hoverWindow == null) {
            createWindow();
        } else {
            hoverWindow.removeAllChildren();
        }
        // A new panel is built on every call, so references to the old popupPanel go stale after
        // each rebuild.
        popupPanel = new GuiPanel(new LayoutBorder()) {
            @Override
            public void setVisible(boolean value) {
                super.setVisible(value);
                // Hiding the panel hides the window too. Showing the panel again does not show the
                // window.
                if (!value) {
                    // hoverWindow is always set here, because this method creates it before the
                    // panel exists.
                    hoverWindow.setVisible(false);
                }
            }
        };
        // The name is derived from the popup's name. For example, name "menu" gives
        // "menu_popupPanel".
        popupPanel.setName(name + "_popupPanel");
        hoverWindow.addCenter(popupPanel);
    }

    /**
     * Erzeugt den transparenten Streifen über dem Inhalt, dessen Höhe {@link #getPopupOffset()} ist; ein Klick darauf
     * schließt das Popup.
     */
    protected GuiPanel createTopPanel() {
        GuiPanel topPanel = new GuiPanel(new LayoutBorder());
        topPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
        // Setting minimum and maximum to the same value fixes the strip at exactly getPopupOffset
        // pixels. With the default of 0 it takes no height.
        topPanel.setMinimumHeight(getPopupOffset());
        topPanel.setMaximumHeight(getPopupOffset());
        topPanel.addEventListener(new BaseEventListener<ControlEvent>("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A click on the strip only hides the window; see close.
                close();
            }
        });
        return topPanel;
    }

    /**
     * Abstand des Inhalts vom oberen Rand des Popups; ohne Überschreiben liegt der Inhalt direkt am Rand.
     */
    protected int getPopupOffset() {
        return 0;
    }

    /**
     * Platz, der unter dem Anker mindestens frei sein muss, damit das Popup nach unten öffnet.
     */
    protected int getExtraHeight() {
        // Defaults to the popup offset, so overriding getPopupOffset also raises the space needed
        // below the anchor.
        return getPopupOffset();
    }

    @Override
    protected int getMinSpace() {
        // HoverPopup's minimum space is routed through getExtraHeight, so subclasses should
        // override that method instead.
        return getExtraHeight();
    }

    /**
     * Blendet das Fenster aus; das Popup kann erneut angezeigt werden.
     */
    @Override
    public void close() {
        // close may run before the window was ever created, and then there is nothing to hide.
        if (hoverWindow != null) {
            // The window is only hidden, not disposed. The next initPopupPanel reuses it.
            hoverWindow.setVisible(false);
        }
    }
}
