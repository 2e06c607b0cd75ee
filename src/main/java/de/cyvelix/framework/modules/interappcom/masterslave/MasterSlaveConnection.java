/*
 * Gathers the master-slave connection values of the current slave session, mostly from its start
 * parameters, into one object from which a helper can be created. Missing parameters become empty
 * strings, and isValid is true only when all five values are non-empty.
 */
package de.cyvelix.framework.modules.interappcom.masterslave;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

/**
 * This is a convenient class to hold all the parameters that might be needed to create an InterAppComUtil object
 */
public class MasterSlaveConnection {

    private String appPath;
    private String masterSessionId;
    private String slaveId;
    private String sessionId;
    private String slaveUrl;

    public MasterSlaveConnection(StartParameters parameters) {
        // The trailing slash is stripped before the trailing "/app", so "base/app/" becomes
        // "base/app" and then "base"; in the other order the "/app" suffix would not be found.
        this.appPath = StringUtil.removeTrailingString(parameters.getParameter(MasterSlaveHelper.startSlaveParamKey, ""), "/");
        this.appPath = StringUtil.removeTrailingString(this.appPath, "/app");

        this.masterSessionId = parameters.getParameter(MasterSlaveHelper.masterSessionParamKey, "");
        this.slaveId = parameters.getParameter(MasterSlaveHelper.slaveIdParamKey, "");
        this.sessionId = Session2.getCurrent().getId();
        this.slaveUrl = parameters.getParameter(MasterSlaveHelper.slaveUrlParamKey, "");

        // When no slave url was passed, the browser's language tag is used instead; it stays empty
        // if the session has no browser info.
        if (StringUtil.allEmpty(slaveUrl)) {
            BrowserInfo browserInfo = Session2.getCurrent().getBrowserInfo();
            if (browserInfo != null) {
                slaveUrl = browserInfo.getLanguageTag();
            }
        }
    }

    public String getAppPath() {
        return appPath;
    }

    public String getMasterSessionId() {
        return masterSessionId;
    }

    public String getSlaveId() {
        return slaveId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSlaveUrl() {
        return slaveUrl;
    }

    public boolean isValid() {
        return StringUtil.allNonEmpty(appPath, masterSessionId, slaveId, sessionId, slaveUrl);
    }
}
