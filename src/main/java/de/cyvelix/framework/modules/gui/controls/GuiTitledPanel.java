/*
 * A panel with a title-colored background that shows a bold title, a subtitle, an icon on the
 * right and a separator below, in a grid-bag layout. The layout is fixed, because setLayout always
 * installs a new LayoutGridBag. Font size, style and foreground changes go to the title label
 * only, while the subtitle has its own setters. The title, subtitle and icon are read from XML and
 * written to XML and designer code, and are left out when they equal the static defaults.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dieses Panel hat einen farbigen Hintergrund und einen eigenen Überschriftsbereich.
 *
 */
public class GuiTitledPanel extends GuiPanel {

    /**
     * The writers compare against these defaults, so an empty title or subtitle is not written.
     */
    private static String defaultTitle = "";
    private static String defaultSubtitle = "";
    /**
     * Transparent image that fills the icon cell when no usable icon is set.
     */
    private static ImageResource2 defaultIcon = ImageConverterSettings.getTransparentResource();

    private GuiLabel titleLabel;
    private GuiLabel subtitleLabel;
    private GuiImage iconImage;
    private GuiSeparator separator;

    public GuiTitledPanel() {
        super();
        // onCopyCreated checks this type with isType before it casts.
        type = "title";
        initComponents();
    }

    public GuiTitledPanel(String title) {
        // this() runs first so that titleLabel exists before setTitle uses it.
        this();
        setTitle(title);
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public Color getDefaultBackgroundColor() {
        // Designfarbe fuer Titelhintergrund nutzen
        return DesignColor.titleBackground.resolveColor();
    }

    private void initComponents() {
        setBackgroundColor(DesignColor.titleBackground.resolveColor());
        // This 50 is also the value declared for getMinimumHeight's designer property.
        setMinimumHeight(50);
        // This goes through the override below, which installs a LayoutGridBag anyway.
        setLayout(new LayoutGridBag());

        titleLabel = new GuiLabel();
        titleLabel.setForegroundColor(DesignColor.titleForeground.resolveColor());
        // The title takes cell (0,0) with weight 100 in both directions, so it absorbs the spare
        // space.
        GridBagConstraintsData titleGbcd = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "w", "n", 4, 8, 0, 0);
        titleLabel.setConstraints(titleGbcd);
        addChild2(titleLabel);

        subtitleLabel = new GuiLabel();
        subtitleLabel.setForegroundColor(DesignColor.titleForeground.resolveColor());
        // The subtitle sits in row 1 under the title and stretches only horizontally.
        GridBagConstraintsData subtitleGbcd = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "w", "n", 0, 16, 0, 0);
        subtitleLabel.setConstraints(subtitleGbcd);
        addChild2(subtitleLabel);

        iconImage = new GuiImage();
        // The icon sits in column 1 and spans rows 0 and 1, beside both labels.
        GridBagConstraintsData iconGbcd = new GridBagConstraintsData(1, 0, 1, 2, 0.0, 0.0, "c", "n", 0, 8, 0, 8);
        iconImage.setConstraints(iconGbcd);
        addChild2(iconImage);

        separator = new GuiSeparator();
        // The separator spans both columns in row 2 and fills horizontally.
        GridBagConstraintsData separatorGbcd = new GridBagConstraintsData(0, 2, 2, 1, 100.0, 0.0, "c", "h", 6, 0, 0, 0);
        separator.setConstraints(separatorGbcd);
        addChild2(separator);

        // The title is 2 larger than the panel font only here; a later setFontSize on the panel
        // gives the title exactly the panel's size.
        titleLabel.setFontSize(getFontSize() + 2);
        titleLabel.setFontStyle(DWFontStyle.BOLD);

