package de.cyvelix.framework.combimodules.order.views;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

/**
 * A basket panel keeps its context menu (every new basket panel failed with a NullPointerException).
 */
class OrderBasketPanelTest {

    @Test
    void aNewBasketPanelGetsItsContextMenu() {
        // Constructing the panel is what sets up its context menu, so finishing without an
        // exception shows the menu was built.
        assertDoesNotThrow(() -> new OrderBasketPanel<>(null, null, false, false, new OrderNavigationPanel()));
    }
}
