package de.cyvelix.apps.etk.plugins.customer.cyvelix.km;

import de.cyvelix.apps.etk.base.knowledgemanager.KnowledgeManagerUtils;
import de.cyvelix.apps.etk.base.knowledgemanager.UploadNotesResult;
import de.cyvelix.apps.etk.base.knowledgemanager.sync.BulletinConfigDialog;
import de.cyvelix.apps.etk.base.knowledgemanager.sync.DownloadCallback;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;

/**
 * Aktionen des Knowledge-Manager-Dialogs (BulletinConfigDialog) neben der Synchronisation: Notizen zurückmelden und
 * die Service Bulletins konfigurieren.
 */
public class KnowledgeManagerActions {

    /**
     * Private constructor: the class only hands out actions through its static methods.
     */
    private KnowledgeManagerActions() {
    }

    /**
     * Notizen zurückmelden: lädt die lokal abgelegten Notizen des Projekts der Session hoch (ohne Download und Import
     * der Service Bulletins) und meldet das Ergebnis.
     */
    public static ActionItem getPrimaryAction() {
        return new ActionItem("uploadNotes", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // The project is looked up at click time, not when the action is built; without a
                // project the click does nothing and shows no message.
                EtkProject project = ViewerStarter.getInstance().getProject();
                if (project != null) {
                    uploadNotes(project);
                }
            }

            @Override
            public String getText() {
                return Translator.translate("!!Notizen zurückmelden");
            }
        });
    }

    /**
     * Konfigurieren: öffnet die Einstellungen der Service Bulletins (Ablageort der Notizen, Download und Upload;
     * ohne Download, wenn nur hochgeladen wird).
     */
    public static ActionItem getSecondaryAction(final EtkProject project, final boolean uploadOnly) {
        return new ActionItem("configServiceBulletins", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // A new dialog on every click, bound to the project and uploadOnly flag given when
                // the action was built.
                new BulletinConfigDialog(project, uploadOnly).show();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Konfigurieren");
            }
        });
    }

    /**
     * Upload wie im ersten Schritt der Synchronisation (ServiceBulletinSync): jede Datei mit Fehlern wird gemeldet.
     */
    private static void uploadNotes(EtkProject project) {
        DownloadCallback callback = plan -> {
            StringBuilder errors = new StringBuilder();
            for (DownloadPlan.Setting setting : plan) {
                // A setting that still has result paths counts as a failed upload of its origin
                // file.
                if (!setting.getResultPaths().isEmpty()) {
                    errors.append(Translator.translate("!!Datei konnte nicht hochgeladen werden. %1", setting.getOrigin()));
                    errors.append("\n");
                }
            }
            // Any failure takes precedence over the other messages; the error lists every failed
            // file, one per line.
            if (errors.length() > 0) {
                MessageDialogs.showError(Translator.translate(UploadNotesResult.UPLOAD_FAILURE.getMessage()) + "\n" + errors);
            } else if (plan.isEmpty()) {
                // An empty plan means there were no new notes to upload.
                MessageDialogs.showMessage(Translator.translate(UploadNotesResult.NO_NEW_NOTES.getMessage()));
            } else {
                // Reports the size of the plan as the number of files, e.g. a plan of 3 settings
                // reports 3.
                MessageDialogs.showMessage(Translator.translate(UploadNotesResult.UPLOAD_SUCCESSFULL.getMessage(), Integer.toString(plan.size())));
            }
        };
        // The outcome is only reported through the callback above, once the upload has produced
        // its plan.
        KnowledgeManagerUtils.uploadLocalNotes(project, null, callback);
    }
}
