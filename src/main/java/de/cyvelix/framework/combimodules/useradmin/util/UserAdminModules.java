package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.modules.config.license.LicenseInfo;

/**
 * Optional parts of the user administration that come with their own licence module. A part is
 * active only when the current licence holds its module; without a licence nothing is active.
 */
public enum UserAdminModules {
    /**
     * The string must equal the module name held in the licence, or the part never becomes active.
     */
    ACCESS_DATA_MAIL("UserAdmin-AccessDataMail");

    private final String licenseModule;

    UserAdminModules(String licenseModule) {
        this.licenseModule = licenseModule;
    }

    public boolean isActive() {
        // With no licence instance, every module counts as inactive instead of failing.
        return LicenseInfo.getInstance() != null && LicenseInfo.getInstance().hasModule(licenseModule);
    }
}
