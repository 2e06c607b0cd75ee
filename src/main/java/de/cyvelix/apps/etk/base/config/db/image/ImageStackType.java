/*
 * Renders a field whose value holds image IDs separated by "," or ";" as images, texts or document
 * elements. Each output path splits the value with splitValues, reorders the IDs through the
 * settings' configured order, and loads the pictures with loadIcon from the database's icon cache.
 * A value without IDs is passed through as text. buildImageList lays out the images as HTML; in
 * list usage with OnlyOneImageInLists it draws just the first image inside a stacked frame built
 * by buildImageStack.
 */
package de.cyvelix.apps.etk.base.config.db.image;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.IconSizes;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.ElementList;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageStackType extends DataTypeBase {

    /**
     * Display options and configured order; load, save, copyFrom and equals all work through it.
     */
    private ImageListSettings settings;

    public ImageStackType(String tableName, String fieldName) {
        super(tableName, fieldName);
        settings = new ImageListSettings();
    }

    @Override
    public DataTypeBase copy() {
        ImageStackType newInstance = new ImageStackType(tableName, fieldName);
        newInstance.copyFrom(this);
        return newInstance;
    }

    @Override
    public void copyFrom(DataTypeBase sourceInstance) {
        super.copyFrom(sourceInstance);
        if (sourceInstance instanceof ImageStackType) {
            settings.copyFrom(((ImageStackType)sourceInstance).settings);
        }
    }

    @Override
    public void load(ConfigBase node, String configPath) {
        settings.loadConfig(node, configPath);
    }

    @Override
    public void save(ConfigBase node, String configPath) {
        settings.saveConfig(node, configPath);
    }

    @Override
    public String formatValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue) {
        return value.getAsString();
    }

    @Override
    public DisplayHtmlValue createCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue, boolean ignoreSameValues) {
        return buildFromAttribute(config, value, DataTypesUsageType.ORIGINAL);
    }

    @Override
    public DisplayHtmlValue getDisplayValue(AbstractDatabaseConfig config, DBDataObjectAttribute dbValue, String sLanguage, boolean translateValue, boolean renderSoe,
                                              DataTypesUsageType usageType) {
        return buildFromAttribute(config, dbValue, usageType);
    }

    @Override
    public DisplayHtmlValue createLeftCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue, boolean ignoreSameValues) {
        // Left cells render like the edit display, with usage fixed to ORIGINAL.
        return getDisplayValueForEdit(config, value, sLanguage, translateValue, ignoreSameValues, DataTypesUsageType.ORIGINAL);
    }

    @Override
    public DisplayHtmlValue getDisplayValueForEdit(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue, boolean ignoreSameValues,
                                                       DataTypesUsageType usageType) {
        return buildFromAttribute(config, value, usageType);
    }


    @Override
    public String formatEditValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue) {
        String values = value.getAsString();
        // The edit text is the ordered IDs' image texts, one per line; when the split yields no
        // IDs the raw value is returned.
        List<String> valuesList = splitValues(values);
        if (valuesList.size() > 0) {
            return joinTexts(config, filterValues(valuesList), sLanguage, translateValue);
        }
        return values;
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig config, DBDataObjectAttribute dbValue, String sLanguage, boolean translateValue, DataTypesUsageType usageType) {
        String values = dbValue.getAsString();
        ElementList docList = new ElementList();
        List<String> valuesList = splitValues(values);
        if (valuesList.size() > 0) {
            valuesList = filterValues(valuesList);
            // Target height for this usage. An image already at that height is embedded as is; any
            // other is embedded as a scaled PNG copy.
            int internalPicSize = IconSizes.getIconSize(config, usageType);
            for (String imageID : valuesList) {
                // Requests the icon including print data but embeds its primary image; IDs that do
                // not load are skipped.
                ImageResource2 imageResource = loadImage(config, imageID, true);
                if (imageResource != null) {
                    boolean isLoadNormal = imageResource.getImageSpec().getDimension().getHeight() == internalPicSize; // ist Größe schon korrekt?
                    if (isLoadNormal) {
                        docList.addElement(new ElementImage(imageResource.getImageSource().getContent()));
                    } else {
                        docList.addElement(new ElementImage(imageResource.createScaledImage("image/png", "subtype_unknown", 999999,
                                                                                            internalPicSize, false, false).getContent()));
                    }
                }
            }
        }
        return docList;
    }

    private String joinTexts(AbstractDatabaseConfig config, List<String> valuesList, String sLanguage, boolean translateValue) {
        List<String> textsList = new ArrayList<String>();
        for (String id : valuesList) {
            // Images with no text are left out instead of adding blank lines.
            String text = getImageText(config, id, sLanguage, translateValue);
            if (!text.isEmpty()) {
                textsList.add(text);
            }
        }
        return joinHtml(textsList, "\n", false);
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue) {
        String values = value.getAsString();
        List<String> valuesList = splitValues(values);
        if (valuesList.size() > 0) {
            valuesList = filterValues(valuesList);
            String icons = "";
            for (int i = 0; i < valuesList.size(); i++) {
                // Each ID becomes a delimited key for this table and field, and the keys are
                // concatenated with nothing between them.
                icons = icons + buildDelimitedKey(tableName, fieldName, valuesList.get(i));
            }
            return icons;
        }
        return values;
    }

    @Override
    public ImagePair parseValue(AbstractDatabaseConfig config, String value) {
        // Returns the icon with print data, or null when it cannot be loaded.
        return loadIcon(config, value, true);
    }

    @Override
    public String formatDbValue(AbstractDatabaseConfig config, String actualValue, String newValue) {
        return actualValue;
    }

    public void clearImage(AbstractDatabaseConfig config, String imageID) {
        if (!imageID.equals("")) {
            try {
                // Only a CachedEtkDb holds cached images. Other databases and empty IDs are left
                // alone, and errors are logged instead of thrown.
                if (config.getDatabase() instanceof CachedEtkDb) {
                    ((CachedEtkDb)config.getDatabase()).clearCacheFor(imageID);
                }
            } catch (Exception e) {
                Logger2.getInstance().logException(e);
            }
        }
    }

    private DisplayHtmlValue buildFromAttribute(AbstractDatabaseConfig config, DBDataObjectAttribute value, DataTypesUsageType usageType) {
        return buildFromValue(config, value.getAsString(), usageType);
    }

    public DisplayHtmlValue buildFromValue(AbstractDatabaseConfig config, String values, DataTypesUsageType usageType) {
        List<String> valuesList = splitValues(values);
        // A value with no IDs is shown as the raw string.
        if (valuesList.size() > 0) {
            return buildImageList(config, filterValues(valuesList), usageType);
        }
        return new DisplayHtmlValue(values);
    }

    public List<String> splitValues(String values) {
        // Splits on either "," or ";" taken from the settings.
        return StringUtil.splitByAny(values, settings.getSeparators(), true, false);
    }

    public String joinValues(List<String> valuesList) {
        // Joins with the first separator, ",", so a value split on ";" is written back with
        // commas.
        String separator = settings.getSeparators()[0];
        return StringUtil.join(valuesList, separator);
    }

    private List<String> filterValues(List<String> valuesList) {
        // Applies the configured order only when UseConfigOrder is set; otherwise the list comes
        // back unchanged.
        return settings.orderList(valuesList);
    }

    private DisplayHtmlValue buildImageList(AbstractDatabaseConfig config, List<String> valuesList, DataTypesUsageType usageType) {
        DisplayHtmlValue value = new DisplayHtmlValue("");
        List<String> htmlParts = new ArrayList<String>();
        boolean createStack = false;
        int internalPicSize = IconSizes.getIconSize(config, usageType);
        int height = 0;
        int width = 0;
        for (String imageID : valuesList) {
            // In list usage with OnlyOneImageInLists, meeting a further ID after one image has
            // rendered stops the loop and switches to the stack view. Example: IDs a,b in a list
            // render only a, then build a stack; a single ID never builds one.
            if (settings.getOnlyOneImageInLists() && usageType.equals(DataTypesUsageType.LIST) && !htmlParts.isEmpty()) {
                createStack = true;
                break;
            }
            ImageResource2 imageResource = null;
            // Sonderbehandlung für Druck
            if (usageType.equals(DataTypesUsageType.PRINT)) {
                // Print usage prefers the icon's print image and falls back to the normal image
                // when there is none.
                imageResource = loadPrintImage(config, imageID);
            }
            // Wenn wir kein printImg bekommen haben oder wir haben den "normalen" Fall, dann Standardbilder laden
            if (imageResource == null) {
                imageResource = loadImage(config, imageID, false);
            }
            // Set on every pass, so the value keeps the resource of the last ID tried, which may
            // be null.
            value.setImage(imageResource);
            if (imageResource != null) {
                // The text uses the database language with fallbacks and reaches the renderer as a
                // hint only when ShowHint is on.
                String text = getImageText(config, imageID, config.getDatabaseLanguage(), true);
                DataTypeHtml.RenderedHtml imgLayout
                        = DataTypeHtml.createRenderedHtml(imageResource, false, internalPicSize, settings.getShowHint() ? text : null);
                String imgHTML = imgLayout.getHtml();
                // The stack frame uses the tallest image height and the summed widths of the
                // rendered images.
                height = Math.max(height, imgLayout.getHeight());
                width += imgLayout.getWidth();
                htmlParts.add(imgHTML);
            }
        }
        // Images are joined with no separator.
        String retHTML = joinHtml(htmlParts, "", false);
        if (createStack) {
            retHTML = buildImageStack(height, width, retHTML);
        }
        value.setHtmlValue(toHtml(retHTML, true));
        return value;
    }

    private static String buildImageStack(int height, int width, String imgHTML) {
        // Two inactive copies plus one active copy, so the loop below emits the same image HTML
        // three times.
        int items = 2;
        // zusätzliche Höhe für den Stapel
        int aUml = 30;
        // Touch browsers get 50 px of extra height instead of 30. Example: a rendered image 16 px
        // high and 16 px wide gives an outer div of height 46px and width 16px on a non-touch
        // browser.
        if (BrowserInfo.getCurrent().isTouchSupported()) {
            aUml = 50;
        }
        List<String> stackHTML = new ArrayList<String>();
        stackHTML.add("<div style=\"height: " + Integer.toString(height + aUml) + "px; width: " + Integer.toString(width) + "px\">");
        stackHTML.add("<div class=\"gui-image-stack-wrapper\">");
        stackHTML.add("<div class=\"gui-image-stack gui-image-stack-spread active\">");
        for (int i = 0; i < items + 1; i++) {
            if (i < items) {
                stackHTML.add("<div class=\"not-active\">");
            } else {
                stackHTML.add("<div>");
            }
            // Für jedes Stack-Element jeweils ein DIV mit dem eigentlichen Bild zurückgeben
            stackHTML.add(imgHTML);
            stackHTML.add("</div>");
        }
        stackHTML.add("</div>");
        stackHTML.add("</div>");
        stackHTML.add("</div>");
        return StringUtil.join(stackHTML, "");
    }

    private String joinHtml(List<String> htmlPartsList, String separator, boolean asSoeList) {
        // The toHtml flag is set only for SOE lists with text shown and hints off; every call in
        // this class passes asSoeList false.
        return DataTypeBase.toHtml(StringUtil.join(htmlPartsList, separator), asSoeList && settings.getShowText() && !settings.getShowHint());
    }

    /**
     * Returns null for an empty ID, when the database is not a CachedEtkDb, or when loading
     * throws; in that last case the exception is logged.
     */
    public static LocalizedPicture loadIcon(AbstractDatabaseConfig config, String imageID, boolean usePrintImage) {

        LocalizedPicture icon;
        if (!imageID.equals("")) {
            try {
                if (config.getDatabase() instanceof CachedEtkDb) {
                    icon = ((CachedEtkDb)config.getDatabase()).getIcon(imageID, usePrintImage);
                    return icon;
                }
            } catch (Exception e) {
                Logger2.getInstance().logException(e);
            }
        }
        return null;
    }

    private ImageResource2 loadImage(AbstractDatabaseConfig config, String imageID, boolean noPrintImageNeeded) {
        // noPrintImageNeeded is passed on as usePrintImage, so true loads the icon with its print
        // data.
        LocalizedPicture icon = loadIcon(config, imageID, noPrintImageNeeded);
        if (icon != null) {
            return icon.getPrimaryImage();
        }
        return null;
    }

    private ImageResource2 loadPrintImage(AbstractDatabaseConfig config, String imageID) {
        LocalizedPicture icon = loadIcon(config, imageID, true);
        if (icon != null) {
            // The print picture is the icon's secondary image; a null result makes the caller fall
            // back to the normal image.
            return icon.getSecondaryImage();
        }
        return null;
    }

    public String getImageText(AbstractDatabaseConfig config, String imageID, String language, boolean connectLanguages) {
        LocalizedPicture icon = loadIcon(config, imageID, false);
        if (icon != null) {
            // With connectLanguages, the nearest language with the configured fallbacks is used,
            // otherwise only the exact language; a missing icon gives an empty string.
            if (connectLanguages) {
                return icon.getTextByNearestLanguage(language, config.getFallbackLanguages());
            } else {
                return icon.getText(language);
            }
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImageStackType) {
            // Equal only when the inherited comparison holds and the settings match.
            if (super.equals(obj)) {
                ImageStackType other = (ImageStackType)obj;
                return settings.equals(other.settings);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
