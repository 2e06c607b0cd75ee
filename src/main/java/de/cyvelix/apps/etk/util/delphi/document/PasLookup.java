/*
 * Looks up a Bitmap for a resource name, taking width and height ValueHolder parameters alongside.
 */
package de.cyvelix.apps.etk.util.delphi.document;

import de.cyvelix.apps.etk.util.delphi.paswrapper.Bitmap;
import de.cyvelix.framework.utils.ValueHolder;

public interface PasLookup {

    public Bitmap lookup(String resource, ValueHolder<Integer> width, ValueHolder<Integer> height);
}
