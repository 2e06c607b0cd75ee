/*
 * Edits an image property with three controls: a small preview, a combo box of images and a "..."
 * button that opens an image file chooser. The constructor puts an empty entry at index 0 and then
 * adds every design image whose icon is loaded, in sorted order. Their square previews are cached
 * in a static map that all instances share. A file path, whether chosen in the dialog or set
 * through setValue, is inserted at index 1 with a null value and replaces any earlier path entry.
 * getValue turns the selection back into null, an ImageResource for a design image, or an
 * ImageResource2 loaded from the path text.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.imageconverter.ImageInformation;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ImageEditor extends GuiPanel implements ValueEditor {
    /**
     * Previews keyed by a design image name. It is shared by every ImageEditor and is only ever
     * added to here, so the work of converting each image happens once per name.
     */
    public static Map<ImageResource, ImageResource2> imageCache = new HashMap<ImageResource, ImageResource2>();
    protected GuiImage imagePreview = new GuiImage();
    /**
     * Entries carry an ImageResource value for design images and null for the empty entry and the
     * file-path entry; getValue and setValue rely on that difference.
     */
    protected GuiComboBox<ImageResource> imageCombo;
    protected GuiButton browseButton;
    protected FileSelectionBox fileChooser;
    /**
     * Edge length in pixels of every square preview, set in the constructor from the height of the
     * combo font.
     */
    private int previewSize;


    public ImageEditor() {
        this.imagePreview.setLayoutConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "v", 4, 2, 4, 2));
        this.imagePreview.setMode(GuiImage.Mode.UNSCALED_CENTERED);
        this.imageCombo = new GuiComboBox<ImageResource>();
        this.imageCombo.setLayoutConstraints(new GridBagConstraintsData(1, 0, 1, 1, 1.0, 1.0, "c", "b", 2, 0, 2, 0));
        this.browseButton = new GuiButton("...");
        this.browseButton.setLayoutConstraints(new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "v", 2, 0, 2, 0));
        this.browseButton.setMaximumWidth(30);
        this.browseButton.setMinimumHeight(-1);
        // The button's height is capped at the combo's layout height, so it lines up with the
        // combo beside it.
        this.browseButton.setMaximumHeight(this.imageCombo.getLayoutHeight());
        // The handler uses fileChooser, which is assigned a few lines further down; this works
        // because the handler runs only when the button is clicked.
        this.browseButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fileChooser.setVisible(true);
                // The selection is checked right after the chooser is shown; if there is no
                // selection the current value is kept.
                if (fileChooser.hasSelection()) {
                    DWFile file = fileChooser.getSelectedSingleFile();
                    String s = toDisplayPath(file);
                    setValue(s);
                }
            }
        });
        // The chooser is created after the button because the button is passed to its constructor.
        this.fileChooser = new FileSelectionBox(this.browseButton, FileChooserPurpose.OPEN, 0, null, false);
        this.fileChooser.addFilter(DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getDescription(), DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getPatternString());
        this.fileChooser.selectFilter(DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getDescription());
        this.setLayout(new LayoutGridBag());
        this.addChild(this.imagePreview);
        this.addChild(this.imageCombo);
        this.addChild(this.browseButton);
        // For example, if the text "W" measures 16 pixels high in the combo font, all previews
        // become 16x16.
        this.previewSize = HTMLUtils.getTextDimension(this.imageCombo.getFont(), "W").getHeight();
        this.imagePreview.setMinimumWidth(Math.max(this.previewSize, ImageConverterSettings.getEmptyImage().getWidth()));
        // Every combo change updates the preview and both tooltips, then re-fires the event from
        // this panel so that listeners on the editor see the change.
        this.imageCombo.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                imagePreview.setImage(imageCombo.getSelectedImage());
                imagePreview.setTooltip(imageCombo.getSelectedText());
                imageCombo.setTooltip(imageCombo.getSelectedText());
                fireEvent(event);
            }
        });
        // Index 0 is always this empty entry with a null value; getValue treats index 0 as "no
        // image".
        this.imageCombo.addItemWithImage(null, Translator.translate("!![ Leer ]"), ImageConverterSettings.getEmptyImage());
        // Repaints are paused while many items are added; the finally block turns them back on
        // even if loading an image throws.
        GuiWindow.setUpdatesSuspended(true);
        try {
            // sort the DesignImages; other images first, then imgDesign..., imgApp_... and imgPlugin_...
            ArrayList<DesignImage> sortedList = new ArrayList<DesignImage>();
            ArrayList<DesignImage> designList = new ArrayList<DesignImage>();
            ArrayList<DesignImage> appList = new ArrayList<DesignImage>();
            ArrayList<DesignImage> pluginList = new ArrayList<DesignImage>();
            // The prefixes are tested in order, so a name such as "imgDesignX" lands in
            // designList. Names matching none of the prefixes go to the first group.
            for (DesignImage designImage : DesignImage.getAllImages()) {
                if (designImage.getName().startsWith("imgDesign")) {
                    designList.add(designImage);
                } else if (designImage.getName().startsWith("imgApp_")) {
                    appList.add(designImage);
                } else if (designImage.getName().startsWith("imgPlugin_")) {
                    pluginList.add(designImage);
                } else {
                    sortedList.add(designImage);
                }
            }
            Comparator<DesignImage> comparator = new Comparator<DesignImage>() {
                @Override
                public int compare(DesignImage m1, DesignImage m2) {
                    // String.compareTo compares character codes, so upper-case names sort before
                    // lower-case ones, e.g. "Zebra" before "apple".
                    return m1.getName().compareTo(m2.getName());
                }
            };



            Collections.sort(sortedList, comparator);
            Collections.sort(designList, comparator);
            Collections.sort(appList, comparator);
            Collections.sort(pluginList, comparator);

            ArrayList<DesignImage> orderedImages = new ArrayList<DesignImage>(DesignImage.getAllImages().size());
            orderedImages.addAll(sortedList);
            orderedImages.addAll(designList);
            orderedImages.addAll(appList);
            orderedImages.addAll(pluginList);
            for (DesignImage designImage : orderedImages) {
                String name = designImage.getName();
                ImageResource key = new ImageResource(name);
                ImageResource2 resource2 = imageCache.get(key);
                // On a cache miss, only icons that exist and are loaded get a preview. A failed
                // crop is replaced by a blank square named for example "empty_16x16" and cached.
                if (resource2 == null) {

                    ImageResource2 originalImage = designImage.getIcon();
                    if ((originalImage != null) && originalImage.isLoaded()) {
                        resource2 = cropToPreviewSize(originalImage);
                        if (resource2 == null) {
                            resource2 = ImageResource2.createEmpty(previewSize, previewSize, "empty_" + previewSize + "x" + previewSize);
                        }
                        imageCache.put(key, resource2);
                    }
                }
                // Design images whose icon is missing or not loaded are left out of the combo and
                // are not cached, so a later instance tries them again.
                if (resource2 != null) {
                    imageCombo.addItemWithImage(key, name, resource2);
                }

            }
        } finally {
            GuiWindow.setUpdatesSuspended(false);
        }
    }

    /**
     * Three kinds of input are handled. An ImageResource selects a design entry by name. An
     * ImageResource2 is turned into its display path and then treated like a string. A string
     * becomes the path entry. Null and any other type leave the combo unchanged.
     */
    @Override
    public void setValue(Object object) {
        // A design image is selected by name.
        if (object instanceof ImageResource) {
            imageCombo.setSelectedText(((ImageResource)object).getName());
            return;
        } else {
            if (object instanceof ImageResource2) {
                String path = ((ImageResource2)object).getPath();
                object = toDisplayPath(DWFile.get(path));
            }
            if (object instanceof String) {
                // A null value at index 1 marks an earlier path entry, because design entries
                // always carry a key. It is removed so that at most one path entry exists.
                if (imageCombo.getValueAt(1) == null) {
                    imageCombo.removeItemAt(1);
                }
                String s = (String)object;
                // The preview image may be null when the file cannot be cropped into a preview.
                imageCombo.insertItem(null, s, loadImageDescriptor(DWFile.get(s)), 1);
                imageCombo.setSelectedText(s);
            }
        }
    }


    /**
     * Returns the file's path relative to the base that DWFile.get("") resolves to. If that fails
     * with IOException, it falls back to the absolute path, trimmed at ".." when the part before
     * the ".." is that same base.
     */
    private String toDisplayPath(DWFile file) {
        DWFile dummyFile = DWFile.get("");
        try {
            return Utils.getRelativePath(Utils.getCanonicalPathOrAbsolute(dummyFile),
                                         Utils.getCanonicalPathOrAbsolute(file), true);
        } catch (IOException e) {
            // ".." kürzen, falls der Pfad ein Anteil ist
            String absolutePath = file.getAbsolutePath();
            // For example, if the base is "/home/app" and the absolute path is
            // "/home/app/../img/a.png", the part before ".." resolves to the base, so
            // "../img/a.png" is returned.
            int posUpward = absolutePath.indexOf("..");
            if (posUpward >= 0) {
                String firstPart = absolutePath.substring(0, posUpward);
                if (Utils.getCanonicalPathOrAbsolute(dummyFile).equals(Utils.getCanonicalPath2(firstPart))) {
                    return absolutePath.substring(posUpward);
                }
            }
            return absolutePath;
        }
    }


    private ImageResource2 loadImageDescriptor(DWFile file) {
        if (file == null) {
            return null;
        }
        ImageResource2 imageRes = cropToPreviewSize(ImageResource2.fromFile(file));
        return imageRes;
    }

    /**
     * Returns null for missing input and for Windows bitmap and icon types; the constructor then
     * puts a blank square in place. Other images are converted to PNG, fitted into a square of
     * previewSize, and centred on a transparent square when the fitted size is not already square.
     */
    private ImageResource2 cropToPreviewSize(ImageResource2 sourceImage) {
        if (sourceImage == null) {
            return null;
        }
        ImageResource2 result = null;
        try {
            BufferedImage bufferedImage;
            ImageResource2 previewImage;
            ImageInformation imageInformation = sourceImage.getImageSource().getImageInformation();
            if (imageInformation.getMimeType().equals("image/x-win-bitmap")
                || imageInformation.getMimeType().equals("image/vnd.microsoft.icon")) {
                // these formats get no preview
                return null;
            }
            previewImage = sourceImage.convert("image/png", "subtype_unknown",
                                               CharsetCodec.fitToSize(sourceImage.getWidth(),
                                                                      sourceImage.getHeight(),
                                                                      previewSize, previewSize));
            if ((previewImage.getWidth() != previewSize)
                || (previewImage.getHeight() != previewSize)) {
                bufferedImage = new BufferedImage(previewSize, previewSize, BufferedImage.TYPE_INT_ARGB);
                // With a previewSize of 16 and a fitted image of 16x8, the image is drawn at (0,
                // 4), leaving equal transparent bands above and below it.
                bufferedImage.getGraphics().drawImage(previewImage.getBufferedImage(),
                                                      (previewSize - previewImage.getWidth()) / 2,
                                                      (previewSize - previewImage.getHeight()) / 2,
                                                      null);
                bufferedImage.flush();
                previewImage = ImageResource2.fromImage(bufferedImage, previewImage.getSafeName() + "_cropped_" +
                                                                       previewSize + "x" + previewSize);
            }
            result = previewImage;

        } catch (Exception e) {
            // Any failure during conversion gives the shared empty image rather than null, so the
            // caller still has something to show.
            result = ImageConverterSettings.getEmptyImage();
        }
        return result;
    }

    @Override
    public String getTypeName() {
        // This name is the key EditorRegistry stores for this editor, so it is chosen for
        // properties of type ImageResource2.
        return ImageResource2.class.getName();
    }

    @Override
    public Class getValueClass() {
        return ImageResource2.class;
    }

    @Override
    public Object getValue() {
        // Index 0 is the empty entry.
        if (imageCombo.getSelectedIndex() == 0) {
            return null;
        }
        // A non-null value means a design image was chosen. A null value past index 0 means the
        // path entry, whose text is loaded as an ImageResource2; empty text gives null.
        ImageResource selectedResource = imageCombo.getSelectedValue();
        if (selectedResource != null) {
            return selectedResource;
        } else {
            String text = imageCombo.getSelectedText();
            if (text.isEmpty()) {
                return null;
            }
            return ImageResource2.fromPath(text);
        }
    }
}
