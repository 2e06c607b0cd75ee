/*
 * Builds a table header cell on a grid bag layout: an optional icon in column 0, the text in
 * column 1 of row 0 and, when a filter is shown, a filter label in row 1 beneath it. The
 * constructor runs initLayout, which calls the overridable getIconSource, getIconGap, getTextGap
 * and the two styling hooks, so a subclass's overrides run before that subclass's own fields are
 * initialised. The gaps depend on whether Swing output is active.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.util.j2ee.WebTextUtils;

/**
 * Eine Textzelle mit optionaler Filteranzeige.
 */
public class FilteredTextCell extends GuiPanel {

    protected String text;
    /**
     * May be null or a control other than a label; a GuiLabel passed in here is replaced in
     * initLayout by a new label with the same text.
     */
    protected AbstractGuiControl filterLabel;
    protected GuiLabel textLabel;

    public FilteredTextCell(String text, int topInset, boolean withFilter, AbstractGuiControl filterLabel) {
        super();
        this.text = text;
        this.filterLabel = filterLabel;
        initLayout(withFilter, topInset);
    }

    /**
     * An override that returns null leaves column 0 without an icon.
     */
    protected ImageResource2 getIconSource(boolean withFilter) {
        if (withFilter) {
            return DesignImage.FilterColumnValue.resolveIcon();
        } else {
            return DesignImage.FilterColumnActive.resolveIcon();
        }
    }

    protected int getIconGap(boolean withFilter) {
        if (SwingOutputHandler.isSwingActive()) {
            // Becomes the first inset argument of the icon's constraints.
            return (withFilter ? 1 : 2);
        } else {
            return (withFilter ? 2 : 3);
        }
    }

    protected int getTextGap(boolean withFilter) {
        if (SwingOutputHandler.isSwingActive()) {
            // Can be negative; it becomes the first inset argument of the text constraints and,
            // outside Swing, also depends on the desktop layout.
            return (withFilter ? 0 : -2);
        } else {
            return (withFilter ? 2 : (AppContext.getInstance().isNotDesktopLayout() ? 1 : -1));
        }
    }

    /**
     * Requires textLabel to exist already; initLayout creates it just before calling this.
     */
    protected void styleTextLabel() {
        if (AppContext.getInstance().isNotDesktopLayout()) {
            textLabel.setFontStyle(DWFontStyle.BOLD);
        }
        textLabel.setOverflowHidden(true);
        textLabel.setForegroundColor(DesignColor.tableHeaderForeground.resolveColor());
    }

    protected void styleFilterLabel() {
        if (filterLabel instanceof GuiLabel) {
            ((GuiLabel)filterLabel).setOverflowHidden(true);
        }
        // Requires filterLabel to be non-null; initLayout calls this only after supplying a
        // default label.
        filterLabel.setForegroundColor(DesignColor.tableHeaderForeground.resolveColor());
    }

    protected void initLayout(boolean withFilter, int topInset) {
        setLayout(new LayoutGridBag(false));

        // Icon, falls vorhanden
        ImageResource2 iconSource = getIconSource(withFilter);
        if (iconSource != null) {
            GuiImage image = new GuiImage(iconSource);
            int iconGap = getIconGap(withFilter);
            // With a filter row the icon spans both rows.
            image.setConstraints(new GridBagConstraintsData(0, 0, 1, (withFilter ? 2 : 1), 0d, 0d, "w", "v", iconGap, 2, 0, 2));
            addChild2(image);
        }

        // der Text in der ersten Zeile
        textLabel = new GuiLabel(text);
        styleTextLabel();
        textLabel.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
        int textGap = getTextGap(withFilter);
        // The text takes the horizontal weight, and the caller's topInset goes in the last inset
        // position.
        textLabel.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 100d, 0d, "w", "h", textGap, 2, 0, topInset));
        addChild2(textLabel);

        // der Filter in der zweiten Zeile, nur wenn erwuenscht
        if (withFilter) {
            if (filterLabel == null) {
                filterLabel = new GuiLabel("!!gefiltert");
            }
            if (filterLabel instanceof GuiLabel) {
                // The copy leaves the caller's label unmodified and keeps it out of this panel.
                filterLabel = new GuiLabel(filterLabel.getText());
                GuiLabel gl = (GuiLabel)filterLabel;
                String labelText = gl.getText();
                // in Klammern einfassen, aber nicht bei bereits enthaltenen Bildern
                if (labelText.indexOf("<img") < 0) {
                    boolean modifiedToHTML = WebTextUtils.isHtml(labelText);
                    if (modifiedToHTML) {
                        labelText = WebTextUtils.stripHtmlWrapper(labelText);
                    }
                    if (!labelText.startsWith("(") && !labelText.endsWith(")"))
                        labelText = "(" + labelText + ")";
                    if (modifiedToHTML)
                        labelText = DataTypeHtml.wrapInHtml(labelText, true);
                }
                gl.setText(labelText);
                gl.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
            }
            styleFilterLabel();
            filterLabel.setConstraints(new GridBagConstraintsData(1, 1, 1, 1, 100d, 0d, "w", "h", 0, 2, 2, 2));
            addChild2(filterLabel);
        }
    }
}
