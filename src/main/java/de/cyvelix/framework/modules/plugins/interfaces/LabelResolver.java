package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;

/**
 * Interface for resolving a label.
 */
public interface LabelResolver {

    /**
     * Return a label resolved by the given start parameters.
     *
     * @param startParameters start parameters
     * @return label
     */
    String getLabelFor(StartParameters startParameters);
}
