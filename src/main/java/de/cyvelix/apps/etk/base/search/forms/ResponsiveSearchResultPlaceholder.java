/*
 * Panel shown in place of search results, stacking an icon, a status message and an optional
 * keyword line in one column of a grid-bag layout. The icon depends on the status: error and
 * no-results share one icon, the other states use the general placeholder icon. Message and
 * keywords both pass through the translator before display.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

public class ResponsiveSearchResultPlaceholder extends GuiPanel {

    /**
     * Each status carries the text key that the constructor translates into the message line.
     */
    public enum RESULT_STATUS {
        NOT_STARTED("!!Suche starten, um Suchergebnisse anzuzeigen."), SEARCHING("!!Der Katalog wird durchsucht..."),
        ERROR("!!Es ist ein Fehler aufgetreten."), NO_RESULTS("!!Die Suche lieferte keine Treffer.");

        private String text;

        RESULT_STATUS(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public ResponsiveSearchResultPlaceholder(RESULT_STATUS msg, String keywords) {
        setLayout(new LayoutGridBag());
        GuiLabel label = new GuiLabel(Translator.translate(msg.getText()));
        // The keywords are translated like the message; the one-argument constructor passes null
        // here.
        GuiLabel labelKeywords = new GuiLabel(Translator.translate(keywords));
        GuiImage image = new GuiImage();
        // NO_RESULTS and ERROR show the no-results icon; NOT_STARTED and SEARCHING fall into the
        // else branch.
        if (msg.equals(RESULT_STATUS.NO_RESULTS) || msg.equals(RESULT_STATUS.ERROR)) {
            image.setImage(DefaultImages.responsiveSearchNoResultsPlaceholderIcon.resolveIcon());
        } else {
            image.setImage(DefaultImages.responsiveSearchPlaceholderIcon.resolveIcon());
        }

        // Image, message and keywords sit in column 0 at rows 0, 1 and 2, each spanning one cell
        // with zero weight.
        GridBagConstraintsData imageConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "", "", 0, 0, 0, 0);
        image.setConstraints(imageConstraints);
        // Every element gets one grid unit of padding on all sides, taken from the application
        // context.
        image.setPaddingAll(AppContext.getInstance().getGridUnit());

        GridBagConstraintsData labelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "", "", 0, 0, 0, 0);
        GridBagConstraintsData labelKeywordsConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "", "", 0, 0, 0, 0);
        label.setConstraints(labelConstraints);
        labelKeywords.setConstraints(labelKeywordsConstraints);
        label.setPaddingAll(AppContext.getInstance().getGridUnit());
        labelKeywords.setPaddingAll(AppContext.getInstance().getGridUnit());

        label.assignThemeStyles(ThemeKey.any);
        labelKeywords.assignThemeStyles(ThemeKey.any);

        addChild2(image);
        addChild2(label);
        addChild2(labelKeywords);
    }

    /**
     * Status-only variant without a keyword line content.
     */
    public ResponsiveSearchResultPlaceholder(RESULT_STATUS msg) {
        this(msg, null);
    }
}
