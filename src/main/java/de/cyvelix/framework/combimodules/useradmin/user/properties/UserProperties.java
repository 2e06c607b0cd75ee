/*
 * Top of the property tree for one user: the user id plus an ordered list of application entries,
 * each holding organisations and their properties. The list is handed out both directly and as a
 * stream.
 */
package de.cyvelix.framework.combimodules.useradmin.user.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class UserProperties {

    private final String userId;
    private final List<AppProperties> apps = new ArrayList<>();

    public UserProperties(final String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void addApp(final AppProperties application) {
        apps.add(application);
    }

    public List<AppProperties> getApps() {
        return apps;
    }

    public Stream<AppProperties> appsStream() {
        return apps.stream();
    }
}
