/*
 * Models an order's send status with a stored alias and an icon. Parsing an unknown alias falls
 * back to NOT_YET_SENT, and so does the icon fallback.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

public enum SendState {

    NOT_YET_SENT("NotYetSent"),
    PENDING("Pending"),
    SENT("Sent");

    private String alias;

    SendState(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public ImageResource2 getIcon() {
        switch (this) {
            case NOT_YET_SENT:
                return DesignImage.orderSendStateNotYetSent.resolveIcon();
            case PENDING:
                return DesignImage.orderSendStatePending.resolveIcon();
            case SENT:
                return DesignImage.orderSendStateSent.resolveIcon();
        }
        // Reached only if a constant has no case above. All three current values return inside the
        // switch.
        return DesignImage.orderSendStateNotYetSent.resolveIcon();
    }

    /**
     * Matching is exact and case-sensitive, so "sent" yields NOT_YET_SENT.
     */
    public static SendState fromAlias(String alias) {
        for (SendState state : SendState.values()) {
            if (state.getAlias().equals(alias)) {
                return state;
            }
        }
        return NOT_YET_SENT;
    }
}
