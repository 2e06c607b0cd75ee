/*
 * A two-state switch control that keeps its on/off state in a boolean field and shows it
 * differently for each output mode. In web (J2EE) output the switch is an HTML snippet stored as
 * the button's click handler name. The CSS rules registered by getCssAndJavascript style that
 * snippet, and the switch changes state by swapping CSS classes on the button. In Swing output,
 * paintSwitch draws it on a canvas instead. A mouse press on the button inverts the state through
 * setSelected4, which refreshes the markup or drawing and fires a change event only when the value
 * really changes.
 */
package de.cyvelix.framework.modules.gui.responsive.components.toggleswitch;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerSelectable;
import de.cyvelix.framework.modules.gui.responsive.components.toggle.ToggleControl;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;

import java.awt.Color;

/**
 * UI-Komponente, mit der der Benutzer einen Schalter ein- bzw. ausschalten kann
 */
public class ToggleSwitchPanel extends ResponsiveComponent implements ViewerSelectable, ToggleControl {

    /**
     * Holds the button and is pinned to 32 by 20 pixels, the same size that the .dw-toggle-switch
     * CSS rule gives the wrapper div.
     */
    private GuiPanel switchPanel;

    /**
     * Current state; createSwitchHtml reads it, so it must be assigned before the first markup is
     * built.
     */
    private boolean selected;

    /**
     * Carries the generated switch HTML as its click handler name and receives the state and
     * disabled CSS classes.
     */
    private GuiButton switchButton;

    /**
     * Drawing surface that paintSwitch draws on in Swing output.
     */
    private TextCanvas switchCanvas;

    /**
     * erzeugt ein neues Panel mit einem nicht selektierten Schalter
     */
    public ToggleSwitchPanel() {
        this(false);
    }

    /**
     * erzeugt ein neues Panel mit einem Schalter im angegebenen Selektionsstatus
     */
    public ToggleSwitchPanel(boolean selected) {
        this(selected, false);
    }

