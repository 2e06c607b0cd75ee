package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ordered list of part list icons read from the VIEWER/IconOrder configuration.
 */
public class PartsListIconOrders {

    List<PartsListIconOrder> iconOrders;

    public PartsListIconOrders() {
        this.iconOrders = new ArrayList<>();
    }

    /**
     * Reads the order of the icons in the part list.
     *
     * @param config
     */
    public void load(EtkAppConfig config) {
        iconOrders.clear();
        for (String iconHashKey : config.getChildKeys("VIEWER/IconOrder")) {
            String iconVariable = "VIEWER/IconOrder/" + iconHashKey;
            PartsListIconOrder.PartsListIconType partsListIconType = PartsListIconOrder.PartsListIconType.fromIconName(iconHashKey);
            // Icons without a configured position get -1 and therefore sort ahead of all
            // positioned icons.
            int iconPosition = config.getIntValue(iconVariable, "IconPosition", -1);
            PartsListIconOrder partsListIconOrder = new PartsListIconOrder(iconPosition, partsListIconType, -1);
            iconOrders.add(partsListIconOrder);
        }
        // Stable (= guaranteed non-changing order when comparing to equal elements) sort, input array gets permuted!
        Collections.sort(iconOrders, new Comparator<PartsListIconOrder>() {
            @Override
            public int compare(PartsListIconOrder o1, PartsListIconOrder o2) {
                // Subtraction is fine for the small positions used here, but very large values of
                // opposite sign could overflow and invert the order.
                return o1.getPosition() - o2.getPosition();
            }
        });
    }

    /**
     * Returns a List with all loaded {@code PartsListIconOrder} elements.
     *
     * @return
     */
    public List<PartsListIconOrder> getIconOrders() {
        // The internal list is returned directly, so changes by callers affect this object.
        return iconOrders;
    }

    /**
     * Returns whether the PartsListIconOrders contains an PartsListIconOrder with {@code iconType} and {@code iconIndex}.
     *
     * @param iconType  The type of the searched PartsListIcon.
     * @param iconIndex The index of the searched PartsListIcon.
     * @return True if PartsListIconOrders contain an PartsListIconOrder with the {@code iconType} and {@code iconIndex}.
     */
    public boolean containsIcon(PartsListIconOrder.PartsListIconType iconType, int iconIndex) {
        return indexOfIcon(iconType, iconIndex) != -1;
    }

    /**
     * Returns the position index of the first PartsListIconOrder with {@code iconType} and {@code iconIndex}
     * or -1 if the PartsListIconOrders doesn't contain the PartsListIconOrder.
     *
     * @param iconType
     * @param iconIndex
     * @return The position index of the first PartsListIconOrder or -1 if the PartsListIconOrders
     * doesn't contain the PartsListIconOrder.
     */
    public int indexOfIcon(PartsListIconOrder.PartsListIconType iconType, int iconIndex) {
        for (int idx = 0; idx < iconOrders.size(); idx++) {
            PartsListIconOrder iconOrder = iconOrders.get(idx);
            // Only the first match counts when several entries share type and index.
            if ((iconOrder.getIconType() == iconType) && (iconOrder.getPosition() == iconIndex)) {
                return idx;
            }
        }
        return -1;
    }
}
