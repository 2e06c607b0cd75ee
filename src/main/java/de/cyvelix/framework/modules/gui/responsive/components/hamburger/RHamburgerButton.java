/*
 * Draws a hamburger icon as a GuiButton whose click handler name holds raw button markup with two
 * nested spans, placed in a square panel whose side is the AppContext button height. Style and
 * lighting only pick extra CSS classes on those spans. The static getCssAndJavascript registers
 * the rules that paint the three bars, one span plus its :before and :after, and the squeeze
 * animation that turns them into an X while dw-hamburger-is-active is present. setActive keeps the
 * active flag in every case but toggles that class only for the big style under J2EE output in a
 * modern browser.
 */
package de.cyvelix.framework.modules.gui.responsive.components.hamburger;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;

import java.awt.Color;

public class RHamburgerButton extends ResponsiveComponent {

    /**
     * BRIGHT adds the class dw-hamburger-lighting-bright, which switches the bars and their hover
     * colour to the bright design colours; DARK keeps the defaults.
     */
    public static enum Lighting {

        BRIGHT, DARK
    }


    /**
     * Its unique id is written into the id attribute of the generated button markup.
     */
    private GuiButton button;
    /**
     * Only setActive changes it; HamburgerPopup reads it to tell whether its menu is open.
     */
    private boolean active = false;

    private HamburgerStyle style;

    Lighting lighting;


    /**
     * Both sides use the button height, making the icon square; field initializers run before the
     * constructor body, so the panel sizing there sees these values, fixed at construction.
     */
    private int height = AppContext.getInstance().getButtonHeight();
    private int width = AppContext.getInstance().getButtonHeight();


    public RHamburgerButton() {
        this(HamburgerStyle.BIG, Lighting.DARK);
    }

    public RHamburgerButton(HamburgerStyle style, Lighting lighting) {
        setLayout(new LayoutBorder());
        this.style = style;
        this.lighting = lighting;
        GuiPanel hamburgerPanel = new GuiPanel(new LayoutBorder());
        hamburgerPanel.setName("hamburgerPanel");
        // Equal minimum and maximum pin the panel to exactly height by width.
        hamburgerPanel.setMinimumHeight(height);
        hamburgerPanel.setMaximumHeight(height);
        hamburgerPanel.setMinimumWidth(width);
        hamburgerPanel.setMaximumWidth(width);
        hamburgerPanel.setBackgroundDesignColor(DesignColor.transparent);
        button = new GuiButton();
        button.setConstraints(new BorderConstraints("center"));
        // Example: SMALL with BRIGHT gives box classes dw-hamburger-box dw-hamburger-small-box and
        // inner classes dw-hamburger-inner dw-hamburger-small-inner dw-hamburger-lighting-bright.
        String boxClass = "dw-hamburger-box";
        String innerClass = "dw-hamburger-inner";
        if (style == HamburgerStyle.SMALL) {
            boxClass += " dw-hamburger-small-box";
            innerClass += " dw-hamburger-small-inner";
        }
        if (lighting == Lighting.BRIGHT) {
            innerClass += " dw-hamburger-lighting-bright";
        }
        // Every rule that reacts to dw-hamburger-is-active also requires dw-hamburger--squeeze on
        // the same element, so this class must stay for the animation to show.
        String buttonHtml = "<button id=\"" + button.getUniqueId() + "\" class=\"dw-hamburger dw-hamburger--squeeze\" autoCloseWindows=\"false\" type=\"button\">" +
                "<span class=\"" + boxClass + "\" autoCloseWindows=\"false\">" +
                " <span class=\"" + innerClass + "\" autoCloseWindows=\"false\"></span></span></button>";
        button.setClickHandlerName(buttonHtml);
        button.setEventHandler(this);
        addClickListener(button);
        hamburgerPanel.addChild2(button);
        setAutoCloseWindows(false);
        hamburgerPanel.setCursor2(DWCursor.Hand);
        addCenter(hamburgerPanel);
        setBackgroundDesignColor(DesignColor.transparent);
    }