    /**
     * alignLeftTop only chooses the grid anchor. The initial state is written straight to the
     * field, so constructing a selected switch fires no change event.
     */
    public ToggleSwitchPanel(boolean selected, boolean alignLeftTop) {
        this.selected = selected;
        setLayout(new LayoutGridBag());
        switchPanel = new GuiPanel(new LayoutBorder());
        switchPanel.setName("toggleSwitchPanel");
        // Minimum and maximum are set to the same values, so the panel stays 32 by 20 whatever
        // space the grid bag gives it.
        switchPanel.setMinimumHeight(20);
        switchPanel.setMaximumHeight(20);
        switchPanel.setMinimumWidth(32);
        switchPanel.setMaximumWidth(32);
        switchButton = new GuiButton();
        switchButton.setConstraints(new BorderConstraints("center"));
        // Built once from the initial state and enabled flag; later changes rebuild it through
        // updateSwitchMarkup.
        switchButton.setClickHandlerName(createSwitchHtml());
        switchPanel.addChild2(switchButton);
        switchPanel.setBackgroundColor(DesignColor.transparent);
        switchButton.addEventListener(new BaseEventListener("mousePressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Goes through setSelected4 rather than the field, so a click updates the look and
                // fires the change event like a call from code.
                ToggleSwitchPanel.this.setSelected4(!ToggleSwitchPanel.this.isSelected());
            }
        });
        switchPanel.setCursor2(DWCursor.Hand);
        // "nw" keeps the switch at the top-left corner of its cell; "w" keeps it at the left edge,
        // centred vertically.
        String anchor = alignLeftTop ? "nw" : "w";
        addWithGridSpec(switchPanel, 0, 0, 1, 1, 100.0, 100.0, anchor, "h", 0, 0, 0, 0);
    }

    /**
     * Registers the stylesheet for the class names that createSwitchHtml writes; without these
     * rules the markup is just empty elements. The slider fills the 32 by 20 wrapper, and its
     * :before pseudo-element is the knob.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch").addProperty("position", "relative").addProperty("display", "inline-block").addProperty("width", "32px").addProperty("height", "20px"));
        // The background div is never shown, but the focus rule below selects the slider through
        // it.
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-background").addProperty("display", "none"));
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-slider").addProperty("position", "absolute")
                .addProperty("top", "0").addProperty("left", "0").addProperty("right", "0").addProperty("bottom", "0")
                .addColorProperty("background-color", DesignColor.toggleSwitchSliderBackground)
                .addProperty("-webkit-transition", "0.4s").addProperty("transition", "0.4s"));
        // Knob: a 16 by 16 square at left 1px and bottom 2px, so it sits 2px from the bottom and
        // 2px from the top of the 20px track.
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-slider:before").addProperty("position", "absolute").addProperty("content", "\"\"")
                .addProperty("height", "16px").addProperty("width", "16px").addProperty("left", "1px").addProperty("bottom", "2px")
                .addColorProperty("background-color", DesignColor.toggleSwitchSelectedSliderForeground)
                .addProperty("-webkit-transition", "0.4s")
                .addProperty("transition", "0.4s"));
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-checked > .dw-toggle-switch-slider").addColorProperty("background-color", DesignColor.toggleSwitchSelectedBackground));
        // This selector has the same specificity as the checked rule above, so for a switch with
        // both classes, the rule that appears later in the stylesheet decides the colour.
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-disabled > .dw-toggle-switch-slider").addColorProperty("background-color", DesignColor.toggleSwitchDisabledBackground));
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-background:focus + .dw-toggle-switch-slider").addProperty("box-shadow", "0 0 1px #00519E"));
        // Moves the knob from left 1px to 15px when checked, so its right edge lands at 31px
        // inside the 32px track.
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-checked > .dw-toggle-switch-slider:before").addProperty("-webkit-transform", "translateX(14px)").addProperty("-ms-transform", "translateX(14px)").addProperty("transform", "translateX(14px)"));
        // A 20px radius on the 20px-high slider rounds the ends fully, and 50% on the 16px knob
        // makes it a circle.
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-slider.dw-round").addProperty("border-radius", "20px"));
        cssCreator.addStyle(new CssStyle(".dw-toggle-switch-slider.dw-round:before").addProperty("border-radius", "50%"));
    }

    public boolean isToggleable() {
        return true;
    }

    /**
     * Swing rendering of the given state: a rounded background in the state colour, then the knob
     * at x 16 when selected or x 2 otherwise. The parameter hides the field, so callers pass the
     * state to draw.
     */
    private void paintSwitch(boolean selected) {
        // The surface is reset and initialised before drawing and released afterwards, so each
        // call draws one fresh frame.
        switchCanvas.reset();
        switchCanvas.initGraphics();
        Color background = selected ? resolveDefaultColor(DesignColor.toggleSwitchSelectedBackground) : resolveDefaultColor(DesignColor.toggleSwitchSliderBackground);
        // The disabled colour replaces both state colours; the knob position still shows the
        // state.
        if (!isEnabled()) {
            background = resolveDefaultColor(DesignColor.toggleSwitchDisabledBackground);
        }
        switchCanvas.setDrawColor(background);
        switchCanvas.fillRoundRect(new Bounds(0, 0, 22, 22), 22, 22);
        switchCanvas.fillRoundRect(new Bounds(14, 0, 22, 22), 22, 22);
        switchCanvas.fillRect(new Bounds(8, 1, 20, 20));
        switchCanvas.setDrawColor(resolveDefaultColor(DesignColor.toggleSwitchSelectedSliderForeground));
        int buttonLeft = selected ? 16 : 2;
        switchCanvas.fillRoundRect(new Bounds(buttonLeft, 2, 18, 18), 18, 18);
        switchCanvas.releaseSurface();
    }

    /**
     * bestimmt, ob der Schalter ein- bzw. ausgeschaltet ist
     *
     * @return <i>true</i>, falls der Schalter eingeschaltet ist, otherwise <i>false</i>
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Wie {@link #setSelected4}.
     */
    public void setSelected(boolean selected) {
        setSelected4(selected);
    }

    /**
     * setzt den Selektion-Status des Schalters
     */
    @Override
    public void setSelected4(boolean selected) {
        // Setting the current value again does nothing and fires no event, so listeners only see
        // real changes.
        if (this.selected != selected) {
            this.selected = selected;
            if (J2eeOutput.isJ2eeActive()) {
                if (this.selected) {
                    // Exactly one of the two state classes stays on the button, matching the class
                    // that createSwitchHtml picks for the same state.
                    switchButton.addCssClass("dw-toggle-switch-checked");
                    switchButton.removeCssClass("dw-toggle-switch");
                } else {
                    switchButton.addCssClass("dw-toggle-switch");
                    switchButton.removeCssClass("dw-toggle-switch-checked");
                }
                updateSwitchMarkup();
            } else if (SwingOutputHandler.isSwingActive()) {
                paintSwitch(selected);
            }
            // Fired after the look is updated, for changes from code as well as from clicks.
            fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Sets the disabled class from the enabled flag. The markup is regenerated so the click
     * handler's HTML matches the current state and enabled flag.
     */
    private void updateSwitchMarkup() {
        if (enabled) {
            switchButton.removeCssClass("dw-toggle-switch-disabled");
        } else {
            switchButton.addCssClass("dw-toggle-switch-disabled");
        }
        // Rebuilds the HTML so the wrapper's class list reflects both the current state and the
        // enabled flag.
        switchButton.setClickHandlerName(createSwitchHtml());
    }

    /**
     * Builds the wrapper div whose id is the button's unique id. For example, a selected, disabled
     * switch gets class="dw-toggle-switch-checked dw-toggle-switch-disabled" and contains the
     * hidden background div and the rounded slider span.
     */
    private String createSwitchHtml() {
        String selectedName = selected ? "dw-toggle-switch-checked" : "dw-toggle-switch";
        if (!isEnabled()) {
            selectedName += " dw-toggle-switch-disabled";
        }
        String html = "<div id=\"" + switchButton.getUniqueId() + "\" class=\"" + selectedName + "\">";
        html += "<div class=\"dw-toggle-switch-background\"></div>";
        html += "<span class=\"dw-toggle-switch-slider dw-round\"></span>";
        html += "</div>";
        return html;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass is updated first so that isEnabled already returns the new value when
        // updateSwitchMarkup rebuilds the HTML.
        super.setEnabled(enabled);
        if (enabled) {
            switchPanel.setCursor2(DWCursor.Hand);
        } else {
            switchPanel.setCursor2(DWCursor.Default);
        }
        if (J2eeOutput.isJ2eeActive()) {
            updateSwitchMarkup();
        }
    }

}
