/*
 * Callback that receives a search value as a string and returns a string result.
 */
package de.cyvelix.apps.etk.base.forms.events;

public interface ChangeSearchValueListener {

    String onChangeSearchValueEvent(String value);
}
