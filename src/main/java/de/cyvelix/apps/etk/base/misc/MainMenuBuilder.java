/*
 * Builds and maintains the viewer's menu bar, in which each top-level entry is a group that is
 * looked up by its exact caption text and created on first use. Items are created with the viewer
 * form's translator and a listener that runs an EventListenerBase action against the viewer form.
 * The addFile/Notes/Options/HelpMenuItems methods fill the groups according to runtime mode and
 * configuration values, and the insertMenuItem methods move a group to a chosen position in the
 * bar. buildFilteredActionItems turns the finished menu tree into an ActionItemList whose
 * callbacks read the live menu controls. setNotesAllowed only has an effect if it is called before
 * addNotesMenuItems.
 */
package de.cyvelix.apps.etk.base.misc;

import com.jniwrapper.win32.ui.Wnd;

import de.cyvelix.apps.etk.base.about.AboutDialog;
import de.cyvelix.apps.etk.base.ui.dialogs.BaseAddressForm;
import de.cyvelix.apps.etk.base.config.mail.gui.MailSetupDialog;
import de.cyvelix.apps.etk.base.config.mail.model.MailAttachmentType;
import de.cyvelix.apps.etk.base.config.mail.model.RepeatOrderMailConfig;
import de.cyvelix.apps.etk.base.config.pricechoice.PriceSelectionDialog;
import de.cyvelix.apps.etk.base.config.pricing.PriceConfigForm;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.importexport.dataobject.c.ConfigList;
import de.cyvelix.apps.etk.base.importexport.dataobject.c.ExportConfig;
import de.cyvelix.apps.etk.base.price.dialog.PriceImportDialog;
import de.cyvelix.apps.etk.base.price.form.PriceImportForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.ProjectViewSettings;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoNotesPathWithFallback;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.base.relatedinfo.note.forms.NoteOverviewDialog;
import de.cyvelix.apps.etk.base.relatedinfo.note.forms.NotesImportExport;
import de.cyvelix.apps.etk.base.session.startscreen.forms.LanguageSelectionDialog;
import de.cyvelix.apps.etk.base.updatemanager.UpdateManagerConfig;
import de.cyvelix.apps.etk.base.updatemanager.forms.UpdateManagerForm;
import de.cyvelix.apps.etk.base.updatemanager.forms.UpdateReportDialog;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerHelper;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.usersettings.ResetSettingsEvent;
import de.cyvelix.apps.etk.viewer.usersettings.dialogs.ResetSettingsDialog;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.menu.CheckboxMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.GuiRadioMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBarEntry;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemUtils;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.ProcessUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.windows.ui.WindowUtils;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Class for building main menu
 */
public class MainMenuBuilder {

    /**
     * Supplies the translator, connector, configuration and helper, and is the form passed to
     * every action created through createMenuItem, whichever form raised the event.
     */
    private ViewerMainForm viewerForm;
    /**
     * Every child of this bar is cast to MenuBarEntry by the lookup methods, so only group entries
     * may be added to it directly.
     */
    private MenuBar menuRoot;
    /**
     * Only read through canUseNotes while addNotesMenuItems builds the menu, so changing it
     * afterwards leaves already created items unchanged.
     */
    private boolean notesAllowed = false;

    /**
     * Only stores the references and adds no menus, so the add methods must be called afterwards
     * to fill the bar.
     */
    public MainMenuBuilder(ViewerMainForm parentForm, MenuBar menuRoot) {
        this.viewerForm = parentForm;
        this.menuRoot = menuRoot;
    }

    /**
     * Return the top-level menu with the passed caption, otherwise create it.
     */
    public MenuBarEntry getOrCreateMenu(String caption) {

        // Compares the stored caption exactly and case-sensitively, so the same untranslated
        // caption key must be used every time, or a second group with the same visible text is
        // created.
        for (AbstractGuiControl menu : menuRoot.getChildren()) {
            MenuBarEntry entry = (MenuBarEntry)menu;
            if (entry.getText().equals(caption)) {
                return entry;
            }
        }

        // menu not found, create it
        MenuBarEntry entry = new MenuBarEntry(caption);
        entry.setMnemonicEnabled(true);
        entry.applyTranslator(viewerForm.getTranslator());

        menuRoot.addChild2(entry);
        return entry;
    }

