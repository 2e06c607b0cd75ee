/*
 * Rewrites start parameters using the forwarding rules stored under "forwardParameters" and
 * collects mandatory parameters that are missing. applyForwardParams returns its input untouched
 * when "forwardParameters/isActive" is false. Otherwise each rule renames its incoming parameter
 * to the outgoing name and fills in the configured value when the incoming one is empty.
 * reportMissingParams then shows a dialog for the collected names, so it must run after
 * applyForwardParams.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.forwardparams;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ForwardParamsProcessor {

    private ConfigBase config;
    /**
     * Filled by applyForwardParams and never cleared in this class, so one instance gathers names
     * over several calls.
     */
    private List<String> missingParams;

    public ForwardParamsProcessor(ConfigBase config) {
        this.missingParams = new ArrayList<>();
        this.config = config;
    }

    public StartParameters applyForwardParams(StartParameters startParameters) {
        boolean isActive  = config.getBoolean("forwardParameters/isActive", false);
        if (!isActive) {
            return startParameters;
        }

        ForwardParamsConfigFactory params = new ForwardParamsConfigFactory();
        params.read(config, "forwardParameters/params");
        List<ForwardParamConfig> listParamConfig = params.getSettingsList();

        // Rules run in list order on the same object, so a later rule sees earlier renames: with
        // rules a→b and then b→c, an incoming "a" ends up as "c".
        for (ForwardParamConfig paramConfig : listParamConfig) {
            // Wenn der Pflichtparameter-Flag gesetzt ist, aber das Verwendungsfeld (ursprünglicher Name des Parameters) nicht
            // im Startparameter vorhanden ist, merken und später darauf reagieren
            if (paramConfig.isMandatory() && !startParameters.hasParameter(paramConfig.getParamNameIn())) {
                missingParams.add(paramConfig.getParamNameIn());
            }
            // Ist der Parameter im Request nicht vorhanden, nichts tun
            else if (startParameters.hasParameter(paramConfig.getParamNameIn())) {
                String oldVal = startParameters.getParameter(paramConfig.getParamNameIn(), "");
                String newVal = oldVal;
                // Example: with rule in "a", out "b", value "x", a request with a="" gives b="x",
                // while a="1" gives b="1".
                if (StringUtil.allEmpty(oldVal) && !StringUtil.allEmpty(paramConfig.getParamValue())) {
                    Logger2.log(LogCategory.FORWARD_PARAMS, LogType.DEBUG, "Modifying value of parameter: " + paramConfig.getParamNameOut() + " from " + oldVal + " to " + paramConfig.getParamValue());
                    newVal = paramConfig.getParamValue();
                }
                Logger2.log(LogCategory.FORWARD_PARAMS, LogType.DEBUG, "Modifying parameter: " + paramConfig.getParamNameIn() + " -> " + paramConfig.getParamNameOut());
                // Startparameter mit neuem Namen hinzufügen
                startParameters.removeParameter(paramConfig.getParamNameIn());
                startParameters.setParameter(paramConfig.getParamNameOut(), newVal);
            }
        }
        // Returns the same object that was passed in, after removeParameter and setParameter were
        // called on it.
        return startParameters;
    }

    /**
     * Gibt zurück, ob im letzten Request Parameter gefunden wurden, die laut Konfiguration Pflichtparameter sind, aber nicht
     * in den Start-Parametern enthalten waren. Diese Information wird direkt intern ausgewertet und in einer Fehlermeldung dargestellt.
     */
    public boolean reportMissingParams() {
        // No dialog and false when nothing was collected.
        if (!missingParams.isEmpty()) {
            String endMessage = Translator.translate("!!Der Katalog wird beendet.");
            // One name gives a single message with the name in %1 and the end notice on a new
            // line. Several names give a list of the header, each name and then the end notice, so
            // two names make four entries.
            if (missingParams.size() == 1) {
                MessageDialogs.showMessage(Translator.translate("!!Pflichtparameter %1 wurde im Request nicht gefunden.", missingParams.get(0))
                        + "\n" + endMessage);
            } else {
                String headerMessage = Translator.translate("!!Folgende Pflichtparameter wurden im Request nicht gefunden:");
                List<String> messageList = new ArrayList<>();
                messageList.add(headerMessage);
                messageList.addAll(missingParams);
                messageList.add(endMessage);
                MessageDialogs.showMessages(messageList);
            }
            // true tells the caller that a dialog about missing parameters was shown.
            return true;
        }
        return false;
    }
}
