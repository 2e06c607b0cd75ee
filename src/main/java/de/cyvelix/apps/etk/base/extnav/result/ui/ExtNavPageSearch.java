/*
 * A SubstitutionSearch whose per-hit plugin processing does not run inline. Each hit and its
 * last-hit flag are wrapped in a Runnable, handed to Session2.invokeLater, and that Runnable then
 * runs the inherited processHitWithPlugins.
 */
package de.cyvelix.apps.etk.base.extnav.result.ui;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Suche, die die Verarbeitung jedes Treffers über {@link Session2#invokeLater(Runnable)} ausführt.
 */
public class ExtNavPageSearch extends SubstitutionSearch {

    public ExtNavPageSearch(EtkProject project, boolean autoSearch) {
        super(project, autoSearch);
    }

    @Override
    protected void processHitWithPlugins(final SearchResultBase hit, final boolean isLastHit) {
        Session2.invokeLater(() -> {
            ExtNavPageSearch.super.processHitWithPlugins(hit, isLastHit);
        });
    }


}
