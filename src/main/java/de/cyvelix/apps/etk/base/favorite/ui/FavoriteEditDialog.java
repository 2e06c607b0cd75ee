/*
 * Builds and runs a modal window for naming an EtkFavorite. The constructor creates the EditWindow
 * controls first and then fills them from the favorite and applies the theme and size. Typing in
 * the name field keeps the OK button enabled only while the text is non-empty. OK writes the name
 * back, then either updates the manager and notifies the parent form (new favorite) or saves
 * through the manager (existing one). Every close path (OK, Cancel, header close, window closing)
 * goes through hideWindow, and adjustSize recomputes a fixed window size whenever the application
 * window is resized.
 */
package de.cyvelix.apps.etk.base.favorite.ui;

import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.header.DialogHeader;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Dimension;
import java.util.EnumSet;

/**
 * Implements ResponsiveListener so that getDisplayVariants supplies the set that updateLayout
 * resolves the current display variant against before sizing.
 */
public class FavoriteEditDialog implements ResponsiveListener {

    /**
     * Created by createWindow during construction; every other method reads its child controls, so
     * none may run before the constructor has called createWindow.
     */
    protected EditWindow window;
    protected EtkFavorite favorite;
    /**
     * Chooses both the window title and which manager call onOkClicked makes.
     */
    private boolean isNew;
    /**
     * Fetched once from the parent form at construction and reused when OK is clicked.
     */
    private FavoriteManager favoriteManager;
    FormConnector parentForm;

    public FavoriteEditDialog(FormConnector parentForm, EtkFavorite favorite, boolean isNew) {
        this.parentForm = parentForm;
        this.favorite = favorite;
        this.isNew = isNew;
        // parentForm must be non-null here, since the manager is read from it immediately.
        this.favoriteManager = parentForm.getFavorites();
        // createWindow must come before initWindow, because initWindow reads nameField, the panels
        // and buttons that only exist once EditWindow is built; no translator is passed, so the
        // controls get null.
        createWindow(null);
        initWindow();
    }

    private void initWindow() {
        // Default title, kept only for a new favorite; an existing one is titled with its type's
        // description instead.
        String title = "!!Favorit bearbeiten";
        window.nameField.setText(favorite.getName());
        if (!isNew) {
            title = favorite.getType().getDescription();
            // The prefilled name sets the OK state right away for an existing favorite; for a new
            // one the button keeps its initial state until the first change event calls
            // updateOkState.
            updateOkState();
        }

        window.setTitle(title);
        window.setResizable(false);

        // The header's close action ends the dialog with CANCEL, the same result the Cancel button
        // sets.
        DialogHeader header = new DialogHeader(title, new Runnable() {
            @Override
            public void run() {
                window.closeWithResult(ModalResult.CANCEL);
            }
        });
        window.topPanel.addCenter(header);

        window.assignThemeStyles(ThemeKey.popup);
        window.mainPanel.assignThemeStyles(ThemeKey.popup);
        // Recomputes the fixed window size each time the application window is resized, since
        // adjustSize depends on screen size and display variant.
        window.addEventListener(new BaseEventListener<ControlEvent>("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateLayout();
            }
        });

