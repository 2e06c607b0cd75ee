/*
 * Builds and runs a dialog for creating, editing or viewing one note, working on a copy of the
 * note passed in. The constructor builds the control tree through createPanel, adds the attachment
 * editor, fills the controls from the note and the configuration in loadData, and then enables or
 * locks controls for the requested state in applyState. That order matters: applyState checks
 * whether the loaded text is empty, and its visibility-radio step overwrites the defaults set
 * while building. Only the OK handler calls saveNote, which writes the controls back into the copy
 * and works out its visibility and send state. Callers then read getModalResult and getNote.
 */
package de.cyvelix.apps.etk.base.relatedinfo.note.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.AttachmentEditForm;
import de.cyvelix.apps.etk.base.project.common.EtkNote;
import de.cyvelix.apps.etk.base.project.common.NoteCategory;
import de.cyvelix.apps.etk.base.project.common.NoteCategoryList;
import de.cyvelix.apps.etk.base.project.common.NoteEntry;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.NotesSettingsPanel;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.nio.charset.StandardCharsets;

/**
 * Dialog form around a private copy of an EtkNote. The inner NoteEditPanel holds every control and
 * forwards its button and closing events back to the on* handlers here.
 */
public class NoteEditDialog extends BaseForm {

    /**
     * NEW and EDIT leave the fields editable; SHOW makes them read-only. In applyState NEW runs
     * its own step and then every EDIT step.
     */
    public enum NoteEditState {
        NEW, EDIT, SHOW
    }

    /**
     * Owns the modal result that the button handlers set and that getModalResult reports.
     */
    private GuiWindow window;
    /**
     * Working copy that saveNote changes. The caller's instance is never touched, because the
     * constructor copies it.
     */
    private EtkNote note;
    /**
     * Filled by loadData. Its order matches the combo items, since they are added while iterating
     * this list, so saveNote can map the combo index straight back to a category key.
     */
    private NoteCategoryList categories = new NoteCategoryList();
    private AttachmentEditForm attachmentField;
    /**
     * Checkbox state right after initFeedbackControls. saveNote compares against it to see whether
     * the user unticked feedback during this session.
     */
    private boolean feedbackWasSelected = false;
    /**
     * Kept past construction because saveNote sets user and organisation IDs only for NEW notes.
     */
    private NoteEditState editState;
    /**
     * Both groups are assigned from inside the NoteEditPanel constructor, so they are set as soon
     * as createPanel has run.
     */
    private ButtonGroup2 typeGroup;
    private ButtonGroup2 visibilityGroup;
    /**
     * Protected and built by the overridable createPanel, so a subclass can supply its own panel.
     * The outer methods reach the panel's private fields directly.
     */
    protected NoteEditPanel content;

    /**
     * The steps must run in this order. The attachment editor and the button setup both need
     * content, loadData needs the attachment editor, and applyState must come after loadData.
     */
    public NoteEditDialog(FormConnector dataConnector, BaseForm parentForm, EtkNote note, NoteEditState editState) {
        super(dataConnector, parentForm);
        // Es wird auf einer Kopie der Notiz gearbeitet
        this.note = new EtkNote(note);
        this.editState = editState;
        // Has to run before initAttachmentPanel, which adds to content.attachmentPanel and changes
        // content.buttonPanel.
        createPanel(getTranslator());
        initAttachmentPanel();
        // The initial size and the minimum size are the same, so the window can only be enlarged
        // past 600 by 400.
        window = new GuiWindow("!!Notizen", 600, 400);
        window.setName("NoteEditDialog");
        window.setMinimumWidth(600);
        window.setMinimumHeight(400);
        window.setLayout(new LayoutBorder());
        content.setConstraints(new BorderConstraints());
        window.addChild(content);
        // Loads values first so applyState can look at the loaded title and text, and so the
        // visibility radios it sets are not overwritten later.
        loadData();
        applyState(editState);
        window.setVisible(true);
    }

    /**
     * Returns the working copy. Its fields reflect the user's input only after onOk has run
     * saveNote. After cancel or close it still holds the values copied at construction.
     */
    public EtkNote getNote() {
        return note;
    }

