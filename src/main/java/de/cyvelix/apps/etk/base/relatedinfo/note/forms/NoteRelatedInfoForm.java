/*
 * Shows the notes for the current related-info context in a sortable table: an assembly or
 * parts-list entry, a document, or a pool image. A toolbar and a context menu offer new, edit,
 * delete, view and usage search. The constructor builds the NotesPanel, which also creates the
 * menu items. initialize then reads the edit permission, builds the columns and sets the button
 * states. updateView or loadNotes fill the ProjectNotes store, and refreshRows turns each stored
 * note into a NoteRow. Edits go through NoteEditDialog, are saved in a database transaction and
 * are announced by a RelatedInfoChanged event and a cluster-wide NotesChangedEvent; optional link
 * panels are built in the background and cached per note.
 */
package de.cyvelix.apps.etk.base.relatedinfo.note.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.common.EtkNote;
import de.cyvelix.apps.etk.base.project.common.NoteCategoryList;
import de.cyvelix.apps.etk.base.project.common.NoteEntry;
import de.cyvelix.apps.etk.base.project.common.ProjectNotes;
import de.cyvelix.apps.etk.base.project.events.ClusterEventDispatcher;
import de.cyvelix.apps.etk.base.project.events.NotesChangedEvent;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.NotesSettingsPanel;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RelatedInfoForm, das die Notizen darstellt
 */
public class NoteRelatedInfoForm extends RelatedInfoBaseForm {

    /**
     * Table row that carries the note it displays; getSelectedNote, editRow and the cell
     * decorations cast table rows back to NoteRow to reach it, and findRow compares this reference
     * by identity.
     */
    class NoteRow extends TableRow {

        private EtkNote note;

        public NoteRow(EtkNote note) {
            this.note = note;
        }

    }

    /**
     * Categories read from the configuration key VIEWER/Notes/Category/Items; reloaded by
     * buildColumns and updateView. An empty list suppresses the category column even when the
     * Enabled flag is set, and onNew then leaves the new note without a default category.
     */
    private NoteCategoryList categories = new NoteCategoryList();
    /**
     * Holds the notes currently listed; refreshRows builds one table row per note in this store's
     * list order. It is emptied on close, on dispose and before every reload in updateView and
     * loadNotes.
     */
    private ProjectNotes noteStore = new ProjectNotes();
    /**
     * When true, updateView hides the view button and the view menu item before loading.
     */
    private boolean hideActions = false;

    /**
     * Adds a trailing link column. It is set through setShowNoteLinks, which must run after
     * buildColumns so the column is the last one, where refreshRows adds the link cell and
     * startIconUpdate writes its panels.
     */
    protected boolean showNoteLinks;
    /**
     * Set by buildColumns when the configuration version is at least 6.4; refreshRows adds the
     * private/public cell only then, so the cells stay in step with the headers.
     */
    private boolean showPublicColumn = false;
    /**
     * Result of NotesSettingsPanel.isAllowEdit, read once in initialize; the
     * isAdd/Edit/DeleteAllowed hooks return it, and updateButtons also ANDs it into the enabled
     * state of edit and delete.
     */
    private boolean editable = true;
    /**
     * Link panels built by the background task, keyed by note, so a refresh reuses them instead of
     * showing the ... placeholder again. editNote moves an entry to the edited note object; clear
     * and onClosed do not empty this map.
     */
    private Map<EtkNote, GuiPanel> rowPanelCache = new HashMap<>();

    /**
     * Context-menu items, assigned inside the NotesPanel constructor, so they are null until
     * createPanel has run.
     */
    private MenuItem menuNew;
    private MenuItem menuEdit;
    private MenuItem menuDelete;
    private MenuItem menuView;
    private MenuItem menuUsage;

    /**
     * Root control returned by getComponent; it is created in createPanel, which subclasses may
     * override.
     */
    protected NotesPanel panel;

    /**
     * createPanel must run before initialize, because initialize and everything it calls use panel
     * and the menu items that the NotesPanel constructor creates; the panel is built with a null
     * translator here.
     */
    public NoteRelatedInfoForm(RelatedInfoFormHost host, BaseForm parent, RelatedInfo model) {
        super(host, parent, model);

        createPanel(null);
        initialize();

    }