        // null is replaced by defaultIcon, so the icon cell starts out transparent.
        setIcon(null);
    }

    @Override
    @DesignerProperty(stringValue = "50")
    public int getMinimumHeight() {
        return super.getMinimumHeight();
    }

    // Das Layout ist fest vorgegeben
    @Override
    public void setLayout(Layout newLayout) {
        // The argument is ignored, and a new grid-bag layout is always installed.
        super.setLayout(new LayoutGridBag());
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl destination) {
        if (destination.isType("title")) {
            final GuiTitledPanel targetPanel = (GuiTitledPanel)destination;
            // The destination's own children are dropped and replaced by copies, so their settings
            // carry over.
            targetPanel.removeAllChildren();
            targetPanel.separator = (GuiSeparator)separator.copy();
            targetPanel.titleLabel = (GuiLabel)titleLabel.copy();
            targetPanel.subtitleLabel = (GuiLabel)subtitleLabel.copy();
            targetPanel.iconImage = (GuiImage)iconImage.copy();
            targetPanel.addChild2(targetPanel.separator);
            targetPanel.addChild2(targetPanel.titleLabel);
            targetPanel.addChild2(targetPanel.subtitleLabel);
            targetPanel.addChild2(targetPanel.iconImage);
            targetPanel.setTitle(getTitle());
        }
    }

    @Override
    public void setFontSize(int fontSize) {
        // Only the title follows the panel font; the subtitle keeps its own.
        super.setFontSize(fontSize);
        titleLabel.setFontSize(fontSize);
    }

    @Override
    public void setFontStyle(DWFontStyle style) {
        super.setFontStyle(style);
        titleLabel.setFontStyle(style);
    }

    @Override
    public void setForegroundDesignColor(DesignColor color) {
        super.setForegroundDesignColor(color);
        // The subtitle is left out here; setSubtitleColor colors it on its own.
        titleLabel.setForegroundDesignColor(color);
    }

    public void setSubtitleFontStyle(DWFontStyle style) {
        subtitleLabel.setFontStyle(style);
    }

    public void setSubtitleColor(DesignColor color) {
        subtitleLabel.setForegroundDesignColor(color);
    }

    @Override
    public String getTitle() {
        return titleLabel.getText();
    }

    @Override
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    @DesignerProperty
    public String getSubtitle() {
        return subtitleLabel.getText();
    }

    public void setSubtitle(String subtitle) {
        subtitleLabel.setText(subtitle);
    }

    public void setIcon(ImageResource2 icon) {
        // A null or invalid resource becomes defaultIcon, which the writers treat as unset and do
        // not write.
        if ((icon == null) || (icon == ImageConverterSettings.getInvalidResource())) {
            icon = defaultIcon;
        }
        iconImage.setImage(icon);
    }

    public GuiSeparator getSeparator() {
        return separator;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader guiXmlLoader, Element el) {
        // Each attribute is applied only when present, so missing ones keep the constructor's
        // values.
        applyXmlAttributes(guiXmlLoader, el);
        if (el.hasAttribute("title")) {
            setTitle(guiXmlLoader.getRawAttribute(el, "title"));
        }
        if (el.hasAttribute("subtitle")) {
            setSubtitle(guiXmlLoader.getRawAttribute(el, "subtitle"));
        }
        if (el.hasAttribute("iconfilename")) {
            setIcon(guiXmlLoader.getResourceAttribute(el, "iconfilename"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document doc, Element el) {
        saveAttributes(xmlWriter, el);
        xmlWriter.setAttributeIfChanged(el, "title", getTitle(), defaultTitle);
        xmlWriter.setAttributeIfChanged(el, "subtitle", getSubtitle(), defaultSubtitle);
        // The icon is written as a reference only when it differs from defaultIcon.
        xmlWriter.setReferenceAttribute(el, "iconfilename", iconImage.getImage(), defaultIcon);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter guiCodeWriter) {
        writeDesignerCalls(guiCodeWriter);
        guiCodeWriter.appendNamedProperty(this, "setTitle", getTitle(), defaultTitle);
        guiCodeWriter.appendNamedProperty(this, "setSubtitle", getSubtitle(), defaultSubtitle);
        // Mirrors writeXmlExtras with the same defaults, but emits setter names.
        guiCodeWriter.appendResourceProperty(this, "setIcon", iconImage.getImage(), defaultIcon);
    }
}
