package de.cyvelix.framework.modules.gui.misc.downloader;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;

public class DownloadPlan {

    private List<Setting> settings = new ArrayList<>();     // Liste von Datei-Quellen und Zielen
    private String targetFolder = "";  // Ziel-Verzeichnis für Dateien, deren Ziel nicht angegeben wurde
    private String sourcePrefix = "";  // Präfix für die Quelle

    /**
     * Konstruktor
     *
     * @param urlPrefix angegebene Datenquelle für Host-Rechner
     * @param targetPath Ziel-Verzeichnis für Dateien ohne Zielangabe
     */
    public DownloadPlan(String urlPrefix, String targetPath) {
        if (urlPrefix != null) {
            this.sourcePrefix = urlPrefix;
        }
        if (targetPath != null) {
            this.targetFolder = targetPath;
        }
    }

    /**
     * Datei zur Liste der zu transferierenden Dateien hinzufügen
     *
     * @param prefix eigener Quellrechner, wenn gewünscht
     * @param origin Quelle
     * @param target Ziel der Datei (mit Pfad)
     */
    public void addSetting(String prefix, String origin, String target) {
        String pre = sourcePrefix;
        // A non-empty per-entry prefix overrides the plan's source prefix.
        if (!StringUtil.allEmpty(prefix)) {
            pre = prefix;
        }
        if (StringUtil.allEmpty(target)) {
            // Without a target, the origin is appended to the target folder; e.g. folder "/tmp"
            // and origin "a/b.txt" give "/tmp/a/b.txt" when the separator is '/'.
            String tar = DWFile.fromPath(targetFolder).getPathWithSeparator() + origin;
            settings.add(new Setting(pre, origin, tar));
        } else {
            settings.add(new Setting(pre, origin, target));
        }
    }

    public String  getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String folder) {
        targetFolder = folder;
    }

    /**
     * The live list is returned, so changes made by callers affect the plan directly.
     */
    public List<Setting> getSettingList() {
        return settings;
    }

    /*
     * Eintrag einer Datei, die übertragen werden muss, mit Ziel und
     * den Meldungen des Downloads.
     * Enthält Quellenangabe und Pfad, optional Prefix für den Host
     */
    public class Setting {

        private String origin = "";            // Dateiname und Pfad auf dem Host-Rechner
        private String target = "";            // Dateiname und Pfad auf dem lokalen Rechner
        private String urlPrefix = "";         // optionale Angabe des Hosts, wenn angegeben
        // wird dieser Wert verwendet, sonst der globale Prefix aus dem DownloadPlan
        private long size = 0;                 // Dateigröße, falls ermittelt

        /**
         * Despite its name, this list holds the error messages added through setStatus.
         */
        private List<String> resultPaths = new ArrayList<>();   // Logs der Statusmeldungen während des Ablaufes

        /**
         * Aus den Parametern den Eintrag erzeugen
         *
         * @param sUrlPrefix optionales Gerät für den Zugriff auf die Quelle
         * @param sOrigin Herkunft der Daten
         * @param sTarget Zieldatei
         */
        public Setting(String sUrlPrefix, String sOrigin, String sTarget) {
            this.urlPrefix = sUrlPrefix;
            this.origin = sOrigin;
            this.target = sTarget;
        }

        public String getUrlPrefix() {
            return urlPrefix;
        }

        public String getOrigin() {
            return origin;
        }

        public String getTarget() {
            return target;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long b) {
            size = b;
        }


        public List<String> getResultPaths() {
            return resultPaths;
        }

        public void addResult(String result) {
            resultPaths.add(result);
        }

    }

}
