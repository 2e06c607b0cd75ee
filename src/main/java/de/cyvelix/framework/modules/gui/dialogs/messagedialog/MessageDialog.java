package de.cyvelix.framework.modules.gui.dialogs.messagedialog;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.components.DialogTitle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Diese Klasse repräsentiert einen Dialog, der ein Icon, eine vordefinierte Meldung (s.u.) und Schaltflächen für {@link MessageDialogButtons} enthält.
 * <p>
 * Einige Beispiele:
 * <ul>
 * <li>Eine Erfolgsmeldung in einem MDI-Window wird angezeigt:
 * <pre>
 * <code>MessageDialog.showInfo(translatedMessage, messageWindow.getTitle());</code>
 * </pre></li>
 * <li>Anzeige einer Warnung, das Fenster zu schließen, bevor die Daten gespeichert wurden:
 * <pre>
 * <code>
 * private void mainWindow_ClosingEvent(ControlEvent event){
 *     if (!dataSaved) {
 *         String warningMessage = "!!Möchten Sie das Fenster noch SCHLIESSEN?";
 *         ModalResult result = MessageDialog.showYesNoCancel(warningMessage, windowTitle);
 *         if (result != ModalResult.YES) {
 *             event.setCanClose(false);
 *             return;
 *         }
 *
 *         dataSaved = true;
 *     }
 *     event.setCanClose(true);
 * }
 * </code>
 * </pre></li>
 * </ul>
 */
public class MessageDialog implements Serializable {

    protected DialogWindow dialogWindow;
    private boolean linkButtons = false;
    private String resultText = "";

    public MessageDialog(final String message, final String title, final ImageResource2 dialogIcon, final ImageResource2 icon,
                         final MessageDialogButtons[] buttons, final boolean linkButtons) {
        this(message, title, dialogIcon, icon, buttons, linkButtons, null);
    }

    public MessageDialog(final String message, final String title, final ImageResource2 dialogIcon, final ImageResource2 icon,
                         final MessageDialogButtons[] buttons, final boolean linkButtons, final String[] buttonNames) {
        this(message, title, dialogIcon, icon, buttons, linkButtons, null, buttonNames);
    }

