/*
 * Renders a checkbox as an HTML label that wraps a hidden native input, a styled span drawn as the
 * box and tick, and a text span, all styled by the CSS from getCssAndJavascript. The selected flag
 * holds the server-side state. Browser changes arrive in addStaticScripts and update it without
 * writing back to the page, while setSelected writes the checked attribute to the page and fires
 * an onChange event. When a Selectable listener is set, onStateChanged copies its value into the
 * checkbox, and the optional Runnable runs after each browser change or state pass. Enabled
 * changes toggle the input's disabled attribute and a modifier class that the CSS selectors rely
 * on.
 */
package de.cyvelix.framework.modules.gui.responsive.components.checkbox;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemManager;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class RCheckbox extends ResponsiveComponent {
    /**
     * Untranslated label text; translate2 is applied each time it is rendered or measured.
     */
    private String text = "";
    private boolean selected;
    /**
     * Source of the value read by onStateChanged; while null, state passes leave the selection
     * alone.
     */
    private Selectable changeListener;
    /**
     * Runs after each browser change, and after each state pass with a listener set, whether or
     * not the value changed.
     */
    private Runnable changeAction;

    public RCheckbox() {
        this("", false);
    }

    /**
     * Stores text and state, then registers this instance with ActionItemManager; onStateChanged
     * is the override that reacts to StateChange sets.
     */
    public RCheckbox(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
        setTouchEmulation(false);
        ActionItemManager.getInstance().register(this);

        // Empty handler for mouse release events
        addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                // Dummy-event, nothing to do here.
            }
        });
    }

    //<editor-fold defaultstate="collapsed" desc="styling + javascript">
    public static void getCssAndJavascript(CssCreator css, JavascriptCreator javascript) {
        // Container element for this component
        css.addStyle(new CssStyle(".rcheckbox")
                .addProperty("display", "block")
                .addProperty("position", "relative")
                .addProperty("margin-bottom", "12px")
                .addProperty("cursor", "pointer")
                .addProperty("-webkit-user-select", "none")
                .addProperty("-moz-user-select", "-moz-none")
                .addProperty("-ms-user-select", "none")
                .addProperty("user-select", "none"));

        // The disabled modifier class is added and removed at runtime by updateEnabled, so these
        // selectors must keep using this exact class name.
        css.addStyle(new CssStyle(".rcheckbox--disabled")
                .addColorProperty("color", DesignColor.disabledForeground));

        // Hide default input with its checkbox
        css.addStyle(new CssStyle(".rcheckbox input")
                .addProperty("position", "absolute")
                .addProperty("opacity", "0")
                .addProperty("height", "0")
                .addProperty("width", "0"));

        // Create a custom checkbox instead
        css.addStyle(new CssStyle(".checkmark")
                .addProperty("position", "absolute")
                .addProperty("cursor", "inherit")
                .addProperty("top", "2px")
                .addProperty("left", "3px")
                .addProperty("height", "21px")
                .addProperty("width", "21px")
                .addProperty("border-width", "1px")
                .addProperty("border-radius", "2px")
                .addColorProperty("background-color", DesignColor.rCheckboxCheckmarkBackground));

        // Border of the checkbox when it is enabled
        css.addStyle(new CssStyle(".rcheckbox:not(.rcheckbox--disabled) .checkmark")
                .addProperty("border", "1px solid " + DesignColor.rCheckboxCheckmarkBorder));

        // When the checkbox is enabled and checked, add a background color
        css.addStyle(new CssStyle(".rcheckbox:not(.rcheckbox--disabled) input:checked ~ .checkmark")
                .addColorProperty("background-color", DesignColor.rCheckboxCheckmarkSelectedBackground));

        // Disabled and checked: the box is filled with the disabled colour instead of the selected
        // background.
        css.addStyle(new CssStyle(".rcheckbox.rcheckbox--disabled input:checked ~ .checkmark")
                .addColorProperty("background-color", DesignColor.disabledForeground));
        // Disabled and unchecked: only the border takes the disabled colour.
        css.addStyle(new CssStyle(".rcheckbox.rcheckbox--disabled input:not(:checked) ~ .checkmark")
                .addColorProperty("border-color", DesignColor.disabledForeground));

        // When hovered add a different background color on the checkbox
        css.addStyle(new CssStyle(".rcheckbox:not(.rcheckbox--disabled):hover input:not(:checked) ~ .checkmark")
                .addColorProperty("background-color", DesignColor.rCheckboxCheckmarkHoverBackground));

        // The checkmark, hidden by default
        css.addStyle(new CssStyle(".checkmark:after")
                .addProperty("content", "\"\"")
                .addProperty("position", "absolute")
                .addProperty("display", "none"));

        // The checkmark when it is checked
        css.addStyle(new CssStyle(".rcheckbox input:checked ~ .checkmark:after")
                .addProperty("display", "block"));

        // Styling of the checkmark
        css.addStyle(new CssStyle(".rcheckbox .checkmark:after")
                .addProperty("left", "6px")
                .addProperty("top", "3px")
                .addProperty("width", "4px")
                .addProperty("height", "8px")
                .addProperty("border-style", "solid")
                .addColorProperty("border-color", DesignColor.rCheckboxCheckmarkCheck)
                .addProperty("border-width", "0 2px 2px 0")
                .addProperty("-webkit-transform", "rotate(45deg)")
                .addProperty("-ms-transform", "rotate(45deg)")
                .addProperty("transform", "rotate(45deg)"));

        //text for the checkbox
        css.addStyle(new CssStyle(".rcheckbox_text")
                .addProperty("cursor", "inherit")
                .addProperty("padding-left", "30px")
                .addProperty("display", "inline-block")
                .addProperty("padding-top", "3px")
        );
    }
    //</editor-fold>

    public void setChangeListener(Selectable changeListener) {
        this.changeListener = changeListener;
    }

    public void setChangeAction(Runnable changeAction) {
        this.changeAction = changeAction;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean showImages, boolean translateText, boolean isInline, GuiWindow window) {
        FrameworkUtils.setWindowContent(window, this);
        addHotkeyRegistrations(scripts);

        // Builds a label that holds the input, checkmark and text. The input's checked state comes
        // from selected, and later DOM updates target the ids with the _input and _text suffixes.
        Element2 label = new Element2("label").setAttribute("class", "rcheckbox").setAttribute("id", uniqueId + "_text");
        Element2 input = new Input(uniqueId, uniqueId, "checkbox", selected).setAttribute("id", uniqueId + "_input");
        Element2 checkmark = new Span().setAttribute("class", "checkmark").setAttribute("id", uniqueId + "_checkmark");
        Element2 labelText = new Span().setAttribute("class", "rcheckbox_text").setAttribute("id", uniqueId + "_text").addText(translate2(text));

        // Render-time counterpart of updateEnabled, using the same disabled attribute and modifier
        // class.
        if (!isEnabled()) {
            input.setAttribute("disabled", "disabled");
            label.setAttribute("class", label.getAttribute("class") + " rcheckbox--disabled");
        }
        // Default attributes of the label
        renderHtmlAttributes(label, null, scripts, showImages, translateText, true, isInline, hasFixedSize(), window, "RCheckbox");
        label.addPropertyRaw("ondblclick", " ");

        // Event Handler
        String handlerId = getEventHandlerId();
        // The onchange handler sits on the input; getEventMapping builds the same data from the
        // same arguments, so the two must change together.
        addEventHandler(input, "onChangeEvent", "onchange", uniqueId + "_input", handlerId, new Properties(),
                        "dwAjaxCheckboxOnChange", "onclick", "this.blur();this.focus();");

        label.addChild(input);
        label.addChild(checkmark);
        label.addChild(labelText);
        parent.addChild(label);
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        if (super.updateEnabled(enabled)) {
            if (isHtmlMode()) {
                BrowserCommandBuffer browserBuffer = getHtmlWriter();
                if (isEnabled()) {
                    browserBuffer.removeDomAttribute(uniqueId + "_input", "disabled");
                    browserBuffer.removeClass(uniqueId, "rcheckbox--disabled");
                } else {
                    browserBuffer.setDomAttribute(uniqueId + "_input", "disabled", "disabled");
                    browserBuffer.addClass(uniqueId, "rcheckbox--disabled");
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void measureHtml() {
        // 27 is the space kept for the box, and the 3-pixel gap is added only when there is text.
        // For example, text measuring 50 by 16 with no border or padding gives 27 + 3 + 50 = 80
        // wide and max(27, 16) = 27 high.
        int checkmarkSize = 21 + 2 + 4;
        int textGap = getText().isEmpty() ? 0 : 3;
        GuiSize textSize = HTMLUtils.getTextDimension(font, translate2(text));
        int width = textSize.getWidth();
        int height = textSize.getHeight();

        int contentWidth = checkmarkSize + textGap + width;
        // Use the checkmark size unless the text is higher
        int contentHeight = Math.max(checkmarkSize, height);

        int totalWidth = contentWidth + getHorizontalSpacing();
        int totalHeight = contentHeight + getVerticalSpacing();

        contentSize.setSize(totalWidth, totalHeight);
    }

    @Override
    public int getHorizontalSpacing() {
        // A border width of -1 counts as no border, and the border is counted once per side; for
        // example, border 1 with padding 4 and 4 gives 2 + 8 = 10.
        return 2 * (borderWidth != -1 ? borderWidth : 0) + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return 2 * (borderWidth != -1 ? borderWidth : 0) + paddingTop + paddingBottom;
    }

    @Override
    public void addStaticScripts(String eventType, List<String> eventParameters) {
        // Handles a change reported by the browser. The fifth event parameter is parsed with
        // Boolean.valueOf, so anything but true, in any case, means unchecked. The page already
        // shows the new state, so only the field is updated, no onChange event fires, and
        // changeAction then runs.
        if (eventType.equals("onChangeEvent")) {
            setSelectedInternal(Boolean.valueOf(eventParameters.get(4)));
            if (changeAction != null) {
                changeAction.run();
            }
        }
    }

    /**
     * Only writes the field; callers decide whether to update the page or fire events.
     */
    private void setSelectedInternal(boolean nSelected) {
        if (selected != nSelected) {
            selected = nSelected;
        }
    }

    @Override
    public void onStateChanged(EnumSet<StateChange> states) {
        if (changeListener != null) {
            setSelected(changeListener.isSelected());
            if (changeAction != null) {
                changeAction.run();
            }
        }
    }

    @Override
    public Hashtable getEventMapping(String eventCode, String eventType, String eventId) {
        if (eventType.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(eventCode, "onChangeEvent", "onchange", eventId, new Properties(),
                                                 "dwAjaxCheckboxOnChange", "onclick", "this.blur();this.focus();");
        }
        return null;
    }

    //<editor-fold defaultstate="collapsed" desc="getter/setter">
    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns early for an unchanged value, so no event fires. Otherwise the checked attribute on
     * the input is set or removed in HTML mode, and an onChange event fires in every mode.
     */
    public void setSelected(boolean nSelected) {
        if (selected == nSelected) {
            return;
        }
        setSelectedInternal(nSelected);
        if (isHtmlMode()) {
            if (selected) {
                getHtmlWriter().setDomAttribute(uniqueId + "_input", "checked", "true");
            } else {
                getHtmlWriter().removeDomAttribute(uniqueId + "_input", "checked");
            }
        }
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String nText) {
        // A null current text never compares equal, so setting any text clears it. Measurement is
        // invalidated so that measureHtml re-measures the new text.
        if ((text != null) && text.equals(nText)) {
            return;
        }
        invalidateMeasure();
        text = nText;
        setGeneratedName(text);
        // The translated text goes to the page only in HTML mode; otherwise the next render reads
        // the new text.
        if (isHtmlMode()) {
            getHtmlWriter().setDomText(uniqueId + "_text", translate2(text));
        }
    }
    //</editor-fold>
}
