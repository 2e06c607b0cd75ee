/*
 * Builds the responsive Material theme from three parts: styling rules keyed by theme keys, a
 * color and image Design built on demand, and helpers that load, tint and register icons.
 * registerStyles adds one ThemeRule per key combination. Each rule's apply method sets fonts,
 * padding, borders, shadows, sizes and CSS classes on the control it receives. getDesign builds
 * the Design once through createDesign, which fills a color map from the primary, secondary, text
 * and accent colors and then calls registerDefaultIcons to bind each DesignImage to a PNG under
 * defaultimages/material. createIcon, getRecoloredImage and the badge methods read the shared
 * alias map and the caches below.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset.IconExporter;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiScrollPaneDesignFadingProperty;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.TextPanel;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.GuiTable;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.RootScrollPane;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.LayoutInsets;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.responsive.components.header.gui.ResponsiveMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.TableRowLayout;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ImageConverter;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Theme basierend das Layout/Design von Google Material theme.
 */
public class MaterialTheme extends Theme {

    /**
     * Design built by createDesign on the first getDesign call and returned by every later call.
     * load sets it back to null, so the next getDesign builds a new Design, registers it and
     * notifies the application again.
     */
    Design cachedDesign = null;
    /**
     * Tinted icons keyed by DesignImage name, filled only by getRecoloredImage. A cache hit
     * returns the stored icon whatever color is passed, so every later caller gets the first tint
     * made for a name. load clears cachedDesign but leaves this map as it is.
     */
    HashMap<String, ImageResource2> imageCache = new HashMap<>();
    /**
     * Custom icon map from IconExporter, read lazily by loadCustomImages on the first
     * getCustomImage call and kept afterwards. While it is null, getCustomImage answers with
     * default images, and each call tries to load it again.
     */
    Map<String, ImageResource2> customImageMap = null;
    /**
     * Opaque colors built from a 24-bit RGB int; the one-argument Color constructor always sets
     * alpha to 255. The rules are anonymous inner classes that read these protected fields when
     * they are applied, not when they are registered, so a subclass that reassigns a field changes
     * what later rule runs set.
     */
    protected Color blackColor = new Color(0x000000);
    protected Color lightGrayColor = new Color(0xdddddd);
    /**
     * Black with alpha 127 of 255, about half opaque. It is the text color for disabled and
     * inactive buttons and for secondary search results, and disabledTextColor is initialised from
     * it.
     */
    protected Color shadowColor = new Color(0, 0, 0, 127);
    protected Color disabledBackground = new Color(0xf5f5f5);
    protected Color errorColor = new Color(0xff3d00);
    /**
     * Holds the Color object that shadowColor refers to when this initializer runs. Field
     * initializers run in declaration order, so a later change to shadowColor does not reach this
     * field.
     */
    protected Color disabledTextColor = shadowColor;
    /**
     * With hasalpha set to true, the constructor reads alpha from the top byte, which is zero in
     * this value, so the color is fully transparent. Link buttons use it for both background and
     * border.
     */
    protected Color transparentColor = new Color(0xffffff, true);
    protected Color pressedBackground = new Color(0xf4f4f4);
    protected Color progressTrackColor = new Color(0xe0f0ff);
    protected Color grayColor = new Color(0x7f7f7f);
    /**
     * Black with alpha 16 of 255, a faint darkening used as the overlayPanel background.
     */
    protected Color hoverOverlayColor = new Color(0, 0, 0, 16);
    /**
     * RGBA color with alpha 230 of 255, slightly see-through, used as the tooltipPanel background.
     */
    protected Color tooltipBackground = new Color(251, 251, 251, 230);
    protected Color subtitleColor = new Color(0x959595);
    protected Color borderColor = new Color(0xdddddd);
    /**
     * Color(0) is opaque black, because the one-int constructor ignores any alpha bits and sets
     * 255. Popup message text uses it.
     */
    protected Color noColor = new Color(0);
    /**
     * Corner radius in pixels shared by every button rule that rounds its corners, and by
     * overlayPanel.
     */
    protected int buttonCornerRadius = 2;
    /**
     * Border width that applyBaseStyle gives every button. At 0, buttons have no border unless a
     * rule such as outlinedButton sets one after the base style.
     */
    protected int defaultBorderWidth = 0;
    protected int cardCornerRadius = 2;
    protected Color inactiveColor = new Color(0xdddddd);
    protected Color cardBackground = new Color(0xffffff);
    protected int smallCornerRadius = 2;
    protected Color outlineColor = new Color(0xdddddd);
    /**
     * Width in pixels of the outline on edit controls, lists, bordered panels and the fast-search
     * field and button.
     */
    protected int thinBorderWidth = 1;
    /**
     * Besides serving as a radius, this value is reused as the 6 px left padding of edit controls
     * and fast-search fields.
     */
    protected int largeCornerRadius = 6;
    /**
     * Halved for desktop toolbar panel padding: 30 / 2 = 15 px on every side.
     */
    protected int smallSpacing = 30;
    /**
     * Halved for mobile toolbar panel padding (40 / 2 = 20 px) and used unhalved as the mobile
     * toolbar row minimum height.
     */
    protected int mediumSpacing = 40;
    /**
     * 24 px, used as padding around pages and form containers, the top padding of content
     * containers, the breadcrumb height and the breadcrumb separator's right padding.
     */
    protected int iconSpacing = 24;
    protected Color surfaceColor = new Color(0xefefef);
    /**
     * Takes the Color object that surfaceColor holds at construction. Reassigning surfaceColor
     * later leaves this field and dialogSurface unchanged.
     */
    protected Color panelColor = surfaceColor;
    /**
     * 16 px: the width or height of page border strips, and the mobile left and top padding of
     * thumbnail cards.
     */
    protected int paddingSize = 16;
    protected Color dialogSurface = surfaceColor;
    /**
     * addBadge passes shadowRadius and shadowSize, with accentColor and whiteColor, to
     * BadgePainter.configure; addMarker passes 0 and 3 in their place.
     */
    protected int shadowRadius = 8;
    /**
     * Badge and marker color. createDesign declares a local variable of the same name filled from
     * getAccentColor(), which hides this field inside that method.
     */
    protected Color accentColor = new Color(0xff3d00);
    protected Color whiteColor = new Color(0xffffff);
    protected int shadowSize = 10;
    protected Color menuBackground = new Color(0xefefef);
    /**
     * hoverColor and pressedColor fill the circle that createNumberIcon draws for the hovered and
     * pressed states.
     */
    protected Color hoverColor = new Color(0xf7f7f7);
    protected Color pressedColor = new Color(0xb9b9b9);
    /**
     * Side length in pixels of the square area in which createNumberIcon draws its circle and
     * centers the number.
     */
    protected int iconSize = 36;
    /**
     * Fixed width, used as both minimum and maximum, of side panels and popup panels.
     */
    protected int popupWidth = 260;
    /**
     * Maximum width of order form containers and of controls keyed maxWidthContent.
     */
    protected int maxWidth = 1400;


    /**
     * Creates the base Material theme from a ThemeDefinition named Material. Themes built from
     * other definitions come from withSetting.
     */
    public MaterialTheme() {
        super(new ThemeDefinition("Material"));
    }

    /**
     * Reached only through withSetting. Each instance built this way starts with empty image
     * caches and no Design.
     */
    private MaterialTheme(ThemeDefinition setting) {
        super(setting);

    }

    /**
     * Material is laid out in responsive mode only, whatever definition the instance was built
     * from.
     */
    @Override
    public DWLayoutMode getLayoutMode() {
        return DWLayoutMode.RESPONSIVE;
    }

    /**
     * Returns false for base and derived instances alike.
     */
    @Override
    public boolean isSwitchable() {
        return false;
    }

    @Override
    public boolean isMaterial() {
        return true;
    }

    /**
     * Builds a new alias-to-image map from the base theme's aliases, loading each PNG again
     * instead of reusing alias.getIcon(). An alias with a holder class and a non-empty holder name
     * is loaded relative to that class from holderName/alias.png. Every other alias comes from
     * defaultimages/material/alias.png beside DesignImage. Several designs can share one alias,
     * for example HideImage_16px_normal, so the map keeps one entry per alias, the one put last.
     */
    @Override
    public Map<String, ImageResource2> getIcons() {
        Theme myTheme = getBaseTheme();
        Map<String, ImageResource2> ret = new HashMap<>();
        for (ThemeAlias entry : myTheme.getAliasMap().values()) {
            // The array holds only the holder name, so only that string is tested for emptiness;
            // the holder class is tested for null separately.
            if ((entry.getHolderClass() != null) && (StringUtil.allNonEmpty(new String[]{entry.getHolderName()}))) {
                ImageResource2 img = ImageResource2.loadClassResource(entry.getHolderClass(), entry.getHolderName() + "/" + entry.getAlias() + ".png");
                ret.put(entry.getAlias(), img);
            } else {
                ImageResource2 img = ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/" + entry.getAlias() + ".png");
                ret.put(entry.getAlias(), img);
            }
        }
        return ret;
    }

