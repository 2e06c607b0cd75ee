/*
 * Renders one chapter entry as a fixed-size, clickable tile for an action menu: an icon above a
 * text block with the chapter name and, if requested, a description line. Construction first takes
 * a ChapterTileInfo snapshot of the entry, which the name, the fallback icon and the description
 * all read. It then places the icon and the info panel into an EqualDimensionPanel. When calculate
 * is true, the description is computed on a session background thread and then written into the
 * placeholder label on the session thread.
 */
package de.cyvelix.apps.etk.base.docu.misc.tiles;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.EqualDimensionPanel;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.ActionItemComponent;
import de.cyvelix.framework.modules.gui.responsive.components.text.FittedText;
import de.cyvelix.framework.modules.gui.session.Session2;

public class ChapterTile extends GuiPanel implements ActionItemComponent {

    protected EqualDimensionPanel container;
    protected FittedText nameLabel;
    /**
     * Read only during construction. It decides whether the description line exists and gets
     * filled.
     */
    protected boolean calculating;
    protected GuiLabel calcLabel;
    protected GuiPanel contentPanel;
    protected EtkDataChapterEntry entry;
    protected ChapterTileInfo info;
    /**
     * iconKey and iconVariant are passed unchanged to entry.getIcon.
     */
    String iconKey;
    String iconVariant;

    public ChapterTile(EtkDataChapterEntry entry, boolean calculate, String iconKey, String iconVariant) {
        super(new LayoutBorder());
        this.calculating = calculate;
        this.entry = entry;
        // Must be set before buildLayout, which reads info.text and info.mimeType and may start
        // info.getDescription.
        this.info = new ChapterTileInfo(this.entry);
        this.iconKey = iconKey;
        this.iconVariant = iconVariant;
        buildLayout();
    }

    private void buildLayout() {
        createContainer();
        // Icon
        addIcon();
        // Infopanel mit Text und Untertext
        createInfoPanel();
        setBorderRadius(5);
        setShadow(Styles.Shadow.MATERIAL_BUTTON);
    }

    private void createContainer() {
        container = new EqualDimensionPanel();
        container.setCursor2(DWCursor.Hand);
        container.setBorderRadius(2);
        container.setBorder2(1, DesignColor.designResponsiveDesktopButtonBackground.resolveColor());
        // The icon wrapper is added first and gets 0.55; the content panel gets 0.45. The call
        // order in buildLayout decides this split.
        container.setWeights(new float[] { 0.55f, 0.45f });
        container.addCssClass("brightenOnHoverForGrayComponents");
        container.addCssClass("brightenAndRemoveShadowOnClick");
        addCenter(container);
    }

    private void addIcon() {
        // A 64 px icon from the entry. If it returns null, the fallback image is used.
        ImageResource2 icon = entry.getIcon(false, iconKey, iconVariant, 64, false);
        GuiImage iconImage = new GuiImage();
        iconImage.setMode(GuiImage.Mode.UNSCALED_CENTERED);
        if (icon == null) {
            iconImage.setImage(getFallbackImage().getImage());
        } else {
            iconImage.setImage(icon);
        }
        GuiPanel iconWrapper = new GuiPanel();
        iconWrapper.setLayout(new LayoutGridBag());
        iconWrapper.addWithGridSpec(iconImage, 0, 0, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
        container.addChild2(iconWrapper); // Icon nimmt oberen Teil des Tiles ein
    }

    /**
     * mimeType is null here only when the entry has a document that reports no MIME type. In that
     * case getDocument() is non-null for the later branches. An entry without a document carries
     * mimeType " " instead, which takes the first branch and becomes BROKEN.
     */
    private GuiImage getFallbackImage() {
        GuiImage image = new GuiImage();
        if (info.mimeType != null) {
            image = getMimeImage();
        } else if (info.mimeType == null && entry.getDocument().getDocumentType().equals(EtkDataDocument.EtkDocumentType.FILE)) {
            image = new GuiImage(DefaultImages.RESPONSIVE_APP_DOCUMENT.resolveIcon());
        } else if (entry.getDocument().getDocumentType().equals(EtkDataDocument.EtkDocumentType.URL)) {
            image = new GuiImage(DefaultImages.RESPONSIVE_APP_LINK.resolveIcon());
        } else {
            image.setImage(DefaultImages.RESPONSIVE_OPEN_FOLDER.resolveIcon());
        }
        return image;
    }

    private GuiImage getMimeImage() {
        GuiImage mimeImage = new GuiImage();
        mimeImage.setImage(DefaultImages.getByName(TileType.fromMimeType(info.mimeType).getDisplayName()).resolveIcon());
        return mimeImage;
    }

    private void createInfoPanel() {
        // Container für Textdarstellung
        GuiPanel textPanel = new GuiPanel(new LayoutBorder());
        // Minimum and maximum are both 40, so the name text always gets exactly 40 px of height.
        textPanel.setMaximumHeight(40);
        textPanel.setMinimumHeight(40);
        // Hauptbeschreibung
        nameLabel = new FittedText();
        textPanel.addCenter(nameLabel);
        nameLabel.setFontSize(13);
        nameLabel.setFontStyle(DWFontStyle.SEMI_BOLD);
        nameLabel.setTextAlignment(info.text, GuiLabel.HorizontalAlignment.LEFT);
        nameLabel.setCentered(false);

        contentPanel = new GuiPanel();
        contentPanel.setLayout(new LayoutGridBag());
        // One grid unit of padding on three sides and none on the fourth, following
        // setPaddingSides' argument order.
        contentPanel.setPaddingSides(AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit(), 0, AppContext.getInstance().getGridUnit());
        contentPanel.addWithGridSpec(textPanel, 0, 0, 1, 1, 100.0, 0.0, "w", "h", 0, 0, 0, 0);
        addCalcLabel();
        container.addChild2(contentPanel);
    }

    /**
     * Placed in row 1, below the name text, and only when calculating is true. The computation
     * starts right away.
     */
    private void addCalcLabel() {
        if (calculating) {
            calcLabel = new GuiLabel(Translator.translate("!!Berechne..."));
            calcLabel.setFontSize(13);
            calcLabel.setPaddingTop(AppContext.getInstance().getGridUnit());
            contentPanel.addWithGridSpec(calcLabel, 0, 1, 1, 1, 100.0, 0.0, "w", "h", 0, 0, 0, 0);
            startSizeCalculation();
        }
    }

    /**
     * getDescription may walk the chapter tree through ChapterDocumentCounter or load the document
     * file, so it runs off the session thread. The label text is set back through
     * Session2.invokeLater. Without a current session nothing runs and the label keeps
     * "Berechne...".
     */
    private void startSizeCalculation() {
        Session2 currentSession = Session2.getCurrent();
        if (currentSession != null) {
            // Beschreibung im Hintergrund ermitteln und danach im Session-Thread setzen
            currentSession.startDefaultThread((task) -> {
                String infoText = info.getDescription();
                Session2.invokeLater(() -> {
                    calcLabel.setText(infoText);
                });
            });
        }
    }


    /**
     * Minimum and maximum are set equal on both axes, so the layout cannot stretch or shrink the
     * tile. setDimensions does the same with separate width and height.
     */
    @Override
    public void setSize(int size) {
        setMinimumHeight(size);
        setMaximumHeight(size);
        setMinimumWidth(size);
        setMaximumWidth(size);
    }

    @Override
    public void setDimensions(int width, int height) {
        setMinimumHeight(height);
        setMaximumHeight(height);
        setMinimumWidth(width);
        setMaximumWidth(width);
    }

    @Override
    public AbstractGuiControl getPanel() {
        return this;
    }
}