    /**
     * Search for a menu item starting with menu item captions @menuCaption and @itemCaption and return it
     */
    public MenuItem findMenuItem(String menuCaption, String itemCaption) {

        // Returns the first exact match among the direct children of any group with this caption,
        // and null when there is none; items in nested submenus are not searched.
        for (AbstractGuiControl menu : menuRoot.getChildren()) {
            MenuBarEntry entry = (MenuBarEntry)menu;
            if (entry.getText().equals(menuCaption)) {
                for (AbstractGuiControl menuItemControl : entry.getChildren()) {
                    // Separators and other controls that are not of type "menuitem" are skipped
                    // before the cast to MenuItem.
                    if (!menuItemControl.isType("menuitem")) {
                        continue;
                    }

                    MenuItem item = (MenuItem)menuItemControl;
                    if (!item.getText().equals(itemCaption)) {
                        continue;
                    }
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Add a menu item to the given @menuItem menu
     */
    public MenuItem addMenuItem(String menuItem, String caption, EventListenerBase action) {
        // Delegates with no tooltip and as a plain item; every overload of this kind ends in the
        // six-argument version, which creates the item and appends it.
        return addMenuItem(menuItem, caption, false, action);
    }

    /**
     * Add a menu item, optionally as radio item, to the given @menuItem menu
     */
    public MenuItem addMenuItem(String menuItem, String caption, boolean isRadioMenu, EventListenerBase action) {
        return addMenuItem(menuItem, caption, null, isRadioMenu, action);
    }

    /**
     * Add a menu item with tooltip to the given @menuItem menu
     */
    public MenuItem addMenuItem(String menuItem, String caption, String tooltip, boolean isRadioMenu, EventListenerBase action) {
        return addMenuItem(menuItem, caption, tooltip, isRadioMenu, false, action);
    }

    /**
     * Add a menu item with tooltip, optionally as radio or check item, to the given @menuItem menu
     */
    public MenuItem addMenuItem(String menuItem, String caption, String tooltip, boolean isRadioMenu, boolean isCheckMenu,
                                EventListenerBase action) {
        // Both flags are passed to createMenuItem, where the radio flag wins, so passing true for
        // both gives a radio item.
        MenuItem menu = createMenuItem(caption, tooltip, isRadioMenu, isCheckMenu, action);
        return addMenuItem(menuItem, menu);
    }

    /**
     * Creates a menu item with the given caption and action without adding it to a menu
     */
    public MenuItem addMenuItem(String menuItem, final EventListenerBase action) {
        // The first argument is used as the caption; the item belongs to no group until the caller
        // adds it.
        return createMenuItem(menuItem, null, false, false, action);
    }

    /**
     * Add passed @menuitem to specified @menugroup
     *
     * @param menuGroup MenuGroup to add menuItem to
     * @param menuItem  MenuItem to add to MenuGroup
     * @return Parameter @menuItem
     */
    public MenuItem addMenuItem(String menuGroup, MenuItem menuItem) {
        // The item is appended at the end of the group, and the group is created first if it does
        // not exist yet.
        MenuBarEntry entry = getOrCreateMenu(menuGroup);
        entry.addChild2(menuItem);
        return menuItem;
    }

    /**
     * Creates a new menu item without adding it to a menu
     */
    public MenuItem addMenuItem2(String caption, String tooltip, boolean isRadioMenu,
                                 final EventListenerBase action) {
        // Same as createMenuItem without the checkbox option; addMenuGroup uses it for items
        // placed through the insert methods.
        return createMenuItem(caption, tooltip, isRadioMenu, false, action);
    }

    /**
     * Creates a new menuItem whith text, tooltip, if it is a radio menuItem and what to do on the action event of the menu item
     */
    public MenuItem createMenuItem(String menuItem, String tooltip, boolean isRadioMenu,
                                   boolean isCheckBox, final EventListenerBase action) {
        MenuItem item = null;
        // GuiRadioMenuItem and CheckboxMenuItem are assigned to a MenuItem variable, so both are
        // MenuItem subtypes; this matters for the order of the instanceof checks in toActionItems.
        if (isRadioMenu) {
            item = new GuiRadioMenuItem();
        } else {
            if (isCheckBox) {
                item = new CheckboxMenuItem();
            } else {
                item = new MenuItem();
            }
        }
        // The translator is applied before the text is set, so the caption key given here is
        // stored as the item's text and is what findMenuItem and the alias filter later compare.
        item.applyTranslator(viewerForm.getTranslator());
        // Mnemonic handling is enabled only when the caption contains an ampersand, so for example
        // "!!&Import..." gets one and "!!Sprache..." does not.
        item.setMnemonicEnabled(menuItem.contains("&"));
        item.setText(menuItem);
        item.setTooltip(tooltip);
        // With a null action no listener is attached; the checkbox items in addPreviewMenuItems
        // and addStructureTreeItem rely on this and attach their own listeners.
        if (action != null) {
            // The listener uses the action's own listener options and always hands viewerForm to
            // apply, never the control that fired the event.
            item.addEventListener(new BaseEventListener("menuItemEvent", action.getListenerOptions()) {
                @Override
                public void handleEvent(ControlEvent event) {
                    action.apply(viewerForm);
                }
            });
        }

        return item;
    }

    /**
     * Hide (all) menugroups, if no menuItems are visible
     */
    public void updateGroupVisibility() {
        // Should be called after items have been added or their visibility changed, since groups
        // are not hidden automatically.
        for (AbstractGuiControl guiEntry : menuRoot.getChildren()) {
            // A group with no children is hidden; otherwise it stays visible if at least one child
            // is visible, and separators count as children too.
            boolean isVisible = !guiEntry.getChildren().isEmpty();
            if (isVisible) {
                isVisible = false;
                for (AbstractGuiControl guiItem : guiEntry.getChildren()) {
                    if (guiItem.isVisible()) {
                        isVisible = true;
                        break;
                    }
                }
            }
            // setVisible is only called when the state actually changes, so repeated calls leave
            // unchanged groups untouched.
            if (guiEntry.isVisible() != isVisible) {
                guiEntry.setVisible(isVisible);
            }
        }
    }

    /**
     * Add menu items for the "File" menu
     */
    public void addFileMenuItems() {
        // Kiosk mode applies only to the HMI J2EE output started with an offline app id, and then
        // only in fullscreen browser mode or with the kiosk flag set in the configuration.
        boolean jigMode = false;
        if (J2eeOutput.isHmiJ2ee()
                && Session2.get().getStartParameters().getParameter("j2ee_offline_app_id", null) != null) {
            final boolean jigKiosk = viewerForm.getConnector().getConfig().getBoolean("VIEWER/Display/Kiosk", false);
            jigMode = AbstractApplication.isFullscreenBrowserMode() || jigKiosk;
            if (jigMode) {
                // Added before the other File items, so in kiosk mode minimize comes first and
                // exit comes last.
                addMenuItem("!!&Datei", "!!Programm &minimieren", new EventListenerBase() {
                    @Override
                    public void apply(BaseForm sourceForm) {
                        WindowUtils.minimizeWindow((Wnd)null);
                    }
                });
            }
        }
        if (AbstractApplication.isWebApp()) {
            // Opening another project is offered only in the web app, and there only when the menu
            // is forced to show or project selection is enabled in the configuration.
            boolean mitPJ = viewerForm.getConnector().getConfig().getBoolean("INSTALL/SELECTPROJECT", false);
            if (viewerForm.getConnector().getConfig().getBoolean("VIEWER/Optic/AllwaysShowMenu", false) || mitPJ) {
                addMenuItem("!!&Datei", "!!Projekt öffnen...", new EventListenerBase() {
                    @Override
                    public void apply(BaseForm sourceForm) {
                        // The path of the running project's database configuration decides which
                        // folder the file chooser starts in.
                        String currentProjectPath = ViewerStarter.getInstance().getProject().getDatabase().getConfig().getFilePath();
                        DWFile selectedProjectFile = chooseProjectFile(currentProjectPath);
                        // A null result is treated as a cancelled selection and nothing is
                        // changed.
                        if (selectedProjectFile != null) {
                            StartParameters sessionProps = Session2.get().getStartParameters();
                            // delete dwk if existent
                            String dwk = sessionProps.getParameter("dwk", "");
                            // The dwk parameter is removed only if it points to an existing file
                            // with the extension dwk (compared case-insensitively), so that it
                            // cannot override the newly chosen project.
                            if (StringUtil.allNonEmpty(dwk)) {
                                DWFile dwkFile = DWFile.get(dwk);
                                if (dwkFile.isFile() && dwkFile.getExtension().equalsIgnoreCase("dwk")) {
                                    sessionProps.removeParameter("dwk");
                                }
                            }
                            // set selected option parameter
                            if (sessionProps.hasParameterIgnoreCase("openconfig")) {
                                sessionProps.removeParameter("openconfig");
                            }
                            sessionProps.setParameter("openconfig", selectedProjectFile.getAbsolutePath());
                            // start new project
                            String errorText = ProcessUtils.runProgramWithProperties(ViewerStarter.getPpCatalogPath(), sessionProps,
                                                                                     Translator.translate("!!Fehler beim Neustart der Anwendung!"));
                            if (!errorText.isEmpty()) {
                                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, errorText);
                                MessageDialogs.showError(errorText);
                            }
                        }
                    }
                });
            }
        }
        // The exit item exists only in kiosk mode, where the usual way of closing the window may
        // be missing.
        if (jigMode) {
            addMenuItem("!!&Datei", "!!Programm be&enden", new EventListenerBase() {
                @Override
                public void apply(BaseForm sourceForm) {
                    //Default, wenn die Sitzung über die Desktop-App gestartet wurde
                    ModalResult confirmResult = ModalResult.YES;
                    // Without a browser or when offline, the exit goes ahead without a question;
                    // only a browser session that is online must confirm it.
                    BrowserInfo browserInfo = BrowserInfo.getCurrent();
                    if ((browserInfo != null) && AbstractApplication.isOnline()) {
                        //InSession war im Browser
                        confirmResult = MessageDialogs.showYesNo("!!Wirklich beenden?");
                    }
                    if (confirmResult == ModalResult.YES) {
                        viewerForm.exitApplication();
                    }
                }
            });
        }
    }

    /**
     * Opens a server-side file chooser in the folder that contains the current project file,
     * filtered to DWK files, and returns the file the user chose.
     */
    private DWFile chooseProjectFile(String currentProjectPath) {
        FileSelectionBox fileSelectionBox = new FileSelectionBox();
        fileSelectionBox.setServerMode(true);
        DWFile startPath = DWFile.get(currentProjectPath).getParentDirectory();
        fileSelectionBox.setCurrentDirectory2(startPath);
        fileSelectionBox.addFilter(Translator.translate(DWFileFilterEnum.DWKFILES.getDescription()), DWFileFilterEnum.DWKFILES.getPatternString());
        fileSelectionBox.setVisible(true);
        return fileSelectionBox.getSelectedSingleFile();
    }

    /**
     * setzt das Berechtigungsflag fuer Notizen
     */
    public void setNotesAllowed(boolean notesAllowed) {
        // Must be called before addNotesMenuItems to affect whether import and export are offered.
        this.notesAllowed = notesAllowed;
    }

    public void addNotesMenuItems() {
        // The project is fetched once when the menu is built, and the import and export actions
        // keep using that same instance.
        final EtkProject project = viewerForm.getConnector().getProject();
        // Nothing is added to the Notes group when notes are disabled for the project, so the
        // group is not created either.
        if (NoteHelper.isNotesEnabled(project)) {
            boolean hasOverview = RelatedInfoNotesPathWithFallback.SHOW_OVERVIEW.isEnabled(project.getProjectConfig());

            // import and export are only offered if the user may use them
            boolean allowed = canUseNotes();

            // The overview caption changes only on a server that is not standalone and for a user
            // who may not import or export.
            String title = "!!Übersicht...";
            if (!J2eeOutput.isStandaloneServer()) {
                if (!allowed) {
                    title = "!!Übersicht der Notizen";
                }
            }

            // display overview
            if (hasOverview) {
                // The overview dialog is given the form that raised the event, not viewerForm, as
                // its parent.
                addMenuItem("!!&Notizen", title, new EventListenerBase() {
                    @Override
                    public void apply(BaseForm sourceForm) {
                        NoteOverviewDialog dlg = new NoteOverviewDialog(sourceForm.getConnector(), sourceForm);
                        dlg.showModal();
                    }
                });
            }

            // only visible on websession or admin
            if (allowed) {
                // import notes
                addMenuItem("!!&Notizen", "!!&Import...", new EventListenerBase() {
                    @Override
                    public void apply(BaseForm sourceForm) {
                        // Each click creates a new NotesImportExport, so no state is kept between
                        // imports or exports.
                        NotesImportExport impexp = new NotesImportExport(project);
                        impexp.importNotes();
                    }
                });

                // export notes
                addMenuItem("!!&Notizen", "!!&Export...", new EventListenerBase() {
                    @Override
                    public void apply(BaseForm sourceForm) {
                        NotesImportExport impexp = new NotesImportExport(project);
                        impexp.exportNotes();
                    }
                });
            }
        }
    }

    /**
     * True if the flag was set, in the web app, or under J2EE for an authorized user; for example
     * an unauthorized J2EE user outside the web app with the flag unset gets false.
     */
    private boolean canUseNotes() {
        return notesAllowed || AbstractApplication.isWebApp()
                || (AbstractApplication.isJ2EE() && FrameworkUtils.isAuthorized());
    }

    /**
     * The call order here is the order of the items in the Options group, because every helper
     * appends to the end of it.
     */
    public void addOptionsMenuItems() {
        final EtkProject project = viewerForm.getConnector().getProject();
        addUpdateMenuItems(project);
        addLanguageMenuItem();
        addMailOptionsItem(project);
        addUserSettingsItem();
        addPriceMenuItems(project);
        addPreviewMenuItems(project);
        addStructureTreeItem(project);
    }

    private void addUpdateMenuItems(final EtkProject project) {
        // Both update items are added only if the update prerequisites hold when the menu is
        // built.
        if (UpdateManagerHelper.checkPrerequisites(project)) {
            addMenuItem("!!&Optionen", "!!Aktualisierung...", new EventListenerBase() {
                @Override
                public void apply(BaseForm sourceForm) {
                    // The prerequisites are checked again on click, since the project state may
                    // have changed since the menu was built.
                    if (UpdateManagerHelper.checkPrerequisites(project)) {
                        UpdateManagerForm updateFormPlugin = new UpdateManagerForm(sourceForm);
                        updateFormPlugin.runUpdate(UpdateManagerConfig.UpdateOperationMode.uomMan, null);
                    }
                }
            });
            // The report item is always added, but is visible only when update reports are enabled
            // in the project configuration.
            MenuItem updateReportOption = addMenuItem("!!&Optionen", "!!Anzeige Updatereports...", new EventListenerBase() {
                @Override
                public void apply(BaseForm sourceForm) {
                    UpdateReportDialog dlg = new UpdateReportDialog(sourceForm.getConnector(), sourceForm);
                    dlg.showModal(null);
                }
            });
            updateReportOption.setVisible(project.getProjectConfig().getBoolean("REDSYS/Update/UpdateReport/Enabled", false));
        }
    }

    /**
     * Always added, without any condition on mode or configuration.
     */
    private void addLanguageMenuItem() {
        addMenuItem("!!&Optionen", "!!Sprache...", new EventListenerBase() {
            @Override
            public void apply(BaseForm form) {
                LanguageSelectionDialog dialog =
                        new LanguageSelectionDialog(form.getConnector(), form);
                dialog.showDialog();
            }
        });
    }

    private void addMailOptionsItem(final EtkProject project) {
        // Offered only in the web app and outside edit mode.
        if (AbstractApplication.isWebApp() && !project.isEditMode()) {
            addMenuItem("!!&Optionen", "!!E-Mail-Optionen...", new EventListenerBase() {
                @Override
                public void apply(BaseForm sourceForm) {
                    // The export formats are loaded from the configuration on every click, so
                    // changes made to them since the menu was built are picked up.
                    ConfigList formats = new ConfigList();
                    formats.loadConfigs(viewerForm.getConnector().getConfig());

                    // Falls back to "txt" for text attachments when there is no standard CSV
                    // configuration, and otherwise uses the file extension of that configuration's
                    // format.
                    String textFormat = "txt";
                    ExportConfig config = formats.getStandardCsvConfig();
                    if (config != null) {
                        textFormat = config.getFormat().getFormat().getExtension();
                    }
                    // Falls back to "xml" for spreadsheet attachments when there is no standard
                    // XML configuration.
                    String excelFormat = "xml";
                    config = formats.getStandardXmlConfig();
                    if (config != null) {
                        excelFormat = config.getFormat().getFormat().getExtension();
                    }

                    RepeatOrderMailConfig mailConfig = new RepeatOrderMailConfig(sourceForm.getConnector(), textFormat, excelFormat);
                    // Every attachment type of the enum is offered in the dialog.
                    EnumSet<MailAttachmentType> mailAttachmentTypes = EnumSet.allOf(MailAttachmentType.class);
                    MailSetupDialog mailDialog = new MailSetupDialog(mailConfig, null, mailAttachmentTypes);
                    mailDialog.showModal();
                }
            });
        }
    }

    private void addUserSettingsItem() {
        addMenuItem("!!&Optionen", "!!Aktualisiere Benutzereinstellungen...", new EventListenerBase() {
            @Override
            public void apply(BaseForm sourceForm) {
                // The dialog is not shown; applyAndClose is called right after it is created.
                ResetSettingsDialog dlg = new ResetSettingsDialog(sourceForm.getConnector(), sourceForm);
                dlg.applyAndClose();
            }
        });
    }

    private void addPriceMenuItems(final EtkProject project) {
        // Price items require the web app and visible prices; reading in price information
        // additionally requires that the project is not in edit mode.
        if (AbstractApplication.isWebApp()) {
            if (project.isPriceVisible()) {
                addMenuItem("!!&Optionen", "!!Anzeige von Preisen...", new EventListenerBase() {
                    @Override
                    public void apply(BaseForm sourceForm) {
                        PriceConfigForm dlg = new PriceConfigForm(sourceForm.getConnector());
                        PriceSelectionDialog priceDialog = new PriceSelectionDialog(dlg, sourceForm);
                        priceDialog.showModal();
                    }
                });

                if (!project.isEditMode()) {
                    addMenuItem("!!&Optionen", "!!Preisinformation einlesen...", new EventListenerBase() {
                        @Override
                        public void apply(BaseForm sourceForm) {
                            PriceImportForm priceFormPlugin = new PriceImportForm(sourceForm.getConnector());
                            PriceImportDialog dialog = new PriceImportDialog(priceFormPlugin);
                            ModalResult result = dialog.showDialog();
                            // The price selection dialog only follows when the import dialog is
                            // closed with OK.
                            if (result == ModalResult.OK) {
                                PriceConfigForm dlg = new PriceConfigForm(sourceForm.getConnector());
                                PriceSelectionDialog priceDialog = new PriceSelectionDialog(dlg, sourceForm);
                                priceDialog.showModal();
                            }
                        }
                    });
                }
            }
        }
    }

    private void addPreviewMenuItems(final EtkProject project) {
        // The preview option defaults to being offered when the key is missing from the
        // configuration.
        boolean mitPreview = viewerForm.getConnector().getConfig().getBoolean("VIEWER/MitPreview", true);

        if (mitPreview) {
            // Created with a null action, so createMenuItem attaches no listener; the listener
            // below is attached by hand because it needs the previewItem reference.
            final CheckboxMenuItem previewItem = (CheckboxMenuItem)addMenuItem("!!&Optionen", "!!Automatischer Wechsel zum Preview", "", false, true, null);
            EventListenerBase previewEvent = new EventListenerBase() {
                @Override
                public void apply(BaseForm sourceForm) {
                    boolean selected = previewItem.isSelected();

                    // The setting is written inside a write transaction; any Throwable rolls it
                    // back and is not reported, so a failed write leaves the old stored value and
                    // the checkbox possibly out of sync with it.
                    viewerForm.getConnector().getConfig().startWriting();
                    try {
                        viewerForm.getConnector().getConfig().setBoolean("USER/MitPreviewDefault", selected);

                        viewerForm.getConnector().getConfig().commitWriting();
                    } catch (Throwable e) {
                        viewerForm.getConnector().getConfig().rollbackWriting();
                    }
                }
            };
            previewItem.addEventListener(new BaseEventListener("menuItemEvent", previewEvent.getListenerOptions()) {
                @Override
                public void handleEvent(ControlEvent event) {
                    previewEvent.apply(viewerForm);
                }
            });
            // The initial check state comes from the user setting, with true when it has never
            // been stored.
            previewItem.setSelected3(viewerForm.getConnector().getConfig().getBoolean("USER/MitPreviewDefault", true));
        }
        ProjectViewSettings viewSettings = project.getNavigation().getViewerSettings();
        // The filter item appears only when showing items on the image is both active and allowed
        // for the user.
        boolean drawingFilterEnabled = viewSettings.isItemsOnImageActive() && viewSettings.isItemsOnImageUser();
        if (drawingFilterEnabled) {
            final CheckboxMenuItem onlyDrawingItem = (CheckboxMenuItem)addMenuItem("!!&Optionen", "!!Nur Bauteile der aktuellen Zeichnung anzeigen", "", false, true, null);
            onlyDrawingItem.setSelected3(viewSettings.isPartsOnlyView());
            onlyDrawingItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The view settings are fetched again on click instead of using the instance
                    // read at build time.
                    ProjectViewSettings settings = project.getNavigation().getViewerSettings();
                    // Both flags are inverted from their current values rather than set from the
                    // checkbox state, and the DataChangedEvent then makes listeners redraw with
                    // the new filter.
                    settings.setDrawingFiltered(!settings.isDrawingFiltered());
                    settings.setPartsOnlyView(!settings.isPartsOnlyView());
                    viewerForm.getConnector().getProject().fireEvent(new DataChangedEvent(null));

                }
            });
        }
    }

