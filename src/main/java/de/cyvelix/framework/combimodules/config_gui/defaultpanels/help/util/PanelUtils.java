/*
 * Static helpers for the theme and design configuration panels. One normalises a colour text
 * field, writes the result back, and shows it on a preview panel with a tooltip. Others sort
 * designs, colour items and plugins by name, or find the next free grid row of a GridBag panel.
 * The methods share no state and can be called in any order.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.util;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PanelUtils {
    public static void applyColorInput(GuiTextField farbfilterEdit, GuiPanel vorschauCustom, Color standardfarbe) {

        String text;
        Color color = null;
        try {
            text = farbfilterEdit.getText().trim();
            String trimmedText = text;
            if (!text.isEmpty()) {
                // Eingabe auf "transparent" bzw. "#RRGGBB" normalisieren
                if (text.startsWith("t")) {
                    // Only full-length text is checked, so partial input such as "tra" is kept
                    // while typing. Any text of 11 or more characters that is not "transparent" in
                    // any case, e.g. "transparentX", is cleared. An uppercase "T" does not take
                    // this branch and gets a "#" prefix instead.
                    if ((text.length() >= "transparent".length()) && !(text.toLowerCase().equals("transparent"))) {
                        text = "";
                    }
                } else {
                    // Hex input gets a leading hash, e.g. "ff8800" becomes "#ff8800".
                    if (!text.startsWith("#")) {
                        text = "#" + text;
                    }

                    // Text longer than seven characters is cut to "#RRGGBB" length, e.g.
                    // "#ff88001" becomes "#ff8800".
                    if (text.length() > "#000000".length()) {
                        text = text.substring(0, "#000000".length());
                    }
                }

                // The field is written back only when normalisation changed the trimmed input.
                if (!text.equals(trimmedText)) {
                    farbfilterEdit.setText(text);
                }

                color = DesignConfig.colorFromString(text);
                vorschauCustom.setBackgroundColor(color);
            } else {
                vorschauCustom.setBackgroundColor(standardfarbe);
            }
            String tooltip = "";
            // The custom-colour line appears only for a parsed colour that differs from the
            // default. The default line is always added, with the "keine Farbe" text when there is
            // no default.
            if (color != null && (standardfarbe == null || !standardfarbe.equals(color))) {
                tooltip = Translator.translate("!!Benutzerdefinierte Farbe:") + " " + FrameworkUtils.colorToCss(color);
            }
            if (!tooltip.isEmpty()) {
                tooltip += "\n";
            }
            tooltip += Translator.translate("!!Standardfarbe:") + " " + (standardfarbe != null ? FrameworkUtils.colorToCss(standardfarbe) : Translator.translate("!!keine Farbe"));
            vorschauCustom.setTooltip(tooltip);
            vorschauCustom.repaint();
            // Listeners on the preview panel are told of every change, including a reset to the
            // default colour.
            vorschauCustom.fireEvent(new ControlEvent("onChangeEvent"));
        } catch (Exception e) {
        }
    }

    /**
     * Sorts in place with String.compareTo, so order is case-sensitive: "Zeta" comes before
     * "alpha".
     */
    public static void sortDesignsByName(List<DesignImage> list) {
        Collections.sort(list, new Comparator<DesignImage>() {
            @Override
            public int compare(DesignImage design1, DesignImage design2) {
                return (design1.getName().compareTo(design2.getName()));
            }
        });
    }

    /**
     * Same in-place, case-sensitive name sort as for designs.
     */
    public static void sortItemsByName(List<DesignColor> list) {
        Collections.sort(list, new Comparator<DesignColor>() {
            @Override
            public int compare(DesignColor item1, DesignColor item2) {
                return (item1.getName().compareTo(item2.getName()));
            }
        });
    }

    /**
     * Every child must carry GridBagConstraintsData or the cast fails. Returns one past the
     * highest gridY: children at rows 0 and 3 give 4, and an empty panel gives 0.
     */
    public static int getNextChildIndex(GuiPanel panel) {
        int result = -1;
        for (AbstractGuiControl child : panel.getChildren()) {
            GridBagConstraintsData gridBagConstraintsData = (GridBagConstraintsData)child.getConstraints();
            if (gridBagConstraintsData.getGridY() > result) {
                result = gridBagConstraintsData.getGridY();
            }
        }
        return result + 1;
    }

    public static List<AbstractPlugin> getSortedPlugins() {
        Collection<AbstractPlugin> plugins = PluginRegistry2.getInstance().getPlugins();

        Comparator<AbstractPlugin> comparator = new Comparator<AbstractPlugin>() {
            @Override
            public int compare(AbstractPlugin plugin1, AbstractPlugin plugin2) {
                return plugin1.getOfficialPluginName().compareTo(plugin2.getOfficialPluginName());
            }
        };

        // The registry's collection is copied into a new ArrayList, so sorting reorders only the
        // returned list, ordered by official plugin name.
        List<AbstractPlugin> pluginList = new ArrayList<AbstractPlugin>(plugins);
        Collections.sort(pluginList, comparator);

        return pluginList;
    }


}
