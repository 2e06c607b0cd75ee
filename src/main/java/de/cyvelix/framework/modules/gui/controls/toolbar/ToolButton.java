/*
 * Implements a toolbar button control that renders as a push button, a vertical separator or a
 * narrow spacer, depending on its button type. The constructors store text, type and glyph set,
 * register mouse listeners and call buildContent, which discards all children and rebuilds the
 * panel, image and label tree from the current fields and the style and layout in the model. Mouse
 * events, setPressed, setHovered and enabling changes all go through updateAppearance, which keeps
 * the pressed and hovered flags and recolours the child controls for the model's style. Property
 * setters either rebuild the content or forward the change to the label, and the XML and designer
 * code writers emit the same attributes that readXmlExtras reads back.
 */
package de.cyvelix.framework.modules.gui.controls.toolbar;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * GuiControl für digitale Push-Buttons.
 */
public class ToolButton extends AbstractToolComponent {

    /**
     * Default type for the shorter constructors; it is also passed as the default value when the
     * XML and designer writers emit buttonType.
     */
    private static final ToolButtonType defaultButtonType = ToolButtonType.BUTTON;
    /**
     * Null glyph used both to fill the initial glyph set and as the default value for the four
     * glyph attributes written to XML and designer code.
     */
    private static final ImageResource2 defaultGlyph = null;

    private String text = "";
    private ToolButtonType buttonType = defaultButtonType;
    /**
     * All four glyphs start as null. Constructors replace this set only when a non-null
     * ToolButtonIcons is passed.
     */
    private ToolButtonIcons glyphs = new ToolButtonIcons(defaultGlyph, defaultGlyph, defaultGlyph, defaultGlyph);
    /**
     * Only updateAppearance changes this flag, and only for buttons of type BUTTON.
     */
    private boolean pressed = false; // gibt an, ob der Toggle-Button gerade gedrückt ist

    private boolean hovered = false; // gibt an, ob der Button gerade gehovert ist (Disabled-Button kann nicht hovered sein)

    /**
     * Child controls created by buildContent and replaced on every rebuild; they stay null for
     * separators and dividers, and the image and label panels also stay null in LINK style.
     */
    protected GuiPanel buttonPanel;
    protected GuiPanel imagePanel;
    private GuiImage image;
    protected GuiPanel labelPanel;
    private GuiLabel label;

    /**
     * Main constructor, to which every other one delegates; the fields must be set before
     * buildContent, since the content is built from text, type and glyphs. A null glyph set keeps
     * the all-null default set.
     */
    public ToolButton(ToolButtonType buttonType, String text, ToolButtonIcons glyphs) {
        super();
        // The type string is what isType and onCopyCreated check before casting to ToolButton.
        this.type = "toolButton";
        this.buttonType = buttonType;
        this.text = text;
        if (glyphs != null) {
            this.glyphs = glyphs;
        }

        setHeightFloor(32);

        // Listeners are registered before the content is built; buildContent only adds children
        // and does not touch the button's own listeners.
        initListeners();
        buildContent();
    }

    /**
     * Wraps a single glyph in a new glyph set; a null glyph still produces a non-null set.
     */
    public ToolButton(ToolButtonType buttonType, String text, ImageResource2 glyph) {
        this(buttonType, text, new ToolButtonIcons(glyph));
    }

    public ToolButton(ToolButtonType buttonType, String text) {
        this(buttonType, text, new ToolButtonIcons());
    }

    /**
     * Uses the BUTTON type and the null default glyph, reaching the main constructor through the
     * single-glyph constructor.
     */
    public ToolButton(String text) {
        this(defaultButtonType, text, defaultGlyph);
    }

    public ToolButton(String text, ImageResource2 glyph) {
        this(defaultButtonType, text, glyph);
    }

    public ToolButton(ToolButtonType buttonType) {
        this(buttonType, "", defaultGlyph);
    }

    /**
     * Empty text means buildContent creates no label until setText supplies non-empty text.
     */
    public ToolButton() {
        this("");
    }