    /**
     * Sets title, button style and editability for the state, then always finishes with
     * updateVisibilityRadios. For an admin in NEW the title becomes the translated new-note title
     * plus the admin suffix. In EDIT the admin suffix is added to the panel's default title
     * instead.
     */
    private void applyState(NoteEditState state) {
        switch (state) {
            case NEW:
                content.titlePanel.setTitle("!!Neue Notiz anlegen");
                // kein break, EDIT einfach durchlaufen lassen
            case EDIT:
                content.buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.DIALOG);
                // Whether visibility can be changed is decided by canChangeVisibility. The panel
                // stays hidden unless initAttachmentPanel made it visible for database version 6.4
                // or later.
                content.visibilityPanel.setEnabled(canChangeVisibility());
                attachmentField.setReadOnly(false);
                if (NoteHelper.isNotesAdmin(getProject())) {
                    // Translates the current title key before appending, so the red title holds
                    // finished text rather than a key.
                    content.titlePanel.setTitle(Translator.translate(content.titlePanel.getTitle()) + " - " +
                                                Translator.translate("!!Administratorrechte"));
                    content.titlePanel.setForegroundColor(DesignColor.red);
                }
                break;
            case SHOW:
                // SHOW replaces the default title and switches the button panel to a single close
                // button, which raises the event handled by onClose.
                content.titlePanel.setTitle("!!Notiz ansehen");
                content.buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CLOSE);
                attachmentField.setReadOnly(true);
                content.optionsPanel.setEnabled(false);
                content.categoryCombo.setEnabled(false);
                content.titleField.setEditable2(false);
                // In read-only mode an empty field would otherwise still show its input prompt, so
                // the placeholder is blanked only when nothing was loaded.
                if (content.titleField.getText().isEmpty()) {
                    content.titleField.setPlaceHolderText("");
                }
                if (content.textArea.getText().isEmpty()) {
                    content.textArea.setPlaceHolderText("");
                }
                content.visibilityPanel.setEnabled(false);
                content.textArea.setEditable6(false);
                content.feedbackCheck.setEnabled(false);

