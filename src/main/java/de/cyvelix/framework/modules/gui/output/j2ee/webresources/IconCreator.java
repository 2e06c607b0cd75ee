/*
 * Writes a theme's three home-screen icons as PNG files into RESOURCES/themes/<theme name>,
 * creating that folder first if it is absent. Each image comes from the flat design when the theme
 * uses it, otherwise from the theme's own icon for that slot.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.webresources;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.util.file.DWFile;

public class IconCreator {

    public static void writeIcons(Theme theme) {

        DWFile themeLocation = DWFile.fromRelativePath("RESOURCES/themes/" + theme.getName());

        if (!themeLocation.exists()) {
            themeLocation.mkdirs();
        }

        byte[] icon1 = getIconContent(theme, DesignImage.webAppHomeIconAndroidSmall);
        DWFile.get(themeLocation, "android-chrome-192x192.png").writeBytes(icon1);

        byte[] icon2 = getIconContent(theme, DesignImage.webAppHomeIconAndroidBig);
        DWFile.get(themeLocation, "android-chrome-512x512.png").writeBytes(icon2);

        byte[] icon3 = getIconContent(theme, DesignImage.webAppHomeIconiOS);
        DWFile.get(themeLocation, "ios-144x144.png").writeBytes(icon3);
    }

    private static byte[] getIconContent(Theme theme, DesignImage icon) {
        // The flat-design check comes first, so a flat theme's own icons are never read.
        if (theme.usesFlatDesign()) {
            return DesignRegistry.getFlatDesign().getImage(icon).getContent();
        } else if ((theme).getIcon(icon) != null) {
            return (theme).getIcon(icon).getContent();
        }
        // A non-flat theme without this icon yields an empty array, which writeIcons still passes
        // to writeBytes.
        return new byte[0];
    }

    /**
     * Pass the same name that Theme.getName returns, or the path will not point at the file
     * writeIcons wrote.
     */
    public static String getIos144Path(String themeName) {
        return "WEB-RES/RESOURCES/themes/" + themeName + "/ios-144x144.png";
    }
}
