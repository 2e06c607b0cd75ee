/*
 * Turns configured links into GUI behaviour. LINK_TYPE lists the targets each kind of link allows.
 * createActionEvent builds the click handler that shows the link in a dialog or opens it in a new
 * window. The editor helpers build, fill and read the configuration control for one link type.
 * createEditorControl must run first, because writeLinkValue and readLinkValue cast the control to
 * the class that createEditorControl chose for the same type. The LinkValue read back holds either
 * a string or, for contact forms, a temporary ConfigBase.
 */
package de.cyvelix.framework.modules.config.utils;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.contactfields.ContactFormConfigPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.contact.ContactMailSender;
import de.cyvelix.framework.modules.contact.ContactForm;
import de.cyvelix.framework.modules.contact.FieldList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.viewer.PdfViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlViewer;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.misc.validator.fields.UrlValidator;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import javax.swing.JFileChooser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Methoden für Links
 */
public class LinkUtils {

    /**
     * Types of links and the targets in which they can be opened
     */
    public enum LINK_TYPE {

        /**
         * URL and PDF links can be shown inside a dialog or opened in a new browser window.
         */
        URL {
            @Override
            public LinkInformation.TARGET[] getTargets() {
                return new LinkInformation.TARGET[]{ LinkInformation.TARGET.DIALOG, LinkInformation.TARGET.NEW };
            }
        },
        PDF {
            @Override
            public LinkInformation.TARGET[] getTargets() {
                return new LinkInformation.TARGET[]{ LinkInformation.TARGET.DIALOG, LinkInformation.TARGET.NEW };
            }
        },
        /**
         * Info links offer only NONE, and for that target createActionEvent's handler does
         * nothing.
         */
        INFO {
            @Override
            public LinkInformation.TARGET[] getTargets() {
                return new LinkInformation.TARGET[]{ LinkInformation.TARGET.NONE };
            }
        },
        /**
         * Text and contact-form links offer only DIALOG, although createActionEvent also has a
         * text branch for NEW.
         */
        TEXT {
            @Override
            public LinkInformation.TARGET[] getTargets() {
                return new LinkInformation.TARGET[]{ LinkInformation.TARGET.DIALOG };
            }
        },
        CONTACTFORM {
            @Override
            public LinkInformation.TARGET[] getTargets() {
                return new LinkInformation.TARGET[]{ LinkInformation.TARGET.DIALOG };
            }
        },


        ;

        /**
         * This base result lists every target, but each constant above overrides it.
         */
        public LinkInformation.TARGET[] getTargets() {
            return LinkInformation.TARGET.values();
        }

        public static LINK_TYPE getDefault() {
            return URL;
        }
    }


    /**
     * Ways a link caption can be styled, each with a text shown to the user.
     */
    public enum LINK_DISPLAY_STYLE {
        NORMAL("!!Normal"),
        BOLD("!!Fett"),
        UNDERLINED("!!Unterstrichen"),
        BOLD_UNDERLINED("!!Fett und Unterstrichen");

        private String displayName;

