package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;

/**
 * Builds a border panel configuration from the basket, the item and whether the order form is
 * valid.
 */
public interface BorderPanelProvider {

    /**
     * Returns the configuration of a border panel, based on the given basket item and basket.
     *
     * @param basket The current basket.
     * @param item   The current basket item.
     * @param orderFormValid True if the order form is valid.
     * @return The configuration of the border panel.
     */
    BorderPanelConfig createBorderPanel(OrderBasket basket, BasketItem item, boolean orderFormValid);

    /**
     * Describes one border panel: its control, position, visibility and toggle texts.
     */
    public static class BorderPanelConfig {

        private DWBorderPosition position;
        /**
         * Show and hide texts keep these defaults unless a setter changes them; no constructor
         * sets them.
         */
        private String showText = "Show";
        private String hideText = "Hide";
        private boolean visible = true;
        private AbstractGuiControl control;

        public BorderPanelConfig(AbstractGuiControl control) {
            // Default position is EAST.
            this(control, DWBorderPosition.EAST);
        }

        public BorderPanelConfig(AbstractGuiControl control, DWBorderPosition position) {
            // Default is visible.
            this(control, position, true);
        }

        public BorderPanelConfig(AbstractGuiControl control, DWBorderPosition position, boolean visible) {
            // Control and position are stored as given; null is not rejected here.
            this.control = control;
            this.position = position;
            this.visible = visible;
        }

        public AbstractGuiControl getControl() {
            return control;
        }

        public DWBorderPosition getPosition() {
            return position;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Returns the text to hide the border panel.
         *
         * @return
         */
        public String getHideText() {
            return hideText;
        }

        /**
         * Sets the text for hiding the border panel.
         *
         * @param hideText
         */
        public void setHideText(String hideText) {
            this.hideText = hideText;
        }

        /**
         * Returns the text to show the border panel.
         *
         * @return
         */
        public String getShowText() {
            return showText;
        }

        /**
         * Sets the text for showing the border panel.
         *
         * @param showText
         */
        public void setShowText(String showText) {
            this.showText = showText;
        }
    }

}
