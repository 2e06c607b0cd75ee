/*
 * Declares an interface without any methods, so implementing it adds no behaviour.
 */
package de.cyvelix.apps.etk.base.forms.events;

public interface Marker2 {

}
