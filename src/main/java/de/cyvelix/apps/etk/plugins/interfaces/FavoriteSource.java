package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;

import java.util.List;

/**
 * Supplies a list of favorites together with the title shown for them.
 */
public interface FavoriteSource {

    /**
     * Returns all the favorites.
     *
     * @return
     */
    List<EtkFavorite> getFavorites();

    /**
     * Gets the favorites title.
     *
     * @return
     */
    String getFavoriteTitle();

}
