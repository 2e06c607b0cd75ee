/*
 * Serves a web app manifest as JSON, with the theme and locale read from the requested file name.
 * writeManifest splits that name on underscores. When it has more than two parts, the second is
 * the theme and the third, cut before ".json", is the locale; otherwise it falls back to
 * "material" and the UK locale. createManifestJson translates the current application's title for
 * that locale and lists two Android icons. Their paths use the same file names that IconCreator
 * writes under each theme folder.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.webresources;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.LocaleUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ManifestCreator.
 * Creates the web app manifest (manifest.json) for a theme and language.
 */
public class ManifestCreator {

    public static void writeManifest(String filename, HttpServletResponse response) throws IOException {
        List<String> splitFilename = de.cyvelix.util.StringUtil.splitTokens(filename, "_", false);
        String theme = "Material".toLowerCase();
        String language = Locale.UK.toString();
        // For example, manifest_dark_de.json splits into manifest, dark and de.json, so theme
        // becomes dark and language becomes de. A name with two or fewer parts keeps both
        // defaults.
        if (splitFilename.size() > 2) {
            theme = (splitFilename.get(1));
            language = de.cyvelix.util.StringUtil.substringBefore((splitFilename.get(2)), ".json");
        }
        response.setHeader("Content-Type", "application/json");
        ServletOutputStream outputStream = response.getOutputStream();
        // getBytes() without an argument encodes with the platform's default charset, so non-ASCII
        // characters in the translated name depend on that setting.
        outputStream.write(createManifestJson(theme, language).getBytes());
        outputStream.close();
        response.setStatus(HttpServletResponse.SC_OK);
    }

    private static String createManifestJson(String theme, String language) {
        JSONObject manifestJson = new JSONObject();
        try {
            // LocaleUtils.toLocale throws IllegalArgumentException for a malformed locale string,
            // and the JSONException handler below does not catch it. A locale that Language does
            // not know falls back to Language.EN.
            String applicationName = Translator.translate(AbstractApplication.getCurrentApplication().getAppTitle(), Language.findByLocale(LocaleUtils.toLocale(language), Language.EN).getCode());

            manifestJson.put("name", applicationName);
            manifestJson.put("short_name", applicationName);

            JSONArray icons = new JSONArray();
            JSONObject icon1 = new JSONObject();
            icon1.put("src", "WEB-RES/RESOURCES/themes/" + theme + "/android-chrome-192x192.png");
            icon1.put("sizes", "192x192");
            icon1.put("type", "image/png");

            JSONObject icon2 = new JSONObject();
            icon2.put("src", "WEB-RES/RESOURCES/themes/" + theme + "/android-chrome-512x512.png");
            icon2.put("sizes", "512x512");
            icon2.put("type", "image/png");

            icons.put(icon1);
            icons.put(icon2);
            manifestJson.put("icons", icons);

            manifestJson.put("theme_color", "white");

            manifestJson.put("background_color", "#000");

            manifestJson.put("display", "standalone");



        } catch (JSONException ex) {
            // Only a JSONException from the put calls reaches this handler; it is logged and
            // processing continues.
            Logger2.log(LogCategory.GUI, LogType.ERROR, "Error creating manifest.json for theme: " + theme + " and locale: " + language);
            Logger2.logThrowable(LogCategory.GUI, LogType.ERROR, ex);
        }


        // This is also returned after a JSONException, so the client then gets only the keys that
        // were put before the failure.
        return manifestJson.toString();
    }

}
