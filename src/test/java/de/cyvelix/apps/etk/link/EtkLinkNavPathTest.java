/*
 * Checks how a navpath query parameter becomes a navigation target. The raw parameter map goes
 * through ServletUtil.mapToProperties, and the navpath property is then parsed by
 * EventConstants.parseNavigationPath without resolution. The tests assert the parsed entries, the
 * assembly of the last entry and its position value. The path is a flat pipe-separated list of
 * triples: assembly number, version, position.
 */
package de.cyvelix.apps.etk.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.util.ServletUtil;

import org.junit.jupiter.api.Test;

/**
 * Deep links: eine /etklink-Anfrage mit {@code navpath} wird wie in EtkLinkHttpHandler.serve
 * (Parameter über ServletUtil.mapToProperties) und EtkLinkNavigator.openNavPath
 * ({@link EventConstants#parseNavigationPath} ohne Auflösung) zum Navigationsziel: die Pfadeinträge, die
 * Baugruppe des letzten Eintrags und dessen laufende Nummer. Ohne Auflösung liest der Parser das Projekt nicht.
 */
class EtkLinkNavPathTest {

    /**
     * Builds the target the way a servlet request would carry the parameter. The value is wrapped
     * in a one-element String array under "navpath". A missing property falls back to "", so the
     * parser always gets a string. The null and false arguments mean no project and no resolution.
     */
    private static EventConstants.NavigationTarget target(String navpath) throws Exception {
        Properties props = ServletUtil.mapToProperties(Collections.singletonMap("navpath", new String[]{ navpath }), "");
        return EventConstants.parseNavigationPath(props.getProperty("navpath", ""), null, false);
    }

    @Test
    void navpathLeadsToTheLastEntryKeepingEmptyVersions() throws Exception {
        // The path splits into the triples (K-100, "", 00010) and (K-200, 2, 00020). The empty
        // version in the first triple must stay "" rather than shift the following fields by one.
        EventConstants.NavigationTarget target = target("K-100||00010|K-200|2|00020");

        assertEquals(Arrays.asList(new PartListEntryId("K-100", "", "00010"), new PartListEntryId("K-200", "2", "00020")),
                     target.getPathEntries());
        assertEquals(new AssemblyId("K-200", "2"), target.getAssemblyId2());
        assertEquals("00020", target.getPathValue());
    }

    @Test
    void anEmptyAssemblyEndsThePathAndAnEmptyPathHasNoTarget() throws Exception {
        // The second triple has an empty assembly and version, so parsing stops there. The
        // trailing 00099 never becomes an entry, which leaves only the first triple.
        EventConstants.NavigationTarget cut = target("K-100||00010|||00099");
        assertEquals(Collections.singletonList(new PartListEntryId("K-100", "", "00010")), cut.getPathEntries());

        // An empty navpath must give no entries, a null assembly id and an empty path value rather
        // than an exception.
        EventConstants.NavigationTarget empty = target("");
        assertEquals(0, empty.getPathEntries().size());
        assertNull(empty.getAssemblyId2());
        assertEquals("", empty.getPathValue());
    }
}
