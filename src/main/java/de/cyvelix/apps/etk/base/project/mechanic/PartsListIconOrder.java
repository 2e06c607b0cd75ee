/*
 * Describes one icon slot of a parts list: the icon type it shows, its position and a sort index,
 * all set in the constructor. The nested enum pairs each icon type with a configuration name and a
 * default image, and maps names back to types.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;

/**
 * Hilfsklasse für die Verwaltung der Reihenfolge der Icons in der Stückliste
 */
public class PartsListIconOrder {

    public enum PartsListIconType {
        itBauteil("IconBauteil", DefaultImages.PART),
        itModule("IconModule", DefaultImages.MODULE),
        itRelInfo("IconRelInfo", DefaultImages.RELATED_INFO),
        itBestell("IconBestell", DefaultImages.SHOP_BASKET),
        itSubstitution("IconHistory", DefaultImages.SUBSTITUTION),
        itUpdate("IconUpdate", DefaultImages.UPDATE),
        itDoku("IconDoku", DefaultImages.DOKU),
        itEDocu("IconEDocu", DefaultImages.EDOCU),
        itNotiz("IconNotiz", DefaultImages.NOTE),
        itUsage("IconUsage", DefaultImages.USAGE),
        itPlugin("IconPlugin", DefaultImages.BROKEN_LINK),
        itPluginCallback("IconPlugin", DefaultImages.BROKEN_LINK);

        private String iconName;
        private DefaultImages iconResource;

        PartsListIconType(String iconName, DefaultImages iconResource) {
            this.iconName = iconName;
            this.iconResource = iconResource;
        }

        /**
         * Ermittelt das Enum über den übergebenen Namen
         *
         * @param iconName
         * @return passender Typ, sonst itBauteil
         */
        public static PartsListIconType fromIconName(String iconName) {
            // The lookup follows declaration order, so "IconPlugin" always resolves to itPlugin
            // and never to itPluginCallback; an unknown or null name falls back to itBauteil
            // without throwing.
            for (PartsListIconType type : PartsListIconType.values()) {
                if (type.iconName.equals(iconName)) {
                    return type;
                }
            }
            return itBauteil;
        }
    }

    /**
     * Package-private and set only in the constructor; the class has no setters.
     */
    int position;
    PartsListIconType iconType;
    int sortIndex;

    public PartsListIconOrder(int position, PartsListIconType iconType, int sortIndex) {
        this.position = position;
        this.iconType = iconType;
        this.sortIndex = sortIndex;
    }

    public int getPosition() {
        return position;
    }

    public PartsListIconType getIconType() {
        return iconType;
    }

    public int getSortIndex() {
        return sortIndex;
    }

}
