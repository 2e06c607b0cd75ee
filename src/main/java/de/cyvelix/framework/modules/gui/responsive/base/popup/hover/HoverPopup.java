package de.cyvelix.framework.modules.gui.responsive.base.popup.hover;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.util.EnumSet;

import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Popup window anchored to given bounds.
 * Can provide a semi transparent backdrop that closes the popup when clicked.</br>
 * Tries to cover the smallest possible width/height in relation to the given bounds while showing all content (limited by screen size).
 */
public abstract class HoverPopup extends ResponsiveComponent {

    /**
     * The popup window
     */
    protected GuiWindow hoverWindow;

    /**
     * Create and initialize the popup window.
     *
     * @see #measureContent(AbstractGuiControl)
     */
    protected void createWindow() {
        // Must run before show or layout, because both use hoverWindow.
        hoverWindow = new GuiWindow();
        hoverWindow.setName(name + "_hoverDialog");
        hoverWindow.setLayout(new LayoutBorder());
        hoverWindow.setModal(false);
        hoverWindow.setAutoClose(true);
        hoverWindow.setTitleVisible(false);
        // Window events are forwarded to listeners of this component.
        hoverWindow.addEventListener(new BaseEventListener<ControlEvent>("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fireEvent2(event);
            }
        });
        hoverWindow.addEventListener(new BaseEventListener<ControlEvent>("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fireEvent2(event);
            }
        });
        hoverWindow.addEventListener(new BaseEventListener<ControlEvent>("openedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fireEvent2(event);
            }
        });
        // Bounds are computed only when the popup is shown, so a resize of the application window
        // hides the popup.
        hoverWindow.addEventListener(new BaseEventListener<ControlEvent>("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                hoverWindow.setVisible(false);
            }
        });
    }

    /**
     * Open the window.
     *
     * @param baseBounds  where to anchor
     * @param styles      different styles for layouting
     * @param widthMode   how to calculate the width
     * @param heightMode  how to calculate the height
     */
    public void show(Bounds baseBounds, EnumSet<PopupStyle> styles, PopupWidthMode widthMode, PopupHeightMode heightMode) {
        // layout sets the size first; show then adds the position and makes the window visible.
        Bounds adjustedBounds = layout(baseBounds, styles, widthMode, heightMode);
        hoverWindow.setLocation(adjustedBounds.getX(), adjustedBounds.getY());
        hoverWindow.setVisible(true);
    }

    /**
     * Layout an invisible popup window
     *
     * @param baseBounds  where to anchor
     * @param styles      different styles for layouting
     * @param widthMode   how to calculate the width
     * @param heightMode  how to calculate the height
     */
    public Bounds layout(Bounds baseBounds, EnumSet<PopupStyle> styles, PopupWidthMode widthMode, PopupHeightMode heightMode) {
        Bounds adjustedBounds = computeBounds(baseBounds, styles, widthMode, heightMode);
        hoverWindow.setSize(adjustedBounds.getWidth(), adjustedBounds.getHeight());
        return adjustedBounds;
    }

    /**
     * Compute actual popup bounds.
     *
     * @param baseBounds  where to anchor
     * @param styles      different options for layouting the popup window
     * @param widthMode   how to calculate the width
     * @param heightMode  how to calculate the height
     * @return new bounds for the popup window.
     */
    protected Bounds computeBounds(Bounds baseBounds, EnumSet<PopupStyle> styles, PopupWidthMode widthMode,
                                   PopupHeightMode heightMode) {
        GuiSize decoration = new GuiSize(0, 0);
        // The border is added and counted only when the window has exactly one child; otherwise
        // the decoration stays 0.
        if (hoverWindow.getChildren().size() == 1) {
            decoration = measureContent(hoverWindow.getChildren().get(0));
        }
        GuiSize screen = FrameworkUtils.getWindowSize(true);

        int width = calcWidth(baseBounds, screen, decoration, widthMode);
        int height = calcHeight(baseBounds, screen, decoration, heightMode);

        // if height is negative, the popup must be located above the base component
        boolean aboveBaseComponent = false;
        // The sign of height carries the direction chosen in calcVerticalPosition.
        if (height < 0) {
            height = -height;
            aboveBaseComponent = true;
        }

        // left or right edge to screen
        int hPos;
        switch (widthMode) {
            case DESKTOP:
            case DROPDOWN:
                hPos = baseBounds.getX();
                if (styles.contains(PopupStyle.RIGHT_ALIGN)) {
                    // align right edges
                    hPos = hPos - width + baseBounds.getWidth();
                }
                break;
            case MOBILE_FULL_MINUS_50PX:
            case MOBILE_3_4:
            case MOBILE_SMALL:
            case FULL:
            default:
                hPos = baseBounds.getX();
                if (styles.contains(PopupStyle.RIGHT_ALIGN)) {
                    // align to the right screen edge
                    hPos = screen.getWidth() - width;
                }
                break;
        }

        // top or bottom to screen
        int vPos = aboveBaseComponent ? baseBounds.getY() - height : baseBounds.getY() + baseBounds.getHeight();
        // Clamping may move the popup but never changes its size.
        ControlPosition adjustedPosition = clampToScreen(hPos, vPos, width, height);
        return new Bounds(adjustedPosition.getX(), adjustedPosition.getY(), width, height);
    }

    /**
     * Decorates the contained control with a 1 px border in the popup border color.
     *
     * @param content the contained control
     * @return The additional decorations (border width) in pixel when the container is displayed as a popup
     */
    protected GuiSize measureContent(AbstractGuiControl content) {
        // A 1px border on each side adds 2px to both width and height.
        int width = 1;
        content.setBorder2(width, resolveDefaultColor(DesignColor.responsivePopupBorder));
        return new GuiSize(2 * width, 2 * width);
    }

    /**
     * Change the position to prevent the popup from overlapping the visible screen window.
     */
    public static ControlPosition clampToScreen(int x, int y, int width, int height) {
        // Right and bottom edges are clamped only with J2EE output. The later clamp to 0 wins, so
        // a popup larger than the window keeps its top-left corner visible.
        if (J2eeOutput.isJ2eeActive()) {
            GuiSize screen = FrameworkUtils.getWindowSize();
            x = min(x, screen.getWidth() - width);
            y = min(y, screen.getHeight() - height);
        }

        // upper-left corner should always be visible
        x = max(x, 0);
        y = max(y, 0);

        return new ControlPosition(x, y);
    }

    /**
     * Calculate the window width based on content width and requested width mode.
     */
    private int calcWidth(Bounds baseBounds, GuiSize screen, GuiSize decoration, PopupWidthMode widthMode) {
        int width;
        switch (widthMode) {
            case MOBILE_3_4: {
                width = screen.getWidth() * 3 / 4;
                break;
            }
            case MOBILE_SMALL: {
                // For example, a screen width of 1000 and a content width of 300 give max(300,
                // 500) = 500, which is below 900, so the width is 500.
                width = min(max(getWidth2(), screen.getWidth() / 2), screen.getWidth() * 9 / 10);
                break;
            }
            case DROPDOWN: {
                // The border decoration is added here, but not in the DESKTOP and MOBILE_SMALL
                // widths.
                width = max(baseBounds.getWidth(), getWidth2() + decoration.getWidth());
                break;
            }
            case MOBILE_FULL_MINUS_50PX: {
                width = screen.getWidth() - 50;
                break;
            }
            case FULL: {
                width = screen.getWidth();
                break;
            }
            case DESKTOP:
            default: {
                width = max(getWidth2(), 250);
                break;
            }
        }
        return width;
    }

    /**
     * Calculate window height; a negative height means the popup opens above the base bounds.
     */
    private int calcHeight(Bounds baseBounds, GuiSize screen, GuiSize decoration, PopupHeightMode heightMode) {
        int height;
        if (heightMode == PopupHeightMode.FULL) {
            // open full height
            height = screen.getHeight() - (baseBounds.getY() + baseBounds.getHeight());
        } else {
            // open dependent on set height
            height = getHeight2() + decoration.getHeight();
        }
        height = calcVerticalPosition(baseBounds, screen, height);
        return height;
    }

    /**
     * Limits the height to the space below the base bounds.
     *
     * @return The new height in pixel
     */
    public static int clampHeight(Bounds baseBounds, int maxHeight) {
        // Uses the window size, not the screen size, and can go negative when the owner ends below
        // the window.
        return min(maxHeight, FrameworkUtils.getWindowSize().getHeight() - baseBounds.getY() - baseBounds.getHeight());
    }

    /**
     * Decide if the popup should open below (positive height) or above (negative height) the baseBounds.
     */
    private int calcVerticalPosition(Bounds baseBounds, GuiSize screen, int requestedHeight) {
        // For example, screen height 800, owner y 600, owner height 40 and a request of 300 leave
        // 160 below. Unless getMinSpace is at most 160, the result is -300, and the popup is
        // placed at y 300.
        int actualHeight = min(requestedHeight, screen.getHeight() - baseBounds.getY() - baseBounds.getHeight());
        boolean fitsBelowWithFullHeight = actualHeight == requestedHeight;
        boolean startOnScreenBelow = baseBounds.getY() <= actualHeight;
        boolean fitsBelowWithMinimumHeight = getMinSpace() <= actualHeight;
        if (fitsBelowWithFullHeight || startOnScreenBelow || fitsBelowWithMinimumHeight) {
            // The max with 0 prevents a negative height from being read as 'above' when the owner
            // extends past the screen bottom.
            return max(actualHeight, 0);
        }
        // positive height -> 'starts below'
        // negative height -> 'starts above'
        return min(-min(requestedHeight, baseBounds.getY()), 0);
    }

    /**
     * Minimum height below the base bounds that lets the popup open below them
     */
    protected abstract int getMinSpace();

    /**
     * Create a background panel with 50% black that closes the popup upon click.
     */
    public GuiPanel createBackdrop() {
        GuiPanel backdrop = new GuiPanel(new LayoutBorder());
        // An alpha of 128 out of 255 is about 50% black.
        backdrop.setBackgroundColor(new Color(0, 0, 0, 128));
        backdrop.setMinimumWidth(50);
        backdrop.addEventListener(new BaseEventListener<ControlEvent>("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                close();
            }
        });
        return backdrop;
    }

    /**
     * Close the window. Does nothing here; subclasses override it.
     */
    public void close() {
    }

}
