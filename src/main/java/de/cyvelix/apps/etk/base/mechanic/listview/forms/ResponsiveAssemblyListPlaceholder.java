/*
 * Builds the panel shown in place of a part list that has nothing to display, either because it is
 * empty or because all of its entries were filtered out. setStatus rebuilds the panel's two
 * children, a status image and a text label, in a grid-bag layout. The thumbnail and multi-line
 * flags then decide the icon size, the text length and whether the text sits beside the image or
 * below it. Each flag setter rebuilds only when its value actually changes.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

public class ResponsiveAssemblyListPlaceholder extends GuiPanel {

    public enum PARTLIST_STATUS {
        /**
         * Each status has a short message and a long one. The long message's %1 placeholder
         * receives a newline, which splits it onto two lines.
         */
        NO_ENTRIES("!!Die Stückliste enthält keine Einträge.", "!!Die Stückliste enthält%1keine Einträge."),
        ALL_FILTERED("!!Alle Stücklisteneinträge wurden ausgefiltert.", "!!Alle Stücklisteneinträge%1wurden ausgefiltert.");

        private String text;
        private String longText;

        PARTLIST_STATUS(String text, String longText) {
            this.text = text;
            this.longText = longText;
        }

        public String getText() {
            return Translator.translate(text);
        }

        public String getLongText() {
            return Translator.translateWithParams(longText, "\n");
        }
    }

    private PARTLIST_STATUS status; // Leere Stückliste; Alle Stücklisteneinträge wurden gefiltert

    private GuiLabel textLabel = new GuiLabel();
    private GuiImage statusImage = new GuiImage();

    /**
     * The panel starts in thumbnail mode with single-line text. A status must be given through
     * setStatus before either flag is changed, because updateImage and updateText dereference it.
     */
    private boolean thumbnailMode = true;
    private boolean multiLine = false;

    public ResponsiveAssemblyListPlaceholder() {
        setLayout(new LayoutGridBag());
    }

    public void setStatus(PARTLIST_STATUS status) {
        // Removing all children first stops repeated calls from stacking extra images and labels.
        // The image is added before the label.
        removeAllChildren();
        this.status = status;
        updateImage();
        addChild(statusImage);
        updateText();
        addChild(textLabel);
    }

    private void updateImage() {
        ImageResource2 imageResource;
        // NO_ENTRIES picks the empty-list icon and any other status picks the filtered icon. Each
        // comes in a small variant for thumbnail mode and a big one otherwise.
        if (status.equals(PARTLIST_STATUS.NO_ENTRIES)) {
            imageResource = thumbnailMode ? DefaultImages.responsivePartsListEmptyPlaceholderIcon.resolveIcon() : DefaultImages.responsivePartsListEmptyBigPlaceholderIcon.resolveIcon();
        } else {
            imageResource = thumbnailMode ? DefaultImages.responsivePartsListFilteredPlaceholderIcon.resolveIcon() : DefaultImages.responsivePartsListFilteredBigPlaceholderIcon.resolveIcon();
        }
        statusImage.setImage(imageResource);
        statusImage.setPaddingAll(AppContext.getInstance().getGridUnit());
        GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                "",
                "",
                0, 0, 0, 0);
        statusImage.setGridConstraints(gridBagConstraints);
    }

    private void updateText() {
        // In the default thumbnail mode without multi-line, horizontalAlign is false, so the short
        // text goes to cell (1,0), right of the image, with no left padding. With multi-line on,
        // it becomes true and the long text moves to (0,1), below the image. Outside thumbnail
        // mode the short text also sits at (0,1).
        boolean horizontalAlign = !thumbnailMode || multiLine;
        textLabel.setText(multiLine && thumbnailMode ? status.getLongText() : status.getText());

        GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(horizontalAlign ? 0 : 1, horizontalAlign ? 1 : 0, 1, 1, 0.0, 0.0,
                "",
                "",
                0, 0, 0, 0);
        textLabel.setGridConstraints(gridBagConstraints);
        textLabel.setPaddingAll(AppContext.getInstance().getGridUnit());
        if (!horizontalAlign) {
            textLabel.setPaddingLeft(0);
        }
        textLabel.assignThemeStyles(ThemeKey.any);

    }

    public void setThumbnailMode(boolean thumbnailMode) {
        if (this.thumbnailMode != thumbnailMode) {
            this.thumbnailMode = thumbnailMode;
            updateImage();
            updateText();
        }
    }

    public void setMultiLine(boolean multiLine) {
        if (this.multiLine != multiLine) {
            this.multiLine = multiLine;
            updateImage();
            updateText();
        }
    }
}
