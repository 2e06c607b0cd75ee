/*
 * Holds display options for a field showing several images, plus an optional configured ordering
 * of image IDs. loadConfig reads the flags and the image IDs stored under child keys starting with
 * "Pic", sorted by their OrderPosition. When UseConfigOrder is set, orderList applies that order
 * to a given list of IDs. copyFrom, loadConfig, orderList and equals synchronize on this object's
 * entries list while touching it.
 */
package de.cyvelix.apps.etk.base.config.db.image;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.List;

public class ImageListSettings {

    /**
     * Characters that separate image IDs in a field value; getSeparators returns this same shared
     * array.
     */
    private static final String[] separators = { ",", ";" };
    /**
     * Image IDs with their configured positions, used for ordering.
     */
    private OrderedTextList entries;
    private boolean useConfigOrder = false;
    /**
     * Defaults to true here and in loadConfig; ImageStackType then draws only the first image of a
     * list, inside a stack.
     */
    private boolean onlyOneImageInLists = true;
    private boolean showText;
    private boolean showHint;
    private boolean showCaption;
    private String caption;

    public ImageListSettings() {
        // Defaults: text shown, no hint, no caption, empty caption text.
        this(true, false, false, "");
    }

    public ImageListSettings(boolean showText, boolean showHint, boolean showCaption, String caption) {
        entries = new OrderedTextList();
        this.showText = showText;
        this.showHint = showHint;
        this.showCaption = showCaption;
        this.caption = caption;
    }

    public boolean getShowText() {
        return showText;
    }

    public boolean getShowHint() {
        return showHint;
    }

    public boolean getUseConfigOrder() {
        return useConfigOrder;
    }

    public boolean getOnlyOneImageInLists() {
        return onlyOneImageInLists;
    }

    public void copyFrom(ImageListSettings source) {
        this.showText = source.showText;
        this.showHint = source.showHint;
        this.showCaption = source.showCaption;
        this.caption = source.caption;
        this.onlyOneImageInLists = source.onlyOneImageInLists;
        this.useConfigOrder = source.useConfigOrder;
        // Entries are copied as new OrderedText objects, so later changes to the source list do
        // not reach this one.
        synchronized (entries) {
            entries.clear();
            for (OrderedText orderedTextEntry : source.entries) {
                OrderedText entry = new OrderedText(orderedTextEntry.getKey(), orderedTextEntry.getPosition());
                this.entries.add(entry);
            }
        }
    }

    public void loadConfig(ConfigBase node, String configPath) {
        onlyOneImageInLists = node.getBoolean(configPath + "/OnlyOneImageInLists", true);
        useConfigOrder = node.getBoolean(configPath + "/UseConfigOrder", false);
        synchronized (entries) {
            entries.clear();
            for (String key : node.getChildKeys(configPath)) {
                if (StringUtil.startsWith(key, "Pic")) {
                    String fullPath = configPath + "/" + key;
                    String imageID = node.getString(fullPath, "");
                    if (!imageID.isEmpty()) {
                        // An entry without OrderPosition gets -1; an entry whose value is empty
                        // was skipped above.
                        Integer position = node.getIntegerAttribute(fullPath, "OrderPosition", -1);
                        OrderedText entry = new OrderedText(imageID, position);
                        entries.add(entry);
                    }
                }
            }
            // Sorting happens once, after all entries have been collected.
            entries.sortByPosition();
        }
    }

    public void saveConfig(ConfigBase node, String configPath) {
        // Writes the two list flags inside one transaction; any failure rolls back and is
        // rethrown.
        node.beginTransaction();
        try {
            node.setBoolean(configPath + "/OnlyOneImageInLists", onlyOneImageInLists);
            node.setBoolean(configPath + "/UseConfigOrder", useConfigOrder);
            node.commitTransaction();
        } catch (Throwable e) {
            node.rollbackTransaction();
            throw e;
        }
    }

    public String[] getSeparators() {
        return separators;
    }

    public List<String> orderList(List<String> iconIDList) {
        // Without UseConfigOrder the given list itself is returned, not a copy.
        if (getUseConfigOrder()) {
            synchronized (entries) {
                return entries.sortLike(iconIDList);
            }
        } else {
            return iconIDList;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares every flag, the caption and the entry list.
        if (obj instanceof ImageListSettings) {
            ImageListSettings other = (ImageListSettings)obj;
            if (showText != other.showText) {
                return false;
            }

            if (showHint != other.showHint) {
                return false;
            }

            if (showCaption != other.showCaption) {
                return false;
            }

            if (!caption.equals(other.caption)) {
                return false;
            }

            if (onlyOneImageInLists != other.onlyOneImageInLists) {
                return false;
            }

            if (useConfigOrder != other.useConfigOrder) {
                return false;
            }

            synchronized (entries) {
                if (!Utils.objectsEqual(entries, other.entries)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

}
