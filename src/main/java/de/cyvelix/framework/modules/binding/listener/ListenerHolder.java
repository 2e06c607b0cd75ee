/*
 * Keeps one process-wide binding listener in a static slot. setListener replaces any earlier
 * listener, reset clears it, and fire does nothing while none is set.
 */
package de.cyvelix.framework.modules.binding.listener;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.modules.binding.listener.api.BindingListener;

public class ListenerHolder {

    private static BindingListener listener;

    public static void fire(BasketModel model) {
        if (listener != null) {
            listener.onChange(model);
        }
    }

    public static void setListener(BindingListener l) {
        listener = l;
    }

    public static void reset() {
        listener = null;
    }
}