        private LINK_DISPLAY_STYLE(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Creates a BaseEventListener with the action for the given link type
     */
    public static BaseEventListener createActionEvent(final String title, final LINK_TYPE linkType, final LinkValue linkValue, final LinkInformation.TARGET target,
                                                       final BrowserCommandBuffer bc, final boolean nativeDialogCloseButton) {
        // The listener captures all the arguments, and the work happens on each
        // actionPerformedEvent, not when the listener is created.
        return new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Width and height stay 0 except for contact forms, so LinkDialog falls back to
                // its 90 percent size.
                int height = 0;
                int width = 0;
                switch (target) {
                    case DIALOG:
                        // A random hex name is given to the viewer control of this particular
                        // dialog.
                        final String linkControlName = StringUtil.randomUuidHex();
                        AbstractGuiControl linkControl = null;
                        switch (linkType) {
                            case URL:
                                HtmlViewer urlViewer = new HtmlViewer();
                                urlViewer.setName(linkControlName);
                                urlViewer.isSupportedFile(linkValue.getValue());
                                urlViewer.setConstraints(new BorderConstraints("center"));
                                urlViewer.setVisible(true);
                                linkControl = urlViewer;
                                break;
                            case TEXT:
                                // The text is read-only and wrapped in a scroll pane so long
                                // content can scroll.
                                GuiTextArea textArea = new GuiTextArea();
                                textArea.setText(linkValue.getValue());
                                textArea.setEditable(false);
                                ScrollPane scrollpane = new ScrollPane();
                                scrollpane.addChild(textArea);
                                scrollpane.setConstraints(new BorderConstraints("center"));
                                linkControl = scrollpane;
                                break;
                            case PDF:
                                PdfViewer pdfViewer = new PdfViewer();
                                pdfViewer.setName(linkControlName);

                                try {
                                    // The PDF path is resolved through DWFile.get. If loading
                                    // throws HttpServerException, the error is logged and a
                                    // message label is shown in the dialog instead.
                                    pdfViewer.loadFile(DWFile.get(linkValue.getValue()), null, false);
                                    pdfViewer.setConstraints(new BorderConstraints("center"));
                                    linkControl = pdfViewer;
                                } catch (HttpServerException e) {
                                    Logger2.log(LogCategory.GENERAL, LogType.ERROR, e);
                                    GuiLabel label = new GuiLabel("!!Der gewünschte Inhalt kann leider nicht angezeigt werden.");
                                    linkControl = label;
                                }
                                break;
                            case CONTACTFORM:
                                FieldList fieldList = new FieldList();
                                // Both the field definitions and the mail sender settings come
                                // from the link's temporary config, under the root XML_TEMP_ROOT.
                                fieldList.read(linkValue.getTempConfig(), "XML_TEMP_ROOT/fieldlist");
                                ContactForm contactForm = new ContactForm(fieldList);
                                contactForm.setMailSender(ContactMailSender.create(linkValue.getTempConfig(), "XML_TEMP_ROOT"));
                                GuiPanel linkControlPanel = contactForm.getPanel();
                                // let plugins replace the panel
                                GuiPanel pluginLinkControlPanel = PluginRegistry.resolveLink(new LinkInformation(title, linkType, linkValue, target), linkControlPanel);
                                if (pluginLinkControlPanel != null) {
                                    linkControlPanel = pluginLinkControlPanel;
                                }
                                ScrollPane contentPane = new ScrollPane();
                                contentPane.addChild(linkControlPanel);
                                // 32 pixels extra around the panel
                                height = linkControlPanel.getLayoutHeight() + 32;
                                width  = linkControlPanel.getLayoutWidth() + 32;
                                linkControl = contentPane;
                                break;
                            default:
                                break;
                        }

                        // Contact forms pass their computed size, so a panel laid out at 400 x 300
                        // gives a 432 x 332 pixel dialog. All other types pass 0 x 0 and get 90 x
                        // 90 percent.
                        LinkDialog dialog = new LinkDialog(linkControl, title, nativeDialogCloseButton, width, height);
                        dialog.show();
                        break;
                    case NEW:
                        // URL and PDF links open in a window named after the link title plus
                        // "_window", while text opens in "_blank".
                        String windowName = title + "_window";
                        switch (linkType) {
                            case URL:
                                // An empty URL opens nothing.
                                if (!linkValue.getValue().isEmpty()) {
                                    HTMLUtils.openUrlGet(linkValue.getValue(), windowName);
                                }
                                break;
                            case TEXT:
                                try {
                                    // The string's bytes, in the platform default charset, are
                                    // served as a cached text/plain resource whose URL is then
                                    // opened. An I/O failure is logged and shown to the user as an
                                    // error dialog.
                                    HTMLUtils.openUrlWithLogging(CachedResource.fromBytes(linkValue.getValue().getBytes(), "text/plain", null).getUrl(), "_blank", "GET", null, null, false);
                                } catch (IOException e) {
                                    Logger2.log(LogCategory.GENERAL, LogType.ERROR, e);
                                    MessageDialogs.showError("!!Der gewünschte Inhalt kann leider nicht angezeigt werden.");
                                }
                                break;
                            case PDF:
                                if (!linkValue.getValue().isEmpty()) {
                                    try {
                                        // The PDF file is served as a cached application/pdf
                                        // resource and opened by its URL. An empty path is
                                        // skipped.
                                        HTMLUtils.openUrlWithMethod(CachedResource.fromFile(DWFile.get(linkValue.getValue()), "application/pdf").getUrl(), windowName, "GET");
                                    } catch (IOException e) {
                                        Logger2.log(LogCategory.GENERAL, LogType.ERROR, e);
                                        MessageDialogs.showError("!!Der gewünschte Inhalt kann leider nicht angezeigt werden.");
                                    }
                                }
                            default:
                                break;
                        }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Creates the editor control for the given link type and puts it into the panel
     * in place of the previous label and control
     */
    public static AbstractGuiControl createEditorControl(ConfigPanelBase configPanel, GuiPanel mainPanel, int rowNumber, GuiLabel label, AbstractGuiControl defaultValue, LINK_TYPE linkType) {
        // The label and the old control are removed first, and the label is re-added at position 0
        // of this row. Switching the type therefore replaces the row's editor instead of stacking
        // a second one.
        AbstractGuiControl retValue = defaultValue;
        mainPanel.removeChild(label);
        mainPanel.removeChild(defaultValue);
        label.setConstraints(new GridBagConstraintsData(0, rowNumber, 1, 1, 0.0, 0.0, "e", "h", 4, 4, 0, 0));
        mainPanel.addChild(label);

        // Every case sets the label text and a new control with its own constraints in the second
        // position of the same row.
        switch (linkType) {
            case URL:
                label.setText("!!URL:");
                retValue = new GuiTextField();
                retValue.setName("linkTypeUrlTextField");
                retValue.setMinimumWidth(300);
                retValue.setConstraints(new GridBagConstraintsData(1, rowNumber, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0));
                retValue.setValidator(new UrlValidator("!!URL:", false));
                break;
            case TEXT:
                label.setText("!!Text:");
                retValue = new GuiTextArea();
                retValue.setName("linkTypeUrlTextArea");
                retValue.setMinimumHeight(200);
                retValue.setMinimumWidth(300);
                retValue.setConstraints(new GridBagConstraintsData(1, rowNumber, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0));
                break;

            case PDF:
                label.setText("!!Datei (*.pdf):");
                GuiLabel pdfDescriptionLabel = new GuiLabel();
                pdfDescriptionLabel.setText("!!Relativ zur Konfigurationsdatei oder absolut");
                retValue = new GuiFileChooserTextfield();
                retValue.setName("linkTypePdfFileChooser");
                retValue.setTooltipControl(pdfDescriptionLabel);
                ((GuiFileChooserTextfield)retValue).setPurpose(FileChooserPurpose.OPEN);
                ((GuiFileChooserTextfield)retValue).setFileMode(JFileChooser.FILES_ONLY);
                List<String[]> filterList = new ArrayList<>();
                filterList.add(new String[]{ "PDF", "*.pdf" });
                ((GuiFileChooserTextfield)retValue).setFilterList(filterList);
                retValue.setMinimumWidth(300);
                retValue.setConstraints(new GridBagConstraintsData(1, rowNumber, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0));
                break;

            case CONTACTFORM:
                label.setText("Kontaktformular:");
                ContactFormConfigPanel contactFieldsPanel = new ContactFormConfigPanel(configPanel);
                // Unlike the other editors, the contact form editor spans two cells and gets
                // weight 1.0 in both directions.
                contactFieldsPanel.setConstraints(new GridBagConstraintsData(1, rowNumber, 2, 1, 1.0, 1.0, "w", "b", 4, 4, 0, 0));
                retValue = contactFieldsPanel;
                break;

            case INFO:
                label.setText("!!Info");
                retValue = new GuiTextField();
                retValue.setName("linkTypeInfoTextField");
                retValue.setMinimumWidth(300);
                retValue.setConstraints(new GridBagConstraintsData(1, rowNumber, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0));
                break;
        }
        // The new control is returned so the caller can later pass it, with the same link type, to
        // readLinkValue and writeLinkValue.
        mainPanel.addChild(retValue);
        return retValue;
    }

    /**
     * Reads the value from the editor control, depending on the link type
     */
    public static LinkValue readLinkValue(LinkUtils.LINK_TYPE linkType, AbstractGuiControl linkEditorControl) {
       // Each case must match the control class that createEditorControl built for that type, or
       // the casts throw ClassCastException.
       switch (linkType) {
            case URL:
            case TEXT:
            case INFO:
                return new LinkValue(linkEditorControl.getText());
            case PDF:
                // A PDF is stored as the path the chooser reports through getRelativePath.
                return new LinkValue(((GuiFileChooserTextfield)linkEditorControl).getRelativePath());
            case CONTACTFORM:
                ContactFormConfigPanel contactFieldsPanel = (ContactFormConfigPanel) linkEditorControl;
                // A contact form is stored as the panel's temporary config rather than a string,
                // so getValue on this LinkValue returns null.
                return new LinkValue(contactFieldsPanel.getTempConfig());
            default:
                return new LinkValue("");
        }
    }

    /**
     * Writes the linkValue into the linkEditorControl, depending on the linkType
     */
    public static void writeLinkValue(LINK_TYPE linkType, LinkValue linkValue, AbstractGuiControl linkEditorControl) {
        switch (linkType) {
            case URL:
                ((GuiTextField)linkEditorControl).setText(linkValue.getValue());
                break;
            case TEXT:
                ((GuiTextArea) linkEditorControl).setText(linkValue.getValue());
                break;
            case PDF:
                // Only a non-null, non-empty saved path sets the chooser's file. Otherwise the
                // chooser keeps what it already shows.
                String savedFileName = linkValue.getValue();
                if ((savedFileName != null) && (!savedFileName.equals(""))) {
                    ((GuiFileChooserTextfield) linkEditorControl).setFile(DWFile.get(savedFileName));
                }
                break;
            case CONTACTFORM:
                // The contact form editor is reloaded from the stored temporary config. For a
                // LinkValue built from a string, this config is null.
                ConfigBase tempConfigLoad = linkValue.getTempConfig();
                ((ContactFormConfigPanel) linkEditorControl).loadFromTempConfig(tempConfigLoad);
                break;
            case INFO:
                ((GuiTextField)linkEditorControl).setText(linkValue.getValue());
                break;
            default:
                break;
        }
    }
}
