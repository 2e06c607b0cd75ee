/*
 * Shows a SubstitutionFieldList as a read-only grid of caption and value labels inside a
 * responsive dialog. The constructor first creates the content pane with its scroll pane, then
 * stores project, fields and title and fills a grid-bag panel with one caption and one value label
 * per field. show wraps this object in a ResponsiveDialog, which asks it for content, title,
 * buttons and size. Layout, buttons and dimensions change between compact, desktop and non-desktop
 * layouts, and link values that are not document types get a click listener from the plugin API.
 */
package de.cyvelix.apps.etk.base.project.substitution.dialog;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionField;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionFieldList;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ClickAction;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

public class SubstitutionDialog implements DialogContent {

    EtkProject project;
    SubstitutionFieldList fields;
    private ResponsiveDialog dialog;
    private String title;
    protected SubstitutionDialog.SubstitutionContentPane contentPane;

    public SubstitutionDialog(EtkProject project, SubstitutionFieldList fields, String title) {
        // Must come before buildContent, which adds its panel into contentPane's scroll pane; no
        // translator is applied.
        createContent(null);
        this.project = project;
        this.fields = fields;
        this.title = title;
        buildContent();
    }

    private void buildContent() {
        GuiPanel displayPanel = new GuiPanel(new LayoutGridBag(false));
        displayPanel.setConstraints(new BorderConstraints("center"));
        contentPane.scrollPane.addChild(displayPanel);
        for (int i = 0; i < fields.size(); i++) {
            SubstitutionField subsfield = fields.get(i);
            // The caption is formatted from the field's getFeld with empty table and field names,
            // in the viewer language.
            String caption = project.getDbConfig().formatEditValue("", "", subsfield.getFeld(), project.getViewerLanguage());
            // In compact layout a colon separator is appended to the caption.
            if (AppContext.getInstance().isCompact()) {
                caption += ": ";
            }
            // The field's getTableName holds a combined key, split here into table and field name
            // to turn the raw value into display text.
            String value = project.getDbConfig().getOriginalDataType(SqlNameUtils.getTableName(subsfield.getTableName()),
                                                                     SqlNameUtils.getFieldName(subsfield.getTableName()),
                                                                     subsfield.getValue(), project.getViewerLanguage()).getText();
            // The raw value is passed as the datatype argument, which addRow uses only to build
            // the related-info listener.
            addRow(caption, value, subsfield.getValue(), displayPanel);
        }

    }

    private void addRow(String caption, String value, String datatype, GuiPanel displayPanel) {
        GuiLabel lblCaption = new GuiLabel(caption);
        if (AppContext.getInstance().isNotDesktopLayout()) {
            lblCaption.addThemeStyles(ThemeKey.relInfoSubTitle);
        } else {
            lblCaption.setFontStyle(DWFontStyle.BOLD);
        }
        GuiLabel lblValue = new GuiLabel(value);
        // Link detection works on the displayed text, not on the raw value.
        boolean isLinkType = LinkText.isLink(value);
        boolean isDocuType = LinkText.isDocumentType(value);
        if (isLinkType && !isDocuType) {
            BaseEventListener listener = EtkPluginApi.createRelatedInfoEvent(datatype, title);
            // Without a listener from the plugin API the value stays a plain label without hand
            // cursor.
            if (listener != null) {
                lblValue.addEventListener(listener);
                lblValue.setCursor2(DWCursor.Hand);
            }
        }
        // Both indices come from the child count, and each call adds two labels, so fields use
        // rows 0, 2, 4 and so on; e.g. for the third field the count is 4, giving caption at row 4
        // and, in desktop layout, value at column 1 of row 4.
        int captionY = displayPanel.getChildren().size();
        int valueY = displayPanel.getChildren().size();
        int valueX = 1;
        int captionWeightX = 0;
        int spacing = AppContext.getInstance().getSpacing();
        int captionBottom = spacing;
        // Die erste Zeile bekommt einen eigenen Abstand nach oben
        int captionTop = captionY == 0 ? AppContext.getInstance().getLargePadding() : spacing;
        // In desktop layout caption and value share a row, so they get the same top inset.
        int valueTop = captionTop;

        // Im Theme-Stil steht der Wert in einer eigenen Zeile unter der Beschriftung
        if (AppContext.getInstance().isNotDesktopLayout()) {
            // Moves the value to column 0 one row below its caption; e.g. caption at row 4, value
            // at row 5, which stays free because the next field starts at row 6.
            valueX = 0;
            captionWeightX = 1;
            valueY++;
            valueTop = AppContext.getInstance().getHalfGridUnit();
            captionBottom = 0;
        }
        // In desktop layout the caption column has weight 0, so the value column takes all extra
        // width.
        displayPanel.addChildGridBag(lblCaption, 0, captionY, 1, 1, captionWeightX, 0.0, "w", "h",
                                     captionTop, spacing, captionBottom, spacing);
        displayPanel.addChildGridBag(lblValue, valueX, valueY, 1, 1, 1.0, 0.0, "w", "h",
                                     valueTop, spacing, spacing, spacing);

    }


