/*
 * Shows one ActionItem as a fixed-size clickable tile and keeps it in step with the item. The
 * nested ItemPanel places, in an absolute layout, a transparent click layer and an image-over-text
 * panel at the same origin; setDimensions sizes both layers and splits the height between image
 * and text. A click runs the item's action only if the item is enabled at that moment. The view
 * listens to ActionItemRegistry only while setOpen(true) is in force and the panel has had an
 * openEvent without a later closedEvent, and each registration first replays every StateChange so
 * text, visibility and enabled state are current.
 */
package de.cyvelix.framework.modules.gui.responsive.components.actionmenu;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeListener;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.text.FittedText;

import java.util.EnumSet;

public class ActionItemView implements StateChangeListener, ActionItemComponent {
    /**
     * Initial edge length used by buildView; static and non-final, so a change affects every view
     * built afterwards.
     */
    protected static int defaultSize = 165;
    protected ActionItem actionItem;
    private boolean compact;
    private boolean stacked;
    private FittedText label;
    /**
     * open is the requested listening state, wasOpened mirrors the panel's open and closed events,
     * and registered tells whether this view is currently in the registry; the listener is added
     * only when open and wasOpened are both true.
     */
    protected boolean open = false;
    protected boolean wasOpened = false;
    protected boolean registered = false;
    private boolean scaleImages = true;
    protected ItemPanel panel;


    public ActionItemView(ActionItem actionItem, boolean compact, boolean stacked) {
        // The panel must exist first: the label goes into its text panel below, and buildView and
        // setDimensions write into it.
        createPanel(null);
        // Assigned before buildView because its setSize call already reads the item's images and
        // the compact and stacked flags.
        this.actionItem = actionItem;
        this.compact = compact;
        this.stacked = stacked;
        this.label = new FittedText();
        label.assignThemeStyles(ThemeKey.bigImageButtonTextPanel);
        panel.textPanel.addCenter(label);
        buildView();
    }

    /**
     * Sizes the tile, wires the click, sets text and image, applies theme styles and then starts
     * listening for item changes; the listener is registered last so the first onStateChange sees
     * a fully built tile.
     */
    private void buildView() {
        setSize(defaultSize);
        panel.setName(actionItem.getAlias());
        // click action
        panel.clickPanel.setCursor2(DWCursor.Hand);
        panel.clickPanel.addEventListener(new BaseEventListener("mouseClickedEvent", actionItem.getListenerOptions()) {
            @Override
            public void handleEvent(ControlEvent event) {
                // Enabled state is checked at click time, so a disabled item ignores clicks
                // without the listener being removed; the label is restyled after the action runs.
                if (actionItem.isEnabled()) {
                    actionItem.getAction().execute(null, event);
                    ThemeManager.getInstance().refreshStyles(label);
                }
            }
        });
        label.setText(actionItem.getText());
        panel.assignThemeStyles(ThemeKey.bigImageButton);
        // Without an images object neither the valid nor the invalid image style is added and the
        // image mode chosen during setSize is kept.
        if (actionItem.getImages() != null) {
            ImageResource2 image = actionItem.getImages().getImage();
            // This choice skips the square check of updateImageMode, which applies again at the
            // next setDimensions; scaleImages is still true here when ActionItemMenu builds the
            // view, because it calls setScaleImages only after construction.
            if (isScaleImages()) {
                panel.buttonImage.setMode(GuiImage.Mode.SCALED_FIT);
            } else {
                panel.buttonImage.setMode(GuiImage.Mode.UNSCALED_CENTERED);
            }
            panel.buttonImage.setImage(image);
            // A missing image hides the image control and tags the tile with the invalid-image
            // style.
            if (image == null) {
                panel.buttonImage.setVisible(false);
                panel.addThemeStyles(ThemeKey.bigImageButtonInvalidImage);
            } else {
                panel.buttonImage.setVisible(true);
                panel.addThemeStyles(ThemeKey.bigImageButtonValidImage);
            }
        }
        panel.textPanel.assignThemeStyles(ThemeKey.bigImageButtonTextPanel);
        ThemeManager.getInstance().refreshStyles(panel);

        label.setEnabled(actionItem.isEnabled());

        // apply styles
        label.assignThemeStyles(ThemeKey.bigImageButtonText);
        panel.dividerPanel.addThemeStyles(ThemeKey.bigImageButtonDivider);

        // The open and close listeners must be attached before setOpen(true), which registers at
        // once only if an openEvent has already set wasOpened; otherwise registration waits for
        // that event.
        registerEvents();
        setOpen(true); // startet die Registrierung auf Änderungen
        ThemeManager.getInstance().refreshStyles(panel); // erzwungenes styling beim komplettaufbau
    }

    public boolean isScaleImages() {
        return scaleImages;
    }

    public void setScaleImages(boolean scaleImages) {
        this.scaleImages = scaleImages;
    }

