/*
 * Shows a given text in a text area so the user can copy it, with an HTML instruction label above
 * and a Save button that writes the text as a UTF-8 .txt file. The inner TextCopyWindow builds the
 * controls and forwards their key, mouse, focus and change events to the dialog's handlers, which
 * all end in refreshTextArea. A change event first puts the stored text back, so the area keeps
 * showing the original. The selecting flag links scroll-pane mouse presses to text-area focus
 * loss. The constructor creates the window before touching any control; setHeader, setContent and
 * resizeToScreen act on that window and belong before showModal.
 */
package de.cyvelix.framework.utils.gui;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.awt.Dimension;
import java.io.IOException;

/**
 * Dialog, der einen Text zum Kopieren in die Zwischenablage anzeigt und ihn als Datei speichern kann.
 *
 */
public class TextCopyDialog {
    /**
     * Original text: restored into the text area on every change event, saved by saveToFile and
     * used to build the file name.
     */
    private String text;
    /**
     * True from a mouse press on the scroll pane until its mouse release or focus loss; while
     * true, a focus loss of the text area does not refresh it.
     */
    private boolean selecting;
    /**
     * Built by createWindow, which the constructor calls first because every later step reads its
     * fields.
     */
    protected TextCopyWindow window;


    /**
     * Passes null to createWindow, so every control in the window receives applyTranslator(null).
     */
    public TextCopyDialog(String text) {
        createWindow(null);
        this.text = text;

        // The text is set with line wrapping on, followed by resetState, the same call
        // refreshTextArea ends with.
        window.textArea.setLineWrap2(true);
        window.textArea.setText(text);
        window.textArea.resetState();
        // Without browser info or on a browser that is not desktop-like the area is made
        // non-editable; otherwise it stays as created, and onTextChanged writes the stored text
        // back after any change.
        BrowserInfo bwInfo = BrowserInfo.getInstance();
        if ((bwInfo == null) || !bwInfo.isDesktopLike()) {
            window.textArea.setEditable6(false);
        }

        // Der Anweisungstext
        StringBuilder textBuilder = new StringBuilder();
        // Builds two HTML lines: the translated copy sentence with the bold copy hint plus "+C"
        // and a period, a line break, then the translated close sentence with the bold escape
        // hint.
        textBuilder.append("<html>");
        String partCopy = Translator.translate("!!Kopieren Sie den Text in die Zwischenablage mit:");
        String partCopyHint = Translator.translate("!!STRG");
        String partEscHint = Translator.translate("!!ESC");
        textBuilder.append(partCopy)
                .append(" ")
                .append("<b>")
                .append(partCopyHint)
                .append("+C")
                .append("</b>")
                .append(".<br>");
        String partHitEsc = Translator.translate("!!Anschließend beenden Sie den Dialog mit:");
        textBuilder.append(partHitEsc)
                .append(" ")
                .append("<b>")
                .append(partEscHint)
                .append("</b>.")
                .append("</html>");
        // Replaces the label text set while the window was built.
        window.label.setText(textBuilder.toString());

        // Buttons, Standard-Dialog mit ESC schließen
        window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CLOSE, true);
        // CLOSE becomes the default button and also fires on escape, matching the instruction
        // text; the button panel as a whole reacts to enter.
        window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).setDefaultButton(true);
        window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).setExecuteHotkeys("escape");
        // The custom save button calls saveToFile on each action event.
        window.buttonPanel.addCustomButton("!!Speichern").addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                saveToFile();
            }
        });
    }


    /**
     * The window title is always set; a non-empty titleLabelText replaces the bold title label,
     * while an empty one hides the whole title panel, icon included.
     */
    public void setHeader(String title, String titleLabelText) {
        window.setTitle(title);
        if (StringUtil.allNonEmpty(titleLabelText)) {
            window.labelTitle.setText(titleLabelText);
        } else {
            window.panelTitle.setVisible(false);
        }
    }

    /**
     * Changes only the instruction label; the text area, the stored text and what gets saved stay
     * as they were.
     */
    public void setContent(String string) {
        window.label.setText(string);
    }


    /**
     * Leaves a 20 px margin in each direction: a 1920x1080 screen gives a 1900x1060 window.
     */
    public void resizeToScreen() {
        final Dimension screenSize = FrameworkUtils.getScreenSize();
        window.setSize(screenSize.width - 20, screenSize.height - 20);
    }

    public ModalResult showModal() {
        return window.showModal();
    }

    /**
     * Called from the window's closingEvent; the window is only made invisible.
     */
    private void hide(ControlEvent event) {
        window.setVisible(false);
    }


    /**
     * In eine Datei speichern
     */
    private void saveToFile() {
        // The name starts from at most the first 100 characters, with tabs and line feeds turned
        // into spaces and carriage returns removed before makeValidFileName. For example
        // "Log\tdata\r\nend" becomes "Log data end", and then "Log data end.txt" after trim and
        // the suffix if makeValidFileName keeps those characters.
        String fileName = DWFile.makeValidFileName(StringUtil.substringOfLength(text, 0, 100).replaceAll("[\t\n]", " ").replace("\r", ""));
        fileName = fileName.trim() + ".txt";

        // A client-side save chooser: the purpose is SAVE and server mode is switched off.
        FileSelectionBox pathChooser = new FileSelectionBox(window, FileChooserPurpose.SAVE, 0, null, false);
        pathChooser.setServerMode(false);

        try {
            // The bytes are encoded with the UTF-8 charset name; an IOException from encoding or
            // saving is logged and reported in an error message titled with the window title, and
            // the dialog stays open.
            pathChooser.save(new DownloadEntry(text.getBytes(TextEncoding.UTF_8.getCharsetName()), fileName));
        } catch (IOException e) {
            Logger2.log(LogCategory.GUI, LogType.ERROR, e);
            MessageDialogs.showErrorMessage("!!Fehler beim Speichern.", window.getTitle());
        }
    }

    /**
     * Every key and mouse handler on the text area only refreshes it, so the area is refreshed
     * after each interaction.
     */
    private void onKeyPressed(ControlEvent event) {
        refreshTextArea();
    }

    private void onKeyReleased(ControlEvent event) {
        refreshTextArea();
    }

    private void onKeyTyped(ControlEvent event) {
        refreshTextArea();
    }

    private void onMouseClicked(ControlEvent event) {
        refreshTextArea();
    }

    private void onMouseDoubleClicked(ControlEvent event) {
        refreshTextArea();
    }

    private void onTextMousePressed(ControlEvent event) {
        refreshTextArea();
    }

    private void onTextMouseReleased(ControlEvent event) {
        refreshTextArea();
    }

    /**
     * While a scroll-pane press is in progress the refresh is skipped; onScrollFocusLost performs
     * it later.
     */
    private void onTextFocusLost(ControlEvent event) {
        if (!this.selecting) {
            refreshTextArea();
        }
    }

    /**
     * Writing the stored text back discards any edit before the refresh, so the area always shows
     * the text the dialog was created with.
     */
    private void onTextChanged(ControlEvent event) {
        window.textArea.setText(text);
        refreshTextArea();
    }

    /**
     * fireOpenedEvent comes before resetState; every handler goes through this pair.
     */
    private void refreshTextArea() {
        window.textArea.fireOpenedEvent();
        window.textArea.resetState();
    }

    /**
     * Solange die Maus im Scrollbereich gedrückt ist (z.B. beim Markieren von Text), ist "selecting" gesetzt.
     * Ein Focus-Lost der TextArea aktualisiert den Inhalt nur, wenn gerade nicht markiert wird.
     * Verliert der Scrollbereich den Focus, wird "selecting" in jedem Fall zurückgesetzt.
     */
    private void onScrollMousePressed(ControlEvent controlEvent) {
        this.selecting = true;
    }

    private void onScrollMouseReleased(ControlEvent event) {
        this.selecting = false;
    }

    /**
     * Clears the flag even without a mouse release and refreshes unconditionally, so a skipped
     * focus-lost refresh is caught up here.
     */
    private void onScrollFocusLost(ControlEvent event) {
        this.selecting = false;
        refreshTextArea();
    }

    /**
     * Each call replaces the window; design resolution 96 matches the value given to every child
     * control.
     */
    protected void createWindow(Translator translator) {
        this.window = new TextCopyWindow(translator);
        this.window.setDesignResolution(96);
    }

    /**
     * Private inner window whose control fields the enclosing dialog reads and changes directly.
     */
    private class TextCopyWindow extends GuiWindow {

        private GuiButtonPanel buttonPanel;
        private GuiPanel panel;
        private GuiPanel panelTitle;
        private GuiLabel labelTitle;
        private GuiLabel labelIcon;
        private GuiSeparator separator;
        private GuiLabel label;
        private GuiPanel panelText;
        private ScrollPane scrollPane;
        private GuiTextArea textArea;

        /**
         * Starts hidden at 600x400, resizable, with a border layout; closing only calls the
         * dialog's hide.
         */
        private TextCopyWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    TextCopyDialog.this.hide(event);
                }
            });
            setWidth(600);
            setHeight(400);
            setTitle("!!Text kopieren");
            setResizable(true);
            setLayout(new LayoutBorder());

            {
                // Placed at "south"; CUSTOM dialog style, with enter as hot key for the panel.
                buttonPanel = new GuiButtonPanel();
                buttonPanel.setName("buttonpanel");
                buttonPanel.setDesignResolution(96);
                buttonPanel.applyTranslator(translator);
                buttonPanel.setScaleForResolution(true);
                buttonPanel.setMinimumWidth(10);
                buttonPanel.setMinimumHeight(10);
                buttonPanel.setExecuteHotkeys("enter");
                buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CUSTOM);
                BorderConstraints borderConstraints = new BorderConstraints();
                borderConstraints.setPosition("south");
                buttonPanel.setConstraints(borderConstraints);
                addChild2(buttonPanel);
            }
            {
                // Placed at "north" with a grid-bag layout: row 0 holds the title panel, row 1 the
                // separator (both spanning two columns), row 2 the instruction label.
                panel = new GuiPanel();
                panel.setName("panel");
                panel.setDesignResolution(96);
                panel.applyTranslator(translator);
                panel.setScaleForResolution(true);
                panel.setMinimumWidth(10);
                panel.setMinimumHeight(50);
                LayoutGridBag layout = new LayoutGridBag();
                panel.setLayout(layout);
                {
                    panelTitle = new GuiPanel();
                    panelTitle.setName("panelTitle");
                    panelTitle.setDesignResolution(96);
                    panelTitle.applyTranslator(translator);
                    panelTitle.setScaleForResolution(true);
                    panelTitle.setMinimumWidth(10);
                    panelTitle.setMinimumHeight(50);
                    panelTitle.setBackgroundColor(new NamedColor("clWhite"));
                    panelTitle.setBorderWidth(1);
                    LayoutGridBag layout1 = new LayoutGridBag();
                    panelTitle.setLayout(layout1);
                    {
                        labelTitle = new GuiLabel();
                        labelTitle.setName("labelTitle");
                        labelTitle.setDesignResolution(96);
                        labelTitle.applyTranslator(translator);
                        labelTitle.setScaleForResolution(true);
                        labelTitle.setMinimumWidth(10);
                        labelTitle.setMinimumHeight(10);
                        labelTitle.setFontSize(13);
                        labelTitle.setFontStyleByIndex(1);
                        labelTitle.setText("!!Text kopieren");
                        // Column 0 with weight 100 takes the spare width, pushing the icon in
                        // column 1 (weight 0) to the right.
                        GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0D, 0.0D, "w", "n", 0, 8, 0, 0);
                        labelTitle.setConstraints(gridBagConstraints);
                        panelTitle.addChild2(labelTitle);
                    }
                    {
                        labelIcon = new GuiLabel();
                        labelIcon.setName("labelIcon");
                        labelIcon.setDesignResolution(96);
                        labelIcon.applyTranslator(translator);
                        labelIcon.setScaleForResolution(true);
                        labelIcon.setIcon2(new ImageResource("imgDesignGuiViewerToClipboard"));
                        GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0D, 0.0D, "w", "n", 0, 0, 0, 8);
                        labelIcon.setConstraints(gridBagConstraints);
                        panelTitle.addChild2(labelIcon);
                    }
                    // Spans both columns of the north panel's row 0 with "h" as the constraint
                    // after the anchor, as the separator does.
                    GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 0, 2, 1, 0.0D, 0.0D, "c", "h", 0, 0, 0, 0);
                    panelTitle.setConstraints(gridBagConstraints);
                    panel.addChild2(panelTitle);
                }
                {
                    separator = new GuiSeparator();
                    separator.setName("separator");
                    separator.setDesignResolution(96);
                    separator.applyTranslator(translator);
                    separator.setScaleForResolution(true);
                    GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 1, 2, 1, 0.0D, 0.0D, "c", "h", 0, 0, 0, 0);
                    separator.setConstraints(gridBagConstraints);
                    panel.addChild2(separator);
                }
                {
                    label = new GuiLabel();
                    label.setName("label");
                    label.setDesignResolution(96);
                    label.applyTranslator(translator);
                    label.setScaleForResolution(true);
                    label.setText("bla bla");
                    // Row 2 with weight 100; its text is replaced by the instruction text in the
                    // dialog constructor or by setContent.
                    GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 2, 1, 1, 100.0D, 0.0D, "w", "n", 5, 8, 0, 0);
                    label.setConstraints(gridBagConstraints);
                    panel.addChild2(label);
                }
                BorderConstraints borderConstraints = new BorderConstraints();
                borderConstraints.setPosition("north");
                panel.setConstraints(borderConstraints);
                addChild2(panel);
            }
            {
                // Holds the scroll pane with the text area and is added to the window with a
                // BorderConstraints whose position is left unset, unlike the north and south
                // panels.
                panelText = new GuiPanel();
                panelText.setName("panelText");
                panelText.setDesignResolution(96);
                panelText.applyTranslator(translator);
                panelText.setScaleForResolution(true);
                panelText.setMinimumWidth(10);
                panelText.setMinimumHeight(10);
                panelText.setBorderWidth(8);
                LayoutBorder layout = new LayoutBorder();
                panelText.setLayout(layout);
                {
                    scrollPane = new ScrollPane();
                    scrollPane.setName("scrollpane");
                    scrollPane.setDesignResolution(96);
                    scrollPane.applyTranslator(translator);
                    scrollPane.setScaleForResolution(true);
                    scrollPane.setMinimumWidth(10);
                    scrollPane.setMinimumHeight(10);
                    scrollPane.setBorderWidth(1);
                    scrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
                    // The scroll pane's press, release and focus-lost events drive the selecting
                    // flag.
                    scrollPane.addEventListener(new BaseEventListener("mousePressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onScrollMousePressed(event);
                        }
                    });
                    scrollPane.addEventListener(new BaseEventListener("mouseReleasedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onScrollMouseReleased(event);
                        }
                    });
                    scrollPane.addEventListener(new BaseEventListener("onFocusLostEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onScrollFocusLost(event);
                        }
                    });
                    {
                        textArea = new GuiTextArea();
                        textArea.setName("textarea");
                        textArea.setDesignResolution(96);
                        textArea.applyTranslator(translator);
                        textArea.setScaleForResolution(true);
                        textArea.setMinimumWidth(200);
                        textArea.setMinimumHeight(100);
                        // Minimum size 200x100; each registered event name is forwarded to the
                        // handler of the same kind in the dialog.
                        textArea.addEventListener(new BaseEventListener("keyPressedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onKeyPressed(event);
                            }
                        });
                        textArea.addEventListener(new BaseEventListener("keyReleasedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onKeyReleased(event);
                            }
                        });
                        textArea.addEventListener(new BaseEventListener("keyTypedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onKeyTyped(event);
                            }
                        });
                        textArea.addEventListener(new BaseEventListener("mouseClickedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onMouseClicked(event);
                            }
                        });
                        textArea.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onMouseDoubleClicked(event);
                            }
                        });
                        textArea.addEventListener(new BaseEventListener("mousePressedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onTextMousePressed(event);
                            }
                        });
                        textArea.addEventListener(new BaseEventListener("mouseReleasedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onTextMouseReleased(event);
                            }
                        });
                        textArea.addEventListener(new BaseEventListener("onFocusLostEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onTextFocusLost(event);
                            }
                        });
                        // Change events restore the stored text through onTextChanged.
                        textArea.addEventListener(new BaseEventListener("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onTextChanged(event);
                            }
                        });
                        BorderConstraints constraints = new BorderConstraints();
                        textArea.setConstraints(constraints);
                        scrollPane.addChild2(textArea);
                    }
                    BorderConstraints borderConstraints = new BorderConstraints();
                    scrollPane.setConstraints(borderConstraints);
                    panelText.addChild2(scrollPane);
                }
                BorderConstraints borderConstraints = new BorderConstraints();
                panelText.setConstraints(borderConstraints);
                addChild2(panelText);
            }
        }
    }

}
