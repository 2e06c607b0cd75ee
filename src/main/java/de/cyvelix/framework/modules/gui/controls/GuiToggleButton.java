/*
 * Toggle button control that keeps its on/off state in the selected field and reflects it in
 * several outputs: a custom-painted JToggleButton for Swing, CSS classes and a background image
 * for HTML, and XML or designer code. setSelected2 is the path for changes. It updates the field,
 * the Swing model on the event thread, the HTML classes and the button group, then fires an
 * onChange event. Group membership is kept in buttonGroupListener and parked in
 * pendingGroupListener while the button has no parent.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerComponent;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuiToggleButton extends GuiButton implements ViewerComponent {
    //Attribute fuer XML-Parsing
    private boolean selected = false;
    /**
     * Group the button currently belongs to. It changes only through setButtonGroup, which also
     * moves the Swing view between groups.
     */
    private ButtonGroup2 buttonGroupListener;
    /**
     * Group remembered while the button has no parent, so setParent can rejoin it when a parent is
     * set again.
     */
    private ButtonGroup2 pendingGroupListener;

    public GuiToggleButton() {
        // isType and onCopyCreated compare against this type string.
        type = "togglebutton";
    }

    public GuiToggleButton(String name) {
        super(name);
        type = "togglebutton";
    }

    public GuiToggleButton(String name, ImageResource2 icon, ImageResource2 disabledIcon) {
        this(name);
        setIcon3(icon);
        setDisabledIcon3(disabledIcon);
    }

    /**
     * CSS-Styles fuer Toggle-Buttons
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        cssCreator.addStyle(new CssStyle(".guitogglebutton_up").addProperty("white-space", "pre"));
        cssCreator.addStyle(new CssStyle(".guitogglebutton_down")
                .addProperty("border", "2px solid " + DesignColor.buttonBorderSelected).addProperty("white-space", "pre"));
    }

    @Override
    public Container getSwingComponent() {
        // A view is built only while swingComponent is null; it starts in the current selected
        // state and is passed to initSwingButton. The method returns whatever swingComponent holds
        // afterwards.
        if (swingComponent == null) {
            final ToggleButtonView button = new ToggleButtonView();
            button.setSelected(selected);
            initSwingButton(button);
        }
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> rawListeners) {
        //Button events
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, rawListeners);
            // Action listeners need the JToggleButton type, so the component is cast;
            // detachSwingListeners mirrors this.
            SwingEventBinder.attachActionListeners((JToggleButton)swingComponent, rawListeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> rawListeners) {
        //Button events
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, rawListeners);
            SwingEventBinder.detachActionListeners((JToggleButton)swingComponent, rawListeners);
        }

    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts dw, boolean root, boolean inline, boolean inlineFrame, GuiWindow wnd) {
        FrameworkUtils.setWindowContent(wnd, this);
        // The HTML button is created with the JToggleButton class name; its CSS class and
        // background image then follow the selected state.
        Element2 render = createHtmlButton(root, inline, inlineFrame, dw, wnd, "javax.swing.JToggleButton");

        applyButtonStyle(render);

        // A click is sent as actionPerformedEvent through the dwAjaxToggleButton handler, the same
        // mapping that getEventMapping returns.
        addDirectEventHandler(render, "actionPerformedEvent", "onclick", uniqueId, getEventHandlerId(), new Properties(), "dwAjaxToggleButton");
        parent.addChild(render);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Copies of another type get neither the inherited copy step nor the selected state.
        if (copy.isType("togglebutton")) {
            super.onCopyCreated(copy);
            ((GuiToggleButton)copy).selected = this.selected;
        }
    }

    @Override
    public boolean isType(String type) {
        if (super.isType(type)) {
            return true;
        }
        // A toggle button also answers to "button", so code looking for buttons includes it.
        return type.equals("button");
    }

    @Override
    public void refreshControl() {
        // Pulls the state from the Swing view without firing events. swingComponent must exist
        // here, since its isSelected is called.
        selected = ((JToggleButton)swingComponent).isSelected();
    }

    @Override
    public void addStaticScripts(String handler, List<String> scripts) {
        // Each call inverts the selection through setSelected2, so the HTML, group and onChange
        // steps run as for any change.
        setSelected2(!selected);
    }

    @Override
    public Hashtable getEventMapping(String handler, String eventHandlerName, String event) {
        // Only actionPerformedEvent has a mapping; any other name gives null.
        if (eventHandlerName.equals("actionPerformedEvent")) {
            return J2eeEventUtils.buildEventData(handler, "actionPerformedEvent", "onclick", event, new Properties(), "dwAjaxToggleButton");
        } else {
            return null;
        }
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader guiXmlLoader, Element element) {
        super.readXmlExtras(guiXmlLoader, element);
        // A missing select attribute leaves the state unchanged.
        if (element.hasAttribute("select")) {
            setSelected2(guiXmlLoader.getBooleanAttribute(element, "select"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter guiXmlWriter, Document doc, Element element) {
        super.writeXmlExtras(guiXmlWriter, doc, element);
        // The attribute is written with false passed as its default value, like the setSelected
        // property in writeDesignerExtras.
        guiXmlWriter.setAttributeIfChanged(element, "select", selected, false);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        super.writeDesignerExtras(codeWriter);
        codeWriter.appendBooleanProperty(this, "setSelected", selected, false);
    }

    private void applyButtonStyle(Element2 element2) {
        // With selected true, the class becomes the control's CSS class followed by "
        // guitogglebutton_down".
        element2.setAttribute("class", getCssClassName() + " " + (selected ? "guitogglebutton_down" : "guitogglebutton_up"));
        // Colors are compared by reference to the resolved default, so the design's background
        // image is set only when no own background color is in use.
        if (backgroundColor == DesignColor.defaultColor.resolveColor()) {
            element2.setStyle("background-image", getBackgroundImageUrl());
        }
    }

    /**
     * Liefert je nach Selektionszustand eine andere Hintergrund-Image URL
     */
    @Override
    protected String getBackgroundImageUrl() {
        // Link-style buttons get no image. This null also stops setSelected2 from updating their
        // HTML classes.
        if (buttonStyle == ButtonStyle.LINK) {
            return null;
        }
        if (selected) {
            return "url(\"" + DesignImage.toggleButtonSelectedBackground.resolveIcon().getImageUrl() + "\")";
        } else {
            return super.getBackgroundImageUrl();
        }
    }

    @Override
    public boolean updateEnabled(boolean setEnabled) {
        // After a successful inherited update, the class for the current state is removed and
        // added again, so the element ends up with it. A false result is passed through.
        if (super.updateEnabled(setEnabled)) {
            if (isHtmlMode()) {
                String classSelector = selected ? "guitogglebutton_down" : "guitogglebutton_up";
                getHtmlWriter().removeClass(uniqueId, classSelector);
                getHtmlWriter().addClass(uniqueId, classSelector);
            }
            return true;
        }
        return false;
    }

    @DesignerProperty
    public boolean isSelected() {
        return selected;
    }

    // Attribut aendern
    @Override
    public void setSelected2(boolean selected) {
        // Setting the current value returns at once: no Swing or HTML update, no group call and no
        // onChange event.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        // The Swing update runs on the event thread and reads the field only when it runs, so it
        // applies the latest value.
        if (swingComponent != null)
            runOnEventDispatchThread(false, new Runnable() {
                public void run() {
                    ((JToggleButton)swingComponent).setSelected(GuiToggleButton.this.selected);
                }
            });
        // HTML is updated only when a background image URL exists, so link-style buttons are
        // skipped. The up and down classes are swapped so the one for the new state is added last.
        if (isHtmlMode() && (getBackgroundImageUrl() != null)) {
            if (selected) {
                getHtmlWriter().setStyle(uniqueId, "background-image", getBackgroundImageUrl());
                getHtmlWriter().removeClass(uniqueId, "guitogglebutton_up");
                getHtmlWriter().addClass(uniqueId, "guitogglebutton_down");
            } else {
                getHtmlWriter().setStyle(uniqueId, "background-image", getBackgroundImageUrl());
                getHtmlWriter().removeClass(uniqueId, "guitogglebutton_down");
                getHtmlWriter().addClass(uniqueId, "guitogglebutton_up");
            }
        }
        // Only selecting informs the group; deselecting does not.
        if ((buttonGroupListener != null) && selected) {
            buttonGroupListener.setButtonSelected(this, selected);
        }
        // Fired on every real change, whatever output is active.
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    @Override
    protected void setParent(AbstractGuiControl parent) {
        // Losing the parent takes the button out of its group but keeps the group pending. For
        // example, with group G, pendingGroupListener becomes G and the group becomes null; the
        // next non-null parent calls setButtonGroup(G). Any non-null parent clears the pending
        // group.
        super.setParent(parent);
        if (parent == null) {
            if (buttonGroupListener != null) {
                pendingGroupListener = buttonGroupListener;
                setButtonGroup(null);
            }
        } else {
            if ((buttonGroupListener == null) && (pendingGroupListener != null)) {
                setButtonGroup(pendingGroupListener);
            }
            pendingGroupListener = null;
        }
    }

    /**
     * Swing view that paints the button itself unless a background image is set or the native look
     * with default colors applies. It also clamps its preferred size to the control's limits.
     */
    private class ToggleButtonView extends JToggleButton {
        private BasicStroke focusStroke;

        {
            // Abhaengig von aktuellem Design
            if (Design.getCurrentDesign() == DesignRegistry.getNativeDesign()) {
                focusStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        1, new float[]{1}, 0);
            } else {
                focusStroke = new BasicStroke(1);
            }
        }

        @Override
        public JToolTip createToolTip() {
            return createTooltipWrapper(this);
        }

        @Override
        public Dimension getPreferredSize() {
            // A limit of -1 is ignored. Maximums are applied after minimums and so win: preferred
            // width 40 with minimum 60 and maximum 50 gives 60, then 50.
            Dimension preferredSize = super.getPreferredSize();

            int width = preferredSize.width;
            int height = preferredSize.height;
            if ((minimumWidth != -1) && (width < minimumWidth)) {
                width = minimumWidth;
            }
            if ((minimumHeight != -1) && (height < minimumHeight)) {
                height = minimumHeight;
            }
            if ((maximumWidth != -1) && (width > maximumWidth)) {
                width = maximumWidth;
            }
            if ((maximumHeight != -1) && (height > maximumHeight)) {
                height = maximumHeight;
            }
            return new Dimension(width, height);
        }

        @Override
        public void layout() {
            // With a background image, the inherited layout is skipped.
            if (backgroundImage != null) {
            } else {
                super.layout();
            }
        }

        @Override
        public void paint(Graphics g) {
            if (backgroundImage != null) {
                paintBackground(this, g);
            } else {
                GeometryUtils.applyRenderingHints(g);
                // Without a custom look and feel, and with default background and border colors,
                // the standard paintComponent draws the button.
                if ((!LookAndFeelSetup.isCustomLookAndFeel())
                        && (backgroundColor == DesignColor.defaultColor.resolveColor())
                        && (borderColor == DesignColor.defaultColor.resolveColor())) {
                    super.paintComponent(g);
                } else {
                    ImageIcon icon = null;
                    ImageIcon focusedImageIcon = null;
                    boolean imageLoaded = false;
                    // The icon is loaded both as a plain image and as its createImageIcon(true)
                    // variant; imageLoaded records that an icon is set.
                    if (GuiToggleButton.this.icon != null) {
                        icon = GuiToggleButton.this.icon.getImageIcon();
                        focusedImageIcon = GuiToggleButton.this.icon.createImageIcon(true);
                        imageLoaded = true;
                    }
                    ImageIcon disabledIcon = null;
                    if (GuiToggleButton.this.disabledIcon != null) {
                        disabledIcon = GuiToggleButton.this.disabledIcon.getImageIcon();
                    }
                    int width = getWidth();
                    int height = getHeight();
                    boolean enabled = getModel().isEnabled();
                    boolean mouseOver = getModel().isRollover();
                    boolean selected = getModel().isSelected();
                    boolean pressed = getModel().isPressed();
                    boolean focusOwner = isFocusOwner();
                    Color lastColor = g.getColor();
                    //Hintergrund zeichnen. Entweder ueber die gesetzte Hintergrundfarbe oder je nach Selektions-Zustand ein anderes Bild aus dem aktuellen Design.
                    if (GuiToggleButton.this.backgroundColor != DesignColor.defaultColor.resolveColor()) {
                        g.setColor(GuiToggleButton.this.backgroundColor);
                        g.fillRect(0, 0, width, height);
                    } else {
                        if (selected) {
                            DesignImage.toggleButtonSelectedBackground.resolveIcon().paintImage(g, 0, 0,
                                    width, height);
                        } else if (enabled) {
                            DesignImage.buttonEnabledBackground.resolveIcon().paintImage(g, 0, 0,
                                    width, height);
                        } else {
                            DesignImage.buttonDisabledBackground.resolveIcon().paintImage(g, 0, 0,
                                    width, height);
                        }
                    }
                    //Border ueber den Hintergrund legen
                    if (GuiToggleButton.this.borderColor != DesignColor.defaultColor.resolveColor()) {
                        g.setColor(GuiToggleButton.this.borderColor);
                        g.drawRect(0, 0, width - 1, height - 1);
                    } else {
                        if ((pressed) || (selected)) {
                            g.setColor(DesignColor.buttonBorderSelected.resolveColor());
                            g.drawRect(0, 0, width - 1, height - 1);
                            g.drawRect(1, 1, width - 3, height - 3);
                        } else if (mouseOver) {
                            g.setColor(DesignColor.buttonBorderHover.resolveColor());
                            g.drawRect(0, 0, width - 1, height - 1);
                            g.drawRect(1, 1, width - 3, height - 3);
                        } else {
                            if (enabled) {
                                g.setColor(DesignColor.buttonEnabledBorder.resolveColor());
                            } else {
                                g.setColor(DesignColor.buttonDisabledBorder.resolveColor());
                            }
                            g.drawRect(0, 0, width - 1, height - 1);
                        }
                    }
                    //Hatching zeichen, wenn der Button fokussiert ist.
                    if (focusOwner) {
                        Stroke lastStroke = ((Graphics2D)g).getStroke();
                        g.setColor(DesignColor.buttonBorderFocus.resolveColor());
                        ((Graphics2D)g).setStroke(focusStroke);
                        g.drawRect(2, 2, width - 5, height - 5);
                        ((Graphics2D)g).setStroke(lastStroke);
                    }
                    g.setFont(font);
                    GuiSize textBounds = HTMLUtils.getTextDimension(font, getText());
                    // Space left of the text for the icon: the icon width plus iconTextGap, with
                    // the gap added only when the text has a width.
                    int xPadding = 0;
                    if (GuiToggleButton.this.icon != null) {
                        xPadding = icon.getIconWidth();
                        if (textBounds.getWidth() > 0) {
                            xPadding += iconTextGap;
                        }
                    }
                    // Text is centered in the space to the right of the icon. Width 100, icon 16,
                    // gap 4 and text width 40 give xPadding 20 and x = 20 + (80 - 40) / 2 = 40. y
                    // centers the text height and adds the font size to reach the baseline.
                    int x = xPadding + ((width - xPadding) - textBounds.getWidth()) / 2;
                    int y = (height - textBounds.getHeight()) / 2 + font.getSize();
                    // A pressed button shifts both text and icon one pixel right and down.
                    if (pressed) {
                        x++;
                        y++;
                    }
                    if (foregroundColor != DesignColor.defaultColor.resolveColor()) {
                        g.setColor(GuiToggleButton.this.foregroundColor);
                    } else {
                        if (enabled) {
                            g.setColor(DesignColor.buttonEnabledForeground.resolveColor());
                        } else {
                            g.setColor(DesignColor.buttonDisabledForeground.resolveColor());
                        }
                    }
                    g.drawString(getText(), x, y);
                    // Icon choice: when enabled, the normal icon. When disabled, the disabled icon
                    // if both icons are set; with no disabled icon, the createImageIcon(true)
                    // variant of the normal icon; with neither icon, none.
                    ImageIcon iconToDraw = null;
                    if (isEnabled() && GuiToggleButton.this.icon != null) {
                        iconToDraw = icon;
                    }
                    if (!isEnabled() && GuiToggleButton.this.disabledIcon != null && imageLoaded) {
                        iconToDraw = disabledIcon;
                    }
                    if (!isEnabled() && GuiToggleButton.this.disabledIcon == null
                            && GuiToggleButton.this.icon != null) {
                        iconToDraw = focusedImageIcon;
                    }
                    if (iconToDraw != null) {
                        int iconY = 0;
                        int availableHeight = height;
                        int iconHeight = iconToDraw.getIconHeight();
                        // The icon is centered vertically only when it is shorter than the button;
                        // otherwise it starts at the top.
                        if (availableHeight > iconHeight) {
                            iconY = (availableHeight - iconHeight) / 2;
                        }
                        if (pressed) {
                            iconY++;
                        }
                        // Drawn at x - xPadding, directly left of the text with the gap in
                        // between; in the example above it starts at 20.
                        iconToDraw.paintIcon(swingComponent, g, x - xPadding, iconY);
                    }
                    g.setColor(lastColor);
                }
            }
        }
    }

    // Attribut aendern
    @Override
    public void setButtonGroup(final ButtonGroup2 buttonGroup) {
        // Setting the current group does nothing. Otherwise the button leaves its old group, joins
        // the new one and, if selected, becomes that group's selected button; null only leaves.
        // The Swing view is moved between the matching Swing groups on the event thread.
        if (buttonGroupListener == buttonGroup) {
            return;
        }
        if (buttonGroupListener != null) {
            buttonGroupListener.removeButton(this);
        }
        buttonGroupListener = buttonGroup;
        if (buttonGroup != null) {
            buttonGroup.addButton(this);
            if (selected) {
                buttonGroup.setButtonSelected(this, true);
            }
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                public void run() {
                    final ToggleButtonView view = (ToggleButtonView)swingComponent;
                    // The Swing group is read from the view's model, so the view leaves the group
                    // it is actually in.
                    final ButtonGroup group = ((DefaultButtonModel)view.getModel()).getGroup();
                    if (group != null) {
                        group.remove(view);
                    }
                    if (buttonGroup != null) {
                        buttonGroup.getButtonGroup().add(view);
                    }
                }
            });
        }

    }

    @Override
    public ViewerComponent getGroupButton() {
        // The button itself acts as the group member.
        return this;
    }


    /**
     * @see #setSelected2
     */
    public void setSelected(boolean selected) {
        setSelected2(selected);
    }
}
