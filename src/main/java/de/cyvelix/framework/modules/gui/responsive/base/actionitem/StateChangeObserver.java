/*
 * Called by ActionItemRegistry after its listeners, with the changes being dispatched.
 */
package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

public interface StateChangeObserver {
    void onStateChanged(EnumSet<StateChange> state);
}
