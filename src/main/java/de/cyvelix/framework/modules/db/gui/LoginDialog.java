/*
 * Builds and shows a modal database login dialog. It has labels for database type, server and
 * database, followed by input fields for user name and password. The constructor builds the panel
 * through createPanel and focuses the user-name field. Callers then fill labels and fields through
 * the setters, call showDialog, and read getUserName and getPassword afterwards. ResponsiveDialog
 * takes content, title and buttons from the ResponsiveDialogContent methods, and the buttons end
 * the dialog by setting the window's modal result.
 */
package de.cyvelix.framework.modules.db.gui;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Anmeldedialog zum Eingeben des DB-Benutzers mit dem Passwort 
 */
public class LoginDialog implements ResponsiveDialogContent {

    /**
     * Set by createPanel and used by every accessor; the dialog holds no other state.
     */
    protected LoginPanel panel;

    /**
     * Konstruktor
     */
    public LoginDialog() {
        // Login Panel initialisieren:
        createPanel(Translator.getInstance());
        // Must come after createPanel, since it reads panel. An override of createPanel has to
        // leave panel set, or this call fails with a NullPointerException.
        focusUserName();
    }

    private void focusUserName() {
        panel.editUserName.requestFocus();
    }

    /**
     * Zeigt den Dialog an und liefert das {@link ModalResult}.
     */
    public ModalResult showDialog() {
        // The theme is applied to the panel before the dialog is built around it.
        ThemeManager.getCurrentTheme().applyTheme(panel);
        ResponsiveDialog dialog = new ResponsiveDialog(this);
        // Returns the dialog's modal result; the buttons from createButtons set OK or CANCEL.
        return dialog.show();
    }

    public void setDatabaseType(String caption) {
        // Fills the value label under the bold database-type caption. setAlias and setDatabase do
        // the same for the server and database rows.
        panel.labelDBType.setText(caption);
    }

    public void setAlias(String aliasName) {
        panel.labelServer.setText(aliasName);
    }

    public void setDatabase(String value) {
        panel.labelDB.setText(value);
    }

    public void setUserName(String userName) {
        // Only prefills the field. getUserName returns whatever the field holds when it is read,
        // so call it after showDialog to get the entered name.
        panel.editUserName.setText(userName);
    }

    public String getPassword() {
        return panel.editPassword.getText();
    }

    public void setPassword(String password) {
        panel.editPassword.setText(password);
    }

    public String getUserName() {
        return panel.editUserName.getText();
    }

    /**
     * Die Labels mit der festen Beschriftung veränden
     *
     * @param serverCaption
     */
    public void setServerCaption(String serverCaption) {
        // Replaces the fixed caption text of the server row, not its value, which setAlias sets.
        // setDatabaseCaption does the same for the database row.
        panel.lblServer.setText(serverCaption);
    }

