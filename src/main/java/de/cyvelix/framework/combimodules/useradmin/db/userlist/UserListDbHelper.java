package de.cyvelix.framework.combimodules.useradmin.db.userlist;

import java.util.List;

/**
 * Hilfsfunktionen für die Datensätze, mit denen Änderungen an die Benutzerliste gemeldet werden
 */
public class UserListDbHelper {

    private UserListDbHelper() {
    }

    /**
     * Baut den ID-Filter eines Änderungsdatensatzes der Benutzerliste (OrgEditRecord.setIdFilter): die IDs durch Kommas getrennt, im selben Format wie die
     * Organisationen eines Datensatzes. Leere IDs werden übergangen.
     *
     * @param ids betroffene IDs
     * @return Filtertext; bei keiner ID ein leerer Text
     */
    public static String buildIdFilter(List<String> ids) {
        StringBuilder filter = new StringBuilder();
        if (ids != null) {
            for (String id : ids) {
                // Null and blank ids are skipped; the others are trimmed.
                if ((id == null) || id.trim().isEmpty()) {
                    continue;
                }
                // A comma only goes between ids: [" a", null, "", "b"] gives "a,b".
                if (filter.length() > 0) {
                    filter.append(",");
                }
                filter.append(id.trim());
            }
        }
        return filter.toString();
    }
}
