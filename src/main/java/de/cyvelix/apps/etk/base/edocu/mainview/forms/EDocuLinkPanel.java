/*
 * Shows one link as a single row made of a thumbnail, a wrapping caption and a goto icon, with a
 * hand cursor over the whole panel. It carries a diagram item key and a sheet hotspot, and reports
 * them through the EDocuNode methods. The goto icon is visible only when
 * EtkEDocuHelper.isNodeOnSheet finds this node on the sheet and schematic currently held by the
 * context.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

/**
 * Komponente für die Darstellung eines Schematic-Links
 */
class EDocuLinkPanel extends GuiPanel implements EDocuNode {

    /**
     * Read while the goto icon is built, so it must be set before addGotoImage runs in the
     * constructor.
     */
    private SchematicState context;
    private ItemKey diagramLink;
    private SheetHotspot partLink;
    private boolean compact;
    private GuiImage thumbnail;
    private GuiImage gotoImage;
    private GuiLabel captionLabel;

    /**
     * Standard Konstruktor
     *
     * @param diagramLink    Referenziertes Element
     * @param partLink       Referenziertes Element
     * @param compact        true = Verkürzte Darstellung
     * @param context        Context, innerhalb dessen dieses Panel angezeigt wird (für Navigation)
     * @param thumbnailIcon  Vorschaubild
     * @param caption        Untertitel
     */
    EDocuLinkPanel(ItemKey diagramLink, SheetHotspot partLink, boolean compact, SchematicState context, DesignImage thumbnailIcon, String caption) {
        // The fields are assigned before the child controls are built, because createGotoImage
        // reads context and passes this panel, with its links, to isNodeOnSheet.
        super(new LayoutGridBag(false));
        this.diagramLink = diagramLink;
        this.partLink = partLink;
        this.context = context;
        this.compact = compact;
        setThumbnail(thumbnailIcon);
        addCaption(caption);
        addGotoImage();
        setCursor2(DWCursor.Hand);
    }

    /**
     * True only for a non-null hotspot whose isValid returns true; getLinkId returns the field,
     * possibly null, in every case.
     */
    @Override
    public boolean hasLinkId() {
        return partLink != null && partLink.isValid();
    }

    @Override
    public boolean hasItemId() {
        return diagramLink != null && diagramLink.isValid();
    }

    @Override
    public SheetHotspot getLinkId() {
        return partLink;
    }

    @Override
    public ItemKey getItemId() {
        return diagramLink;
    }

    /**
     * Reports the compact flag as the group state; compact also makes the thumbnail's bottom
     * padding the small padding instead of the spacing.
     */
    @Override
    public boolean isGroup() {
        return compact;
    }

    /**
     * The goto icon goes into column 2, anchored top right, after the thumbnail in column 0 and
     * the caption in column 1.
     */
    public void addGotoImage() {
        addWithGridSpec(createGotoImage(), 2, 0, 1, 1, 0.0, 0.0, "ne", "n", 0, 0, 0, 0);
    }

    private void addCaption(String caption) {
        captionLabel = new GuiLabel(caption);
        captionLabel.setLineWrap(true);
        captionLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.LEFT);
        captionLabel.setPaddingSides(AppContext.getInstance().getSpacing(), AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getSpacing(), AppContext.getInstance().getSpacing());
        // Only the caption has weightx 1, so it absorbs the spare width and long text wraps inside
        // it.
        addWithGridSpec(captionLabel, 1, 0, 1, 1, 1, 0, "w", "h", 0, 0, 0, 0);
    }

    private void setThumbnail(DesignImage icon) {
        thumbnail = new GuiImage(icon.resolveIcon());
        int bottomPadding = compact ? AppContext.getInstance().getSmallPadding() : AppContext.getInstance().getSpacing();
        thumbnail.setPaddingSides(0, AppContext.getInstance().getSmallPadding(), bottomPadding, AppContext.getInstance().getSpacing());
        addWithGridSpec(thumbnail, 0, 0, 1, 1, 0.0, 0.0, "nw", "n", 0, 0, 0, 0);
    }

    private GuiImage createGotoImage() {
        boolean isCurrentSchematic = EtkEDocuHelper.isNodeOnSheet(this, context.getSheetId(), context.getSchematic().getSchematicId(), context.getProject());
        gotoImage = new GuiImage(DefaultImages.LINK_11.resolveIcon());
        // The icon is always created and added; only its visibility depends on the sheet check.
        gotoImage.setVisible(isCurrentSchematic);
        gotoImage.setTooltip("!!Gehe zu");
        gotoImage.setPaddingSides(AppContext.getInstance().getSpacing(), AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getSmallPadding(), AppContext.getInstance().getSpacing());
        return gotoImage;
    }
}