    public void setDatabaseCaption(String dbCaption) {
        panel.lblDB.setText(dbCaption);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(final GuiWindow window) {
        // OK is always offered; a cancel button is added only for the desktop layout.
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<ResponsiveDialogButtonInfo>();
        buttons.add(new ResponsiveDialogButtonInfo(new ActionItem("ok", new ActionItemCommand() {

            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                // window is final so that these anonymous commands can end the dialog through it.
                window.setModalResult(ModalResult.OK);
            }

            @Override
            public String getText() {
                // The OK caption goes through Translator.translate each time getText is called.
                return Translator.translate("!!OK");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));

        if (AppContext.getInstance().isDesktopLayout()) {
            buttons.add(new ResponsiveDialogButtonInfo(new ActionItem("cancel", new ActionItemCommand() {

                @Override
                public void execute(ResponsiveItem sender, ControlEvent event) {
                    // CANCEL lets the caller of showDialog tell an aborted login from a confirmed
                    // one.
                    window.setModalResult(ModalResult.CANCEL);
                }

                @Override
                public String getText() {
                    return "!!Abbrechen";
                }
            }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.DESTRUCTIVE));

        }
        return buttons;
    }

    @Override
    public GuiPanel getContentControl() {
        // The panel built by createPanel is the whole dialog content.
        return panel;
    }

    @Override
    public String getTitle() {
        return Translator.translate("!!Datenbankanmeldung");
    }

    @Override
    public DialogDimension getDimension() {
        // No fixed size is given here.
        return null;
    }

    /**
     * erzeugt das {@link LoginPanel}. Kann von extended Klassen überschreiben werden, um das {@link LoginPanel} durch eine extended Klasse zu ersetzen.
     *
     * @param newTranslator
     */
    protected void createPanel(Translator newTranslator) {
        // Sets 96 pixels per inch on the panel itself, matching the value each of its children
        // sets.
        panel = new LoginPanel(newTranslator);
        panel.setPixelsPerInch(96);
    }

    /**
     * Interne Panel Klasse für den <code>LoginDialog</code>
     */
    private class LoginPanel extends GuiPanel {

        /**
         * Holds every caption, value label and input field; LoginPanel itself only wraps it.
         */
        private GuiPanel labelsPanel;
        private GuiLabel typeCaption;
        private GuiLabel labelDBType;
        private GuiLabel lblServer;
        private GuiLabel labelServer;
        private GuiLabel lblDB;
        private GuiLabel labelDB;
        private GuiLabel lblUserName;
        /**
         * Its private fields are read directly by the outer LoginDialog, which Java permits for an
         * inner class.
         */
        private GuiTextField editUserName;
        private GuiLabel lblPassword;
        private GuiTextField editPassword;

        /**
         * Builds one labels panel with a grid-bag layout and stacks the controls in it from top to
         * bottom. Each child gets the translator, 96 pixels per inch and resolution scaling, so
         * all pixel sizes share the same base.
         */
        private LoginPanel(Translator translator) {
            setTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            labelsPanel = new GuiPanel();
            labelsPanel.setName("panelLabels");
            labelsPanel.setPixelsPerInch(96);
            labelsPanel.setTranslator(translator);
            labelsPanel.setScaleForResolution(true);
            labelsPanel.setMinimumWidth(10);
            labelsPanel.setMinimumHeight(10);
            labelsPanel.setBorderColor(new NamedColor("clScrollBar"));
            LayoutGridBag partLayout = new LayoutGridBag();
            partLayout.setCentered(false);
            labelsPanel.setLayout(partLayout);
            typeCaption = new GuiLabel();
            typeCaption.setName("lblDBType");
            typeCaption.setPixelsPerInch(96);
            typeCaption.setTranslator(translator);
            typeCaption.setScaleForResolution(true);
            // Captions are bold; the user and password labels are not.
            typeCaption.setFontStyle(DWFontStyle.BOLD);
            typeCaption.setText("!!Datenbanktyp:");
            // Every child gets 0 as the first constraint value and a rising second value, which
            // stacks them in order: caption and value for each of the three rows, then the label
            // and field for user and for password.
            GridBagConstraintsData constraintsData = new GridBagConstraintsData(0, 0, 1, 1, 100, 0.0, "c", "h", 8, 8, 0, 0);
            typeCaption.setConstraints(constraintsData);
            labelsPanel.addChild(typeCaption);
            labelDBType = new GuiLabel();
            labelDBType.setName("labelDBType");
            labelDBType.setPixelsPerInch(96);
            labelDBType.setTranslator(translator);
            labelDBType.setScaleForResolution(true);
            // Keeps the value row at least 25 high while it is still empty, as it is until
            // setDatabaseType fills it.
            labelDBType.setMinimumHeight(25);
            constraintsData = new GridBagConstraintsData(0, 1, 1, 1, 100, 0.0, "c", "h", 0, 8, 8, 0);
            labelDBType.setConstraints(constraintsData);
            labelsPanel.addChild(labelDBType);
            lblServer = new GuiLabel();
            lblServer.setName("lblServer");
            lblServer.setPixelsPerInch(96);
            lblServer.setTranslator(translator);
            lblServer.setScaleForResolution(true);
            lblServer.setFontStyle(DWFontStyle.BOLD);
            lblServer.setText("!!Server:");
            constraintsData = new GridBagConstraintsData(0, 2, 1, 1, 100, 0.0, "c", "h", 0, 8, 0, 0);
            lblServer.setConstraints(constraintsData);
            labelsPanel.addChild(lblServer);
            labelServer = new GuiLabel();
            labelServer.setName("labelServer");
            labelServer.setPixelsPerInch(96);
            labelServer.setTranslator(translator);
            labelServer.setScaleForResolution(true);
            labelServer.setMinimumHeight(25);
            constraintsData = new GridBagConstraintsData(0, 3, 1, 1, 100, 0.0, "c", "h", 0, 8, 8, 0);
            labelServer.setConstraints(constraintsData);
            labelsPanel.addChild(labelServer);
            lblDB = new GuiLabel();
            lblDB.setName("lblDB");
            lblDB.setPixelsPerInch(96);
            lblDB.setTranslator(translator);
            lblDB.setScaleForResolution(true);
            lblDB.setFontStyle(DWFontStyle.BOLD);
            lblDB.setText("!!Datenbank:");
            constraintsData = new GridBagConstraintsData(0, 5, 1, 1, 100, 0.0, "c", "h", 0, 8, 0, 0);
            lblDB.setConstraints(constraintsData);
            labelsPanel.addChild(lblDB);
            labelDB = new GuiLabel();
            labelDB.setName("labelDB");
            labelDB.setPixelsPerInch(96);
            labelDB.setTranslator(translator);
            labelDB.setScaleForResolution(true);
            labelDB.setMinimumHeight(25);
            // Value labels share the same constraint values apart from their position, each
            // directly below its caption.
            constraintsData = new GridBagConstraintsData(0, 6, 1, 1, 100, 0.0, "c", "h", 0, 8, 8, 0);
            labelDB.setConstraints(constraintsData);
            labelsPanel.addChild(labelDB);
            lblUserName = new GuiLabel();
            lblUserName.setName("lblUserName");
            lblUserName.setPixelsPerInch(96);
            lblUserName.setTranslator(translator);
            lblUserName.setScaleForResolution(true);
            lblUserName.setText("!!Benutzer:");
            constraintsData = new GridBagConstraintsData(0, 7, 1, 1, 100, 0.0, "c", "h", 0, 8, 0, 0);
            lblUserName.setConstraints(constraintsData);
            labelsPanel.addChild(lblUserName);
            editUserName = new GuiTextField();
            editUserName.setName("editUserName");
            editUserName.setPixelsPerInch(96);
            editUserName.setTranslator(translator);
            editUserName.setScaleForResolution(true);
            editUserName.setMinimumWidth(300);
            constraintsData = new GridBagConstraintsData(0, 8, 1, 1, 0, 0, "w", "n", 0, 8, 8, 8);
            editUserName.setConstraints(constraintsData);
            labelsPanel.addChild(editUserName);
            lblPassword = new GuiLabel();
            lblPassword.setName("lblPassword");
            lblPassword.setPixelsPerInch(96);
            lblPassword.setTranslator(translator);
            lblPassword.setScaleForResolution(true);
            lblPassword.setText("!!Passwort:");
            constraintsData = new GridBagConstraintsData(0, 9, 1, 1, 100, 0.0, "c", "h", 0, 8, 0, 0);
            lblPassword.setConstraints(constraintsData);
            labelsPanel.addChild(lblPassword);
            editPassword = new GuiTextField();
            editPassword.setName("editPassword");
            editPassword.setPixelsPerInch(96);
            editPassword.setTranslator(translator);
            editPassword.setScaleForResolution(true);
            editPassword.setMinimumWidth(300);
            // Marks the field as a password input; getPassword still returns its text.
            editPassword.setInputType(GuiTextField.InputType.PASSWORD);
            // The password field takes the last position, 10.
            constraintsData = new GridBagConstraintsData(0, 10, 1, 1, 0, 0, "w", "n", 0, 8, 8, 8);
            editPassword.setConstraints(constraintsData);
            labelsPanel.addChild(editPassword);
            BorderConstraints borderConstraints = new BorderConstraints();
            // Default border constraints for the one child of the border layout set in the
            // constructor.
            labelsPanel.setConstraints(borderConstraints);
            // labelsPanel is the only direct child of LoginPanel.
            addChild(labelsPanel);
        }
    }


}
