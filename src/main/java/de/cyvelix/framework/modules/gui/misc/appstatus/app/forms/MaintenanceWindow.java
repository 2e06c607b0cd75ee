/*
 * Builds the maintenance screen: a hidden window with a white title bar and an information panel
 * holding one row per MaintenanceInformation constant. The constructor first creates the view
 * through createWindow and then fills the panel in populateInformation, so the view must exist
 * before any rows are added. Each row shows the constant's flag icon and its active or finished
 * message, chosen by the state. Every row except the last has a separator underneath. Callers make
 * the result visible through getWindow().setVisible(true).
 */
package de.cyvelix.framework.modules.gui.misc.appstatus.app.forms;

import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.appstatus.app.MaintenanceApplication;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * The maintenance screen contains of a single window with a white-ish title-panel and a panel beneath that contains
 * information about the nature of the maintenance period in some languages. This informations can contain or not
 * contain a hint to the user to restart the application in the case where the maintenance period is ended.
 * <p>
 * Use this class like:
 * <p>
 * <code>
 * new MaintenanceWindow(MaintenanceApplication.State...).getWindow().setVisible(true);
 * </code>
 * <p>
 * if you want to instantiate and show a new window.
 */
public class MaintenanceWindow {

    /**
     * In this enum you can simply add additional informations for multi-language support. Each entry holds the
     * message for an active and for a finished maintenance period.
     */
    private enum MaintenanceInformation {
        /**
         * Declaration order sets the row order and the separators: EN is row 0, DE row 1 and FR
         * row 2, and only the last constant gets no separator. Each constant passes a flag key
         * plus HTML for the active and the finished state, and these strings are set as label text
         * unchanged.
         */
        EN("EN", "<html><span style='font-weight:bold;font-size:13px'>This service is temporarily unavailable.</span>"
                + "<br><br>"
                + "We are currently performing scheduled maintenance."
                + "<br>"
                + "Normal service will be restored soon.</html>",
                "<html><span style='font-weight:bold;font-size:13px'>A scheduled maintenance has been performed.</span>"
                        + "<br><br>"
                        + "This service has been temporarily unavailable."
                        + "<br>"
                        + "To continue, please restart the web application.</html>"),
        DE("DE", "<html><span style='font-weight:bold;font-size:13px'>Dieser Dienst steht vorübergehend nicht zur Verfügung.</span>"
                + "<br><br>"
                + "Wir führen derzeit geplante Wartungsarbeiten durch."
                + "<br>"
                + "Der normale Betrieb wird baldmöglichst wieder hergestellt.</html>",
                "<html><span style='font-weight:bold;font-size:13px'>Eine geplante Wartungsarbeit wurde durchgeführt.</span>"
                        + "<br><br>"
                        + "Dieser Dienst stand vorübergehend nicht zur Verfügung."
                        + "<br>"
                        + "Bitte starten Sie die Anwendung neu.</html>"),

        FR("FR", "<html><span style='font-weight:bold;font-size:13px'>Ce service est temporairement indisponsible.</span>"
                + "<br><br>"
                + "Nous effectuons actuellement une maintenance programmée."
                + "<br>"
                + "Le service sera normalement restauré sous peu.</html>",
                "<html><span style='font-weight:bold;font-size:13px'>Une maintenance planifiée a été effectuée.</span>"
                        + "<br><br>"
                        + "Le service a été temporairement indisponible."
                        + "<br>"
                        + "Pour continuer, veuillez redémarrer l'application web, svp.</html>");

        /**
         * The icon is resolved once, when the enum class initialises, from the 64-pixel flag image
         * for the constant's key. The key itself is not kept.
         */
        private ImageResource2 icon;
        /**
         * createInformationRow reads activeMessage and finishedMessage directly and picks one per
         * row from the state.
         */
        private String activeMessage;
        private String finishedMessage;

        MaintenanceInformation(String key, String activeMessage, String finishedMessage) {
            icon = DesignImage.getFlags64Image(key).resolveIcon();
            this.activeMessage = activeMessage;
            this.finishedMessage = finishedMessage;
        }

        public ImageResource2 getIcon() {
            return icon;
        }
    }


    private MaintenanceInformation maintenanceInformation;
    /**
     * createWindow sets this field. populateInformation reaches into its titleIcon and infoPanel
     * fields, and getWindow hands it out as a plain GuiWindow.
     */
    protected MaintenanceView window;

