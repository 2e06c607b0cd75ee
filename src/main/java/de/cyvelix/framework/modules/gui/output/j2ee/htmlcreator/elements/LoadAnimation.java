/*
 * Builds a span holding three div frames that run the same infinite CSS animation. Negative delays
 * stagger the frames so they move out of step. The keyframe rules are not produced here; className
 * only names them.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

import java.awt.Color;

public class LoadAnimation extends Span {

    public LoadAnimation() {
        // Uses the banner foreground colour, resolved once at construction time.
        this("load-animation", DesignColor.bannerForegroundColor.resolveColor());
    }

    public LoadAnimation(Color color) {
        this("load-animation", color);
    }

    public LoadAnimation(String className, Color color) {
        // Default timing: 1.4 s per cycle, with the second frame delayed by -0.32 s and the third
        // by -0.16 s.
        this(className, color, 1.4, -0.32, -0.16);
    }

    public LoadAnimation(String className, Color color, double animationDurationSeconds, double secondFrameDelaySeconds, double thirdFrameDelaySeconds) {
        // The class attribute is always load-animation, whatever className is passed; className
        // only sets animation-name.
        setAttribute("class", "load-animation");
        // Child order: the frame with the first delay, the frame with the second, then the
        // undelayed frame. A negative delay starts a frame that far into its cycle, so the first
        // frame runs 0.32 s ahead of the last.
        addDelayedFrame(className, color, animationDurationSeconds, secondFrameDelaySeconds);
        addDelayedFrame(className, color, animationDurationSeconds, thirdFrameDelaySeconds);
        createAnimationFrame(className, color, animationDurationSeconds);
    }

    private Element2 createAnimationFrame(String className, Color color, double animationDurationSeconds) {
        Element2 animationFrame = new Div();
        animationFrame.setStyle("animation-name", className);
        animationFrame.setStyle("animation-duration", animationDurationSeconds + "s");
        animationFrame.setStyle("animation-timing-function", "ease-in-out");
        animationFrame.setStyle("animation-fill-mode", "both");
        animationFrame.setStyle("animation-iteration-count", "infinite");
        animationFrame.setStyle("animation-direction", "normal");

        animationFrame.setColorStyle("background-color", color);

        addChild(animationFrame);
        return animationFrame;
    }

    private void addDelayedFrame(String className, Color color, double animationDurationSeconds, double delaySeconds) {
        Element2 frame = createAnimationFrame(className, color, animationDurationSeconds);
        // Both the prefixed and the unprefixed delay property are set, for browsers that read only
        // one of them.
        frame.setStyle("-webkit-animation-delay", delaySeconds + "s");
        frame.setStyle("animation-delay", delaySeconds + "s");

    }

}
