/*
 * Gives MultiConfig its item type: getEmptyConfig returns a new ForwardParamConfig on each call.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.forwardparams;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public class ForwardParamsConfigFactory extends MultiConfig<ForwardParamConfig> {
    @Override
    public ForwardParamConfig getEmptyConfig() {
        return new ForwardParamConfig();
    }
}
