/*
 * Loads the title, target url and external-display flag of one footer entry for one language from
 * files named content_<language>.properties, .html and .pdf in a footer directory (content.* when
 * the language is empty). The properties file supplies all three values, then an existing html
 * file and after it an existing pdf file replace the url with their own path, so pdf wins over
 * html and html over the properties url. A title or url that is still empty is only logged.
 */
package de.cyvelix.framework.modules.gui.responsive.footer;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.io.input.BOMInputStream;

public class FooterInfo {

    private String title = "";
    private String url = "";
    private boolean showUrlExternal = false;

    public FooterInfo(String basePath, String language) {
        // Lesen der property Datei
        DWFile propertyFile = DWFile.fromPath(basePath).resolveChild(buildFileName(language, "properties"));
        if (propertyFile.exists()) {
            // Each key reopens and reparses the file; an absent key yields an empty string, not
            // null.
            this.title = readProperty(propertyFile.getPath(), "title");
            this.url = readProperty(propertyFile.getPath(), "url");
            this.showUrlExternal = StringUtil.isTruthy(readProperty(propertyFile.getPath(), "showUrlExternal"));
        }
        // HTML hat Vorrang über properties
        DWFile htmlFile = DWFile.fromPath(basePath).resolveChild(buildFileName(language, "html"));
        if (htmlFile.exists()) {
            this.url = htmlFile.getPath();
        }
        // PDF hat Vorrang über properties und HTML
        DWFile pdfFile = DWFile.fromPath(basePath).resolveChild(buildFileName(language, "pdf"));
        if (pdfFile.exists()) {
            this.url = pdfFile.getPath();
        }

        // Checked only after all three lookups, so an html or pdf file suppresses the url message;
        // the message always names the properties file, even when it does not exist.
        if (title.isEmpty()) {
            logMissingKey("title", propertyFile);

        }
        if (url.isEmpty()) {
            logMissingKey("url", propertyFile);
        }
    }

    private void logMissingKey(String key, DWFile file) {
        Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "No key found with property: '" + key + "' in file : '" + file.getPath() + "', footer may not be visible.");
    }

    private String buildFileName(String language, String extension) {
        // For example language "de" and extension "pdf" give "content_de.pdf", while an empty
        // language gives "content.pdf".
        return "content" + languageSuffix(language) + "." + extension;
    }

    private String languageSuffix(String language) {
        return language.isEmpty() ? "" : "_" + language;
    }

    private String readProperty(String filePath, String key) {
        // BOMInputStream drops a leading byte order mark so it cannot become part of the first
        // key, and the reader decodes the file as UTF-8.
        try (InputStreamReader inputReader = new InputStreamReader(new BOMInputStream(new FileInputStream(filePath)), StandardCharsets.UTF_8);) {
            ResourceBundle resourceBundle = new PropertyResourceBundle(inputReader);
            if (resourceBundle.containsKey(key)) {
                return resourceBundle.getString(key);
            }
        } catch (IOException e) {
            // A read error is logged and the key is then treated as missing.
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        }
        return "";
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowUrlExternal() {
        return showUrlExternal;
    }
}
