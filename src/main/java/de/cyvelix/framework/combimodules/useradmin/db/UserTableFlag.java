/*
 * Shares one process-wide AtomicBoolean, initially false, that OrganisationMembership.isDirty
 * reports for its user_organisations table.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserTableFlag {

    private final static AtomicBoolean flag = new AtomicBoolean();

    public static AtomicBoolean getFlag() {
        return flag;
    }
}
