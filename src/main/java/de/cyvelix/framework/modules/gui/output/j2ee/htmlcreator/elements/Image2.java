/*
 * Builds a self-closing img element from a URL or from an ImageResource2.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

public class Image2 extends Element2 {

    public Image2() {
        this(null, "");
    }

    public Image2(String src) {
        this(src, "");
    }

    public Image2(String src, String alt) {
        // A null src or alt is left out; the shorter constructors pass an empty alt, so an alt
        // attribute is always present there.
        super("img", true);
        if (src != null) {
            setAttribute("src", src);
        }
        if (alt != null) {
            setAttribute("alt", alt);
        }
    }

    public Image2(ImageResource2 src) {
        this(src, src.getWidth(), src.getHeight());
    }

    public Image2(ImageResource2 src, int w, int h) {
        // width and height are written only when the resource reports a positive size, but the
        // values written come from w and h.
        this(src.getUrl());
        if (src.getWidth() > 0) {
            setAttribute("width", Integer.toString(w));
        }
        if (src.getHeight() > 0) {
            setAttribute("height", Integer.toString(h));
        }
    }

}