    /**
     * In desktop view, entering and leaving with the mouse turns hover on and off; in mobile view,
     * where no pointer hovers, press and release stand in for them. Both cases keep the current
     * pressed state.
     */
    private void initListeners() {
        boolean isMobile = J2eeOutput.isMobileView();
        if (!isMobile) {
            addEventListener(new BaseEventListener("mouseEnteredEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateAppearance(false, pressed, true);
                }
            });
            addEventListener(new BaseEventListener("mouseExitedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateAppearance(false, pressed, false);
                }
            });
        } else {
            addEventListener(new BaseEventListener("mousePressedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateAppearance(false, pressed, true);
                }
            });
            addEventListener(new BaseEventListener("mouseReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateAppearance(false, pressed, false);
                }
            });
        }
        // Registered in both views, so a mouse release always fires the action event, on mobile
        // alongside the hover-off listener above.
        addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A window-deactivated listener is added only for the time the action event is
                // being dispatched. If handling the action deactivates the owner window, the
                // button drops its hover look instead of staying highlighted. It is removed right
                // after, so later deactivations do nothing.
                BaseEventListener onDeactivate = null;
                GuiWindow window = getOwnerWindow();
                if (window != null) {
                    onDeactivate = new BaseEventListener("windowDeactivatedEvent") {
                        @Override
                        public void handleEvent(ControlEvent deactivateEvent) {
                            updateAppearance(false, pressed, false);
                        }
                    };
                    window.addEventListener(onDeactivate);
                }
                fireEvent(EventFactory.createActionPerformedEvent(getEventHandler(), getUniqueId()));
                if (window != null) {
                    window.removeEventListener(onDeactivate);
                }
            }
        });
    }

    /**
     * Fires the same action event as a mouse release, but without any change to the hover or
     * pressed look.
     */
    public void fireAction() {
        fireEvent(EventFactory.createActionPerformedEvent(getEventHandler(), getUniqueId()));
    }

    /**
     * Walks the whole subtree depth first, so grandchildren such as the label inside its panel
     * inside the button panel also get the flag.
     */
    private void applyToChildren(AbstractGuiControl parent, boolean enabled) {
        for (AbstractGuiControl child : parent.getChildren()) {
            child.setMnemonicEnabled(enabled);
            applyToChildren(child, enabled);
        }
    }

    /**
     * Pushes the flag down to every descendant, because the label that shows the mnemonic lies
     * below nested panels.
     */
    @Override
    public void setMnemonicEnabled(boolean enabled) {
        super.setMnemonicEnabled(enabled);
        applyToChildren(this, enabled);
    }

    @Override
    protected void buildContent() {
        // The button itself has no layout; the layout is cleared even when the method returns
        // early for a missing model.
        setLayout((Layout) null);
        if (model == null) {
            return;
        }
        // References from the previous build are cleared, so that updateAppearance and
        // updateComponentName do not work on controls that are about to be removed.
        buttonPanel = null;

        imagePanel = null;
        labelPanel = null;
        label = null;

        removeAllChildren();
        setBackgroundColor(DesignColor.transparent.resolveColor());
        if (buttonType == ToolButtonType.SEPARATOR) {
            GuiSeparator separator = new GuiSeparator(DWOrientation.VERTICAL);
            separator.setConstraints(new BorderConstraints("center"));
            // The separator is kept slightly shorter than the toolbar; for a layout height of 40
            // the minimum height is 30.
            separator.setMinimumHeight(model.getLayoutHeight() - 10);
            addChild(separator);
        } else if (buttonType == ToolButtonType.DIVIDER) {
            // This is a local variable, so the label field stays null for a divider and later text
            // or colour updates leave this spacer alone.
            GuiLabel label = new GuiLabel();
            label.setConstraints(new BorderConstraints("center"));
            label.setBackgroundColor(DesignColor.transparent.resolveColor());
            label.setBorderWidth(0);
            label.setMinimumWidth(3);
            addChild(label);
        } else {
            buttonPanel = new GuiPanel();
            buttonPanel.setLayout(new LayoutBorder());
            buttonPanel.setConstraints(new BorderConstraints("center"));
            buttonPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
            buttonPanel.setBorderWidth(1);
            buttonPanel.setHeightFloor(32);
            buttonPanel.setWidthFloor(32);
            // In LINK style the button panel holds one child, a link-styled GuiButton with the
            // font one size larger (12 becomes 13). The image and label steps below are skipped
            // for LINK, so updateAppearance can rely on that child being the first one.
            if (model.getStyle() == ToolButtonStyle.LINK) {
                GuiButton button = new GuiButton(text);
                button.setConstraints(new BorderConstraints());
                button.setButtonStyle(GuiButton.ButtonStyle.LINK);
                button.setFontSize(button.getFontSize() + 1);
                buttonPanel.addChild(button);
            }
            // An image is built only when the glyph set has an icon; the wider transparent border
            // for MARKER style (5 instead of 3) gives the image more padding.
            if (glyphs.hasIcon() && (model.getStyle() != ToolButtonStyle.LINK)) {
                imagePanel = new GuiPanel();
                imagePanel.setHeightFloor(32);
                imagePanel.setWidthFloor(32);
                imagePanel.setConstraints(new BorderConstraints("center"));
                imagePanel.setLayout(new LayoutBorder());
                if (model.getStyle() == ToolButtonStyle.MARKER) {
                    imagePanel.setBorderWidth(5);
                } else {
                    imagePanel.setBorderWidth(3);
                }
                imagePanel.setBorderColor(DesignColor.transparent.resolveColor());
                imagePanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                image = new GuiImage();
                image.setMode(GuiImage.Mode.UNSCALED_CENTERED);
                image.setBackgroundColor(DesignColor.transparent.resolveColor());
                image.setImage(glyphs.getIconImage());
                image.setUseParentTooltip(true);
                image.setConstraints(new BorderConstraints("center"));
                imagePanel.addChild(image);
                buttonPanel.addChild(imagePanel);
            }
            // A label is built only for non-null, non-empty text outside LINK style; the text also
            // sets the generated name.
            if ((text != null) && !text.equals("") && (model.getStyle() != ToolButtonStyle.LINK)) {
                setGeneratedName(text);
                labelPanel = new GuiPanel();
                labelPanel.setHeightFloor(32);
                labelPanel.setWidthFloor(32);
                labelPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                // With an icon the image takes the centre of the border layout and the label goes
                // on the opposite edge, for example IMAGE_NORTH puts the label in the south.
                // Without an icon the label takes the centre.
                if (glyphs.hasIcon()) {
                    switch (model.getButtonLayout()) {
                        case IMAGE_EAST:
                            labelPanel.setConstraints(new BorderConstraints("west"));
                            break;
                        case IMAGE_NORTH:
                            labelPanel.setConstraints(new BorderConstraints("south"));
                            break;
                        case IMAGE_SOUTH:
                            labelPanel.setConstraints(new BorderConstraints("north"));
                            break;
                        case IMAGE_WEST:
                            labelPanel.setConstraints(new BorderConstraints("east"));
                    }
                } else {
                    labelPanel.setConstraints(new BorderConstraints("center"));
                }
                labelPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                labelPanel.setLayout(new LayoutGridBag());
                // The label is still built when the caption is hidden, so turning showCaption on
                // later only needs the panel made visible.
                labelPanel.setVisible(model.isShowCaption());
                label = new GuiLabel("", GuiLabel.HorizontalAlignment.CENTER);
                label.setMnemonicEnabled(text.contains("&"));
                label.setText(text);
                label.setBackgroundColor(getBackgroundColor());
                label.setForegroundColor(getForegroundColor());
                // An explicitly set font is copied to the label. While the font is the UI default,
                // MARKER and SMALL take their font from the toolbar category of the current
                // design, applied through this button's own setters, which forward it to the label
                // because the label field is already set. Other styles keep the default font.
                if (!(font instanceof UiDefaults)) {
                    label.setFontName(getFontName());
                    label.setFontSize(getFontSize());
                    label.setFontStyle(getFontStyle());
                } else {
                    FontSetting fontConfig = null;
                    if (model.getStyle() == ToolButtonStyle.MARKER) {
                        fontConfig = Design.getCurrent().getCategoryDesigns().get(DesignCategory.TOOLBAR_BIG);
                    } else if (model.getStyle() == ToolButtonStyle.SMALL) {
                        fontConfig = Design.getCurrent().getCategoryDesigns().get(DesignCategory.TOOLBAR_SMALL);
                    }
                    if (fontConfig != null) {
                        setFontName(fontConfig.getWebName());
                        setFontStyle(fontConfig.getStyle());
                        setFontSize(fontConfig.getSize());
                    }
                }
                // Only under Swing output does a mnemonic on the label fire the button's action
                // event.
                if (SwingOutputHandler.isSwingActive()) {
                    label.addEventListener(new BaseEventListener("mnemonicEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            fireEvent(EventFactory.createActionPerformedEvent(getEventHandler(), getUniqueId()));
                        }
                    });
                }
                label.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 0.0, "c", "h", 0, 4, 0, 4));
                labelPanel.addChild(label);
                buttonPanel.addChild(labelPanel);
            }
            // Names are refreshed after all children exist, so every non-null sub-control gets its
            // suffixed name.
            updateComponentName();
            addChild(buttonPanel);

            // Forced, because pressed and hovered are unchanged and a normal call would return
            // before styling the new children.
            updateAppearance(true, pressed, hovered);
            applyToChildren(this, mnemonicEnabled);
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // The copy's content was built from its own defaults, so the state is transferred and the
        // copy is rebuilt. The glyphs are copied into a new object, so the buttons do not share it.
        if (copy.isType("toolButton")) {
            ToolButton copyButton = (ToolButton)copy;
            copyButton.buttonType = this.buttonType;
            copyButton.text = this.text;
            copyButton.glyphs = new ToolButtonIcons(this.glyphs.getIconImage(), this.glyphs.getHoverIcon(),
                                                    this.glyphs.getPressedIcon(), this.glyphs.getDisabledIcon());
            copyButton.pressed = this.pressed;
            copyButton.buildContent();
        }
    }

    @Override
    public boolean isType(String type) {
        // Besides the types known to the superclass, the button also reports itself as an
        // abstractToolComponent.
        if (super.isType(type)) {
            return true;
        }
        if (type.equals("abstractToolComponent")) {
            return true;
        }
        return false;
    }

    @Override
    public void updateComponentName() {
        // Component names are assigned only while the qfTestEnabled setting is on; otherwise the
        // call does nothing.
        if (!AppSettings.qfTestEnabled) {
            return;
        }
        super.updateComponentName();

        // Each sub-control is named after the button with a fixed suffix; a button named save
        // gives save_buttonpanel, save_label and so on. Null sub-controls are skipped.
        String baseName = getComponentName();
        if (buttonPanel != null) {
            buttonPanel.setExplicitName(baseName + "_buttonpanel");
        }
        if (imagePanel != null) {
            imagePanel.setExplicitName(baseName + "_imagepanel");
        }
        if (labelPanel != null) {
            labelPanel.setExplicitName(baseName + "_labelpanel");
        }
        if (label != null) {
            label.setExplicitName(baseName + "_label");
        }
        if (image != null) {
            image.setExplicitName(baseName + "_image");
        }
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element element) {
        // Each attribute is applied only if present, so missing attributes keep their current
        // values; most of the setters called here rebuild the content.
        applyXmlAttributes(loader, element);
        if (element.hasAttribute("pressed")) {
            setPressed(loader.getBooleanAttribute(element, "pressed"));
        }
        if (element.hasAttribute("text")) {
            setText(loader.getRawAttribute(element, "text"));
        }
        if (element.hasAttribute("buttonType")) {
            // The attribute text must match an enum constant name exactly, otherwise valueOf
            // throws IllegalArgumentException.
            setButtonType(ToolButtonType.valueOf(loader.getAttributeText(element, "buttonType")));
        }
        if (element.hasAttribute("glyph")) {
            setGlyph(loader.getResourceAttribute(element, "glyph"));
        }
        if (element.hasAttribute("glyphHovered")) {
            setGlyphHovered(loader.getResourceAttribute(element, "glyphHovered"));
        }
        if (element.hasAttribute("glyphSelected")) {
            // The glyphSelected attribute fills the pressed icon of the glyph set.
            setGlyphSelected(loader.getResourceAttribute(element, "glyphSelected"));
        }
        if (element.hasAttribute("glyphDisabled")) {
            setGlyphDisabled(loader.getResourceAttribute(element, "glyphDisabled"));
        }
        if (element.hasAttribute("actionPerformedEvent")) {
            // The action handler is kept as a raw string in the property store, not as a listener,
            // and is written back unchanged by the XML and designer writers.
            ControlPropertyStore.put(this, "actionPerformedEvent", loader.getRawAttribute(element, "actionPerformedEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document document, Element element) {
        // Attribute names and defaults mirror readXmlExtras, so an element written here loads back
        // into the same state.
        saveAttributes(writer, element);
        writer.setAttributeIfChanged(element, "pressed", pressed, false);
        writer.addAttribute(element, "text", text, "");
        writer.setEnumAttribute(element, "buttonType", buttonType, defaultButtonType);
        writer.setReferenceAttribute(element, "glyph", glyphs.getIconImage(), defaultGlyph);
        writer.setReferenceAttribute(element, "glyphHovered", glyphs.getHoverIcon(), defaultGlyph);
        writer.setReferenceAttribute(element, "glyphSelected", glyphs.getPressedIcon(), defaultGlyph);
        writer.setReferenceAttribute(element, "glyphDisabled", glyphs.getDisabledIcon(), defaultGlyph);
        writer.addAttribute(element, "actionPerformedEvent", ControlPropertyStore.get(this, "actionPerformedEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // Emits one setter call per property, matching the public setters, with the same defaults
        // as the XML writer.
        writeDesignerCalls(codeWriter);
        codeWriter.appendBooleanProperty(this, "setPressed", pressed, false);
        codeWriter.appendNamedProperty(this, "setText", text, "");
        codeWriter.appendEnumProperty(this, "setButtonType", buttonType, defaultButtonType);
        codeWriter.appendResourceProperty(this, "setGlyph", glyphs.getIconImage(), defaultGlyph);
        codeWriter.appendResourceProperty(this, "setGlyphHovered", glyphs.getHoverIcon(), defaultGlyph);
        codeWriter.appendResourceProperty(this, "setGlyphSelected", glyphs.getPressedIcon(), defaultGlyph);
        codeWriter.appendResourceProperty(this, "setGlyphDisabled", glyphs.getDisabledIcon(), defaultGlyph);
        codeWriter.appendEventListener(this, "actionPerformedEvent", ControlPropertyStore.get(this, "actionPerformedEvent"));
    }

    /**
     * Applies the look for the given state and stores it as the new state. Without force, a call
     * with the stored state does nothing; buildContent, enabling changes and setEnabled force it,
     * because there the children changed while the state did not.
     */
    protected void updateAppearance(boolean force, boolean isPressed, boolean isHovered) {
        if (buttonType != ToolButtonType.BUTTON) {
            return; // SEPARATOR und DIVIDER wurden als Spezialfälle bereits in buildContent() behandelt
        }
        if (!force && (pressed == isPressed) && (hovered == isHovered)) {
            return; // Zustand hat sich nicht verändert
        }
        pressed = isPressed;
        hovered = isHovered;
        if (label != null) {
            label.setBackgroundColor(DesignColor.transparent.resolveColor());
            label.revalidate();
            label.repaint();
        }
        if (imagePanel != null) {
            ImageResource2 glyph = glyphs.getIconImage();
            // Glyph precedence is disabled, then hover, then the plain icon: an enabled, hovered
            // button with a hover icon shows it, and a disabled button shows the disabled glyph
            // even while hovered. The MARKER, SMALL and SMALL2 branches below may replace this
            // with the pressed glyph.
            if (!isEnabled()) {
                glyph = glyphs.getDisabledIconOrDefault(true);
            } else if (isHovered && (glyphs.getHoverIcon() != null)) {
                glyph = glyphs.getHoverIconOrDefault(true);
            }
            image.setImage(glyph);
        }
        if (model == null) {
            return;
        }
        // A custom gradient wins over a custom background colour; with neither, the button
        // background is transparent.
        if (gradientColor1 != defaultGradientColor1) {
            setGradientColors(gradientColor1, gradientColor2);
        } else if (backgroundColor != defaultBackgroundColor) {
            setBackgroundImage(null);
            setBackgroundColor(backgroundColor);
        } else {
            setBackgroundColor(DesignColor.transparent.resolveColor());
        }
        // LINK style shows the pressed state only through bold HTML text. The text is translated
        // each time it is set.
        if (model.getStyle() == ToolButtonStyle.LINK) {
            GuiButton button = (GuiButton)buttonPanel.getChildren().get(0);
            if (isPressed) {
                button.setText("<html><b>" + Translator.translate(getText()) + "</b></html>");
            } else {
                button.setText(Translator.translate(getText()));
            }
        } else if (model.getStyle() == ToolButtonStyle.MARKER) {
            if (isPressed) {
                buttonPanel.setBorderColor(DesignColor.toolbarBigButtonSelectedBorder.resolveColor());
                if (imagePanel != null) {
                    imagePanel.setBackgroundColor(DesignColor.toolbarBigButtonImageSelectedBackground.resolveColor());
                    image.setImage(glyphs.getPressedIconOrDefault(true));
                }
                if (labelPanel != null) {
                    // Labels beside the image (east or west) and labels above or below it use
                    // different selected colours.
                    if ((model.getButtonLayout() == ToolButtonLayout.IMAGE_EAST) || (model.getButtonLayout() == ToolButtonLayout.IMAGE_WEST)) {
                        labelPanel.setBackgroundColor(DesignColor.toolbarBigButtonLabelSelectedBackground.resolveColor());
                    } else {
                        labelPanel.setBackgroundColor(DesignColor.toolbarBigButtonLabelBelowSelectedBackground.resolveColor());
                    }
                }
                if (label != null) {
                    // Design colours are used only while the button's foreground is the default
                    // colour; a colour set by the caller is kept on the label in every state.
                    if (getForegroundColor() == DesignColor.defaultColor.resolveColor()) {
                        if ((model.getButtonLayout() == ToolButtonLayout.IMAGE_EAST) || (model.getButtonLayout() == ToolButtonLayout.IMAGE_WEST)) {
                            label.setForegroundColor(DesignColor.toolbarBigButtonLabelSelectedForeground.resolveColor());
                        } else {
                            label.setForegroundColor(DesignColor.toolbarBigButtonLabelBelowSelectedForeground.resolveColor());
                        }
                    } else {
                        label.setForegroundColor(getForegroundColor());
                    }
                }

            } else if (isHovered) {
                buttonPanel.setBorderColor(DesignColor.toolbarBigButtonHoverBorder.resolveColor());
                if (imagePanel != null) {
                    imagePanel.setBackgroundColor(DesignColor.toolbarBigButtonImageHoverBackground.resolveColor());
                }
                if (labelPanel != null) {
                    labelPanel.setBackgroundColor(DesignColor.toolbarBigButtonLabelHoverBackground.resolveColor());
                }
                if (label != null) {
                    if (getForegroundColor() == DesignColor.defaultColor.resolveColor()) {
                        label.setForegroundColor(DesignColor.toolbarBigButtonLabelHoverForeground.resolveColor());
                    } else {
                        label.setForegroundColor(getForegroundColor());
                    }
                }
            } else {
                if (imagePanel != null) {
                    imagePanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                }
                if (labelPanel != null) {
                    labelPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                }
                // Only the idle, unhovered state depends on enabling here, switching between the
                // normal and the disabled background image and border.
                if (isEnabled()) {
                    buttonPanel.setBackgroundImage(DesignImage.toolbarBigButtonBackground.resolveIcon());
                    buttonPanel.setBorderColor(DesignColor.toolbarBigButtonBorder.resolveColor());
                    if (label != null) {
                        if (getForegroundColor() == DesignColor.defaultColor.resolveColor()) {
                            label.setForegroundColor(DesignColor.toolbarBigButtonLabelForeground.resolveColor());
                        } else {
                            label.setForegroundColor(getForegroundColor());
                        }
                    }
                } else {
                    buttonPanel.setBackgroundImage(DesignImage.toolbarBigButtonDisabledBackground.resolveIcon());
                    buttonPanel.setBorderColor(DesignColor.toolbarBigButtonDisabledBorder.resolveColor());
                    if (label != null) {
                        if (getForegroundColor() == DesignColor.defaultColor.resolveColor()) {
                            label.setForegroundColor(DesignColor.toolbarBigButtonLabelDisabledForeground.resolveColor());
                        } else {
                            label.setForegroundColor(getForegroundColor());
                        }
                    }
                }
            }
        } else if (model.getStyle() == ToolButtonStyle.SMALL) {
            // Set when the button is disabled or idle; in both cases the button panel goes back to
            // a transparent border and background with the normal label colour.
            boolean needsReset = false;
            if (isEnabled()) {
                if (isPressed) {
                    buttonPanel.setBorderColor(DesignColor.toolbarSmallButtonSelectedBorder.resolveColor());
                    buttonPanel.setBackgroundImage(DesignImage.toolbarSmallButtonBackground.resolveIcon());
                    if (label != null) {
                        if (getForegroundColor() == DesignColor.defaultColor.resolveColor()) {
                            label.setForegroundColor(DesignColor.toolbarSmallButtonLabelSelectedForeground.resolveColor());
                        } else {
                            label.setForegroundColor(getForegroundColor());
                        }
                    }
                    if (imagePanel != null) {
                        image.setImage(glyphs.getPressedIconOrDefault(true));
                    }
                } else if (isHovered) {
                    buttonPanel.setBorderColor(DesignColor.toolbarSmallButtonHoverBorder.resolveColor());
                    buttonPanel.setBackgroundImage(DesignImage.toolbarSmallButtonHoverBackground.resolveIcon());
                    if (label != null) {
                        label.setForegroundColor(DesignColor.toolbarSmallButtonLabelHoverForeground.resolveColor());
                    }
                    if (labelPanel != null) {
                        labelPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                    }
                } else {
                    if (imagePanel != null) {
                        imagePanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                    }
                    if (labelPanel != null) {
                        labelPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                    }
                    needsReset = true;
                }
            } else {
                needsReset = true;
            }
            if (needsReset) {
                buttonPanel.setBorderColor(DesignColor.transparent.resolveColor());
                buttonPanel.setBackgroundImage(null);
                buttonPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                if (label != null) {
                    if (getForegroundColor() == DesignColor.defaultColor.resolveColor()) {
                        label.setForegroundColor(DesignColor.toolbarSmallButtonLabelForeground.resolveColor());
                    } else {
                        label.setForegroundColor(getForegroundColor());
                    }
                }
            }
        } else if (model.getStyle() == ToolButtonStyle.SMALL2) {
            // Same state logic as SMALL with the second toolbar colour set; here the pressed and
            // hover label colours come from the design even when a custom foreground is set.
            boolean needsReset = false;
            if (isEnabled()) {
                if (isPressed) {
                    buttonPanel.setBorderColor(DesignColor.toolbar2ButtonSelectedBorder.resolveColor());
                    buttonPanel.setBackgroundImage(DesignImage.toolbarSmall2Background.resolveIcon());
                    if (label != null) {
                        label.setForegroundColor(DesignColor.toolbar2ButtonLabelSelectedForeground.resolveColor());
                    }
                    if (imagePanel != null) {
                        image.setImage(glyphs.getPressedIconOrDefault(true));
                    }
                } else if (isHovered) {
                    buttonPanel.setBorderColor(DesignColor.toolbar2ButtonHoverBorder.resolveColor());
                    buttonPanel.setBackgroundImage(DesignImage.toolbar2ButtonHoverBackground.resolveIcon());
                    if (label != null) {
                        label.setForegroundColor(DesignColor.toolbar2ButtonLabelHoverForeground.resolveColor());
                    }
                    if (labelPanel != null) {
                        labelPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                    }
                } else {
                    if (imagePanel != null) {
                        imagePanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                    }
                    if (labelPanel != null) {
                        labelPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                    }
                    needsReset = true;
                }
            } else {
                needsReset = true;
            }
            if (needsReset) {
                buttonPanel.setBorderColor(DesignColor.transparent.resolveColor());
                buttonPanel.setBackgroundImage(null);
                buttonPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
                if (label != null) {
                    if (getForegroundColor() == DesignColor.defaultColor.resolveColor()) {
                        label.setForegroundColor(DesignColor.toolbar2ButtonLabelForeground.resolveColor());
                    } else {
                        label.setForegroundColor(getForegroundColor());
                    }
                }
            }
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Returns a new mutable list on every call, so callers may change it without affecting the
        // button.
        return new ArrayList<>(Arrays.asList("actionPerformedEvent"));
    }

    @DesignerProperty
    public ToolButtonType getButtonType() {
        return buttonType;
    }

    /**
     * Always rebuilds, since the type decides whether a separator, divider or button tree is
     * built.
     */
    public void setButtonType(ToolButtonType buttonType) {
        this.buttonType = buttonType;
        buildContent();
    }

    @DesignerProperty
    public ImageResource2 getGlyph() {
        return glyphs.getIconImage();
    }

    public void setGlyph(ImageResource2 glyph) {
        // Comparison is by reference; passing the same glyph object again skips the rebuild. The
        // other glyph setters follow the same pattern.
        if (glyphs.getIconImage() == glyph) {
            return;
        }
        glyphs.setIcon(glyph);
        buildContent();
    }

    public void setGlyphHovered(ImageResource2 glyph) {
        if (glyphs.getHoverIcon() == glyph) {
            return;
        }
        glyphs.setHoverIcon(glyph);
        buildContent();
    }

    public void setGlyphSelected(ImageResource2 glyph) {
        if (glyphs.getPressedIcon() == glyph) {
            return;
        }
        glyphs.setPressedIcon(glyph);
        buildContent();
    }

    public void setGlyphDisabled(ImageResource2 glyph) {
        if (glyphs.getDisabledIcon() == glyph) {
            return;
        }
        glyphs.setDisabledIcon(glyph);
        buildContent();
    }

    @Override
    @DesignerProperty
    public String getText() {
        return text;
    }

    /**
     * When no label exists yet, for example a button made with empty text, the content is rebuilt
     * so non-empty text gets a label. In LINK style no label is ever built, so every call
     * rebuilds. The change event fires even when the text did not change.
     */
    public void setText(String text) {
        this.text = text;
        if (label == null) {
            buildContent();
        }
        if (label != null) {
            // An ampersand in the text switches the label's mnemonic handling on.
            label.setMnemonicEnabled(text.contains("&"));
            label.setText(text);
        }
        fireEvent(EventFactory.createOnChangeEvent(this, getUniqueId()));
    }

    @Override
    public void setForegroundColor(Color color) {
        // Font and colour setters store the value on the button and copy it to the current label;
        // without a label the stored value is applied at the next rebuild.
        super.setForegroundColor(color);
        if (label != null) {
            label.setForegroundColor(color);
        }
    }

    @Override
    public void setFontName(String fontName) {
        super.setFontName(fontName);
        if (label != null) {
            label.setFontName(fontName);
        }
    }

    @Override
    public void setFontStyle(DWFontStyle fontStyle) {
        super.setFontStyle(fontStyle);
        if (label != null) {
            label.setFontStyle(fontStyle);
        }
    }

    @Override
    public void setFontSize(int size) {
        super.setFontSize(size);
        if (label != null) {
            label.setFontSize(size);
        }
    }

    @DesignerProperty
    public boolean isPressed() {
        return pressed;
    }

    /**
     * A repeated value returns before any event; otherwise updateAppearance stores the new state
     * and a change event is fired.
     */
    public void setPressed(boolean pressed) {
        if (pressed == this.pressed) {
            return;
        }
        updateAppearance(false, pressed, hovered);
        fireEvent(EventFactory.createOnChangeEvent(this, getUniqueId()));
    }

    /**
     * Fires no change event, unlike setPressed.
     */
    public void setHovered(boolean hovered) {
        updateAppearance(false, pressed, hovered);
    }

    @Override
    public boolean updateEnabled(boolean newEnabled) {
        // The look is refreshed only when the superclass reports that the enabled state actually
        // changed, and the result is passed on to the caller.
        if (super.updateEnabled(newEnabled)) {
            updateAppearance(true, pressed, hovered);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        // Rebuilds all content after the tooltip refresh.
        buildContent();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button cannot be hovered, so disabling a hovered button clears the flag
        // directly and forces a refresh.
        if (!enabled && hovered) {
            hovered = false;
            updateAppearance(true, pressed, hovered);
        }
    }

    /**
     * A null argument becomes an empty glyph set. Both a same-reference check and an equals check
     * skip the rebuild, so an equal but distinct set is not stored.
     */
    public void setGlyphs(ToolButtonIcons glyphs) {
        if (this.glyphs == glyphs) {
            return;
        }
        if (glyphs == null) {
            glyphs = new ToolButtonIcons();
        }
        if (this.glyphs.equals(glyphs)) {
            return;
        }
        this.glyphs = glyphs;
        buildContent();
    }



    /**
     * @see #setGlyph
     */
    public void setImage(ImageResource2 glyph) {
        setGlyph(glyph);
    }
}
