/*
 * Shows a modal window with a structure tree and lets the user pick a structure, returning OK or
 * CANCEL through showModal. The constructor builds the DialogWindow, puts a StructureSelectionForm
 * into its scroll pane, opens the tree at the configured root node and loads an optional logo. The
 * OK button is enabled only while the selected entry has a catalogue record among the STRUKT rows
 * keyed by its node and version. Choosing an entry in the tree acts like OK. showDialog sets the
 * texts and the cancel state before blocking, and every way of closing goes through close, which
 * hides the window and resets cancelAllowed to true.
 */
package de.cyvelix.apps.etk.base.structure.select;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.structure.EtkDataStructureEntry;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureHelper;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;

import java.io.File;

/**
 * Dialog mit Baumstruktur, der es ermöglicht, eine gewünschte Struktur aus einer DB-Struktur auszuwählen
 */
public class StructureSelectDialog extends BaseForm {

    /**
     * Project used for config lookups and for the STRUKT query that decides whether OK is enabled.
     */
    private EtkProject project;
    private StructureSelectionForm structureTree;
    /**
     * Holds the start node from the root selection; getSelectedStructure reads the tree's
     * selection instead.
     */
    private StructureByVNodeId selectedStructure;
    /**
     * Decides whether closing the window or pressing cancel ends the dialog. It is false until
     * showDialog sets it, and true again after close.
     */
    private boolean cancelAllowed;

    public StructureSelectDialog(FormConnector dataConnector, BaseForm parentForm, GuiWindow window, EtkProject project) {
        super(dataConnector, parentForm);
        this.project = project;
        // createWindow must run before setupDialog, which uses dialogWindow throughout. Passing
        // null leaves the window without a translator.
        createWindow(null);
        setupDialog();
    }

