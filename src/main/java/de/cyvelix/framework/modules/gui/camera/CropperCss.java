/*
 * Registers the fixed stylesheet of an image cropping widget with the given CssCreator. It covers
 * the container and image, stacked full-size layers, dashed third-lines, a center cross, edge
 * lines and resize handles, and helper classes for visibility and cursors. Each call adds the same
 * rules in the same order, and nothing depends on input or state. Many rules pair a grouped base
 * selector with a more specific one, such as ".cropper-line" then ".cropper-line.line-e", so the
 * specific one wins by CSS specificity. Rules of equal specificity, like the two that set the
 * point opacity, are decided by their order in the emitted stylesheet.
 */
package de.cyvelix.framework.modules.gui.camera;

import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;

public class CropperCss {

    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        // Zero font size and line height keep inline whitespace from adding gaps inside the
        // container. touch-action none stops the browser's own panning and zooming on touch, and
        // the prefixed and plain user-select rules prevent text selection while dragging.
        cssCreator.addStyle(new CssStyle(".cropper-container")
                .addProperty("direction", "ltr")
                .addProperty("font-size", "0")
                .addProperty("line-height", "0")
                .addProperty("position", "relative")
                .addProperty("-ms-touch-action", "none")
                .addProperty("touch-action", "none")
                .addProperty("-webkit-user-select", "none")
                .addProperty("-moz-user-select", "none")
                .addProperty("-ms-user-select", "none")
                .addProperty("user-select", "none"));
        // The image fills its box, and min/max limits are lifted so that only the given 100% width
        // and height apply.
        cssCreator.addStyle(new CssStyle(".cropper-container img")
                .addProperty("backface-visibility", "hidden")
                .addProperty("display", "block")
                .addProperty("height", "100%")
                .addProperty("image-orientation", "0deg")
                .addProperty("max-height", "none")
                .addProperty("max-width", "none")
                .addProperty("min-height", "0")
                .addProperty("min-width", "0")
                .addProperty("width", "100%"));
        // These five layers are stretched over the whole container by pinning all four sides to 0.
        cssCreator.addStyle(new CssStyle(".cropper-wrap-box,.cropper-canvas,.cropper-drag-box,.cropper-crop-box,.cropper-modal")
                .addProperty("bottom", "0")
                .addProperty("left", "0")
                .addProperty("position", "absolute")
                .addProperty("right", "0")
                .addProperty("top", "0"));
        cssCreator.addStyle(new CssStyle(".cropper-wrap-box,.cropper-canvas")
                .addProperty("overflow", "hidden"));
        // A fully transparent white layer: it stays in the stack but shows nothing.
        cssCreator.addStyle(new CssStyle(".cropper-drag-box")
                .addProperty("background-color", "#fff")
                .addProperty("opacity", "0"));
        // Black at half opacity over the whole container dims what lies beneath it.
        cssCreator.addStyle(new CssStyle(".cropper-modal")
                .addProperty("background-color", "#000")
                .addProperty("opacity", "0.5"));
        // The outline first gets an opaque blue, then outline-color replaces it with the same blue
        // at 75% alpha. Browsers that do not understand rgba keep the opaque color.
        cssCreator.addStyle(new CssStyle(".cropper-view-box")
                .addProperty("display", "block")
                .addProperty("height", "100%")
                .addProperty("outline", "1px solid #39f")
                .addProperty("outline-color", "rgba(51,153,255,0.75)")
                .addProperty("overflow", "hidden")
                .addProperty("width", "100%"));
        cssCreator.addStyle(new CssStyle(".cropper-dashed")
                .addProperty("border", "0 dashed #eee")
                .addProperty("display", "block")
                .addProperty("opacity", "0.5")
                .addProperty("position", "absolute"));
        // Top at one third and height one third make a band from 33.3% to 66.7%. Its top and
        // bottom borders, switched on here over the base 0-width dashed border, draw the two
        // horizontal third-lines.
        cssCreator.addStyle(new CssStyle(".cropper-dashed.dashed-h")
                .addProperty("border-bottom-width", "1px")
                .addProperty("border-top-width", "1px")
                .addProperty("height", "calc(100%/3)")
                .addProperty("left", "0")
                .addProperty("top", "calc(100%/3)")
                .addProperty("width", "100%"));
        // The same approach turned sideways gives the two vertical third-lines.
        cssCreator.addStyle(new CssStyle(".cropper-dashed.dashed-v")
                .addProperty("border-left-width", "1px")
                .addProperty("border-right-width", "1px")
                .addProperty("height", "100%")
                .addProperty("left", "calc(100%/3)")
                .addProperty("top", "0")
                .addProperty("width", "calc(100%/3)"));
        // A zero-size anchor at the exact middle; the pseudo-elements below draw around it.
        cssCreator.addStyle(new CssStyle(".cropper-center")
                .addProperty("display", "block")
                .addProperty("height", "0")
                .addProperty("left", "50%")
                .addProperty("opacity", "0.75")
                .addProperty("position", "absolute")
                .addProperty("top", "50%")
                .addProperty("width", "0"));
        cssCreator.addStyle(new CssStyle(".cropper-center::before,.cropper-center::after")
                .addProperty("background-color", "#eee")
                .addProperty("content", "' '")
                .addProperty("display", "block")
                .addProperty("position", "absolute"));
        // A 7px wide, 1px tall bar shifted left by 3px spans from 3px left to 3px right of the
        // center. The ::after rule does the same vertically, giving a small cross.
        cssCreator.addStyle(new CssStyle(".cropper-center::before")
                .addProperty("height", "1px")
                .addProperty("left", "-3px")
                .addProperty("top", "0")
                .addProperty("width", "7px"));
        cssCreator.addStyle(new CssStyle(".cropper-center::after")
                .addProperty("height", "7px")
                .addProperty("left", "0")
                .addProperty("top", "-3px")
                .addProperty("width", "1px"));
        // Base for the face, edge lines and handles: absolute, full size and nearly invisible at
        // 0.1 opacity. The later .cropper-point rule overrides this with 0.75 at equal
        // specificity.
        cssCreator.addStyle(new CssStyle(".cropper-face,.cropper-line,.cropper-point")
                .addProperty("display", "block")
                .addProperty("height", "100%")
                .addProperty("opacity", "0.1")
                .addProperty("position", "absolute")
                .addProperty("width", "100%"));
        cssCreator.addStyle(new CssStyle(".cropper-face")
                .addProperty("background-color", "#fff")
                .addProperty("left", "0")
                .addProperty("top", "0"));
        cssCreator.addStyle(new CssStyle(".cropper-line")
                .addProperty("background-color", "#39f"));
        // Each edge line is 5px thick and offset by -3px, so it straddles its edge with 3px
        // outside and 2px inside, widening the grab area. The cursor shows the resize direction.
        cssCreator.addStyle(new CssStyle(".cropper-line.line-e")
                .addProperty("cursor", "ew-resize")
                .addProperty("right", "-3px")
                .addProperty("top", "0")
                .addProperty("width", "5px"));
        cssCreator.addStyle(new CssStyle(".cropper-line.line-n")
                .addProperty("cursor", "ns-resize")
                .addProperty("height", "5px")
                .addProperty("left", "0")
                .addProperty("top", "-3px"));
        cssCreator.addStyle(new CssStyle(".cropper-line.line-w")
                .addProperty("cursor", "ew-resize")
                .addProperty("left", "-3px")
                .addProperty("top", "0")
                .addProperty("width", "5px"));
        cssCreator.addStyle(new CssStyle(".cropper-line.line-s")
                .addProperty("bottom", "-3px")
                .addProperty("cursor", "ns-resize")
                .addProperty("height", "5px")
                .addProperty("left", "0"));
        cssCreator.addStyle(new CssStyle(".cropper-point")
                .addProperty("background-color", "#39f")
                .addProperty("height", "5px")
                .addProperty("opacity", "0.75")
                .addProperty("width", "5px"));
        // Side handles sit at 50% of their edge, and the -3px margin pulls the 5px square back so
        // that it is roughly centered on the midpoint.
        cssCreator.addStyle(new CssStyle(".cropper-point.point-e")
                .addProperty("cursor", "ew-resize")
                .addProperty("margin-top", "-3px")
                .addProperty("right", "-3px")
                .addProperty("top", "50%"));
        cssCreator.addStyle(new CssStyle(".cropper-point.point-n")
                .addProperty("cursor", "ns-resize")
                .addProperty("left", "50%")
                .addProperty("margin-left", "-3px")
                .addProperty("top", "-3px"));
        cssCreator.addStyle(new CssStyle(".cropper-point.point-w")
                .addProperty("cursor", "ew-resize")
                .addProperty("left", "-3px")
                .addProperty("margin-top", "-3px")
                .addProperty("top", "50%"));
        cssCreator.addStyle(new CssStyle(".cropper-point.point-s")
                .addProperty("bottom", "-3px")
                .addProperty("cursor", "s-resize")
                .addProperty("left", "50%")
                .addProperty("margin-left", "-3px"));
        // Corner handles only need the two offsets; their size and color come from .cropper-point.
        cssCreator.addStyle(new CssStyle(".cropper-point.point-ne")
                .addProperty("cursor", "nesw-resize")
                .addProperty("right", "-3px")
                .addProperty("top", "-3px"));
        cssCreator.addStyle(new CssStyle(".cropper-point.point-nw")
                .addProperty("cursor", "nwse-resize")
                .addProperty("left", "-3px")
                .addProperty("top", "-3px"));
        cssCreator.addStyle(new CssStyle(".cropper-point.point-sw")
                .addProperty("bottom", "-3px")
                .addProperty("cursor", "nesw-resize")
                .addProperty("left", "-3px"));
        // The bottom-right handle is larger (20px) and fully opaque.
        cssCreator.addStyle(new CssStyle(".cropper-point.point-se")
                .addProperty("bottom", "-3px")
                .addProperty("cursor", "nwse-resize")
                .addProperty("height", "20px")
                .addProperty("opacity", "1")
                .addProperty("right", "-3px")
                .addProperty("width", "20px"));
        // Its invisible ::before is twice the handle's size and offset by -50% on the right and
        // bottom. This centers it on the handle (from -10px to 30px on each axis) and enlarges the
        // area that receives pointer events, which opacity 0 does not block.
        cssCreator.addStyle(new CssStyle(".cropper-point.point-se::before")
                .addProperty("background-color", "#39f")
                .addProperty("bottom", "-50%")
                .addProperty("content", "' '")
                .addProperty("display", "block")
                .addProperty("height", "200%")
                .addProperty("opacity", "0")
                .addProperty("position", "absolute")
                .addProperty("right", "-50%")
                .addProperty("width", "200%"));
        cssCreator.addStyle(new CssStyle(".cropper-invisible")
                .addProperty("opacity", "0"));
        // Background for the area behind the image, given as an inline data URL image.
        cssCreator.addStyle(new CssStyle(".cropper-bg")
                .addProperty("background-image", "url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAQAQMAAAAlPW0iAAAAA3NCSVQICAjb4U/gAAAABlBMVEXMzMz////TjRV2AAAACXBIWXMAAArrAAAK6wGCiw1aAAAAHHRFWHRTb2Z0d2FyZQBBZG9iZSBGaXJld29ya3MgQ1M26LyyjAAAABFJREFUCJlj+M/AgBVhF/0PAH6/D/HkDxOGAAAAAElFTkSuQmCC)"));
        // An element hidden this way keeps display block but takes no space, unlike
        // .cropper-hidden, which removes it from layout with display none.
        cssCreator.addStyle(new CssStyle(".cropper-hide")
                .addProperty("display", "block")
                .addProperty("height", "0")
                .addProperty("position", "absolute")
                .addProperty("width", "0"));
        cssCreator.addStyle(new CssStyle(".cropper-hidden")
                .addProperty("display", "none"));
        cssCreator.addStyle(new CssStyle(".cropper-move")
                .addProperty("cursor", "move"));
        cssCreator.addStyle(new CssStyle(".cropper-crop")
                .addProperty("cursor", "crosshair"));
        // Inside a disabled container every interactive part shows the not-allowed cursor. As the
        // last rule, it comes after the edge and handle cursor rules of equal specificity.
        cssCreator.addStyle(new CssStyle(".cropper-disabled .cropper-drag-box,.cropper-disabled .cropper-face,.cropper-disabled .cropper-line,.cropper-disabled .cropper-point")
                .addProperty("cursor", "not-allowed"));
    }
}
