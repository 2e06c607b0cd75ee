/*
 * Empty EtkEvent subclass that adds no fields or behaviour.
 */
package de.cyvelix.apps.etk.base.favorite.events;

import de.cyvelix.apps.etk.base.project.events.EtkEvent;

public class FavoriteEvent extends EtkEvent {

}
