/*
 * Shows a modal window with the license text of the used libraries and lets the user save that
 * text as a file. The constructor builds the window first, then loads the text from
 * EtkPluginApi.getResolvedText(), falls back to LicenseInfo.getLicenseInfo() when that is empty,
 * and writes it into a read-only, line-wrapped text area. The licenseText field is shared, so the
 * saved file always holds the same text that is displayed. The back button and the window's
 * closing event both go through onClose, which hides the window and disposes the form.
 */
package de.cyvelix.apps.etk.base.about;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.app.LicenseInfo;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.util.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * LicenseInfoDialog: Dialog, in welchem die genutzten Open Source Libs angezeigt werden
 */
public class LicenseInfoDialog extends BaseForm {

    /**
     * GUI
     */
    protected LicenseWindow window;

    /**
     * Set once in the constructor and only read afterwards, by fillLicenseText for display and by
     * onDownload for the saved file.
     */
    private String licenseText;

    public LicenseInfoDialog(FormConnector connector, BaseForm parent) {
        super(connector, parent);
        // The window has to exist before fillLicenseText runs, because that method writes directly
        // into window.licenseTextArea.
        createWindow(null);

        this.licenseText = EtkPluginApi.getResolvedText();
        // When the plugin supplies no text, the framework's own license info is shown instead, so
        // the dialog never starts from an empty plugin result.
        if (StringUtil.allEmpty(licenseText)) {
            licenseText = LicenseInfo.getLicenseInfo();
        }
        fillLicenseText();
    }

    private void fillLicenseText() {
        // The limit is raised before setText so that long license texts, up to 1,000,000
        // characters, are accepted by the text area.
        window.licenseTextArea.setMaxLength(1000000);
        window.licenseTextArea.setText(licenseText);
        // Packing comes after the text is set, so the window is sized with its final content in
        // place.
        window.pack();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * Delegates to the window, which was made modal in its constructor, and hands back the
     * window's modal result.
     */
    public ModalResult showModal() {
        return window.showModal();
    }

    private void onDownload(ControlEvent event) {
        // The dialog is anchored to this form's window and opened for saving.
        FileSelectionBox fileSelection = new FileSelectionBox(getComponent(), FileChooserPurpose.SAVE, 0, null, false);
        try {
            // The text is encoded as UTF-8 no matter what the platform charset is, and the
            // suggested file name goes through the translator.
            fileSelection.save(new DownloadEntry(licenseText.getBytes(StandardCharsets.UTF_8), Translator.translate("!!Lizenzinformationen.txt")));
        } catch (IOException e) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
            MessageDialogs.showError("!!Fehler beim Speichern.");
        }
    }

    /**
     * Shared by the back button and the window's closing event, so both paths end in the same
     * cleanup: the window is hidden first, then the form is disposed.
     */
    private void onClose(ControlEvent event) {
        window.setVisible(false);
        dispose();
    }

