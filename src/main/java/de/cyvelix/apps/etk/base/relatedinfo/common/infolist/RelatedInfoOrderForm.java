/*
 * Turns the related info's detail rows into a vertical grid of titles and values and adds an "add
 * to basket" dialog button for the current part list entry. The constructor fetches rows through a
 * RelatedInfoCommonForm that is created once and reloaded on each call. It then builds the outer
 * panel, which holds a scroll pane around the grid panel. setSecondState rebuilds only the grid,
 * and only while this form is the host's current related info. Plain-text values become wrapping
 * read-only text areas whose minimum height is recomputed whenever they are resized.
 */
package de.cyvelix.apps.etk.base.relatedinfo.common.infolist;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.math.Decimal;

import java.util.ArrayList;
import java.util.List;

/**
 * Information über einen Bestellwunsch
 */
public class RelatedInfoOrderForm extends RelatedInfoBaseForm {

    /**
     * Outer border-layout panel returned by getComponent; fillGrid also applies the theme to it,
     * so it must exist before the grid is filled.
     */
    private GuiPanel contentPanel;
    /**
     * Grid-bag panel that fillGrid clears and refills; it lives inside the scroll pane of
     * contentPanel.
     */
    private GuiPanel gridPanel;
    /**
     * Created lazily by buildLayout and reused afterwards, so later refreshes reload the same
     * builder instead of making a new one.
     */
    private RelatedInfoCommonForm layoutBuilder;

    public RelatedInfoOrderForm(RelatedInfoFormHost host, BaseForm parent, RelatedInfo model) {
        super(host, parent, model);
        // createContentPanel already assigns contentPanel itself; this assignment stores the same
        // panel again.
        contentPanel = createContentPanel(buildLayout(host, parent, model));

    }

    @Override
    public AbstractGuiControl getComponent() {
        return contentPanel;
    }

    @Override
    public void setSecondState(BaseForm parent, boolean allowDefaultFocus) {
        // Refreshes only while this form is the one the host currently shows, so hidden forms do
        // not rebuild their grid.
        if (getHost().getRelatedInfoForm() == this) {
            fillGrid(buildLayout(getHost(), parent, model));
        }
    }

    /**
     * Each call reloads the builder before reading its rows, so the rows reflect the current
     * context. The host and parent only matter on the first call, when the builder is created.
     */
    private T2DStringArray buildLayout(RelatedInfoFormHost baseState, BaseForm form, RelatedInfo model) {
        if (layoutBuilder == null) {
            layoutBuilder = new RelatedInfoCommonForm(baseState, form, model);
        }
        layoutBuilder.reload();
        return layoutBuilder.getDetailRows();
    }

