/*
 * Supplies a DeserializationContext through a single getter that takes no arguments.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.interappcom.DeserializationContext;

public interface InterAppComProvider {

    DeserializationContext getInterAppCom();

}
