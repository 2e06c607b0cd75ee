/*
 * Shows a responsive modal dialog for choosing the viewer, part database and documentation
 * languages, and applies the choice to the user configuration. The form itself is the dialog
 * handler: showDialog builds the ResponsiveDialog from this object, which supplies the title,
 * buttons and content panel. OK stores the modal result, closes the form and writes the panel's
 * non-empty selections in a single configuration write. Change events are then fired only for
 * languages that differ from the stored ones. Cancel resets the panel to the stored languages.
 */
package de.cyvelix.apps.etk.base.session.startscreen.forms;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.events.ChapterSelectedEvent;
import de.cyvelix.apps.etk.base.project.events.DocuLanguageChangedEvent;
import de.cyvelix.apps.etk.base.project.events.LanguageChangedEvent;
import de.cyvelix.apps.etk.base.project.events.PlainEvent;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.AbstractActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogHandler;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectionDialog extends BaseForm implements ResponsiveDialogHandler {

    /**
     * Connector passed to the constructor; its project feeds the language panel.
     */
    FormConnector form;
    GuiPanel contentPanel;
    /**
     * Set only by showDialog; onOkPressed and onCancel use it, so they rely on showDialog having
     * run first.
     */
    ResponsiveDialog dialog;
    LanguageSettingsPanel languagePanel;

    public LanguageSelectionDialog(FormConnector c, BaseForm parentForm) {
        super(c, parentForm);
        this.form = c;
        initComponents();
    }

    private void initComponents() {
        languagePanel = new LanguageSettingsPanel(form.getProject(), true, false, true);
        contentPanel = new GuiPanel(new LayoutBorder());
        GuiLabel message = new GuiLabel(Translator.translate("!!Bitte w\u00e4hlen Sie die gew\u00fcnschte Sprache"));
        message.setPaddingTop(10);
        message.setPaddingBottom(20);
        contentPanel.addNorth(message);
        contentPanel.setPaddingBottom(AppContext.getInstance().getDialogPadding());
        contentPanel.setPaddingTop(AppContext.getInstance().getDialogPadding());
        contentPanel.addCenter(languagePanel);
    }

    /**
     * OK is always offered and highlighted. A Cancel button that sets the window's modal result to
     * CANCEL is added only in the desktop layout.
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow dialogWindow) {
        List<ResponsiveDialogButtonInfo> result = new ArrayList<>();
        ActionItem okButton = new ActionItem("buttonOKActionPerformedEvent", new AbstractActionItem("!!OK") {

            @Override
            public void execute(ActionContext responsiveContext, ControlEvent event) {
                onOkPressed();
            }
        });
        result.add(new ResponsiveDialogButtonInfo(okButton, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        if (AppContext.getInstance().isDesktopLayout()) {
            ActionItem cancelButton = new ActionItem("cancel", new ActionItemCallback() {
                @Override
                public void execute(ActionContext responsiveContext, ControlEvent event) {
                    dialogWindow.setModalResult(ModalResult.CANCEL);
                }

                @Override
                public String getText() {
                    return "!!Abbrechen";
                }
            });
            result.add(new ResponsiveDialogButtonInfo(cancelButton, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.DESTRUCTIVE));
        }
        return result;
    }

    @Override
    public GuiPanel getContentControl() {
        // Compact layouts drop the side padding; otherwise both sides get the app's dialog
        // padding, recomputed on every call.
        int margin;
        if (AppContext.getInstance().isCompact()) {
            margin = 0;
        } else {
            margin = AppContext.getInstance().getDialogPadding();
        }
        contentPanel.setPaddingLeft(margin);
        contentPanel.setPaddingRight(margin);
        return contentPanel;
    }

    @Override
    public String getTitle() {
        return Translator.translate("!!Sprachumschaltung");
    }

    @Override
    public DialogDimension getDimension() {
        return null;
    }

    /**
     * Returns the same panel as getContentControl, with its side padding updated.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return getContentControl();
    }

    public ModalResult showDialog() {
        dialog = new ResponsiveDialog(this);
        dialog.getWindow().setName("windowLanguageSelection");
        return dialog.showModal();
    }

    /**
     * The modal result is set and the form closed first; the language changes and their events
     * follow.
     */
    protected void onOkPressed() {
        dialog.setModalResult(ModalResult.OK);
        close();
        applyLanguageChanges();
    }

    /**
     * Führt die Änderung beim Sprachen durch
     */
    protected void applyLanguageChanges() {

        // The stored languages are read before writing so they can be compared with the new ones
        // afterwards.
        String oldViewerLanguage = getConfig3().getViewerLanguage();
        String oldDBLanguage = getConfig3().getDatabaseLanguage();
        String oldDokuLanguage = getConfig3().getDocuLanguage();

        String newViewerLanguage = "";
        String newDBLanguage = "";
        String newDokuLanguage = "";

        // All three settings go into one write that is committed together; any exception rolls the
        // whole write back and is logged instead of thrown.
        getConfig3().startWriting();
        try {
            // An empty selection from the panel leaves that setting untouched.
            newViewerLanguage = languagePanel.getLanguage("USER/ViewerSprache");
            if (!newViewerLanguage.isEmpty()) {
                getConfig3().setViewerLanguage(newViewerLanguage);
            }
            newDBLanguage = languagePanel.getLanguage("USER/DataBaseSprache");
            if (!newDBLanguage.isEmpty()) {
                getConfig3().setDatabaseLanguage(newDBLanguage);
            }
            newDokuLanguage = languagePanel.getLanguage("USER/DokuSprache");
            if (!newDokuLanguage.isEmpty()) {
                getConfig3().setDocuLanguage(newDokuLanguage);
            }
            getConfig3().commitWriting();
        } catch (Exception e) {
            getConfig3().rollbackWriting();
            Logger2.get().logException(e);
        }

        // The viewer form is updated once after the write and again after all events have been
        // fired.
        getConnector().getViewerForm().updateView();
        // An empty selection keeps the current language, so it does not count as a change.
        if (!newViewerLanguage.isEmpty() && !oldViewerLanguage.equalsIgnoreCase(newViewerLanguage)) {
            // A changed viewer language also switches the translator before the event is sent. The
            // comparison ignores case, so en and EN count as the same language.
            getTranslator().setLanguage(newViewerLanguage);
            getProject().fireEventWithOptions(new LanguageChangedEvent(newViewerLanguage), true);
        }
        if (!newDBLanguage.isEmpty() && !oldDBLanguage.equalsIgnoreCase(newDBLanguage)) {
            // A changed part database language is announced with a ChapterSelectedEvent carrying
            // the new language.
            getProject().fireEventWithOptions(new ChapterSelectedEvent(newDBLanguage), true);
        }
        if (!newDokuLanguage.isEmpty() && !oldDokuLanguage.equalsIgnoreCase(newDokuLanguage)) {
            getProject().fireEventWithOptions(new DocuLanguageChangedEvent(newDokuLanguage), true);
        }
        // A plain event is fired on every OK, whether or not any language changed.
        getConnector().getProject().fireEvent(new PlainEvent());
        getConnector().getViewerForm().updateView();

    }


    @Override
    public void onCancel(ResponsiveDialog responsiveDialog) {
        // Cancel puts the stored languages back into the panel, so the panel no longer shows a
        // discarded selection.
        String viewerLanguage = getConfig3().getViewerLanguage();
        String partLanguage = getConfig3().getDatabaseLanguage();
        String docuLanguage = getConfig3().getDocuLanguage();
        languagePanel.setLanguages(viewerLanguage, partLanguage, docuLanguage);
        dialog.setModalResult(ModalResult.CANCEL);
    }
}