    /**
     * The caller passes null as the translator; the window forwards it to applyTranslator on
     * itself and on each child.
     */
    protected void createWindow(Translator translator) {
        window = new LicenseWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * GUI
     */
    private class LicenseWindow extends GuiWindow {

        private final GuiPanel mainPanel;
        private final GuiImage headerImage;
        private final GuiLabel titleLabel;
        private final ScrollPane scrollPane;
        /**
         * Read by the outer class's fillLicenseText, which is why the outer class reaches into
         * this field directly.
         */
        private final GuiTextArea licenseTextArea;
        private final GuiButton downloadButton;
        private final GuiButton backButton;

        /**
         * Builds a border-layout window holding one white, bordered panel; that panel uses a
         * grid-bag layout for the header image, title, scrolling text and the two buttons.
         */
        private LicenseWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(462);
            setVisible(false);
            // Closing the window from its frame runs the same onClose as the back button, so the
            // form is disposed in that case too.
            addEventListener(new BaseEventListener<ControlEvent>("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onClose(event);
                }
            });
            // Width and height are fixed here, and resizing is turned off right after, so the user
            // cannot change this size.
            setWidth(480);
            setHeight(290);
            setResizable(false);
            setModal(true);
            setTitleVisible(false);
            setLayout(new LayoutBorder());
            BorderConstraints mainPanelBorderConstraints = new BorderConstraints();
            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBackgroundColor(new NamedColor("clWhite"));
            mainPanel.setBorderWidth(1);
            mainPanel.setBorderColor(new NamedColor("clApp_javaviewer_AboutDialogBorder"));
            LayoutGridBag mainPanelLayoutGridBag = new LayoutGridBag();
            mainPanel.setLayout(mainPanelLayoutGridBag);
            {
                GridBagConstraintsData headerImageGridBagConstraints = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
                headerImage = new GuiImage();
                headerImage.setName("image_0");
                headerImage.setDesignResolution(96);
                headerImage.applyTranslator(translator);
                headerImage.setScaleForResolution(true);
                headerImage.setMinimumWidth(10);
                headerImage.setMinimumHeight(10);
                headerImage.setImage(new ImageResource("imgApp_javaviewer_Splash_Band"));
                headerImage.setConstraints(headerImageGridBagConstraints);
                mainPanel.addChild(headerImage);
            }
            {
                GridBagConstraintsData titleLabelGridBagConstraints = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0, "w", "n", 4, 8, 0, 0);
                titleLabel = new GuiLabel();
                titleLabel.setName("labelTitle");
                titleLabel.setDesignResolution(96);
                titleLabel.applyTranslator(translator);
                titleLabel.setScaleForResolution(true);
                titleLabel.setMinimumWidth(10);
                titleLabel.setMinimumHeight(10);
                titleLabel.setForegroundColor(new NamedColor("clCyvelixBlue"));
                titleLabel.setFontStyle(DWFontStyle.BOLD);
                titleLabel.setText("!!Lizenzinformationen zu verwendeten Bibliotheken");
                titleLabel.setConstraints(titleLabelGridBagConstraints);
                mainPanel.addChild(titleLabel);
            }
            {
                // The scroll pane's minimum and maximum heights are both 240, which pins its
                // height; taller text scrolls vertically inside it.
                GridBagConstraintsData scrollpaneInfoGridBagConstraints = new GridBagConstraintsData(0, 2, 2, 1, 0.0, 0.0, "c", "h", 8, 8, 0, 8);
                scrollPane = new ScrollPane();
                scrollPane.setName("scrollpane_info");
                scrollPane.setDesignResolution(96);
                scrollPane.applyTranslator(translator);
                scrollPane.setScaleForResolution(true);
                scrollPane.setMinimumWidth(561);
                scrollPane.setMinimumHeight(240);
                scrollPane.setMaximumHeight(240);
                scrollPane.setBorderWidth(0);
                // Horizontal scrolling is off; the text area's line wrap is switched on below so
                // long lines wrap instead of being cut off.
                scrollPane.setHorizontalScrollEnabled(false);
                {
                    BorderConstraints textAreaLicConstraints = new BorderConstraints();
                    licenseTextArea = new GuiTextArea();
                    licenseTextArea.setName("textAreaLic");
                    licenseTextArea.setDesignResolution(96);
                    licenseTextArea.applyTranslator(translator);
                    licenseTextArea.setScaleForResolution(true);
                    licenseTextArea.setMinimumWidth(200);
                    licenseTextArea.setMinimumHeight(100);
                    licenseTextArea.setPaddingTop(4);
                    licenseTextArea.setPaddingLeft(4);
                    licenseTextArea.setPaddingRight(4);
                    licenseTextArea.setPaddingBottom(4);
                    // Read-only, so the shown text cannot be changed before it is saved.
                    licenseTextArea.setEditable(false);
                    licenseTextArea.setLineWrap(true);
                    licenseTextArea.setConstraints(textAreaLicConstraints);
                    scrollPane.addChild(licenseTextArea);
                }
                scrollPane.setConstraints(scrollpaneInfoGridBagConstraints);
                mainPanel.addChild(scrollPane);
            }
            {
                GridBagConstraintsData btnDownloadGridBagConstraints = new GridBagConstraintsData(0, 3, 1, 1, 100.0, 0.0, "w", "n", 8, 8, 8, 8);
                downloadButton = new GuiButton();
                downloadButton.setName("btn_download");
                downloadButton.setDesignResolution(96);
                downloadButton.applyTranslator(translator);
                downloadButton.setScaleForResolution(true);
                downloadButton.setMinimumWidth(100);
                downloadButton.setMinimumHeight(10);
                downloadButton.setMnemonicEnabled(true);
                downloadButton.setText("!!Download");
                // A click runs onDownload, which saves licenseText.
                downloadButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onDownload(event);
                    }
                });
                downloadButton.setConstraints(btnDownloadGridBagConstraints);
                mainPanel.addChild(downloadButton);
            }
            {
                GridBagConstraintsData btnBackGridBagConstraints = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "e", "n", 8, 0, 8, 8);
                backButton = new GuiButton();
                backButton.setName("btn_back");
                backButton.setDesignResolution(96);
                backButton.applyTranslator(translator);
                backButton.setScaleForResolution(true);
                backButton.setMinimumWidth(100);
                backButton.setMinimumHeight(10);
                backButton.setMnemonicEnabled(true);
                backButton.setText("!!Zur\u00fcck");
                // A click closes the dialog the same way the window's closing event does.
                backButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onClose(event);
                    }
                });
                backButton.setConstraints(btnBackGridBagConstraints);
                mainPanel.addChild(backButton);
            }
            mainPanel.setConstraints(mainPanelBorderConstraints);
            // The panel becomes the window's only child, added once all of its own children are in
            // place.
            addChild(mainPanel);
        }

    }

}
