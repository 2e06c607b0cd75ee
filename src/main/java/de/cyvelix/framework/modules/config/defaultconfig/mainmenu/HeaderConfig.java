/*
 * Holds one header's settings: a height, a content string and five picture names, stored below
 * path as headerHeight, headerContent and headerPictureName0 to headerPictureName4.
 * getHeaderContent(true) resolves each non-empty picture name to a file in the current design's
 * header directory under this header's alias, collects the resulting images in imageSet and passes
 * the content with a name-to-URL map to fixImageUrls. assignTo copies alias, height, content and
 * picture names into another HeaderConfig's existing array.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.file.DWFile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HeaderConfig extends ConfigItem {

    public static final String XML_CONFIG_SUBPATH_HEADER_HEIGHT = "/headerHeight";
    public static final String XML_CONFIG_SUBPATH_HEADER_PICTURE_NAME = "/headerPictureName";
    public static final String XML_CONFIG_SUBPATH_HEADER_CONTENT = "/headerContent";

    private int headerHeight = 0;
    private String headerContent = "";
    private String[] headerPictureNames = new String[5]; // Bildnamen, die im headerContent durch Bild-URLs ersetzt werden
    /**
     * Images resolved by the latest getHeaderContent(true) call; cleared at the start of each such
     * call, and neither written by write nor copied by assignTo.
     */
    private Set<ImageResource2> imageSet = new HashSet<>();

    @Override
    public void read(ConfigBase cfg, String path) {
        // Missing keys give a height of 0, empty content and "" for every picture name.
        headerHeight = cfg.getInteger(path + XML_CONFIG_SUBPATH_HEADER_HEIGHT, 0);
        headerContent = cfg.getString(path + XML_CONFIG_SUBPATH_HEADER_CONTENT, "");
        for (int i = 0; i < headerPictureNames.length; i++) {
            // The array index is appended to the key, e.g. index 2 reads path +
            // "/headerPictureName2".
            headerPictureNames[i] = cfg.getString(path + XML_CONFIG_SUBPATH_HEADER_PICTURE_NAME + Integer.toString(i), "");
        }
    }

    @Override
    public void write(ConfigBase cfg, String path) {
        cfg.setInteger(path + XML_CONFIG_SUBPATH_HEADER_HEIGHT, headerHeight);
        cfg.setString(path + XML_CONFIG_SUBPATH_HEADER_CONTENT, headerContent);
        for (int i = 0; i < headerPictureNames.length; i++) {
            cfg.setString(path + XML_CONFIG_SUBPATH_HEADER_PICTURE_NAME + Integer.toString(i), headerPictureNames[i]);
        }
    }

    @Override
    public void assignTo(ConfigElement assignee) {
        HeaderConfig hc = ((HeaderConfig)assignee);
        hc.alias = alias;
        hc.headerHeight = headerHeight;
        hc.headerContent = headerContent;
        // The target's array is filled in place, so both objects keep separate arrays holding the
        // same names.
        System.arraycopy(headerPictureNames, 0, hc.headerPictureNames, 0, headerPictureNames.length);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public String getHeaderContent() {
        return headerContent;
    }

    public void setHeaderContent(String headerContent) {
        this.headerContent = headerContent;
    }

    /**
     * Positions outside 0 to 4 return "" instead of throwing.
     */
    public String getHeaderPictureNameAtPos(int pos) {
        if (pos < 0 || pos >= headerPictureNames.length) {
            return "";
        }
        return headerPictureNames[pos];
    }

    public void setHeaderPictureNames(String[] pHeaderPictureNames) {
        // An array of any length other than five is ignored silently; a matching one is copied
        // element by element, so later changes to the caller's array don't reach this object.
        if (headerPictureNames.length != pHeaderPictureNames.length) {
            return;
        }
        System.arraycopy(pHeaderPictureNames, 0, headerPictureNames, 0, pHeaderPictureNames.length);
    }

    public String getHeaderContent(boolean resolveHeaderPictureNames) {
        if (resolveHeaderPictureNames) {
            imageSet.clear();
            // Picture files are looked up in the current design's directory under header/<alias>,
            // so the alias selects the folder.
            DWFile headerFilesDir = DWFile.get(ApplicationDirs.getDesignDirectory(Design.getCurrent().getName()), "header").getChild(alias);
            Map<String, String> replaceImageNamesWithUrls = new HashMap<>(headerPictureNames.length);
            for (String fileName : headerPictureNames) {
                if (!fileName.isEmpty()) {
                    DWFile headerFile = headerFilesDir.getChild(fileName);
                    ImageResource2 headerImage = null;
                    // A name without a file gets the missing-image placeholder, a regular file is
                    // loaded, and a directory gets neither, so its name stays unreplaced in the
                    // returned text.
                    if (!headerFile.exists()) {
                        headerImage = ImageResource2.getMissingImage();
                    } else if (headerFile.isFile()) {
                        headerImage = ImageResource2.fromFile(headerFile.getAbsolutePath());
                    } // else: Ordner wird nicht behandelt
                    if (headerImage != null) {
                        replaceImageNamesWithUrls.put(fileName, headerImage.getUrl());
                        imageSet.add(headerImage);
                    }
                }
            }
            // Returns the resolved text; headerContent itself keeps the picture names.
            return fixImageUrls(headerContent, replaceImageNamesWithUrls);
        }
        return headerContent;
    }

    /**
     * Replaces every case-insensitive occurrence of each picture name in pText with its URL and
     * returns the new text; e.g. "<img src='Logo.png'>" with the entry logo.png to /r/7 becomes
     * "<img src='/r/7'>".
     */
    public static String fixImageUrls(String pText, Map<String, String> replaceImageNamesWithUrls) {
        for (Map.Entry<String, String> entry : replaceImageNamesWithUrls.entrySet()) {
            String imageName = entry.getKey();
            String imageUrl = entry.getValue();
            // Text and picture name are both lower-cased, so the search ignores case.
            int startPos = pText.toLowerCase().indexOf(imageName.toLowerCase());
            // indexOf returns -1 once no further occurrence exists, which ends the loop for this
            // name.
            while (startPos > -1) {
                String startSubstr = pText.substring(0, startPos);
                String endSubstr = pText.substring(startPos + imageName.length());
                pText = startSubstr + imageUrl + endSubstr;
                // The search goes on behind the inserted URL, so a URL that contains the picture
                // name is not replaced again.
                startPos = pText.toLowerCase().indexOf(imageName.toLowerCase(), startPos + imageUrl.length());
            }
        }
        return pText;
    }
}
