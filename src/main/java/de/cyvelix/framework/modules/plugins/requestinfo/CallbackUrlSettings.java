/*
 * Adds the callback URL option to a configuration panel as a text field with a validator, and
 * builds the service endpoint that serves RequestInfoCallback at the configured path. Both methods
 * read that option from the shared PluginContext.
 */
package de.cyvelix.framework.modules.plugins.requestinfo;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.FieldValidator;
import de.cyvelix.util.StringUtil;

public class CallbackUrlSettings {
    private PluginContext context;

    public CallbackUrlSettings(PluginContext context) {
        this.context = context;
    }

    public void addUrlValidator(ConfigGuiPanel configGuiPanel) {
        // only relative URLs starting with '/' are accepted
        configGuiPanel.addTextField(context.getCallbackUrlSetting(), "!!Relative Callback URL", true)
                .setValidator(new FieldValidator("!!Relative Callback URL") {

            @Override
            public String checkValue(String valueToCheck) {
                // Returning null accepts the value, so "/info" passes, while "info" or an empty
                // value gets the error text.
                if (!StringUtil.allEmpty(valueToCheck) && StringUtil.startsWithChar(valueToCheck, '/', false)) {
                    return null;
                } else {
                    return buildErrorMessage();
                }
            }

            private String buildErrorMessage() {
                // The field name is translated first so that the %1 placeholder of the message
                // shows it in the current language.
                String translatedName = Translator.translate(fieldName);
                return Translator.translate("!!Feld '%1' enthält keine gültige relative URL.", translatedName);
            }
        });
    }

    public ServiceEndpoint createEndpoint(boolean enabled) {
        // The path is read from the stored configuration on each call, and each call creates a new
        // callback that shares this context.
        return ServiceEndpoint.create(context.getConfigDefaults().getStringValue(context.getCallbackUrlSetting()), enabled, new RequestInfoCallback(context));
    }

}
