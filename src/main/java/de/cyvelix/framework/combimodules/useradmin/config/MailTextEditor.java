/*
 * Edits a multi-language e-mail text in a panel with a description, placeholder hints and a
 * MultiLangEdit, and offers editMailText to show it in a modal window. The constructor builds the
 * panel first, then loads the texts, sizes the scroll area and, in placeholder mode, swaps the
 * hint texts. getText and setText read and write the edit control directly. When placeholder mode
 * is off, confirming the window uses hasAllPlaceholders to check that every language text contains
 * %1, %2 and %3, and asks before accepting an incomplete text. Cancelling re-applies the original
 * texts, so the returned value equals them.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.awt.Color;

public class MailTextEditor {

    private boolean showPlaceholders = false;
    /**
     * Built by createPanel from the constructor. Every other member reaches the edit control
     * through it, so it must exist before setText or applyTextWidth run.
     */
    protected MailTextEditPanel panel;

    /**
     * Starts with an empty EtkMultiSprache and placeholder mode off.
     */
    public MailTextEditor() {
        this(new EtkMultiSprache());
    }

    public MailTextEditor(EtkMultiSprache texts) {
        this(texts, false);
    }

    public MailTextEditor(EtkMultiSprache texts, boolean showPlaceholders) {
        super();
        // createPanel has to come first because setText and applyTextWidth dereference
        // panel.textArea. The null translator is passed on to every child control.
        createPanel(null);
        setText(texts);
        this.showPlaceholders = showPlaceholders;
        applyTextWidth();
        // In placeholder mode only %1 is announced and the three labels for %1, %2 and %3 are
        // hidden. editMailText also skips its completeness check in this mode.
        if (showPlaceholders) {
            panel.placeholderLabel.setText("!!Sie können %1 als Platzhalter für den jeweiligen Benutzernamen verwenden");
            panel.usernamePlaceholderLabel.setVisible(false);
            panel.passwordPlaceholderLabel.setVisible(false);
            panel.commentPlaceholderLabel.setVisible(false);
        }
    }

    /**
     * Sets a minimum height of 290 on each direct child of the edit control that is a ScrollPane.
     * Other children and deeper descendants keep their sizes.
     */
    private void applyTextWidth() {
        for (AbstractGuiControl child : panel.textArea.getChildren()) {
            if (child instanceof ScrollPane) {
                child.setMinimumHeight(290);
            }
        }
    }


    /**
     * Reads the current content of the edit control for all languages, so after editMailText the
     * caller gets whatever the window left in it.
     */
    public EtkMultiSprache getText() {
        return panel.textArea.getTextsCopy();
    }

    /**
     * Replaces what the edit control shows with the given texts. editMailText relies on this to
     * restore the original on cancel.
     */
    public void setText(EtkMultiSprache text) {
        panel.textArea.applyTexts(text);
    }

    /**
     * Stellt den übergebenen Text mittels eines Dialogs konfigurierbar dar. Nach dem Schließen wird ein neuer Text zurückgegeben
     */
    public static EtkMultiSprache editMailText(final EtkMultiSprache forText, boolean showPlaceholders) {
        // forText and showPlaceholders are captured by the anonymous window below, so they must
        // stay effectively final. forText is what onCancel restores.
        final MailTextEditor textEditor = new MailTextEditor(forText, showPlaceholders);
        // The anonymous subclass hooks confirmOk and onCancel of a wrapper around the editor's
        // panel, and showModal is called on it immediately.
        new GuiWindowForPanelWrapper(textEditor.panel, "!!E-Mail Text konfigurieren") {
            @Override
            protected boolean confirmOk() {
                // The check only runs when placeholder mode is off. Example: a text containing %1
                // and %2 but no %3 makes hasAllPlaceholders false, so the user is asked. YES
                // accepts the text; NO returns false and the confirmation is refused.
                if (!showPlaceholders && !textEditor.hasAllPlaceholders()) {
                    // Two separately translated sentences are joined with a newline to form the
                    // question.
                    ModalResult dialogResult = MessageDialogs.show(Translator.translate("!!Sie haben nicht alle Platzhalter gesetzt!") + "\n"
                                                                                + Translator.translate("!!Sind Sie sicher das Sie diesen Text verwenden wollen?"),
                                                                                "!!Platzhalter nicht gesetzt!", MessageDialogIcon.CONFIRMATION, MessageDialogButtons.YES, MessageDialogButtons.NO);
                    if (dialogResult == ModalResult.YES) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }

            // getText is read after showModal however the window was closed. Resetting to forText
            // here therefore makes a cancelled edit return the original texts.
            @Override
            protected void onCancel() {
                //Beim Abbrechen wird der ursprüngliche Text wiederhergestellt
                textEditor.setText(forText);
            }
        }.showModal();
        return textEditor.getText();
    }

    /**
     * Checks every language offered by the edit control for the substrings %1, %2 and %3. A single
     * language lacking any one of them yields false. With no language items the loop is skipped
     * and the result is true.
     */
    public boolean hasAllPlaceholders() {
        boolean hasPlaceholders = true;
        // Each item is cast to String for the lookup, so the language list must hold strings. The
        // loop does not stop early once a placeholder is missing.
        for (Object lang : panel.textArea.getLanguageItems()) {
            // getText is called once per language, reading the edit control's content again every
            // time.
            String mailText = getText().getText((String)lang);
            // Only presence is tested, not order or count. Because indexOf matches substrings, a
            // text containing %10 also counts as containing %1.
            if (mailText.indexOf("%1") == -1) {
                hasPlaceholders = false;
            }
            if (mailText.indexOf("%2") == -1) {
                hasPlaceholders = false;
            }
            if (mailText.indexOf("%3") == -1) {
                hasPlaceholders = false;
            }
        }
        return hasPlaceholders;
    }

    /**
     * Protected so a subclass can supply its own panel; the constructor calls it with a null
     * translator. The design resolution of 96 matches the one set on each child control.
     */
    protected void createPanel(Translator translator) {
        panel = new MailTextEditPanel(translator);
        panel.setDesignResolution(96);
    }

    /**
     * Non-static inner panel holding the labels and the multi-language edit. The outer editor
     * reads its private fields directly, which Java allows between a class and its inner classes.
     */
    private class MailTextEditPanel extends GuiPanel {

        private GuiLabel descriptionLabel;
        private GuiLabel placeholderLabel;
        private GuiLabel usernamePlaceholderLabel;
        private GuiLabel passwordPlaceholderLabel;
        private GuiLabel commentPlaceholderLabel;
        private MultiLangEdit textArea;

        /**
         * All six children get the same preparation before their texts and grid-bag constraints
         * are set: a name, design resolution 96, the translator, scaling for resolution and a 10
         * by 10 minimum size.
         */
        private MailTextEditPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            // The panel itself needs at least 550 by 400, well above the 10 by 10 minimums of its
            // children.
            setMinimumWidth(550);
            setMinimumHeight(400);
            // Grid-bag layout with centering switched off. Each child is placed through a
            // GridBagConstraintsData object set on it before addChild.
            LayoutGridBag gridBagLayout = new LayoutGridBag();
            gridBagLayout.setCentered(false);
            setLayout(gridBagLayout);

            descriptionLabel = new GuiLabel();
            descriptionLabel.setName("mailEditDescriptionLabel");
            descriptionLabel.setDesignResolution(96);
            descriptionLabel.applyTranslator(translator);
            descriptionLabel.setScaleForResolution(true);
            descriptionLabel.setMinimumWidth(10);
            descriptionLabel.setMinimumHeight(10);
            // Fixed instruction text. Unlike the placeholder label, it is never changed after
            // construction.
            descriptionLabel.setText("!!Geben Sie hier den E-Mail-Text ein.");
            // Across the six constraints the second argument follows adding order (5, 6, 7, 8, 9,
            // and 15 for the edit control). The fifth argument is 100.0 here but 0.0 for the
            // placeholder label.
            GridBagConstraintsData gridBagConstraintsData0 = new GridBagConstraintsData(0, 5, 1, 1, 100.0,
                                                                                                                                    0.0,
                                                                                                                                    "w",
                                                                                                                                    "h",
                                                                                                                                    8,
                                                                                                                                    8,
                                                                                                                                    0,
                                                                                                                                    8);
            descriptionLabel.setConstraints(gridBagConstraintsData0);
            addChild(descriptionLabel);

            placeholderLabel = new GuiLabel();
            placeholderLabel.setName("mailEditPlaceholderLabel");
            placeholderLabel.setDesignResolution(96);
            placeholderLabel.applyTranslator(translator);
            placeholderLabel.setScaleForResolution(true);
            placeholderLabel.setMinimumWidth(10);
            placeholderLabel.setMinimumHeight(10);
            // Default hint text. The constructor overwrites it in placeholder mode with a sentence
            // that names only %1.
            placeholderLabel.setText("!!Folgende Platzhalter sollten verwendet werden:");
            // Differs from the description label by a fifth argument of 0.0 and a ninth of 3
            // instead of 8. The three placeholder labels below share the ninth value of 3.
            GridBagConstraintsData gridBagConstraintsData1 = new GridBagConstraintsData(0, 6, 1, 1, 0.0,
                                                                                                                                    0.0,
                                                                                                                                    "w",
                                                                                                                                    "h",
                                                                                                                                    3,
                                                                                                                                    8,
                                                                                                                                    0,
                                                                                                                                    8);
            placeholderLabel.setConstraints(gridBagConstraintsData1);
            addChild(placeholderLabel);

            usernamePlaceholderLabel = new GuiLabel();
            usernamePlaceholderLabel.setName("mailEditPlaceholderUsernameLabel");
            usernamePlaceholderLabel.setDesignResolution(96);
            usernamePlaceholderLabel.applyTranslator(translator);
            usernamePlaceholderLabel.setScaleForResolution(true);
            usernamePlaceholderLabel.setMinimumWidth(10);
            usernamePlaceholderLabel.setMinimumHeight(10);
            // Hint for %1, hidden in placeholder mode together with the next two labels.
            usernamePlaceholderLabel.setText("!!%1 für den Benutzernamen");
            GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(0, 7, 1, 1, 100.0,
                                                                                                                                    0.0,
                                                                                                                                    "w",
                                                                                                                                    "h",
                                                                                                                                    3,
                                                                                                                                    8,
                                                                                                                                    0,
                                                                                                                                    8);
            usernamePlaceholderLabel.setConstraints(gridBagConstraintsData2);
            addChild(usernamePlaceholderLabel);

            passwordPlaceholderLabel = new GuiLabel();
            passwordPlaceholderLabel.setName("mailEditPlaceholderPasswordLabel");
            passwordPlaceholderLabel.setDesignResolution(96);
            passwordPlaceholderLabel.applyTranslator(translator);
            passwordPlaceholderLabel.setScaleForResolution(true);
            passwordPlaceholderLabel.setMinimumWidth(10);
            passwordPlaceholderLabel.setMinimumHeight(10);
            // %2 is listed for the password; editMailText demands it in every language when
            // placeholder mode is off.
            passwordPlaceholderLabel.setText("!!%2 für das Passwort");
            GridBagConstraintsData gridBagConstraintsData3 = new GridBagConstraintsData(0, 8, 1, 1, 100.0,
                                                                                                                                    0.0,
                                                                                                                                    "w",
                                                                                                                                    "h",
                                                                                                                                    3,
                                                                                                                                    8,
                                                                                                                                    0,
                                                                                                                                    8);
            passwordPlaceholderLabel.setConstraints(gridBagConstraintsData3);
            addChild(passwordPlaceholderLabel);

            commentPlaceholderLabel = new GuiLabel();
            commentPlaceholderLabel.setName("mailEditPlaceholderComment");
            commentPlaceholderLabel.setDesignResolution(96);
            commentPlaceholderLabel.applyTranslator(translator);
            commentPlaceholderLabel.setScaleForResolution(true);
            commentPlaceholderLabel.setMinimumWidth(10);
            commentPlaceholderLabel.setMinimumHeight(10);
            // %3 is listed for the comment, the last of the three substrings hasAllPlaceholders
            // searches for.
            commentPlaceholderLabel.setText("!!%3 für den Kommentar");
            GridBagConstraintsData gridBagConstraintsData4 = new GridBagConstraintsData(0, 9, 1, 1, 100.0,
                                                                                                                                    0.0,
                                                                                                                                    "w",
                                                                                                                                    "h",
                                                                                                                                    3,
                                                                                                                                    8,
                                                                                                                                    0,
                                                                                                                                    8);
            commentPlaceholderLabel.setConstraints(gridBagConstraintsData4);
            addChild(commentPlaceholderLabel);

            // The multi-language edit that holds the e-mail texts; getText, setText,
            // hasAllPlaceholders and applyTextWidth all work on it.
            textArea = new MultiLangEdit();
            textArea.setName("mailEditTextArea");
            textArea.setDesignResolution(96);
            textArea.applyTranslator(translator);
            textArea.setScaleForResolution(true);
            textArea.setMinimumWidth(10);
            textArea.setMinimumHeight(10);
            // Alpha 0 in java.awt.Color makes this white fully transparent.
            textArea.setBackgroundColor(new Color(255, 255, 255, 0));
            // Multi-line mode lets each language text contain line breaks.
            textArea.setMultiLine(true);
            // These are the only constraints with a nonzero sixth argument (100.0), with "n" and
            // "b" instead of "w" and "h", and with 8 in all four final values.
            GridBagConstraintsData gridBagConstraintsData5 = new GridBagConstraintsData(0, 15, 1, 1, 0.0,
                                                                                                                                    100.0,
                                                                                                                                    "n",
                                                                                                                                    "b",
                                                                                                                                    8,
                                                                                                                                    8,
                                                                                                                                    8,
                                                                                                                                    8);
            textArea.setConstraints(gridBagConstraintsData5);

            addChild(textArea);

        }

    }
}