    /**
     * Reads the edit permission first, since setNewVisible and updateButtons depend on it. It then
     * registers the close listener, builds the columns, hides the usage action and sets the button
     * states; with nothing selected yet, view, edit, delete and usage start disabled.
     */
    private void initialize() {
        editable = NotesSettingsPanel.isAllowEdit(getProject().getConfig());
        setNewVisible(editable);
        panel.addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                NoteRelatedInfoForm.this.onClosed(); // <-- Diesen Methodenaufruf bitte nicht verändern!
            }
        });
        buildColumns();
        setButtonsVisible(false);
        updateButtons();
    }

    /**
     * Runs when the panel fires closedEvent; only the note store is dropped, and rowPanelCache
     * keeps its panels.
     */
    private void onClosed() {
        // Caches leeren
        clear();
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Hauptcontainer (GuiPanel) dieses Editors
        return panel;
    }

    /**
     * Shared by onClosed, updateView and loadNotes so each reload starts from an empty store.
     */
    private void clear() {
        noteStore.clear();
    }

    /**
     * Rückgabe der selektierten Note der Liste
     *
     * @return
     */
    public EtkNote getSelectedNote() {
        // getSelectedRowIndex returns -1 when nothing is selected, so callers must expect null.
        int rowIndex = panel.noteList.getSelectedRowIndex();
        if (rowIndex > -1) {
            // The index comes from the table's current, possibly sorted, order, so the note is
            // taken from the row object rather than from noteStore by position.
            return ((NoteRow)panel.noteList.getRow(rowIndex)).note;
        }
        return null;
    }

    /**
     * Erzeugen der Spalten in der Liste
     */
    private void buildColumns() {
        // Categories must be loaded before the header is built, because an empty list drops the
        // category column.
        categories.load(getConfig3(), "VIEWER/Notes/Category/Items");
        boolean categoriesEnabled = getConfig3().getBoolean("VIEWER/Notes/Category/Enabled", false);
        SortedTableModel tableModel = new SortedTableModel();

        // Breite des ersten Icons, unter mobile breiter
        int iconWidth = J2eeOutput.isMobileView() || AppContext.getInstance().isNotDesktopLayout() ? 40 * 7 / 5 : 40;

        // Index of the title column, which receives the filter toggle and the full-text
        // decoration. Example: with categories, send and public all on, the headers become icon,
        // type, public, attachments, send, category, title, so the index moves 4, 5, 6 and ends on
        // the title.
        int startColIndex; // Start-Index für Filter-Button

        // Depends only on the configuration version; it also decides whether refreshRows adds a
        // public/private cell.
        showPublicColumn = getProject().getConfig().getVersion() >= 6.4;

        // headers, tooltips and widths are parallel lists. Every insertion below is made at the
        // same index in all three, so the loop can read tooltips.get(col) and widths.get(col) for
        // each header.
        List<String> headers, tooltips;
        List<Integer> widths;
        // The category column needs both a non-empty category list and the Enabled flag, the same
        // test refreshRows uses for the category cell. Without it the title column is wider (350
        // instead of 200), taking the category's space.
        if (!categories.isEmpty() && categoriesEnabled) {
            headers = toList("", "",
                             "img:" + DefaultImages.NOTE_ATTACHMENT_TABLE_HEADER.getFilename(), "!!Kategorie", "!!Titel");
            tooltips = toList("", "!!Typ", "!!Anlagen", "!!Kategorie", "!!Titel");
            widths = toList(iconWidth,
                            30, 30, 150, 200);
            startColIndex = 4;
        } else {
            headers = toList("", "",
                             "img:" + DefaultImages.NOTE_ATTACHMENT_TABLE_HEADER.getFilename(), "!!Titel");
            tooltips = toList("", "!!Typ", "!!Anlagen", "!!Titel");
            widths = toList(iconWidth,
                            30, 30, 350);
            startColIndex = 3;
        }

        // The send column goes in after attachments at index 3, ahead of category and title, so
        // startColIndex moves up by one to stay on the title.
        if (isSendEnabled()) {
            headers.add(3, "img:" + DefaultImages.NOTE_SEND.getFilename());
            tooltips.add(3, "!!Rückmeldung");
            widths.add(3, 30);
            startColIndex++;
        }
        // This insertion at index 2 happens after the send insertion, so it lands between type and
        // attachments and pushes attachments and send one place to the right; refreshRows builds
        // its cells in this same order.
        if (showPublicColumn) {
            headers.add(2, "");
            tooltips.add(2, "!!privat/öffentlich");
            widths.add(2, 30);
            startColIndex++;
        }
        // Appended after the title, so it does not shift startColIndex; refreshRows adds its cell
        // right after the title cell.
        if (showOrganisationColumn()) {
            headers.add("!!Organisationsname");
            tooltips.add("!!Der Name der Organisation des Benutzers der diese Notiz erstellt hat");
            widths.add(150);
        }
        // col walks the header list in step with the tooltips and widths lists.
        int col = 0;
        for (String header : headers) {
            AbstractGuiControl guiControl;

            Icons icon;

            // Headers prefixed img: show the named DefaultImages picture centred in a transparent
            // panel, with Icons.NO_ICON; any other header becomes a label whose HTML is supplied
            // as the column's Icons value.
            if (header.indexOf("img:") == 0) {
                // Spalte mit Bild statt Text
                GuiPanel pnl = new GuiPanel();
                pnl.setBackgroundColor(DesignColor.transparent.resolveColor());

                pnl.setLayout(new LayoutBorder());

                ImageResource2 img = DefaultImages.getImageByName(header.substring("img:".length()));
                GuiImage gIcon = new GuiImage(img);
                gIcon.setMode(GuiImage.Mode.UNSCALED_CENTERED);
                gIcon.setPaddingTop(4);
                gIcon.setConstraints(new BorderConstraints("center"));
                pnl.addChild(gIcon);
                guiControl = pnl;

                icon = Icons.NO_ICON;
            } else {
                GuiLabel lbl = new GuiLabel(header);
                guiControl = lbl;
                icon = () -> lbl.getHtml();
            }

            guiControl.setTooltip(Translator.translate(tooltips.get(col)));
            tableModel.addColumn(new RowData(guiControl, icon), widths.get(col));
            col++;
        }

        // The filter toggle and the decoration below address columns of this header by index.
        panel.noteList.setHeader(tableModel);
        panel.noteList.toggleColumnFilter(startColIndex);

        // For the title column, the decoration yields the item id plus up to three lines of text
        // whatever the note's lock state, while the visible cell shows the text only for locked
        // notes; negative row indexes get an empty string.
        panel.noteList.setCellDecoration(startColIndex, (value, row, col1) -> {
            if (row >= 0) {
                NoteRow noteRow = (NoteRow)panel.noteList.getRow(row);
                String label = getNoteText(noteRow.note, true);
                return label;
            }
            return "";
        });
    }

    /**
     * Requires both a notes administrator and configuration version 7.2 or later; buildColumns and
     * refreshRows both call it, so the header and the cells agree.
     */
    private boolean showOrganisationColumn() {
        return NoteHelper.isNotesAdmin(getProject()) && (getProject().getConfig().getVersion() >= 7.2);
    }


    /**
     * Copies into a fresh ArrayList because a list from Arrays.asList is fixed-size, and the add
     * and add(index, ...) calls in buildColumns would throw UnsupportedOperationException on it.
     */
    private ArrayList toList(Object... args) {
        return new ArrayList(Arrays.asList(args));
    }

    @Override
    public void updateView(BaseForm sender, boolean isSenderActive) {
        // Reloads only when the host is currently showing this form; otherwise the call does
        // nothing and the table keeps its rows.
        if (getHost().getRelatedInfoForm() == this) {
            // The store is cleared and the categories reloaded before loading, so the notes and
            // the category titles come from the current context and configuration.
            clear();
            categories.load(getConfig3(), "VIEWER/Notes/Category/Items");
            noteStore.setProject(getProject());

            RelatedInfoContext ctx = getHost().getModel();

            if (hideActions) {
                panel.viewButton.setVisible(false);
                menuView.setVisible(false);
            }

            // Picks the store loader from where the context points: an assembly, a single
            // parts-list entry, a document or a pool image. A location not handled here loads
            // nothing, and the cleared store gives an empty list.
            switch (ctx.getLocation()) {
                case PARTLIST:
                    if (ctx.isAssembly()) {
                        noteStore.loadForAssembly(ctx.getAsAssemblyId(), ctx.getAsPartId());
                    } else {
                        noteStore.loadForPartListEntry(ctx.getAsPartListEntryId(), ctx.getAsPartId());
                    }
                    break;

                case DOCUMENTATION:
                    noteStore.loadForDocument(ctx.documentId, ctx.text, ctx.documentType);

                    // If any loaded entry has type K with an empty KLfdNr and an empty version,
                    // new, edit and delete are hidden and view is shown in both toolbar and menu.
                    // A later updateButtons sets edit, delete and the new menu item visible again
                    // whenever the permission hooks allow.
                    for (NoteEntry entry : noteStore.getNoteIds()) {
                        if (entry.getType().equals("K") && entry.getKLfdNr().isEmpty() && entry.getVersion().isEmpty()) {
                            panel.newButton.setVisible(false);
                            panel.deleteButton.setVisible(false);
                            panel.editButton.setVisible(false);
                            panel.viewButton.setVisible(true);
                            menuNew.setVisible(false);
                            menuDelete.setVisible(false);
                            menuEdit.setVisible(false);
                            menuView.setVisible(true);
                        }
                    }
                    break;

                case IMAGE:
                    noteStore.loadForImagePool(ctx.imageFile, ctx.imageName);
                    break;
            }

            // Rebuilds the table from the freshly loaded store.
            refreshRows();
        }
    }

    /**
     * Opens the note of a double-clicked row. The mode falls back to read-only SHOW when the edit
     * button is hidden or disabled or isEditAllowed is false, so a double-click only allows
     * editing when the toolbar does.
     */
    private void editRow(TableRow row) {
        int index = panel.noteList.getRowIndex(row);
        NoteRow noteRow = (NoteRow)panel.noteList.getRow(index);
        NoteEditDialog.NoteEditState state = NoteEditDialog.NoteEditState.EDIT;
        if (!panel.editButton.isVisible() || !isEditAllowed() || !panel.editButton.isEnabled()) {
            state = NoteEditDialog.NoteEditState.SHOW;
        }

        if (noteRow != null) {
            editNote(noteRow.note, state);
        }
    }

    /**
     * Every cell control gets this handler, so a double-click anywhere on the row opens that row's
     * note through editRow.
     */
    private void addDoubleClickHandler(TableRow row, AbstractGuiControl guiPanel) {
        guiPanel.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                editRow(row); // <-- Diesen Methodenaufruf bitte nicht verändern!
            }
        });
    }

    /**
     * Adds one cell to the row. A single entry without the img: prefix becomes a top-aligned
     * label; an empty string gives an empty label. Anything else, such as {fimg:*plus*, img:<note
     * icon>}, becomes a transparent panel with one control per entry, placed left to right in grid
     * columns 0, 1, and so on.
     */
    public void buildCell(TableRow row, String[] srcData, EtkNote note) {
        if ((srcData.length == 1) && (srcData[0].indexOf("img:") != 0)) {
            GuiLabel lbl = new GuiLabel(srcData[0]);
            lbl.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
            addDoubleClickHandler(row, lbl);

            row.addControl(lbl);
        } else { // Es wird ein Bild verwendet

            GuiPanel pnl = new GuiPanel();
            pnl.setBackgroundColor(DesignColor.transparent.resolveColor());
            LayoutGridBag layout = new LayoutGridBag(false);
            pnl.setLayout(layout);

            // Mobile view switches the lock toggle to the big tree images and pads them below.
            final boolean isMobile = J2eeOutput.isMobileView();

            int x = 0;
            for (String text : srcData) {
                GridBagConstraintsData placeholderConstr = new GridBagConstraintsData(x, 0, 1, 1, 0d, 1.0d, "w", "h",
                                                                                      2, 0, 0, 0);
                AbstractGuiControl ctrl;
                // img: entries name a picture: *assembly* and *part* use the project's own icons,
                // and any other name is looked up in DefaultImages. The image then replaces the
                // default placeholder constraint with its own.
                if (text.indexOf("img:") == 0) {
                    ctrl = new GuiImage();
                    ImageResource2 img;
                    text = text.substring("img:".length());
                    if (text.equals("*assembly*")) {
                        img = getProject().getAssemblyIcon();
                    } else if (text.equals("*part*")) {
                        img = getProject().getPartIcon();
                    } else {
                        img = DefaultImages.getImageByName(text);
                    }

                    ((GuiImage)ctrl).setMode(GuiImage.Mode.UNSCALED_CENTERED);
                    ((GuiImage)ctrl).setImage(img);
                    placeholderConstr = new GridBagConstraintsData(x, 0, 1, 1, 1.0d, 1.0d, "w", "h", 0, 0, 0, 0);
                } else if (text.indexOf("fimg:") == 0) {
                    text = text.substring("fimg:".length());
                    ctrl = new GuiImage();
                    if (text.equals("*plus*")) {
                        ((GuiImage)ctrl).setImage(isMobile ? DesignImage.TreePlusImageBig.resolveIcon() : DesignImage.TreePlusImage.resolveIcon());
                    } else {
                        ((GuiImage)ctrl).setImage(isMobile ? DesignImage.TreeMinusImageBig.resolveIcon() : DesignImage.TreeMinusImage.resolveIcon());
                    }
                    // On mobile the toggle image is centred in a 32-pixel slot; a 20-pixel-wide
                    // image gets (32 - 20) / 2 = 6 pixels of padding left and right.
                    if (isMobile && ctrl.getType().equals("image")) {
                        int pad = (32 - ((GuiImage)ctrl).getImage().getWidth()) / 2;
                        ctrl.setPaddingLeft(pad);
                        ctrl.setPaddingRight(pad);
                    }

                    GuiImage treeImage = (GuiImage)ctrl;
                    // Pressing the toggle flips the note's lock state and rebuilds the table
                    // through onToggleState.
                    ctrl.addEventListener(new BaseEventListener("mousePressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            NoteRelatedInfoForm.this.onToggleState(event, note, treeImage); // <-- Diesen Methodenaufruf bitte nicht verändern!
                        }
                    });

                    ctrl.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            // Leerer Doppelklick-Handler für das Icon
                        }
                    });
                } else {
                    // Plain text inside a mixed cell gets a transparent label so the row
                    // background shows through.
                    ctrl = new GuiLabel(text);
                    ctrl.setBackgroundColor(DesignColor.transparent.resolveColor());
                }
                ctrl.setConstraints(placeholderConstr);
                pnl.addChild(ctrl);
                x++;
            }
            // The row's double-click handler goes on the whole panel, as it does on the single
            // label above.
            addDoubleClickHandler(row, pnl);
            row.addComponent(pnl, Icons.NO_ICON);
        }
    }

    /**
     * Convenience overload for a cell with a single entry.
     */
    public void buildCell(TableRow row, String columnText, EtkNote note) {
        buildCell(row, new String[]{columnText}, note);
    }

    /**
     * Anzeigen der Tabelle je nach konfigurierte Kategorien
     */
    private void refreshRows() {
        // The sort column and direction are read before the rows are rebuilt and reapplied after
        // all rows are added, so a refresh keeps the user's ordering; -1 means unsorted and skips
        // the re-sort.
        int colSort = panel.noteList.getSortedColumn();
        boolean colSortInvert = panel.noteList.isAscending();
        panel.noteList.updateView();
        // Category cells use the same Enabled flag and non-empty category test as buildColumns, so
        // the cell count matches the header count.
        boolean showCategory = getConfig3().getBoolean("VIEWER/Notes/Category/Enabled", false);
        boolean showSend = isSendEnabled();

        // Cells are added in the header order built by buildColumns: toggle with note icon, type,
        // optional public, attachments, optional send, optional category, title, optional
        // organisation, optional link.
        for (int i = 0; i < noteStore.getNotes().size(); i++) {
            EtkNote note = noteStore.getNotes().get(i);
            NoteRow row = new NoteRow(note);
            List<String> cellData = new ArrayList<>();

            // Locked notes show the minus toggle, and further down their title cell also shows the
            // abbreviated text; unlocked notes show plus and the item id only.
            if (note.isLocked()) {
                cellData.add("fimg:*minus*");
            } else {
                cellData.add("fimg:*plus*");
            }
            cellData.add("img:" + DefaultImages.NOTE.getFilename());

            buildCell(row, ArrayUtil.toStringArray(cellData), note);

            // Spalte Typ (Baugruppe, Teil, Dokumentation, Bild)
            String type = note.getSelectedEntry().getType();
            // The type column picks its image from the selected entry's type: S uses the assembly
            // icon, M the part icon, K and D the documentation image, B the image-pool picture,
            // and anything else the broken-link image.
            String imgName;
            if (type.equals("S")) {
                imgName = "*assembly*";
            } else if (type.equals("M")) {
                imgName = "*part*";
            } else if (type.equals("K") | type.equals("D")) {
                imgName = DefaultImages.DOKU.getFilename();
                // A documentation entry without a language is given the project's documentation
                // language here; this changes the note's entry itself, not only what is shown.
                if (note.getSelectedEntry().getLanguage().isEmpty()) {
                    note.getSelectedEntry().setLanguage(getProject().getDocuLanguage());
                }
            } else if (type.equals("B")) {
                imgName = DefaultImages.IMAGE.getFilename();
            } else {
                imgName = DefaultImages.BROKEN_LINK.getFilename();
            }
            buildCell(row, "img:" + imgName, note);

            if (showPublicColumn) {
                String publicColString;
                // Auto-send notes get the public image, all others the private one.
                if (note.isAutoSend()) {
                    publicColString = "img:" + DefaultImages.PUBLIC_NOTE.getFilename();
                } else {
                    publicColString = "img:" + DefaultImages.PRIVATE_NOTE.getFilename();
                }
                buildCell(row, publicColString, note);
            }
            // Spalte gibt an, ob die Notiz Anlagen enthält
            if (note.getAttachmentFile().length() > 0) {
                buildCell(row, "img:" + DefaultImages.NOTE_ATTACHMENT.getFilename(), note);
            } else {
                // An empty string still adds a cell, keeping every later column aligned with its
                // header.
                buildCell(row, "", note);
            }


            // Spalte gibt an, ob ein Rückmeldung eingetragen wurde
            if (showSend) {
                // NOSEND adds an empty cell, while SEND and SENT each show their own image.
                if (note.getSendState() == EtkNote.NoteSendState.NOSEND) {
                    buildCell(row, "", note);
                } else if (note.getSendState() == EtkNote.NoteSendState.SEND) {
                    buildCell(row, "img:" + DefaultImages.NOTE_SEND.getFilename(), note);
                } else if (note.getSendState() == EtkNote.NoteSendState.SENT) {
                    buildCell(row, "img:" + DefaultImages.NOTE_SENT.getFilename(), note);
                }
            }

            // Spalte Kategorie (optional)
            if (!categories.isEmpty() && showCategory) {
                // No category shows ---. A key found in the list shows its title in the
                // translator's language. An unknown key, for example X1, shows as (X1).
                if (note.getCategory().isEmpty()) {
                    buildCell(row, "---", note);
                } else {
                    int categoryIndex = categories.indexOf(note.getCategory());
                    if (categoryIndex > -1) {
                        buildCell(row, categories.get(categoryIndex).getTitle().getText(getTranslator().getLanguage()), note);
                    } else {
                        buildCell(row, "(" + note.getCategory() + ")", note);
                    }
                }
            }
            // Spalte gibt den Titel der Notiz an
            buildCell(row, getNoteText(note, note.isLocked()), note);

            if (showOrganisationColumn()) {
                buildCell(row, NoteHelper.getOrganisationName(note), note);
            }

            // A cached link panel is added directly. Otherwise a ... placeholder holds the column
            // until the background task supplies the panel.
            if (showNoteLinks) {
                if (rowPanelCache.containsKey(note)) {
                    row.addComponent(rowPanelCache.get(note), Icons.NO_ICON);
                } else {
                    buildCell(row, "...", note);
                }
            }

            panel.noteList.addRow(row);
        }

        // The row list is taken before the re-sort and handed to startIconUpdate, which pairs it
        // with noteStore by position.
        List<TableRow> rows = panel.noteList.getRows();
        if (colSort > -1) {
            panel.noteList.sortByColumn(colSort, colSortInvert);
        }


        // Spalte mit dem Objekt, zu dem die Notiz gehört, im Hintergrund füllen
        if (showNoteLinks) {
            // Link panels need lookups per note, so they are built on a background thread after
            // the rows are in the table.
            startIconUpdate(rows);
        }
    }

    /**
     * Returns the item id alone, or, when showAll is set, the item id, a newline and the
     * abbreviated text; for example item N1 with text a then b gives N1, a, b on three lines.
     */
    private String getNoteText(EtkNote note, boolean showAll) {
        String noteText = note.getItemId();

        if (showAll) {
            noteText += "\n" + abbreviateText(note.getText());
        }
        return noteText;
    }


    /**
     * Keeps at most SHOW_LINES lines and adds ... on its own line when more exist. If the text
     * splits into lines a, b, c, d, the result is a, b, c and ..., each on its own line; text that
     * yields no tokens gives an empty string.
     */
    private String abbreviateText(String text) {
        final int SHOW_LINES = 3;

        List<String> lines = StringUtil.splitTokens(text, "\n", true);
        StringBuilder strBld = new StringBuilder();

        if (lines.size() > 0) {
            strBld.append(lines.get(0));

            int numLines = Math.min(SHOW_LINES, lines.size());

            for (int i = 1; i < numLines; i++) {
                strBld.append("\n");
                strBld.append(lines.get(i));
            }

            // Equal counts mean every line was kept, so no ellipsis is added.
            if (numLines != lines.size()) {
                strBld.append("\n");
                strBld.append("...");
            }
        }

        return strBld.toString();
    }

    /**
     * Editieren der Notiz in einem Dialog, Zeile in Grid wird neu gesetzt
     *
     * @param note
     * @param editState
     */
    private void editNote(EtkNote note, NoteEditDialog.NoteEditState editState) {
        // The modal result is read directly after the dialog is constructed: OK saves the dialog's
        // note in place of the original, and any other result only removes attachment files.
        NoteEditDialog noteEditor = new NoteEditDialog(getHost(), null, note, editState);
        if (noteEditor.getModalResult() == ModalResult.OK) {
            // Notiz wurde bearbeitet, also neu speichern, und in Grid ersetzen
            GuiWindow.setGlobalWait(true);
            // The old position is kept so the edited note replaces the original in the same place;
            // a new note from onNew is not in the list yet (-1) and is appended.
            int index = noteStore.getNotes().indexOf(note);
            try {
                // Deleting the old note, deleting its attachment file, inserting the dialog's note
                // and saving it run in one transaction. A RuntimeException rolls back and is
                // rethrown, and the finally block below still clears the wait cursor and fires the
                // change events.
                getDb().startTransaction();
                try {
                    noteStore.deleteNote(note);
                    note.deleteAttachmentFile();
                    if (index == -1) {
                        noteStore.getNotes().add(noteEditor.getNote());
                    } else {
                        noteStore.getNotes().add(index, noteEditor.getNote());
                    }
                    noteStore.saveNote(noteEditor.getNote());
                    getDb().commit();
                } catch (RuntimeException e) {
                    getDb().rollback();
                    throw e;
                }
                // Zwischengespeichertes Panel für die neue Notiz übernehmen
                GuiPanel guiPanel = rowPanelCache.get(note);
                if (guiPanel != null) {
                    rowPanelCache.put(noteEditor.getNote(), guiPanel);
                }
                refreshRows();
                // A new note drops the sort so it shows where it was appended. An edited note is
                // reselected by identity through findRow, and the sort is dropped when its row is
                // not found.
                if (editState == NoteEditDialog.NoteEditState.NEW) {
                    panel.noteList.clearSort();
                } else {
                    NoteRow row = findRow(noteEditor.getNote());
                    int rowIndex = panel.noteList.getRowIndex(row);
                    if (rowIndex > -1) {
                        panel.noteList.setRowSelected(rowIndex, true);
                    } else {
                        panel.noteList.clearSort();
                    }
                }

            } finally {
                // Events fire unless the dialog was view-only, so other forms and the cluster's
                // sessions reload their notes.
                if (editState != NoteEditDialog.NoteEditState.SHOW) {
                    getProject().fireEvent(new RelatedInfoChanged(RelatedInfoChanged.ChangeType.RELATED_INFO_DATA));
                    ClusterEventDispatcher.broadcastToSessions(new NotesChangedEvent(), true, true, null);
                }
                GuiWindow.setGlobalWait(false);
            }
        } else {
            // Anlagedateien wieder löschen
            if (editState != NoteEditDialog.NoteEditState.NEW) {
                // Outside NEW mode only the dialog's note loses its attachment file and the stored
                // original keeps its file; for NEW, the unsaved note created by onNew loses its
                // file too.
                noteEditor.getNote().deleteAttachmentFile();
            } else {
                noteEditor.getNote().deleteAttachmentFile();
                note.deleteAttachmentFile();
            }
        }
    }

    /**
     * Matches by reference, not equals, so it finds the row built for exactly this note object;
     * returns null when no row matches.
     */
    private NoteRow findRow(EtkNote note) {
        for (TableRow row : panel.noteList.getRows()) {
            if (((NoteRow)row).note == note) {
                return (NoteRow)row;
            }
        }
        return null;
    }

    /**
     * Creates an unsaved note through the store and gives it the first configured category, if
     * any, before opening the dialog in NEW mode; only an OK result adds it to the store.
     */
    public void onNew(ControlEvent event) {
        EtkNote note = noteStore.createNote(getTranslator());
        if (categories.size() > 0) {
            note.setCategory(categories.get(0).getKey());
        }
        editNote(note, NoteEditDialog.NoteEditState.NEW);
    }

    /**
     * Opens the selected note for editing; toolbar and menu enable this only while a note is
     * selected.
     */
    public void onEdit(ControlEvent event) {
        editNote(getSelectedNote(), NoteEditDialog.NoteEditState.EDIT);
    }

    /**
     * Löschen einer Notiz
     *
     * @param event
     */
    public void onDelete(ControlEvent event) {
        // The attachment is removed only when EtkPluginApi.isSearchExportAllowed() is true, the
        // same switch isSendEnabled reads; the store deletion runs in any case.
        EtkNote note = getSelectedNote();

        if (EtkPluginApi.isSearchExportAllowed()) {
            note.removeAttachment();
        }
        noteStore.deleteNote(note);

        // The selected index is saved before refreshRows rebuilds the rows and is then passed to
        // selectRowOrLast.
        int index = panel.noteList.getSelectedRowIndex();
        refreshRows();
        panel.noteList.selectRowOrLast(index);

        // Same notifications as editNote: a RelatedInfoChanged on the project and a
        // NotesChangedEvent broadcast to the sessions.
        getProject().fireEvent(new RelatedInfoChanged(RelatedInfoChanged.ChangeType.RELATED_INFO_DATA));
        ClusterEventDispatcher.broadcastToSessions(new NotesChangedEvent(), true, true, null);
    }

    /**
     * Anzeigen einer Notiz (ohne Änderungsmöglichkeit)
     *
     * @param event
     */
    public void onView(ControlEvent event) {
        // SHOW mode makes editNote fire no events, though an OK result still takes the save path.
        editNote(getSelectedNote(), NoteEditDialog.NoteEditState.SHOW);
    }

    /**
     * Aufruf der Verwendungssuche mit ggf. gewählten Teil II-LfdNr oder TeileStamm der ausgewählten Notiz
     *
     * @param event
     */
    public void onUsage(ControlEvent event) {
        // Derives the usage-search target from the selected entry after EtkPluginApi.modifyNote.
        // Type S with a KLfdNr, say 5, loads parts-list entry (kvari, version, 5) and takes its
        // part. Type S without one uses assembly (kvari, version) and that assembly's part. Type M
        // uses PartId(kvari, version) with an empty AssemblyId. In any other case, including no
        // selection or no root assembly, both stay null and a message is shown.
        EtkNote note = getSelectedNote();
        AssemblyId assemblyId = getHost().getProject().getRootNodes().getAssemblyId();
        EtkDataPartListEntry partListEntry = null;
        AssemblyId searchAssemblyId = null;
        PartId partId = null;
        if ((note != null) && (assemblyId != null)) {
            NoteEntry entry = EtkPluginApi.modifyNote(note.getSelectedEntry());
            String kvari = entry.getKvari();
            String version = entry.getVersion();
            if (entry.getType().equals("S")) {  // ist der gewählte Eintrag ein TeileStamm oder ein Teil II ?
                String lfdnr = entry.getKLfdNr();
                if (!lfdnr.isEmpty()) {   // eindeutiger Teil II-Eintrag
                    PartListEntryId partListEntryId = new PartListEntryId(kvari, version, lfdnr);
                    partListEntry = EtkDataObjectFactory.getPartListEntry(getHost().getProject(), partListEntryId);
                    partId = partListEntry.getPart().getAsId();
                } else {   // TeileStamm
                    searchAssemblyId = new AssemblyId(kvari, version);
                    partId = EtkDataObjectFactory.getAssembly(getHost().getProject(), searchAssemblyId).getPart().getAsId();
                }
            } else if (entry.getType().equals("M")) { // ist der gewählte Eintrag ein Teil ?
                searchAssemblyId = new AssemblyId();
                partId = new PartId(kvari, version);
            }
        }

        if ((partListEntry == null) && partId == null) {
            MessageDialogs.showMessage("!!Verwendungssuche nicht möglich.", "!!Verwendung");
        } else { // Aufruf der Verwendungssuche per Controller
            // A temporary controller is set to open directly in the usage view, forwarded to the
            // host and then disposed.
            RelatedInfoMainController cntrl = new RelatedInfoMainController(getHost());
            if (partListEntry != null) {
                // A parts-list entry passes its owner assembly and an empty PartsListEntries.
                // Otherwise searchAssemblyId fills both leading arguments (it is empty for type
                // M), with the root assembly last.
                cntrl.getModel().setPartListEntryData(partListEntry, partId, partListEntry.getOwnerAssemblyId(), new PartsListEntries());
            } else {
                cntrl.getModel().setAssemblyEntry(searchAssemblyId, searchAssemblyId, partId, assemblyId);
            }
            cntrl.getModel().setNote("/Usage");// Start direkt im Verwendung Fenster
            getHost().forwardRelatedInfo(cntrl);
            cntrl.dispose();
        }
    }

    /**
     * Recomputes every action's state from the current selection; runs at startup and on each
     * table selection change.
     */
    void updateButtons() {
        EtkNote note = getSelectedNote();
        boolean elementSelected = note != null;
        // Usage needs a selection, a root assembly and a selected entry of type S or M, the only
        // types onUsage can resolve.
        boolean usageEnabled = elementSelected && (getHost().getProject().getRootNodes().getAssemblyId() != null) &&
                               (note.getSelectedEntry().getType().equals("S") || note.getSelectedEntry().getType().equals("M"));
        // Edit and delete need a selected note that is not auto-send, or notes-restricted mode,
        // and in every case the edit permission. Example: a selected auto-send note outside
        // restricted mode gives false, so both stay disabled while view is enabled.
        boolean editSelectedEnabled = (elementSelected && !note.isAutoSend()) || NoteHelper.isNotesRestricted(getProject());
        editSelectedEnabled = editSelectedEnabled && editable;
        // Visibility comes from the permission hooks and the enabled state from the selection; the
        // menu items below mirror the buttons.
        panel.deleteButton.setVisible(isDeleteAllowed());
        panel.deleteButton.setEnabled(elementSelected && editSelectedEnabled);
        panel.editButton.setVisible(isEditAllowed());
        panel.editButton.setEnabled(elementSelected && editSelectedEnabled);
        panel.viewButton.setEnabled(elementSelected);
        panel.usageButton.setEnabled(usageEnabled);

        menuDelete.setVisible(isDeleteAllowed());
        menuDelete.setEnabled(elementSelected && editSelectedEnabled);
        menuEdit.setVisible(isEditAllowed());
        menuEdit.setEnabled(elementSelected && editSelectedEnabled);
        menuView.setEnabled(elementSelected);
        menuUsage.setEnabled(usageEnabled);

        // New requires notes to be visible for the project and the add hook. The button is enabled
        // or disabled by this, while the menu item is shown or hidden.
        panel.newButton.setEnabled(NoteHelper.isNotesVisible(getProject()) && isAddAllowed());
        menuNew.setVisible(NoteHelper.isNotesVisible(getProject()) && isAddAllowed());
    }

    /**
     * Darf eine Notiz angelegt werden? Hier gilt die Einstellung "Notizen bearbeiten"; abgeleitete Ansichten
     * können die Aktion zusätzlich sperren.
     */
    protected boolean isAddAllowed() {
        return editable;
    }

    /**
     * Darf eine Notiz bearbeitet werden? Siehe {@link #isAddAllowed()}.
     */
    protected boolean isEditAllowed() {
        return editable;
    }

    /**
     * Darf eine Notiz gelöscht werden? Siehe {@link #isAddAllowed()}.
     */
    protected boolean isDeleteAllowed() {
        return editable;
    }

    /**
     * Wired to the table's tableSelectionEvent in NotesPanel.
     */
    private void onSelectionChanged(ControlEvent event) {
        updateButtons();
    }

    /**
     * Flips the lock state, which switches the toggle image and whether the title cell shows the
     * text, then rebuilds the rows and selects the row at the note's position in noteStore.
     */
    private void onToggleState(ControlEvent event, EtkNote note, GuiImage guiImage) {
        note.setLocked(!note.isLocked());
        refreshRows();
        panel.noteList.setRowSelected(noteStore.getNotes().indexOf(note), true);
    }

    /**
     * visible is ANDed with isAddAllowed, so a caller cannot show the new action without the add
     * permission.
     */
    void setNewVisible(boolean visible) {
        panel.newButton.setVisible(visible && isAddAllowed());
        menuNew.setVisible(visible && isAddAllowed());
    }

    /**
     * Laden der Noten nach eingestellten Filtereinstellungen
     */
    void loadNotes() {
        // Loads notes from the NOTIZ table without restricting them to one object: every field,
        // filtered by language unless the project shows notes in all languages, ordered by type,
        // kvari, version and lfdnr. Each record is wrapped in a one-entry list and passed to the
        // store only if NoteHelper.canViewNote allows it.
        GuiWindow.setGlobalWait(true);
        clear();
        // Notetabelle durchsuchen
        DBResultSet rs = null;
        try {
            noteStore.setProject(getProject());

            String[] fields = getProject().getConfig().getDBDescription().getTable("NOTIZ").getFieldNames(true).toArray(new String[0]);
            DbStatement stm = getProject().getDatabase2().getDatabaseForTableName("NOTIZ").createStatement();
            stm.select(fields)
                    .from(new TableNamesTerm(new String[]{"NOTIZ"}));
            // Filter Sprache
            if (!ProjectNotes.showInAllLanguages(getProject())) {
                // Two comparisons on N_SPRACH, one against the database language and one against
                // the empty string, combined in one ConditionList.
                List terms = new ArrayList<>();
                terms.add(new SqlCompareTerm("N_SPRACH", "=", getProject().getDatabaseLanguage()));
                terms.add(new SqlCompareTerm("N_SPRACH", "=", ""));
                stm.where(new ConditionList(terms, true));
            }
            // Sortierung
            stm.orderBy(new String[]{"N_TYP", "N_KVARI", "N_KVER", "N_KLFDNR"});

            rs = stm.executeDefaultQuery();
            while (rs.next()) {
                List<NoteEntry> recordList = new ArrayList<>();
                EtkRecord record = rs.getRecordByFields(fields);
                fillRecordList(recordList, record);
                if (NoteHelper.canViewNote(getProject(), record)) {
                    noteStore.loadNote(record, recordList, 0);
                }
            }
            refreshRows();
        } finally {
            // Runs even when the query or loading throws, so the wait cursor is always cleared and
            // an opened result set is closed.
            GuiWindow.setGlobalWait(false);

            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * The send column, the send images and the attachment removal in onDelete all follow this one
     * plugin switch.
     */
    private boolean isSendEnabled() {
        return EtkPluginApi.isSearchExportAllowed();
    }

    /**
     * Runs on a named low-priority session thread. With no current session nothing is started, and
     * the ... placeholders stay.
     */
    private void startIconUpdate(List<TableRow> rows) {
        final Session2 session = Session2.getCurrent();
        if (session != null) {
            session.startNamedLowThread("NoteIconUpdateThread", new ExecutionTask() {
                @Override
                public void run(ExecutionResult lastResult) {
                    long startTime = System.currentTimeMillis();

                    startPseudoTransactionForActiveChangeSet(true);
                    try {

                        // The link column is the last header column, as appended by
                        // setShowNoteLinks.
                        int index = panel.noteList.getHeader().getChildren().size() - 1;
                        for (int i = 0; i < noteStore.getNotes().size(); i++) {
                            // Stops as soon as the panel is hidden, leaving the remaining rows
                            // with their placeholder.
                            if (!panel.isVisible()) {
                                return;
                            }
                            // While a revision change set is active, the pseudo transaction is
                            // released every 500 ms, the thread pauses 10 ms and the transaction
                            // is restarted, so it is not held for the whole loop.
                            if (isRevisionChangeSetActive() && (System.currentTimeMillis() - startTime) > 500) {
                                stopPseudoTransactionForActiveChangeSet();
                                ThreadUtils.sleep(10L);
                                startPseudoTransactionForActiveChangeSet(true);
                                startTime = System.currentTimeMillis();
                            }
                            EtkNote note = noteStore.getNotes().get(i);
                            // The i-th row of the passed list is paired with the i-th note of the
                            // store.
                            TableRow row = rows.get(i);
                            GuiPanel guiPanel;
                            if (rowPanelCache.containsKey(note)) {
                                guiPanel = rowPanelCache.get(note);
                            } else {
                                guiPanel = new GuiPanel(new LayoutGridBag());
                                addDoubleClickHandler(row, guiPanel);

                                GuiImage image = new GuiImage();
                                // The title comes from EtkPluginApi.getNoteText first; when that
                                // returns null, NoteHelper.getDisplayTitle supplies it.
                                NoteEntry entry = EtkPluginApi.modifyNote(note.getSelectedEntry());
                                String title;
                                title = EtkPluginApi.getNoteText(entry);
                                if (title == null) {
                                    title = NoteHelper.getDisplayTitle(getProject(), getDb(), entry);
                                }
                                // A non-empty title together with a true result from openNoteEvent
                                // gives a hand-cursor link image that dispatches the note event on
                                // mouse release. Otherwise the broken-link image appears without a
                                // handler.
                                if (!StringUtil.allEmpty(new String[]{title}) && NoteHelper.openNoteEvent(getProject(), getDb(), entry, NoteRelatedInfoForm.this)) {
                                    image.setImage(DefaultImages.LINK.resolveIcon());
                                    image.setCursor2(DWCursor.Hand);
                                    image.addEventListener(new BaseEventListener("mouseReleasedEvent") {
                                        @Override
                                        public void handleEvent(ControlEvent event) {
                                            NoteHelper.dispatchNoteEvent(getProject(), entry, NoteRelatedInfoForm.this);
                                        }
                                    });
                                } else {
                                    image.setImage(DefaultImages.BROKEN_LINK.resolveIcon());
                                }

                                guiPanel.setConstraints(new BorderConstraints("center"));
                                image.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0d, 0d, "w", "", 0, 0, 0, 0));
                                guiPanel.addChild(image);
                                // The label is child 1 after the image at child 0; the decoration
                                // in setShowNoteLinks reads getChildren().get(1) and relies on
                                // this order.
                                GuiLabel label = new GuiLabel(title);
                                label.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 1.0d, 0d, "w", "",
                                                                                0, 3, 0, 0));
                                guiPanel.addChild(label);

                                // Cached so later refreshes add this panel at once instead of the
                                // placeholder.
                                rowPanelCache.put(note, guiPanel);
                            }

                            final int finalIndex = index;
                            final GuiPanel finalPanel = guiPanel;
                            // The row is updated through Session2.invokeLater rather than from
                            // this thread; the final copies are what the lambda captures.
                            Session2.invokeLater(() -> row.addComponent(finalPanel, Icons.NO_ICON, finalIndex));
                        }
                    } finally {
                        stopPseudoTransactionForActiveChangeSet();
                    }
                }
            });
        }
    }

    /**
     * Replaces the list's content with a single NoteEntry built from the record; loadNotes hands
     * it to the store with index 0.
     */
    private static void fillRecordList(List<NoteEntry> recordList, EtkRecord record) {
        recordList.clear();
        recordList.add(new NoteEntry(record));
    }

    /**
     * Turning it on appends a 200-wide header column and its decoration. Turning it off only
     * clears the flag and leaves an already added column in place.
     */
    void setShowNoteLinks(boolean showNoteLinks) {
        this.showNoteLinks = showNoteLinks;
        if (this.showNoteLinks) {
            // Spalte Notizobjekt anfügen
            final GuiLabel guiLabel = new GuiLabel("!!Notiz zu");
            guiLabel.setTooltip(Translator.translate("!!Link"));

            panel.noteList.getHeader().addLabelColumn(guiLabel, 200);

            int index = panel.noteList.getHeader().getChildren().size() - 1;
            // The decoration returns the link label's text once the panel is cached, ... before
            // that, and an empty string for negative rows.
            panel.noteList.setCellDecoration(index, (value, row, col) -> {
                if (row >= 0) {
                    NoteRow noteRow = (NoteRow)panel.noteList.getRow(row);
                    EtkNote note = noteRow.note;
                    if (rowPanelCache.containsKey(note)) {
                        return rowPanelCache.get(note).getChildren().get(1).getText();
                    } else {
                        return "...";
                    }
                }
                return "";
            });
        }
    }

    /**
     * Releases the base form first, then the loaded notes.
     */
    @Override
    public void dispose() {
        super.dispose();
        noteStore.clear();
    }

    /**
     * Controls only the usage action; initialize hides it, and callers can show it again.
     */
    void setButtonsVisible(boolean setVisible) {
        panel.usageButton.setVisible(setVisible);
        menuUsage.setVisible(setVisible);
    }

    /**
     * Builds the NotesPanel, which also assigns the five menu item fields, so it must run before
     * anything touches panel or the menus.
     */
    protected void createPanel(Translator translator) {
        panel = new NotesPanel(translator);
        panel.setDesignResolution(96); // Grundauflösung
    }

    /**
     * Panel with the toolbar above a scrolling table. The five menu items and five toolbar buttons
     * call the same onNew, onEdit, onDelete, onView and onUsage handlers, and the table's
     * selection event drives updateButtons.
     */
    private class NotesPanel extends GuiPanel {

        private GuiToolBar toolbar;
        private ToolButton newButton;
        private ToolButton editButton;
        private ToolButton deleteButton;
        private ToolButton viewButton;
        private ToolButton usageButton;
        private ScrollPane scrollTable;
        private Table noteList;

        /**
         * @param translator
         */
        private NotesPanel(Translator translator) {
            super();

            // The context menu is attached to the note table further down, offering the same
            // actions as the toolbar.
            contextMenu = new ContextMenu();
            contextMenu.setName("contextMenu");
            contextMenu.setDesignResolution(96); // Grundauflösung
            contextMenu.applyTranslator(translator);
            contextMenu.setScaleForResolution(true);
            contextMenu.setMinimumWidth(10);
            contextMenu.setMinimumHeight(10);

            menuNew = new MenuItem();
            menuNew.setName("menuItemNew");
            menuNew.setDesignResolution(96); // Grundauflösung
            menuNew.applyTranslator(translator);
            menuNew.setScaleForResolution(true);
            menuNew.setMnemonicEnabled(true);
            menuNew.setText("!!Neu");
            menuNew.setIcon2(new ImageResource("imgApp_javaviewer_New"));
            menuNew.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onNew(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });
            contextMenu.addChild(menuNew);

            menuEdit = new MenuItem();
            menuEdit.setName("menuItemEdit");
            menuEdit.setDesignResolution(96); // Grundauflösung
            menuEdit.applyTranslator(translator);
            menuEdit.setScaleForResolution(true);
            menuEdit.setMnemonicEnabled(true);
            menuEdit.setText("!!Bearbeiten");
            menuEdit.setIcon2(new ImageResource("imgApp_javaviewer_Edit"));
            menuEdit.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onEdit(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });
            contextMenu.addChild(menuEdit);

            menuDelete = new MenuItem();
            menuDelete.setName("menuItemDelete");
            menuDelete.setDesignResolution(96); // Grundauflösung
            menuDelete.applyTranslator(translator);
            menuDelete.setScaleForResolution(true);
            menuDelete.setMnemonicEnabled(true);
            menuDelete.setText("!!Löschen");
            menuDelete.setIcon2(new ImageResource("imgApp_javaviewer_Delete"));
            menuDelete.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onDelete(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });
            contextMenu.addChild(menuDelete);

            menuView = new MenuItem();
            menuView.setName("menuItemView");
            menuView.setDesignResolution(96); // Grundauflösung
            menuView.applyTranslator(translator);
            menuView.setScaleForResolution(true);
            menuView.setMnemonicEnabled(true);
            menuView.setText("!!Ansehen");
            menuView.setIcon2(new ImageResource("imgApp_javaviewer_Note"));
            menuView.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onView(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });
            contextMenu.addChild(menuView);

            menuUsage = new MenuItem();
            menuUsage.setName("menuItemUsage");
            menuUsage.setDesignResolution(96); // Grundauflösung
            menuUsage.applyTranslator(translator);
            menuUsage.setScaleForResolution(true);
            menuUsage.setMnemonicEnabled(true);
            menuUsage.setText("!!Verwendung");
            menuUsage.setIcon2(new ImageResource("imgApp_javaviewer_Usage"));
            menuUsage.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onUsage(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });
            contextMenu.addChild(menuUsage);

            contextMenu.setMenuName("contextMenu");

            contextMenu.setParentControl(this);
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());

            toolbar = new GuiToolBar();
            toolbar.setName("toolbar");
            toolbar.setDesignResolution(96); // Grundauflösung
            toolbar.applyTranslator(translator);
            toolbar.setScaleForResolution(true);
            toolbar.setMinimumWidth(24);
            toolbar.setMinimumHeight(24);
            toolbar.setBackgroundImage(new ImageResource("imgDesignToolbarBigBackground"));
            toolbar.setButtonLayout(ToolButtonLayout.IMAGE_WEST);

            // The buttons take toolbar grid columns 0 to 4 in the order new, edit, delete, view,
            // usage.
            newButton = new ToolButton();
            newButton.setName("tbtnNew");
            newButton.setDesignResolution(96); // Grundauflösung
            newButton.applyTranslator(translator);
            newButton.setScaleForResolution(true);
            newButton.setMinimumWidth(24);
            newButton.setMinimumHeight(24);
            newButton.setBackgroundColor(new NamedColor("clTransparent"));
            newButton.setBorderWidth(2);
            newButton.setBorderColor(new NamedColor("clTransparent"));
            newButton.setText("!!Neu");
            newButton.setGlyph(new ImageResource("imgApp_javaviewer_New"));
            newButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onNew(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });

            GridBagConstraintsData tbtnNewGbc = new GridBagConstraintsData(0, 0, 1, 1, 0d, 100d, "w", "v",
                                                                           2, 2, 2, 2);
            newButton.setConstraints(tbtnNewGbc);
            toolbar.addChild(newButton);

            editButton = new ToolButton();
            editButton.setName("tbtnEdit");
            editButton.setDesignResolution(96); // Grundauflösung
            editButton.applyTranslator(translator);
            editButton.setScaleForResolution(true);
            editButton.setMinimumWidth(24);
            editButton.setMinimumHeight(24);
            editButton.setBackgroundColor(new NamedColor("clTransparent"));
            editButton.setBorderWidth(2);
            editButton.setBorderColor(new NamedColor("clTransparent"));
            editButton.setText("!!Bearbeiten");
            editButton.setGlyph(new ImageResource("imgApp_javaviewer_Edit"));
            editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onEdit(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });

            GridBagConstraintsData tbtnEditGbc = new GridBagConstraintsData(1, 0, 1, 1, 0d, 100d, "w", "v",
                                                                            2, 2, 2, 2);
            editButton.setConstraints(tbtnEditGbc);
            toolbar.addChild(editButton);

            deleteButton = new ToolButton();
            deleteButton.setName("tbtnDelete");
            deleteButton.setDesignResolution(96); // Grundauflösung
            deleteButton.applyTranslator(translator);
            deleteButton.setScaleForResolution(true);
            deleteButton.setMinimumWidth(24);
            deleteButton.setMinimumHeight(24);
            deleteButton.setBackgroundColor(new NamedColor("clTransparent"));
            deleteButton.setBorderWidth(2);
            deleteButton.setBorderColor(new NamedColor("clTransparent"));
            deleteButton.setText("!!Löschen");
            deleteButton.setGlyph(new ImageResource("imgApp_javaviewer_Delete"));
            deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onDelete(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });

            GridBagConstraintsData tbtnDeleteGbc = new GridBagConstraintsData(2, 0, 1, 1, 0d, 100d, "w", "v",
                                                                              2, 2, 2, 2);
            deleteButton.setConstraints(tbtnDeleteGbc);
            toolbar.addChild(deleteButton);

            viewButton = new ToolButton();
            viewButton.setName("tbtnView");
            viewButton.setDesignResolution(96); // Grundauflösung
            viewButton.applyTranslator(translator);
            viewButton.setScaleForResolution(true);
            viewButton.setMinimumWidth(24);
            viewButton.setMinimumHeight(24);
            viewButton.setBackgroundColor(new NamedColor("clTransparent"));
            viewButton.setBorderWidth(2);
            viewButton.setBorderColor(new NamedColor("clTransparent"));
            viewButton.setText("!!Ansehen");
            viewButton.setGlyph(new ImageResource("imgApp_javaviewer_Note"));
            viewButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onView(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });

            GridBagConstraintsData tbtnViewGbc = new GridBagConstraintsData(3, 0, 1, 1, 0d, 100d, "w", "v",
                                                                            2, 2, 2, 2);
            viewButton.setConstraints(tbtnViewGbc);
            toolbar.addChild(viewButton);

            usageButton = new ToolButton();
            usageButton.setName("tbtnUsage");
            usageButton.setDesignResolution(96); // Grundauflösung
            usageButton.applyTranslator(translator);
            usageButton.setScaleForResolution(true);
            usageButton.setMinimumWidth(10);
            usageButton.setMinimumHeight(10);
            usageButton.setBackgroundColor(new NamedColor("clTransparent"));
            usageButton.setText("!!Verwendung");
            usageButton.setGlyph(new ImageResource("imgApp_javaviewer_Usage"));
            usageButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onUsage(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });

            GridBagConstraintsData tbtnUsageGbc = new GridBagConstraintsData(4, 0, 1, 1, 0d, 100d, "w", "v",
                                                                             2, 2, 2, 2);
            usageButton.setConstraints(tbtnUsageGbc);
            toolbar.addChild(usageButton);

            GridBagConstraintsData toolbarGbc = new GridBagConstraintsData(0, 0, 1, 1, 100.0d, 0d, "n", "h",
                                                                           0, 0, 0, 0);
            toolbar.setConstraints(toolbarGbc);

            addChild(toolbar);

            scrollTable = new ScrollPane();
            scrollTable.setName("scrollTable");
            scrollTable.setDesignResolution(96); // Grundauflösung
            scrollTable.applyTranslator(translator);
            scrollTable.setScaleForResolution(true);

            noteList = new Table();
            noteList.setName("noteList");
            noteList.setDesignResolution(96); // Grundauflösung
            noteList.applyTranslator(translator);
            noteList.setScaleForResolution(true);

            noteList.setContextMenu(contextMenu);
            noteList.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Each selection change re-evaluates which actions are enabled.
            noteList.addEventListener(new BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    NoteRelatedInfoForm.this.onSelectionChanged(event); // <-- Diesen Methodenaufruf bitte nicht verändern!
                }
            });

            BorderConstraints noteListBc = new BorderConstraints();
            noteList.setConstraints(noteListBc);

            scrollTable.addChild(noteList);

            // Places the scroll pane with the table below the toolbar, in grid row 1.
            GridBagConstraintsData scrollTableGbc = new GridBagConstraintsData(0, 1, 1, 1, 100d, 100d, "c", "b",
                                                                               0, 0, 8, 0);
            scrollTable.setConstraints(scrollTableGbc);

            addChild(scrollTable);

        }
    }
}
