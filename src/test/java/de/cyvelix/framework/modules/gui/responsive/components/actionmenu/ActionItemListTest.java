/*
 * Fills an action item list with two stub items that record every size they are given, fires a 900
 * by 600 resize event at it, and expects both sizes to be the maximum of 150. setDimensions does
 * nothing, so only setSize calls are counted.
 */
package de.cyvelix.framework.modules.gui.responsive.components.actionmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

import org.junit.jupiter.api.Test;

/**
 * Ohne Theme-Regel bekommen die Kacheln die Standard-Kachelmaße (groß 100, klein 100, max. 150,
 * Abstand 8): zwei Kacheln in einer 900 x 600 großen Liste sind je 150 Pixel groß.
 */
class ActionItemListTest {

    @Test
    void twoTilesInAWideListGetTheMaximumTileSize() {
        // An empty ThemeKey array means no theme rule applies, so the default tile measures are
        // used.
        ActionItemList list = new ActionItemList(new ThemeKey[0]);
        List<Integer> sizes = new ArrayList<>();
        List<ActionItemComponent> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final GuiPanel panel = new GuiPanel();
            items.add(new ActionItemComponent() {
                public void setSize(int size) {
                    sizes.add(size);
                }

                public void setDimensions(int width, int height) {
                }

                public AbstractGuiControl getPanel() {
                    return panel;
                }
            });
        }
        list.setItems(items);
        // A width of 900 and a height of 600 are far more than two 150 px tiles need, so the
        // expected size is the 150 cap.
        ControlEvent resize = new ControlEvent(list, list.getUniqueId(), "onresizeEvent");
        resize.setAttribute("newWidth", 900);
        resize.setAttribute("newHeight", 600);
        list.fireEvent(resize);
        // Every setSize call is recorded, so the exact list of two entries also requires that
        // setItems gives no sizes and that each item is sized once per resize.
        assertEquals(List.of(150, 150), sizes);
    }
}
