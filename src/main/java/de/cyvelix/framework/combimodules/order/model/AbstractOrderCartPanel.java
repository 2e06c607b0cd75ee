/*
 * Base for a cart side panel that adapts to the display variant and the browser width. Subclasses
 * supply the basket provider, listeners, layout and the reaction to visibility changes.
 * createCartPanel builds the panel with a title and an overview view. It must run before
 * updateVisibility or the resize listener fires, because both use cartPanel. applyDisplayVariant
 * re-runs applyLayout only when the resolved variant differs. Resize events go through
 * updateVisibility, which calls onCartVisibilityChanged only after a real toggle.
 */
package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.combimodules.order.views.OrderOverviewPanel;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.EnumSet;

public abstract class AbstractOrderCartPanel implements ResponsiveListener {

    protected CommonOrderPanelTypes panelType;
    /**
     * Starts as DESKTOP. A first call to applyDisplayVariant that resolves to DESKTOP therefore
     * does not trigger applyLayout.
     */
    protected DWDisplayVariant displayVariant = DWDisplayVariant.DESKTOP;
    protected boolean visible = true;
    protected String text = "";
    /**
     * The fallback label, shown until activate has run.
     */
    protected String continueText = "!!Weiter";
    protected boolean textSet = false;

    protected GuiPanel cartPanel;
    protected OrderOverviewPanel cartView;

    public abstract void attachProvider(BasketModel basketModelProvider);
    public abstract BasketModel getProvider();

    public void applyDisplayVariant(final DWDisplayVariant currentDisplayVariant) {
        final DWDisplayVariant newVariant = DWDisplayVariant.resolveSupported(currentDisplayVariant, this.getDisplayVariants());
        // Skipping the relayout when nothing changed avoids rebuilding on every notification with
        // the same variant.
        if (!newVariant.equals(this.displayVariant)) {
            this.displayVariant = newVariant;
            this.applyLayout();
        }
    }

    protected abstract void applyLayout();
    public abstract void addEventListener(final BaseEventListener<ControlEvent> listener);

    protected boolean isDesktopLayout() {
        // Only these two variants count as desktop. Every other variant gets the narrow layout.
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.TABLET_HORIZONTAL)
                .contains(this.displayVariant);
    }

    public void activate(final BaseEventListener<ControlEvent> listener, final String text) {
        this.setText(text);
        this.addEventListener(listener);
        // setText alone does not set this flag. getDisplayText therefore keeps returning
        // continueText until activate is called.
        this.textSet = true;
    }

    protected String getDisplayText() {
        return this.textSet ? this.text : this.continueText;
    }

    public abstract boolean updateEnabled(final boolean enabled);

    public CommonOrderPanelTypes getPanelType() {
        return this.panelType;
    }

    public void setText(final String text) {
        this.text = text;
    }

    protected void createCartPanel() {
        final int tripleGridUnit = AppContext.getInstance().getTripleGridUnit();

        this.cartPanel = new GuiPanel(new LayoutBorder());
        // The bottom padding is 0. The other three sides use the triple grid unit.
        this.cartPanel.setPadding(tripleGridUnit, tripleGridUnit, tripleGridUnit, 0);
        // The minimum width equals the maximum panel width, so the cart does not shrink below its
        // intended width.
        this.cartPanel.setMinimumWidth(ThemeManager.getCurrentTheme().getRenderer().getMaxPanelWidth());

        final GuiLabel lblTitel = new GuiLabel("!!Warenkorb");
        lblTitel.setThemeKey(ThemeKey.orderBasketOverviewHeader);

        // The desktop flag is read only once, here. The view reflects the variant that is current
        // when the panel is created.
        this.cartView = new OrderOverviewPanel(Translator.getInstance(), this.isDesktopLayout());
        this.cartPanel.addChildNorth(lblTitel);
        this.cartPanel.addChildCenter(this.cartView.getPanel());
        if (this.isDesktopLayout()) {
            // Caps the view at the cart width minus the left and right paddings. For example, a
            // cart width of 350 and a triple grid unit of 24 give 302.
            this.cartView.getPanel().setMaximumWidth(ThemeManager.getCurrentTheme().getRenderer().getMaxPanelWidth() - 2 * tripleGridUnit);
        }

        ThemeManager.getCurrentTheme().applyTheme(this.cartPanel);
    }

    // Der Warenkorb wird nur angezeigt, wenn neben dem Inhalt noch Platz für ihn ist
    private boolean isWideEnough(final int browserWidth) {
        // Strictly greater. For example, with a minimum content width of 600 and a cart width of
        // 350, a width of 950 hides the cart and 951 shows it.
        return browserWidth > ThemeManager.getCurrentTheme().getRenderer().getMinPanelWidth() + ThemeManager.getCurrentTheme().getRenderer().getMaxPanelWidth();
    }

    protected boolean updateVisibility(final int browserWidth) {
        // The panel changes only when its current visibility differs from the width check. The
        // true result signals that a toggle happened.
        if (this.cartPanel.isVisible() != this.isWideEnough(browserWidth)) {
            this.cartPanel.setVisible(this.isWideEnough(browserWidth));
            return true;
        }
        return false;
    }

    protected void registerResizeListener(final GuiPanel parent) {
        parent.addEventListener(new BaseEventListener<ControlEvent>("onresizeEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                // The new width comes from the event's newWidth attribute. onCartVisibilityChanged
                // is skipped when the cart's visibility stays the same.
                final int width = event.getIntAttribute("newWidth");
                if (AbstractOrderCartPanel.this.updateVisibility(width)) {
                    AbstractOrderCartPanel.this.onCartVisibilityChanged();
                }
            }
        });
    }

    protected abstract void onCartVisibilityChanged();
}
