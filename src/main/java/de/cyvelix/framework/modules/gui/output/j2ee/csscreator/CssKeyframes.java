/*
 * Names an animation and keeps its frames in insertion order; CssCreator.addKeyframes reads both
 * to write the @keyframes text without sorting, so add frames in the order they must appear.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.csscreator;

import java.util.ArrayList;
import java.util.List;

public class CssKeyframes {

    private String              name;
    private List<CssKeyframe> frames;

    private CssKeyframes(String name) {
        this.name = name;
        this.frames = new ArrayList<CssKeyframe>();
    }

    public static CssKeyframes create(String name) {
        return new CssKeyframes(name);
    }

    public CssKeyframes addFrame(CssKeyframe frame) {
        frames.add(frame);
        return this;
    }

    public String getName() {
        return name;
    }

    public List<CssKeyframe> getFrames() {
        return frames;
    }
}
