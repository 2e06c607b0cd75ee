/*
 * Shows a full-screen responsive dialog with the camera view in the center and four action buttons
 * below it, all hidden at first. Rendering the camera control calls registerCameraEvents, which
 * starts the camera. The started event reveals the take-photo and upload buttons, while the
 * start-error event reveals upload only. Taking a photo or uploading a readable image reveals
 * rotate and finish. Finish asks the page to send the crop, and the crop-finished event decodes
 * its data URL into croppedImage and closes the dialog with OK. showDialog then releases the
 * camera and returns croppedImage, or null on any other result; buttons form a row on desktop and
 * a column on mobile variants.
 */
package de.cyvelix.framework.modules.gui.camera;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogSize;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumSet;
import java.util.List;

/**
 * Responsive-Dialog, in dem eine Kamera-Ansicht angezeigt wird. Ein Foto kann aufgenommen oder aus einer Datei
 * hochgeladen, rotiert und zugeschnitten werden; der übernommene Ausschnitt wird als Bildressource zurückgeliefert.
 */
public class PhotoDialog implements ResponsiveDialogContent {

    private CameraControl cameraControl;
    private GuiPanel layoutPanel;
    private GuiPanel rootPanel;
    private ActionButton uploadButton;
    private ActionButton rotateButton;
    private ActionButton finishButton;
    private ActionButton takePictureButton;
    private ResponsiveDialog dialog;
    private String title;
    /**
     * Set only by the crop-finished handler; showDialog returns it only when the result is OK.
     */
    private ImageResource2 croppedImage;
    /**
     * Last variant laid out by onDisplayVariantChanged. It starts null because initComponents uses
     * a local of the same name, so the first resize event always re-lays out the buttons.
     */
    private DWDisplayVariant displayVariant;
    private String fileFilterName;
    private String fileExtensions;

    /**
     * Erzeugt einen Eingabedialog für die Zuschneidung des Kamerabilds mit möglicher Bildauswahl aus einem
     * Filesystem-Verzeichnis.
     *
     * @param dialogTitle        der Titel des Dialogs
     * @param fileFilterName     Filter Beschreibung
     * @param fileExtensionsList erlaubte Dateiendungen
     */
    public PhotoDialog(String dialogTitle, String fileFilterName, String fileExtensionsList) {
        // These fields are set before initComponents, because it reads them to choose the file
        // filter.
        this.fileFilterName = fileFilterName;
        this.fileExtensions = fileExtensionsList;
        title = dialogTitle;
        initComponents();
    }

    /**
     * Erzeugt einen Eingabedialog für die Zuschneidung des Kamerabilds mit möglicher Bildauswahl aus einem
     * Filesystem-Verzeichnis mit den vordefinierten Framework-Bildtypen.
     *
     * @param dialogTitle der Titel des Dialogs
     */
    public PhotoDialog(String dialogTitle) {
        // Null filter name and extensions make initComponents fall back to the framework
        // image-format filter.
        this(dialogTitle, null, null);
    }