    /**
     * Registration calls this with every flag set, so one call restores visibility, enabled state
     * and text. Enabled state and text are updated only while the item is visible; a hidden tile
     * picks them up on a later change or re-registration.
     */
    @Override
    public void onStateChange(EnumSet<StateChange> changes) {
        if (changes.contains(StateChange.STATE_CHANGED)) {
            boolean visible = actionItem.isVisible();
            panel.setVisible(visible);
            if (visible) {
                boolean enabled = actionItem.isEnabled();
                label.setEnabled(enabled);
            }
        }
        if (actionItem.isVisible() && changes.contains(StateChange.LANGUAGE_CHANGED)) {
            label.setText(actionItem.getText());
        }
        ThemeManager.getInstance().refreshStyles(panel);
    }

    @Override
    public AbstractGuiControl getPanel() {
        return panel;
    }

    /**
     * Setting the same value again does nothing. Closing unregisters at once; opening registers
     * only if the panel is already open, otherwise the next openEvent does it.
     */
    public synchronized void setOpen(boolean open) {
        if (this.open == open) {
            return;
        }
        this.open = open;
        if (open) {
            if (wasOpened) {
                register();
            }
        } else {
            unregister();
        }
    }

    /**
     * closedEvent unregisters but leaves open untouched, so the next openEvent registers again by
     * itself; only setOpen(false) stops listening across reopenings.
     */
    protected void registerEvents() {
        panel.addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                wasOpened = true;
                if (open) {
                    register();
                }
            }
        });
        panel.addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                wasOpened = false;
                unregister();
            }
        });

    }

    /**
     * The flag keeps the view from being added twice; right after adding, a replay of all
     * StateChange values catches up on changes missed while unregistered.
     */
    private void register() {
        if (registered) {
            return;
        }
        registered = true;
        ActionItemRegistry.getInstance().addListener(this); // Listener registrieren
        onStateChange(EnumSet.allOf(StateChange.class));
    }

    /**
     * Does nothing when not registered, so closedEvent and setOpen(false) may both call it.
     */
    private void unregister() {
        if (!registered) {
            return;
        }
        ActionItemRegistry.getInstance().removeListener(this); // Listener deregistrieren
        registered = false;
    }

    @Override
    public void setSize(int size) {
        setDimensions(size, size);
    }

    /**
     * The text band is a third of the height by integer division: 165 gives a 165-high tile with a
     * 55-high text band. When stacked the whole tile shrinks to that 55; otherwise compact with no
     * image makes the text band the full 165. Stacked wins over compact.
     */
    @Override
    public void setDimensions(int width, int height) {
        panel.setMinimumWidth(width);
        panel.setMaximumWidth(width);
        int textHeight = height / 3;
        boolean noImage = actionItem.getImages() == null || actionItem.getImages().getImage() == null;
        if (stacked) {
            height = textHeight;
        } else if (compact && noImage) {
            textHeight = height;
        }
        panel.setMinimumHeight(height);
        panel.setMaximumHeight(height);
        panel.textPanel.setMinimumHeight(textHeight);
        panel.textPanel.setMaximumHeight(textHeight);

        panel.textPanel.setMinimumWidth(width);
        panel.textPanel.setMaximumWidth(width);

        // The cast relies on the AbsoluteConstraints set on both layers in the ItemPanel
        // constructor; both layers get the full tile size, so the click layer covers the whole
        // tile.
        AbsoluteConstraints clickConstraints = (AbsoluteConstraints) panel.clickPanel.getEffectiveConstraints();
        clickConstraints.setWidth(width);
        clickConstraints.setHeight(height);
        panel.clickPanel.setConstraints(clickConstraints);

        AbsoluteConstraints imageAndTextConstraints = (AbsoluteConstraints) panel.imageAndTextPanel.getEffectiveConstraints();
        imageAndTextConstraints.setWidth(width);
        imageAndTextConstraints.setHeight(height);
        panel.imageAndTextPanel.setConstraints(imageAndTextConstraints);

        // Runs last because hasFittingImage reads the maximum width and height set just above.
        updateImageMode();
    }

    /**
     * A stacked tile (165 wide, 55 high) or a header tile with unequal sides is not square, so its
     * image is shown unscaled and centred even with scaling on.
     */
    private boolean hasFittingImage() {
        boolean square = panel.getMaximumWidth() == panel.getMaximumHeight();
        return (actionItem.getImages() != null) && (actionItem.getImages().getImage() != null) && square;
    }

    private void updateImageMode() {
        if (isScaleImages()) {
            panel.buttonImage.setMode(hasFittingImage() ? GuiImage.Mode.SCALED_FIT : GuiImage.Mode.UNSCALED_CENTERED);
        } else {
            panel.buttonImage.setMode(GuiImage.Mode.UNSCALED_CENTERED);
        }
    }

    protected void createPanel(Translator translator) {
        panel = new ItemPanel(translator);
        // Every control inside ItemPanel also uses design resolution 96 and scales for resolution.
        panel.setDesignResolution(96);
    }

    /**
     * Holds all controls of one tile; its 165 sizes match defaultSize and are replaced by
     * setDimensions. The click layer and the image-and-text layer both sit at (0,0); inside the
     * latter, imagePanel holds the image with a divider on its south edge, and textPanel sits on
     * the south edge.
     */
    private class ItemPanel extends GuiPanel {

        private GuiPanel clickPanel;
        private GuiPanel imageAndTextPanel;
        private GuiPanel imagePanel;
        private GuiImage buttonImage;
        private GuiPanel dividerPanel;
        private GuiPanel textPanel;

        private ItemPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(165);
            setMinimumHeight(165);
            setMaximumWidth(165);
            setMaximumHeight(165);
            setLayout(new LayoutAbsolute());

            clickPanel = new GuiPanel();
            clickPanel.setName("clickPanel");
            clickPanel.setDesignResolution(96);
            clickPanel.applyTranslator(translator);
            clickPanel.setScaleForResolution(true);
            clickPanel.setMinimumWidth(10);
            clickPanel.setMinimumHeight(10);
            clickPanel.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutBorder clickLayout = new LayoutBorder();
            clickPanel.setLayout(clickLayout);
            AbsoluteConstraints clickConstraints = new AbsoluteConstraints(0, 0, 165, 165, -1, -1,
                    1, false, false);
            clickPanel.setConstraints(clickConstraints);
            addChild2(clickPanel);

            imageAndTextPanel = new GuiPanel();
            imageAndTextPanel.setName("imageAndTextPanel");
            imageAndTextPanel.setDesignResolution(96);
            imageAndTextPanel.applyTranslator(translator);
            imageAndTextPanel.setScaleForResolution(true);
            imageAndTextPanel.setMinimumWidth(10);
            imageAndTextPanel.setMinimumHeight(10);
            LayoutBorder imageAndTextLayout = new LayoutBorder();
            imageAndTextPanel.setLayout(imageAndTextLayout);

            imagePanel = new GuiPanel();
            imagePanel.setName("imagePanel");
            imagePanel.setDesignResolution(96);
            imagePanel.applyTranslator(translator);
            imagePanel.setScaleForResolution(true);
            imagePanel.setMinimumWidth(10);
            imagePanel.setMinimumHeight(10);
            LayoutBorder imageLayout = new LayoutBorder();
            imagePanel.setLayout(imageLayout);

            buttonImage = new GuiImage();
            buttonImage.setName("buttonImage");
            buttonImage.setDesignResolution(96);
            buttonImage.applyTranslator(translator);
            buttonImage.setScaleForResolution(true);
            buttonImage.setMode(GuiImage.Mode.SCALED_FIT);
            BorderConstraints buttonImageConstraints = new BorderConstraints();
            buttonImage.setConstraints(buttonImageConstraints);
            imagePanel.addChild2(buttonImage);

            dividerPanel = new GuiPanel();
            dividerPanel.setName("dividerPanel");
            dividerPanel.setDesignResolution(96);
            dividerPanel.applyTranslator(translator);
            dividerPanel.setScaleForResolution(true);
            dividerPanel.setMinimumWidth(10);
            // Equal minimum and maximum height of 1 make the divider a one-unit line at the bottom
            // of the image area.
            dividerPanel.setMinimumHeight(1);
            dividerPanel.setMaximumHeight(1);
            dividerPanel.setBackgroundColor(new NamedColor("clDesignVerticalMenuItemDivider"));
            LayoutBorder dividerLayout = new LayoutBorder();
            dividerPanel.setLayout(dividerLayout);
            BorderConstraints dividerConstraints = new BorderConstraints();
            dividerConstraints.setPosition("south");
            dividerPanel.setConstraints(dividerConstraints);
            imagePanel.addChild2(dividerPanel);

            BorderConstraints imagePanelConstraints = new BorderConstraints();
            imagePanel.setConstraints(imagePanelConstraints);
            imageAndTextPanel.addChild2(imagePanel);

            // The 165×65 sizes are only initial; setDimensions sets the width to the tile width
            // and the height to the computed text height.
            textPanel = new GuiPanel();
            textPanel.setName("textPanel");
            textPanel.setDesignResolution(96);
            textPanel.applyTranslator(translator);
            textPanel.setScaleForResolution(true);
            textPanel.setMinimumWidth(165);
            textPanel.setMinimumHeight(65);
            textPanel.setMaximumWidth(165);
            textPanel.setMaximumHeight(65);
            LayoutBorder textLayout = new LayoutBorder();
            textPanel.setLayout(textLayout);
            BorderConstraints textConstraints = new BorderConstraints();
            textConstraints.setPosition("south");
            textPanel.setConstraints(textConstraints);
            imageAndTextPanel.addChild2(textPanel);

            AbsoluteConstraints imageAndTextConstraints = new AbsoluteConstraints(0, 0, 165, 165, -1, -1,
                    0, false, false);
            imageAndTextPanel.setConstraints(imageAndTextConstraints);
            addChild2(imageAndTextPanel);


        }
    }
}