    private void addStructureTreeItem(final EtkProject project) {
        // Offered only for layouts other than the desktop layout.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            final CheckboxMenuItem treeItem = (CheckboxMenuItem)addMenuItem("!!&Optionen", "!!Struktur als Baum anzeigen", "", false, true, null);
            // The check state is read from the user settings through the same call that the click
            // handler and the reset observer use.
            treeItem.setSelected3(project.getUserSettings().isEnabled("/UseStructureTree", "showNewTreeMatTheme"));

            // Checkbox-Menuitem nach dem Zuruecksetzen der Benutzereinstellungen aktualisieren
            project.registerListener(new ObserverCallback(viewerForm.getHelper(), ResetSettingsEvent.class) {
                @Override
                public void onEvent(ObserverEvent event) {
                    // Runs after a ResetSettingsEvent, including the one this item fires itself,
                    // so the checkbox always shows the stored value.
                    boolean selected = project.getUserSettings().isEnabled("/UseStructureTree", "showNewTreeMatTheme");
                    treeItem.setSelected3(selected);
                }
            });

            // Callback fuer die Auswahl im Checkbox-Menuitem
            treeItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The current value is read before the change so that the stored value becomes
                    // its opposite.
                    boolean selected = project.getUserSettings().isEnabled("/UseStructureTree", "showNewTreeMatTheme");
                    // Session-Parameter entfernen
                    Session2.get().getStartParameters().removeParameter("showNewTreeMatTheme");
                    project.getUserSettings().storeBoolean("/UseStructureTree", !selected);
                    // Fires the same event that the observer registered above listens for, which
                    // refreshes the checkbox.
                    project.fireEvent(new ResetSettingsEvent());
                }
            });
        }
    }

    /**
     * Removes all children from the first group with this exact caption but keeps the group in the
     * bar; an unknown caption is ignored, and updateGroupVisibility will then hide the emptied
     * group.
     */
    public void collapseMenu(String menuName) {
        MenuBarEntry menu = null;

        for (AbstractGuiControl menuBarEntry : menuRoot.getChildren()) {
            final MenuBarEntry hmiMenu = (MenuBarEntry)menuBarEntry;
            if (hmiMenu.getText().equals(menuName)) {
                menu = hmiMenu;
                break;
            }
        }
        if (menu != null) {
            menu.removeAllChildren();
        }
    }

    public void addHelpMenuItems() {
        // The contents item also gets F1 as its hotkey; addMenuItem returns the item, which allows
        // the call to be chained.
        addMenuItem("!!&Hilfe", "!!In&halt", new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
            @Override
            public void apply(BaseForm sourceForm) {
                viewerForm.showHelpContents();
            }
        }).setExecuteHotkeys("F1");
        // The about dialog is built around an address form created for the connector of the form
        // that raised the event.
        addMenuItem("!!&Hilfe", "!!Info &über...", new EventListenerBase() {
            @Override
            public void apply(BaseForm sourceForm) {
                BaseAddressForm addressFormPlugin = new BaseAddressForm(sourceForm.getConnector());
                AboutDialog dialog = new AboutDialog(addressFormPlugin, null);
                dialog.showModal();
            }
        });
    }

    /**
     * Adds an item to the group menuName and makes sure that group stands directly after the group
     * menuNameAfter. It returns false and changes nothing if menuNameAfter does not exist.
     */
    public boolean insertMenuItemAfter(String menuName, String menuItemName, String tooltip, boolean isRadioMenu,
                                       EventListenerBase menuItemEvent, String menuNameAfter) {
        int newIndex = indexOfMenu(menuNameAfter);
        int oldIndex = indexOfMenu(menuName);
        if (newIndex != -1) {
            final boolean isNewShiftMenu = (oldIndex == -1);
            // True when the anchor group is the last one, so a group that getOrCreateMenu creates
            // now already lands directly behind it.
            final boolean isLastPositionBeforeAlreadyInit = (menuRoot.getChildren().size() - 1 == newIndex);

            // In both cases adding the item is enough, because the group already is, or will be,
            // right after the anchor.
            if ((isNewShiftMenu && isLastPositionBeforeAlreadyInit) || (newIndex == oldIndex - 1)) {
                // Gruppe steht bereits an der richtigen Position
                addMenuGroup(menuName, menuItemName, tooltip, isRadioMenu, menuItemEvent);
            } else {

                // The lock on the children list is held while the group is removed and put back
                // in.
                synchronized (menuRoot.getChildren()) {

                    // The target index is the position right after the anchor, before any group is
                    // removed.
                    newIndex++;
                    MenuBarEntry shiftMenu = null;
                    // Menuepunkt in die Gruppe einfuegen, die Gruppe wird bei Bedarf angelegt
                    addMenuGroup(menuName, menuItemName, tooltip, isRadioMenu, menuItemEvent);
                    // wenn schon existiert group verschieben, sonst die neu angelegte letzte Gruppe verschieben
                    if (oldIndex != -1) {
                        shiftMenu = getMenuAt(oldIndex);

                        // Removing a group that stood before the anchor moves the anchor one step
                        // to the left, so the index is computed again; for [A,B,C,D], moving A
                        // after C gives [B,C,D] with C at 1, inserts at 2 and yields [B,C,A,D].
                        menuRoot.removeChild2(shiftMenu);

                        newIndex = indexOfMenu(menuNameAfter) + 1;
                    } else {
                        // A new group was appended by addMenuGroup, so it is the last child; for
                        // [A,B,C], adding X after A removes X from [A,B,C,X] and puts it back at
                        // 1, giving [A,X,B,C].
                        shiftMenu = getMenuAt(menuRoot.getChildren().size() - 1);
                        menuRoot.removeChild2(shiftMenu);
                    }

                    // canAddChildAt is the call used here to place the group at the computed
                    // index.
                    menuRoot.canAddChildAt(shiftMenu, newIndex);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Verschiebt die @menuName Gruppe vor die Gruppe @menuNamePrevious. Wenn @menuNamePrevious auf der ersten Position steht,
     * wird @menuName auf die erste Pos. gezogen.
     */
    public boolean insertMenuItemBefore(String menuName, String menuItemName, String tooltip, boolean isRadioMenu,
                                        EventListenerBase menuItemEvent, String menuNamePrevious) {

        // Both indexes are read before any change, so a group that does not exist yet has index -1
        // at this point.
        int previousIndex = indexOfMenu(menuNamePrevious);
        final int menuIndex = indexOfMenu(menuName);
        if (previousIndex != -1) {

            // If the anchor is first, the group is moved to the very front, whether it existed
            // already or was just appended at the end.
            if (previousIndex == 0) {
                // Menuepunkt in die Gruppe einfuegen, die Gruppe wird bei Bedarf angelegt
                addMenuGroup(menuName, menuItemName, tooltip, isRadioMenu, menuItemEvent);

                synchronized (menuRoot.getChildren()) {
                    MenuBarEntry shiftMenu = null;
                    // wenn schon existiert group verschieben, sonst die neu angelegte letzte Gruppe verschieben
                    if (menuIndex != -1) {
                        shiftMenu = getMenuAt(menuIndex);
                    } else {
                        shiftMenu = getMenuAt(menuRoot.getChildren().size() - 1);
                    }

                    // Removing the group before reinserting it at 0 avoids having it in the list
                    // twice.
                    menuRoot.removeChild2(shiftMenu);

                    menuRoot.canAddChildAt(shiftMenu, 0);
                }

            } else if (menuIndex == previousIndex - 1) {
                // Gruppe steht bereits an der richtigen Position
                addMenuGroup(menuName, menuItemName, tooltip, isRadioMenu, menuItemEvent);
            } else {
                // Otherwise the group is placed after the anchor's left neighbour through
                // insertMenuItemAfter; for [A,B,C,D] and X before C, X goes after B and the result
                // is [A,B,X,C,D]. The return value of that call is ignored because the anchor has
                // already been found.
                insertMenuItemAfter(menuName, menuItemName, tooltip, isRadioMenu, menuItemEvent, getMenuAt(previousIndex - 1).getText());
            }
            return true;
        }

        return false;
    }

    /**
     * Returns the position of the first group whose stored caption equals menuName exactly, or -1
     * if there is none.
     */
    private int indexOfMenu(String menuName) {
        for (int i = 0; i < menuRoot.getChildren().size(); i++) {
            AbstractGuiControl menu = menuRoot.getChildren().get(i);
            if (((MenuBarEntry)menu).getText().equals(menuName)) {
                return i;
            }
        }

        return -1;
    }

    private MenuBarEntry getMenuAt(int index) {
        // An index out of range gives null instead of an exception, for example index -1 in an
        // empty bar.
        if (index >= 0 && index < menuRoot.getChildren().size()) {
            return (MenuBarEntry)menuRoot.getChildren().get(index);
        }

        return null;
    }

    /**
     * Same search as indexOfMenu, but returns the group itself or null.
     */
    private MenuBarEntry findMenu(String menuName) {
        for (int i = 0; i < menuRoot.getChildren().size(); i++) {
            MenuBarEntry menu = (MenuBarEntry)menuRoot.getChildren().get(i);
            if (menu.getText().equals(menuName)) {
                return menu;
            }
        }

        return null;
    }

    /**
     * Removes the first group with this caption from its parent, that is from the bar, and reports
     * whether one was found.
     */
    public boolean selectMenu(String name) {
        MenuBarEntry menu = findMenu(name);
        if (menu != null) {
            menu.removeFromParent();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fuegt der Gruppe @menuName einen Menuepunkt oder, ohne @menuItemName, einen Separator hinzu. Die Gruppe wird bei Bedarf angelegt.
     */
    private MenuBarEntry addMenuGroup(String menuName, String menuItemName, String tooltip, boolean isRadioMenu,
                                      EventListenerBase menuItemEvent) {
        MenuBarEntry menu = getOrCreateMenu(menuName);

        // A null or empty item name adds a separator instead of an item.
        if (menuItemName != null && !menuItemName.isEmpty()) {
            // Goes through addMenuItem2 so that the item gets the translator and the action
            // listener like any other item.
            MenuItem item = addMenuItem2(menuItemName, tooltip, isRadioMenu, menuItemEvent);
            menu.addChild2(item);
        } else {
            GuiSeparator seperator = new GuiSeparator();
            menu.addChild2(seperator);
        }
        return menu;
    }

    /**
     * Removes mnemonic markers, trims, and drops a trailing "...", so for example a translated
     * "Import..." is shown as "Import".
     */
    private String formatCaption(String caption) {
        return (StringUtil.removeSuffix(FrameworkUtils.removeMnemonicMarkers(caption).trim(), "..."));
    }

    /**
     * Converts a list of menu controls recursively into action items; the callbacks read enabled,
     * visible, checked and text from the controls on each call, so later changes appear without
     * rebuilding.
     */
    private ActionItemList toActionItems(final List<AbstractGuiControl> elements, final Runnable onRun) {

        ActionItemList items = new ActionItemList();
        for (final AbstractGuiControl guiControl : elements) {
            // Radio and checkbox items are tested before plain MenuItem because they are MenuItem
            // subtypes and would otherwise lose their check icons and checked state.
            if (guiControl instanceof MenuBarEntry) {
                final MenuBarEntry menuEntry = (MenuBarEntry)guiControl;
                // A group only holds children; its execute does nothing and onRun is not called
                // for it.
                ActionItem item = new ActionItem(menuEntry.getText(), new ActionItemCallback() {
                    @Override
                    public void execute(ActionContext context, ControlEvent event) {
                        // Gruppen loesen selbst keine Aktion aus
                    }

                    @Override
                    public boolean isEnabled() {
                        return menuEntry.isEnabled();
                    }

                    @Override
                    public boolean isVisible() {
                        return menuEntry.isVisible();
                    }

                    @Override
                    public String getText() {
                        return formatCaption(Translator.translate(menuEntry.getText()));
                    }
                });
                // Children are attached only if the recursion produced at least one item, so a
                // group made only of separators gets no child list.
                if (menuEntry.getChildren() != null) {
                    final ActionItemList children = toActionItems(menuEntry.getChildren(), onRun);
                    if (!children.isEmpty()) {
                        item.setChildren(children);
                    }
                }
                items.add(item);
            } else if (guiControl instanceof GuiRadioMenuItem) {
                // The radio icon set holds an unselected and a selected image, chosen through
                // isChecked.
                final GuiRadioMenuItem radioItem = (GuiRadioMenuItem)guiControl;
                ImageResource2 icon = DesignImage.BoolFalseRadio.resolveIcon();
                ImageResource2 selectedIcon = DesignImage.BoolTrueRadio.resolveIcon();
                ImageSet iconSet = new ImageSet(icon, selectedIcon, null, null);
                ActionItem item = new ActionItem(radioItem.getText(), new ActionItemCallback(iconSet) {
                    @Override
                    public void execute(ActionContext context, ControlEvent event) {
                        // Firing "menuItemEvent" runs the same listeners that a click in the menu
                        // bar would run; unlike plain items, onRun is not called first.
                        radioItem.fireEvent2(new ControlEvent("menuItemEvent"));
                        ActionItemUtils.notifyStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                    }

                    @Override
                    public boolean isChecked() {
                        return radioItem.isSelected();
                    }

                    @Override
                    public boolean isEnabled() {
                        return radioItem.isEnabled();
                    }

                    @Override
                    public boolean isVisible() {
                        return radioItem.isVisible();
                    }

                    @Override
                    public String getText() {
                        return formatCaption(Translator.translate(radioItem.getText()));
                    }
                });
                if (radioItem.getChildren() != null) {
                    final ActionItemList children = toActionItems(radioItem.getChildren(), onRun);
                    if (!children.isEmpty()) {
                        item.setChildren(children);
                    }
                }
                items.add(item);
            } else if (guiControl instanceof CheckboxMenuItem) {
                // Works like the radio case but with the checkbox icons.
                final CheckboxMenuItem checkboxItem = (CheckboxMenuItem)guiControl;
                ImageResource2 icon = DesignImage.BoolFalseCB.resolveIcon();
                ImageResource2 selectedIcon = DesignImage.BoolTrueCB.resolveIcon();
                ImageSet iconSet = new ImageSet(icon, selectedIcon, null, null);
                ActionItem item = new ActionItem(checkboxItem.getText(), new ActionItemCallback(iconSet) {
                    @Override
                    public void execute(ActionContext context, ControlEvent event) {
                        checkboxItem.fireEvent2(new ControlEvent("menuItemEvent"));
                        ActionItemUtils.notifyStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                    }

                    @Override
                    public boolean isChecked() {
                        return checkboxItem.isSelected();
                    }

                    @Override
                    public boolean isEnabled() {
                        return checkboxItem.isEnabled();
                    }

                    @Override
                    public boolean isVisible() {
                        return checkboxItem.isVisible();
                    }

                    @Override
                    public String getText() {
                        return formatCaption(Translator.translate(checkboxItem.getText()));
                    }
                });
                if (checkboxItem.getChildren() != null) {
                    final ActionItemList children = toActionItems(checkboxItem.getChildren(), onRun);
                    if (!children.isEmpty()) {
                        item.setChildren(children);
                    }
                }
                items.add(item);
            } else if (guiControl instanceof MenuItem) {
                final MenuItem menuItem = (MenuItem)guiControl;
                // Plain items are the only kind that also report isCompact, taken from the menu
                // item.
                ActionItem item = new ActionItem(menuItem.getText(), new ActionItemCallback() {
                    @Override
                    public void execute(ActionContext context, ControlEvent event) {

                        // Callback vor dem Ausfuehren aufrufen
                        if (onRun != null) {
                            // onRun runs before the item's listeners, so the caller can for
                            // example close its own menu before the action opens a dialog.
                            onRun.run();
                        }

                        // Events feuern
                        menuItem.fireEvent2(new ControlEvent("menuItemEvent"));
                        ActionItemUtils.notifyStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                    }

                    @Override
                    public boolean isEnabled() {
                        return menuItem.isEnabled();
                    }

                    @Override
                    public boolean isVisible() {
                        return menuItem.isVisible();
                    }

                    @Override
                    public String getText() {
                        return formatCaption(Translator.translate(menuItem.getText()));
                    }

                    @Override
                    public boolean isCompact() {
                        return menuItem.isCompact();
                    }
                });

                // Plain items may hold submenu children, which are converted the same way.
                if (menuItem.getChildren() != null) {
                    final ActionItemList children = toActionItems(menuItem.getChildren(), onRun);
                    if (!children.isEmpty()) {
                        item.setChildren(children);
                    }
                }
                items.add(item);
            } else if (guiControl instanceof GuiSeparator) {
                // Separatoren werden nicht uebernommen
            }
        }

        return items;
    }

    /**
     * Builds the action items for the whole bar and then drops two groups by their untranslated
     * caption key.
     */
    public ActionItemList buildFilteredActionItems(Runnable onRun) {

        ActionItemList result = toActionItems(menuRoot.getChildren(), onRun);

        // Only top-level items are filtered; items with these captions deeper in the tree stay.
        String[] aliasesToFilter = new String[] { "!!&Ansicht", "!!D&rucken" };
        Iterator<ActionItem> it = result.iterator();
        while (it.hasNext()) {
            ActionItem item = it.next();
            // Removing through the iterator allows entries to be deleted while the list is being
            // walked.
            if (StringUtil.isIn(item.getAlias(), aliasesToFilter)) {
                it.remove();
            }
        }

        // The snapshot of the filtered list is what is returned.
        return result.snapshot();
    }

}