    private GuiPanel createContentPanel(T2DStringArray rows) {
        // Both panels are created before fillGrid runs, because fillGrid writes into gridPanel and
        // applies the theme to contentPanel.
        contentPanel = new GuiPanel(new LayoutBorder());
        gridPanel = new GuiPanel(new LayoutGridBag());

        fillGrid(rows);

        ScrollPane pane = new ScrollPane(gridPanel);
        // Vertical scrolling only; wide text is meant to wrap rather than scroll sideways.
        pane.setHorizontalScrollEnabled(false);
        contentPanel.setPaddingRight(AppContext.getInstance().getDialogPadding());
        // Subtracts the getLabelWidth value that fillGrid passes as an inset to title and image
        // cells, so those cells line up with the normal dialog padding.
        contentPanel.setPaddingLeft(AppContext.getInstance().getDialogPadding() - getLabelWidth());
        contentPanel.setPaddingBottom(AppContext.getInstance().getSpacing());
        contentPanel.addCenter(pane);
        // The top padding depends on whether the layout is compact, so it is recomputed on every
        // resize as well as once at build time.
        contentPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                updatePanelHeight();
            }
        });
        updatePanelHeight();

        return contentPanel;
    }

    /**
     * 80 percent of the app spacing, truncated; for example, spacing 10 gives 8 and spacing 12
     * gives 9 (from 9.6).
     */
    private int getLabelWidth() {
        return (int) (AppContext.getInstance().getSpacing() * 0.8);
    }

    /**
     * Column 0 of each row is the title and column 2 the value. For clickable images, column 3 is
     * the image name and column 4 is passed to the plugin event factory. Each source row takes two
     * grid rows, so row i puts its title at gridY 2i and its value at 2i+1.
     */
    private void fillGrid(T2DStringArray rows) {
        // Maximale Zellenhöhe
        int maxCellHeight = AppContext.getInstance().getSpacing();
        // Clears earlier content first, so calling this again from setSecondState replaces the
        // grid instead of appending to it.
        gridPanel.removeAllChildren();
        // Rows are laid out only if there are at least three columns, because columns 0 and 2 are
        // read for every row; otherwise the grid stays empty.
        if (rows.getColumnCount() >= 3) {
            int gridY = 0;
            for (int i = 0; i < rows.getRowCount(); i++) {
                // Label, StringGrid und Image in einem GuiPanel
                GuiLabel labelTitle = new GuiLabel(rows.getCell(0, i));
                labelTitle.setOverflowHidden(true);
                labelTitle.addThemeStyles(ThemeKey.relInfoSubTitle);

                // Titles use half the spacing as one inset value and a 0.0 weight in the slot
                // where value cells pass wx.
                gridPanel.addWithGridSpec(labelTitle, 0, gridY, 1, 1, 1.0d, 0.0d, "nw", "h", 0, getLabelWidth(), (int) (maxCellHeight * 0.5), 0);

                gridY++;

                // Is 1 only for the last row; with 3 rows, only i == 2 gets 1. It is passed in the
                // weight slot, so the last value cell can take up leftover height while the rows
                // above stay packed.
                int wx = i == rows.getRowCount() - 1 ? 1 : 0;

                // Bild darstellen
                int cellHeight = maxCellHeight * 2;
                String text = rows.getCell(2, i);
                if (DataTypeHtml.isImageHtml(text)) {
                    GuiLabel lbText;
                    // An image HTML whose wrapper holds nothing but whitespace is shown as the
                    // theme's separator text instead of an empty label.
                    if (WebTextUtils.stripHtmlWrapper(text).trim().isEmpty()) {
                        lbText = new GuiLabel(ThemeManager.getCurrentTheme().getRenderer().getSeparatorText());
                    } else {
                        lbText = new GuiLabel(text);
                        if (LinkText.isLink(text)) {
                            String imageName = rows.getCell(3, i);
                            // The name carries the image name from column 3, which lets the
                            // clickable picture be identified among controls.
                            lbText.setName("ClickablePicture:" + imageName);
                            de.cyvelix.framework.modules.gui.event.BaseEventListener listener = EtkPluginApi.createRelatedInfoEvent(imageName, rows.getCell(4, i));
                            // The plugin API may return no listener; the picture is then shown but
                            // is neither clickable nor given a hand cursor.
                            if (listener != null) {
                                lbText.addEventListener(listener);
                                lbText.setCursor(DWCursor.Hand);
                            }
                        }
                    }
                    gridPanel.addWithGridSpec(lbText, 0, gridY, 1, 1, 1.0d, wx, "nw", "h", 0, getLabelWidth(), cellHeight, 0);

                } else {
                    // String.Grid, bzw Wert
                    AbstractGuiControl control = LinkText.createControl(text);

                    int width = getLabelWidth();
                    if (control instanceof GuiLabel) {
                        // Der Text kann länger als der verfügbare Platz sein. Statt des Labels wird ein
                        // umbrechendes Textfeld verwendet, dessen Höhe bei Größenänderungen angepasst wird

                        String realText = getDisplayText(StringUtil.stripHtml(text));
                        control = new GuiTextArea(realText);
                        ((GuiTextArea)control).setEditable(false);
                        ((GuiTextArea)control).setLineWrap(true);
                        // Registers the resize listener that keeps the wrapped text fully visible.
                        adjustLabelHeight((GuiTextArea)control);
                        control.setMaximumWidth(0);
                        // The text area gets 0 as the inset value where other value cells get
                        // getLabelWidth.
                        width = 0;
                    }
                    gridPanel.addWithGridSpec(control, 0, gridY, 1, 1, 1.0d, wx, "nw", "h", 0,
                            width, cellHeight, 0);

                }
                gridY++;
            }
        }
        // Theme styles added above, such as relInfoSubTitle, are applied to the new children here.
        ThemeManager.getInstance().applyTheme(contentPanel);
    }


    /**
     * An empty string becomes the theme's separator text; any other text has its HTML wrapper
     * stripped.
     */
    private static String getDisplayText(String realText) {
        if (realText.isEmpty()) {
            return ThemeManager.getCurrentTheme().getRenderer().getSeparatorText();
        } else {
            return WebTextUtils.stripHtmlWrapper(realText);
        }
    }

    /**
     * Measures the text as one unwrapped line, with line breaks removed, using a throwaway label
     * to get its full width and single-line height. On each resize it sets the minimum height to
     * the number of wrapped lines times that height, plus 5 pixels. Example: 450 px of text in a
     * 200 px wide area gives ceil(2.25) = 3 lines; at a line height of 18 that is 3 * 18 + 5 = 59.
     */
    private void adjustLabelHeight(final GuiTextArea control) {
        String text = control.getText();
        text = text.replace("\n", "").replace("\r", "");
        GuiLabel tmpLabel = new GuiLabel(text);
        final int layoutWidth = tmpLabel.getLayoutWidth();
        final int layoutHeight = tmpLabel.getLayoutHeight();

        control.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                int width = e.getIntAttribute("newWidth");
                // The division is done in double so that Math.ceil counts a partly filled line as
                // a whole line.
                int height = (int)Math.ceil((double)layoutWidth/width) * layoutHeight + 5; //hardcode 5px
                control.setMinimumHeight(height);
            }
        });
    }

    /**
     * Passt den oberen Abstand des Panels an das Layout an
     */
    private void updatePanelHeight() {
        // Compact layouts drop the top padding entirely; all other layouts use the standard
        // spacing.
        if (AppContext.getInstance().isCompact()) {
            contentPanel.setPaddingTop(0);
        } else {
            contentPanel.setPaddingTop(AppContext.getInstance().getSpacing());
        }
    }

    @Override
    public List<ResponsiveDialogButtonInfo> getButtonInfos() {
        List<ResponsiveDialogButtonInfo> result = new ArrayList<ResponsiveDialogButtonInfo>();

        // The entry is looked up again at execution time from the host's model, so the action
        // always uses the current context.
        ActionItem item = new ActionItem("orderButtonRelatedInfo", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                EtkDataPartListEntry entry = getHost().getModel().getPartListEntry(getProject());
                // canLeave is called before the event is fired; its return value is not checked
                // here.
                canLeave();
                // Builds the order event from the entry's assembly id parts (KVari, KVer, KLfdnr)
                // and the part's material number and version, marks the origin as the catalog, and
                // passes an empty PartsListEntries and a Decimal of -1.
                getProject().fireEvent(new OrderPositionEvent(entry.getAsId().getKVari(),
                        entry.getAsId().getKVer(), entry.getAsId().getKLfdnr(), entry.getPart().getAsId().getMatNr(),
                        entry.getPart().getAsId().getMVer(), OrderOrigin.CATALOG, new PartsListEntries(), new Decimal(-1)));
            }

            @Override
            public boolean isVisible() {
                // The button shows only when the current part list entry reports that it can be
                // ordered.
                return getHost().getModel().getPartListEntry(getProject()).canOrderEntry(true);
            }

            @Override
            public String getText() {
                return "!!In den Warenkorb";
            }
        });

        // Placed as a highlighted button at the bottom of the dialog.
        result.add(new ResponsiveDialogButtonInfo(item, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));

        return result;
    }

}
