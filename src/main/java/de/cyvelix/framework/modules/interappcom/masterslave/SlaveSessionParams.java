package de.cyvelix.framework.modules.interappcom.masterslave;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session;
import de.cyvelix.util.StringUtil;

/**
 * This is a convenient class to hold all the parameters that might be needed to create an InterAppComUtil object
 */
public class SlaveSessionParams {

    private String appPath;
    private String masterSessionId;
    private String slaveId;
    private String sessionId;
    private String slaveUrl;

    public SlaveSessionParams(StartParameters parameters) {
        this.appPath = StringUtil.removeTrailingString(parameters.getParameter(MasterSlaveHelperCache.startSlaveParamKey, ""), "/");
        this.appPath = StringUtil.removeTrailingString(this.appPath, "/app");

        this.masterSessionId = parameters.getParameter(MasterSlaveHelperCache.masterSessionParamKey, "");
        this.slaveId = parameters.getParameter(MasterSlaveHelperCache.slaveIdParamKey, "");
        this.sessionId = Session.getCurrent().getId();
        this.slaveUrl = parameters.getParameter(MasterSlaveHelperCache.slaveUrlParamKey, "");

        if (StringUtil.allEmpty(slaveUrl)) {
            BrowserInfo browserInfo = Session.getCurrent().getBrowserInfo();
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
