package de.cyvelix.apps.etk.plugins;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import java.util.EnumSet;

public class EtkPluginHelper {


    public static class ReportTexts {
        public String title = "";
        public String subtitle = "";
        public String footer = "";
        public String header = "";
    }

    public enum AllowedReportType {CATALOG, CDVIEWER, ORDER }
    /**
     * Mutable public static set; changes affect every later user of the defaults.
     */
    public static EnumSet<AllowedReportType> defaultReportTypes = EnumSet.of(AllowedReportType.CATALOG, AllowedReportType.CDVIEWER);

    public enum PrintFieldType {TYPE_STRING, TYPE_PICTURE}

    public static class PrintField {
        public String name;
        public String label;
        public String value;
        public String header;

        public PrintFieldType type;
        /**
         * Package-private, unlike the other fields, so only this package reads the allowed types.
         */
        EnumSet<AllowedReportType> allowedReportTypes;

        public PrintField(String name, String label, String value, String header, PrintFieldType type, EnumSet<AllowedReportType> allowedReportTypes) {
            this.name = name;
            this.label = label;
            this.value = value;
            this.header = header;
            this.type = type;
            this.allowedReportTypes = allowedReportTypes;
        }
    }

    /**
     * Tabelle und Feld eines Druckfelds, das ein Plugin selbst befüllt.
     */
    public static class PrintFieldInfo {
        public String tableName;
        public String fieldName;

        public PrintFieldInfo(String tableName, String fieldName) {
            this.tableName = tableName;
            this.fieldName = fieldName;
        }
    }

    /**
     * Registriert den Listener am Projekt und übergibt ihn beim Dispose-Event der Session
     * zusammen mit {@code registrations} erneut an das Projekt.
     * Ist Session, Projekt oder {@code registrations} null, passiert nichts.
     *
     * @param session
     * @param project
     * @param registrations
     * @param listener
     */
    public static void runOnDispose(Session2 session, EtkProject project, ObserverRegistrations registrations, ObserverCallback listener) {
        // Silently skipping keeps callers free of null checks but means the listener is never
        // registered.
        if (session == null || project == null || registrations == null) {
            return;
        }

        project.registerListener(listener);

        // SingleFireEventListener fires once, so the dispose handling runs only for the first
        // dispose event.
        session.addEventListener(new SingleFireEventListener("disposeEvent") {
            @Override
            public void onFired(ControlEvent event) {
               // On dispose the listener is unregistered again together with registrations.
               project.unregisterListener(registrations, listener);
            }
        });
    }
}