    /**
     * Initialisierung des Dialogs
     */
    private void initComponents() {
        cameraControl = new CameraControl(this);
        rootPanel = new GuiPanel(new LayoutBorder());
        rootPanel.addCenter(cameraControl);
        layoutPanel = new GuiPanel(new LayoutGridBag());
        layoutPanel.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onDisplayVariantChanged();
            }
        });
        rootPanel.addSouth(layoutPanel);
        // The selection box is created once and reused on every upload click.
        FileSelectionBox fileSelection = new FileSelectionBox(cameraControl, FileChooserPurpose.OPEN, 0, null, false);
        // The custom filter is used only when both the name and the extensions are non-empty;
        // otherwise the framework image formats apply.
        if (StringUtil.allNonEmpty(fileFilterName, fileExtensions)) {
            fileSelection.addFilter(fileFilterName, fileExtensions);
            fileSelection.selectFilter(fileFilterName);
        } else {
            fileSelection.addFilter(DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getDescription(), DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getPatternString());
            fileSelection.selectFilter(DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getDescription());
        }
        uploadButton = new ActionButton(new ActionItem("uploadImage", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                // Clears any previous file and directory before opening the chooser.
                fileSelection.selectFileAndDirectory((File)null, (File)null);
                fileSelection.setVisible(true);
                // If the chooser closes without a pick, nothing changes.
                if (fileSelection.hasSelection()) {
                    DWFile bmpFile = fileSelection.getSelectedSingleFile();
                    byte[] bmpFileContents = bmpFile.readBytes();
                    try {
                        // prüft, ob die Datei ein lesbares Bild ist
                        ImageConverterSettings.getImageConverter().readImageInformation(bmpFileContents, bmpFile.getAbsolutePath());
                        // The whole file is base64-encoded and embedded as a string literal in the
                        // script call.
                        String encodedImage = Base64.getEncoder().encodeToString(bmpFileContents);
                        // Bild über JS in Canvas übertragen
                        cameraControl.getHtmlWriter().executeJavascript("dwCameraSetImage('" + encodedImage + "');");
                        // An uploaded image puts the dialog in the same state as a taken photo, so
                        // rotate and finish appear and take-photo is hidden.
                        rotateButton.setVisible(true);
                        finishButton.setVisible(true);
                        takePictureButton.setVisible(false);
                    } catch (Exception e) {
                        // The warning lists the custom extensions when they are set, otherwise the
                        // framework pattern string.
                        String userFormatWarning1 = StringUtil.allNonEmpty(fileExtensions) ? fileExtensions : DWFileFilterEnum.IMAGEFORMATS_FRAMEWORK.getPatternString();
                        String userFormatWarning = Translator.translate("!!Die Datei \"%1\" hat ein ungültiges Dateiformat. Bitte wählen Sie eine Bilddatei mit einer dieser Dateiendungen: \"%2\".", bmpFile.getAbsolutePath(), userFormatWarning1);
                        MessageDialogs.showMessage(userFormatWarning, "!!Fehlerhaftes Dateiformat");
                    }
                }
            }

            @Override
            public String getText() {
                return "!!Bild hochladen";
            }

            @Override
            public boolean isVisible() {
                // Returning false starts the button hidden; the camera events reveal it later.
                return false;
            }

        }));
        rotateButton = new ActionButton(new ActionItem("rotatePicture", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                cameraControl.rotateImage();
            }

            @Override
            public String getText() {
                return "!!Bild rotieren";
            }

            @Override
            public boolean isVisible() {
                // Rotate starts hidden and appears only once there is an image to rotate.
                return false;
            }

        }));
        finishButton = new ActionButton(new ActionItem("finishPicture", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                // The button is disabled and relabelled, and rotate is hidden, so nothing can
                // change the image while the crop is sent. The dialog closes only when the
                // crop-finished event arrives.
                event.getControl().setEnabled(false);
                rotateButton.setVisible(false);
                ((ActionButton)event.getControl()).setText("!!Übertragen...");
                cameraControl.sendCroppedImage();
            }

            @Override
            public String getText() {
                return "!!Ausschnitt übernehmen";
            }

            @Override
            public boolean isVisible() {
                return false;
            }

        }));

        takePictureButton = new ActionButton(new ActionItem("takePictureButton", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                // The camera is paused first, so the captured frame stays on screen; then the
                // photo is taken and the edit buttons appear.
                event.getControl().setVisible(false);
                cameraControl.pauseCamera();
                cameraControl.takePhoto();
                rotateButton.setVisible(true);
                finishButton.setVisible(true);
            }

            @Override
            public boolean isVisible() {
                return false;
            }

            @Override
            public String getText() {
                return "!!Foto machen";
            }
        }));
        // This local shadows the field, which therefore stays null after construction.
        DWDisplayVariant displayVariant = currentDisplayVariant();
        // List order sets each button's grid position. In the mobile layout, index also decides
        // the oversize: upload and take get the grid unit, rotate and finish get 0.
        layoutActions(AppContext.getInstance().isMobileVariant(displayVariant), new ArrayList<>(List.of(uploadButton, takePictureButton, rotateButton, finishButton)));
        // showDialog replaces this instance. The event handlers read the field when they fire, so
        // they act on whichever dialog is current.
        dialog = new ResponsiveDialog(this);
    }

    /**
     * Erzeugt das Layout für eine Liste von Buttons
     *
     * @param mobileLayout true, wenn die Ansicht im Mobile-Layout dargestellt werden soll
     * @param buttons      die Liste der Buttons
     */
    private void layoutActions(boolean mobileLayout, List<AbstractGuiControl> buttons) {
        // i is the button's position in the list and becomes its column on desktop or its row on
        // mobile.
        int i = 0;
        for (AbstractGuiControl button : buttons) {
            int gridX = mobileLayout ? 0 : i;
            int gridY = mobileLayout ? i : 0;
            String anchor = mobileLayout ? "h" : "n";
            int gridWidth = mobileLayout ? 1 : 0;
            int gridHeight = mobileLayout ? 0 : 1;
            // Mobile: only the first two buttons get the grid unit as oversize, the rest get 0.
            // Desktop: every button gets the grid unit.
            int oversize = mobileLayout ? (i > 1) ? 0 : AppContext.getInstance().getGridUnit() : AppContext.getInstance().getGridUnit();
            layoutPanel.addWithGridSpec(button, gridX, gridY, 1, 1, gridWidth, gridHeight, "c", anchor, oversize, AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit());
            ++i;
        }
    }

    /**
     * liefert die aktuelle Darstellungsvariante der Anwendung
     *
     * @return current DWDisplayVariant
     */
    private DWDisplayVariant currentDisplayVariant() {
        // Every variant is passed as supported, so the resolved value depends only on the
        // context's current variant and resolveSupported.
        EnumSet<DWDisplayVariant> appVariants = EnumSet.allOf(DWDisplayVariant.class);
        return DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), appVariants);
    }

    /**
     * Repositioniert die Darstellung der Buttons nach einer Größenänderung des Bildschirm
     */
    private void onDisplayVariantChanged() {
        DWDisplayVariant actVariant = currentDisplayVariant();
        // Repeated resize events within the same variant leave the layout untouched; only a change
        // rebuilds it.
        if (actVariant != displayVariant) {
            displayVariant = actVariant;
            List<AbstractGuiControl> buttons = new ArrayList<>();
            // The children are copied before removal, so the buttons are laid out again in the
            // order getChildren returns them.
            buttons.addAll(layoutPanel.getChildren());
            layoutPanel.removeAllChildren();
            layoutActions(AppContext.getInstance().isMobileVariant(actVariant), buttons);
        }
    }

    void registerCameraEvents(GuiWindow window) {
        // Handler für den fertig zugeschnittenen Ausschnitt
        window.addEventListener(new BaseEventListener("__custom_CameraCropFinishedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The dataURL attribute is expected to be a base64 data URL; decodeDataUrl strips
                // its prefix.
                byte[] imageData = CameraControl.decodeDataUrl((String)event.getAttribute("dataURL"));
                croppedImage = ImageResource2.fromBytes(imageData);
                // Setting OK ends dialog.show() in showDialog, which then returns croppedImage.
                dialog.setResult(ModalResult.OK);
            }
        });
        // Kamera wurde gestartet
        window.addEventListener(new BaseEventListener("__custom_CameraStartedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Both capture paths become available once the camera is running.
                takePictureButton.setVisible(true);
                uploadButton.setVisible(true);
            }
        });
        // Kamera konnte nicht gestartet werden
        window.addEventListener(new BaseEventListener("__custom_CameraStartErrorEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Without a camera, only the file upload remains offered.
                takePictureButton.setVisible(false);
                uploadButton.setVisible(true);
            }
        });
        // Anzeige der Kameraview starten
        String errorMessage = Translator.translate("!!Kamera konnte nicht gestartet werden.");
        // The window id, a fresh random string and the translated error text are handed to the
        // writer to start the camera view.
        window.getHtmlWriter().startCamera(window.getUniqueId(), Utils.randomString(), errorMessage);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow parent) {
        // No standard dialog buttons are created; the four action buttons take their place.
        return null;
    }

    @Override
    public void onCancel(ResponsiveDialog dlg) {
        // The camera is released before the default cancel handling runs.
        cameraControl.releaseCamera();
        ResponsiveDialogContent.super.onCancel(dlg);
    }

    @Override
    public GuiPanel getContentControl() {
        return rootPanel;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        // The size is fixed at 1300 by 900 pixels, although isFullScreen returns true.
        return new DialogDimension(new DialogSize(1300, DialogDimension.DimensionUnit.PIXELS), new DialogSize(900, DialogDimension.DimensionUnit.PIXELS));
    }

    /**
     * Zeigt den PhotoDialog an
     *
     * @return die croppedImage oder null bei Abbruch
     */
    public ImageResource2 showDialog() {
        // A new dialog is created on each call, replacing the one built in initComponents.
        dialog = new ResponsiveDialog(this);
        ModalResult result = dialog.show();
        // The camera is released after show returns, whatever the result.
        cameraControl.releaseCamera();
        if (result == ModalResult.OK) {
            return croppedImage;
        }
        return null;
    }

}
