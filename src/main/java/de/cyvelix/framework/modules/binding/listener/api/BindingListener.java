/*
 * Callback that receives the basket model when a change is fired.
 */
package de.cyvelix.framework.modules.binding.listener.api;

import de.cyvelix.framework.combimodules.order.model.BasketModel;

public interface BindingListener {

    void onChange(BasketModel model);

}
