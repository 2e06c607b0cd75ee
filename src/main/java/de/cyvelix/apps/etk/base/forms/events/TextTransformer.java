/*
 * Callback that turns one text into another and reports a name for that transformation.
 */
package de.cyvelix.apps.etk.base.forms.events;

public interface TextTransformer {

    String transformText(String text);

    String getTransformName();
}
