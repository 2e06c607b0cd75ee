/*
 * Builds a modal input window in one of three modes: a plain text field, a password field or a
 * caller's own panel, and returns what was entered. The constructor first creates the InputWindow,
 * then wires the Enter hotkeys to it, then shows or removes fields for the chosen mode, so that
 * order must stay. OK, Enter and the window's own closing all go through onOk or onCancel, which
 * set the modal result that the static prompt methods read after showModal returns. Custom buttons
 * instead store their name in pressedButton and only hide the window.
 */
package de.cyvelix.framework.modules.gui.dialogs.input;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class InputDialog {

    /**
     * Name of the custom button that closed the dialog; it stays null when OK, Enter or cancel
     * ended it.
     */
    private String pressedButton;
    private ValueValidator validator;
    private GuiPanel customPanel;
    private PanelValidator panelValidator;

    /**
     * Built in createWindow, which the constructor calls first; every other member reads its
     * fields.
     */
    protected InputWindow window;

    /**
     * @param title   Dialog-Titel als String
     * @param caption Beschreibungstext im Dialog
     */
    private InputDialog(String title, String caption, String value, boolean passField,
                        ValueValidator validator, String[] buttons, GuiPanel dialogPanel,
                        PanelValidator panelValidator) {
        // Must run before registerHotkeys and the mode setup below, since they all use the
        // window's fields.
        createWindow(null);
        registerHotkeys();
        this.validator = validator;
        customPanel = dialogPanel;
        this.panelValidator = panelValidator;
        this.window.setTitle(title);
        // caption must not be null; an empty caption hides the title panel instead of showing an
        // empty title.
        if (caption.isEmpty()) {
            this.window.titlePanel.setVisible(false);
        } else {
            this.window.titlePanel.setTitle(caption);
        }
        // Custom panel mode: the text field is hidden but stays in inputPanel, while the password
        // field is removed, so readValue returns the hidden text field's text.
        if (dialogPanel != null) {
            this.window.textField.setVisible(false);
            this.window.inputPanel.removeChild2(this.window.passwordField);
            this.window.setResizable(true);
            BorderConstraints borderConstraints = new BorderConstraints("center");
            dialogPanel.setConstraints(borderConstraints);
            this.window.editPanel.addChild2(dialogPanel);
        } else if (passField) {
            this.window.textField.setVisible(false);
            this.window.editPanel.setVisible(false);
            this.window.passwordField.setText(value);
            if (value != null) {
                this.window.passwordField.resetState();
            }
        } else {
            // Text mode removes the password field, so readValue falls back to the text field.
            this.window.inputPanel.removeChild2(this.window.passwordField);
            this.window.editPanel.setVisible(false);
            this.window.textField.setText(value);
            if (value != null) {
                this.window.textField.resetState();
            }
        }
        // With any validator, the OK button no longer carries the OK result itself; onOk sets OK
        // and closes only after every validator returns an empty string.
        if ((validator != null) || (panelValidator != null)) {
            GuiButtonOnPanel btn = this.window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK);
            if (btn != null) {
                btn.setModalResult(ModalResult.NONE);
                btn.setEventCountLimit(0);
            }
        }
        int width = 0;
        // Any custom button hides the OK button, while Cancel stays.
        if ((buttons != null) && (buttons.length > 0)) {
            this.window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.OK, false);
            for (final String buttonName : buttons) {
                GuiButton btn = this.window.buttonPanel.addCustomButton(buttonName);
                btn.setMinimumHeight(25);
                btn.setMinimumWidth(100);

                // These buttons bypass onOk, so no validator runs for them and the modal result is
                // not set here; the handler only records the name and hides the window.
                btn.addEventListener(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        InputDialog.this.pressedButton = buttonName;
                        InputDialog.this.close();
                    }
                });

                width++;
            }
        }
        this.window.setMinimumWidth(400);
        this.window.setMinimumHeight(170);
        this.window.pack();
        // Forwards the window's open event to an input field still attached to the panel, checking
        // the text field first.
        this.window.addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (InputDialog.this.window.textField.getParent() != null) {
                    InputDialog.this.window.textField.fireOpenedEvent();
                } else if (InputDialog.this.window.passwordField.getParent() != null) {
                    InputDialog.this.window.passwordField.fireOpenedEvent();
                }
            }
        });
    }

    /**
     * Only hides the window; the modal result is set beforehand by onOk or onCancel, and a custom
     * button leaves it untouched.
     */
    private void close() {
        this.window.setVisible(false);
    }

    /**
     * Enter in either field runs onOk with a null event, so validation also applies to keyboard
     * confirmation.
     */
    private void registerHotkeys() {
        this.window.textField.setEventHotkeys("enter");
        this.window.passwordField.setEventHotkeys("enter");
        BaseEventListener listener = new BaseEventListener("hotkeyEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                InputDialog.this.onOk(null);
            }
        };
        this.window.textField.addEventListener(listener);
        this.window.passwordField.addEventListener(listener);
    }

    /**
     * Returns null only for a CANCEL result, which comes from the Cancel button or from closing
     * the window; any other result returns the current field text. An empty buttons array keeps
     * the OK button.
     */
    public static String promptInput(String title, String caption, String defaultValue, boolean passField,
                                     ValueValidator validator, String... buttons) {
        InputDialog dialog = new InputDialog(title, caption, defaultValue, passField, validator, buttons, null, null);

        if (dialog.window.showModal() == ModalResult.CANCEL) {
            return null;
        }

        return dialog.readValue();
    }

    public static String promptValidatedInput(String title, String caption, String defaultValue, ValueValidator validator) {
        return promptInput(title, caption, defaultValue, false, validator);
    }

    /**
     * With passField false this shows a plain text field.
     */
    public static String promptPassword(String title, String caption, String defaultValue, boolean passField) {
        return promptInput(title, caption, defaultValue, passField, null);
    }

    /**
     * An empty button array keeps the standard OK button, and no validator is used.
     */
    public static String promptText(String title, String caption) {
        return promptInput(title, caption, "", false, null, new String[0]);
    }

    /**
     * Returns {pressedButton, value}. The first element is null when OK or Enter closed the
     * dialog, and the whole array is null on CANCEL.
     */
    public static String[] promptInputWithKey(String title, String caption, String defaultValue, ValueValidator validator, String... buttons) {
        InputDialog dialog = new InputDialog(title, caption, defaultValue, false, validator, buttons, null, null);

        if (dialog.window.showModal() == ModalResult.CANCEL) {
            return null;
        } else {
            return new String[]{
                    dialog.pressedButton,
                    dialog.readValue()
            };
        }
    }

    public static ModalResult showCustomDialog(String title, String caption, GuiPanel dialogPanel, PanelValidator panelValidator, String... buttons) {
        return showCustomDialogWithCallback(title, caption, dialogPanel, panelValidator, null, buttons);
    }

    /**
     * The callback's opened event fires before showModal, so it runs before the window is shown.
     * The raw modal result is returned, and the caller reads the panel's contents.
     */
    public static ModalResult showCustomDialogWithCallback(String title, String caption, GuiPanel dialogPanel, PanelValidator panelValidator, AbstractGuiControl callback, String... buttons) {
        InputDialog dialog = new InputDialog(title, caption, null, false, null, buttons, dialogPanel, panelValidator);
        if (callback != null) {
            callback.fireOpenedEvent();
        }
        return dialog.window.showModal();
    }

    /**
     * The password field's parent decides the mode, since that field is removed in text and custom
     * panel modes.
     */
    private String readValue() {
        if (this.window.passwordField.getParent() != null) {
            return this.window.passwordField.getText();
        }
        return this.window.textField.getText();
    }

    /**
     * Validators must return a non-null string: an empty string passes, and anything else is shown
     * in a message and keeps the window open. The text validator runs before the panel validator,
     * and the first error stops the check.
     */
    private void onOk(ControlEvent event) {
        if (this.validator != null) {
            String errText = this.validator.validate(readValue());
            if (!errText.equals("")) {
                MessageDialogs.showMessage(errText);
                return;
            }
        }
        if (this.panelValidator != null) {
            String errText = this.panelValidator.validate(customPanel);
            if (!errText.equals("")) {
                MessageDialogs.showMessage(errText);
                return;
            }
        }
        this.window.setModalResult(ModalResult.OK);
        close();
    }

    /**
     * Reached from the Cancel button and from the closingEvent, so closing the window also makes
     * promptInput return null.
     */
    private void onCancel(ControlEvent event) {
        this.window.setModalResult(ModalResult.CANCEL);
        close();
    }

    /**
     * Creates the window with the given translator.
     */
    protected void createWindow(Translator aTranslator) {
        this.window = new InputWindow(aTranslator);
        this.window.setDesignResolution(96);
    }

    /**
     * Window with a border layout: the title panel is north, the input panel uses default
     * constraints and the button panel is south. The input panel's grid holds the text field, the
     * password field and editPanel in rows 0 to 2. The InputDialog constructor later removes or
     * hides whatever its mode does not need.
     */
    private class InputWindow extends GuiWindow {

        private GuiTitledPanel titlePanel;
        private GuiPanel inputPanel;
        private GuiTextField textField;
        private GuiTextField passwordField;
        private GuiPanel editPanel;
        private GuiButtonPanel buttonPanel;


        private InputWindow(Translator aTranslator) {
            applyTranslator(aTranslator);
            setScaleForResolution(true);
            setVisible(false);

            // Closing the window counts as Cancel.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    InputDialog.this.onCancel(event);
                }
            });
            setResizable(false);
            LayoutBorder layoutBorder = new LayoutBorder();
            setLayout(layoutBorder);
            this.titlePanel = new GuiTitledPanel();
            this.titlePanel.setName("title");
            this.titlePanel.setDesignResolution(96);
            this.titlePanel.applyTranslator(aTranslator);
            this.titlePanel.setScaleForResolution(true);
            this.titlePanel.setMinimumWidth(10);
            this.titlePanel.setMinimumHeight(50);
            BorderConstraints borderConstraints = new BorderConstraints();
            borderConstraints.setPosition("north");
            this.titlePanel.setConstraints(borderConstraints);
            addChild2(this.titlePanel);
            this.inputPanel = new GuiPanel();
            this.inputPanel.setName("panelInput");
            this.inputPanel.setDesignResolution(96);
            this.inputPanel.applyTranslator(aTranslator);
            this.inputPanel.setScaleForResolution(true);
            this.inputPanel.setMinimumWidth(10);
            this.inputPanel.setMinimumHeight(10);
            this.inputPanel.setBorderColor(new NamedColor("clBlack"));

            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            this.inputPanel.setLayout(layoutGridBag1);
            this.textField = new GuiTextField();
            this.textField.setName("editValue");
            this.textField.setDesignResolution(96);
            this.textField.applyTranslator(aTranslator);
            this.textField.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 8, 8, 8, 8);
            this.textField.setConstraints(gridBagConstraintsData);
            this.inputPanel.addChild2(this.textField);
            this.passwordField = new GuiTextField();
            this.passwordField.setName("editValuePassword");
            this.passwordField.setDesignResolution(96);
            this.passwordField.applyTranslator(aTranslator);
            this.passwordField.setScaleForResolution(true);
            this.passwordField.setInputType(GuiTextField.InputType.PASSWORD);
            GridBagConstraintsData gridBagConstraintsData1 = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "h", 8, 8, 8, 8);
            this.passwordField.setConstraints(gridBagConstraintsData1);
            this.inputPanel.addChild2(this.passwordField);
            this.editPanel = new GuiPanel();
            this.editPanel.setName("editValuePanel");
            this.editPanel.setDesignResolution(96);
            this.editPanel.applyTranslator(aTranslator);
            this.editPanel.setScaleForResolution(true);
            this.editPanel.setMinimumWidth(10);
            this.editPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder1 = new LayoutBorder();
            this.editPanel.setLayout(layoutBorder1);
            // Rows 0 and 1 get no vertical weight, while editPanel gets weighty 100 and fills both
            // ways, so a custom panel takes the extra height.
            GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 100.0, "c", "b", 8, 8, 8, 8);
            this.editPanel.setConstraints(gridBagConstraintsData2);
            this.inputPanel.addChild2(this.editPanel);
            BorderConstraints borderConstraints1 = new BorderConstraints();
            this.inputPanel.setConstraints(borderConstraints1);
            addChild2(this.inputPanel);
            this.buttonPanel = new GuiButtonPanel();
            this.buttonPanel.setName("buttonPanel");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.applyTranslator(aTranslator);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(10);
            this.buttonPanel.setMinimumHeight(10);
            // The button panel's OK and Cancel events go to the dialog's onOk and onCancel.
            this.buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    InputDialog.this.onOk(event);
                }
            });
            this.buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    InputDialog.this.onCancel(event);
                }
            });
            BorderConstraints borderConstraints2 = new BorderConstraints();
            borderConstraints2.setPosition("south");
            this.buttonPanel.setConstraints(borderConstraints2);
            addChild2(this.buttonPanel);
        }
    }
}
