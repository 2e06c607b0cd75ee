package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;

/**
 * Resolves applicable favorites to part list entries.
 */
public interface FavoriteHandler {

    /**
     * True if this favorite is applicable.
     *
     * @param favorite
     * @return
     */
    boolean isFavoriteApplicable(EtkFavorite favorite);

    /**
     * Returns the {@link PartsListEntries} for the given favorite.
     *
     * @param favorite
     * @return
     */
    PartsListEntries getFavoriteEntry(EtkFavorite favorite);

}