    public void show() {
        // A new dialog is created on every call, and the close button's action closes the one
        // created last.
        this.dialog = new ResponsiveDialog(this);
        dialog.setName(title);
        dialog.show();
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow dialog) {
        List<ResponsiveDialogButtonInfo> result = new ArrayList<>();
        // Only compact layout gets an explicit close button; otherwise the list stays empty.
        if (AppContext.getInstance().isCompact()) {
            result.add(createCloseButton());
        }
        return result;
    }

    private ResponsiveDialogButtonInfo createCloseButton() {
        ActionItem buttonCloseDialog = new ActionItem("closeWindow", new ClickAction("!!Schließen") {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Closing through this button ends the dialog with ABORT.
                SubstitutionDialog.this.dialog.close(ModalResult.ABORT);
            }
        });
        ResponsiveDialogButtonInfo buttonInfoCloseDialog = new ResponsiveDialogButtonInfo(buttonCloseDialog, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON,
                                                                                           ButtonStyle.STANDARD);
        return buttonInfoCloseDialog;
    }

    @Override
    public GuiPanel getContentControl() {
        return contentPane;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DialogDimension getDimension() {
        if (AppContext.getInstance().isCompact()) {
            // Compact layout always uses a fixed 350 by 350 pixel dialog.
            return new DialogDimension(new DimensionValue(350, DialogDimension.DimensionUnit.PIXELS),
                                       new DimensionValue(350, DialogDimension.DimensionUnit.PIXELS));

        } else {
            // Allows 100 pixels per field, kept between 200 and 450; e.g. 1 field gives 200, 3
            // give 300 and 6 give 450.
            int dialogHeight = Math.max(Math.min(450, fields.size() * 100), 200);
            return new DialogDimension(new DimensionValue(400, DialogDimension.DimensionUnit.PIXELS),
                                       new DimensionValue(dialogHeight, DialogDimension.DimensionUnit.PIXELS));
        }
    }

    /**
     * Creates the pane at a design resolution of 96; buildContent relies on the scroll pane it
     * creates.
     */
    protected void createContent(Translator translator) {
        contentPane = new SubstitutionDialog.SubstitutionContentPane(translator);
        contentPane.setDesignResolution(96);
    }

    /**
     * Border-layout panel whose only child is the scroll pane; buildContent places the field grid
     * inside it at the center.
     */
    private class SubstitutionContentPane extends GuiPanel {

        private ScrollPane scrollPane;

        private SubstitutionContentPane(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);
            BorderConstraints scrollpanelConstraints = new BorderConstraints();
            scrollPane.setConstraints(scrollpanelConstraints);
            addChild(scrollPane);
        }
    }
}