    /**
     * Registers every styling rule of the theme. Each rule pairs a ThemeRequirement of one or more
     * ThemeKeys with an apply method that changes the control it is given. Many rules read
     * getRenderer() or AppContext while they run, so sizes follow the current grid and spacing
     * values at each apply. Every rule with several keys is registered after the rule for its
     * first key and mostly overrides a few of that rule's properties, such as padding on mobile.
     */
    @Override
    protected void registerStyles() {
        // Baseline font size equal to the renderer's spacing. createDesign uses the same value for
        // the Design's global font.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.any)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSpacing());
            }
        });
        // Square button, as wide and high as the renderer's button height, with a white background
        // and no shadow. Its corner radii complement textfieldFastSearch's: each corner rounded
        // here is square there. Of the four border sides, this button omits the first and the text
        // field omits the third.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.buttonFastSearch)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(getRenderer().getButtonHeight());
                component.setMaximumHeight(getRenderer().getButtonHeight());
                component.setMaximumWidth(getRenderer().getButtonHeight());
                component.setMinimumWidth(getRenderer().getButtonHeight());
                component.setBackgroundDesignColor(DesignColor.white);
                component.setBorderRadii(0, smallCornerRadius,
                        smallCornerRadius, 0);
                component.setBorderSides(0, thinBorderWidth, thinBorderWidth, thinBorderWidth);
                component.setBorderColor(outlineColor);
                component.setShadow(Styles.Shadow.NONE);
            }
        });
        // Fast-search link text gets the blue design color and a hand cursor whatever its type.
        // Only a GuiLabel is also right-aligned, so other controls are never cast.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.linkFastSearch)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setForegroundDesignColor(DesignColor.blue);
                component.setMouseCursor(DWCursor.Hand);
                if (component instanceof GuiLabel) {
                    ((GuiLabel)component).setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                }
            }
        });
        // Desktop previous and next buttons are fixed at 20 x 20 px with a minimum size of 20, a
        // transparent background, no shadow and a zero-width transparent border. The mobile rule
        // below is the same at 30 px, with its own background design color.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.fastSearchPreviousNext)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.transparent);
                component.setMinimumSize(20);
                component.setFixedSize(20, 20);
                component.setShadow(Styles.Shadow.NONE);
                component.setBorder(0, DesignColor.transparent.resolveColor());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.fastSearchMobilePreviousNext)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.fastSearchMobileButtonBackground);
                component.setMinimumSize(30);
                component.setFixedSize(30, 30);
                component.setShadow(Styles.Shadow.NONE);
                component.setBorder(0, DesignColor.transparent.resolveColor());
            }
        });
        // Fixed at 200 px wide and as tall as AppContext's label height, read on each apply.
        // Corner radii and border sides complement buttonFastSearch's, and the left padding reuses
        // largeCornerRadius (6 px).
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.textfieldFastSearch)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingLeft(largeCornerRadius);
                component.setBorderRadii(smallCornerRadius, 0, 0, smallCornerRadius);
                component.setBorderSides(thinBorderWidth, thinBorderWidth, 0, thinBorderWidth);
                component.setBorderColor(outlineColor);
                component.setMinimumWidth(200);
                component.setMaximumWidth(200);

                component.setMinimumHeight(AppContext.getInstance().getLabelHeight());
                component.setMaximumHeight(AppContext.getInstance().getLabelHeight());
            }
        });
        // Same 200 px width and 6 px left padding as the fast-search text field. It differs in
        // square corners, borders on the second and fourth sides only, and only a minimum height,
        // taken from the renderer's label height rather than AppContext's.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.comboboxFastSearch)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingLeft(largeCornerRadius);
                component.setBorderRadius(0);
                component.setBorderSides(0, thinBorderWidth, 0, thinBorderWidth);
                component.setBorderColor(outlineColor);
                component.setMinimumHeight(getRenderer().getLabelHeight());
                component.setMinimumWidth(200);
                component.setMaximumWidth(200);
            }
        });

        // Common look of input controls: a 1 px outline in outlineColor, 2 px corners, 6 px left
        // padding and at least the renderer's label height. The search and text-edit rules below
        // change only the border or the height.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.editControl)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingLeft(largeCornerRadius);
                component.setBorderRadius(smallCornerRadius);
                component.setBorder(thinBorderWidth, outlineColor);
                component.setMinimumHeight(getRenderer().getLabelHeight());
            }
        });

        // Search edit controls get a 1 px border in Color.BLACK instead of outlineColor; radius,
        // padding and height are not set here.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.editControlSearch)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorder(thinBorderWidth, Color.BLACK);
            }
        });

        // Caption above an edit control: separator-size semi-bold text with one grid unit of
        // padding below. The ForEdit variant adds half a grid unit above.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.editControlDescription)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSeparatorSize());
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setPaddingBottom(getRenderer().getGridUnit());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.editControlDescriptionForEdit)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingTop(getRenderer().getHalfGridUnit());
            }
        });
        // Text areas, text fields and text panels whose isAllowedEnabled() is false lose their
        // border, so read-only text shows no input frame; enabled ones keep their border. Every
        // control with this key gets at least the label height, whatever its type.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.textEditControl)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if ((component instanceof GuiTextArea) && !((GuiTextArea)component).isAllowedEnabled()) {
                    component.setBorder(0, new Color(0));
                }
                if ((component instanceof GuiTextField) && !((GuiTextField)component).isAllowedEnabled()) {
                    component.setBorder(0, new Color(0));
                }
                if ((component instanceof TextPanel) && !((TextPanel)component).isAllowedEnabled()) {
                    component.setBorder(0, new Color(0));
                }
                component.setMinimumHeight(getRenderer().getLabelHeight());
            }
        });
        // setPaddingAll followed by setPaddingBottom with the same value leaves 24 px on all four
        // sides. mainFormContainer below uses the same pattern but then sets the bottom to 0.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.page)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(iconSpacing);
                component.setPaddingBottom(iconSpacing);
                component.setBackgroundColor(surfaceColor);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.mainFormContainer)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(iconSpacing);
                component.setPaddingBottom(0);
                component.setBackgroundColor(surfaceColor);
            }
        });
        // Mobile form containers drop the 24 px padding, so content reaches the container's edges.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.mainFormContainer, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(0);
            }
        });
        // Order forms are capped at maxWidth (1400 px). A parent, if present, takes the
        // container's background color as it is when this rule runs, so the space beside the
        // capped form has the same color. A container without a parent is only capped.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.mainFormContainer, ThemeKey.order)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMaximumWidth(maxWidth);
                if (component.getParent() != null) {
                    component.getParent().setBackgroundColor(component.getBackgroundColor());
                }
            }
        });
        // Vertical page borders are exactly paddingSize (16 px) wide, and the horizontal rule
        // below makes its strips 16 px high. Both use dialogSurface, which is the surfaceColor
        // object.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.pageBorderVertical)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(paddingSize);
                component.setMaximumWidth(paddingSize);
                component.setBackgroundColor(dialogSurface);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.pageBorderHorizontal)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(paddingSize);
                component.setMaximumHeight(paddingSize);
                component.setBackgroundColor(dialogSurface);
            }
        });
        // Raised card: MATERIAL_CARD shadow, 2 px corners and cardBackground. The combinations
        // below with mobile, cardNoPadding, cardNoShadow and thumbnails each switch off part of
        // this look.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.card)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setShadow(Styles.Shadow.MATERIAL_CARD);
                component.setBorderRadius(cardCornerRadius);
                component.setBackgroundColor(cardBackground);
            }
        });

        // On mobile a card is flat and flush, with no padding, no shadow and square corners.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.card, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(0);
                component.setShadow(Styles.Shadow.NONE);
                component.setBorderRadius(0);
            }
        });

        // RCard.setPaddingEnabled(false) / setShadowEnabled(false) switch the card's padding or shadow off.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.card, ThemeKey.cardNoPadding)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(0);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.card, ThemeKey.cardNoShadow)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setShadow(Styles.Shadow.NONE);
            }
        });

        // Cards that hold thumbnails are flat on panelColor, with no shadow and square corners;
        // their left and top padding are set to -1.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.card, ThemeKey.thumbnails)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(panelColor);
                component.setPaddingLeft(-1);
                component.setPaddingTop(-1);
                component.setShadow(Styles.Shadow.NONE);
                component.setBorderRadius(0);
            }
        });

        // On mobile, thumbnail cards get paddingSize (16 px) on the left and top in place of -1.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.card, ThemeKey.thumbnails, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingLeft(paddingSize);
                component.setPaddingTop(paddingSize);
            }
        });
        // Each thumbnail gets the MATERIAL_CARD shadow, 2 px corners and a zero-width transparent
        // border. The selectionBorder rule below sets that width to 4 px.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.thumbnail)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorderWidth(0);
                component.setBorderColor(DesignColor.transparent.resolveColor());
                component.setShadow(Styles.Shadow.MATERIAL_CARD);
                component.setBorderRadius(cardCornerRadius);
            }
        });

        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.thumbnail, ThemeKey.selectionBorder)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorderWidth(4);
            }
        });
        // Date pickers take borderColor for their border and the small Material shadow.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.datePicker)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorderColor(borderColor);
                component.setShadow(Styles.Shadow.MATERIAL_SMALL);
            }
        });
        // Padding mixes AppContext's double grid unit on the first two sides with its grid unit on
        // the last two. With a grid unit of 8 and a double grid unit of 16, this gives (16, 16, 8,
        // 8). The font size is AppContext's small padding value.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.cardHeadSectionStandard)) {
            @Override
            public void apply(AbstractGuiControl component) {
                int gridUnit = AppContext.getInstance().getGridUnit();
                int doubleGridUnit = AppContext.getInstance().getDoubleGridUnit();
                component.setPadding(doubleGridUnit, doubleGridUnit, gridUnit, gridUnit);
                component.setFontSize(AppContext.getInstance().getSmallPadding());

            }
        });
        // Small card heads get no padding and AppContext's spacing as font size.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.cardHeadSectionSmall)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(0);
                component.setFontSize(AppContext.getInstance().getSpacing());
            }
        });
        // Big card heads are pinned to 73 px high, with double-grid-unit padding on every side and
        // the double grid unit as font size. The searchresult combination below sets the minimum
        // height to -1 and narrows top and bottom padding to one grid unit; it does not touch the
        // 73 px maximum.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.cardHeadSectionBig)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(getRenderer().getDoubleGridUnit());
                component.setFontSize(getRenderer().getDoubleGridUnit());
                component.setMinimumHeight(73);
                component.setMaximumHeight(73);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.cardHeadSectionBig, ThemeKey.searchresult)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingTop(getRenderer().getGridUnit());
                component.setPaddingBottom(getRenderer().getGridUnit());
                component.setPaddingLeft(getRenderer().getDoubleGridUnit());
                component.setPaddingRight(getRenderer().getDoubleGridUnit());
                component.setFontSize(getRenderer().getDoubleGridUnit());
                component.setMinimumHeight(-1);
            }
        });
        // Secondary search result text: separator-size font in the half-transparent shadowColor.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.searchresultSecondary)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSeparatorSize());
                component.setForegroundColor(shadowColor);
            }
        });
        // Popup
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.popup)) {
            // Popups get no border, 2 px corners and the desktop dialog shadow.
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorderWidth(0);
                component.setBorderRadius(cardCornerRadius);
                component.setShadow(Styles.Shadow.MATERIAL_DESKTOP_DIALOG);
            }
        });
        // Popup action text: enabled buttons take the theme's border color, disabled ones the
        // half-transparent shadowColor. applyCursorStyle matches the cursor to the same state, and
        // each button is at least one AppContext row high.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.popupButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSmallPadding());
                if (component.isEnabled()) {
                    component.setForegroundColor(getBorderColor());
                } else {
                    component.setForegroundColor(shadowColor);
                }
                applyCursorStyle(component);
                component.setMinimumHeight(AppContext.getInstance().getRowHeight());
            }
        });
        // Popup messages use the small-padding font size and opaque black text from noColor.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.popupMessage)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSmallPadding());
                component.setForegroundColor(noColor);
            }
        });
        // Popup icons are hidden in this theme.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.popupIcon)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setVisible(false);
            }
        });
        // Border and background both take inactiveColor, so the section border cannot be told
        // apart from its fill.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.cardSectionBorder)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorderColor(inactiveColor);
                component.setBackgroundColor(inactiveColor);
            }
        });
        // Only the button inside a GuiButtonTextField is restyled; other controls return
        // unchanged. The button loses its border, alternate border and icon, and is tagged with
        // the standardButton and standardButtonIcon keys, which the button rules below match.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.standardButtonWithTextfield)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof GuiButtonTextField)) {
                    return;
                }
                GuiButtonTextField dwTxt = (GuiButtonTextField)component;
                dwTxt.setButtonBorder(0, DesignColor.transparent.resolveColor());
                dwTxt.setButtonIcon((ImageResource2)null);
                dwTxt.setButtonThemes(ThemeKey.standardButton, ThemeKey.standardButtonIcon);
                dwTxt.setButtonBorderAlt(0, DesignColor.transparent.resolveColor());
            }
        });
        // Gray raised button. applyDefaultBaseStyle runs first and sets size, font, cursor and the
        // disabled colors. Enabled buttons then get lightGrayColor and black text, plus two CSS
        // classes for hover and click. Those classes are removed again while the button is
        // disabled, so a button that changes state keeps no stale effect.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.standardButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                applyDefaultBaseStyle(component);
                if (component.isEnabled()) {
                    component.setBackgroundColor(lightGrayColor);
                    component.setForegroundColor(blackColor);
                    component.addCssClass("brightenOnHoverForGrayComponents");
                    component.addCssClass("brightenAndRemoveShadowOnClick");
                } else {
                    component.removeCssClass("brightenOnHoverForGrayComponents");
                    component.removeCssClass("brightenAndRemoveShadowOnClick");
                }

                component.setBorderRadius(buttonCornerRadius);
                // getThemeStyles is the control's key set. Sticky buttons skip the raised shadow
                // here, and the sticky combination below also sets NONE.
                if (!component.getThemeStyles().contains(ThemeKey.buttonForSticky)) {
                    component.setShadow(Styles.Shadow.MATERIAL_BUTTON);
                }
            }
        });
        // Icon standard buttons: the minimum width becomes the renderer's button height and the
        // maximum is copied from that minimum, so the width is pinned to the button height.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.standardButton, ThemeKey.standardButtonIcon)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(getRenderer().getButtonHeight());
                component.setMaximumWidth(component.getMinimumWidth());

            }
        });
        // Fixed square of the renderer's button height on every side; buttonIconNoText below sets
        // the same four values.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.standardButtonIconForMulticonfig)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(getRenderer().getButtonHeight());
                component.setMaximumWidth(getRenderer().getButtonHeight());
                component.setMinimumHeight(getRenderer().getButtonHeight());
                component.setMaximumHeight(getRenderer().getButtonHeight());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.buttonIconNoText)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(getRenderer().getButtonHeight());
                component.setMaximumHeight(getRenderer().getButtonHeight());
                component.setMaximumWidth(getRenderer().getButtonHeight());
                component.setMinimumWidth(getRenderer().getButtonHeight());
            }
        });

        // Sticky standard buttons get a pressedBackground fill, at least 40 px of height and no
        // shadow.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.standardButton, ThemeKey.buttonForSticky)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(pressedBackground);
                component.setMinimumHeight(40);
                component.setShadow(Styles.Shadow.NONE);
            }
        });
        // Flat toolbar button with no border, radius or shadow. Enabled ones get a gray fill,
        // black text and the hover and inner-image click classes, which disabled ones lose.
        // applyCursorStyle then matches the cursor to the enabled state.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.buttonToolbar)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorder(0, DesignColor.transparent.resolveColor());
                component.setBorderRadius(0);
                component.setShadow(Styles.Shadow.NONE);
                if (component.isEnabled()) {
                    component.setBackgroundColor(lightGrayColor);
                    component.setForegroundColor(blackColor);
                    component.addCssClass("brightenOnHoverForGrayComponents");
                    component.addCssClass("brightenAndRemoveShadowAtInnerImageOnClick");
                } else {
                    component.removeCssClass("brightenOnHoverForGrayComponents");
                    component.removeCssClass("brightenAndRemoveShadowAtInnerImageOnClick");
                }
                applyCursorStyle(component);
                // Parts list toolbar buttons skip this block; their size and white background come
                // from the combination rule below. Every other toolbar button ends up transparent,
                // replacing the lightGrayColor set above, fixed at AppContext's button height and
                // at least that wide.
                if (!component.getThemeStyles().contains(ThemeKey.buttonToolbarPartsList)) {
                    component.setBackgroundDesignColor(DesignColor.transparent);
                    component.setMinimumHeight(AppContext.getInstance().getButtonHeight());
                    component.setMaximumHeight(AppContext.getInstance().getButtonHeight());
                    component.setMinimumWidth(AppContext.getInstance().getButtonHeight());
                    // An ActionButton with non-empty text gets no maximum width (-1). One with
                    // null or empty text is capped at the button height and stays square.
                    if (component instanceof ActionButton) {
                        ActionButton actionButton = (ActionButton)component;
                        if ((actionButton.getText() != null) && !actionButton.getText().isEmpty()) {
                            actionButton.setMaximumWidth(-1);
                        } else {
                            actionButton.setMaximumWidth(AppContext.getInstance().getButtonHeight());

                        }

                    }
                }
            }
        });
        // Parts list toolbar buttons are the button height (getButtonHeight) tall and 2 px narrower
        // than tall; for example 48 px high and 46 px wide. Their background is white.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.buttonToolbar, ThemeKey.buttonToolbarPartsList)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(AppContext.getInstance().getButtonHeight());
                component.setMaximumHeight(AppContext.getInstance().getButtonHeight());
                component.setMaximumWidth(AppContext.getInstance().getButtonHeight() - 2);
                component.setMinimumWidth(AppContext.getInstance().getButtonHeight() - 2);
                component.setBackgroundDesignColor(DesignColor.white);
            }
        });
        // Tree form toolbar buttons stay opaque: surfaceColor while enabled and disabledBackground
        // while disabled, with the hover and inner-image click classes switched by the same state.
        // Height is fixed to AppContext's button height, left and right padding is the double grid
        // unit, and no shadow is drawn.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.buttonToolbarTreeForm)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component.isEnabled()) {
                    component.setForegroundColor(blackColor);
                    component.setBackgroundColor(surfaceColor);
                    component.addCssClass("brightenOnHoverForGrayComponents");
                    component.addCssClass("brightenAndRemoveShadowAtInnerImageOnClick");
                } else {
                    component.setBackgroundColor(disabledBackground);
                    component.removeCssClass("brightenOnHoverForGrayComponents");
                    component.removeCssClass("brightenAndRemoveShadowAtInnerImageOnClick");
                }
                component.setShadow(Styles.Shadow.NONE);
                applyCursorStyle(component);
                component.setMinimumHeight(AppContext.getInstance().getButtonHeight());
                component.setMaximumHeight(AppContext.getInstance().getButtonHeight());
                component.setPaddingLeft(AppContext.getInstance().getDoubleGridUnit());
                component.setPaddingRight(AppContext.getInstance().getDoubleGridUnit());

            }
        });
        // On desktop the buttons are also squared to the button height (getButtonHeight) and get the
        // click effect class, which is removed again while disabled.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.buttonToolbarTreeForm, ThemeKey.desktop)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(AppContext.getInstance().getButtonHeight());
                component.setMaximumWidth(AppContext.getInstance().getButtonHeight());
                if (component.isEnabled()) {
                    component.addCssClass("brightenAndRemoveShadowOnClick");
                } else {
                    component.removeCssClass("brightenAndRemoveShadowOnClick");
                }
            }
        });
        // On mobile these buttons get a 1 px outline in outlineColor in place of the desktop
        // square sizing.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.buttonToolbarTreeForm, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorder(1, outlineColor);
            }
        });
        // Content containers get 24 px above, none below, and the surfaceColor background.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.contentContainer)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingTop(iconSpacing);
                component.setPaddingBottom(0);
                component.setBackgroundColor(surfaceColor);
            }
        });
        // Mobile content containers have no top or bottom padding; the background repeats
        // surfaceColor.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.contentContainer, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingTop(0);
                component.setPaddingBottom(0);
                component.setBackgroundColor(surfaceColor);
            }
        });
        // Full-width form containers lose their left padding; the other sides keep the values set
        // by other rules.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.mainFormContainer, ThemeKey.fullWidth)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingLeft(0);
            }
        });
        // Filled with the theme's primary color and text color while enabled. Like standardButton,
        // it runs the base style first, so disabled buttons keep applyBaseStyle's gray. The
        // highlight and click classes follow the enabled state, and the raised shadow is applied
        // in both states.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.primaryButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                applyDefaultBaseStyle(component);
                if (component.isEnabled()) {
                    component.setBackgroundColor(getPrimaryColor());
                    component.setForegroundColor(getTextColor());
                    component.addCssClass("highlightOnHover");
                    component.addCssClass("brightenAndRemoveShadowOnClick");
                } else {
                    component.removeCssClass("highlightOnHover");
                    component.removeCssClass("brightenAndRemoveShadowOnClick");
                }
                component.setBorderRadius(buttonCornerRadius);
                component.setShadow(Styles.Shadow.MATERIAL_BUTTON);
            }
        });
        // Enabled warning buttons are filled with errorColor and use the theme text color.
        // Disabled ones keep the base style's gray. This rule adds and removes no CSS classes.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.warningButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                applyDefaultBaseStyle(component);
                if (component.isEnabled()) {
                    component.setBackgroundColor(errorColor);
                    component.setForegroundColor(getTextColor());
                }
                component.setBorderRadius(buttonCornerRadius);
                component.setShadow(Styles.Shadow.MATERIAL_BUTTON);
            }
        });
        // Transparent semi-bold button with an outline of AppContext's outline width in the
        // outlineButtonBorder design color. The minimum width becomes the renderer's row height,
        // which replaces the 100 px floor that applyBaseStyle set just before.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.outlinedButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                applyDefaultBaseStyle(component);
                component.setBorder(AppContext.getInstance().getOutlineWidth(), DesignColor.outlineButtonBorder.resolveColor());
                component.setBorderRadius(buttonCornerRadius);
                component.setBackgroundDesignColor(DesignColor.transparent);
                component.setMinimumWidth(getRenderer().getRowHeight());
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        // Raises the minimum width to 100 px only when it is below that, the same floor
        // applyBaseStyle uses, but without calling it. For an ActionButton, the action item's
        // selection picks the fill: the secondary color when selected, disabledBackground
        // otherwise, with black text in both cases. Other controls keep their colors. Both effect
        // classes are removed, so state shows by color alone.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.toggleButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component.getMinimumWidth() < 100) {
                    component.setMinimumWidth(100);
                }
                if (component instanceof ActionButton) {
                    if (((ActionButton)component).getActionItem().isSelected()) {
                        component.setBackgroundColor(getSecondaryColor());
                        component.setForegroundColor(blackColor);
                    } else {
                        component.setBackgroundColor(disabledBackground);
                        component.setForegroundColor(blackColor);
                    }
                }
                component.setBorderWidth(1);
                // This is a separate Color with the same value as borderColor and outlineColor, so
                // changing those fields does not affect toggle borders.
                component.setBorderColor(new Color(0xdddddd));
                component.setMinimumHeight(getRenderer().getButtonHeight());
                component.setFontSize(getRenderer().getSpacing());
                applyCursorStyle(component);
                component.setBorderRadius(buttonCornerRadius);
                component.removeCssClass("brightenAndRemoveShadowOnClick");
                component.removeCssClass("highlightOnHover");
            }
        });
        // Enabled inactive buttons get the disabled look (disabledBackground and shadowColor text)
        // but keep the hand cursor set by applyBaseStyle. The click and highlight classes are
        // removed in either state.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.inactiveButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                applyDefaultBaseStyle(component);
                if (component.isEnabled()) {
                    component.setBackgroundColor(disabledBackground);
                    component.setForegroundColor(shadowColor);
                }
                component.setBorderRadius(buttonCornerRadius);
                component.setShadow(Styles.Shadow.MATERIAL_BUTTON);
                component.removeCssClass("brightenAndRemoveShadowOnClick");
                component.removeCssClass("highlightOnHover");
            }
        });
        // Same as linkButton below, except that applyBaseStyle is given the separator size as font
        // size and the text is semi-bold.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.headerLinkButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                applyBaseStyle(component, getRenderer().getSeparatorSize());
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setBackgroundColor(transparentColor);
                if (!component.isEnabled()) {
                    component.setForegroundColor(disabledTextColor);
                    component.removeCssClass("highlightOnHover");
                    component.removeCssClass("brightenAndRemoveShadowOnClick");
                } else {
                    component.setForegroundColor(getBorderColor());
                    component.addCssClass("highlightOnHover");
                    component.addCssClass("brightenAndRemoveShadowOnClick");
                }
                component.setBorder(0, transparentColor);
                component.setShadow(Styles.Shadow.NONE);
            }
        });
        // Text-only button: transparent background, a zero-width transparent border and no shadow.
        // Enabled buttons take the theme's border color as text and gain the highlight and click
        // classes; disabled ones take disabledTextColor and lose them.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.linkButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                applyDefaultBaseStyle(component);
                component.setBackgroundColor(transparentColor);
                if (!component.isEnabled()) {
                    component.setForegroundColor(disabledTextColor);
                    component.removeCssClass("highlightOnHover");
                    component.removeCssClass("brightenAndRemoveShadowOnClick");
                } else {
                    component.setForegroundColor(getBorderColor());
                    component.addCssClass("highlightOnHover");
                    component.addCssClass("brightenAndRemoveShadowOnClick");
                }
                component.setBorder(0, transparentColor);
                component.setShadow(Styles.Shadow.NONE);
            }
        });
        // The foreground color is resolved from the enabled state when the rule runs, so it
        // reflects that state at that moment. The hover foreground is set as a design color.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.bigImageButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setShadow(Styles.Shadow.MATERIAL_SMALL);
                component.setBorderRadius(buttonCornerRadius);
                component.setForegroundColor(component.isEnabled() ?
                        DesignColor.bigImageButtonForegroundColor.resolveColor() :
                        DesignColor.bigImageButtonForegroundColorDisabled.resolveColor());
                component.setHoverForegroundColor(DesignColor.bigImageButtonForegroundColorHover);
            }
        });

        // Image tiles with a valid image use the big-image background design color; the
        // invalid-image rule below uses themeMain instead.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.bigImageButtonValidImage)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(DesignColor.buttonBigImageBackgroundColor.resolveColor());
            }
        });

        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.bigImageButtonInvalidImage)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(DesignColor.themeMain.resolveColor());
            }
        });

        // Tile captions use the renderer's spacing as font size and half an AppContext grid unit
        // of padding all round.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.bigImageButtonText)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSpacing());
                component.setPaddingAll(AppContext.getInstance().getHalfGridUnit());
            }
        });

        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.bigImageButtonTextPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(DesignColor.buttonBigImageTextBackgroundColor.resolveColor());
            }
        });

        // The divider is pinned to exactly 1 px high in the buttonBigImageDivider color.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.bigImageButtonDivider)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(1);
                component.setMaximumHeight(1);
                component.setBackgroundDesignColor(DesignColor.buttonBigImageDivider);
            }
        });
        // The tiles content panel gets the big-image content background and one renderer grid unit
        // of padding. The mobile rule below sets that padding to 0.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.TilesControlContentPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(DesignColor.buttonBigImageContentPanelBackground.resolveColor());
                component.setPaddingAll(getRenderer().getGridUnit());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.TilesControlContentPanel, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(0);
            }
        });
        // Only ActionItemList controls are changed; they receive fixed LayoutInsets margins.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.TilesSmall)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof ActionItemList) {
                    ((ActionItemList)component).setMargins(new LayoutInsets(100, 100, 150, 8));
                }

            }
        });
        // Tile content has one grid unit of padding on the first three sides and none on the
        // fourth, on the big-image content background.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.TilesControlContent)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(DesignColor.buttonBigImageContentPanelBackground.resolveColor());
                component.setPadding(getRenderer().getGridUnit(), getRenderer().getGridUnit(),
                                     getRenderer().getGridUnit(), 0);
            }
        });

        // Only CalendarField controls are changed. The chooser button loses its icon and is at
        // least the renderer's title height wide, and the inner text field drops its border.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.calendar)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof CalendarField)) {
                    return;
                }
                CalendarField dateSelect = (CalendarField)component;
                dateSelect.setForegroundDesignColor(DesignColor.inputForeground);
                dateSelect.getChooserButton().setIcon(null);
                dateSelect.getChooserButton().setMinimumWidth(getRenderer().getTitleHeight());
                dateSelect.getTextField().setBorder(0, DesignColor.transparent.resolveColor());
            }
        });
        // Lists get the same 1 px outline and 2 px corners as edit controls.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.guiList)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorder(thinBorderWidth, outlineColor);
                component.setBorderRadius(smallCornerRadius);
            }
        });
        // Plain GuiComboBox controls get the input foreground design color and 5 px of padding
        // above and below.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.combobox)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof GuiComboBox)) {
                    return;
                }
                GuiComboBox cmb = (GuiComboBox)component;
                cmb.setForegroundDesignColor(DesignColor.inputForeground);
                cmb.setPaddingBottom(5);
                cmb.setPaddingTop(5);
            }
        });
        // ResponsiveComboBox gets the same color and 5 px padding as the plain combo box. Its
        // drop-down button also loses its icon, and item images are shown.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.responsiveCombobox)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof ResponsiveComboBox)) {
                    return;
                }
                ResponsiveComboBox cmb = (ResponsiveComboBox)component;
                cmb.setForegroundDesignColor(DesignColor.inputForeground);
                cmb.getDropDownButton().setIcon(null);
                cmb.setPaddingBottom(5);
                cmb.setPaddingTop(5);
                cmb.setShowImages(true);
            }
        });
        // Split panes use menuBackground as their background.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.splitpane)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(menuBackground);
            }
        });
        // Only GuiLabel section titles are changed: separator-size semi-bold text, one grid unit
        // of right padding, 10 px above, and wrapping over several lines.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.sectionTitle)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    component.setFontSize(getRenderer().getSeparatorSize());
                    component.setPaddingRight(getRenderer().getGridUnit());
                    component.setFontStyle(DWFontStyle.SEMI_BOLD);
                    component.setPaddingTop(10);
                    ((GuiLabel)component).setMultiLine(true);
                }
            }
        });
        // Form labels are at least the label height tall and 200 px wide. The height is capped at
        // the label height only when DataTypeHtml.isMultiLineText reports the text as single-line;
        // for multi-line text no maximum is set here.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.formLabel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(getRenderer().getLabelHeight());
                component.setMinimumWidth(200);
                if (!DataTypeHtml.isMultiLineText(component.getText())) {
                    component.setMaximumHeight(getRenderer().getLabelHeight());
                }
            }
        });
        // Only a GuiButtonPanel with children gets the separator border (second side only, in a
        // fixed RGB color) and double-grid-unit padding on the first two sides. An empty panel is
        // left unstyled, so it adds no line or space.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.buttonBar)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if ((component instanceof GuiButtonPanel) && !component.getChildren().isEmpty()) {
                    component.setBorderSides(0, 1, 0, 0);
                    component.setBorderColor(new Color(224, 224, 224));
                    component.setPadding(AppContext.getInstance().getDoubleGridUnit(), AppContext.getInstance().getDoubleGridUnit(), 0, 0);
                }
            }
        });
        // Subtitles: semi-bold separator-size text with one grid unit below.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.subTitle)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setFontSize(getRenderer().getSeparatorSize());
                component.setPaddingBottom(getRenderer().getGridUnit());
            }
        });
        // Badges are filled with the outlineButtonBorder design color and have 4 px corners.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.badge)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.outlineButtonBorder);
                component.setBorderRadius(4);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.transparentBackground)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.transparent);
            }
        });
        // In this and the three label rules that follow, the GuiLabel cast happens only after an
        // instanceof check. Other controls still get the background, padding and font settings.
        // This rule right-aligns the label with semi-bold text on a transparent background.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.labelRightBold)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setBackgroundDesignColor(DesignColor.transparent);
                if (component instanceof GuiLabel) {
                    ((GuiLabel)component).setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                }
            }
        });
        // Left-aligned semi-bold label with a double grid unit of right padding.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.labelLeftBold)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    ((GuiLabel)component).setHorizontalAlignment(GuiLabel.HorizontalAlignment.LEFT);
                }
                component.setBackgroundDesignColor(DesignColor.transparent);
                component.setPaddingRight(AppContext.getInstance().getDoubleGridUnit());
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        // Like labelLeftBold, but in normal weight with a fixed foreground color.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.labelLeftGray)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    ((GuiLabel)component).setHorizontalAlignment(GuiLabel.HorizontalAlignment.LEFT);
                }
                component.setBackgroundDesignColor(DesignColor.transparent);
                component.setPaddingRight(AppContext.getInstance().getDoubleGridUnit());
                component.setForegroundColor(new Color(0x858585));
            }
        });
        // Same as labelLeftBold, with one grid unit of right padding instead of two.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.labelLeftBoldSmall)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    ((GuiLabel)component).setHorizontalAlignment(GuiLabel.HorizontalAlignment.LEFT);
                }
                component.setBackgroundDesignColor(DesignColor.transparent);
                component.setPaddingRight(AppContext.getInstance().getGridUnit());
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.boldText)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.largeText)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSeparatorSize());
            }
        });
        // Compact text: 2 px on the right and a double grid unit below.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.compactText)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingRight(2);
                component.setPaddingBottom(AppContext.getInstance().getDoubleGridUnit());
            }
        });
        // headlineSecondary below sets exactly the same font style and size as this rule.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.headline)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setFontSize(AppContext.getInstance().getSeparatorSize());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.headlineSecondary)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setFontSize(AppContext.getInstance().getSeparatorSize());
            }
        });
        // Captions: separator-size text with one AppContext grid unit below.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.caption)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(AppContext.getInstance().getSeparatorSize());
                component.setPaddingBottom(AppContext.getInstance().getGridUnit());
            }
        });
        // Dialog titles are semi-bold, with AppContext's spacing above and to the left. The mobile
        // rule below replaces these with 0 above and 6 px on the left.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.dialogTitle)) {
            @Override
            public void apply(AbstractGuiControl component) {

                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setPaddingTop(AppContext.getInstance().getSpacing());
                component.setPaddingLeft(AppContext.getInstance().getSpacing());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.dialogTitle, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingTop(0);
                component.setPaddingLeft(6);
            }
        });
        // Only an RTable is changed. The header row is styled through applyTableHeaderStyle, shift
        // selection is turned off, rows are divided by 1 px lines in the row-divider design color,
        // and the outer border is hidden. The bordered variant below differs only by enabling
        // shift selection and using 2 px dividers.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.responsiveTable)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof RTable)) {
                    return;
                }
                RTable rt = (RTable)component;
                applyTableHeaderStyle(rt);
                rt.setShiftSelectEnabled(false);
                rt.setDividerLine(1, DesignColor.responsiveTableRowDivider.resolveColor());
                rt.setOuterBorder(false);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.responsiveTableBordered)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof RTable)) {
                    return;
                }
                RTable rt = (RTable)component;
                applyTableHeaderStyle(rt);
                rt.setShiftSelectEnabled(true);
                rt.setDividerLine(2, DesignColor.responsiveTableRowDivider.resolveColor());
                rt.setOuterBorder(false);
            }
        });
        // Compact responsive tables hide the header and dividers, switch on compact mode and turn
        // off scrolling in both directions.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.responsiveTable, ThemeKey.compact)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof RTable)) {
                    return;
                }
                RTable rt = (RTable)component;
                rt.setHeaderVisible(false);
                rt.setDividerLine(0, DesignColor.transparent.resolveColor());
                rt.setCompactMode(true);
                rt.setVerticalScrollable(false);
                rt.setHorizontalScrollable(false);
            }
        });
        // Table titles: semi-bold text at AppContext's separator size.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.tableTitle)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setFontSize(AppContext.getInstance().getSeparatorSize());
            }
        });
        // Group titles in tables: semi-bold separator-size text in Color.gray, wrapping over
        // several lines and aligned to the top.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.tableGroupTitle)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setFontSize(AppContext.getInstance().getSeparatorSize());
                ((GuiLabel)component).setMultiLine(true);
                ((GuiLabel)component).setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setForegroundColor(Color.gray);
            }
        });
        // Bordered panels get the same 1 px outline and 2 px corners as edit controls and lists.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.borderedPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorder(thinBorderWidth, outlineColor);
                component.setBorderRadius(smallCornerRadius);
            }
        });
        // Only GuiProgressBar controls are changed: the track takes progressTrackColor and the bar
        // is drawn flat.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.progressBar)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof GuiProgressBar)) {
                    return;
                }
                GuiProgressBar bar = (GuiProgressBar)component;
                bar.setBackgroundColor(progressTrackColor);
                bar.setFlatStyle(true);
            }
        });
        // Sets both the panel's own bg/fg colors and the generic control colors, giving each pair
        // the same docking panel design colors.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.dockingPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof DockingPanel)) {
                    return;
                }
                DockingPanel panel = (DockingPanel)component;
                panel.setBgColor(DesignColor.dockingPanelBackground.resolveColor());
                panel.setFgColor(DesignColor.dockingPanelForeground.resolveColor());
                panel.setBackgroundColor(DesignColor.dockingPanelBackground.resolveColor());
                panel.setForegroundColor(DesignColor.dockingPanelForeground.resolveColor());
            }
        });
        // Only a ResponsiveMainHeader is changed. The desktop header gets no dividers and fixed
        // spacings of 16, 48, 32 and 0 px for header padding, main toolbar, function toolbar and
        // none. Both headers get a 4 px button gap and the primary color from
        // getHeaderBackgroundColor as background. Selected, disabled and hover button backgrounds
        // on the desktop header are transparent, so only the toolbar text design colors mark those
        // states.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.mainHeader)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof ResponsiveMainHeader) {
                    ResponsiveMainHeader header = (ResponsiveMainHeader)component;
                    header.getDesktopHeader().setShowDividers(false);
                    header.getDesktopHeader().setSpacing(ResponsiveMainHeader.HeaderSpacingVariants.HEADER_PADDING, Integer.valueOf(16));
                    header.getDesktopHeader().setSpacing(ResponsiveMainHeader.HeaderSpacingVariants.MAIN_TOOLBAR, Integer.valueOf(48));
                    header.getDesktopHeader().setSpacing(ResponsiveMainHeader.HeaderSpacingVariants.FUNCTION_TOOLBAR, Integer.valueOf(32));
                    header.getDesktopHeader().setSpacing(ResponsiveMainHeader.HeaderSpacingVariants.NONE, Integer.valueOf(0));
                    header.setShadow(Styles.Shadow.MATERIAL_MOBILE_TITLE);
                    header.getDesktopHeader().getContentPanel().setBackgroundColor(getHeaderBackgroundColor());
                    header.getDesktopHeader().setButtonGap(4);
                    header.getMobileHeader().setButtonGap(4);
                    header.getMobileHeader().getHeaderBackground().setBackgroundColor(getHeaderBackgroundColor());
                    header.getDesktopHeader()
                            .setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_COLOR,
                                            DesignColor.transparent);
                    header.getDesktopHeader()
                            .setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_COLOR,
                                            DesignColor.transparent);
                    header.getDesktopHeader()
                            .setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_COLOR,
                                            DesignColor.transparent);
                    header.getDesktopHeader()
                            .setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_SELECTED_TEXT_COLOR,
                                            DesignColor.toolbarForegroundPressed);
                    header.getDesktopHeader()
                            .setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_DISABLED_TEXT_COLOR,
                                            DesignColor.toolbarForeground);
                    header.getDesktopHeader()
                            .setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_HOVER_TEXT_COLOR,
                                            DesignColor.toolbarForegroundHover);
                    header.getDesktopHeader()
                            .setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors.BUTTON_TEXT_COLOR,
                                            DesignColor.toolbarForeground);
                    header.getDesktopHeader()
                            .setButtonColor(ResponsiveMainHeader.HeaderButtonActionColors.HEADER_BACKGROUND_COLOR,
                                            DesignColor.toolbarBackgroundActive);
                }
            }
        });
        // Bar, items and separators all use surfaceColor, so the breadcrumb strip has one
        // background. Items and separators share the bar's 24 px minimum height.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.breadcrumbBar)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(surfaceColor);
                // Breadcrumbs use the three-halves grid unit as font size, unlike the standard size
                // every control gets from the first rule.
                component.setFontSize(AppContext.getInstance().getThreeHalvesGridUnit());
                // Half the grid unit with integer division; for example 8 becomes 4. The bar
                // height is fixed at iconSpacing (24 px).
                int padding = getRenderer().getGridUnit() / 2;
                // Half a grid unit on the first two sides, 3 px on the third and none on the
                // fourth; with a grid unit of 8, this gives (4, 4, 3, 0).
                component.setPadding(padding, padding, 3, 0);
                component.setMaximumHeight(iconSpacing);
                component.setMinimumHeight(iconSpacing);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.breadcrumbItem)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(surfaceColor);
                component.setMinimumHeight(iconSpacing);
                // Each item has half a grid unit on both sides, so neighbouring items sit one grid
                // unit apart when the grid unit is even. With 9, integer division gives 4 + 4 = 8.
                int padding = getRenderer().getGridUnit() / 2;
                component.setPaddingLeft(padding);
                component.setPaddingRight(padding);
                component.setBorderWidth(0);
            }
        });
        // Separators get iconSpacing (24 px) of right padding, which sets the gap after each
        // separator.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.breadcrumbSeparator)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(surfaceColor);
                component.setMinimumHeight(iconSpacing);
                component.setPaddingRight(iconSpacing);
            }
        });
        // Only GuiLabel header titles change: small-padding font size, semi-bold. The highlighted
        // variant below also sets the theme text color.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.headerTitle)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    component.setFontSize(getRenderer().getSmallPadding());
                    component.setFontStyle(DWFontStyle.SEMI_BOLD);
                }
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.headerTitleHighlighted)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    component.setFontSize(getRenderer().getSmallPadding());
                    component.setFontStyle(DWFontStyle.SEMI_BOLD);
                    component.setForegroundColor(getTextColor());
                }
            }
        });
        // Uppercases the label's text as it is when the rule runs. Text set later is shown as
        // given.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.headerTitle, ThemeKey.compact, ThemeKey.desktop)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    ((GuiLabel)component).setText(component.getText().toUpperCase());
                    int gridUnit = AppContext.getInstance().getGridUnit();
                    // One and a half grid units with integer division; for example 8 gives 12
                    // and 4 gives 6.
                    component.setPaddingTop(gridUnit + gridUnit / 2);
                }
            }
        });
        // On mobile the compact title is plain text on the sub-headline design colors, with
        // padding 2 px below the grid unit at top and bottom.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.headerTitle, ThemeKey.compact, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    component.setFontStyle(DWFontStyle.PLAIN);
                    component.setFontSize(getRenderer().getSpacing());
                    component.setBackgroundDesignColor(DesignColor.headerMainMobileSubHeadLineBackground);
                    component.setForegroundDesignColor(DesignColor.headerMainMobileSubHeadLineForeground);
                    component.setPaddingTop(AppContext.getInstance().getGridUnit() - 2);
                    component.setPaddingLeft(AppContext.getInstance().getGridUnit());
                    component.setPaddingBottom(AppContext.getInstance().getGridUnit() - 2);
                }
            }
        });
        // Mobile header titles that are GuiLabels become semi-bold; size and color are left alone.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.mobileHeaderTitle)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    component.setFontStyle(DWFontStyle.SEMI_BOLD);
                }
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.transparentPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.transparent);
            }
        });
        // Transparent panel with a double grid unit of padding on the left and top only.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.transparentPadded)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.transparent);
                component.setPaddingLeft(getRenderer().getDoubleGridUnit());
                component.setPaddingTop(getRenderer().getDoubleGridUnit());
            }
        });
        // Page title, subtitle and description use fixed font sizes of 20, 16 and 14 px instead of
        // renderer values, so they do not follow the renderer's spacing.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.pageTitle)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingBottom(0);
                component.setPaddingTop(0);
                component.setPaddingLeft(0);
                component.setFontSize(20);
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.pageSubtitle)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingTop(10);
                component.setPaddingBottom(8);
                component.setFontSize(16);
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.pageDescription)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(14);
                component.setForegroundColor(subtitleColor);
            }
        });
        // Transparent panel with 4 px of padding all round; topPaddedPanel below applies the 4 px
        // only at the top.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.paddedPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.transparent);
                component.setPaddingAll(4);
            }
        });
        // Lightly darkened overlay from hoverOverlayColor, with button-radius corners and 7 px of
        // padding.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.overlayPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(hoverOverlayColor);
                component.setBorderRadius(buttonCornerRadius);
                component.setPaddingAll(7);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.topPaddedPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.transparent);
                component.setPaddingTop(4);
            }
        });
        // setPaddingAll followed by setPaddingLeft(0) gives one grid unit of padding on every side
        // except the left. fieldValue below keeps padding on all four sides.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.fieldCaption)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(10);
                component.setMinimumHeight(10);
                component.setFontSize(getRenderer().getSpacing());
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setPaddingAll(getRenderer().getGridUnit());
                component.setPaddingLeft(0);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.fieldValue)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(10);
                component.setFontSize(getRenderer().getSpacing());
                component.setPaddingAll(getRenderer().getGridUnit());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.fieldLarge)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSeparatorSize());
            }
        });
        // Field headers are at least 24 px high, transparent, at separator size.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.fieldHeader)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(getRenderer().getSeparatorSize());
                component.setMinimumHeight(24);
                component.setBackgroundDesignColor(DesignColor.transparent);
            }
        });
        // Side panels are fixed at popupWidth (260 px), with double-grid-unit padding on the first
        // two sides and one grid unit on the last two.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.sidePanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPadding(getRenderer().getDoubleGridUnit(), getRenderer().getDoubleGridUnit(),
                                     getRenderer().getGridUnit(), getRenderer().getGridUnit());
                component.setMaximumWidth(popupWidth);
                component.setMinimumWidth(popupWidth);
            }
        });
        // On mobile the padding stays the same and the maximum width is set to -1 instead of 260;
        // the minimum width is not touched here.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.sidePanel, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPadding(getRenderer().getDoubleGridUnit(), getRenderer().getDoubleGridUnit(),
                                     getRenderer().getGridUnit(), getRenderer().getGridUnit());
                component.setMaximumWidth(-1);
            }
        });
        // Side panel content has no padding on the first two sides and one grid unit on the last
        // two.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.sidePanelContent)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPadding(0, 0, getRenderer().getGridUnit(), getRenderer().getGridUnit());
            }
        });
        // Same padding and background as TilesControlContent.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.tilesContainer)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPadding(getRenderer().getGridUnit(), getRenderer().getGridUnit(),
                                     getRenderer().getGridUnit(), 0);
                component.setBackgroundColor(DesignColor.buttonBigImageContentPanelBackground.resolveColor());
            }
        });
        // Popup panels are fixed at 260 px wide.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.popupPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(popupWidth);
                component.setMaximumWidth(popupWidth);
            }
        });
        // maxWidthContent, wideContent and mediumContent cap width at 1400, 1000 and 800 px; only
        // the first follows the maxWidth field.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.maxWidthContent)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMaximumWidth(maxWidth);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.wideContent)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMaximumWidth(1000);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.mediumContent)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMaximumWidth(800);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.tilesBackground)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(DesignColor.buttonBigImageContentPanelBackground.resolveColor());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.boldLabel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        // Desktop toolbar panels get 30 / 2 = 15 px of padding; the mobile rule below uses 40 / 2
        // = 20 px.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.toolbarPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(smallSpacing / 2);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.toolbarPanel, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingAll(mediumSpacing / 2);
            }
        });
        // Tooltip panels use the slightly see-through tooltipBackground.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.tooltipPanel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundColor(tooltipBackground);
            }
        });
        // Toolbar rows are at least 30 px high on desktop; the mobile rule below raises this to
        // mediumSpacing (40 px).
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.toolbarRow)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(30);
                component.setBackgroundDesignColor(DesignColor.transparent);
            }
        });
        // Tag text: transparent background, semi-bold, fixed 13 px, in the tagForeground color.
        // GuiLabels also wrap over several lines.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.tagLabel)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.transparent);
                // Vertical padding is the double minus the half grid unit; for example 16 - 4 gives 12.
                int padding = AppContext.getInstance().getDoubleGridUnit() - AppContext.getInstance().getHalfGridUnit();
                component.setPadding(padding, 0, padding, 0);
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
                component.setFontSize(13);
                component.setForegroundDesignColor(DesignColor.tagForeground);
                if (component instanceof GuiLabel) {
                    ((GuiLabel)component).setMultiLine(true);
                }
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.toolbarRow, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumHeight(mediumSpacing);
                component.setBackgroundDesignColor(DesignColor.transparent);
            }
        });
        // Only TabbedView controls are changed; they are at least 85 px high.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.tabbedView)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof TabbedView)) {
                    return;
                }
                component.setMinimumHeight(85);
            }
        });
        // A GuiSeparator with this key is hidden altogether. Any other control has its border
        // width set to 0 only when it is positive, so a zero width is left untouched.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.noBorder)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiSeparator) {
                    component.setVisible(false);
                } else if (component.getBorderWidth() > 0) {
                    component.setBorderWidth(0);
                }
            }
        });
        // Input containers have a floor of 10 x 10 px and the renderer's spacing below.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.inputContainer)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(10);
                component.setMinimumHeight(10);
                component.setPaddingBottom(getRenderer().getSpacing());
            }
        });
        // The minimum width is the renderer's minimum panel width minus one spacing on each side;
        // with 320 and 16, that is 320 - 2 * 16 = 288 px. The mobile rule below sets it to -1.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.contentColumn)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(getRenderer().getMinPanelWidth() - 2 * getRenderer().getSpacing());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.contentColumn, ThemeKey.mobile)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setMinimumWidth(-1);
            }
        });
        // Double-grid-unit padding on the left and right only.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.horizontalPadding)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingLeft(AppContext.getInstance().getDoubleGridUnit());
                component.setPaddingRight(AppContext.getInstance().getDoubleGridUnit());
            }
        });
        // Separator-size semi-bold text from AppContext; indentedBold below is semi-bold with a
        // double grid unit of left padding.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.emphasizedText)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setFontSize(AppContext.getInstance().getSeparatorSize());
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.indentedBold)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setPaddingLeft(AppContext.getInstance().getDoubleGridUnit());
                component.setFontStyle(DWFontStyle.SEMI_BOLD);
            }
        });
        // noShadow removes any shadow, and noOutline below makes the second border color
        // transparent.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.noShadow)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setShadow(Styles.Shadow.NONE);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.noOutline)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorderColor2(DesignColor.transparent);
            }
        });
        // Only GuiLabels change: semi-bold at separator size here, and separator size alone for
        // labelLarge below.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.labelBoldLarge)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    component.setFontStyle(DWFontStyle.SEMI_BOLD);
                    component.setFontSize(getRenderer().getSeparatorSize());
                }
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.labelLarge)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiLabel) {
                    component.setFontSize(getRenderer().getSeparatorSize());
                }
            }
        });
        // Image viewers use thin scrollbars.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.imageViewer)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof GuiViewerImage) {
                    ((GuiViewerImage)component).setThinScrollbar(true);
                }
            }
        });
        // Covers ScrollPanes that are not GuiTables. It turns on thin scrollbars and installs a
        // fading property on which resetAll has been called for all four sides.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.scrollPane)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if ((component instanceof ScrollPane) && !(component instanceof GuiTable)) {
                    ScrollPane scrollPane = (ScrollPane)component;
                    scrollPane.setThinScrollbars(true);
                    GuiScrollPaneDesignFadingProperty property = new GuiScrollPaneDesignFadingProperty();
                    property.resetAll(GuiScrollPaneDesignFadingProperty.Side.TOP, GuiScrollPaneDesignFadingProperty.Side.RIGHT,
                                        GuiScrollPaneDesignFadingProperty.Side.BOTTOM, GuiScrollPaneDesignFadingProperty.Side.LEFT);
                    ((ScrollPane)component).setFadingProperty(property);
                    // The scroll state is read from the control itself when it is a
                    // RootScrollPane, or else from the root scroll of an RTable parent when that
                    // is a RootScrollPane. Otherwise no state is read.
                    RootScrollPane rootScrollPane = null;
                    if (component instanceof RootScrollPane) {
                        rootScrollPane = (RootScrollPane)component;
                    } else if (component.getParent() instanceof RTable) {
                        ScrollPane tableScrollPane = ((RTable)component.getParent()).getRootScroll();
                        if (tableScrollPane instanceof RootScrollPane) {
                            rootScrollPane = (RootScrollPane)tableScrollPane;
                        }
                    }
                    // At the start position the left side is reset on the property, and at the end
                    // position the right side. The property is then passed to setFadingProperty a
                    // second time.
                    if (rootScrollPane != null) {
                        if (rootScrollPane.isScrolledToStart()) {
                            property.resetAll(GuiScrollPaneDesignFadingProperty.Side.LEFT);
                        }
                        if (rootScrollPane.isScrolledToEnd()) {
                            property.resetAll(GuiScrollPaneDesignFadingProperty.Side.RIGHT);
                        }
                    }
                    scrollPane.setFadingProperty(property);
                }
            }
        });
        // Thumbnail scroll panes replace the fading property with the one from
        // GuiScrollPaneDesignFadingProperty.create(); the noFading combination below does the
        // same.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.scrollPane, ThemeKey.thumbnails)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof ScrollPane)) {
                    return;
                }
                ((ScrollPane)component).setFadingProperty(GuiScrollPaneDesignFadingProperty.create());
            }
        });
        // Design scrollbars: thin scrollbars and a newly constructed fading property, with no
        // sides reset.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.scrollPane, ThemeKey.designScrollbars)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (!(component instanceof ScrollPane)) {
                    return;
                }
                ScrollPane scrollPane = (ScrollPane)component;
                scrollPane.setThinScrollbars(true);
                scrollPane.setFadingProperty(new GuiScrollPaneDesignFadingProperty());
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.scrollPane, ThemeKey.noFading)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component instanceof ScrollPane) {
                    ((ScrollPane)component).setFadingProperty(GuiScrollPaneDesignFadingProperty.create());
                }
            }
        });
        // groupLeft and groupRight mirror each other. This rule draws border sides 1, 2 and 4 and
        // rounds corners 1 and 4; groupRight draws sides 2, 3 and 4 and rounds corners 2 and 3.
        // Both use 2 px radii and outlineColor.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.groupLeft)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorderSides(1, 1, 0, 1);
                component.setBorderColor(outlineColor);
                component.setBorderRadii(2, 0, 0, 2);
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.groupRight)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBorderSides(0, 1, 1, 1);
                component.setBorderRadii(0, 2, 2, 0);
                component.setBorderColor(outlineColor);
            }
        });
        // Adds the part-list hover and click classes while enabled and removes them while
        // disabled. partlistIconButton below switches the same two classes.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.partlistIcon)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component.isEnabled()) {
                    component.addCssClass("decreaseContrastForPartlistIconsOnHover");
                    component.addCssClass("incraseContrastForPartlistIconsOnClick");
                } else {
                    component.removeCssClass("decreaseContrastForPartlistIconsOnHover");
                    component.removeCssClass("incraseContrastForPartlistIconsOnClick");
                }
            }
        });
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.partlistIconButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component.isEnabled()) {
                    component.addCssClass("incraseContrastForPartlistIconsOnClick");
                    component.addCssClass("decreaseContrastForPartlistIconsOnHover");
                } else {
                    component.removeCssClass("incraseContrastForPartlistIconsOnClick");
                    component.removeCssClass("decreaseContrastForPartlistIconsOnHover");
                }
            }
        });
        // Icon buttons get the gray hover and inner-image click classes only while enabled.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.grayIconButton)) {
            @Override
            public void apply(AbstractGuiControl component) {
                if (component.isEnabled()) {
                    component.addCssClass("brightenOnHoverForGrayComponents");
                    component.addCssClass("brightenAndRemoveShadowAtInnerImageOnClick");
                } else {
                    component.removeCssClass("brightenOnHoverForGrayComponents");
                    component.removeCssClass("brightenAndRemoveShadowAtInnerImageOnClick");
                }
            }
        });
        // Fills the control with the highlightBackground design color.
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.highlightBackground)) {
            @Override
            public void apply(AbstractGuiControl component) {
                component.setBackgroundDesignColor(DesignColor.highlightBackground);
            }
        });
    }

    /**
     * Used by both responsive table rules. It sets the header design colors, plain font and no
     * separators on the header row, then calls refresh() after all four setters.
     */
    private void applyTableHeaderStyle(RTable rt) {
        // getBody() is the header row's layout, bound to the header model; tables without a
        // header row are skipped.
        TableRowLayout headerTableRow = rt.getBody();
        if (headerTableRow != null) {
            headerTableRow.setBackgroundColor(DesignColor.responsiveTableHeaderBackground.resolveColor());
            headerTableRow.setForegroundColor(DesignColor.responsiveTableHeaderForeground.resolveColor());
            headerTableRow.setFontStyle(DWFontStyle.PLAIN);
            headerTableRow.setSeparatorsVisible(false);
            headerTableRow.refresh();
        }
    }

    /**
     * Base style with the renderer's spacing as font size; headerLinkButton calls applyBaseStyle
     * directly with another size.
     */
    private void applyDefaultBaseStyle(AbstractGuiControl component) {
        applyBaseStyle(component, getRenderer().getSpacing());
    }

    /**
     * Shared base of the standard, primary, warning, outlined, inactive, link and header link
     * button rules. It raises the minimum width to 100 px but keeps a larger one, so 60 becomes
     * 100 and 150 stays. Disabled controls get disabledBackground and shadowColor text here.
     * Enabled colors are left to each caller, which sets them after this call. Border width,
     * minimum height, font size and cursor are set in every case.
     */
    private void applyBaseStyle(AbstractGuiControl component, int fontSize) {
        if (component.getMinimumWidth() < 100) {
            component.setMinimumWidth(100);
        }

        if (!component.isEnabled()) {
            component.setBackgroundColor(disabledBackground);
            component.setForegroundColor(shadowColor);
        }
        component.setBorderWidth(defaultBorderWidth);
        component.setMinimumHeight(getRenderer().getButtonHeight());
        component.setFontSize(fontSize);
        applyCursorStyle(component);
    }

    /**
     * Hand cursor while enabled and the default cursor otherwise, so the pointer does not suggest
     * a click on a disabled control.
     */
    private void applyCursorStyle(AbstractGuiControl component) {
        if (component.isEnabled()) {
            component.setMouseCursor(DWCursor.Hand);
        } else {
            component.setMouseCursor(DWCursor.Default);
        }
    }

    /**
     * Draws four number icons and bundles them in the order normal, selected, hovered, pressed.
     * Each createNumberIcon call sets at most one of the three flags.
     */
    @Override
    public ImageSet createBadge(int number) {
        TextCanvas normal = createNumberIcon(number, false, false, false);
        TextCanvas selected = createNumberIcon(number, true, false, false);
        TextCanvas hovered = createNumberIcon(number, false, true, false);
        TextCanvas pressed = createNumberIcon(number, false, false, true);
        return new ImageSet(normal, selected, hovered, pressed);
    }

    /**
     * Creates a new painter on every call, configured with shadowSize 10, shadowRadius 8,
     * accentColor and whiteColor, then decorates the given image set with the number.
     */
    @Override
    public ImageSet addBadge(ImageSet imgSet, int num) {
        BadgePainter painter = new BadgePainter();

        painter.configure(shadowSize, shadowRadius, accentColor, whiteColor);

        return painter.decorateWithBadge(imgSet, num);


    }

    /**
     * Builds the Design once and calls onThemeChanged on the current application only when it
     * builds; later calls return the cached object. load checks for a current application before
     * calling this method, because this method calls onThemeChanged on it.
     */
    @Override
    public Design getDesign() {
        if (cachedDesign == null) {
            cachedDesign = createDesign();
            AbstractApplication.getCurrentApplication().onThemeChanged(this);
        }
        return cachedDesign;
    }

    /**
     * Picks an icon by theme kind. The base theme returns the icon registered in the alias map,
     * untinted. A derived theme with custom icons reads the exported icon map. Any other derived
     * theme recolors the default icon.
     */
    @Override
    public ImageResource2 createIcon(Design design, DesignImage image) {

        if (isBaseTheme()) {
            return getDefaultImage(image);
        } else {

            // setting is the ThemeDefinition this theme was built from. Passing null as the color
            // lets tintImage use the setting's highlight color.
            if (setting.isUseCustomIcons()) {
                return getCustomImage(image);
            } else {
                return getRecoloredImage(image, null);
            }
        }
    }

    /**
     * Looks up the lowercased alias, or the lowercased image name when there is no alias. When the
     * map is null or lacks the key, the untinted default icon is used.
     */
    private ImageResource2 getCustomImage(DesignImage image) {
        loadCustomImages();
        String key = getAliasKey(image);
        if ((customImageMap != null) && customImageMap.containsKey(key)) {
            return customImageMap.get(key);
        } else {
            return getDefaultImage(image);
        }
    }

    /**
     * Returns the cached tint for the image's name if present. Otherwise it tints the alias icon,
     * tags it with the image name as custom id, caches it and returns it. For example, a first
     * call with null tints with the setting's highlight color; a later call for the same name with
     * another color gets that same icon. Images without an alias return null and are not cached,
     * so each call looks them up again.
     */
    public ImageResource2 getRecoloredImage(DesignImage image, Color primaryColor) {

        if (imageCache.containsKey(image.getName())) {

            return imageCache.get(image.getName());
        } else {
            ThemeAlias alias = getAliasMap().get(image);
            if (alias != null) {
                ImageResource2 myIcon = tintImage(alias.getIcon(), primaryColor);
                myIcon.setCustomId(image.getName());
                imageCache.put(image.getName(), myIcon);
                return myIcon;

            } else {
                return null;
            }
        }
    }

    /**
     * Untinted icon from the alias map, or null when the image has no alias.
     */
    private ImageResource2 getDefaultImage(DesignImage image) {
        ThemeAlias alias = getAliasMap().get(image);
        if (alias != null) {
            return alias.getIcon();
        } else {
            return null;
        }
    }

    /**
     * Lowercases the key, so lookups in customImageMap match only keys stored in lower case.
     */
    private String getAliasKey(DesignImage image) {
        String ret;
        ThemeAlias alias = getAliasMap().get(image);
        if (alias != null) {
            ret = alias.getAlias().toLowerCase();
        } else {
            ret = image.getName().toLowerCase();
        }
        return ret;
    }

    /**
     * Loads the icon map at most once per instance once a non-null map has been returned.
     */
    private void loadCustomImages() {
        if (customImageMap == null) {
            customImageMap = new IconExporter(setting).loadIconMap();
        }
    }

    /**
     * Replaces a fixed base color in the icon's buffered image with primaryColor through
     * ImageConverter.replaceColor, passing 25 as its last argument, and wraps the result in a new
     * ImageResource2. A null primaryColor falls back to the setting's highlight color.
     */
    public ImageResource2 tintImage(ImageResource2 baseIcon, Color primaryColor) {
        Color basePrimaryColor = new Color(0x00519E);
        if (primaryColor == null) {
            primaryColor = setting.getIconColorHighlight();
        }
        return ImageResource2.fromImage(ImageConverter.replaceColor(baseIcon.getBufferedImage(), basePrimaryColor,
                                                                    primaryColor, 25));
    }

    /**
     * Shifts a color in HSB space and returns an opaque color; a null color gives Color.black. For
     * HSB (0.6, 0.30, 0.95) with a brightness delta of +0.15, brightness reaches 1.10. The excess
     * of 0.10 is taken from saturation, giving (0.6, 0.20, 1.0).
     */
    public Color adjustColorHsb(Color color, float hueDelta, float saturationDelta, float brightnessDelta) {
        if (color == null) {
            return Color.black;
        }
        // RGBtoHSB reads only red, green and blue, so any alpha of the input is lost.
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);

        hsb[0] += hueDelta; // Hue (Farbwert)
        hsb[1] += saturationDelta;
        hsb[2] += brightnessDelta;
        // Helligkeit ueber 1 wird durch geringere Saettigung ausgeglichen
        if (hsb[2] > 1.0f) {
            float extraBrightness = hsb[2] - 1.0f;
            hsb[1] -= extraBrightness;
            hsb[2] = 1.0f;
        }
        // Clamps saturation and brightness to 0..1 after the compensation; for example, saturation
        // 0.05 minus an excess of 0.10 gives -0.05, clamped to 0.
        hsb[1] = Math.max(0, Math.min(1, hsb[1]));
        hsb[2] = Math.max(0, Math.min(1, hsb[2]));

        // Hue is not clamped. Color.getHSBColor uses only the fractional part of the hue, so a hue
        // of 1.1 acts as 0.1.
        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    /**
     * Synchronized builder of the Design. It derives hover and pressed shades from the secondary
     * color, fills a map from DesignColor names to colors, loads design images for this design's
     * name, and creates the Design with an Open Sans global font at the renderer's spacing. It
     * then registers the Design with DesignRegistry, registers the default icons, and returns the
     * Design with its cache turned off.
     */
    protected synchronized Design createDesign() {
        String designName = getName();
        Map<String, Color> colorMap = new HashMap<String, Color>();
        Map<String, ImageResource2> imageMap = new HashMap<String, ImageResource2>();
        java.awt.Color white = new java.awt.Color(0xffffff);
        java.awt.Color black = new java.awt.Color(0x000000);
        java.awt.Color gray = new java.awt.Color(0xC9CCD8);
        Color primary = getPrimaryColor();
        Color secondary = getSecondaryColor();
        Color textColor = getTextColor();
        // Base-theme shades: the secondary color brightened by 0.11 for hover and darkened by 0.05
        // for pressed. A secondary color of brightness 0.80 gives 0.91 and 0.75.
        Color secondaryHoveredColor = adjustColorHsb(secondary, 0f, 0f, 0.11F);
        Color secondaryPressedColor = adjustColorHsb(secondary, 0f, 0f, -0.05f);
        Color accentColor = getAccentColor();


        // Derived themes brighten the hover color by 0.15 instead. If that result equals
        // Color.white, it is replaced by a 0.05 darkening, so hovered items stay distinct from the
        // white backgrounds below. For example, a white secondary gives brightness 1.15; the
        // excess is taken from saturation, which clamps at 0, the result is white again, and the
        // fallback gives brightness 0.95.
        if (!isBaseTheme()) {
            float hueDelta = 0f;
            float saturationDelta = 0f;
            secondaryHoveredColor = adjustColorHsb(getSecondaryColor(), hueDelta, saturationDelta, 0.15f);
            if (secondaryHoveredColor.equals(Color.white)) {
                secondaryHoveredColor = adjustColorHsb(getSecondaryColor(), hueDelta, saturationDelta, -0.05f);
            }
        }

        // Used for split panes, disabled toolbar backgrounds and responsive section background and
        // border.
        Color dialogBackground = new Color(0xeef1f8);
        Color red = new Color(0xff0000);

        // Keys are DesignColor names, so each put replaces any earlier value for the same name.
        colorMap.put(DesignColor.generalBackground.getName(), white);
        colorMap.put(DesignColor.lightGrayColor.getName(), gray);
        colorMap.put(DesignColor.separatorColor2.getName(), gray);

        colorMap.put(DesignColor.buttonBorderFocus.getName(), new java.awt.Color(0xA5ACB2));
        colorMap.put(DesignColor.buttonBorderHover.getName(), new java.awt.Color(0xA5ACB2));
        colorMap.put(DesignColor.buttonBorderSelected.getName(), new java.awt.Color(0x1F57A7));
        colorMap.put(DesignColor.buttonDisabledBackgroundGradient1.getName(), new java.awt.Color(0xCCCCCC));
        colorMap.put(DesignColor.buttonDisabledBackgroundGradient2.getName(), new java.awt.Color(0xCCCCCC));
        colorMap.put(DesignColor.buttonDisabledBackgroundGradient3.getName(), new java.awt.Color(0xCCCCCC));
        colorMap.put(DesignColor.buttonDisabledBackgroundGradient4.getName(), new java.awt.Color(0xCCCCCC));
        colorMap.put(DesignColor.buttonDisabledBorder.getName(), new java.awt.Color(0xCCCCCC));
        colorMap.put(DesignColor.buttonDisabledForeground.getName(), new java.awt.Color(0x838383));
        colorMap.put(DesignColor.buttonEnabledBackgroundGradient1.getName(), new java.awt.Color(0xE1E1E1));
        colorMap.put(DesignColor.buttonEnabledBackgroundGradient2.getName(), new java.awt.Color(0xE1E1E1));
        colorMap.put(DesignColor.buttonEnabledBackgroundGradient3.getName(), new java.awt.Color(0xE1E1E1));
        colorMap.put(DesignColor.buttonEnabledBackgroundGradient4.getName(), new java.awt.Color(0xE1E1E1));
        colorMap.put(DesignColor.buttonEnabledBorder.getName(), new java.awt.Color(0xE1E1E1));
        colorMap.put(DesignColor.buttonEnabledForeground.getName(), black);
        colorMap.put(DesignColor.buttonLinkDisabledForeground.getName(), new java.awt.Color(0x838383));
        colorMap.put(DesignColor.buttonLinkEnabledForegroundHover.getName(), black);
        colorMap.put(DesignColor.comboBoxDisabledDropDownBackgroundGradient1.getName(), new java.awt.Color(0xFFFFFF));
        colorMap.put(DesignColor.comboBoxDisabledDropDownBackgroundGradient2.getName(), new java.awt.Color(0xFFFFFF));
        colorMap.put(DesignColor.comboBoxEnabledBorder.getName(), new java.awt.Color(0xA5ACB2));
        colorMap.put(DesignColor.comboBoxEnabledDropDownBackgroundGradient1.getName(), new java.awt.Color(0xFFFFFF));
        colorMap.put(DesignColor.comboBoxEnabledDropDownBackgroundGradient2.getName(), new java.awt.Color(0xFFFFFF));
        // Selections in combo boxes, lists, tabbed bars and progress bars use the primary color;
        // table and tree row selections use the secondary color.
        colorMap.put(DesignColor.comboboxSelectionBackground.getName(), primary);
        colorMap.put(DesignColor.comboboxSelectedItemBackground.getName(), new java.awt.Color(0xE1E1E1));
        colorMap.put(DesignColor.comboboxSelectedItemForeground.getName(), black);
        colorMap.put(DesignColor.calendarTitleBackground.getName(), white);
        colorMap.put(DesignColor.calendarTitleForeground.getName(), black);
        colorMap.put(DesignColor.calendarCurrentDayBorder.getName(), new java.awt.Color(0xAEAEAE));
        colorMap.put(DesignColor.calendarSelectedDayForeground.getName(), black);
        colorMap.put(DesignColor.calendarSelectedDayBackground.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.calendarHoverDayBackground.getName(), new java.awt.Color(0xFBFBFB));
        colorMap.put(DesignColor.calendarHoverDayForeground.getName(), black);
        colorMap.put(DesignColor.calendarWeekdaysBackground.getName(), new java.awt.Color(0xFBFBFB));
        colorMap.put(DesignColor.calendarWeekdaysForeground.getName(), black);
        colorMap.put(DesignColor.calendarWeekendForeground.getName(), new java.awt.Color(0xAEAEAE));
        colorMap.put(DesignColor.dockingPanelBackground.getName(), new java.awt.Color(0xF4F4F4));
        colorMap.put(DesignColor.dockingPanelForeground.getName(), black);
        colorMap.put(DesignColor.dockingPanelButtonForeground.getName(), white);
        colorMap.put(DesignColor.dockingPanelButtonBackground.getName(), primary);
        colorMap.put(DesignColor.imageViewerNavigationBarGradient1.getName(), gray);
        colorMap.put(DesignColor.listBorder.getName(), new java.awt.Color(0xA5ACB2));
        colorMap.put(DesignColor.listSelectionBackground.getName(), primary);
        colorMap.put(DesignColor.rTabbedPaneBarBackground.getName(), primary);
        colorMap.put(DesignColor.webglViewerProgressBar.getName(), primary);
        colorMap.put(DesignColor.webglViewerSectionCuttingEdge.getName(), primary);
        colorMap.put(DesignColor.startBannerButtonBackground.getName(), primary);
        colorMap.put(DesignColor.startBannerButtonForeground.getName(), textColor);

        // All main header backgrounds and the mobile bottom border follow the primary color,
        // matching getHeaderBackgroundColor used by the mainHeader rule.
        colorMap.put(DesignColor.headerMainMobileBottomBorder.getName(), primary);
        colorMap.put(DesignColor.headerMainDesktopTitleBackground.getName(), primary);
        colorMap.put(DesignColor.headerMainMobileSubHeadLineBackground.getName(), primary);
        colorMap.put(DesignColor.headerMainMobileTitleBackground.getName(), primary);
        colorMap.put(DesignColor.tabbedPaneActiveForeground.getName(), primary);
        colorMap.put(DesignColor.rButtonChosenBorder.getName(), primary);
        colorMap.put(DesignColor.responsiveMobileDialogBackground.getName(), primary);
        colorMap.put(DesignColor.bigImageButtonForegroundColorHover.getName(), primary);
        // Menu bar hover uses the unmodified secondary color rather than secondaryHoveredColor.
        colorMap.put(DesignColor.menuBarEntryHoverBackground.getName(), secondary);
        colorMap.put(DesignColor.menuBarEntryHoverBorder.getName(), new java.awt.Color(0xE5E5E5));
        colorMap.put(DesignColor.menuBarGradient2.getName(), white);
        colorMap.put(DesignColor.panelTitleText.getName(), black);
        colorMap.put(DesignColor.pdfViewerPagePreviewBorder.getName(), new java.awt.Color(0x777777));
        colorMap.put(DesignColor.progressBarFinishedGradient1.getName(), primary);
        colorMap.put(DesignColor.progressBarFinishedGradient2.getName(), primary);
        colorMap.put(DesignColor.progressBarFinishedGradient3.getName(), primary);
        colorMap.put(DesignColor.progressBarFinishedGradient4.getName(), primary);
        colorMap.put(DesignColor.spinnerDisabledBackgroundGradient1.getName(), new java.awt.Color(0xCCCCCC));
        colorMap.put(DesignColor.spinnerDisabledBackgroundGradient2.getName(), new java.awt.Color(0xCCCCCC));
        colorMap.put(DesignColor.spinnerEnabledBackgroundGradient1.getName(), new java.awt.Color(0xE1E1E1));
        colorMap.put(DesignColor.spinnerEnabledBackgroundGradient2.getName(), new java.awt.Color(0xE1E1E1));
        colorMap.put(DesignColor.splitPaneBackgroundColor.getName(), dialogBackground);
        colorMap.put(DesignColor.splitPaneBorderBottomRightColor.getName(), dialogBackground);
        colorMap.put(DesignColor.splitPaneBorderTopLeftColor.getName(), dialogBackground);
        colorMap.put(DesignColor.splitPaneCirclesColor.getName(), new java.awt.Color(0xA5ACB2));
        colorMap.put(DesignColor.tabbedPaneActiveGradient1.getName(), white);
        colorMap.put(DesignColor.tabbedPaneActiveGradient2.getName(), white);
        colorMap.put(DesignColor.tabbedPaneBorder.getName(), new java.awt.Color(0xD9D9D9));
        colorMap.put(DesignColor.tabbedPaneDisabledForeground.getName(), new java.awt.Color(0x7D7D7D));
        colorMap.put(DesignColor.tabbedPaneDisabledGradient1.getName(), new java.awt.Color(0xDBDEE1));
        colorMap.put(DesignColor.tabbedPaneDisabledGradient2.getName(), new java.awt.Color(0xDBDEE1));
        colorMap.put(DesignColor.tabbedPaneForegroundHover.getName(), black);
        colorMap.put(DesignColor.tabbedPaneInactiveBorderHover.getName(), new java.awt.Color(0xD9D9D9));
        colorMap.put(DesignColor.tabbedPaneInactiveGradient1.getName(), new java.awt.Color(0xF0F0F0));
        colorMap.put(DesignColor.tabbedPaneInactiveGradient2.getName(), new java.awt.Color(0xF0F0F0));
        colorMap.put(DesignColor.tabbedPaneTopBorderActiveTab.getName(), new java.awt.Color(0xD9D9D9));
        colorMap.put(DesignColor.tableContentBackgroundAlternating.getName(), new java.awt.Color(0xF0F0F0));
        colorMap.put(DesignColor.tableContentLines.getName(), new java.awt.Color(0xF4F4F4));
        colorMap.put(DesignColor.tableHeaderEmptyBackground.getName(), white);
        colorMap.put(DesignColor.tableHeaderForeground.getName(), black);
        colorMap.put(DesignColor.tableHeaderGradient1.getName(), white);
        colorMap.put(DesignColor.tableHeaderGradient2.getName(), white);
        colorMap.put(DesignColor.tableHeaderLines.getName(), gray);
        colorMap.put(DesignColor.tableRowSelectionBackground.getName(), secondary);
        colorMap.put(DesignColor.tableRowSelectionForeground.getName(), black);
        colorMap.put(DesignColor.textAreaSelectionBackground.getName(), new java.awt.Color(0x3399FF));
        colorMap.put(DesignColor.textFieldSelectionBackground.getName(), new java.awt.Color(0x3399FF));
        colorMap.put(DesignColor.textFieldBorder.getName(), new java.awt.Color(0xA5ACB2));
        colorMap.put(DesignColor.toggleButtonSelectedBackgroundGradient1.getName(), new java.awt.Color(0x99D1FF));
        colorMap.put(DesignColor.toggleButtonSelectedBackgroundGradient2.getName(), new java.awt.Color(0x99D1FF));
        colorMap.put(DesignColor.toggleButtonSelectedBackgroundGradient3.getName(), new java.awt.Color(0x99D1FF));
        colorMap.put(DesignColor.toggleButtonSelectedBackgroundGradient4.getName(), new java.awt.Color(0x99D1FF));
        colorMap.put(DesignColor.toolbarBigGradient1.getName(), white);
        colorMap.put(DesignColor.toolbarBigGradient2.getName(), white);
        colorMap.put(DesignColor.toolbarBigButtonBorder.getName(), white);
        colorMap.put(DesignColor.toolbarBigButtonHoverBorder.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.toolbarBigButtonImageHoverBackground.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.toolbarBigButtonImageSelectedBackground.getName(), primary);
        colorMap.put(DesignColor.toolbarBigButtonLabelBelowSelectedBackground.getName(), primary);
        colorMap.put(DesignColor.toolbarBigButtonLabelBelowSelectedForeground.getName(), white);
        colorMap.put(DesignColor.toolbarBigButtonLabelHoverBackground.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.toolbarBigButtonLabelHoverForeground.getName(), primary);
        colorMap.put(DesignColor.toolbarBigButtonLabelSelectedBackground.getName(), primary);
        colorMap.put(DesignColor.toolbarBigButtonLabelSelectedForeground.getName(), white);
        colorMap.put(DesignColor.toolbarBigButtonSelectedBorder.getName(), primary);
        colorMap.put(DesignColor.toolbarSmallForeground.getName(), black);
        colorMap.put(DesignColor.toolbarSmallGradient1.getName(), white);
        colorMap.put(DesignColor.toolbarSmallGradient2.getName(), white);
        colorMap.put(DesignColor.toolbarSmallButtonHoverBorder.getName(), primary);
        colorMap.put(DesignColor.toolbarSmallButtonHoverGradient1.getName(), white);
        colorMap.put(DesignColor.toolbarSmallButtonHoverGradient2.getName(), white);
        colorMap.put(DesignColor.toolbarSmallButtonSelectedBorder.getName(), gray);
        colorMap.put(DesignColor.toolbarSmallButtonSelectedGradient1.getName(), white);
        colorMap.put(DesignColor.toolbarSmallButtonSelectedGradient2.getName(), white);
        colorMap.put(DesignColor.toolbarSmallButtonLabelForeground.getName(), black);
        colorMap.put(DesignColor.toolbarSmallButtonLabelSelectedForeground.getName(), black);
        colorMap.put(DesignColor.toolbarSmallButtonLabelHoverForeground.getName(), black);
        colorMap.put(DesignColor.toolbar2Foreground.getName(), white);
        colorMap.put(DesignColor.toolbar2Gradient1.getName(), primary);
        colorMap.put(DesignColor.toolbar2Gradient2.getName(), primary);
        colorMap.put(DesignColor.toolbar2ButtonHoverBorder.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.toolbar2ButtonHoverGradient1.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.toolbar2ButtonHoverGradient2.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.toolbar2ButtonSelectedBorder.getName(), white);
        colorMap.put(DesignColor.toolbar2ButtonSelectedGradient1.getName(), white);
        colorMap.put(DesignColor.toolbar2ButtonSelectedGradient2.getName(), white);
        // The toolbar2 label foregrounds are a fixed red in all three states.
        colorMap.put(DesignColor.toolbar2ButtonLabelForeground.getName(), red);
        colorMap.put(DesignColor.toolbar2ButtonLabelSelectedForeground.getName(), red);
        colorMap.put(DesignColor.toolbar2ButtonLabelHoverForeground.getName(), red);
        colorMap.put(DesignColor.webglViewerToolbarButtonBackgroundSelected.getName(), white);
        colorMap.put(DesignColor.webglViewerToolbarBackground.getName(), white);
        colorMap.put(DesignColor.tooltipBackground.getName(), white);
        colorMap.put(DesignColor.tooltipBorder.getName(), new java.awt.Color(0x767676));
        colorMap.put(DesignColor.tooltipForeground.getName(), new java.awt.Color(0x575757));
        colorMap.put(DesignColor.treeSelectionBackground.getName(), secondary);
        colorMap.put(DesignColor.treeSelectionBorder.getName(), secondary);
        colorMap.put(DesignColor.treeSelectionForeground.getName(), black);
        colorMap.put(DesignColor.webWindowBorder.getName(), new java.awt.Color(0x1883D7));
        colorMap.put(DesignColor.webWindowTitleGradient1.getName(), white);
        colorMap.put(DesignColor.webWindowTitleGradient2.getName(), white);
        colorMap.put(DesignColor.menuBarGradient1.getName(), white);
        // menuBarGradient2 is put a second time with the same white, so its entry does not change.
        colorMap.put(DesignColor.menuBarGradient2.getName(), white);


        // A separate literal with the same value as the errorColor field, so changing that field
        // does not change this design color.
        colorMap.put(DesignColor.editControlError.getName(), new java.awt.Color(0xff3d00));
        colorMap.put(DesignColor.dateTimeEditTextFieldBackgroundColor.getName(), new java.awt.Color(0xDDDDDD));

        colorMap.put(DesignColor.headerMainMenuHamburgerBackground.getName(), white);
        colorMap.put(DesignColor.headerMainMenuHamburgerForeground.getName(), primary);
        colorMap.put(DesignColor.headerSystemMenuHamburgerBackground.getName(), white);
        colorMap.put(DesignColor.headerSystemMenuHamburgerForeground.getName(), primary);

        // Toolbars: white at rest, secondaryHoveredColor when hovered or selected,
        // dialogBackground when disabled, with black text and gray disabled text.
        colorMap.put(DesignColor.toolbarBackground.getName(), white);
        colorMap.put(DesignColor.toolbarBackgroundHover.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.toolbarBackgroundSelected.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.toolbarBackgroundDisabled.getName(), dialogBackground);
        colorMap.put(DesignColor.toolbarForeground.getName(), black);
        colorMap.put(DesignColor.toolbarForegroundHover.getName(), black);
        colorMap.put(DesignColor.toolbarForegroundSelected.getName(), black);
        colorMap.put(DesignColor.toolbarForegroundDisabled.getName(), gray);

        // The system and main menu toolbars in the header stay white on hover and use
        // secondaryHoveredColor only when selected.
        colorMap.put(DesignColor.headerSystemMenuToolbarBackground.getName(), white);
        colorMap.put(DesignColor.headerSystemMenuToolbarBackgroundHover.getName(), white);
        colorMap.put(DesignColor.headerSystemMenuToolbarBackgroundSelected.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.headerSystemMenuToolbarBackgroundDisabled.getName(), dialogBackground);
        colorMap.put(DesignColor.headerSystemMenuToolbarForeground.getName(), black);
        colorMap.put(DesignColor.headerSystemMenuToolbarForegroundHover.getName(), black);
        colorMap.put(DesignColor.headerSystemMenuToolbarForegroundSelected.getName(), black);
        colorMap.put(DesignColor.headerSystemMenuToolbarForegroundDisabled.getName(), gray);
        colorMap.put(DesignColor.headerMainMenuToolbarBackground.getName(), white);
        colorMap.put(DesignColor.headerMainMenuToolbarBackgroundHover.getName(), white);
        colorMap.put(DesignColor.headerMainMenuToolbarBackgroundSelected.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.headerMainMenuToolbarBackgroundDisabled.getName(), dialogBackground);
        colorMap.put(DesignColor.headerMainMenuToolbarForeground.getName(), black);
        colorMap.put(DesignColor.headerMainMenuToolbarForegroundHover.getName(), black);
        colorMap.put(DesignColor.headerMainMenuToolbarForegroundSelected.getName(), black);
        colorMap.put(DesignColor.headerMainMenuToolbarForegroundDisabled.getName(), gray);
        // hamburgerForeground is set here to the primary color and put again further down, which
        // replaces it.
        colorMap.put(DesignColor.hamburgerForeground.getName(), primary);
        colorMap.put(DesignColor.hamburgerForegroundHover.getName(), accentColor);
        colorMap.put(DesignColor.hamburgerForegroundBright.getName(), textColor);
        // getDividerColor darkens the text color for derived themes and returns the secondary
        // color for the base theme.
        colorMap.put(DesignColor.hamburgerForegroundBrightHover.getName(), getDividerColor());

        colorMap.put(DesignColor.verticalMenuItemBackground.getName(), white);
        colorMap.put(DesignColor.verticalMenuItemForeground.getName(), black);
        colorMap.put(DesignColor.verticalMenuItemBackgroundHover.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.verticalMenuItemForegroundHover.getName(), black);
        colorMap.put(DesignColor.verticalMenuItemBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.verticalMenuItemForegroundSelected.getName(), black);
        colorMap.put(DesignColor.verticalMenuItemForegroundDisabled.getName(), gray);
        colorMap.put(DesignColor.verticalSubMenuItemBackground.getName(), white);
        colorMap.put(DesignColor.verticalSubMenuItemForeground.getName(), black);

        colorMap.put(DesignColor.verticalMenuItemDivider.getName(), new java.awt.Color(0xF4F4F4));

        // Responsive rows use secondaryHoveredColor on hover, the secondary color when selected,
        // and secondaryPressedColor when both selected and hovered.
        colorMap.put(DesignColor.responsiveTableRowBackground.getName(), white);
        colorMap.put(DesignColor.responsiveTableRowForeground.getName(), black);
        colorMap.put(DesignColor.responsiveTableRowBackgroundHover.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.responsiveTableRowBackgroundSelectedHover.getName(), secondaryPressedColor);
        colorMap.put(DesignColor.responsiveTableRowForegroundHover.getName(), black);
        colorMap.put(DesignColor.responsiveTableRowForegroundSelectedHover.getName(), black);
        colorMap.put(DesignColor.responsiveTableRowBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.responsiveTableRowForegroundSelected.getName(), black);
        colorMap.put(DesignColor.responsiveTableRowDivider.getName(), new java.awt.Color(0xF4F4F4));
        colorMap.put(DesignColor.responsiveListItemBackground.getName(), white);
        colorMap.put(DesignColor.responsiveListItemForeground.getName(), black);
        colorMap.put(DesignColor.responsiveListItemBackgroundHover.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.responsiveListItemForegroundHover.getName(), black);
        colorMap.put(DesignColor.responsiveListItemBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.responsiveListItemForegroundSelected.getName(), black);
        colorMap.put(DesignColor.responsiveGridItemBackground.getName(), white);
        colorMap.put(DesignColor.responsiveGridItemForeground.getName(), black);
        colorMap.put(DesignColor.responsiveGridItemBackgroundHover.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.responsiveGridItemForegroundHover.getName(), black);
        colorMap.put(DesignColor.responsiveGridItemBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.responsiveGridItemForegroundSelected.getName(), black);
        colorMap.put(DesignColor.responsiveTreeBackground.getName(), white);
        colorMap.put(DesignColor.responsiveTreeTitleBackground.getName(), white);
        colorMap.put(DesignColor.responsiveTreeTitleForeground.getName(), black);
        colorMap.put(DesignColor.responsiveTreeTitleBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.responsiveTreeTitleForegroundSelected.getName(), black);
        colorMap.put(DesignColor.responsiveTreeTitleBackgroundHovered.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.responsiveTreeTitleForegroundHovered.getName(), black);
        colorMap.put(DesignColor.responsiveTreeTitleBackgroundSelectedHovered.getName(), secondaryPressedColor);
        colorMap.put(DesignColor.responsiveTreeTitleForegroundSelectedHovered.getName(), black);
        colorMap.put(DesignColor.responsiveTreeChildTitleBackgroundSelectedHovered.getName(), secondaryPressedColor);
        colorMap.put(DesignColor.responsiveTreeChildTitleForegroundSelectedHovered.getName(), black);
        colorMap.put(DesignColor.responsiveTreeChildTitleBackground.getName(), white);
        colorMap.put(DesignColor.responsiveTreeChildTitleForeground.getName(), black);
        colorMap.put(DesignColor.responsiveTreeChildTitleBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.responsiveTreeChildTitleForegroundSelected.getName(), black);
        colorMap.put(DesignColor.responsiveTreeChildTitleBackgroundHovered.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.responsiveTreeChildTitleForegroundHovered.getName(), black);
        colorMap.put(DesignColor.responsiveTreeChildTitleForegroundDisabled.getName(), gray);
        colorMap.put(DesignColor.responsiveTreeChildTitleBackgroundDisabled.getName(), white);

        // The system and main menu trees repeat the responsive tree colors key for key.
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeBackground.getName(), white);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeTitleBackground.getName(), white);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeTitleForeground.getName(), black);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeTitleBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeTitleForegroundSelected.getName(), black);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeTitleBackgroundHovered.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeTitleForegroundHovered.getName(), black);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeChildTitleBackground.getName(), white);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeChildTitleForeground.getName(), black);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeChildTitleBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeChildTitleForegroundSelected.getName(), black);
        colorMap
                .put(DesignColor.headerSystemMenuResponsiveTreeChildTitleBackgroundHovered.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeChildTitleForegroundHovered.getName(), black);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeChildTitleForegroundDisabled.getName(), gray);
        colorMap.put(DesignColor.headerSystemMenuResponsiveTreeChildTitleBackgroundDisabled.getName(), white);

        colorMap.put(DesignColor.headerMainMenuResponsiveTreeBackground.getName(), white);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeTitleBackground.getName(), white);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeTitleForeground.getName(), black);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeTitleBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeTitleForegroundSelected.getName(), black);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeTitleBackgroundHovered.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeTitleForegroundHovered.getName(), black);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeChildTitleBackground.getName(), white);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeChildTitleForeground.getName(), black);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeChildTitleBackgroundSelected.getName(), secondary);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeChildTitleForegroundSelected.getName(), black);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeChildTitleBackgroundHovered.getName(), secondaryHoveredColor);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeChildTitleForegroundHovered.getName(), black);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeChildTitleForegroundDisabled.getName(), gray);
        colorMap.put(DesignColor.headerMainMenuResponsiveTreeChildTitleBackgroundDisabled.getName(), white);

        // Responsive sections use the gray divider and dialogBackground for background and border,
        // and their links take the theme's border color.
        colorMap.put(DesignColor.responsiveSectionDivider.getName(), gray);
        colorMap.put(DesignColor.responsiveSectionBackground.getName(), dialogBackground);
        colorMap.put(DesignColor.responsiveSectionBorder.getName(), dialogBackground);
        colorMap.put(DesignColor.responsiveSectionHeaderForeground.getName(), black);
        colorMap.put(DesignColor.responsiveSectionLinkForeground.getName(), getBorderColor());
        // Replaces the primary-color hamburgerForeground put earlier, so the map holds grayColor
        // for that key.
        colorMap.put(DesignColor.hamburgerForeground.getName(), grayColor);
        colorMap.put(DesignColor.bannerBackgroundColor.getName(), new Color(0xcca023));
        colorMap.put(DesignColor.bannerForegroundColor.getName(), new Color(0xfff7df));

        // Fills imageMap with the images registered for this design name.
        DesignRegistry.loadDesignImages(designName, imageMap);

        // The style map stays empty, so the global font below is the only font setting given to
        // the Design.
        Map<DesignCategory, FontSetting> styleMap = new HashMap<DesignCategory, FontSetting>();

        // Copies the Open Sans setting into a new FontSetting and sizes it to the renderer's
        // spacing, the same size the rule for the any key applies.
        FontSetting globalFontSetting = new FontSetting();
        FontSetting.OPEN_SANS_SETTING.assignTo(globalFontSetting);
        globalFontSetting.setSize(getRenderer().getSpacing());
        Design design = new Design(designName, colorMap, imageMap, styleMap, globalFontSetting, null, null, null,
                                   false, false, true);
        // Caching is turned off on this Design.
        design.setUseCache(false);
        DesignRegistry.addDesign(design);
        // Runs after addDesign, so the registered Design exists before the icon aliases are added.
        registerDefaultIcons();
        return design;
    }


    /**
     * Binds DesignImages to PNG files under defaultimages/material/ through registerIconStates,
     * one call per image set. Several prefixes are reused for different DesignImages, such as
     * HideImage_16px, Home_16px, ArrowDown_32px and Space_32px, so those images load the same
     * files.
     */
    protected void registerDefaultIcons() {


        // A set with only a normal design adds one alias: fileChooserDialogFolder16 is loaded from
        // Folder_16px_normal.png.
        registerIconStates("Folder_16px",
                           new ThemeDesignSet(DesignImage.fileChooserDialogFolder16, null, null, null));
        // Boolean icons register a normal and a gray disabled file: BoolFalse from
        // Bool_false_16px_normal.png and BoolFalseGray from Bool_false_16px_disabled.png.
        registerIconStates("Bool_false_16px",
                           new ThemeDesignSet(DesignImage.BoolFalse, null, null, DesignImage.BoolFalseGray));
        registerIconStates("Bool_true_16px",
                           new ThemeDesignSet(DesignImage.BoolTrue, null, null, DesignImage.BoolTrueGray));
        registerIconStates("Bool_false_point_16px",
                           new ThemeDesignSet(DesignImage.BoolFalsePoint, null, null, DesignImage.BoolFalsePointGray));
        registerIconStates("Bool_true_point_16px",
                           new ThemeDesignSet(DesignImage.BoolTruePoint, null, null, DesignImage.BoolTruePointGray));
        registerIconStates("Bool_false_CB_16px",
                           new ThemeDesignSet(DesignImage.BoolFalseCB, null, null, DesignImage.BoolFalseCBGray));
        registerIconStates("Bool_true_CB_16px",
                           new ThemeDesignSet(DesignImage.BoolTrueCB, null, null, DesignImage.BoolTrueCBGray));
//3d viewer
        registerIconStates("Playback_16px",
                           new ThemeDesignSet(DesignImage.viewer3dAnimBackImage, DesignImage.viewer3dAnimBackImageHover,
                                              null, DesignImage.viewer3dAnimBackImageDisabled));
        // HideImage_16px is used here and on the next call, and again for the
        // environment-invisible image below, so all three sets load the same normal and selected
        // files.
        registerIconStates("HideImage_16px",
                           new ThemeDesignSet(DesignImage.viewer3dShowHideImage, DesignImage.viewer3dShowHideImageHover,
                                              DesignImage.viewer3dShowHideImageSelected, null));
        registerIconStates("HideImage_16px",
                           new ThemeDesignSet(DesignImage.viewer3dToggleFocusImage,
                                              DesignImage.viewer3dToggleFocusImageHover,
                                              DesignImage.viewer3dToggleFocusImageSelected, null));
        registerIconStates("PanImage_16px",
                           new ThemeDesignSet(DesignImage.viewer3dTogglePanImage, DesignImage.viewer3dTogglePanImageHover,
                                              DesignImage.viewer3dTogglePanImageSelected, null));
        // Add_16px is registered again for the shopping basket icons below. Their normal image
        // shares this file, and because hover and pressed are the same DesignImage there, that
        // image is bound to Add_16px_selected twice.
        registerIconStates("Add_16px",
                           new ThemeDesignSet(DesignImage.Add, null,
                                              null, null));
        registerIconStates("Edit_16px",
                           new ThemeDesignSet(DesignImage.Edit, null,
                                              null, DesignImage.EditGray));
        registerIconStates("Delete_16px",
                           new ThemeDesignSet(DesignImage.Delete, null,
                                              null, DesignImage.DeleteGray));
        //responsive module icons
        registerIconStates("Add_16px",
                           new ThemeDesignSet(DesignImage.responsiveNewShoppingBasketIcon, DesignImage.responsiveNewShoppingBasketBlueIcon,
                                              DesignImage.responsiveNewShoppingBasketBlueIcon, DesignImage.responsiveNewShoppingBasketDisabledIcon));
        registerIconStates("List_16px",
                           new ThemeDesignSet(DesignImage.List, null,
                                              null, DesignImage.ListGray));

        registerIconStates("Playback_16px",
                           new ThemeDesignSet(DesignImage.webglViewerAnimBackImage,
                                              DesignImage.webglViewerAnimBackImageHover, null,
                                              DesignImage.webglViewerAnimBackImageDisabled));

        registerIconStates("Pause_16px",
                           new ThemeDesignSet(DesignImage.webglViewerAnimPauseImage,
                                              DesignImage.webglViewerAnimPauseImageHover, null,
                                              null));
        registerIconStates("Play_16px", new ThemeDesignSet(DesignImage.webglViewerAnimPlayImage,
                                                           DesignImage.webglViewerAnimPlayImageHover, null,
                                                           DesignImage.webglViewerAnimPlayImageDisabled));
        registerIconStates("GoToStart_16px",
                           new ThemeDesignSet(DesignImage.webglViewerAnimGotoStartImage,
                                              DesignImage.webglViewerAnimGotoStartImageHover, null,
                                              DesignImage.webglViewerAnimGotoStartImageDisabled));
        registerIconStates("GoToEnd_16px",
                           new ThemeDesignSet(DesignImage.webglViewerAnimGotoEndImage,
                                              DesignImage.webglViewerAnimGotoEndImageHover, null,
                                              DesignImage.webglViewerAnimGotoEndImageDisabled));
        registerIconStates("Stop_16px",
                           new ThemeDesignSet(DesignImage.webglViewerAnimStopImage,
                                              DesignImage.webglViewerAnimStopImageHover, null,
                                              null));
//view
        registerIconStates("Rotate_center_16px",
                           new ThemeDesignSet(DesignImage.webglViewerRotateImage,
                                              DesignImage.webglViewerRotateImageHover,
                                              DesignImage.webglViewerRotateImageSelected, null));

        registerIconStates("Rotate_module_16px",
                           new ThemeDesignSet(DesignImage.webglViewerRotateModuleImage,
                                              DesignImage.webglViewerRotateModuleImageHover,
                                              DesignImage.webglViewerRotateModuleImageSelected,
                                              DesignImage.webglViewerRotateModuleImageDisabled));
        registerIconStates("Hand_16px",
                           new ThemeDesignSet(DesignImage.webglViewerHandImage, DesignImage.webglViewerHandImageHover,
                                              DesignImage.webglViewerHandImageSelected, null));
        registerIconStates("MoveParts_16px",
                           new ThemeDesignSet(DesignImage.webglViewerModuleImage,
                                              DesignImage.webglViewerModuleImageHover,
                                              DesignImage.webglViewerModuleImageSelected, null));
        registerIconStates("Selection_16px",
                           new ThemeDesignSet(DesignImage.webglViewerRubberBandImage,
                                              DesignImage.webglViewerRubberBandImageHover,
                                              DesignImage.webglViewerRubberBandImageSelected, null));
        registerIconStates("Cut_16px",
                           new ThemeDesignSet(DesignImage.webglViewerSectionImage,
                                              DesignImage.webglViewerSectionImageHover,
                                              DesignImage.webglViewerSectionImageSelected, null));
        registerIconStates("Measure_16px",
                           new ThemeDesignSet(DesignImage.webglViewerMeasureImage,
                                              DesignImage.webglViewerMeasureImageHover,
                                              DesignImage.webglViewerMeasureImageSelected, null));
        registerIconStates("Tooltip_16px",
                           new ThemeDesignSet(DesignImage.webglViewerShowFlyerImage,
                                              DesignImage.webglViewerShowFlyerImageHover,
                                              DesignImage.webglViewerShowFlyerImageSelected, null));

        // Home_16px is registered here for the home view and again below for the default camera
        // view, so both load the same files.
        registerIconStates("Home_16px",
                           new ThemeDesignSet(DesignImage.webglViewerHomeImage,
                                              DesignImage.webglViewerHomeImageHover, null, null));

        registerIconStates("Focus_16px",
                           new ThemeDesignSet(DesignImage.webglViewerToggleFocusImage,
                                              DesignImage.webglViewerToggleFocusImageHover,
                                              DesignImage.webglViewerToggleFocusImageSelected, null));
        registerIconStates("PanImage_16px",
                           new ThemeDesignSet(DesignImage.webglViewerTogglePanImage,
                                              DesignImage.webglViewerTogglePanImageHover,
                                              DesignImage.webglViewerTogglePanImageSelected, null));
        registerIconStates("Redo_16px",
                           new ThemeDesignSet(DesignImage.webglViewerRedoImage,
                                              DesignImage.webglViewerRedoImageHover, null,
                                              DesignImage.webglViewerRedoImageDisabled));
        registerIconStates("Undo_16px",
                           new ThemeDesignSet(DesignImage.webglViewerUndoImage,
                                              DesignImage.webglViewerUndoImageHover, null,
                                              DesignImage.webglViewerUndoImageDisabled));

        registerIconStates("Tree_16px",
                           new ThemeDesignSet(DesignImage.webglViewerToggleTreeViewImage,
                                              DesignImage.webglViewerToggleTreeViewImageHover,
                                              DesignImage.webglViewerToggleTreeViewImageSelected, null));
        registerIconStates("ZoomIn_16px",
                           new ThemeDesignSet(DesignImage.WebglViewerZoomInImage,
                                              DesignImage.WebglViewerZoomInImageHover, null, null));
        registerIconStates("ZoomOut_16px",
                           new ThemeDesignSet(DesignImage.WebglViewerZoomOutImage,
                                              DesignImage.WebglViewerZoomOutImageHover, null, null));
        registerIconStates("Fullwidth_16px",
                           new ThemeDesignSet(DesignImage.WebglViewerZoomToFitImage,
                                              DesignImage.WebglViewerZoomToFitImageHover, null, null));

        //model
        registerIconStates("ShowAll_16px",
                           new ThemeDesignSet(DesignImage.webglViewerShowAllImage,
                                              DesignImage.webglViewerShowAllImageHover, null, null));
        registerIconStates("Visible_16px",
                           new ThemeDesignSet(DesignImage.webglViewerShowHideImage,
                                              DesignImage.webglViewerShowHideImageHover,
                                              DesignImage.webglViewerShowHideImageSelected, null));
        registerIconStates("ShowOnlySelectedPart_16px",
                           new ThemeDesignSet(DesignImage.webglViewerShowSelectedOnlyImage,
                                              DesignImage.webglViewerShowSelectedOnlyImageHover,
                                              DesignImage.webglViewerShowSelectedOnlyImageSelected, null));
        registerIconStates("3D_16px",
                           new ThemeDesignSet(DesignImage.webglViewerOutlinesImage,
                                              DesignImage.webglViewerOutlinesImageHover,
                                              DesignImage.webglViewerOutlinesImageSelected, null));
        registerIconStates("PMI_16px", new ThemeDesignSet(DesignImage.webglViewerPMIImage,
                                                          DesignImage.webglViewerPMIImageHover,
                                                          DesignImage.webglViewerPMIImageSelected,
                                                          DesignImage.webglViewerPMIImageDisabled));
        //camera

        registerIconStates("Home_16px",
                           new ThemeDesignSet(DesignImage.webglViewerDefaultViewImage,
                                              DesignImage.webglViewerDefaultViewImageHover, null, null));
        registerIconStates("ViewBack_16px",
                           new ThemeDesignSet(DesignImage.webglViewerCubeBackImage,
                                              DesignImage.webglViewerCubeBackImageHover, null, null));
        registerIconStates("ViewFront_16px",
                           new ThemeDesignSet(DesignImage.webglViewerCubeFrontImage,
                                              DesignImage.webglViewerCubeFrontImageHover, null, null));
        registerIconStates("ViewTop_16px",
                           new ThemeDesignSet(DesignImage.webglViewerCubeTopImage,
                                              DesignImage.webglViewerCubeTopImageHover, null, null));
        registerIconStates("ViewBottom_16px",
                           new ThemeDesignSet(DesignImage.webglViewerCubeBottomImage,
                                              DesignImage.webglViewerCubeBottomImageHover, null, null));
        registerIconStates("ViewLeft_16px",
                           new ThemeDesignSet(DesignImage.webglViewerCubeLeftImage,
                                              DesignImage.webglViewerCubeLeftImageHover, null, null));
        // Reuses the ViewLeft_16px prefix from the previous call and adds a selected state for the
        // open-views variant.
        registerIconStates("ViewLeft_16px",
                           new ThemeDesignSet(DesignImage.webglViewerCubeLeftOpenViewsImage,
                                              DesignImage.webglViewerCubeLeftOpenViewsImageHover,
                                              DesignImage.webglViewerCubeLeftOpenViewsImageSelected, null));
        registerIconStates("ViewRight_16px",
                           new ThemeDesignSet(DesignImage.webglViewerCubeRightImage,
                                              DesignImage.webglViewerCubeRightImageHover, null, null));
        registerIconStates("Camera_16px",
                           new ThemeDesignSet(DesignImage.webglViewerCameraImage,
                                              DesignImage.webglViewerCameraImageHover, null, null));
        //rotation
        registerIconStates("Rotate_center_16px",
                           new ThemeDesignSet(DesignImage.webglViewerRotateCenterWorldImage,
                                              DesignImage.webglViewerRotateCenterWorldImageHover,
                                              DesignImage.webglViewerRotateCenterWorldImageSelected, null));
        registerIconStates("Rotate_point_16px",
                           new ThemeDesignSet(DesignImage.webglViewerRotateCenterPointImage,
                                              DesignImage.webglViewerRotateCenterPointImageHover,
                                              DesignImage.webglViewerRotateCenterPointImageSelected, null));
        registerIconStates("Rotate_mouse_16px",
                           new ThemeDesignSet(DesignImage.webglViewerRotateCenterMouseImage,
                                              DesignImage.webglViewerRotateCenterMouseImageHover,
                                              DesignImage.webglViewerRotateCenterMouseImageSelected, null));
        registerIconStates("Axis_X_16px",
                           new ThemeDesignSet(DesignImage.webglViewerXAxisImage,
                                              DesignImage.webglViewerXAxisImageHover,
                                              DesignImage.webglViewerXAxisImageSelected, null));
        registerIconStates("Axis_Y_16px",
                           new ThemeDesignSet(DesignImage.webglViewerYAxisImage,
                                              DesignImage.webglViewerYAxisImageHover,
                                              DesignImage.webglViewerYAxisImageSelected, null));
        registerIconStates("Axis_Z_16px",
                           new ThemeDesignSet(DesignImage.webglViewerZAxisImage,
                                              DesignImage.webglViewerZAxisImageHover,
                                              DesignImage.webglViewerZAxisImageSelected, null));
        //Move
        registerIconStates("SelectBorder_16px",
                           new ThemeDesignSet(DesignImage.webglViewerMoveAlongEdgeImage,
                                              DesignImage.webglViewerMoveAlongEdgeImageHover,
                                              DesignImage.webglViewerMoveAlongEdgeImageSelected, null));
        registerIconStates("SelectLayer_16px",
                           new ThemeDesignSet(DesignImage.WebglViewerMoveAlongPlaneImage,
                                              DesignImage.webglViewerMoveAlongPlaneImageHover,
                                              DesignImage.WebglViewerMoveAlongPlaneImageSelected, null));
        //section
        registerIconStates("CutA_16px",
                           new ThemeDesignSet(DesignImage.webglViewerSectionAImage,
                                              DesignImage.webglViewerSectionAImageHover,
                                              DesignImage.webglViewerSectionAImageSelected, null));
        registerIconStates("CutB_16px",
                           new ThemeDesignSet(DesignImage.webglViewerSectionBImage,
                                              DesignImage.webglViewerSectionBImageHover,
                                              DesignImage.webglViewerSectionBImageSelected, null));
        registerIconStates("CutC_16px",
                           new ThemeDesignSet(DesignImage.webglViewerSectionCImage,
                                              DesignImage.webglViewerSectionCImageHover,
                                              DesignImage.webglViewerSectionCImageSelected, null));
        registerIconStates("MeasureAdd_16px",
                           new ThemeDesignSet(DesignImage.webglViewerAddMeasureImage,
                                              DesignImage.webglViewerAddMeasureImageHover,
                                              DesignImage.webglViewerAddMeasureImageSelected, null));
        registerIconStates("MeasureRemove_16px",
                           new ThemeDesignSet(DesignImage.webglViewerRemoveMeasureImage,
                                              DesignImage.webglViewerRemoveMeasureImageHover, null,
                                              DesignImage.webglViewerRemoveMeasureImageDisabled));
        //environ

        registerIconStates("NoConnection_16px",
                           new ThemeDesignSet(DesignImage.webglViewerEnvironmentImage,
                                              DesignImage.webglViewerEnvironmentImageHover,
                                              DesignImage.webglViewerEnvironmentImageSelected, null));
        registerIconStates("ShowMore_16px",
                           new ThemeDesignSet(DesignImage.WebglViewerToggleAdvancedModeImage,
                                              DesignImage.WebglViewerToggleAdvancedModeImageHover,
                                              DesignImage.WebglViewerToggleAdvancedModeImageSelected, null));
        registerIconStates("HideImage_16px",
                           new ThemeDesignSet(DesignImage.webglViewerEnvironmentInvisibleImage,
                                              DesignImage.webglViewerEnvironmentInvisibleImageHover,
                                              DesignImage.webglViewerEnvironmentInvisibleImageSelected, null));
        registerIconStates("Visible_16px",
                           new ThemeDesignSet(DesignImage.webglViewerEnvironmentVisibleImage,
                                              DesignImage.webglViewerEnvironmentVisibleImageHover,
                                              DesignImage.webglViewerEnvironmentVisibleImageSelected, null));
        registerIconStates("Transparency_16px",
                           new ThemeDesignSet(DesignImage.webglViewerEnvironmentSemitransparentImage,
                                              DesignImage.webglViewerEnvironmentSemitransparentImageHover,
                                              DesignImage.webglViewerEnvironmentSemitransparentImageSelected, null));

        // Docking panel directions map to the arrow files; DesignImage.ComboBoxDropDownEnabled
        // later shares ArrowDown_16px with DockingPanelSouth.
        registerIconStates("ArrowDown_16px", new ThemeDesignSet(DesignImage.DockingPanelSouth, null, null, null));
        registerIconStates("ArrowUp_16px", new ThemeDesignSet(DesignImage.DockingPanelNorth, null, null, null));
        registerIconStates("ArrowLeft_16px", new ThemeDesignSet(DesignImage.DockingPanelEast, null, null, null));
        registerIconStates("ArrowRight_16px", new ThemeDesignSet(DesignImage.DockingPanelWest, null, null, null));

        // Tree images map by shape rather than by position: every minus image uses ArrowDown_32px,
        // every plus image ArrowRight_32px and every line image Space_32px, for the normal and the
        // Big sets alike.
        registerIconStates("ArrowDown_32px", new ThemeDesignSet(DesignImage.TreeMinusImage, null, null, null));
        registerIconStates("ArrowRight_32px", new ThemeDesignSet(DesignImage.TreePlusImage, null, null, null));
        registerIconStates("ArrowDown_32px", new ThemeDesignSet(DesignImage.TreeMinusLastImage, null, null, null));
        registerIconStates("ArrowRight_32px", new ThemeDesignSet(DesignImage.TreePlusLastImage, null, null, null));
        registerIconStates("Space_32px", new ThemeDesignSet(DesignImage.TreeLineLastImage, null, null, null));
        registerIconStates("ArrowDown_32px", new ThemeDesignSet(DesignImage.TreeMinusNotLastImage, null, null, null));
        registerIconStates("ArrowRight_32px", new ThemeDesignSet(DesignImage.TreePlusNotLastImage, null, null, null));
        registerIconStates("Space_32px", new ThemeDesignSet(DesignImage.TreeLineNotLastImage, null, null, null));
        registerIconStates("Space_32px", new ThemeDesignSet(DesignImage.TreeLineImage, null, null, null));

        registerIconStates("ArrowDown_32px", new ThemeDesignSet(DesignImage.TreeMinusImageBig, null, null, null));
        registerIconStates("ArrowRight_32px", new ThemeDesignSet(DesignImage.TreePlusImageBig, null, null, null));
        registerIconStates("ArrowDown_32px", new ThemeDesignSet(DesignImage.TreeMinusLastImageBig, null, null, null));
        registerIconStates("ArrowRight_32px", new ThemeDesignSet(DesignImage.TreePlusLastImageBig, null, null, null));
        registerIconStates("Space_32px", new ThemeDesignSet(DesignImage.TreeLineLastImageBig, null, null, null));
        registerIconStates("ArrowDown_32px",
                           new ThemeDesignSet(DesignImage.TreeMinusNotLastImageBig, null, null, null));
        registerIconStates("ArrowDown_32px",
                           new ThemeDesignSet(DesignImage.TreeMinusNotLastImageBig, null, null, null));
        registerIconStates("ArrowRight_32px",
                           new ThemeDesignSet(DesignImage.TreePlusNotLastImageBig, null, null, null));
        registerIconStates("Space_32px", new ThemeDesignSet(DesignImage.TreeLineNotLastImageBig, null, null, null));
        registerIconStates("Space_32px", new ThemeDesignSet(DesignImage.TreeLineImageBig, null, null, null));
        // File names are used exactly as written, and resource lookup inside JARs is
        // case-sensitive, so these mixed-case prefixes must match the files' capitalisation.
        registerIconStates("Responsive_table_go_down",
                           new ThemeDesignSet(DesignImage.responsiveTableGoLevelDown, null, null, null));
        registerIconStates("responsive_table_sort_ascending",
                           new ThemeDesignSet(DesignImage.responsiveTableSortAscending, null, null, null));
        registerIconStates("responsive_table_sort_descending",
                           new ThemeDesignSet(DesignImage.responsiveTableSortDescending, null, null, null));
        registerIconStates("Responsive_tree_go_down",
                           new ThemeDesignSet(DesignImage.responsiveTreeGoLevelDown, null, null, null));
        registerIconStates("Responsive_tree_go_up",
                           new ThemeDesignSet(DesignImage.responsiveTreeGoLevelUp, null, null, null));
        registerIconStates("Save_16px", new ThemeDesignSet(DesignImage.Save, null, null, null));
        registerIconStates("Search_16px", new ThemeDesignSet(DesignImage.Search, null, null, null));

        registerIconStates("ArrowDown_16px", new ThemeDesignSet(DesignImage.ComboBoxDropDownEnabled, null, null, DesignImage.ComboBoxDropDownDisabled));
        // Hover and pressed both use the blue history icon, so it is bound to
        // History_16px_selected twice.
        registerIconStates("History_16px", new ThemeDesignSet(DesignImage.responsiveOrderHistoryNormalIcon, DesignImage.responsiveOrderHistoryBlueIcon, DesignImage.responsiveOrderHistoryBlueIcon, DesignImage.responsiveOrderHistoryDisabledIcon));
        registerIconStates("RelatedInfo_16px", new ThemeDesignSet(DesignImage.RelatedInfo, null, null, null));
        registerIconStates("Refresh_16px", new ThemeDesignSet(DesignImage.Refresh, null, null, null));
        registerIconStates("Print_16px", new ThemeDesignSet(DesignImage.Print, null, null, null));
        registerIconStates("Download_16px", new ThemeDesignSet(DesignImage.Download, null, null, null));
        registerIconStates("Import_16px", new ThemeDesignSet(DesignImage.Import, null, null, null));
        registerIconStates("Save_16px", new ThemeDesignSet(DesignImage.Save, null, null, null));
        registerIconStates("ConfigPreferences_16px", new ThemeDesignSet(DesignImage.ConfigPreferences, null, null, null));
        registerIconStates("Filter_16px", new ThemeDesignSet(DesignImage.Filter, null, null, null));
        registerIconStates("ClearFilter_16px", new ThemeDesignSet(DesignImage.ClearFilter, null, null, null));
        registerIconStates("Xmark_16px", new ThemeDesignSet(DesignImage.ClearAllFilters, null, null, null));
        registerIconStates("SortAscending_16px", new ThemeDesignSet(DesignImage.SortAscending, null, null, null));
        registerIconStates("SortDescending_16px", new ThemeDesignSet(DesignImage.SortDescending, null, null, null));
        registerIconStates("ClearSort_16px", new ThemeDesignSet(DesignImage.ClearSort, null, null, null));
        registerIconStates("Language_16px", new ThemeDesignSet(DesignImage.responsiveLanguageGlobe, DesignImage.responsiveLanguageGlobeHover, DesignImage.responsiveLanguageGlobeHover, DesignImage.responsiveLanguageGlobeDisabled));
        registerIconStates("not_yet_sent_16px", new ThemeDesignSet(DesignImage.orderSendStateNotYetSent, null, null, null));
        registerIconStates("pending_16px", new ThemeDesignSet(DesignImage.orderSendStatePending, null, null, null));
        registerIconStates("sent_16px", new ThemeDesignSet(DesignImage.orderSendStateSent, null, null, null));
        // Prefixes without a size still get the state suffix, for example
        // imgDesignTableSortUp_g_normal.png.
        registerIconStates("imgDesignTableSortUp_g", new ThemeDesignSet(DesignImage.TableSortUp, null, null, null));
        registerIconStates("imgDesignTableSortDown_g", new ThemeDesignSet(DesignImage.TableSortDown, null, null, null));

        registerIconStates("imgDesignWebAppHomeIconios", new ThemeDesignSet(DesignImage.webAppHomeIconiOS, null, null, null));
        registerIconStates("imgDesignWebAppHomeIconAndroidSmall", new ThemeDesignSet(DesignImage.webAppHomeIconAndroidSmall, null, null, null));
        registerIconStates("imgDesignWebAppHomeIconAndroidBig", new ThemeDesignSet(DesignImage.webAppHomeIconAndroidBig, null, null, null));

    }

    //suffix: "_normal" ,"_selected" or "_disabled"

    public void registerIconStates(String prefix, ThemeDesignSet iconSet) {
        // Registers one alias per non-null design in the set, named prefix plus suffix. Hover and
        // pressed designs both use _selected, so a set that has both binds two designs to the same
        // file. For example, Edit_16px with Edit as normal and EditGray as disabled loads
        // Edit_16px_normal.png and Edit_16px_disabled.png.
        String s;
        if (iconSet.getNormalDesign() != null) {
            s = prefix + "_normal";
            addDefaultImage(iconSet.getNormalDesign(), s);
        }
        if (iconSet.getHoverDesign() != null) {
            s = prefix + "_selected";
            addDefaultImage(iconSet.getHoverDesign(), s);
        }
        if (iconSet.getPressedDesign() != null) {
            s = prefix + "_selected";
            addDefaultImage(iconSet.getPressedDesign(), s);
        }
        if (iconSet.getDisabledDesign() != null) {
            s = prefix + "_disabled";
            addDefaultImage(iconSet.getDisabledDesign(), s);
        }
    }

    public void registerIconStatesInClass(Class<?> classObject, String pathInResources, String prefix,
                                          ThemeDesignSet iconSet) {
        // Same suffix scheme as registerIconStates, but each file is loaded relative to the given
        // class and resource path instead of defaultimages/material/.
        String s;
        if (iconSet.getNormalDesign() != null) {
            s = prefix + "_normal";
            addImageNamed(classObject, pathInResources, iconSet.getNormalDesign(), s);
        }
        if (iconSet.getHoverDesign() != null) {
            s = prefix + "_selected";
            addImageNamed(classObject, pathInResources, iconSet.getHoverDesign(), s);
        }
        if (iconSet.getPressedDesign() != null) {
            s = prefix + "_selected";
            addImageNamed(classObject, pathInResources, iconSet.getPressedDesign(), s);
        }
        if (iconSet.getDisabledDesign() != null) {
            s = prefix + "_disabled";
            addImageNamed(classObject, pathInResources, iconSet.getDisabledDesign(), s);
        }
    }


    /**
     * Loads fileName.png from path relative to classObject and binds it to the design as an alias
     * named fileName. ensureTrailingChar makes defaultimages/material and defaultimages/material/
     * give the same path. With holder set, the alias also records the class and path, which
     * getIcons uses to load the file again from there.
     */
    public void addImage(Class<?> classObject, String path, DesignImage design, String fileName, boolean holder) {

        ImageResource2 res = ImageResource2.loadClassResource(classObject, StringUtil.ensureTrailingChar(path, '/') + fileName + ".png");
        if (holder) {
            addAlias(design, new ThemeAlias(fileName, res, classObject, path));
        } else {
            addAlias(design, new ThemeAlias(fileName, res));
        }
    }

    /**
     * Always registers without the holder data, so getIcons loads such aliases from
     * defaultimages/material/ beside DesignImage.
     */
    public void addImageNamed(Class<?> classObject, String path, DesignImage design, String fileName) {
        addImage(classObject, path, design, fileName, false);
    }


    /**
     * Takes the image from design.resolveIcon() instead of a file and names the alias after the
     * design's short name, with the class and path recorded.
     */
    public void addImageFromDesign(Class<?> classObject, String path, DesignImage design) {
        addAlias(design, new ThemeAlias(design.getShortName(), design.resolveIcon(), classObject, path));
    }

    /**
     * The path already ends in '/', so ensureTrailingChar leaves it unchanged.
     */
    public void addDefaultImage(DesignImage design, String fileName) {
        addImageNamed(DesignImage.class, "defaultimages/material/", design, fileName);
    }


    /**
     * Draws a filled 36 px circle with the number centered on it. Selected icons keep the primary
     * color as background and switch to semi-bold 18 px text in the theme text color. Hovered,
     * pressed and normal icons keep 17 px plain black text on hoverColor, pressedColor or
     * lightGrayColor. The checks run selected, hovered, pressed, so selected wins if more than one
     * flag is set.
     */
    private TextCanvas createNumberIcon(int number, boolean selected, boolean hovered, boolean pressed) {
        TextCanvas result = new TextCanvas();
        // initGraphics must run before any font or drawing call, and releaseSurface is called only
        // after the text is drawn.
        result.setTextRenderedAsHtmlTextInJ2EE(false);
        result.initGraphics();
        result.setFontStyle(DWFontStyle.PLAIN);
        result.setFontSize(17);
        java.awt.Color fgColor = blackColor;
        java.awt.Color bgColor = getPrimaryColor();
        if (selected) {
            result.setFontSize(18);
            result.setFontStyle(DWFontStyle.SEMI_BOLD);
            fgColor = getTextColor();
        } else if (hovered) {
            bgColor = hoverColor;
        } else if (pressed) {
            bgColor = pressedColor;
        } else {
            bgColor = lightGrayColor;
        }

        result.setDrawColor(bgColor);
        // Fills an oval of iconSize by iconSize at the origin, a circle filling the square area.
        result.fillOval(0, 0, iconSize, iconSize);

        result.setDrawColor(fgColor);
        String numStr = Integer.toString(number);
        GuiSize size = HTMLUtils.getTextDimension(result.getFont(), numStr);
        // Centers using the measured text size. A text 10 px wide and 22 px high is drawn at ((36
        // - 10) / 2, (36 - 22) / 2) = (13, 7), and integer division drops any half pixel.
        result.drawText((iconSize - size.getWidth()) / 2, (iconSize - size.getHeight()) / 2, numStr);


        result.releaseSurface();
        return result;
    }

    /**
     * Draws two 2 px lines from (1,1) to (14,14) and from (1,14) to (14,1) on a 16 x 16 canvas,
     * forming an X in the theme text color, and returns the drawn buffer after releasing the
     * surface.
     */
    @Override
    public ImageResource2 getSelectedIcon() {

        TextCanvas result = new TextCanvas();
        result.initGraphics();
        result.setDrawColor(getTextColor());
        result.setLineWidth(2);
        result.ensureSize(0, 0, 16, 16);
        result.drawLine(1, 1, 14, 14);
        result.drawLine(1, 14, 14, 1);
        result.releaseSurface();

        return result.getBuffer();

    }

    /**
     * Draws a left-pointing arrow on a 16 x 16 canvas in the theme text color. Two 1 px lines at y
     * 7 and 8, from x 2 to 15, form the shaft; two 2 px strokes from (2,7) to (8,1) and from (2,8)
     * to (8,14) form the head.
     */
    @Override
    public ImageResource2 getDisabledIcon() {
        TextCanvas result = new TextCanvas();
        result.initGraphics();
        result.setDrawColor(getTextColor());
        result.setLineWidth(1);
        result.ensureSize(0, 0, 16, 16);
        result.drawLine(2, 7, 15, 7);
        result.drawLine(2, 8, 15, 8);

        result.setLineWidth(2);
        result.drawLine(2, 7, 8, 1);
        result.drawLine(2, 8, 8, 14);

        result.releaseSurface();
        return result.getBuffer();
    }

    /**
     * Returns a new MaterialTheme for a material-based definition and null for any other, so
     * callers must test the result for null.
     */
    @Override
    public Theme withSetting(ThemeDefinition setting) {
        if (setting.isMaterialBased()) {
            return new MaterialTheme(setting);
        }
        return null;
    }

    /**
     * Drops the cached Design and, when an application is current, builds it again at once.
     * Without an application, getDesign builds it on its next call.
     */
    @Override
    public void load() {
        cachedDesign = null;
        if (AbstractApplication.getCurrentApplication() != null) {
            getDesign(); // create Design
        }
    }

    /**
     * The header background follows the primary color; createDesign uses the same color for the
     * header design colors.
     */
    public Color getHeaderBackgroundColor() {
        return getPrimaryColor();
    }

    /**
     * Derived themes darken the text color by 0.15 in brightness, so a text color of brightness
     * 1.0 gives 0.85; the base theme uses the secondary color.
     */
    public Color getDividerColor() {
        if (!isBaseTheme()) {
            return (adjustColorHsb(getTextColor(), 0f, 0f, -0.15f));
        } else {
            return getSecondaryColor();
        }
    }

    /**
     * Like addBadge, but the painter is configured with 0 and 3 in place of shadowSize and
     * shadowRadius and draws a marker instead of a number.
     */
    @Override
    public ImageSet addMarker(ImageSet imgSet) {
        BadgePainter painter = new BadgePainter();
        painter.configure(0, 3, accentColor, whiteColor);
        return painter.decorateWithMarker(imgSet);
    }
}
