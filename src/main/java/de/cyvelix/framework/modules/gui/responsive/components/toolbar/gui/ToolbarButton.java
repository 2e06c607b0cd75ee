/*
 * Builds a toolbar button from a ToolbarButtonState: the model supplies text, images, highlight
 * and scroll flags and optional colors, and refresh() rebuilds the label, the icon or canvas and
 * the highlight strip inside a grid-bag layout. The constructor links the model back to this
 * button and then runs refresh() once. Mouse listeners switch between the hover look
 * (applyHoverState) and the normal look (applyNormalState). onStateChanged copies the model's
 * visible, enabled and active flags into setVisible, setEnabled and setChosen. The chosen and
 * hovered fields carry the current look between these calls, and the color setters re-run
 * setChosen so that a new color shows at once.
 */
package de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.header.gui.ResponsiveMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.model.ToolbarButtonState;

import java.awt.Color;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Responsive toolbar knopf
 */
public class ToolbarButton extends ResponsiveComponent {

    /**
     * Rebuilt by every refresh(); other methods call it without a null check, so they rely on the
     * constructor having run refresh().
     */
    private GuiLabel buttonLabel;
    /**
     * The model supplies either a canvas or an icon image, and refresh() creates only the matching
     * child; setChosen drops the child and sets this field to null once the model has no images.
     */
    private GuiImage iconImage;
    private TextCanvas canvas;
    protected ToolbarButtonState toolbarModel;
    /**
     * True while the button shows its selected look; hover styling is skipped while it is set.
     */
    private boolean chosen;
    private Color backgroundColor;
    private Color disabledColor;
    private Color selectedColor;
    private Color hoverColor;
    private Color textColor;
    private Color selectedTextColor;
    private Color hoverTextColor;
    private int insetTop;
    private int insetLeft;
    private int insetBottom;
    private int insetRight;
    /**
     * Guards applyHoverState so repeated mouse-move events restyle only once, until
     * applyNormalState clears it.
     */
    private boolean hovered;
    private GuiLabel borderLabel;
    /**
     * Holds absolute position and size from the last resize event; it stays at all zeros until the
     * first resize arrives.
     */
    Bounds layoutBounds = new Bounds(0, 0, 0, 0);

    /**
     * Konstruktor
     */
    public ToolbarButton(ToolbarButtonState toolbarModel, UsageType usageType, int insetTop, int insetLeft, int insetBottom, int insetRight) {
        this.toolbarModel = toolbarModel;
        this.usageType = usageType;
        this.insetTop = insetTop;
        this.insetLeft = insetLeft;
        this.insetBottom = insetBottom;
        this.insetRight = insetRight;
        // The model gets its back-reference to this button before init() builds the children.
        toolbarModel.setToolbarButton(this);
        init();
    }

    /**
     * Konstruktor
     */
    public ToolbarButton(ToolbarButtonState toolbarModel, UsageType usageType, int insetTop, int insetLeft) {
        // The missing bottom and right insets both default to the application spacing.
        this(toolbarModel, usageType, insetTop, insetLeft, AppContext.getInstance().getSpacing(), AppContext.getInstance().getSpacing());
    }

