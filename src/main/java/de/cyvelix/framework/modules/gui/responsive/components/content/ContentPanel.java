/*
 * Stacks a content control above a bottom bar in a grid-bag layout and keeps the content's height
 * fitted to the space left over. Resize events on the panel store the new size in a shared field
 * and call relayout. A listener placed on the current content also calls relayout when the content
 * itself resizes. relayout pins the content's minimum and maximum height to one value, bounds its
 * width, and re-places the bottom bar with its current insets.
 */
package de.cyvelix.framework.modules.gui.responsive.components.content;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;

import java.awt.Insets;

/**
 * Container with a vertical split in the middle. The content control is on the top of the split, the button panel on the bottom.
 *
 */
public class ContentPanel extends ResponsiveComponent {
    /**
     * Last size reported by a resize event; it stays 0 x 0 until the first one, so a relayout
     * before then computes a negative top limit and the clamp falls back to minHeight.
     */
    private GuiSize size = new GuiSize(0, 0);
    /**
     * Lower bound for the content height in relayout; it is only applied when autoSize is false.
     */
    private int minHeight;
    private AbstractGuiControl content;
    private AbstractGuiControl bottomBar;
    /**
     * Listener registered on the current content, kept so it can be removed when the content is
     * replaced.
     */
    private BaseEventListener resizeListener;
    private boolean autoSize;

    public ContentPanel() {
        super();
        setLayout(new LayoutGridBag());

        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                size = new GuiSize(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
                relayout();
            }
        });

        //add a label of at most 1px * 1px to keep our grid reference size
        GuiLabel lbl = new GuiLabel("");
        lbl.setMaximumHeight(1);
        lbl.setMaximumWidth(1);
        addWithGridSpec(lbl, 0, 1000, 1, 1, 0, 1, "n", "v", 0, 0, 0, 0);
    }

    public void setContent(AbstractGuiControl content) {
        setContentWithInsets(content, 0, 0, 0, 0);
    }

    public void setContentWithInsets(AbstractGuiControl content, int insetTop, int insetLeft, int insetBottom, int insetRight) {
        // The old content is detached and its resize listener removed first, so a replaced control
        // no longer triggers relayout of this panel.
        if (this.content != null) {
            this.content.removeFromParent();
            if (resizeListener != null) {
                this.content.removeEventListener(resizeListener);
                resizeListener = null;
            }
        }
        this.content = content;
        if (content != null) {
            resizeListener = new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    relayout();
                }
            };
            content.addEventListener(resizeListener);
            addWithGridSpec(content, 0, 0, 1, 1, 1, 0, "n", "h", insetTop, insetLeft, insetBottom, insetRight);
        }
        // Re-applies the current bottom bar with the default insets, so custom insets given
        // earlier through layoutBottomBar are reset here.
        setBottomBar(bottomBar);
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setBottomBar(AbstractGuiControl button) {
        // Default insets: 50 pixels below the bar and none on the other sides.
        layoutBottomBar(button, new Insets(0, 0, 50, 0));
    }

    /**
     * Setzt den Button als untere Leiste; wie {@link #setBottomBar}.
     */
    public void setActionButton(AbstractGuiControl button) {
        setBottomBar(button);
    }

    public void layoutBottomBar(AbstractGuiControl button, Insets insets) {
        // The bar is removed and re-added when the argument is null, a different control, or the
        // same control with different insets; the same control with equal insets is left alone.
        // With a null argument, an existing bar is removed and the field is cleared.
        // Short-circuiting means the constraints cast only runs when bottomBar is the same
        // non-null control.
        if ((button == null)
                || (bottomBar != button)
                || !((GridBagConstraintsData)bottomBar.getEffectiveConstraints()).toInsets().equals(insets)) {

            if (bottomBar != null) {
                bottomBar.removeFromParent();
            }
            bottomBar = button;
            if (bottomBar != null) {
                addWithGridSpec(bottomBar, 0, 1, 1, 1, 1, 0, "n", "h", insets.top, insets.left, insets.bottom, insets.right);
            }
        }
    }

    public void relayout() {
        // Without content there is nothing to size, and the bottom bar is not touched either.
        if (content == null) {
            return;
        }

        //kill layout min/max height of the content component
        int oldMinHeight = content.getMinimumHeight();
        // Limits from the previous relayout are cleared first, so the measurement below is not
        // taken under the height pinned last time.
        content.setMinimumHeight(-1);
        content.setMaximumHeight(-1);

        int topBottomSplit = AppContext.getInstance().getSpacing();
        // Example: panel height 600, spacing 10 and a visible bar 40 high give maxTopHeight 550; a
        // hidden or absent bar counts as 0.
        int maxTopHeight = size.getHeight() - topBottomSplit - ((bottomBar != null && bottomBar.isVisible()) ? bottomBar.getLayoutHeight() : 0);

        int targetHeight = content.getLayoutHeight() + 10;

        if (targetHeight < 50) { //don't trust the component measurement if it is "unexpectedly small"
            // Example: a measured height of 30 gives 40, which is below 50, so the minimum height
            // the content had on entry is reused instead.
            targetHeight = oldMinHeight;
        }

        if (!autoSize) {
            // Example: a target of 310 with minHeight 100 and maxTopHeight 550 stays 310, a target
            // of 700 is cut to 550, and minHeight wins over maxTopHeight when they conflict.
            targetHeight = Math.max(minHeight, Math.min(maxTopHeight, targetHeight));
        }

        content.setMinimumHeight(targetHeight);
        // Equal minimum and maximum fix the content height exactly.
        content.setMaximumHeight(targetHeight);

        // Insets are read back from the bar's effective constraints, so passing them to
        // layoutBottomBar below finds them unchanged and the bar is not re-added.
        Insets insets = new Insets(0, 0, 0, 0);
        if (bottomBar != null) {
            GridBagConstraintsData gbConstraints = (GridBagConstraintsData)bottomBar.getEffectiveConstraints();
            insets = new Insets(gbConstraints.getInsetsTop(), gbConstraints.getInsetsLeft(), gbConstraints.getInsetsBottom(), gbConstraints.getInsetsRight());
        }
        int insetsW = insets.left + insets.right;

        // Width limit is the larger of the content's own width and the panel width, each minus the
        // bar's horizontal insets. For example, content width 300, panel width 800 and no insets
        // give 800.
        content.setMaximumWidth(Math.max(content.getLayoutWidth() - insetsW, size.getWidth() - insetsW));

        layoutBottomBar(bottomBar, insets);
    }

}
