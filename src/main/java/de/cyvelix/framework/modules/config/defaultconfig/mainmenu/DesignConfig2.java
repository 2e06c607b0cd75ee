/*
 * Loads, stores and activates the GUI designs. Designs come from a config path in the project
 * configuration, or from a legacy path, or, when neither applies, from the user designs in
 * DesignRegistry plus a design.xml in each subdirectory of the designs directory. The add and
 * remove overrides keep DesignRegistry in step with the settings list for designs that are not
 * read-only, and initDesigns runs a read and registration at startup. Activation prefers a theme
 * over a design, and prefers session attributes over the project configuration unless the caller
 * marks the call as read-only.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.util.List;

public class DesignConfig2 extends MultiConfig<DesignConfig> {

    public static final String DESIGN_FILE_NAME = "design.xml";
    public static final String XML_CONFIG_PATH_DESIGN = "design";
    private static final String DEPRECATED_XML_CONFIG_PATH_BASE = "dwsettings/system/designs";

    /**
     * Reads with a null path, so read falls back to the legacy path or to the designs directory,
     * then registers every design that is not read-only.
     */
    public static void initDesigns(ConfigBase projectConfig) {
        DesignConfig2 designs = new DesignConfig2();
        designs.read(projectConfig, null);
        for (DesignConfig design : designs.getSettingsList()) {
            if (!design.isReadOnly()) {
                DesignRegistry.addDesign(design.getDesign());
            }
        }
    }

    /**
     * Session attributes are consulted only when a session exists and isReadonly is false; if they
     * name nothing that can be found, the project configuration decides instead.
     */
    public static void activateSelectedThemeOrDesign(ConfigBase projectConfig, String xmlConfigPathMainMenuConfig, boolean isReadonly) {
        Session2 session = Session2.getCurrent();
        boolean hasActivatedTheme = false;
        if ((session != null) && !isReadonly) {
            hasActivatedTheme = tryActivateThemeOrDesignFromSession(session);
        }
        if (!hasActivatedTheme) {
            tryActivateThemeOrDesignFromConfig(projectConfig, xmlConfigPathMainMenuConfig);
        }
    }

    /**
     * Checks "<path>/theme" first, and a found theme ends the method. Otherwise it reads
     * "<path>/design" with a built-in default name. A design found in the registry becomes
     * current; an unknown name leaves the current design unchanged, except for the default name
     * itself.
     */
    private static void tryActivateThemeOrDesignFromConfig(ConfigBase projectConfig, String xmlConfigPathMainMenuConfig) {
        String wantedTheme = projectConfig.getStringOrDefault(xmlConfigPathMainMenuConfig + "/theme", "");
        if (activateTheme(wantedTheme)) {
            return;
        }

        wantedTheme = projectConfig.getStringOrDefault(xmlConfigPathMainMenuConfig + "/design", "Automatic2017");
        if (!StringUtil.allEmpty(wantedTheme)) {
            Design selectedDesign = DesignRegistry.findDesign(wantedTheme);
            if (selectedDesign != null) {
                Design.setCurrentDesign(selectedDesign);
            } else {
                // For example, a config without a design entry yields the default name; if the
                // registry holds no design of that name, the flat design is used instead.
                if (wantedTheme.equals("Automatic2017")) {
                    Design.setCurrentDesign(DesignRegistry.getFlatDesign());
                }
            }
        }
    }

    /**
     * Returns true only when a theme or design was actually activated, so an unknown name makes
     * the caller fall back to the project configuration; a non-String attribute value would fail
     * the cast with a ClassCastException.
     */
    private static boolean tryActivateThemeOrDesignFromSession(Session2 session) {
        String wantedTheme = (String)session.getAttribute("session_wanted_theme");
        if (activateTheme(wantedTheme)) {
            return true;
        }

        wantedTheme = (String)session.getAttribute("session_wanted_design");
        if (!StringUtil.allEmpty(wantedTheme)) {
            Design wantedDesign = DesignRegistry.findDesign(wantedTheme);
            if (wantedDesign != null) {
                Design.setCurrentDesign(wantedDesign);
                return true;
            }
        }
        return false;
    }

    /**
     * Empty or unknown theme names return false and change nothing; a found theme is applied and
     * reported with true.
     */
    private static boolean activateTheme(String wantedTheme) {
        if (!StringUtil.allEmpty(wantedTheme) && ThemeManager.findTheme(wantedTheme) != null) {
            ThemeManager.applyTheme(ThemeManager.findTheme(wantedTheme));
            return true;
        }
        return false;
    }

    @Override
    public DesignConfig getEmptyConfig() {
        return new DesignConfig();
    }

    @Override
    public void read(ConfigBase projectConfig, String xmlConfigPathMainMenuConfig) {
        // A null path means the caller named no location, so the legacy path is used if the
        // project configuration still holds it.
        if (xmlConfigPathMainMenuConfig == null) {
            if (projectConfig.hasKey(DEPRECATED_XML_CONFIG_PATH_BASE)) {
                xmlConfigPathMainMenuConfig = DEPRECATED_XML_CONFIG_PATH_BASE;
            }
        }

        if (xmlConfigPathMainMenuConfig != null) {
            super.read(projectConfig, xmlConfigPathMainMenuConfig);
        } else {
            // Without any path the list is rebuilt from scratch; clearing first keeps repeated
            // reads from duplicating entries.
            settings.clear();
            List<Design> allDesigns = DesignRegistry.listDesigns(false, false, false, false);
            for (Design design : allDesigns) {
                // User designs go through add, which also registers them in DesignRegistry when
                // they are not read-only.
                if (design.isUserDesign()) {
                    add(new DesignConfig(design));
                }
            }
            // Each subdirectory of the designs directory counts as one design only if it holds a
            // design.xml; other directories are skipped.
            List<DWFile> listDirs = ApplicationDirs.getDesignsDirectoryStatic().listDWFiles(dWFile -> dWFile.isDirectory());
            for (DWFile designDir : listDirs) {
                DWFile designFile = DWFile.getChild(designDir, DESIGN_FILE_NAME);
                if (designFile.isFile()) {
                    XmlConfigContainer container = XmlConfigContainer.openFile(designFile, false, false);
                    ConfigBase tmpConfig = new ConfigBase(container);
                    DesignConfig designConfig = getEmptyConfig();
                    String designAlias = tmpConfig.getStringOrDefault("design/alias", "");
                    String realAlias = designDir.getName();
                    // The directory name wins over the stored alias: if the stored alias,
                    // converted to a valid file name, differs from the directory name, the
                    // directory name replaces it and is written back in a batch. For example, an
                    // empty stored alias in directory "blue" becomes "blue".
                    if (!DWFile.convertToValidFileName(designAlias).equals(realAlias)) {
                        designAlias = realAlias;
                        tmpConfig.beginBatch();
                        try {
                            tmpConfig.setStringValue("design/alias", designAlias);
                            tmpConfig.endBatch();
                        } catch (Throwable e) {
                            tmpConfig.abortBatch();
                            throw e;
                        }
                    }
                    designConfig.setAlias(designAlias);
                    designConfig.read(tmpConfig, XML_CONFIG_PATH_DESIGN);
                    // These file-based designs go in through settings.add rather than add, so this
                    // step does not register them in DesignRegistry.
                    settings.add(designConfig);
                }
            }
        }
    }

    @Override
    public void write(ConfigBase projectConfig, String xmlConfigPathMainMenuConfig) {
        // The whole write runs in one batch on the project configuration, which is aborted and the
        // error rethrown on any failure.
        projectConfig.beginBatch();
        try {
            if (xmlConfigPathMainMenuConfig != null) {
                super.write(projectConfig, xmlConfigPathMainMenuConfig);
            } else {
                //Alles als .xml Datei geschrieben ist, dann lösche den evtl. vorhandenen Pfad
                boolean allWrittenAsFile = true;
                // Every design is asked to write its own XML file, and the loop does not stop at a
                // failure, so each is still attempted.
                for (DesignConfig designConfig : settings) {
                    if (!designConfig.writeCustomDesignXml()) {
                        allWrittenAsFile = false;
                    }
                }
                // The legacy path is removed only when every design was written as a file; an
                // empty list also counts as all written.
                if (allWrittenAsFile) {
                    projectConfig.removeEntry(DEPRECATED_XML_CONFIG_PATH_BASE);
                }
            }
            projectConfig.endBatch();
        } catch (Throwable e) {
            projectConfig.abortBatch();
            throw e;
        }
    }

    /**
     * Returns a configuration backed by design.xml in the named design directory. A missing
     * directory is created first; if that fails, it is only logged and the file is opened anyway.
     */
    public static ConfigBase getDesignConfig(String designName) {
        DWFile designRoot = ApplicationDirs.getDesignDirectory(designName);
        if (!designRoot.exists()) {
            if (!designRoot.createDirectories()) {
                Logger2.getInstance().error("Could not create dir: " + designRoot.getAbsolutePath());
            }
        }
        XmlConfigContainer container = XmlConfigContainer.openFile(DWFile.getChild(designRoot, DESIGN_FILE_NAME), true, false);
        return new ConfigBase(container);
    }

    @Override
    public void add(DesignConfig element) {
        // After the base class adds the element, a design that is not read-only is also registered
        // so the registry matches the list.
        super.add(element);
        if (!element.isReadOnly()) {
            DesignRegistry.addDesign(element.getDesign());
        }
    }

    @Override
    public void remove(DesignConfig element) {
        // Mirrors add: a design that is not read-only is removed from the registry as well.
        super.remove(element);
        if (!element.isReadOnly()) {
            DesignRegistry.removeDesign(element.getDesign());
        }
    }

}
