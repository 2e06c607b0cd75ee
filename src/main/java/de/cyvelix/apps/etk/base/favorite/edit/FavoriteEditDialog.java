/*
 * Dialog for naming a favorite, used either to create a new one or to rename an existing one, as
 * chosen by editMode. The constructor builds the EditWindow first and then fills it from the
 * favorite, so window must exist before populateFields runs. Every text change re-checks the name,
 * and OK is enabled only while the name is non-empty. OK and Apply both write the entered name
 * into the favorite and pass it to the FavoriteManager. Cancel and the window's own close request
 * both go to onCancel, and each path ends in close.
 */
package de.cyvelix.apps.etk.base.favorite.edit;

import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Dialog zum Bearbeiten von Favoriten
 */
public class FavoriteEditDialog extends BaseForm {

    /**
     * Favorite being created or renamed; onOk writes the entered name into this same object.
     */
    protected EtkFavorite favorite;

    /**
     * Built by createWindow during construction; all other methods reach the name field and the
     * buttons through it.
     */
    protected EditWindow window;

    /**
     * True renames an existing favorite via update, false creates a new one via save; it also
     * picks the title and whether the OK check runs when the dialog opens.
     */
    private boolean editMode;

    private FavoriteManager favoriteManager;

    /**
     * createWindow must run before populateFields, which reads the window's fields at once; the
     * window is created with a null translator.
     */
    public FavoriteEditDialog(EtkFavorite favorite, FormConnector owner, BaseForm parent, boolean editMode, FavoriteManager favoriteManager) {
        super(owner, parent);

        this.favorite = favorite;
        this.editMode = editMode;
        this.favoriteManager = favoriteManager;
        createWindow(null);
        populateFields();
    }

    /**
     * Sets a fixed 500 by 150 size. In create mode the title comes from the favorite's type
     * description, and the caret is placed after the suggested name (position 7 for "Model X").
     * The OK button state is also checked right away in create mode; in edit mode only the title
     * and the name are set.
     */
    private void populateFields() {
        window.setWidth(500);
        window.setHeight(150);

        if (editMode) {
            window.setTitle("!!Favorit bearbeiten");
            window.nameField.setText(favorite.getName());
        } else {
            String labelContentTemplate = favorite.getName();
            window.nameField.setText(labelContentTemplate);
            window.setTitle(favorite.getType().getDescription());
            window.nameField.fireOpenedEvent();
            window.nameField.setCaretPosition(labelContentTemplate.length());
            // ok-Button entsprechend aktivieren
            updateOkButton();
        }
    }

    /**
     * Runs on every text change, so the OK button follows the field while typing.
     */
    private void onNameChanged(ControlEvent event) {
        updateOkButton();
    }

    /**
     * Updaten der OK-Button Aktivität basierend auf "Name des Favoriten"-Eingabe
     */
    private void updateOkButton() {
        // An empty field disables OK; any other text, even a single space, enables it.
        String labelContent = window.nameField.getText();
        window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, !labelContent.isEmpty());
    }

    /**
     * Reached from both the OK and the Apply button. Editing updates the stored favorite and tells
     * the connector that a favorite changed, while creating only saves it. The dialog closes in
     * both cases.
     */
    private void onOk(ControlEvent event) {
        if (editMode) {
            favorite.setName(getEnteredName());
            favoriteManager.update(favorite);
            getConnector().onFavoriteChanged();
        } else {
            favorite.setName(getEnteredName());
            favoriteManager.save(favorite);
        }
        close();
    }

    /**
     * Reached from the Cancel button and from the window's closing event; the modal result is set
     * to CANCEL before closing.
     */
    private void onCancel(ControlEvent event) {
        window.setModalResult(ModalResult.CANCEL);
        close();
    }

    /**
     * Hides the window first, then lets the base form do its own closing.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Returns null; this dialog is displayed through its own window via getModalResult.
        return null;
    }

    /**
     * Fenster des Dialogs mit Namensfeld und Button-Leiste
     */
    private class EditWindow extends GuiWindow {

        private GuiPanel mainPanel;
        private GuiLabel nameLabel;
        private GuiTextField nameField;
        private GuiButtonPanel buttonPanel;

        /**
         * Builds the window hidden, with a grid-bag main panel holding the name label and text
         * field and a button panel placed south. Closing the window counts as cancel.
         */
        private EditWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            // Default title; populateFields replaces it in both modes.
            this.setTitle("!!Favoriten erstellen");

            LayoutBorder thisLayout = new LayoutBorder();
            this.setLayout(thisLayout);

            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutGridBag mainLayout = new LayoutGridBag();
            mainPanel.setLayout(mainLayout);
            {
                nameLabel = new GuiLabel();
                nameLabel.setName("labelFavoriteName");
                nameLabel.setDesignResolution(96);
                nameLabel.applyTranslator(translator);
                nameLabel.setScaleForResolution(true);
                nameLabel.setMinimumWidth(10);
                nameLabel.setMinimumHeight(10);
                nameLabel.setText("!!Name des Favoriten:");
                GridBagConstraintsData labelLayout = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
                nameLabel.setConstraints(labelLayout);
                mainPanel.addChild2(nameLabel);
            }
            {
                nameField = new GuiTextField();
                nameField.setName("textfieldFavoriteName");
                nameField.setDesignResolution(96);
                nameField.applyTranslator(translator);
                nameField.setScaleForResolution(true);
                nameField.setMinimumWidth(200);
                nameField.setMinimumHeight(10);
                // Keeps the OK button's enabled state in step with each edit of the name.
                nameField.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onNameChanged(event);
                    }
                });
                GridBagConstraintsData nameFieldLayout = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "w", "h", 6, 6, 6, 6);
                nameField.setConstraints(nameFieldLayout);
                mainPanel.addChild2(nameField);
            }

            BorderConstraints mainPanelLayout = new BorderConstraints();
            mainPanel.setConstraints(mainPanelLayout);
            addChild2(mainPanel);

            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            // Apply is handled exactly like OK, so it also saves and closes.
            buttonPanel.addEventListener(new BaseEventListener("buttonApplyActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }
            });

            BorderConstraints buttonPanelLayout = new BorderConstraints();
            buttonPanelLayout.setPosition("south");
            buttonPanel.setConstraints(buttonPanelLayout);
            addChild2(buttonPanel);
        }
    }

    /**
     * Shows the window modally and returns its result; a cancel arrives as CANCEL because onCancel
     * sets it before closing.
     */
    public ModalResult getModalResult() {
        return window.showModal();
    }

    private String getEnteredName() {
        return window.nameField.getText();
    }

    /**
     * Called from the constructor; an override must still assign window, because populateFields
     * uses it right after.
     */
    protected void createWindow(Translator translator) {
        window = new EditWindow(translator);
        window.setDesignResolution(96);
    }

}
