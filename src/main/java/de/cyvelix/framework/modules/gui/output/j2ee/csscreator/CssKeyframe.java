/*
 * One keyframe of an @keyframes block, made of a selector and an ordered list of declarations,
 * built through the two static factories and read by CssCreator when it renders a CssKeyframes.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.csscreator;

import java.util.ArrayList;
import java.util.List;

public class CssKeyframe {

    private String                selector;
    private List<CssProperty> declarations;

    /**
     * Turns the number into a percentage selector without a range check, e.g. 25 gives "25%".
     */
    private CssKeyframe(int i) {
        this(i + "%");
    }

    private CssKeyframe(String selector) {
        this.selector = selector;
        this.declarations = new ArrayList<CssProperty>();
    }

    public static CssKeyframe ofPercent(int i) {
        return new CssKeyframe(i);
    }

    public static CssKeyframe ofSelector(String selector) {
        return new CssKeyframe(selector);
    }

    /**
     * Duplicate keys are kept here, unlike CssStyle.addProperty.
     */
    public CssKeyframe addDeclaration(String key, String value) {
        declarations.add(new CssProperty(key, value));
        return this;
    }

    public String getSelector() {
        return selector;
    }

    public List<CssProperty> getDeclarations() {
        return declarations;
    }

}
