package de.cyvelix.framework.modules.gui.responsive.base.popup.common;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.window.AbstractPopupWindow;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;

import java.util.EnumSet;

/**
 * Popup, z.B. ein Menü, dessen Inhalt beim Anzeigen neu aufgebaut wird: Unterklassen rufen in {@link #show} zuerst
 * {@link #prepareContent()}, füllen {@link #popupPanel} und rufen dann {@code super.show}.
 */
public abstract class AbstractPopup extends AbstractPopupWindow {

    /**
     * Darstellungsmodus des Owners, in dem der Inhalt gerendert wird; gesetzt von {@link #prepareContent()}.
     */
    protected ThemeRenderMode renderMode;

    /**
     * Legt ein leeres {@link #popupPanel} an und übernimmt den aktuellen Darstellungsmodus.
     */
    protected void prepareContent() {
        // initPopupPanel replaces popupPanel, so anything added before this call is lost. Fill the
        // panel only after this call.
        initPopupPanel();
        // renderMode keeps the value read here until prepareContent runs again.
        renderMode = getRenderMode();
    }

    /**
     * Wie {@link #show}.
     */
    public void showAt(Bounds baseBounds, EnumSet<PopupStyle> styles, PopupWidthMode widthMode, PopupHeightMode heightMode) {
        show(baseBounds, styles, widthMode, heightMode);
    }

    /**
     * Measuring is routed through computeSize so that subclasses can override that hook.
     * computeSize must call super.measureContent, never measureContent, or the two methods call
     * each other endlessly.
     */
    @Override
    protected GuiSize measureContent(AbstractGuiControl content) {
        return computeSize(content);
    }

    /**
     * Versieht den Inhalt mit seinem Rahmen und liefert die dadurch zusätzlich belegte Größe; siehe
     * {@link AbstractPopupWindow#measureContent}.
     */
    protected GuiSize computeSize(AbstractGuiControl content) {
        return super.measureContent(content);
    }
}