    /**
     * Builds the dialog but does not show it. Callers show it with showModal or
     * showAndGetResultText. All content is built only while the current session is active. Without
     * an active session the window stays empty, and an error-icon message is only written to the
     * log.
     */
    public MessageDialog(String message, final String title, final ImageResource2 dialogIcon, final ImageResource2 icon,
                         final MessageDialogButtons[] buttons, final boolean linkButtons, Set<ThemeKey> buttonThemes,
                         final String[] buttonNames) {
        this.linkButtons = linkButtons;
        ensureInitialized();

        // A null message becomes an empty string, so the HTML check, translation and logging below
        // always get a string.
        if (message == null) {
            message = "";
        }

        // The window must exist before anything below touches dialogWindow. Subclasses can
        // override createWindow to supply their own translator.
        createWindow(null);

        dialogWindow.assignThemeStyles(ThemeKey.popup);
        Session2 session = Session2.getCurrent();
        if ((session != null) && session.isActive()) {
            // Title rule: an explicit title wins. Otherwise the title of the current MDI window is
            // used. The app name is used when there is no current window, or when the current
            // window is its own MDI window and "dialogspreferappname" is set.
            if (title != null) {
                dialogWindow.setTitle(title);
            } else {
                GuiWindow window = session.getCurrentWindow();
                if (window != null) {
                    GuiWindow mdiWindow = window.findOwnerWindow();
                    if ((mdiWindow == window) && session.getApplication().getConfiguration().getBoolean("dialogspreferappname", false)) {
                        dialogWindow.setTitle(AppSettings.catalogueAppName);
                    } else {
                        dialogWindow.setTitle(mdiWindow.getTitle());
                    }
                } else {
                    dialogWindow.setTitle(AppSettings.catalogueAppName);
                }
            }
            // In responsive mode the title is drawn as a DialogTitle inside the content, so the
            // separator line and the window title bar are hidden.
            if (AppContext.getInstance().isNotDesktopLayout()) {
                dialogWindow.splitterPanel.setVisible(false);
                dialogWindow.bottomPanel.setBackgroundColor2(DesignColor.transparent);
                DialogTitle dialogTitle = new DialogTitle(Translator.translate(dialogWindow.getTitle()), null);
                dialogWindow.addNorth(dialogTitle);
                dialogWindow.bottomPanel.setPaddingAll(AppContext.getInstance().getGridUnit());
                dialogWindow.setTitleVisible(false);
            }

            dialogWindow.iconAndTextPanel.setBackgroundColor2(DesignColor.messageDialogTextBackground);
            dialogWindow.iconAndTextPanel.setBorderColor2(DesignColor.messageDialogTextBackground);
            dialogWindow.dialogImage.setBackgroundColor2(DesignColor.messageDialogTextBackground);
            dialogWindow.scrollPane.setBackgroundColor2(DesignColor.messageDialogTextBackground);
            dialogWindow.scrollPane.setBorderColor2(DesignColor.messageDialogTextBackground);
            dialogWindow.dialogImage.assignThemeStyles(ThemeKey.popupIcon);

            // HTML messages go into a label so the markup is rendered. Plain text goes into a
            // read-only, line-wrapping text area. Either way the message control is the only child
            // of scrollPane, and resizeWindow reads it back as child 0.
            if (WebTextUtils.isHtml(message)) {
                GuiLabel guiLabel = new GuiLabel();
                guiLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.LEFT);
                guiLabel.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
                guiLabel.setText(Translator.translate(message));
                guiLabel.setForegroundColor(DesignColor.messageDialogTextForeground.resolveColor());
                guiLabel.setBackgroundColor(DesignColor.transparent.resolveColor());
                guiLabel.setBorderWidth(0);
                guiLabel.setFontSize(14);
                guiLabel.assignThemeStyles(ThemeKey.popupMessage);
                if (AppContext.getInstance().isNotDesktopLayout()) {
                    guiLabel.setPaddingLeft(AppContext.getInstance().getGridUnit());
                }

                dialogWindow.scrollPane.addChild2(guiLabel);
            } else {
                GuiTextArea textArea = new GuiTextArea();
                textArea.setText(Translator.translate(message));
                textArea.setForegroundColor(DesignColor.messageDialogTextForeground.resolveColor());
                textArea.setBackgroundColor(DesignColor.messageDialogTextBackground.resolveColor());
                textArea.setBorderWidth(0);
                textArea.setFontSize(14);
                textArea.setEditable6(false);
                textArea.setLineWrap2(true);
                textArea.setCaretOffset(0);
                textArea.assignThemeStyles(ThemeKey.popupMessage);
                if (AppContext.getInstance().isNotDesktopLayout()) {
                    textArea.setPaddingLeft(AppContext.getInstance().getGridUnit());
                }

                dialogWindow.scrollPane.addChild2(textArea);
            }
            // Starts the view at the top-left so long messages open at their beginning.
            dialogWindow.scrollPane.setScrollPosition(0, 0);

            dialogWindow.dialogImage.setImage(icon);

            if (dialogIcon != null) {
                dialogWindow.setIcon(dialogIcon);
            }

            // In link mode the separator is dropped and the button panel moves from east to west,
            // so the buttons line up on the left and stack vertically below the text.
            if (linkButtons) {
                dialogWindow.bottomPanel.setBackgroundColor(Color.WHITE);
                dialogWindow.buttonPanel.setBackgroundColor(Color.WHITE);
                dialogWindow.buttonPanel.setPaddingLeft(8);
                dialogWindow.splitterPanel.removeFromParent();
                dialogWindow.buttonPanel.removeFromParent();
                dialogWindow.buttonPanel.setConstraints(new BorderConstraints("west"));
                dialogWindow.bottomPanel.addChild2(dialogWindow.buttonPanel);
            }

            // Buttons erstellen / anpassen
            int counter = 0;
            GuiButton defaultButton = null;
            if (buttons != null) {
                for (final MessageDialogButtons buttonType : buttons) {
                    GuiButton button = new GuiButton(buttonType.getText());
                    if (buttonThemes != null) {
                        button.setThemeStyles(buttonThemes);
                    } else {
                        button.assignThemeStyles(ThemeKey.standardButton);
                    }
                    button.setMinimumHeight(25);
                    button.setMinimumWidth(100);
                    if (counter == 0) {
                        defaultButton = button;
                    }

                    // Predefined buttons close the dialog through their ModalResult, which
                    // showModal returns. They never set resultText.
                    button.setModalResult(buttonType.getModalResult());
                    button.setExecuteHotkeys(buttonType.getHotkey());
                    button.setMnemonicEnabled(true);

                    GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData();
                    // In link mode the buttons stack in rows (gridY). Otherwise they sit side by
                    // side in columns (gridX).
                    if (linkButtons) {
                        button.setButtonStyle(GuiButton.ButtonStyle.LINK);
                        gridBagConstraintsData.setGridY(counter);
                        gridBagConstraintsData.setInsets(0, 8, 8, 8);
                        gridBagConstraintsData.setAnchor("w");
                        gridBagConstraintsData.setFill("h");
                    } else {
                        gridBagConstraintsData.setGridX(counter);
                        gridBagConstraintsData.setInsets(8, 0, 8, 8);
                    }

                    button.setConstraints(gridBagConstraintsData);
                    dialogWindow.buttonPanel.addChild2(button);
                    counter++;
                }
            }

            if (buttonNames != null) {
                for (final String buttonName : buttonNames) {
                    GuiButton button = new GuiButton(buttonName);
                    if (buttonThemes != null) {
                        button.setThemeStyles(buttonThemes);
                    } else {
                        button.assignThemeStyles(ThemeKey.standardButton);
                    }
                    button.setMinimumHeight(25);
                    button.setMinimumWidth(100);
                    if (counter == 0) {
                        defaultButton = button;
                    }
                    // Named buttons carry no ModalResult. Clicking one stores its name as
                    // resultText and then hides the window, which is how showTextInput and
                    // showAndGetResultText learn which button was chosen.
                    button.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            resultText = buttonName;
                            closeWindow(event);
                        }
                    });
                    GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData();
                    if (linkButtons) {
                        button.setIcon3(DesignImage.messageDialogLink.resolveIcon());
                        button.setButtonStyle(GuiButton.ButtonStyle.LINK);
                        gridBagConstraintsData.setGridY(counter);
                        gridBagConstraintsData.setInsets(0, 24, 8, 8);
                        gridBagConstraintsData.setAnchor("w");
                        gridBagConstraintsData.setFill("h");
                    } else {
                        gridBagConstraintsData.setGridX(counter);
                        int leftGap = 0;
                        // Only a named button in the very first column gets a left gap of 8. When
                        // predefined buttons come first, the named ones keep a left gap of 0 like
                        // those.
                        if (counter == 0) {
                            leftGap = 8;
                        }
                        gridBagConstraintsData.setInsets(8, leftGap, 8, 8);
                    }
                    button.setConstraints(gridBagConstraintsData);
                    dialogWindow.buttonPanel.addChild2(button);
                    counter++;
                }
            }

            // Escape hides the dialog without setting resultText, so text-based callers get an
            // empty string.
            dialogWindow.addEventListener(new BaseEventListener("keyPressedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (event.getIntAttribute("keyCode") == KeyEvent.VK_ESCAPE) {
                        closeWindow(event);
                    }
                }
            });
            // Stays null when both button arrays are null or empty. In that case no button
            // receives the opened event.
            if (defaultButton != null) {
                defaultButton.fireOpenedEvent();
            }
            // Sizing must come last, after the message control and all buttons are in place,
            // because it measures their layout sizes.
            resizeWindow();
        } else if (icon == MessageDialogIcon.ERROR.getIcon()) {
            Logger2.log(LogCategory.GUI, LogType.ERROR, message);
        }
    }

    /**
     * Sizes the window in two passes. First the width is fixed and the window packed. Then the
     * resulting height is clamped and the window packed again. The theme is applied before each
     * measurement so that fonts and paddings are already correct.
     */
    private void resizeWindow() {
        // Fenstergröße bestimmen:
        AbstractGuiControl guiLabel = dialogWindow.scrollPane.getChildren().get(0);
        String msgWOHTML = guiLabel.getText();
        ThemeManager.getInstance().applyTheme(guiLabel);
        int nettoLabelWidth = computeWidth();
        dialogWindow.setMinimumWidth(nettoLabelWidth);
        dialogWindow.setMaximumWidth(maxWidth());
        dialogWindow.pack();
        if (!SwingOutputHandler.isSwingActive()) {
            // Höhe des Labels muss auch noch angepasst werden, diese darf beim Anzeigen nicht von selbst verwachsen
            int nettoLabelHeight = HTMLUtils.getWrappedTextHeight(msgWOHTML, nettoLabelWidth - dialogWindow.dialogImage.getLayoutWidth() - 50,
                                                                  guiLabel.getFont(), guiLabel.getFontSize() + Doctype.getDoctypeVersion())
                                   + 4;
            dialogWindow.scrollPane.setMinimumHeight(nettoLabelHeight);
        }
        ThemeManager.getInstance().applyTheme(dialogWindow);
        int dialogWindowHeight = computeHeight();
        int maxWindowHeight = maxHeight();
        dialogWindow.setMaximumHeight(maxWindowHeight);
        dialogWindow.setMinimumHeight(dialogWindowHeight);
        // When the height hits the cap, the pinned minimum is released (-1), so the scroll pane
        // shrinks and scrolls instead of pushing the window past the limit.
        if (dialogWindowHeight == maxWindowHeight) {
            dialogWindow.scrollPane.setMinimumHeight(-1);
        }
        dialogWindow.pack();
    }

    /**
     * Ermittelt die <i>maximale</i> Breite eines {@link MessageDialog}, unabhängig von der Label-Größe.
     *
     * @return die maximale Breite des Fensters
     */
    private int maxWidth() {
        // The limit is 1000 px, or the screen width minus 20 if that is smaller. For example, a
        // 1280 px screen gives 1000 and an 800 px screen gives 780. A maximum width already set on
        // the window, such as one from setDialogWidth, lowers it further. -1 means none is set.
        int result = Math.min(FrameworkUtils.getScreenSize().width - 20, 1000);
        if (dialogWindow.getMaximumWidth() != -1) {
            result = Math.min(dialogWindow.getMaximumWidth(), result);
        }
        return result;
    }

    /**
     * Ermittelt die <i>minimale</i> Breite eines {@link MessageDialog}, unabhängig von der Label-Größe.
     *
     * @return die minimale Breite des Fensters
     */
    private int minWidth() {
        int result = 400;
        if (linkButtons) {
            result = 200;
        }
        // Capped by maxWidth so the minimum never exceeds the maximum on small screens.
        return Math.min(result, maxWidth());
    }

    /**
     * Ermittelt die optimale Breite, in der das übergebene Label vollständig sichtbar wird.
     *
     * @return die optimale Breite des Fensters
     */
    private int computeWidth() {
        // Starts from the current layout width and only widens it when the message needs more
        // room.
        int result = dialogWindow.getLayoutWidth();

        // Breite der Label bestimmen (Text kann HTML sein)
        AbstractGuiControl label = dialogWindow.scrollPane.getChildren().get(0);
        String msgWOHTML = label.getText();
        int labelWidth = label.getLayoutWidth();
        // Only in Swing is the message measured as HTML text. Line breaks become <br> so that each
        // line is measured separately instead of one long line.
        if (SwingOutputHandler.isSwingActive()) {
            String adjustedMessage = msgWOHTML.replace("\n", "<br>");
            adjustedMessage = FrameworkUtils.wrapUnlessPrefixed(adjustedMessage, "<html>", "</html>");
            // nur im Swing-Modus nutzen
            labelWidth = Math.max(labelWidth, HTMLUtils.getTextDimension(label.getFont(), adjustedMessage).getWidth());
        }
        // The 50 px is the margin for borders and insets around the icon and text. For example, a
        // 400 px label with a 32 px icon needs at least 482 px.
        result = Math.max(result, labelWidth + dialogWindow.dialogImage.getLayoutWidth() + 50); // Breite des Labels + Bild (Icon)

        // Größe in gültigen Bereich zurück setzen
        int minWidth = minWidth();
        int maxWidth = maxWidth();
        // Clamped to [minWidth, maxWidth]. For example, on a large screen without link buttons the
        // result lies between 400 and 1000.
        if (result < minWidth) {
            result = minWidth;
        } else if (result > maxWidth) {
            result = maxWidth;
        }
        return result;
    }

    /**
     * Ermittelt die <i>maximale</i> Höhe eines {@link MessageDialog}, unabhängig von der Label-Größe.
     *
     * @return die maximale Höhe des Fensters
     */
    private int maxHeight() {
        // The limit is 700 px, or the screen height minus 20 if that is smaller. For example, a
        // 768 px screen gives 700 and a 600 px screen gives 580.
        return Math.min(FrameworkUtils.getScreenSize().height - 20, 700);
    }

    /**
     * Ermittelt die <i>minimale</i> Höhe eines {@link MessageDialog}, unabhängig von der Label-Größe.
     *
     * @return die minimale Höhe des Fensters
     */
    private int minHeight() {
        int result = 150;
        if (linkButtons) {
            result = 100;
        }
        // Capped by maxHeight so the range is never inverted on small screens.
        return Math.min(result, maxHeight());
    }

    /**
     * Ermittelt die optimale Höhe, in der das übergebene Label vollständig sichtbar wird.
     *
     * @return die optimale Höhe des Fensters
     */
    private int computeHeight() {
        int result = dialogWindow.getLayoutHeight();

        int minHeight = minHeight();
        int maxHeight = maxHeight();

        // In Swing the height can only grow, to the scroll pane plus the button area. It is never
        // reduced below the current layout height.
        if (SwingOutputHandler.isSwingActive()) {
            // Nettohöhe für label berechnen
            int labelHeightNetto = dialogWindow.scrollPane.getLayoutHeight();
            // Gesamthoehe bestimmen
            // Es wird das Maximum aus der ermittelten (optimalen) Gesamthoehe und der akutellen Hoehe genommen
            // (es soll nur verbessert werden, indem z.B. mehrere Buttons in die Buttonleiste "wachsen")
            labelHeightNetto = labelHeightNetto + dialogWindow.bottomPanel.getLayoutHeight();
            result = Math.max(result, labelHeightNetto);
        }

        // Clamped to [minHeight, maxHeight]. resizeWindow compares the result with maxHeight to
        // decide whether the text must scroll.
        if (result < minHeight) {
            result = minHeight;
        } else if (result > maxHeight) {
            result = maxHeight;
        }
        return result;
    }

    private static void ensureInitialized() {
    }

    private static MessageDialogButtons[] toButtonArray(final List<MessageDialogButtons> buttons) {
        MessageDialogButtons[] buttonArray = new MessageDialogButtons[buttons.size()];
        for (int i = 0; i < buttons.size(); i++) {
            buttonArray[i] = buttons.get(i);
        }
        return buttonArray;
    }

    /**
     * Dialog mit 0..n Buttons, und einer {@link GuiTextArea}. <br>
     * Bsp: <i>String input = MessageDialog.showTextInput("Bitte einen neuen Namen eintragen!", "Default Namen", quitIcon, "Ok", "Abbruch");</i><br>
     * Es wird der Text der gedrückten Schaltfläche zurückgeliefert.<br>
     * Wenn auf den oberen Fenster-Schließen Button geklickt wird, ist der zurückkommende Text leer.
     *
     * @param message       Die Meldung an den Benutzer.
     * @param title         Der Titel des Dialogs.
     * @param dialogIcon    Das Icon des Dialogs
     * @param buttonNames   beliebig viele Button-Namen (0..n)
     * @return der Text der angeklickten Schaltfläche
     */
    public static String showTextInput(final String message, final String title, final ImageResource2 dialogIcon, final String... buttonNames) {
        return showTextInputWithThemes(message, title, dialogIcon, null, buttonNames);
    }

    /**
     * Dialog mit 0..n Buttons und einer {@link GuiTextArea}. <br>
     * Bsp: <i>String input = MessageDialog.showTextInputWithThemes("Bitte einen neuen Namen eintragen!", "Default Namen", quitIcon, null, "Ok", "Abbruch");</i><br>
     * Es wird der Text der gedrückten Schaltfläche zurückgeliefert.<br>
     * Wenn auf den oberen Fenster-Schließen Button geklickt wird, ist der zurückkommende Text leer.
     *
     * @param text          Die Meldung an den Benutzer.
     * @param title         Der Titel des Dialogs.
     * @param dialogIcon    Das Icon des Dialogs
     * @param buttonThemes  ein Set von {@link ThemeKey}s oder null
     * @param  buttonNames  beliebig viele Button-Namen (0..n)
     * @return der Text der angeklickten Schaltfläche
     */
    public static String showTextInputWithThemes(final String text, final String title, final ImageResource2 dialogIcon,
                                                 final Set<ThemeKey> buttonThemes, final String... buttonNames) {
        // No predefined buttons are passed, so the only ways to close are a named button, which
        // sets resultText, or Escape or the window close, which leave it empty.
        MessageDialog dialog = new MessageDialog(text, title, null, dialogIcon, null, false, buttonThemes,
                                                 buttonNames);
        dialog.dialogWindow.showModal();
        return dialog.resultText;
    }

    /**
     * Anzeige eines beliebigen Dialogs.
     *
     * @param message
     * @param icon
     * @param buttons
     * @return
     */
    public static ModalResult showDialog(final String message, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return new MessageDialog(message, null, null, icon.getIcon(), buttons, false).dialogWindow.showModal();
    }

    /**
     * Anzeige eines beliebigen Dialogs.
     *
     * @param message
     * @param title
     * @param icon
     * @param buttons
     * @return
     */
    public static ModalResult showDialog(final String message, final String title, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return new MessageDialog(message, title, null, icon.getIcon(), buttons, false).dialogWindow.showModal();
    }

    /**
     * Anzeige eines beliebigen Dialogs.
     *
     * @param message
     * @param icon
     * @param buttons
     * @return
     */
    public static ModalResult showDialog(final String message, final MessageDialogIcon icon, final List<MessageDialogButtons> buttons) {
        // The list order becomes the button order, and the first entry becomes the default button.
        return showDialog(message, icon, toButtonArray(buttons));
    }


    /**
     * Anzeige eines Dialogs mit beliebig benannten Buttons; der Text der angeklickten Schaltfläche wird zurückgeliefert
     * @param message
     * @param icon
     * @param buttonNames
     * @return
     */
    public static String showTextInputWithIcon(final String message, final MessageDialogIcon icon, final String... buttonNames) {
        MessageDialog dialog = new MessageDialog(message, null, null, icon.getIcon(), null, false, buttonNames);
        dialog.dialogWindow.showModal();
        return dialog.resultText;
    }


    /**
     * Anzeige einer Information (OK Button)
     *
     * @param message
     */
    public static void showInfo(final String message) {
        showInfo(message, null);
    }

    /**
     * Anzeige einer Information (OK Button)
     *
     * @param message
     * @param title
     */
    public static void showInfo(final String message, final String title) {
        showDialog(message, title, MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
    }

    /**
     * Zeigt die Meldungen der <i>messages</i> Liste als Information (OK Button) an.<br>
     * Die Nachrichten werden mit \n verbunden.
     * @param messages
     */
    public static void showInfo(final List<String> messages) {
        // Joined with "\n" into one plain-text message. The message is therefore shown in the text
        // area unless the joined text is detected as HTML.
        showDialog(StringUtil.join(messages, "\n"), MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
    }

    /**
     * Anzeige eines Fehlers (OK Button)
     *
     * @param message
     */
    public static void showError(final String message) {
        // Only this overload replaces a null message with a generic translated text. The other
        // error overloads pass null on, and the constructor turns it into an empty message.
        String mes = message;
        if (mes == null) {
            mes = Translator.translate("!!Ein Fehler ist aufgetreten");
        }

        showDialog(mes, MessageDialogIcon.ERROR, MessageDialogButtons.OK);
    }

    /**
     * Anzeige eines Fehlers (OK Button)
     *
     * @param message
     * @param title
     */
    public static void showError(final String message, final String title) {
        showDialog(message, title, MessageDialogIcon.ERROR, MessageDialogButtons.OK);
    }

    /**
     * Zeigt die Meldungen der <i>messages</i> Liste als Fehler (OK Button) an.<br>
     * Die Nachrichten werden mit \n verbunden.
     * @param messages
     */
    public static void showError(final List<String> messages) {
        showDialog(StringUtil.join(messages, "\n"), MessageDialogIcon.ERROR, MessageDialogButtons.OK);
    }

    /**
     * Standard OK-Dialog
     *
     * @param message             Meldung, die dem Anwender gezeigt werden soll
     * @param messageDialogIcon Das Icon des Dialogs
     */
    public static void showOkDialog(final String message, final MessageDialogIcon messageDialogIcon) {
        // Uses a single named button "!!Ok" so it can be found by that exact text below.
        final MessageDialog dialog = new MessageDialog(message, null, null, messageDialogIcon.getIcon(),
                                                       new MessageDialogButtons[0], false, new String[]{"!!Ok"});
        GuiButton oKButton = dialog.findButton("!!Ok");
        if (oKButton == null) {
            return;
        }
        // The default click listener is removed, so the dialog closes only on release of Enter or
        // Space, or on release of the left mouse button over the button.
        oKButton.removeEventListeners("actionPerformedEvent");
        oKButton.addEventListener(new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                final int keyCode = event.getIntAttribute("keyCode");
                if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) {
                    dialog.closeWindow(event);
                }
            }
        });
        oKButton.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int button = event.getIntAttribute("mouseButton");
                if (button == MouseEvent.BUTTON1) {
                    dialog.closeWindow(event);
                }
            }
        });
        // The result text is never set here, because the replaced listener was the one that stored
        // it. The call is used only to show the dialog modally.
        dialog.showAndGetResultText();
    }

    /**
     * Anzeige einer Warnung (OK Button)
     *
     * @param message
     */
    public static void showWarning(final String message) {
        showDialog(message, MessageDialogIcon.WARNING, MessageDialogButtons.OK);
    }

    /**
     * Anzeige einer Warnung (OK Button)
     *
     * @param message
     * @param title
     */
    public static void showWarning(final String message, final String title) {
        showDialog(message, title, MessageDialogIcon.WARNING, MessageDialogButtons.OK);
    }

    /**
     * Zeigt die Meldungen der <i>messages</i> Liste als Warnung (OK Button) an.<br>
     * Die Nachrichten werden mit \n verbunden.
     * @param messages
     */
    public static void showWarning(final List<String> messages) {
        showDialog(StringUtil.join(messages, "\n"), MessageDialogIcon.WARNING, MessageDialogButtons.OK);
    }

    /**
     * Anzeige einer Frage (Ja / Nein Buttons)
     *
     * @param message
     * @return
     */
    public static ModalResult showYesNo(final String message) {
        return showYesNo(message, null);
    }

    /**
     * Anzeige einer Frage (Ja / Nein Buttons)
     *
     * @param message
     * @param title
     * @return
     */
    public static ModalResult showYesNo(final String message, final String title) {
        return showDialog(message, title, MessageDialogIcon.CONFIRMATION, MessageDialogButtons.YES, MessageDialogButtons.NO);
    }

    /**
     * Standard-Dialoge, welche dem Nutzer eine Auswahl erlauben
     *
     * @param dialogImage Icon, welches oben links im Dialog angezeigt wird
     * @param message     Meldung, die dem Anwender angezeigt werden soll
     * @param title       Titel, welche in der TitleBar angezeigt werden soll
     * @return Ausgewähltes ModalResult
     */
    public static ModalResult showConfirmation(final ImageResource2 dialogImage, final String message, final String title) {
        MessageDialog dialog = new MessageDialog(message, title, dialogImage, MessageDialogIcon.CONFIRMATION.getIcon(),
                                                 new MessageDialogButtons[]{MessageDialogButtons.YES,
                                                                            MessageDialogButtons.NO}, false);
        // Removes every closing listener, including the one DialogWindow registers to hide itself.
        // After this the title-bar close no longer goes through closeWindow.
        dialog.dialogWindow.removeEventListeners("closingEvent"); // dieses vom Framework gesetzte Close-Verhalten entfernen!

        return dialog.showModal();
    }

    /**
     * Anzeige einer Frage (Ja / Nein / Abbrechen Buttons)
     *
     * @param message
     * @return
     */
    public static ModalResult showYesNoCancel(final String message) {
        return showYesNoCancel(message, null);
    }

    /**
     * Anzeige einer Frage (Ja / Nein / Abbrechen Buttons)
     *
     * @param message
     * @param title
     * @return
     */
    public static ModalResult showYesNoCancel(final String message, final String title) {
        return showDialog(message, title, MessageDialogIcon.CONFIRMATION, MessageDialogButtons.YES, MessageDialogButtons.NO,
                          MessageDialogButtons.CANCEL);
    }

    /**
     * Anzeige einer Meldung (Informations-Icon, OK Button)
     *
     * @param message
     */
    public static void showMessage(final String message) {
        showInfo(message);
    }

    /**
     * Anzeige einer Meldung mit Titel (Informations-Icon, OK Button)
     *
     * @param message
     * @param title
     */
    public static void showMessage(final String message, final String title) {
        showInfo(message, title);
    }

    /**
     * Anzeige einer Meldung mit beliebigem Icon und beliebigen Buttons
     *
     * @param message
     * @param icon
     * @param buttons
     * @return das {@link ModalResult} der gedrückten Schaltfläche
     */
    public static ModalResult showMessage(final String message, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return showDialog(message, icon, buttons);
    }

    /**
     * Anzeige einer Meldung mit Titel, beliebigem Icon und beliebigen Buttons
     *
     * @param message
     * @param title
     * @param icon
     * @param buttons
     * @return das {@link ModalResult} der gedrückten Schaltfläche
     */
    public static ModalResult showMessage(final String message, final String title, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return showDialog(message, title, icon, buttons);
    }

    public static void showMessageWithTitle(final String message, final String title) {
        showMessage(message, title);
    }

    public static void showTitledMessage(final String message, final String title) {
        showMessage(message, title);
    }

    /**
     * Zeigt die Meldungen der <i>messages</i> Liste als Information (OK Button) an.
     *
     * @param messages
     */
    public static void showMessages(final List<String> messages) {
        showInfo(messages);
    }

    public static void showMessageList(final List<String> messages) {
        showMessages(messages);
    }

    /**
     * Anzeige eines Dialogs mit einer Meldung (Informations-Icon, OK Button)
     *
     * @param message
     * @return das {@link ModalResult} der gedrückten Schaltfläche
     */
    public static ModalResult show(final String message) {
        return showDialog(message, MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
    }

    public static ModalResult show(final String message, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return showDialog(message, icon, buttons);
    }

    public static ModalResult show(final String message, final String title, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return showDialog(message, title, icon, buttons);
    }

    public static ModalResult show(final String message, final MessageDialogIcon icon, final List<MessageDialogButtons> buttons) {
        return showDialog(message, icon, buttons);
    }

    /**
     * Bestätigungsdialog (Ja / Nein Buttons) mit eigenem Dialog-Icon
     *
     * @param dialogImage Icon, welches oben links im Dialog angezeigt wird
     * @param message
     * @param title
     * @return Ausgewähltes ModalResult
     */
    public static ModalResult showDialog(final ImageResource2 dialogImage, final String message, final String title) {
        return showConfirmation(dialogImage, message, title);
    }

    public static void showInfos(final List<String> messages) {
        showInfo(messages);
    }

    public static void showInfoDialog(final String message) {
        showInfo(message);
    }

    public static void showErrors(final List<String> messages) {
        showError(messages);
    }

    public static void showErrorMessage(final String message) {
        showError(message);
    }

    public static void showErrorMessage(final String message, final String title) {
        showError(message, title);
    }

    public static void showErrorWithTitle(final String message, final String title) {
        showError(message, title);
    }

    /**
     * Anzeige eines Validierungsfehlers (OK Button)
     *
     * @param message
     */
    public static void showValidationError(final String message) {
        showError(message);
    }

    /**
     * Übersetzt den übergebenen Text und zeigt ihn als Fehler (OK Button) an.
     *
     * @param message zu übersetzender Text
     */
    public static void showTranslatedError(final String message) {
        showError(Translator.translate(message));
    }

    public static void showWarnings(final List<String> messages) {
        showWarning(messages);
    }

    public static ModalResult showYesNoQuestion(final String message) {
        return showYesNo(message);
    }

    public static ModalResult showYesNoDialog(final String message) {
        return showYesNo(message);
    }

    public static ModalResult showYesNoDialog(final String message, final String title) {
        return showYesNo(message, title);
    }

    public static ModalResult showQuestion(final String message) {
        return showYesNo(message);
    }

    public static ModalResult showQuestion(final String message, final String title) {
        return showYesNo(message, title);
    }

    public static ModalResult askQuestion(final String message) {
        return showYesNo(message);
    }

    public static ModalResult askYesNo(final String message) {
        return showYesNo(message);
    }

    public static ModalResult confirm(final String message) {
        return showYesNo(message);
    }

    public static ModalResult confirm(final String message, final String title) {
        return showYesNo(message, title);
    }

    public static ModalResult showConfirm(final String message) {
        return showYesNo(message);
    }

    public static ModalResult showConfirm(final String message, final MessageDialogIcon icon, final MessageDialogButtons... buttons) {
        return showDialog(message, icon, buttons);
    }

    public static ModalResult showConfirmation(final String message) {
        return showYesNo(message);
    }

    public static ModalResult showConfirmation(final String message, final String title) {
        return showYesNo(message, title);
    }

    /**
     * Dialog mit beliebig benannten Schaltflächen; der Text der angeklickten Schaltfläche wird zurückgeliefert.
     * Wird der Dialog über das Fenster-Schließen beendet, ist der Text leer.
     *
     * @param message     Die Meldung an den Benutzer.
     * @param title       Der Titel des Dialogs.
     * @param dialogIcon  Das Icon des Dialogs
     * @param buttonNames beliebig viele Button-Namen (0..n)
     * @return der Text der angeklickten Schaltfläche
     */
    public static String showOptions(final String message, final String title, final ImageResource2 dialogIcon, final String... buttonNames) {
        return showTextInput(message, title, dialogIcon, buttonNames);
    }

    public static String showCustom(final String message, final String title, final ImageResource2 dialogIcon, final String... buttonNames) {
        return showTextInput(message, title, dialogIcon, buttonNames);
    }

    private void closeWindow(ControlEvent event) {
        dialogWindow.setVisible(false);
    }

    /**
     * Anzeige des Dialogs als modales Fenster.<br>
     *
     * @return das {@link ModalResult} der Schaltfläche, die zum Schließen des Dialogs führte
     */
    public ModalResult showModal() {
        return showModal(null);
    }


    /**
     * parentWindow may be null, as the no-argument overload passes.
     */
    public ModalResult showModal(GuiWindow parentWindow) {
        return dialogWindow.showModalOn(parentWindow);
    }

    /**
     * Anzeige des Dialogs als modales Fenster und Liefern des angeklickten Texts.<br>
     *
     * @return der Text der Schaltfläche, die zum Schließen des Dialogs führte, sonst ein leerer Text
     */
    public String showAndGetResultText() {
        dialogWindow.showModal();
        return resultText;
    }

    /**
     * Schaltet benutzerdefinierte Schaltflächen aus
     *
     * @param buttonsToDisable Liste der Buttons, die deaktiviert werden sollen
     */
    public void disableButtons(List<Integer> buttonsToDisable) {
        List<? extends AbstractGuiControl> buttons = dialogWindow.buttonPanel.getChildren();
        // Indices refer to buttonPanel children in creation order: predefined buttons first, then
        // named ones. Indices at or beyond the button count are ignored.
        for (int i = 0, size = buttonsToDisable.size(); i < size; i++) {
            int toDisable = buttonsToDisable.get(i);
            if (toDisable < buttons.size()) {
                buttons.get(toDisable).setEnabled(false);
            }
        }
    }

    /**
     * Über den Buttontext wird die Buttoninstanz herausgesucht und ggf. geklickt
     * @see AbstractGuiControl#fireOpenedEvent()
     *
     * @param clickButtonText  Text bzw. Caption von dem Button,der geklickt werden soll
     */
    public void clickButton(String clickButtonText) {
        if (clickButtonText != null) {
            for (AbstractGuiControl abstractGuiControl : dialogWindow.buttonPanel.getChildren()) {
                // Every child of buttonPanel is a button, because only buttons are ever added to
                // it.
                GuiButton button = (GuiButton)abstractGuiControl;
                if (clickButtonText.equals(button.getText())) {
                    // Only the first button whose text matches is triggered. A null text does
                    // nothing.
                    button.fireOpenedEvent();
                    break;
                }
            }
        }
    }

    /**
     * Mit Hilfe des Label-Textes wird der Button im Dialog herausgesucht und geliefert
     *
     * @param buttonLabelText  Text bzw. Caption von einem Button
     * @return  Button
     */
    public GuiButton findButton(String buttonLabelText) {
        for (AbstractGuiControl abstractGuiControl : dialogWindow.buttonPanel.getChildren()) {
            GuiButton button = (GuiButton)abstractGuiControl;
            // Compares against the text as it was passed in, for example "!!Ok", and returns null
            // when no button matches.
            if (buttonLabelText.equals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    /**
     * Macht den Button mit dem übergebenen Text zum Default-Button des Dialogs; er erhält wie der erste Button
     * beim Aufbau das Opened-Event. Ist kein Button mit diesem Text vorhanden, bleibt der bisherige Default-Button.
     *
     * @param buttonLabelText Text bzw. Caption von einem Button
     */
    public void setDefaultButton(String buttonLabelText) {
        GuiButton button = findButton(buttonLabelText);
        if (button != null) {
            button.fireOpenedEvent();
        }
    }

    /**
     * Setzt die Kleinste und Größe Breite auf den übergebenen Wert
     *
     * @param width
     */
    public void setDialogWidth(int width) {
        // The minimum is lowered first so that it never exceeds the new maximum. resizeWindow then
        // recomputes the size within the new maximum width.
        if (dialogWindow.getMinimumWidth() > width) {
            dialogWindow.setMinimumWidth(width);
        }
        dialogWindow.setMaximumWidth(width);
        if (dialogWindow.getWidth() > width) {
            dialogWindow.setWidth(width);
        }
        resizeWindow();
    }

    public void removeClosingListener() {
        dialogWindow.removeEventListeners("closingEvent");
    }

    /**
     * Erzeugt das Hauptfenster des MessageDialogs.
     * <p>
     * Wichtig für abgeleitete Klassen
     *
     * @param translator Der zu verwendende Übersetzer oder <code>null</code>.
     */
    protected void createWindow(Translator translator) {
        dialogWindow = new DialogWindow(translator);
        // Designs use 96 dpi as the base resolution and are scaled from it for the actual screen.
        dialogWindow.setDesignResolution(96); // default java resolution

    }

    /**
     * Fixed layout: the icon and a scroll pane in a grid bag in the center, and a bottom panel
     * with a separator on top and the button panel on the east side. MessageDialog accesses these
     * panels directly.
     */
    private class DialogWindow extends GuiWindow {

        private GuiPanel iconAndTextPanel;
        private GuiImage dialogImage;
        private ScrollPane scrollPane;
        private GuiPanel bottomPanel;
        private GuiPanel splitterPanel;
        private GuiPanel buttonPanel;

        private DialogWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // By default the window close only hides the window, the same as Escape.
            // showConfirmation and removeClosingListener remove this listener.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    closeWindow(event);
                }
            });
            setLayout(new LayoutBorder());
            iconAndTextPanel = new GuiPanel();
            iconAndTextPanel.setName("panelIconAndText");
            iconAndTextPanel.setDesignResolution(96); // default java resolution
            iconAndTextPanel.applyTranslator(translator);
            iconAndTextPanel.setScaleForResolution(true);
            iconAndTextPanel.setMinimumWidth(10);
            iconAndTextPanel.setMinimumHeight(10);
            iconAndTextPanel.setBackgroundColor(new NamedColor("clWindow"));
            iconAndTextPanel.setBorderWidth(8);
            iconAndTextPanel.setBorderColor(new NamedColor("clWindow"));
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            iconAndTextPanel.setLayout(layoutGridBag);
            dialogImage = new GuiImage();
            dialogImage.setName("imageDialog");
            dialogImage.setDesignResolution(96); // default java resolution
            dialogImage.applyTranslator(translator);
            dialogImage.setScaleForResolution(true);
            dialogImage.setMinimumWidth(32);
            dialogImage.setBackgroundColor(new NamedColor("clDesignMessageDialogTextBackground"));
            GridBagConstraintsData gridBagConstraintsData1 = new GridBagConstraintsData(0,
                                                                                        0,
                                                                                        1,
                                                                                        1,
                                                                                        0,
                                                                                        0,
                                                                                        "n",
                                                                                        "n",
                                                                                        8,
                                                                                        0,
                                                                                        0,
                                                                                        8);
            dialogImage.setConstraints(gridBagConstraintsData1);
            iconAndTextPanel.addChild2(dialogImage);
            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane");
            scrollPane.setDesignResolution(96); // default java resolution
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setBackgroundColor(new NamedColor("clDesignMessageDialogTextBackground"));
            scrollPane.setBorderWidth(1);
            scrollPane.setBorderColor(new NamedColor("clWindow"));
            // The weights of 100 make the scroll pane take all extra space, while the icon keeps
            // its own size at the top-left.
            GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(1,
                                                                                        0,
                                                                                        1,
                                                                                        1,
                                                                                        100.0,
                                                                                        100.0,
                                                                                        "c",
                                                                                        "b",
                                                                                        0,
                                                                                        0,
                                                                                        0,
                                                                                        0);
            scrollPane.setConstraints(gridBagConstraintsData2);
            iconAndTextPanel.addChild2(scrollPane);
            BorderConstraints borderConstraints = new BorderConstraints();
            iconAndTextPanel.setConstraints(borderConstraints);
            addChild2(iconAndTextPanel);
            bottomPanel = new GuiPanel();
            bottomPanel.setName("panelBottom");
            bottomPanel.setDesignResolution(96); // default java resolution
            bottomPanel.applyTranslator(translator);
            bottomPanel.setScaleForResolution(true);
            bottomPanel.setMinimumWidth(10);
            // The height of 41 keeps room for one row of 25 px buttons with their 8 px insets
            // above and below.
            bottomPanel.setMinimumHeight(41);
            bottomPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder2 = new LayoutBorder();
            bottomPanel.setLayout(layoutBorder2);
            splitterPanel = new GuiPanel();
            splitterPanel.setName("panelSplitter");
            splitterPanel.setDesignResolution(96); // default java resolution
            splitterPanel.applyTranslator(translator);
            splitterPanel.setScaleForResolution(true);
            splitterPanel.setMinimumWidth(10);
            splitterPanel.setMinimumHeight(1);
            splitterPanel.setBackgroundColor(new NamedColor("clBtnShadow"));
            splitterPanel.setEnabled(false);
            splitterPanel.setBorderColor(new NamedColor("clBtnShadow"));
            LayoutBorder layoutBorder3 = new LayoutBorder();
            splitterPanel.setLayout(layoutBorder3);
            BorderConstraints borderConstraints1 = new BorderConstraints();
            borderConstraints1.setPosition("north");
            splitterPanel.setConstraints(borderConstraints1);
            bottomPanel.addChild2(splitterPanel);
            buttonPanel = new GuiPanel();
            buttonPanel.setName("panelButtons");
            buttonPanel.setDesignResolution(96); // default java resolution
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            buttonPanel.setLayout(layoutGridBag1);
            BorderConstraints borderConstraints2 = new BorderConstraints();
            borderConstraints2.setPosition("east");
            buttonPanel.setConstraints(borderConstraints2);
            bottomPanel.addChild2(buttonPanel);
            BorderConstraints borderConstraints3 = new BorderConstraints();
            borderConstraints3.setPosition("south");
            bottomPanel.setConstraints(borderConstraints3);
            addChild2(bottomPanel);
        }
    }
}
