/*
 * Runs the GUI designer as an application on the shared base class, passing fixed vendor and title
 * strings and the appVersion constant to its constructors. Loading the configuration adds a
 * default image cache entry when none is set. Initialization registers the application's colors
 * and images, and each session gets its own GuiDesigner, built from the session's translator and
 * an optional file to open. The bookmark and plugin hooks do nothing.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.files.GuiFileHelper;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.io.File;

public class GuiDesignerApplication extends AbstractApplication {

    public static final String appVersion = AppSettings.guideDesignerAppName;

    public GuiDesignerApplication(File inifile) {
        super(inifile, "acme", "Acme Software", appVersion, "Gui Designer");
    }

    /**
     * Used by the embedded launcher, which creates the main class with the working directory and
     * true to load only the configuration (it locates the log directory from it).
     */
    public GuiDesignerApplication(File inifile, Boolean onlyLoadConfiguration) {
        super(inifile, "acme", "Acme Software", appVersion, "Gui Designer", onlyLoadConfiguration);
    }

    @Override
    protected void loadConfiguration() {
        super.loadConfiguration();
        // Locking the configuration object makes the has-value check and the write one step for
        // any other code that locks the same object; endUpdate sits in finally so the update
        // bracket closes even if setValue throws.
        synchronized (getConfiguration()) {
            if (!getConfiguration().hasValue("dwsettings/system/imgCache")) {
                getConfiguration().beginUpdate();
                try {
                    getConfiguration().setValue("dwsettings/system/imgCache", "imageCache_GuiDesigner");
                } finally {
                    getConfiguration().endUpdate();
                }

            }
        }
    }

    // Registrieren der unserer Images und Colors
    @Override
    public void initApplication() {
        GuiFileHelper.registerAppColorsAndImages();
    }

    @Override
    public void applyBookmarks(Session2 session, Bookmarks b) {

    }

    @Override
    public void startSession(Session2 res, StartParameters startParams) {
        Translator translate = (Translator)res.getAttribute("session_translation_handler");
        translate.setAutoTranslate(false);
        // A missing fileToOpen parameter yields null, which is handed to the designer unchanged.
        String referencedName = startParams.getParameter("fileToOpen", null);
        new GuiDesigner(translate, res, this, referencedName);

    }

    @Override
    public void initRegisteredPlugins() {

    }

}
