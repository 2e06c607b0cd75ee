/*
 * Abstract MultiConfig restricted to DataItem subtypes.
 */
package de.cyvelix.framework.modules.binding.data.item;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public abstract class DataItemRegistry<T extends DataItem> extends MultiConfig<T> {

}