    /**
     * The order matters, because createWindow must assign window before populateInformation adds
     * rows to it. Null is passed as the translator, so every control in the view receives null
     * through setTranslator.
     */
    public MaintenanceWindow(MaintenanceApplication.State state) {
        createWindow(null);
        populateInformation(state);
    }

    /**
     * Clears the title icon set by the view constructor, then appends one row per constant in
     * declaration order. The state is forwarded unchanged, so all rows show the same kind of
     * message.
     */
    private void populateInformation(MaintenanceApplication.State state) {
        window.titleIcon.setIcon2(null);
        MaintenanceInformation selectedMaintenanceInformation = maintenanceInformation;
        for (MaintenanceInformation info : MaintenanceInformation.values()) {
            window.infoPanel.add(createInformationRow(info, state));
        }
    }

    /**
     * Returns the same view on every call. It stays hidden until the caller shows it, because the
     * view constructor sets it invisible.
     */
    public GuiWindow getWindow() {
        return window;
    }

    /**
     * Lays out one row with a border layout: flag icon west, message center and separator south.
     * The grid row comes from indexOf, so for DE the row is 1 and the row is placed second in the
     * information panel.
     */
    private GuiPanel createInformationRow(final MaintenanceInformation info, MaintenanceApplication.State state) {
        GuiPanel maintenanceRow = new GuiPanel();
        int row = indexOf(info);

        maintenanceRow.setLayout(new LayoutBorder());
        maintenanceRow.setLayoutData(createRowLayout(row));

        GuiLabel image = new GuiLabel("", info.getIcon());
        image.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
        image.setLayoutData(new BorderConstraints("west"));
        maintenanceRow.add(image);

        GuiLabel message = new GuiLabel();
        // The label name follows the constant name, for example Info_EN, so each message label
        // gets a distinct name.
        message.setName("Info_" + info.toString());
        // Only ACTIVE selects the active text; FINISHED, or a null state, selects the finished
        // text.
        if (state == MaintenanceApplication.State.ACTIVE) {
            message.setText(info.activeMessage);
        } else {
            message.setText(info.finishedMessage);
        }
        message.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
        message.setLayoutData(new BorderConstraints("center"));
        message.setPaddingRight(8);
        maintenanceRow.add(message);

        // With three constants, rows 0 and 1 get a separator and row 2 does not, because 2 < 3 - 1
        // is false.
        if (isNotLast(row)) {
            GuiSeparator seperator = new GuiSeparator(DWOrientation.HORIZONTAL);
            seperator.setBorderWidth(2);
            seperator.setLayoutData(new BorderConstraints("south"));
            maintenanceRow.add(seperator);
        }

        return maintenanceRow;
    }

    /**
     * A linear search over values(). Every constant is found at its ordinal position, so -1 is
     * returned only for a null argument.
     */
    private int indexOf(MaintenanceInformation info) {
        MaintenanceInformation[] list = MaintenanceInformation.values();
        for (int i = 0; i < list.length; i++) {
            if (list[i] == info) {
                return i;
            }
        }
        return -1;
    }

    private boolean isNotLast(int row) {
        return row < MaintenanceInformation.values().length - 1;
    }

    // Layout-Daten für eine Zeile im Informations-Panel
    private GridBagConstraintsData createRowLayout(int row) {
        // Only the row argument differs between entries, so the rows stack in the grid in constant
        // order while every other setting is shared.
        return new GridBagConstraintsData(0, row, 1, 1, 1.0, 0.0, "w",
                "b", 8, 8, 8, 8);
    }

    /**
     * This method is protected, so a subclass can supply its own view. Because the
     * MaintenanceWindow constructor calls it, an override runs before any subclass field
     * initialisers and must leave window non-null. DPI 96 is set on the view after construction,
     * matching the value each child sets on itself.
     */
    protected void createWindow(Translator lang) {
        window = new MaintenanceView(lang);
        window.setDpi(96);
    }

    /**
     * A hidden GuiWindow with a border layout that holds one 768 by 640 panel. Inside that panel,
     * the title panel is placed north and the information panel is added with default border
     * constraints. Every control gets DPI 96, resolution scaling and the same translator.
     */
    private class MaintenanceView extends GuiWindow {

        private GuiPanel maintenancePanel;
        private GuiPanel titlePanel;
        private GuiLabel titleText;
        private GuiLabel titleIcon;
        private GuiPanel infoPanel;