    private void init() {
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Records the absolute x/y and the new width/height carried by the resize event,
                // so getLayoutBounds reports the latest screen area.
                layoutBounds = new Bounds(event.getIntAttribute("absX"),
                                          event.getIntAttribute("absY"),
                                          event.getIntAttribute("newWidth"),
                                          event.getIntAttribute("newHeight"));
            }
        });
        refresh();
    }

    @Override
    public void updateComponentName() {
        // Explicit names are set only when the qfTestEnabled setting is on.
        if (!AppSettings.qfTestEnabled) {
            return;
        }

        super.updateComponentName();
        // Children get names derived from this one, e.g. "save" gives "save_buttonlabel",
        // "save_image" and "save_canvas".
        String myExplicitName = getComponentName();
        if (buttonLabel != null) {
            buttonLabel.setExplicitName(myExplicitName + "_buttonlabel");
        }
        if (iconImage != null) {
            iconImage.setExplicitName(myExplicitName + "_image");
        }
        if (canvas != null) {
            canvas.setExplicitName(myExplicitName + "_canvas");
        }
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Re-applies the current chosen state so the new background is painted at once instead of
        // on the next state change.
        setChosen(chosen);
    }

    public void setSelectedColor(Color selectedColor) {
        this.selectedColor = selectedColor;
        setChosen(chosen);
    }

    public void setDisabledColor(Color disabledColor) {
        this.disabledColor = disabledColor;
        setChosen(chosen);
    }

    public void setHoverColor(Color hoverColor) {
        // Unlike the other color setters, this one does not repaint; the hover color is read only
        // on the next applyHoverState.
        this.hoverColor = hoverColor;
    }

    @Override
    public void setForegroundColor(Color textColor) {
        this.textColor = textColor;
        setChosen(chosen);
    }

    public void setSelectedTextColor(Color selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        setChosen(chosen);
    }

    public void setHoverTextColor(Color hoverTextColor) {
        this.hoverTextColor = hoverTextColor;
    }

    public void applyHoverState() {
        if (hovered) {
            return;
        }
        hovered = true;
        // Hover styling applies only to an enabled button that is not chosen, although hovered is
        // still set.
        if (isEnabled() && !chosen) {
            if (iconImage != null) {
                if (toolbarModel.getImages() != null) {
                    iconImage.setImage(toolbarModel.getImages().getHoverIcon());
                }
            }
            if (canvas != null) {
                if (toolbarModel.getImages() != null) {
                    canvas.setImage(toolbarModel.getImages().getHoverCanvas().getBuffer());
                }
            }
            // Each color is resolved against a design default, here toolbarForegroundHover for the
            // label and toolbarBackgroundHover for the background.
            buttonLabel.setForegroundColor(resolveColor(hoverTextColor, DesignColor.toolbarForegroundHover));
            super.setBackgroundColor(resolveColor(hoverColor, DesignColor.toolbarBackgroundHover));
        }
    }

    private void applyNormalState() {
        // A chosen button keeps its selected images and colors; only hovered is reset and the
        // theme refreshed.
        if (!chosen) {
            if (iconImage != null) {
                if (toolbarModel.getImages() != null) {
                    // The enabled field picks between the normal and the disabled icon.
                    ImageResource2 icon = enabled ? (toolbarModel.getImages().getIcon()) : (toolbarModel.getImages().getDisabledIcon());
                    iconImage.setImage(icon);
                }
            }
            if (canvas != null) {
                if (toolbarModel.getImages() != null) {
                    TextCanvas useCanvas = enabled ? (toolbarModel.getImages().getCanvas()) : (toolbarModel.getImages().getDisabledCanvas());
                    canvas.setImage(useCanvas.getBuffer());
                }
            }
            // Colors are restored only when enabled, because a disabled button keeps the colors
            // that setEnabled gave it.
            if (isEnabled()) {
                buttonLabel.setForegroundColor(resolveColor(textColor, DesignColor.toolbarForeground));
                super.setBackgroundColor(resolveColor(backgroundColor, DesignColor.toolbarBackground));
            }
        }
        hovered = false;
        ThemeManager.getInstance().refreshComponent(this);
    }

    public void setChosen(boolean chosen) {
        if (borderLabel != null) {
            // The highlight strip under the button takes the tab-bar color when chosen and is
            // transparent otherwise.
            borderLabel.setBackgroundColor(chosen ? DesignColor.rTabbedPaneBarBackground.resolveColor() : DesignColor.transparent.resolveColor());
        }
        this.chosen = chosen;
        if (iconImage != null) {
            if (toolbarModel.getImages() != null) {
                // If the model now has no images, the child is removed and the field nulled, so
                // later calls skip it.
                iconImage.setImage(chosen ? toolbarModel.getImages().getSelectedIcon() : toolbarModel.getImages().getIcon());
            } else {
                iconImage.removeFromParent();
                iconImage = null;
            }
        }
        if (canvas != null) {
            if (toolbarModel.getImages() != null) {
                TextCanvas selectedCanvas = chosen ? toolbarModel.getImages().getSelectedCanvas() : toolbarModel.getImages().getCanvas();
                canvas.setImage(selectedCanvas.getBuffer());
            } else {
                canvas.removeFromParent();
                canvas = null;
            }
        }
        if (isEnabled()) {
            updateTextColor();
            Color defaultBackgroundColor = resolveColor(backgroundColor, DesignColor.toolbarBackground);
            Color defaultSelectedColor = resolveColor(selectedColor, DesignColor.toolbarBackgroundSelected);
            super.setBackgroundColor(chosen ? defaultSelectedColor : defaultBackgroundColor);
        } else {
            // A disabled button falls back to transparent here, while setEnabled falls back to
            // toolbarBackgroundDisabled.
            super.setBackgroundColor(resolveColor(disabledColor, DesignColor.transparent));
        }

    }

    @Override
    public void setCursor2(DWCursor cursor) {
        super.setCursor2(cursor);
        // Passes the cursor to every child so the whole button area shows the same cursor.
        if (iconImage != null) {
            iconImage.setCursor2(cursor);
        }
        if (canvas != null) {
            canvas.setCursor2(cursor);
        }
        buttonLabel.setCursor2(cursor);
    }

    @Override
    public void setEnabled(boolean value) {
        // Ignores a repeat of the current state, so the restyling below runs only on a real
        // change.
        if (this.enabled == value) {
            return;
        }

        if (iconImage != null) {
            iconImage.setEnabled(value);
            if (toolbarModel.getImages() != null) {
                iconImage.setImage(value ? toolbarModel.getImages().getIcon() : toolbarModel.getImages().getDisabledIcon());
            }
        }
        if (canvas != null) {
            canvas.setEnabled(value);
            TextCanvas activeCanvas = value ? toolbarModel.getImages().getCanvas() : toolbarModel.getImages().getDisabledCanvas();
            canvas.setImage(activeCanvas.getBuffer());
        }
        buttonLabel.setEnabled(value);
        // super.setEnabled must run before updateTextColor, which reads isEnabled() to choose the
        // text color.
        super.setEnabled(value);
        updateTextColor();
        Color defaultBackgroundColor = resolveColor(backgroundColor, DesignColor.toolbarBackground);
        Color defaultDisabledColor = resolveColor(disabledColor, DesignColor.toolbarBackgroundDisabled);
        super.setBackgroundColor(value ? defaultBackgroundColor : defaultDisabledColor);
    }

    private void updateTextColor() {
        // An enabled button gets the selected or the normal text color according to chosen; a
        // disabled one is resolved against toolbarForegroundDisabled.
        Color defaultForegroundColor = resolveColor(textColor, DesignColor.toolbarForeground);
        if (isEnabled()) {
            Color defaultSelectedColor = resolveColor(selectedTextColor, DesignColor.toolbarForegroundSelected);
            buttonLabel.setForegroundColor(chosen ? defaultSelectedColor : defaultForegroundColor);
        } else {
            Color defaultDisabledColor = resolveDefaultColor(DesignColor.toolbarForegroundDisabled);
            buttonLabel.setForegroundColor(enabled ? defaultForegroundColor : defaultDisabledColor);
        }
    }

    private DWCursor chooseCursor() {
        // The hand cursor is shown only when the button is enabled and the model is not disabled
        // by the user.
        if (isEnabled() && !toolbarModel.isDisabledByUser()) {
            return DWCursor.Hand;
        }
        return DWCursor.Default;
    }

    public void setText(String text) {
        buttonLabel.setText(text);
    }

    @Override
    public void onStateChanged(EnumSet<StateChange> changes) {
        if (changes.contains(StateChange.STATE_CHANGED)) {
            boolean visible = toolbarModel.isVisible();
            // The model's visible flag is applied only while the model is not hidden; the rest of
            // the state is still read from the visible flag.
            if (!toolbarModel.isHidden()) {
                setVisible(visible);
            }
            if (visible) {
                boolean active = toolbarModel.isEnabled();
                // Resets to the normal look first, clearing a hover that could otherwise remain on
                // a button being disabled.
                if (!active) {
                    applyNormalState();
                }
                setEnabled(active);
                if (active) {
                    boolean selected = toolbarModel.isActive();
                    // An unselected button is reset to its normal images and colors before
                    // setChosen(false) repaints the background.
                    if (!selected) {
                        applyNormalState();
                    }
                    setChosen(selected);
                }
                setCursor2(chooseCursor());
            }
        }
        // A language change refreshes the model text only for visible buttons.
        if (toolbarModel.isVisible() && changes.contains(StateChange.LANGUAGE_CHANGED)) {
            toolbarModel.updateText();
        }
        ThemeManager.getInstance().refreshComponent(this);
    }

    public ActionItem getActionItem() {
        return toolbarModel.getActionItem();
    }

    public GuiLabel getButtonLabel() {
        return buttonLabel;
    }

    public ToolbarButtonState getToolbarModel() {
        return toolbarModel;
    }

    /**
     * Rebuilds all children and their layout from the current model; children of an earlier build
     * are removed first.
     */
    public void refresh() {
        boolean scrolled = toolbarModel.isScrolled();
        // Icons smaller than this in either dimension get extra top padding when the button is not
        // scrolled.
        int labelHeight = 32;
        if (buttonLabel != null) {
            buttonLabel.removeFromParent();
        }
        // The label's getForegroundColor returns the stored foregroundColor field as it is.
        buttonLabel = new GuiLabel() {
            @Override
            public Color getForegroundColor() {
                return foregroundColor;
            }
        };
        String text = toolbarModel.getDisplayText();
        // An empty display text hides the label, so only the image shows.
        if (text.isEmpty()) {
            buttonLabel.setVisible(false);
        }
        setText(text);
        int xInset = 0;
        int newInset = AppContext.getInstance().getSpacing();
        if (toolbarModel.getImages() != null) {
            if (toolbarModel.getImages().getCanvas() != null) {
                if (canvas != null) {
                    canvas.removeFromParent();
                }
                canvas = new TextCanvas();
                newInset = 0;
                // A canvas sets newInset to zero and uses twice the spacing for xInset, which goes
                // into the image constraints.
                xInset = 2 * AppContext.getInstance().getSpacing();
                canvas.setImage(toolbarModel.getImages().getCanvas().getBuffer());
            } else {
                if (iconImage != null) {
                    iconImage.removeFromParent();
                }
                iconImage = new GuiImage(toolbarModel.getImages().getIcon());
                if (iconImage.getImage() != null && !scrolled && (iconImage.getImage().getWidth() < labelHeight || iconImage.getImage().getHeight() < labelHeight)) {
                    // Pads the icon down toward two line heights, e.g. line height 16 and a
                    // 24-pixel icon give 2*16-24 = 8 pixels of top padding.
                    int compensation = (2 * (AppContext.getInstance().getLineHeight()) - iconImage.getImage().getHeight());
                    iconImage.setPaddingTop(compensation);
                }
                iconImage.setPaddingLeft(insetRight);
                iconImage.setPaddingRight(insetBottom);
            }
        }
        if (scrolled) {
            buttonLabel.setPaddingRight(newInset);
        }
        // The third and fourth constructor arguments become the minimum height and width.
        setMinimumHeight(insetTop);
        setMinimumWidth(insetLeft);
        setLayout(new LayoutGridBag());
        Color defaultBackgroundColor = resolveDefaultColor(DesignColor.toolbarBackground);
        super.setBackgroundColor(defaultBackgroundColor);
        int xIc = 0;
        // By default the icon takes x position 0 and the label x 0, or x 1 when scrolled.
        int xLbl = (scrolled ? 1 : 0);

        // A scrolled button with a more-menu, or one without any image, puts the label at x 0 and
        // the icon at x 1.
        if ((toolbarModel.isHasMoreMenu() && scrolled)
            || ((iconImage == null) && (canvas == null))) {
            xLbl = 0;
            xIc = 1;
        }
        // Highlighted buttons get a top inset of 12 and left insets of 18 for icon and label;
        // otherwise the label has a left inset of 8 unless scrolled.
        int topInset = toolbarModel.isHighlighted() ? 12 : 0;
        int lblLeftInset = scrolled ? 0 : 8;
        int leftInset = toolbarModel.isHighlighted() ? 18 : lblLeftInset;
        int leftIconInset = toolbarModel.isHighlighted() ? 18 : 0;
        AbstractGuiControl control = iconImage != null ? iconImage : canvas;
        if (control != null) {
            String fill = scrolled ? "w" : "c";
            control.setLayoutConstraints(new GridBagConstraintsData(xIc, 0, 1, 1, 0, 0,
                                                                    fill, "n",
                                                                    leftIconInset, xInset, topInset, 0));
        }
        updateTextColor();
        buttonLabel.setFontSize(UiDefaults.getInstance().getSize());
        if (toolbarModel.isHasMoreMenu()
            || ((iconImage == null) && (canvas == null))) {
            buttonLabel.setPaddingLeft(AppContext.getInstance().getSpacing());
            if (iconImage != null) {
                iconImage.setPaddingLeft(0);
            }
        }
        String fill = scrolled ? "w" : "c";
        int labelPositionX = 1;
        // Unscrolled, the label sits in row 1 below the icon; scrolled, it shares row 0 with it.
        int labelPositionY = scrolled ? 0 : 1;
        buttonLabel.setLayoutConstraints(new GridBagConstraintsData(xLbl, labelPositionY, labelPositionX, 1, 0, 0,
                                                                    fill, "n",
                                                                    leftInset, 0, topInset, 0));
        if (scrolled) {
            buttonLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
        }
        // The image is added only if it is not already a child of this button.
        if (control != null && control.getParent() != this) {
            addChild2(control);
        }
        addChild2(buttonLabel);
        if (borderLabel != null) {
            borderLabel.removeFromParent();
        }
        // Only highlighted buttons get the 5-pixel strip that setChosen colors when selected.
        if (toolbarModel.isHighlighted()) {
            borderLabel = new GuiLabel();
            borderLabel.setMinimumHeight(5);
            borderLabel.setMaximumHeight(5);
            borderLabel.setBackgroundDesignColor(DesignColor.transparent);
            borderLabel.setLayoutConstraints(new GridBagConstraintsData(0, 1, 2, 1, 1, 0,
                                                                        "w", "h",
                                                                        0, 0, 0, 0));
            addChild2(borderLabel);
        }
        addEventListener(new BaseEventListener("mouseMovedOverEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                applyHoverState();
            }
        });
        addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Leaving the button and releasing the mouse both restore the normal look and
                // clear hovered.
                applyNormalState();
            }
        });
        addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                applyNormalState();
            }
        });
        setName(toolbarModel.getAlias());
        // Each color present in the model's map is passed to its setter, so the colors take effect
        // through the same repaint path as callers' colors.
        if (!toolbarModel.getColors().isEmpty()) {
            EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> colors = toolbarModel.getColors();
            if (colors.containsKey(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_COLOR)) {
                setSelectedColor(colors.get(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_COLOR).resolveColor());
            }
            if (colors.containsKey(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_COLOR)) {
                setDisabledColor(colors.get(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_COLOR).resolveColor());
            }
            if (colors.containsKey(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_COLOR)) {
                setHoverColor(colors.get(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_COLOR).resolveColor());
            }
            if (colors.containsKey(ResponsiveMainHeader.HeaderButtonActionColors.HEADER_BACKGROUND_COLOR)) {
                setBackgroundColor(colors.get(ResponsiveMainHeader.HeaderButtonActionColors.HEADER_BACKGROUND_COLOR).resolveColor());
            }
            if (colors.containsKey(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_TEXT_COLOR)) {
                setSelectedTextColor(colors.get(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_TEXT_COLOR).resolveColor());
            }
            if (colors.containsKey(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_TEXT_COLOR)) {
                setForegroundColor(colors.get(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_TEXT_COLOR).resolveColor());
            }
            if (colors.containsKey(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_TEXT_COLOR)) {
                setHoverTextColor(colors.get(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_TEXT_COLOR).resolveColor());
            }
        }
    }

    /**
     * Reports the area recorded by the last resize event, or all zeros before any resize.
     */
    public Bounds getLayoutBounds() {
        return layoutBounds;
    }
}