        window.nameLabel.addThemeStyles(ThemeKey.editControlDescription);
        window.nameField.addThemeStyles(ThemeKey.editControl);
        window.editPanel.setPaddingAll(AppContext.getInstance().getSpacing());
        window.okButton.addThemeStyles(ThemeKey.highlightButton);
        window.cancelButton.addThemeStyles(ThemeKey.standardButton);
        // The theme is applied once after all style keys are added, and updateLayout runs last
        // because adjustSize reads the panels' layout sizes.
        ThemeManager.getInstance().applyTheme(window);
        updateLayout();
    }

    /**
     * Any non-empty text, including only spaces, enables OK; the theme is reapplied to the button
     * alone after its enabled state changes.
     */
    private void updateOkState() {
        String name = window.nameField.getText();
        window.okButton.setEnabled(!name.isEmpty());
        ThemeManager.getInstance().applyTheme(window.okButton);
    }

    private void onNameChanged(ControlEvent event) {
        updateOkState();
    }

    /**
     * Unlike Cancel, this path sets no modal result before hiding the window; the name is copied
     * into the favorite before either manager call, so both see the edited name.
     */
    private void onOkClicked(ControlEvent event) {
        favorite.setName(getNameText());
        if (isNew) {
            favoriteManager.update(favorite);
            parentForm.onFavoriteChanged();
        } else {
            favoriteManager.save(favorite);
        }
        hideWindow(event);
    }

    /**
     * CANCEL is set before the window is hidden, so it is in place when the modal close() returns.
     */
    private void onCancelClicked(ControlEvent event) {
        window.setModalResult(ModalResult.CANCEL);
        hideWindow(event);
    }


    private String getNameText() {
        return window.nameField.getText();
    }

    /**
     * Picks the supported variant for the current display (all variants are supported here) and
     * sizes the window for it.
     */
    private void updateLayout() {
        adjustSize(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
    }

    /**
     * Shows the window modally; the window is created invisible, so this call is what makes it
     * appear.
     */
    public void close() {
        window.showModal();
    }

    /**
     * Closing through the window or any button only hides the window, which ends the modal close().
     */
    private void hideWindow(ControlEvent event) {
        // The event argument is not used; only visibility changes.
        window.setVisible(false);
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        // Reports every display variant, so resolveSupported can accept any current variant.
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    /**
     * Computes one size and sets it as both minimum and maximum, which fixes the window size, each
     * side capped at screen size minus one spacing unit. Example: screen 1920x1080, spacing 8,
     * desktop, editPanel 300 wide, topPanel 350 wide, heights 80 + 40 + 30 with topPanel visible:
     * width = min(800, 350) = 350, height = 150, caps 1912 and 1072, so the window is 350x150.
     */
    public void adjustSize(DWDisplayVariant displayMode) {
        Dimension screen = FrameworkUtils.getScreenSize();
        GuiSize screenSize = new GuiSize(screen.width, screen.height);
        int maxHeight = screenSize.getHeight() - AppContext.getInstance().getSpacing();
        int maxWidth = screenSize.getWidth() - AppContext.getInstance().getSpacing();

        int width = screenSize.getWidth() - AppContext.getInstance().getSpacing();
        // Only horizontal tablet and desktop size the width to the content, at most 800; every
        // other variant keeps the near full screen width computed above.
        if (displayMode.equals(DWDisplayVariant.TABLET_HORIZONTAL) || displayMode.equals(DWDisplayVariant.DESKTOP)) {
            width = Math.min(800,
                             Math.max(window.editPanel.getLayoutWidth(), window.topPanel.getLayoutWidth()));
        }
        int height = window.editPanel.getLayoutHeight() + window.buttonPanel.getLayoutHeight();
        // The header panel's height counts only while it is visible.
        if (window.topPanel.isVisible()) {
            height = height + window.topPanel.getLayoutHeight();
        }

        window.setMinimumHeight(Math.min(maxHeight, height));
        window.setMinimumWidth(Math.min(maxWidth, width));

        window.setMaximumHeight(Math.min(maxHeight, height));
        window.setMaximumWidth(Math.min(maxWidth, width));

        // Lays out the control tree again so the new limits take effect.
        window.layoutTree();
    }

    /**
     * Erzeugt das Dialogfenster.
     *
     * @param aTranslation
     */
    protected void createWindow(Translator aTranslation) {
        window = new EditWindow(aTranslation);
        window.setDesignResolution(96);
    }

    /**
     * Holds the control tree: mainPanel with topPanel at north, editPanel, and buttonPanel at
     * south. The outer dialog reaches the private fields directly.
     */
    private class EditWindow extends GuiWindow {

        private GuiPanel mainPanel;
        private GuiPanel topPanel;
        private GuiPanel editPanel;
        private GuiLabel nameLabel;
        private GuiTextField nameField;
        private GuiPanel buttonPanel;
        private GuiButton okButton;
        private GuiButton cancelButton;

        private EditWindow(Translator aTranslation) {
            // aTranslation may be null, as the outer constructor passes null.
            applyTranslator(aTranslation);
            setScaleForResolution(true);
            // Starts hidden; close() shows it and hideWindow hides it again.
            setVisible(false);
            // Closing the window through its frame also goes through hideWindow, which ends the
            // modal close() without setting a modal result.
            addEventListener(new BaseEventListener<ControlEvent>("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    hideWindow(event);
                }
            });

            // this-Eigenschaften
            setLayout(new LayoutBorder());

            // mainPanel-Eigenschaften
            mainPanel = new GuiPanel();
            // mainPanel uses a border layout and is the single child of the window.
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(aTranslation);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutBorder LayoutBorder_mainPanel = new LayoutBorder();
            mainPanel.setLayout(LayoutBorder_mainPanel);

            // topPanel-Eigenschaften
            topPanel = new GuiPanel();
            // topPanel stays empty here; initWindow adds the DialogHeader to its center.
            topPanel.setName("panelTop");
            topPanel.setDesignResolution(96);
            topPanel.applyTranslator(aTranslation);
            topPanel.setScaleForResolution(true);
            topPanel.setMinimumWidth(10);
            topPanel.setBackgroundColor(new NamedColor("clWindow"));
            topPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder LayoutBorder_topPanel = new LayoutBorder();
            topPanel.setLayout(LayoutBorder_topPanel);
            BorderConstraints BorderContraints_topPanel = new BorderConstraints();
            BorderContraints_topPanel.setPosition("north");
            topPanel.setConstraints(BorderContraints_topPanel);

            // topPanel aufnehmen
            mainPanel.addChild2(topPanel);

            // editPanel-Eigenschaften
            editPanel = new GuiPanel();
            // editPanel stacks the name label above the text field in a grid-bag layout.
            editPanel.setName("panelEditFavorite");
            editPanel.setDesignResolution(96);
            editPanel.applyTranslator(aTranslation);
            editPanel.setScaleForResolution(true);
            editPanel.setMinimumWidth(10);
            editPanel.setMinimumHeight(10);
            LayoutGridBag LayoutGridBag_editPanel = new LayoutGridBag();
            editPanel.setLayout(LayoutGridBag_editPanel);

            // nameLabel-Eigenschaften
            nameLabel = new GuiLabel();
            nameLabel.setName("labelFavoriteName");
            nameLabel.setDesignResolution(96);
            nameLabel.applyTranslator(aTranslation);
            nameLabel.setScaleForResolution(true);
            nameLabel.setMinimumWidth(10);
            nameLabel.setMinimumHeight(10);
            nameLabel.setText("!!Name des Favoriten:");
            GridBagConstraintsData GridBagConstraints_nameLabel = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                             "w", "n", 8, 16, 0, 16);
            nameLabel.setConstraints(GridBagConstraints_nameLabel);

            // nameLabel aufnehmen
            editPanel.addChild2(nameLabel);

            // nameField-Eigenschaften
            nameField = new GuiTextField();
            nameField.setName("textfieldFavoriteName");
            nameField.setDesignResolution(96);
            nameField.applyTranslator(aTranslation);
            nameField.setScaleForResolution(true);
            // The 200 minimum width gives the edit panel a content width, which adjustSize uses on
            // desktop and horizontal tablet.
            nameField.setMinimumWidth(200);
            nameField.setMinimumHeight(10);
            nameField.setPlaceHolderText("!!Name des Favoriten eingeben");
            // Each change in the field recomputes the OK button's enabled state.
            nameField.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onNameChanged(event);
                }
            });
            GridBagConstraintsData GridBagConstraints_nameField = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0,
                                                                                             "w", "h", 0, 16, 16, 16);
            nameField.setConstraints(GridBagConstraints_nameField);

            // nameField aufnehmen
            editPanel.addChild2(nameField);
            BorderConstraints BorderContraints_editPanel = new BorderConstraints();
            // No position is set for editPanel, unlike the north and south positions of the other
            // two panels.
            editPanel.setConstraints(BorderContraints_editPanel);

            // editPanel aufnehmen
            mainPanel.addChild2(editPanel);

            // buttonPanel-Eigenschaften
            buttonPanel = new GuiPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(aTranslation);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            LayoutGridBag LayoutGridBag_buttonPanel = new LayoutGridBag();
            buttonPanel.setLayout(LayoutGridBag_buttonPanel);

            // okButton-Eigenschaften
            okButton = new GuiButton();
            okButton.setName("buttonOk");
            okButton.setDesignResolution(96);
            okButton.applyTranslator(aTranslation);
            okButton.setScaleForResolution(true);
            okButton.setMinimumWidth(100);
            okButton.setMinimumHeight(10);
            okButton.setMnemonicEnabled(true);
            okButton.setText("!!OK");
            // OK routes to onOkClicked, which stores the name and hides the window.
            okButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOkClicked(event);
                }
            });
            GridBagConstraintsData GridBagConstraints_okButton = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                            "c", "n", 0, 8, 16, 16);
            okButton.setConstraints(GridBagConstraints_okButton);

            // okButton aufnehmen
            buttonPanel.addChild2(okButton);

            // cancelButton-Eigenschaften
            cancelButton = new GuiButton();
            cancelButton.setName("buttonCancel");
            cancelButton.setDesignResolution(96);
            cancelButton.applyTranslator(aTranslation);
            cancelButton.setScaleForResolution(true);
            cancelButton.setMinimumWidth(100);
            cancelButton.setMinimumHeight(10);
            cancelButton.setMnemonicEnabled(true);
            cancelButton.setText("!!Abbrechen");
            cancelButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            // Cancel sits in the next grid column after OK in the same row.
            GridBagConstraintsData GridBagConstraints_cancelButton = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                                                                                                "c", "n", 0, 8, 16, 8);
            cancelButton.setConstraints(GridBagConstraints_cancelButton);

            // cancelButton aufnehmen
            buttonPanel.addChild2(cancelButton);
            BorderConstraints BorderContraints_buttonPanel = new BorderConstraints();
            BorderContraints_buttonPanel.setPosition("south");
            buttonPanel.setConstraints(BorderContraints_buttonPanel);

            // buttonPanel aufnehmen
            mainPanel.addChild2(buttonPanel);
            BorderConstraints BorderContraints_mainPanel = new BorderConstraints();
            // mainPanel gets border constraints with no position before being added to the
            // window's border layout.
            mainPanel.setConstraints(BorderContraints_mainPanel);

            // mainPanel aufnehmen
            addChild2(mainPanel);
        }

    }
}