        /**
         * The nested blocks only limit the scope of the local layout variables. Each child is
         * fully configured before it is added to its parent.
         */
        private MaintenanceView(Translator lang) {
            setTranslator(lang);
            setScaleForResolution(true);
            setVisible(false);
            setLayout(new LayoutBorder());
            {
                maintenancePanel = new GuiPanel();
                maintenancePanel.setName("maintenancePanel");
                maintenancePanel.setDpi(96);
                maintenancePanel.setTranslator(lang);
                maintenancePanel.setScaleForResolution(true);
                maintenancePanel.setWidth(768);
                maintenancePanel.setHeight(640);
                {
                    LayoutBorder layout = new LayoutBorder();
                    maintenancePanel.setLayout(layout);
                }
                {
                    titlePanel = new GuiPanel();
                    titlePanel.setName("maintenanceTitlePanel");
                    titlePanel.setDpi(96);
                    titlePanel.setTranslator(lang);
                    titlePanel.setScaleForResolution(true);
                    titlePanel.setHeight(50);
                    // The title bar is 50 high, has a white background and has padding 8 on all
                    // four sides.
                    titlePanel.setBackgroundColor(new NamedColor("clWhite"));
                    titlePanel.setPaddingTop(8);
                    titlePanel.setPaddingRight(8);
                    titlePanel.setPaddingBottom(8);
                    titlePanel.setPaddingLeft(8);
                    {
                        LayoutBorder layout = new LayoutBorder();
                        titlePanel.setLayout(layout);
                    }
                    {
                        titleText = new GuiLabel();
                        titleText.setName("maintenanceTitlePanelText");
                        titleText.setDpi(96);
                        titleText.setTranslator(lang);
                        titleText.setScaleForResolution(true);
                        titleText.setHeight(50);
                        titleText.setFontSize(15);
                        titleText.setFontStyle(DWFontStyle.BOLD);
                        // The title is fixed English and German text and matches the title that
                        // showMaintenancePage sets on its own window.
                        titleText.setText("Maintenance / Wartung");
                        {
                            BorderConstraints layoutData = new BorderConstraints();
                            layoutData.setPosition("west");
                            titleText.setLayoutData(layoutData);
                        }
                        titlePanel.add(titleText);
                    }
                    {
                        titleIcon = new GuiLabel();
                        titleIcon.setName("maintenanceTitlePanelIcon");
                        titleIcon.setDpi(96);
                        titleIcon.setTranslator(lang);
                        titleIcon.setScaleForResolution(true);
                        titleIcon.setWidth(20);
                        titleIcon.setHeight(20);
                        // populateInformation later sets this icon to null, so the window as shown
                        // has no icon in the title bar.
                        titleIcon.setIcon2(new ImageResource("imgDesignSisOneLogo48"));
                        {
                            BorderConstraints layoutData = new BorderConstraints();
                            layoutData.setPosition("east");
                            titleIcon.setLayoutData(layoutData);
                        }
                        titlePanel.add(titleIcon);
                    }
                    {
                        BorderConstraints layoutData = new BorderConstraints();
                        layoutData.setPosition("north");
                        titlePanel.setLayoutData(layoutData);
                    }

                    maintenancePanel.add(titlePanel);
                }
                {
                    infoPanel = new GuiPanel();
                    infoPanel.setName("maintenanceInformationPanel");
                    infoPanel.setDpi(96);
                    infoPanel.setTranslator(lang);
                    infoPanel.setScaleForResolution(true);
                    infoPanel.setWidth(200);
                    infoPanel.setHeight(100);
                    infoPanel.setPaddingTop(8);
                    infoPanel.setPaddingRight(8);
                    infoPanel.setPaddingBottom(8);
                    infoPanel.setPaddingLeft(8);
                    {
                        // The grid bag layout places the rows using the per-row constraints from
                        // createRowLayout, with centering turned off.
                        LayoutGridBag layout = new LayoutGridBag();
                        layout.setCentered(false);
                        infoPanel.setLayout(layout);
                    }
                    {
                        BorderConstraints layoutData = new BorderConstraints();
                        infoPanel.setLayoutData(layoutData);
                    }
                    maintenancePanel.add(infoPanel);
                }
                {
                    BorderConstraints layoutData = new BorderConstraints();
                    maintenancePanel.setLayoutData(layoutData);
                }
                add(maintenancePanel);
            }
        }
    }

}
