/*
 * Collects the footer directories below the application's custom footer directory as a sorted list
 * of FooterSet entries and turns them into clickable action items. loadFooters reads a footer tag
 * from the user template or the session, skips the directories its SOE tag contents name, and
 * scans the directory. createActions then builds one action per footer that has a title, and each
 * action opens its footer either as an external url or in an embedded viewer dialog.
 */
package de.cyvelix.framework.modules.gui.responsive.footer;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.misc.MissingPropertyException;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerDialog;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerParams;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerParamsBuilder;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FooterList extends ArrayList<FooterSet> {

    /**
     * Kept across calls, so every createActions call appends to and returns this same list.
     */
    private final List<ActionItem> actions = new ArrayList<>();
    private final boolean fromDatabase;
    private final String userName;

    public FooterList(boolean fromDatabase, String userName) {
        this.fromDatabase = fromDatabase;
        this.userName = userName;
    }

    public void loadFooters() {
        List<String> excludedFooters = Collections.emptyList();
        String footerTag = null;
        try {
            if (fromDatabase) {
                // Database footers take the tag from the user property template for userName;
                // otherwise it comes from the current session value.
                footerTag = UserPropertyTemplate.getTemplateValue("Footer", userName);
            } else {
                footerTag = UserAdminDatabase2.getSessionValueAsString("Footer");
            }
        } catch (MissingPropertyException e) {
            //nichts zu tun
        }
        // A missing property leaves footerTag null, so no directory is excluded.
        if (footerTag != null) {
            // The SOE tag contents are matched against directory names in scanDirectory, each
            // excluding one footer directory by its exact name.
            excludedFooters = StringUtil.tagContents(footerTag, "SOE");
        }

        String footerBasePath = DWFile.fromFile(ApplicationDirs.getCustomDirectoryStatic())
                .resolveChild("footer").getPath();
        scanDirectory(footerBasePath, excludedFooters);
    }

    public void scanDirectory(String path, List<String> excludeList) {
        List<DWFile> dirs = DWFile.fromPath(path).listChildren();
        for (DWFile dir : dirs) {
            if (dir.isDirectory()) {
                // Plain files are skipped; a null exclusion list excludes nothing.
                if (excludeList == null || !excludeList.contains(dir.getName())) {
                    add(new FooterSet(dir.getPath(), dir.getName()));
                }
            }
        }
        // The whole list is re-sorted after each scan by Utils.toSortKey of the directory name,
        // which also fixes the order of the actions built later.
        sort(Comparator.comparing(f -> Utils.toSortKey(f.getDirectoryName())));
    }


    public List<ActionItem> createActions(String language, List<String> additionalLanguages) {
        for (FooterSet footerSet : this) {
            // An empty title, even after the fallback languages, means no action is created for
            // that footer.
            final String title = footerSet.getTitle3(language, additionalLanguages);
            if (!title.isEmpty()) {
                ActionItemCommand command = new ActionItemCommand() {
                    @Override
                    public void execute(ResponsiveItem context, ControlEvent event) {
                        // The url and display mode are looked up only when clicked, while the
                        // label text is the title captured when the action was built.
                        openFooter(footerSet, language, additionalLanguages);
                    }

                    @Override
                    public String getText() {
                        return title;
                    }
                };
                ActionItem actionItem = new ActionItem(title, command);
                actions.add(actionItem);
            }
        }
        return actions;
    }

    /**
     * Öffnet die Datei
     *
     * @param footerSet           zu öffnender Footer
     * @param language            gewünschte Sprache
     * @param additionalLanguages weitere Sprachen im Fehlerfall
     */
    private void openFooter(FooterSet footerSet, String language, List<String> additionalLanguages) {
        try {
            ViewerParams params = new ViewerParamsBuilder()
                    .setFilename(footerSet.getUrl(language, additionalLanguages))
                    .setEmbedded(true)
                    .setLanguage(language)
                    .build();
            // Only a value that Utils.isUrl accepts, from an entry with showUrlExternal set, opens
            // outside; local html or pdf paths and other urls go to the embedded viewer dialog
            // titled with the footer title.
            if (Utils.isUrl(params.getFilename()) && footerSet.isShowUrlExternal(language, additionalLanguages)) {
                Utils.openUrl(params.getFilename());
            } else {
                ImageViewer imageViewer = GuiViewerFactory.openViewerFromRequest(params);
                new ViewerDialog().showWithTitle(imageViewer, footerSet.getTitle3(language, additionalLanguages));
            }
        } catch (Exception e) {
            // Any failure while opening is logged here instead of propagating out of the click.
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        }
    }

}