    private void addClickListener(AbstractGuiControl control) {
        control.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent control) {

            }
        });
    }

    /**
     * Each selector here matches a class written by the constructor; where two rules have equal
     * specificity, the one added later is meant to win.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        CssStyle hamburger = new CssStyle(".dw-hamburger")
                .addProperty("padding", "8px 4px")
                .addProperty("transition-property", "opacity, filter")
                .addProperty("transition-duration", "0.15s")
                .addProperty("transition-timing-function", "linear")
                .addProperty("font", "inherit")
                .addProperty("color", "inherit")
                .addProperty("text-transform", "none")
                .addColorProperty("background-color", DesignColor.transparent)
                .addProperty("border", "0")
                .addProperty("margin", "0")
                .addProperty("overflow", "visible");
        cssCreator.addStyle(hamburger);
        // The box is 40px by 26px; the small variant narrows it to 20px and shifts it right by
        // 12px.
        CssStyle hamburgerBox = new CssStyle(".dw-hamburger-box")
                .addProperty("width", "40px")
                .addProperty("height", "26px")
                .addProperty("margin-top", "4px")
                .addProperty("display", "inline-block")
                .addProperty("position", "relative");
        cssCreator.addStyle(hamburgerBox);
        CssStyle hamburgerSmallBox = new CssStyle(".dw-hamburger-small-box")
                .addProperty("width", "20px")
                .addProperty("margin-left", "12px");
        cssCreator.addStyle(hamburgerSmallBox);

        // The middle bar sits at half the box height, 5px in from the left, so a 30px bar ends 5px
        // before the edge of the 40px box.
        CssStyle hamburgerBoxInner = new CssStyle(".dw-hamburger-inner")
                .addProperty("display", "block")
                .addProperty("top", "50%")
                .addProperty("margin-left", "5px");
        cssCreator.addStyle(hamburgerBoxInner);
        // One rule draws all three bars: 30px by 4px, rounded and absolutely positioned, with a
        // transform transition for the animation.
        CssStyle hamburgerInnerAll = new CssStyle(".dw-hamburger-inner, .dw-hamburger-inner:before, .dw-hamburger-inner:after")
                .addProperty("width", "30px")
                .addProperty("height", "4px")
                .addColorProperty("background-color", DesignColor.hamburgerForeground)
                .addProperty("border-radius", "4px")
                .addProperty("position", "absolute")
                .addProperty("transition-property", "transform")
                .addProperty("transition-duration", "0.15s")
                .addProperty("transition-timing-function", "ease");
        cssCreator.addStyle(hamburgerInnerAll);
        // Same specificity as the base bar colour rule, so it wins only by coming later in the
        // output; it is added after that rule.
        CssStyle hamburgerLightingBright = new CssStyle(".dw-hamburger-lighting-bright, .dw-hamburger-lighting-bright:before, .dw-hamburger-lighting-bright:after")
                .addColorProperty("background-color", DesignColor.hamburgerForegroundBright);
        cssCreator.addStyle(hamburgerLightingBright);

        // Hover rules carry two classes and a pseudo-class, which outranks the bright colour rule
        // above.
        CssStyle hamburgerInnerBox = new CssStyle(".dw-hamburger:hover .dw-hamburger-inner, .dw-hamburger:hover .dw-hamburger-inner:before, " +
                ".dw-hamburger:hover .dw-hamburger-inner:after")
                .addColorProperty("background-color", DesignColor.hamburgerForegroundHover);
        cssCreator.addStyle(hamburgerInnerBox);
        // This adds one more class so bright bars keep a bright hover colour instead of falling
        // back to the default hover colour.
        CssStyle hamburgerInnerBoxBright = new CssStyle(".dw-hamburger:hover .dw-hamburger-inner." +
                "dw-hamburger-lighting-bright, .dw-hamburger:hover .dw-hamburger-inner.dw-hamburger-lighting-bright:before," +
                " .dw-hamburger:hover .dw-hamburger-inner.dw-hamburger-lighting-bright:after")
                .addColorProperty("background-color", DesignColor.hamburgerForegroundBrightHover);
        cssCreator.addStyle(hamburgerInnerBoxBright);
        // Overrides the 30px bar width for the small style, again by equal specificity and later
        // position.
        CssStyle hamburgerInnerSmall = new CssStyle(".dw-hamburger-small-inner, .dw-hamburger-small-inner:before, .dw-hamburger-small-inner:after")
                .addProperty("width", "5px");
        cssCreator.addStyle(hamburgerInnerSmall);
        // Pseudo-elements are only generated when content is set, and block display lets their
        // width and height apply.
        CssStyle hamburgerInnerBeforeAfter = new CssStyle(".dw-hamburger-inner:before, .dw-hamburger-inner:after")
                .addProperty("content", "\"\"")
                .addProperty("display", "block");
        cssCreator.addStyle(hamburgerInnerBeforeAfter);
        // The top bar starts 10px above the middle bar, leaving a 6px gap between the 4px bars;
        // the bottom bar mirrors it through bottom -10px.
        CssStyle hamburgerInnerBefore = new CssStyle(".dw-hamburger-inner:before")
                .addProperty("top", "-10px");
        cssCreator.addStyle(hamburgerInnerBefore);
        CssStyle hamburgerInnerAfter = new CssStyle(".dw-hamburger-inner:after")
                .addProperty("bottom", "-10px");
        cssCreator.addStyle(hamburgerInnerAfter);
        // Rules without dw-hamburger-is-active govern the return to three bars: the middle bar
        // rotates back at once within 0.075s, and the outer bars slide out only after a 0.12s
        // delay.
        CssStyle hamburgerActive = new CssStyle(".dw-hamburger--squeeze .dw-hamburger-inner")
                .addProperty("transition-duration", "0.075s")
                .addProperty("transition-timing-function", "cubic-bezier(0.55, 0.055, 0.675, 0.19)");
        cssCreator.addStyle(hamburgerActive);
        CssStyle hamburgerActiveBefore = new CssStyle(".dw-hamburger--squeeze .dw-hamburger-inner:before")
                .addProperty("transition", "top 0.075s 0.12s ease, opacity 0.075s ease;");
        cssCreator.addStyle(hamburgerActiveBefore);
        CssStyle hamburgerActiveAfter = new CssStyle(".dw-hamburger--squeeze .dw-hamburger-inner:after")
                .addProperty("transition", "bottom 0.075s 0.12s ease, transform 0.075s cubic-bezier(0.55, 0.055, 0.675, 0.19)");
        cssCreator.addStyle(hamburgerActiveAfter);

        // Turning active runs the other way: the outer bars slide to the middle at once and the
        // top one fades, then after 0.12s the middle bar turns 45 degrees and the bottom bar a
        // further -90, ending at -45 so the two cross as an X.
        CssStyle hamburgerActActive = new CssStyle(".dw-hamburger--squeeze.dw-hamburger-is-active .dw-hamburger-inner")
                .addProperty("transform", "rotate(45deg)")
                .addProperty("transition-delay", "0.12s")
                .addProperty("transition-timing-function", "cubic-bezier(0.215, 0.61, 0.355, 1)");
        cssCreator.addStyle(hamburgerActActive);
        CssStyle hamburgerActActiveBefore = new CssStyle(".dw-hamburger--squeeze.dw-hamburger-is-active .dw-hamburger-inner:before")
                .addProperty("top", "0")
                .addProperty("opacity", "0")
                .addProperty("transition", "top 0.075s ease, opacity 0.075s 0.12s ease");
        cssCreator.addStyle(hamburgerActActiveBefore);
        CssStyle hamburgerActActiveAfter = new CssStyle(".dw-hamburger--squeeze.dw-hamburger-is-active .dw-hamburger-inner:after")
                .addProperty("bottom", "0")
                .addProperty("transform", "rotate(-90deg)")
                .addProperty("transition", "bottom 0.075s ease, transform 0.075s 0.12s cubic-bezier(0.215, 0.61, 0.355, 1)");
        cssCreator.addStyle(hamburgerActActiveAfter);
    }

    public boolean getActive() {
        return active;
    }

    /**
     * Returns early when unchanged, so the class is never added or removed twice.
     */
    public void setActive(boolean newActive) {
        if (active == newActive) {
            return;
        }
        active = newActive;
        // The flag changes for every style, but the X animation is shown only for BIG under J2EE
        // output in a modern browser; a SMALL button never animates.
        if (isBigStyle() && J2eeOutput.isJ2eeActive() && BrowserInfo.getInstance().isModernBrowser()) {
            if (active) {
                button.addCssClass("dw-hamburger-is-active");
            } else {
                button.removeCssClass("dw-hamburger-is-active");
            }
        }
    }

    /**
     * Both sizes are fixed when the button is created and feed the popup bounds in HamburgerPopup.
     */
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public HamburgerStyle getStyle() {
        return style;
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        super.setBackgroundColor(backgroundColor);
    }


    private boolean isBigStyle() {
        return style == HamburgerStyle.BIG;
    }

}
