/*
 * Form connector that also supplies the favorite for its current view.
 */
package de.cyvelix.apps.etk.base.favorite.edit;

import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.FormConnector;

/**
 * Provider, der einen Favorit liefert
 */
public interface FavoriteProvider extends FormConnector {

    EtkFavorite getFavorite();

}
