/*
 * Lets the designer pick a named design color from a combo box, with a swatch image beside it that
 * shows the current choice. The constructor splits all design colors into four groups by name
 * prefix and sorts each group alphabetically. It then pins the default color and transparent to
 * the top two rows. Swatch images are built once per color and kept in a static cache that every
 * instance shares, and updatePreview reads the same cache to show the selected swatch. Selection
 * changes in the combo refresh the preview and are fired again from this panel, while setValue
 * selects an entry by matching names.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public class ColorEditor extends GuiPanel implements ValueEditor {
    /**
     * Keyed by NamedColor, so lookups depend on that class's equals and hashCode. Entries are only
     * ever added, so the cache outlives any single editor.
     */
    private static Map<NamedColor, ImageResource2> colorCache = new HashMap<NamedColor, ImageResource2>();

    protected GuiImage preview = new GuiImage();
    protected GuiComboBox<NamedColor> colorCombo;
    /**
     * Height of a capital W in the combo's font. It is used as the side length of each square
     * swatch.
     */
    private int lineHeight;

    public ColorEditor() {
        super();

        preview.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "c", "n", 2, 2, 2, 2));
        colorCombo = new GuiComboBox<NamedColor>();
        colorCombo.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 1.0, 1.0, "c", "b", 0, 0, 0, 0));

        setLayout(new LayoutGridBag());
        addChild2(preview);
        addChild2(colorCombo);

        lineHeight = HTMLUtils
                .getTextDimension(colorCombo.getFont(), "W").getHeight();
        // The preview column is at least as wide as a swatch or the default image, whichever is
        // wider, so either one fits.
        preview.setMinimumWidth(Math.max(lineHeight, ImageConverterSettings.getDefaultImage().getWidth()));

        // The selected value is read back through getValue and cast to NamedColor before the
        // preview is updated and the same event is passed on to this panel's listeners.
        colorCombo.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                NamedColor color = (NamedColor)getValue();
                updatePreview(color);
                fireEvent2(event);
            }
        });

        // Updates are suspended while the combo is filled, and the finally block turns them back
        // on even if building an image throws.
        GuiWindow.setUpdatesSuspended(true);
        try {
            List<DesignColor> sdkColors = new ArrayList<DesignColor>();
            List<DesignColor> designColors = new ArrayList<DesignColor>();
            List<DesignColor> appColors = new ArrayList<DesignColor>();
            List<DesignColor> pluginColors = new ArrayList<DesignColor>();

            // Each name goes to the first prefix it matches. Names with none of the three prefixes
            // go into the group that comes first in the final order.
            for (DesignColor designColor : DesignColor.getAll()) {
                if (designColor.getName().startsWith("clDesign")) {
                    designColors.add(designColor);
                } else if (designColor.getName().startsWith("clApp_")) {
                    appColors.add(designColor);
                } else if (designColor.getName().startsWith("clPlugin_")) {
                    pluginColors.add(designColor);
                } else {
                    sdkColors.add(designColor);
                }
            }
            Comparator<DesignColor> comp = new Comparator<DesignColor>() {
                @Override
                public int compare(DesignColor o1, DesignColor o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            };
            Collections.sort(sdkColors, comp);
            Collections.sort(designColors, comp);
            Collections.sort(appColors, comp);
            Collections.sort(pluginColors, comp);

            // Capacity is the total color count. Groups are appended in this order: unprefixed,
            // clDesign, clApp_, clPlugin_.
            List<DesignColor> all = new ArrayList<DesignColor>(DesignColor.getAll().size());
            all.addAll(sdkColors);
            all.addAll(designColors);
            all.addAll(appColors);
            all.addAll(pluginColors);

            // Removing and then reinserting forces the default color to index 0 and transparent to
            // index 1, whatever their sorted position. If either one is not in the list, remove
            // does nothing and the color is still inserted.
            all.remove(DesignColor.defaultColor);
            all.add(0, DesignColor.defaultColor);

            all.remove(DesignColor.transparent);
            all.add(1, DesignColor.transparent);

            // Each entry is wrapped in a new NamedColor built from its name, so the combo holds
            // these wrappers rather than the DesignColor objects.
            for (DesignColor designColor : all) {
                NamedColor color = new NamedColor(designColor.getName());

                // A cache miss builds the image once, and later editors reuse it.
                ImageResource2 image = colorCache.get(color);
                if (image == null) {
                    // Compared by identity, the default color gets the shared default image
                    // instead of a filled square.
                    if (designColor == DesignColor.defaultColor) {
                        image = ImageConverterSettings.getDefaultImage();
                    } else {
                        // A square of lineHeight by lineHeight pixels, for example 16 by 16 when a
                        // line is 16 pixels high, named after the color's RGB value.
                        image = ImageResource2.createEmpty(lineHeight, lineHeight, "color_" + color.getRGB());
                        BufferedImage bufferedImage = image.getBufferedImage();
                        Graphics g = bufferedImage.getGraphics();
                        g.setColor(color);
                        // Filling one pixel past the width and height covers the whole image.
                        g.fillRect(0, 0, image.getWidth() + 1, image.getHeight() + 1);
                        image.setBufferedImage(bufferedImage);
                    }
                    colorCache.put(color, image);
                }
                colorCombo.addItemWithImage(color, designColor.getName(), image);
            }

            colorCombo.setMaxRowCount(40);
        } finally {
            GuiWindow.setUpdatesSuspended(false);
        }
    }

    @Override
    public void setValue(Object object) {
        // Matching is by name, not identity, so any NamedColor with the same name selects the
        // combo entry. Unknown names and input that is not a NamedColor leave the selection
        // unchanged.
        if (object instanceof NamedColor) {
            NamedColor c = (NamedColor)object;
            List<NamedColor> list = colorCombo.getValues();
            for (NamedColor color : list) {
                if (c.getName().equals(color.getName())) {
                    colorCombo.setSelectedText(color.getName());
                    updatePreview(color);
                }
            }
        }
    }

    /**
     * A null color clears both tooltips. Its cache lookup finds nothing, because the cache is only
     * ever filled under non-null keys.
     */
    private void updatePreview(NamedColor color) {
        if (color != null) {
            preview.setTooltip(color.getName());
            colorCombo.setTooltip(color.getName());
        } else {
            preview.setTooltip("");
            colorCombo.setTooltip("");
        }
        // Only colors added in the constructor have a cache entry, so any other color passes null
        // to setImage.
        preview.setImage(colorCache.get(color));
    }

    @Override
    public String getTypeName() {
        return Color.class.getName();
    }

    @Override
    public Class getValueClass() {
        // getValueClass reports Color while getValue returns the selected NamedColor. That works
        // because NamedColor is passed to Graphics.setColor above and so must be a Color subtype.
        return Color.class;
    }

    @Override
    public Object getValue() {
        return colorCombo.getSelectedValue();
    }
}