    private void setupDialog() {
        dialogWindow.setIcons(ViewerStarter.viewerOnlineIcon.resolveIcon(), ViewerStarter.getDesignIcon());
        dialogWindow.setMinimumHeight(400);
        dialogWindow.setMinimumWidth(600);
        // In the web app a second closing listener is added; together with the one in
        // DialogWindow, both call cancelDialog when cancelAllowed is true.
        if (AbstractApplication.isWebApp()) {
            dialogWindow.addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (cancelAllowed) {
                        cancelDialog();
                    }
                }
            });
        }
        // The tree form must exist before the selection listener and the start structure are set
        // on it.
        structureTree = new StructureSelectionForm(getConnector(), this);
        dialogWindow.treeScrollPane.addChild2(structureTree.getComponent());
        structureTree.setSelectionListener(new StructureSelectionForm.SelectionListener() {
            @Override
            public void onSelectionChanged(EtkDataStructureEntry entry) {
                // OK is disabled first, so a null entry, or one without a catalogue record, leaves
                // it off.
                dialogWindow.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, false);
                if (entry == null) {
                    return;
                }
                // OK only becomes available if one of the child records is a catalogue node
                for (DBDataObjectAttributes attributes : project.getDbObjectsLayer().getAttributeList("STRUKT", new String[]{ "S_KNOTEN", "S_VER" },
                                                                                          new String[]{ entry.getStructByVNodeId().getKnoten(), entry.getStructByVNodeId().getVer() })) {
                    // The first catalogue record found is enough, so the loop stops there.
                    if (EtkStructureHelper.isCatalogueNode(attributes)) {
                        dialogWindow.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, true);
                        break;
                    }
                }
            }

            @Override
            public void onEntryChosen(EtkDataStructureEntry entry) {
                // A chosen entry closes the dialog with OK even if the OK button is disabled.
                onOk(null);
            }
        });
        // The start node comes from the project and the base config, and the tree shows it right
        // away.
        EtkStructureHelper.RootNodeSpec startNode = EtkStructureHelper.getRootSelection(project, getConfigBase());
        selectedStructure = new StructureByVNodeId(startNode.node, startNode.ver);
        selectStructure(selectedStructure);
        String logoFileName = project.getProjectConfig().getString("VIEWER/Logos/StartAuswahl", "");
        File logoFile = new File(logoFileName);
        // A missing or empty path fails this check, and the logo image is hidden.
        if (logoFile.exists() && logoFile.isFile()) {
            ImageResource2 logo = ImageResource2.loadFromFile(logoFile);
            dialogWindow.logoImage.setImage(logo);
            // The window is 20 pixels wider than the logo but at least 600: a 450 pixel logo gives
            // 600, and a 700 pixel logo gives 720.
            int width = logo.getWidth() + 20;
            if (width < 600) {
                width = 600;
            }
            dialogWindow.setWidth(width);
        } else {
            dialogWindow.logoImage.setVisible(false);
        }
    }

    private void updateTexts() {
        // Both texts come from the project config in the translator's current language and replace
        // the default titles set in DialogWindow.
        dialogWindow.titleLabel.setTitle(project.getProjectConfig().getMultiLanguage("VIEWER/StartAuswahl/Text").getText(Translator.getInstance().getLanguage()));
        dialogWindow.setTitle(project.getProjectConfig().getMultiLanguage("VIEWER/StartAuswahl/Titel").getText(Translator.getInstance().getLanguage()));
    }

    public void selectStructure(StructureByVNodeId structureByVKnotenId) {
        structureTree.showStructure(structureByVKnotenId);
    }

    /**
     * Zeigt den modalen Dialog an und gibt das gewählte Ergebnis zurück
     */
    public ModalResult showDialog(boolean cancelAllowed) {
        updateTexts();
        // Stored before the window opens, because the closing handlers read it while the modal
        // dialog is showing.
        this.cancelAllowed = cancelAllowed;
        // The cancel button is disabled only in a J2EE application when cancelling is not allowed;
        // in every other case it stays enabled.
        if (!cancelAllowed && (AbstractApplication.isJ2EE())) {
            dialogWindow.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.CANCEL, false);
        } else {
            dialogWindow.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.CANCEL, true);
        }
        // Blocks until a handler sets the modal result and closes the window.
        return dialogWindow.showModal();
    }

    @Override
    public void close() {
        dialogWindow.setVisible(false);
        super.close();
        // Reset after closing, so cancelling counts as allowed until the next showDialog sets it.
        this.cancelAllowed = true;
    }


    public void applyStructure(StructureByVNodeId structureId) {
        // Delegates straight to the tree form; unlike selectStructure, it does not go through
        // showStructure.
        structureTree.applyStructure(structureId);
    }

    /**
     * Liefert die im {@link StructureSelectDialog} ausgewählte {@link StructureByVNodeId}
     */
    public StructureByVNodeId getSelectedStructure() {
        // Reads the tree's current selection, not the selectedStructure field.
        return structureTree.getSelectedStructure();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return dialogWindow;
    }

    private void cancelDialog() {
        // The result is set before close, so showModal returns CANCEL.
        dialogWindow.setModalResult(ModalResult.CANCEL);
        close();
    }


    private void onClosing(ControlEvent event) {
        // Beim Schliessen des Dialoges soll das gleiche passieren, als wenn der Dialog abgebrochen wird
        if (cancelAllowed || AbstractApplication.isWebApp()) {
            cancelDialog();
        }
    }


    private void onOk(ControlEvent event) {
        // The result is set before close, so showModal returns OK.
        dialogWindow.setModalResult(ModalResult.OK);
        close();
    }

    /**
     * Created by createWindow and null until the constructor calls it.
     */
    protected DialogWindow dialogWindow;

    protected void createWindow(Translator translator) {
        dialogWindow = new DialogWindow(translator);
        // Layout values in DialogWindow are given for 96 dpi and scaled from there.
        dialogWindow.setDesignResolution(96);
    }


    /**
     * Das Dialog-Fenster
     */
    private class DialogWindow extends GuiWindow {

        /**
         * The outer class reaches these children directly to set the logo, the titles, the tree
         * and the button states.
         */
        private GuiPanel panelTop;
        private GuiImage logoImage;
        private GuiTitledPanel titleLabel;
        private GuiPanel panelCenter;
        private ScrollPane treeScrollPane;
        private GuiButtonPanel buttonPanel;

        private DialogWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setName("DefaultStructureEntryDialog");
            // Closing the window goes to onClosing, the same handler the cancel button uses.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onClosing(event);
                }
            });
            // Default title, replaced by updateTexts when showDialog runs.
            setTitle("!!Auswahl des Ger\u00e4tes...");
            // In this border layout the top panel sits north, the tree panel in the center and the
            // buttons south.
            setLayout(new LayoutBorder());
            {
                panelTop = new GuiPanel();
                panelTop.setName("panelTop");
                panelTop.setDesignResolution(96);
                panelTop.applyTranslator(translator);
                panelTop.setScaleForResolution(true);
                panelTop.setMinimumWidth(10);
                panelTop.setMinimumHeight(10);
                panelTop.setBorderColor(new NamedColor("clBlack"));
                LayoutBorder layoutBorderTop = new LayoutBorder();
                panelTop.setLayout(layoutBorderTop);
                {
                    logoImage = new GuiImage();
                    logoImage.setName("imageLogo");
                    logoImage.setDesignResolution(96);
                    logoImage.applyTranslator(translator);
                    logoImage.setScaleForResolution(true);
                    BorderConstraints layoutConstraintsimageLogo = new BorderConstraints();
                    logoImage.setConstraints(layoutConstraintsimageLogo);
                    panelTop.addChild2(logoImage);
                }
                {
                    titleLabel = new GuiTitledPanel();
                    titleLabel.setName("title");
                    titleLabel.setDesignResolution(96);
                    titleLabel.applyTranslator(translator);
                    titleLabel.setScaleForResolution(true);
                    titleLabel.setMinimumWidth(10);
                    titleLabel.setMinimumHeight(50);
                    // Default heading, replaced by updateTexts when showDialog runs.
                    titleLabel.setTitle("!!W\u00e4hlen Sie das gew\u00fcnschte Ger\u00e4t:");
                    BorderConstraints layoutConstraintstitleLabel = new BorderConstraints();
                    // Inside panelTop the title sits south, below the logo.
                    layoutConstraintstitleLabel.setPosition("south");
                    titleLabel.setConstraints(layoutConstraintstitleLabel);
                    panelTop.addChild2(titleLabel);
                }
                BorderConstraints layoutConstraintspanelTop = new BorderConstraints();
                layoutConstraintspanelTop.setPosition("north");
                panelTop.setConstraints(layoutConstraintspanelTop);
            }
            addChild2(panelTop);
            {
                panelCenter = new GuiPanel();
                panelCenter.setName("panelCenter");
                panelCenter.setDesignResolution(96);
                panelCenter.applyTranslator(translator);
                panelCenter.setScaleForResolution(true);
                panelCenter.setMinimumWidth(10);
                panelCenter.setMinimumHeight(10);
                // The eight pixel highlight border frames the tree scroll pane.
                panelCenter.setBorderWidth(8);
                panelCenter.setBorderColor(new NamedColor("clBtnHighlight"));
                LayoutBorder layoutBorderCenter = new LayoutBorder();
                panelCenter.setLayout(layoutBorderCenter);
                {
                    treeScrollPane = new ScrollPane();
                    treeScrollPane.setName("scrollPaneTree");
                    treeScrollPane.setDesignResolution(96);
                    treeScrollPane.applyTranslator(translator);
                    treeScrollPane.setScaleForResolution(true);
                    treeScrollPane.setBorderWidth(1);
                    treeScrollPane.setBorderColor(new NamedColor("clActiveBorder"));
                    BorderConstraints layoutConstraintstreeScrollPane = new BorderConstraints();
                    treeScrollPane.setConstraints(layoutConstraintstreeScrollPane);
                    panelCenter.addChild2(treeScrollPane);
                }
                BorderConstraints layoutConstraintspanelCenter = new BorderConstraints();
                panelCenter.setConstraints(layoutConstraintspanelCenter);
            }
            addChild2(panelCenter);
            {
                buttonPanel = new GuiButtonPanel();
                buttonPanel.setName("buttonPanel");
                buttonPanel.setDesignResolution(96);
                buttonPanel.applyTranslator(translator);
                buttonPanel.setScaleForResolution(true);
                buttonPanel.setMinimumWidth(10);
                buttonPanel.setMinimumHeight(10);
                // OK sets an OK result and closes the dialog.
                buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onOk(event);
                    }
                });
                // Cancel takes the same path as closing the window, so outside the web app it is
                // ignored while cancelling is not allowed.
                buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onClosing(event);
                    }
                });
                BorderConstraints layoutConstraintsbuttonPanel = new BorderConstraints();
                layoutConstraintsbuttonPanel.setPosition("south");
                buttonPanel.setConstraints(layoutConstraintsbuttonPanel);
            }
            addChild2(buttonPanel);
        }
    }
}
