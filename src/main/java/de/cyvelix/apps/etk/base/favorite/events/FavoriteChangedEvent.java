/*
 * Event that carries a favorite, whether it was new, modified or deleted, and the FavoriteManager
 * behind the change; of these three, only the manager can be read back.
 */
package de.cyvelix.apps.etk.base.favorite.events;

import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;

public class FavoriteChangedEvent extends EtkEvent {

    public enum Action {NEW, MODIFIED, DELETED}

    private EtkFavorite favorite;
    private Action action;
    private FavoriteManager context;

    public FavoriteChangedEvent(EtkFavorite favorite, Action action, FavoriteManager context) {
        this.favorite = favorite;
        this.action = action;
        this.context = context;
    }

    public FavoriteManager getContext() {
        return context;
    }

}
