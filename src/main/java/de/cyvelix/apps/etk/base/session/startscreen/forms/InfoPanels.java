package de.cyvelix.apps.etk.base.session.startscreen.forms;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

/**
 * Enthält die Basis-Infofelder
 */
public abstract class InfoPanels {

    // FIXME Texte mit !! markieren und übersetzen. Nicht einfach nur vorne ein !!. Immer direkt in den deutschen Text
    private static String companyName = "Beispielfirma AG";
    private static String address = "Musterstraße 1";
    private static String cityLine = "12345 Musterstadt";
    /**
     * The link strings carry html tags and inline styles and are handed to the labels as they are,
     * so the labels receive markup rather than plain text.
     */
    private static String emailLink = "<html><a style=\"color:#336699; text-decoration:underline\" href=\"mailto:info@beispielfirma.example\">info@beispielfirma.example</a></html>";
    private static String websiteLink = "<html><a style=\"color:#336699; text-decoration:underline\" href=\"http://www.beispielfirma.example\" target=\"blank\">www.beispielfirma.example</a></html>";
    private static String copyright = "© Beispielfirma AG";

    /**
     * Both labels share column 0 and anchor "sw". Only row 0 has a vertical weight (1.0), so all
     * extra height goes to the word-wrapped summary, which pushes the links row down to the bottom
     * edge at its preferred height.
     */
    protected static GuiPanel createSummaryPanel() {
        GuiPanel infoPanel = new GuiPanel(new LayoutGridBag());
        GuiLabel summaryLabel = new GuiLabel();
        summaryLabel.setText(getSummaryText());
        summaryLabel.setWordWrap(true);
        infoPanel.addWithGridSpec(summaryLabel, 0, 0, 1, 1, 1.0, 1.0, "sw", "b", 0, 0, 0, 0);
        GuiLabel linksLabel = new GuiLabel();
        linksLabel.setText(getLinksHtml());
        linksLabel.setWordWrap(true);
        infoPanel.addWithGridSpec(linksLabel, 0, 1, 1, 1, 1.0, 0.0, "sw", "b", 0, 0, 0, 0);
        infoPanel.setBackgroundDesignColor(DesignColor.transparent);
        return infoPanel;
    }

    protected static GuiPanel createDetailedInfoPanel() {
        GuiPanel infoPanel = new GuiPanel(new LayoutGridBag());
        GuiLabel company = new GuiLabel(companyName);
        company.setFontStyle(DWFontStyle.BOLD);
        infoPanel.addWithGridSpec(company, 0, 0, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(address), 0, 1, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(cityLine), 0, 2, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(emailLink), 0, 3, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(websiteLink), 0, 4, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(copyright), 0, 5, 1, 1, 1.0, 0.0, "c", "b", AppContext.getInstance().getGridUnit(), 0, 0, 0);
        infoPanel.setBackgroundDesignColor(DesignColor.transparent);
        return infoPanel;
    }

    protected static GuiPanel createContactPanel() {
        GuiPanel infoPanel = new GuiPanel(new LayoutGridBag());
        GuiLabel company = new GuiLabel(companyName);
        company.setFontStyle(DWFontStyle.BOLD);
        infoPanel.addWithGridSpec(company, 0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(address), 0, 1, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(cityLine), 0, 2, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(emailLink), 0, 3, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        infoPanel.addWithGridSpec(new GuiLabel(websiteLink), 0, 4, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        infoPanel.setBackgroundDesignColor(DesignColor.transparent);
        return infoPanel;
    }

    protected static GuiPanel createCopyrightPanel() {
        GuiPanel infoPanel = new GuiPanel(new LayoutBorder());
        infoPanel.addCenter(new GuiLabel(copyright));
        infoPanel.setBackgroundDesignColor(DesignColor.transparent);
        return infoPanel;
    }

    private static String getSummaryText() {
        // The three contact fields are joined with " - ", so name, street and city come out as one
        // line of the form "A - B - C".
        return companyName + " - " + address + " - " + cityLine;
    }

    private static String getLinksHtml() {
        // The two html link fragments are joined with a non-breaking space entity so that both sit
        // on one line.
        return emailLink + "&nbsp;" + websiteLink;
    }
}