                break;
        }
        updateVisibilityRadios(state);
    }

    /**
     * Runs only from database version 6.4 onward, the same limit at which initAttachmentPanel
     * shows the visibility row. Below it the built-in default of a selected privateRadio stays.
     * NEW takes the project default; EDIT and SHOW mirror the note's stored autoSend flag.
     */
    private void updateVisibilityRadios(NoteEditState state) {
        if (getProject().getConfig().getDatabaseVersion() >= 6.4) {
            switch (state) {
                case NEW:
                    content.publicRadio.setSelected2(isPublicByDefault());
                    content.privateRadio.setSelected2(!isPublicByDefault());
                    break;
                case EDIT:
                case SHOW:
                    // beim Bearbeiten oder Ansehen wird die Sichtbarkeit der Notiz laut ihres Wertes gesetzt
                    content.publicRadio.setSelected2(note.isAutoSend());
                    content.privateRadio.setSelected2(!note.isAutoSend());
                    break;
            }
        }
    }

    /**
     * True for a notes admin. Otherwise true only when the visibility mode is MIXED and notes are
     * restricted; in any other mode the user cannot pick the visibility.
     */
    private boolean canChangeVisibility() {
        return NoteHelper.isNotesAdmin(getProject()) ||
               (NoteHelper.isVisibilityMode(NotesSettingsPanel.VisibilityModeNotes.MIXED, getProject()) &&
                NoteHelper.isNotesRestricted(getProject()));
    }

    /**
     * True in PUBLIC mode. In MIXED mode it is true only when notes are restricted and the app
     * runs as a web app. Example: MIXED, restricted, desktop application gives false, so a new
     * note starts as private.
     */
    private boolean isPublicByDefault() {
        return (NoteHelper.isNotesRestricted(getProject()) &&
                NoteHelper.isVisibilityMode(NotesSettingsPanel.VisibilityModeNotes.MIXED, getProject()) &&
                AbstractApplication.isWebApp()) ||
               NoteHelper.isVisibilityMode(NotesSettingsPanel.VisibilityModeNotes.PUBLIC, getProject());
    }

    /**
     * The framework takes the panel as the form's visible component; the window holds the same
     * panel as its child.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return content;
    }

    /**
     * Builds the attachment editor inside content.attachmentPanel. It passes these extensions as
     * the editor's filter list and sets 420 as the thumbnail size.
     */
    private void initAttachmentPanel() {
        attachmentField = new AttachmentEditForm(getConnector(), this);
        attachmentField.setThumbnailSize(420);
        attachmentField.getComponent().setMinimumHeight(50);
        attachmentField.getComponent().setConstraints(new BorderConstraints("center"));
        attachmentField.setFilterExtensions(new String[]{"EXE", "DLL", "COM", "BAT", "HTML", "HTM", "VBS", "PS"});
        content.attachmentPanel.addChild2(attachmentField.getComponent());
        // das Ergebnis setzt der Dialog beim Speichern selbst
        content.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).setModalResult(ModalResult.NONE);
        // Makes the visibility row visible only for database version 6.4 or later. Without this
        // the row stays hidden as built in NoteEditPanel.
        if (getProject().getConfig().getDatabaseVersion() >= 6.4) {
            content.visibilityLabel.setVisible(true);
            content.visibilityPanel.setVisible(true);
            content.visibilityPanel.setEnabled(canChangeVisibility());
        }
    }


    /**
     * Hides the window first and then runs the base-class close.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    /**
     * Reports what the last handler stored: OK after a save, CANCEL from the cancel button or from
     * closing the window, NONE from the close button in SHOW mode.
     */
    public ModalResult getModalResult() {
        return window.getModalResult();
    }

    /**
     * Shows the radio only if at least one note entry has the given type code. It selects the
     * radio when that code is also the type of the note's selected entry. Example: entries of type
     * S and B with B selected leaves partsListRadio and drawingRadio visible and drawingRadio
     * selected, and hides the other three.
     */
    private void updateRadioVisibility(GuiRadioButton radio, String category) {
        String currentCategory = note.getSelectedEntry().getType();
        radio.setVisible(false);
        for (NoteEntry entry : note.getEntries()) {
            if (entry.getType().equals(category)) {
                radio.setVisible(true);
            }
        }
        if (radio.isVisible() && currentCategory.equals(category)) {
            radio.setSelected2(true);
        }

    }

    /**
     * Turns the selected radio into its type code and returns the index of the first entry with
     * that code whose flag is false. Example: entries [S flagged, S, B] with partsListRadio
     * selected gives 1. With no radio selected the code stays empty, and if nothing matches the
     * result falls back to 0.
     */
    private int getSelectedTypeIndex() {
        String type = "";
        if (content.partsListRadio.isSelected()) {
            type = "S";
        } else if (content.materialRadio.isSelected()) {
            type = "M";
        } else if (content.chapterRadio.isSelected()) {
            type = "K";
        } else if (content.documentRadio.isSelected()) {
            type = "D";
        } else if (content.drawingRadio.isSelected()) {
            type = "B";
        }
        for (int i = 0; i < note.getEntries().size(); i++) {
            NoteEntry entry = note.getEntries().get(i);
            if (entry.getType().equals(type) && !entry.isFlag()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Copies the dialog controls into the working copy and then works out its send state. The
     * snapshot taken first serves two purposes: the isSameNote comparison for already-sent notes,
     * and the deleteAttachmentFile call at the very end.
     */
    private void saveNote() {
        EtkNote original = new EtkNote(note);
        // Skipped when no categories were loaded, because there is then no list entry to map the
        // combo index to.
        if (categories.size() > 0) {
            note.setCategory(categories.get(content.categoryCombo.getSelectedIndex()).getKey());
        }
        note.setItemId(content.titleField.getText());
        note.setText(content.textArea.getText());
        note.setSelectedIndex(getSelectedTypeIndex());
        // autoSend follows the public radio in MIXED mode and is always true in PUBLIC mode. It is
        // false for any other mode, whatever the radios show.
        NotesSettingsPanel.VisibilityModeNotes visibilityMode = NoteHelper.getVisibilityMode(getProject());
        boolean autoSend = false;
        if (visibilityMode == NotesSettingsPanel.VisibilityModeNotes.MIXED) {
            autoSend = content.publicRadio.isSelected();
        } else if (visibilityMode == NotesSettingsPanel.VisibilityModeNotes.PUBLIC) {
            autoSend = true;
        }
        note.setAutoSend(autoSend);
        // Owner data is stamped only on new notes, so editing someone else's note keeps its
        // original user and organisation.
        if (editState == NoteEditState.NEW) {
            note.setUserId(FrameworkUtils.getUserName());
            note.setOrganisationId(NoteHelper.getSessionOrganisationId());
        }
        // Packs the editor's attachments using UTF-8. If no attachment file exists afterwards, the
        // note's attachment reference is reset so it does not point at a missing file.
        attachmentField.repackAttachments(true, StandardCharsets.UTF_8);
        if (!note.getAttachmentFile().exists()) {
            note.resetAttachment();
        }
        // An enabled checkbox means the user may decide about feedback. When ticked, the send
        // state changes only if no attachment name exists yet. It becomes SEND when
        // ensureAttachmentPath succeeds and NOSEND otherwise.
        if (content.feedbackCheck.isEnabled()) {
            if (content.feedbackCheck.isSelected()) {
                // Sende-Status nur setzen, wenn noch kein Anlagenname vorhanden ist
                if (note.getAttachmentName().isEmpty()) {
                    if (note.ensureAttachmentPath()) {
                        note.setSendState(EtkNote.NoteSendState.SEND);
                    } else {
                        note.setSendState(EtkNote.NoteSendState.NOSEND);
                    }
                }
            } else {
                // wenn der Selektionszustand geändert wurde, aber die Anlage drin blieb, dann soll die Anlage auch mit geleert werden!
                if (feedbackWasSelected != content.feedbackCheck.isSelected()) {
                    note.removeAttachment();
                    note.setSendState(EtkNote.NoteSendState.NOSEND);
                } else {
                    note.setSendState(EtkNote.NoteSendState.NOSEND);
                }
            }
        } else {
            // With the checkbox disabled, only a note already in SENT state is looked at. If the
            // edit changed it compared with the snapshot, its attachment name is cleared and it
            // goes back to SEND when a path can be ensured, so the changed note is reported again.
            if (note.getSendState().equals(EtkNote.NoteSendState.SENT)) {
                if (!original.isSameNote(note)) {
                    note.setAttachmentName("");
                    if (note.ensureAttachmentPath()) {
                        note.setSendState(EtkNote.NoteSendState.SEND);
                    } else {
                        note.setSendState(EtkNote.NoteSendState.NOSEND);
                    }
                }
            }
        }
        // Comes last because the snapshot is still needed for the isSameNote comparison above.
        original.deleteAttachmentFile();
    }

    /**
     * Looks up a multilingual text by configuration key, with defaultString as the fallback, and
     * returns it in the translator's current language.
     */
    private String translate(String firstTry, String defaultString) {
        return getConfig3().getTranslatedMultiText(firstTry, defaultString).getText(getTranslator().getLanguage());
    }

    /**
     * Feedback controls appear only when the plugin API allows search export and the viewer
     * database is version 6.3 or later. This check reads the version from ViewerStarter's database
     * config, not from the project config.
     */
    private boolean isFeedbackEnabled() {
        return (EtkPluginApi.isSearchExportAllowed() && ViewerStarter.getInstance().getDatabaseConfig().getDatabaseVersion() >= 6.3);
    }

    /**
     * Fills the controls from the configuration and the working copy. It also decides whether the
     * category row shows and then calls initFeedbackControls and initTypeRadios. The attachment
     * editor gets the note's attachment file as its source.
     */
    private void loadData() {
        categories.load(getConfig3(), "VIEWER/Notes/Category/Items");
        content.categoryCombo.clearItems();
        for (NoteCategory category : categories) {
            content.categoryCombo.addValueItem(category, category.getTitle().getText(getTranslator().getLanguage()));
            // The item just added is the last one in the combo, so its index equals the category's
            // position in the list. If no key matches, the combo's own initial selection stays.
            if (category.getKey().equals(note.getCategory())) {
                content.categoryCombo.setSelectedIndex(content.categoryCombo.getItemCount() - 1);
            }
        }
        // The category row shows only when the configuration flag is set and at least one category
        // was loaded. The default is hidden.
        boolean isEnabled = getConfig3().getBoolean("VIEWER/Notes/Category/Enabled", false)
                            && !categories.isEmpty();
        content.categoryLabel.setVisible(isEnabled);
        content.categoryCombo.setVisible(isEnabled);
        content.titleField.setText(note.getItemId());
        initFeedbackControls();
        initTypeRadios();
        content.textArea.setText(note.getText());
        attachmentField.setSourceFile(note.getAttachmentFile());
    }

    /**
     * Maps the note's send state to the checkbox. NOSEND gives unticked and editable, SEND gives
     * ticked and editable, and SENT gives ticked, locked and the sent text. The starting selection
     * is then recorded for saveNote.
     */
    private void initFeedbackControls() {
        if (isFeedbackEnabled()) {
            content.feedbackCheck.setVisible(true);
            content.feedbackLabel.setVisible(true);
            String sendText = translate("Plugin/RNotizen/SendText", "!!Diese Notiz soll zurückgemeldet werden");
            String sendedText = translate("Plugin/RNotizen/SendedText", "!!Die Notiz wurde zurückgemeldet");
            switch (note.getSendState()) {
                case NOSEND:
                    content.feedbackCheck.setSelected4(false);
                    content.feedbackCheck.setEnabled(true);
                    content.feedbackCheck.setText(sendText);
                    break;
                case SEND:
                    content.feedbackCheck.setSelected4(true);
                    content.feedbackCheck.setEnabled(true);
                    content.feedbackCheck.setText(sendText);
                    break;
                case SENT:
                    content.feedbackCheck.setSelected4(true);
                    content.feedbackCheck.setEnabled(false);
                    content.feedbackCheck.setText(sendedText);
                    break;
            }

            feedbackWasSelected = content.feedbackCheck.isSelected();
        } else {
            content.feedbackCheck.setVisible(false);
            content.feedbackLabel.setVisible(false);
        }
    }

    /**
     * Decides which type radios appear and whether the type row shows at all. With zero or one
     * entry there is nothing to choose, so the row is hidden.
     */
    private void initTypeRadios() {
        updateRadioVisibility(content.partsListRadio, "S");
        updateRadioVisibility(content.materialRadio, "M");
        updateRadioVisibility(content.chapterRadio, "K");
        updateRadioVisibility(content.documentRadio, "D");
        updateRadioVisibility(content.drawingRadio, "B");
        if (note.getEntries().size() <= 1) {
            content.typePanel.setVisible(false);
            content.typeLabel.setVisible(false);
        } else {
            // With two or more entries the row is still hidden when the configuration allows notes
            // only on the location.
            boolean restricted = NotesSettingsPanel.isAllowOnlyOnLocation(getProject().getConfig());
            content.typePanel.setVisible(!restricted);
            content.typeLabel.setVisible(!restricted);
        }
        // A chapter restriction overrides the above. It hides the chapter radio and the whole row
        // and forces documentRadio, so saveNote later looks up a D entry.
        if (isChapterRestricted()) {
            content.chapterRadio.setVisible(false);
            content.documentRadio.setSelected2(true);
            content.typePanel.setVisible(false);
            content.typeLabel.setVisible(false);
        }
    }

    /**
     * False as soon as an unflagged K entry exists, wherever it sits in the list. Otherwise true
     * if any entry is flagged. Example: [S flagged, K] gives false, and [S flagged, B] gives true.
     */
    private boolean isChapterRestricted() {
        boolean restricted = false;
        for (NoteEntry entry : note.getEntries()) {
            if (entry.isFlag()) {
                restricted = true;
            }
            if (!entry.isFlag() && entry.getType().equals("K")) {
                restricted = false;
                break;
            }
        }
        return restricted;
    }

    /**
     * Called by the cancel button and by the panel's closingEvent. It stores CANCEL and closes
     * without saving, so the working copy keeps its loaded values.
     */
    public void onCancel(ControlEvent event) {
        window.setModalResult(ModalResult.CANCEL);
        close();
    }

    /**
     * Called by the close button that SHOW mode shows. It stores NONE, so callers can tell it
     * apart from both OK and CANCEL.
     */
    public void onClose(ControlEvent event) {
        window.setModalResult(ModalResult.NONE);
        close();
    }

    /**
     * Saves before setting the result, so a caller that sees OK also finds the updated note
     * through getNote.
     */
    public void onOk(ControlEvent event) {
        saveNote();
        window.setModalResult(ModalResult.OK);
        close();
    }

    /**
     * Protected hook that builds content. The constructor calls it before anything else touches
     * the panel.
     */
    protected void createPanel(Translator translator) {
        content = new NoteEditPanel(translator);
        content.setDesignResolution(96);
    }

    /**
     * Non-static inner class, so its constructor can assign the outer button groups and route
     * events to the outer handlers. The title panel sits at the top, a grid of labelled rows in
     * the middle (visibility, category, title, feedback, type, attachments, then the text area
     * across both columns), and the buttons at the bottom.
     */
    private class NoteEditPanel extends GuiPanel {

        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private GuiLabel visibilityLabel;
        private GuiPanel visibilityPanel;
        private GuiRadioButton privateRadio;
        private GuiRadioButton publicRadio;
        private GuiLabel categoryLabel;
        private GuiComboBox<Object> categoryCombo;
        private GuiLabel titleLabel;
        private GuiTextField titleField;
        private GuiLabel feedbackLabel;
        private CheckBox feedbackCheck;
        private GuiLabel typeLabel;
        private GuiPanel typePanel;
        private GuiPanel optionsPanel;
        private GuiRadioButton partsListRadio;
        private GuiRadioButton drawingRadio;
        private GuiRadioButton documentRadio;
        private GuiRadioButton materialRadio;
        private GuiRadioButton chapterRadio;
        private GuiLabel attachmentLabel;
        private GuiPanel attachmentPanel;
        private ScrollPane textScroller;
        private GuiTextArea textArea;
        private GuiButtonPanel buttonPanel;

        private NoteEditPanel(Translator translator) {


            // The groups must exist before the radios below join them. Each group keeps only one
            // radio of its set selected.
            typeGroup = new ButtonGroup2();
            typeGroup.setName("btnGroupTyp");
            typeGroup.setDesignResolution(96);
            typeGroup.applyTranslator(translator);
            typeGroup.setScaleForResolution(true);
            typeGroup.setGroupName("btnGroupTyp");

            visibilityGroup = new ButtonGroup2();
            visibilityGroup.setName("btnGroupVisibility");
            visibilityGroup.setDesignResolution(96);
            visibilityGroup.applyTranslator(translator);
            visibilityGroup.setScaleForResolution(true);
            visibilityGroup.setMinimumWidth(10);
            visibilityGroup.setMinimumHeight(10);
            visibilityGroup.setGroupName("btnGroupVisibility");

            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            // Closing the window counts as cancel, so it never saves.
            this.addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteEditDialog.this.onCancel(event);
                }
            });
            this.setLayout(new LayoutBorder());


            titlePanel = new GuiTitledPanel();
            titlePanel.setName("titlePanel");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            // Default title, which EDIT keeps. NEW and SHOW replace it in applyState.
            titlePanel.setTitle("!!Notiz bearbeiten");
            BorderConstraints titlePanelConstraints = new BorderConstraints();
            titlePanelConstraints.setPosition("north");
            titlePanel.setConstraints(titlePanelConstraints);
            this.addChild2(titlePanel);


            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(40);
            mainPanel.setMinimumHeight(40);


            LayoutGridBag gridbagLayout1 = new LayoutGridBag();
            mainPanel.setLayout(gridbagLayout1);


            visibilityLabel = new GuiLabel();
            visibilityLabel.setName("labelVisibility");
            visibilityLabel.setDesignResolution(96);
            visibilityLabel.applyTranslator(translator);
            visibilityLabel.setScaleForResolution(true);
            visibilityLabel.setMinimumWidth(10);
            visibilityLabel.setMinimumHeight(10);
            // Starts hidden; initAttachmentPanel shows the label together with visibilityPanel
            // only for database version 6.4 or later.
            visibilityLabel.setVisible(false);
            visibilityLabel.setText("!!Sichtbarkeit:");
            GridBagConstraintsData gridbagConstraints1 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c",
                                                                                    "h",
                                                                                    0, 8, 0, 8);
            visibilityLabel.setConstraints(gridbagConstraints1);
            mainPanel.addChild2(visibilityLabel);


            visibilityPanel = new GuiPanel();
            visibilityPanel.setName("panelVisibility");
            visibilityPanel.setDesignResolution(96);
            visibilityPanel.applyTranslator(translator);
            visibilityPanel.setScaleForResolution(true);
            visibilityPanel.setMinimumWidth(10);
            visibilityPanel.setMinimumHeight(10);
            // Hidden by default for the same reason as visibilityLabel.
            visibilityPanel.setVisible(false);


            LayoutGridBag gridbagLayout2 = new LayoutGridBag();
            gridbagLayout2.setCentered(false);
            visibilityPanel.setLayout(gridbagLayout2);


            privateRadio = new GuiRadioButton();
            privateRadio.setName("rbtnVisibilityPrivate");
            privateRadio.setDesignResolution(96);
            privateRadio.applyTranslator(translator);
            privateRadio.setScaleForResolution(true);
            privateRadio.setMinimumWidth(10);
            privateRadio.setMinimumHeight(10);
            privateRadio.setText("!!Privat");
            // Private is the built-in default. updateVisibilityRadios overrides it only from
            // database version 6.4 onward.
            privateRadio.setSelected2(true);
            privateRadio.setButtonGroup(visibilityGroup);
            GridBagConstraintsData gridbagConstraints2 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w",
                                                                                    "n",
                                                                                    0, 0, 0, 0);
            privateRadio.setConstraints(gridbagConstraints2);
            visibilityPanel.addChild2(privateRadio);


            publicRadio = new GuiRadioButton();
            publicRadio.setName("rbtnVisibilityPublic");
            publicRadio.setDesignResolution(96);
            publicRadio.applyTranslator(translator);
            publicRadio.setScaleForResolution(true);
            publicRadio.setMinimumWidth(10);
            publicRadio.setMinimumHeight(10);
            publicRadio.setText("!!Öffentlich");
            publicRadio.setButtonGroup(visibilityGroup);
            GridBagConstraintsData gridbagConstraints3 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w",
                                                                                    "n",
                                                                                    0, 4, 0, 0);
            publicRadio.setConstraints(gridbagConstraints3);
            visibilityPanel.addChild2(publicRadio);


            // Gives visibilityPanel the extra horizontal space in mainPanel, like the other
            // controls in the second column.
            GridBagConstraintsData gridbagConstraints4 = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "c",
                                                                                    "h",
                                                                                    4, 0, 4, 0);
            visibilityPanel.setConstraints(gridbagConstraints4);
            mainPanel.addChild2(visibilityPanel);


            categoryLabel = new GuiLabel();
            categoryLabel.setName("labelCategory");
            categoryLabel.setDesignResolution(96);
            categoryLabel.applyTranslator(translator);
            categoryLabel.setScaleForResolution(true);
            categoryLabel.setMinimumHeight(21);
            categoryLabel.setText("!!Kategorie:");
            GridBagConstraintsData gridbagConstraints5 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c",
                                                                                    "h",
                                                                                    0, 8, 0, 8);
            categoryLabel.setConstraints(gridbagConstraints5);
            mainPanel.addChild2(categoryLabel);


            // Items are added by loadData, one per loaded category, with the translated title as
            // the shown text.
            categoryCombo = new GuiComboBox<>();
            categoryCombo.setName("comboCategory");
            categoryCombo.setDesignResolution(96);
            categoryCombo.applyTranslator(translator);
            categoryCombo.setScaleForResolution(true);
            categoryCombo.setMinimumHeight(21);
            GridBagConstraintsData gridbagConstraints6 = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0, "c",
                                                                                    "h",
                                                                                    4, 0, 4, 8);
            categoryCombo.setConstraints(gridbagConstraints6);
            mainPanel.addChild2(categoryCombo);


            titleLabel = new GuiLabel();
            titleLabel.setName("labelTitel");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setText("!!Titel:");
            GridBagConstraintsData gridbagConstraints7 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c",
                                                                                    "h",
                                                                                    0, 8, 0, 8);
            titleLabel.setConstraints(gridbagConstraints7);
            mainPanel.addChild2(titleLabel);


            titleField = new GuiTextField();
            titleField.setName("textTitel");
            titleField.setDesignResolution(96);
            titleField.applyTranslator(translator);
            titleField.setScaleForResolution(true);
            // This prompt, like the text area's, is blanked in SHOW mode when the loaded value is
            // empty.
            titleField.setPlaceHolderText("!!Geben Sie hier den Titel der Notiz ein");
            GridBagConstraintsData gridbagConstraints8 = new GridBagConstraintsData(1, 2, 1, 1, 100.0, 0.0, "c",
                                                                                    "h",
                                                                                    4, 0, 4, 8);
            titleField.setConstraints(gridbagConstraints8);
            mainPanel.addChild2(titleField);


            feedbackLabel = new GuiLabel();
            feedbackLabel.setName("labelRueckmeldung");
            feedbackLabel.setDesignResolution(96);
            feedbackLabel.applyTranslator(translator);
            feedbackLabel.setScaleForResolution(true);
            feedbackLabel.setText("!!Rückmeldung:");
            GridBagConstraintsData gridbagConstraints9 = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "c",
                                                                                    "h",
                                                                                    0, 8, 0, 8);
            feedbackLabel.setConstraints(gridbagConstraints9);
            mainPanel.addChild2(feedbackLabel);


            // The label set here is replaced in initFeedbackControls by a translated send or sent
            // text when feedback is available.
            feedbackCheck = new CheckBox();
            feedbackCheck.setName("checkRueckmeldung");
            feedbackCheck.setDesignResolution(96);
            feedbackCheck.applyTranslator(translator);
            feedbackCheck.setScaleForResolution(true);
            feedbackCheck.setBackgroundColor(new NamedColor("clTransparent"));
            feedbackCheck.setText("!!Rückmeldung");
            GridBagConstraintsData gridbagConstraints10 = new GridBagConstraintsData(1, 3, 1, 1, 100.0, 0.0, "c",
                                                                                     "h",
                                                                                     4, 0, 4, 8);
            feedbackCheck.setConstraints(gridbagConstraints10);
            mainPanel.addChild2(feedbackCheck);


            typeLabel = new GuiLabel();
            typeLabel.setName("labelType");
            typeLabel.setDesignResolution(96);
            typeLabel.applyTranslator(translator);
            typeLabel.setScaleForResolution(true);
            typeLabel.setText("!!Typ:");
            GridBagConstraintsData gridbagConstraints11 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "c",
                                                                                     "h",
                                                                                     0, 8, 0, 8);
            typeLabel.setConstraints(gridbagConstraints11);
            mainPanel.addChild2(typeLabel);


            // Holds optionsPanel, the row of type radios. initTypeRadios may hide this panel and
            // typeLabel.
            typePanel = new GuiPanel();
            typePanel.setName("panelType");
            typePanel.setDesignResolution(96);
            typePanel.applyTranslator(translator);
            typePanel.setScaleForResolution(true);
            typePanel.setMinimumWidth(40);
            typePanel.setMinimumHeight(40);
            LayoutBorder borderLayout1 = new LayoutBorder();
            typePanel.setLayout(borderLayout1);


            optionsPanel = new GuiPanel();
            optionsPanel.setName("pnlOptions");
            optionsPanel.setDesignResolution(96);
            optionsPanel.applyTranslator(translator);
            optionsPanel.setScaleForResolution(true);
            optionsPanel.setMinimumWidth(40);
            optionsPanel.setMinimumHeight(40);


            LayoutGridBag gridbagLayout3 = new LayoutGridBag();
            optionsPanel.setLayout(gridbagLayout3);


            partsListRadio = new GuiRadioButton();
            partsListRadio.setName("rbtnPartsListPosition");
            partsListRadio.setDesignResolution(96);
            partsListRadio.applyTranslator(translator);
            partsListRadio.setScaleForResolution(true);
            partsListRadio.setBackgroundColor(new NamedColor("clTransparent"));
            partsListRadio.setText("!!Stücklistenposition");
            partsListRadio.setButtonGroup(typeGroup);
            GridBagConstraintsData gridbagConstraints12 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c",
                                                                                     "n",
                                                                                     0, 0, 0, 0);
            partsListRadio.setConstraints(gridbagConstraints12);
            optionsPanel.addChild2(partsListRadio);


            drawingRadio = new GuiRadioButton();
            drawingRadio.setName("rbtnDrawing");
            drawingRadio.setDesignResolution(96);
            drawingRadio.applyTranslator(translator);
            drawingRadio.setScaleForResolution(true);
            drawingRadio.setBackgroundColor(new NamedColor("clTransparent"));
            drawingRadio.setText("!!Zeichnung");
            // Drawing starts selected. updateRadioVisibility moves the selection to the radio that
            // matches the note's selected entry, and a chapter restriction forces the document
            // radio.
            drawingRadio.setSelected2(true);
            drawingRadio.setButtonGroup(typeGroup);
            GridBagConstraintsData gridbagConstraints13 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c",
                                                                                     "n",
                                                                                     0, 4, 0, 0);
            drawingRadio.setConstraints(gridbagConstraints13);
            optionsPanel.addChild2(drawingRadio);


            documentRadio = new GuiRadioButton();
            documentRadio.setName("rbtnDocument");
            documentRadio.setDesignResolution(96);
            documentRadio.applyTranslator(translator);
            documentRadio.setScaleForResolution(true);
            documentRadio.setBackgroundColor(new NamedColor("clTransparent"));
            documentRadio.setText("!!Dokument");
            documentRadio.setButtonGroup(typeGroup);
            GridBagConstraintsData gridbagConstraints14 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c",
                                                                                     "n",
                                                                                     0, 4, 0, 0);
            documentRadio.setConstraints(gridbagConstraints14);
            optionsPanel.addChild2(documentRadio);


            materialRadio = new GuiRadioButton();
            materialRadio.setName("rbtnMaterial");
            materialRadio.setDesignResolution(96);
            materialRadio.applyTranslator(translator);
            materialRadio.setScaleForResolution(true);
            materialRadio.setBackgroundColor(new NamedColor("clTransparent"));
            materialRadio.setText("!!Material");
            materialRadio.setButtonGroup(typeGroup);
            GridBagConstraintsData gridbagConstraints15 = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0, "c",
                                                                                     "h",
                                                                                     0, 4, 0, 0);
            materialRadio.setConstraints(gridbagConstraints15);
            optionsPanel.addChild2(materialRadio);


            // The code K used for this radio is the one isChapterRestricted checks, and it may be
            // hidden there.
            chapterRadio = new GuiRadioButton();
            chapterRadio.setName("rbtnChapter");
            chapterRadio.setDesignResolution(96);
            chapterRadio.applyTranslator(translator);
            chapterRadio.setScaleForResolution(true);
            chapterRadio.setBackgroundColor(new NamedColor("clTransparent"));
            chapterRadio.setText("!!Kapitel");
            chapterRadio.setButtonGroup(typeGroup);
            GridBagConstraintsData gridbagConstraints16 = new GridBagConstraintsData(4, 0, 1, 1, 0.0, 0.0, "c",
                                                                                     "n",
                                                                                     0, 4, 0, 0);
            chapterRadio.setConstraints(gridbagConstraints16);
            optionsPanel.addChild2(chapterRadio);


            BorderConstraints borderConstraints1 = new BorderConstraints();
            borderConstraints1.setPosition("west");
            optionsPanel.setConstraints(borderConstraints1);
            typePanel.addChild2(optionsPanel);


            GridBagConstraintsData gridbagConstraints17 = new GridBagConstraintsData(1, 4, 1, 1, 100.0, 0.0, "c",
                                                                                     "h",
                                                                                     0, 0, 0, 0);
            typePanel.setConstraints(gridbagConstraints17);
            mainPanel.addChild2(typePanel);


            attachmentLabel = new GuiLabel();
            attachmentLabel.setName("labelAttachment");
            attachmentLabel.setDesignResolution(96);
            attachmentLabel.applyTranslator(translator);
            attachmentLabel.setScaleForResolution(true);
            attachmentLabel.setText("!!Anlagen:");
            GridBagConstraintsData gridbagConstraints18 = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0, "c",
                                                                                     "h",
                                                                                     0, 8, 0, 8);
            attachmentLabel.setConstraints(gridbagConstraints18);
            mainPanel.addChild2(attachmentLabel);


            // The minimum and maximum height are both 100, so the attachment editor row stays
            // fixed in height while the window is resized.
            attachmentPanel = new GuiPanel();
            attachmentPanel.setName("panelAttachement");
            attachmentPanel.setDesignResolution(96);
            attachmentPanel.applyTranslator(translator);
            attachmentPanel.setScaleForResolution(true);
            attachmentPanel.setMinimumWidth(0);
            attachmentPanel.setMinimumHeight(100);
            attachmentPanel.setMaximumHeight(100);
            LayoutBorder borderLayout2 = new LayoutBorder();
            attachmentPanel.setLayout(borderLayout2);


            GridBagConstraintsData gridbagConstraints19 = new GridBagConstraintsData(1, 5, 1, 1, 100.0, 0.0, "c",
                                                                                     "h",
                                                                                     0, 0, 0, 8);
            attachmentPanel.setConstraints(gridbagConstraints19);
            mainPanel.addChild2(attachmentPanel);


            // Wraps the text area so long note text scrolls instead of growing the dialog.
            textScroller = new ScrollPane();
            textScroller.setName("scrollerForEdit");
            textScroller.setDesignResolution(96);
            textScroller.applyTranslator(translator);
            textScroller.setScaleForResolution(true);
            textScroller.setMinimumHeight(130);
            textScroller.setBorderWidth(1);
            textScroller.setBorderColor(new NamedColor("clDesignTextFieldBorder"));


            textArea = new GuiTextArea();
            textArea.setName("txt");
            textArea.setDesignResolution(96);
            textArea.applyTranslator(translator);
            textArea.setScaleForResolution(true);
            textArea.setMinimumHeight(120);
            textArea.setPlaceHolderText("!!Geben Sie hier Ihren Text ein");
            BorderConstraints borderConstraints2 = new BorderConstraints();
            textArea.setConstraints(borderConstraints2);
            textScroller.addChild2(textArea);


            // Spans both grid columns and is the only child of mainPanel with vertical weight, so
            // it takes all extra height when the window grows.
            GridBagConstraintsData gridbagConstraints20 = new GridBagConstraintsData(0, 6, 2, 1, 100.0, 100.0, "c",
                                                                                     "b",
                                                                                     8, 8, 8, 8);
            textScroller.setConstraints(gridbagConstraints20);
            mainPanel.addChild2(textScroller);


            BorderConstraints borderConstraints3 = new BorderConstraints();
            mainPanel.setConstraints(borderConstraints3);
            this.addChild2(mainPanel);


            // Its style is set in applyState: dialog style with OK and cancel for NEW and EDIT, a
            // single close button for SHOW.
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(50);
            // Each button event goes to its outer handler. The OK button's own modal result was
            // set to NONE in initAttachmentPanel, so onOk alone sets OK, and only after saving.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteEditDialog.this.onOk(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteEditDialog.this.onCancel(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCloseActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteEditDialog.this.onClose(event);
                }
            });


            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("south");
            buttonPanel.setConstraints(borderConstraints4);
            this.addChild2(buttonPanel);


        }
    }
}
