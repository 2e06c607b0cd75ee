/*
 * Builds a panel that lists news messages for a user, group and set of categories in a table,
 * optionally above a row of filter radio buttons, and opens a detail dialog when a row is
 * selected. The constructor fetches the messages once through the NewsService and fills the table.
 * refreshTable rebuilds every row from that cached list when the filter changes or a detail dialog
 * has been shown, while reloadMessages fetches again after a delete or archive. The rowMessages
 * map links each displayed row back to its message for the selection handler. Static entry points
 * either return the panel for embedding or show it in a window.
 */
package de.cyvelix.framework.combimodules.useradmin.news.overview;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.news.filter.FilterButton;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsConfig;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsFilter;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsItem;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsFeedback;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsStyle;
import de.cyvelix.framework.combimodules.useradmin.news.service.NewsService;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewsOverviewDialog implements FilterButton.FilterChangeListener {

    /**
     * Created from userContext in the constructor; used for the queries, for publisher info and by
     * the detail dialog.
     */
    private final NewsService repository;
    private NewsConfig userContext;
    /**
     * Cached result of the last findNews call; an empty list hides the table.
     */
    private List<NewsItem> messages;
    private Locale locale;
    private boolean editable;
    private boolean modal;
    private String userId;
    private String group;
    private String[] categories;
    private NewsFilter[] filters;
    /**
     * Filter applied by the last refreshTable, null when every message is listed.
     */
    private NewsFilter activeFilter;
    /**
     * Maps each row currently in the table to its message; it is cleared and refilled on every
     * refresh, so only live rows are found.
     */
    private final Map<TableRow, NewsItem> rowMessages = new HashMap<TableRow, NewsItem>();
    /**
     * Button whose filter is currently applied; starts as the preselected unfiltered button and is
     * replaced in filterChanged.
     */
    private FilterButton filterButton;
    private ButtonGroup2 buttonGroup;
    protected OverviewPanel panel;

    private NewsOverviewDialog(String userId, String group, Locale locale, boolean editable, NewsFilter[] filters, boolean modal,
                               String... categories) {
        // buildPanel must run first because it creates both panel and the buttonGroup field, which
        // addFilterButtons and addSelectionListener use.
        buildPanel(null);
        this.userId = userId;
        this.group = group;
        this.categories = categories;
        this.locale = locale;
        this.editable = editable;
        this.filters = filters;
        this.modal = modal;
        // The config is built before the service and the first query, since both depend on it.
        this.userContext = new NewsConfig(UserAdminDatabase2.getConfig4());
        this.repository = new NewsService(userContext);
        this.messages = repository.findNews(userId, group, editable, categories);
        addFilterButtons(filters);
        addSelectionListener();
        refreshTable();
    }

    private void addFilterButtons(NewsFilter[] filters) {
        // The unfiltered button is created even when the filter row stays hidden, because
        // refreshTable reads the current filter from filterButton.
        filterButton = new FilterButton(buttonGroup, this);
        // Without filters, or for a user allowed admin news, the filter row is hidden and the
        // table gets top padding instead.
        if (filters == null || filters.length == 0 || userContext.isAdminNewsAllowed()) {
            panel.filterPanel.setVisible(false);
            panel.tableScrollPane.setPaddingTop(8);
            return;
        } else {
            panel.filterPanel.addFillComponent(filterButton);
        }

        boolean adminMode = userContext.isAdminNewsAllowed();
        for (NewsFilter filter : filters) {
            if ((adminMode) && ((filter.equals(NewsFilter.READ)) || (filter.equals(NewsFilter.UNREAD)))) {
                // in der Administration müssen weder nach Gelesen noch Ungelesen gefiltert werden
                continue;
            }
            panel.filterPanel.addFillComponent(new FilterButton(filter, buttonGroup, this));
        }
    }

    private void addSelectionListener() {
        panel.newsTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                showSelectedMessage();
            }
        });
    }

    private void showSelectedMessage() {
        if (panel.newsTable.getSelectedRowIndex() != -1) {
            // The selected row is looked up in rowMessages, which holds only the rows added by the
            // last refreshTable.
            final NewsItem message = rowMessages.get(panel.newsTable.getSelectedRow());
            panel.newsTable.getSelectedRow().setBackgroundColor(DesignColor.tableRowSelectionBackground.resolveColor());
            // The callback configures the detail window: its cancel button is hidden and, only in
            // editable mode, delete and archive buttons are added.
            new NewsMessageDialog(message, locale, editable, repository).showDialog(modal, wrapper -> {
                wrapper.getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(false);
                if (editable) {
                    addMessageActions(message, wrapper);
                }
            });
            // Rebuilding the rows clears the selection and recomputes the read status cells from
            // NewsFeedback.
            refreshTable();
        }
    }

    private void addMessageActions(final NewsItem message, final GuiWindowForPanelWrapper wrapper) {
        // Deleting asks for confirmation first; only on YES is the message deleted, the detail
        // window hidden and the list fetched again, so the removed item leaves the table.
        GuiButtonOnPanel deleteAction = wrapper.getButtonPanel().addCustomButton("!!Löschen");
        deleteAction.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (MessageDialogs.confirm("!!Wollen Sie diese Nachricht wirklich löschen?", "!!Löschen") == ModalResult.YES) {
                    message.delete();
                    MessageDialogs.showInfo("!!Die Nachricht wurde gelöscht");
                    wrapper.setVisible(false);
                    reloadMessages();
                }
            }
        });

        // The archive button is offered only for messages not yet archived; archiving also marks
        // the message as read before the list is fetched again.
        if (!message.isArchived()) {
            GuiButtonOnPanel archiveButton = wrapper.getButtonPanel().addCustomButton("!!Archivieren");
            archiveButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    message.setArchived(true);
                    NewsFeedback.markRead(message);
                    MessageDialogs.showInfo("!!Die Nachricht wurde archiviert");
                    wrapper.setVisible(false);
                    reloadMessages();
                }
            });
        }
    }

    @Override
    public void filterChanged(NewsFilter filter) {
        // Filters are compared by reference. An event carrying the filter of the button already
        // tracked is ignored; otherwise the group's selected button becomes the tracked one and
        // the table is rebuilt with its filter.
        if (filterButton.getFilter() != filter) {
            filterButton = (FilterButton) buttonGroup.getSelectedButton();
            refreshTable();
        }
    }

    private void reloadMessages() {
        // Fetches with the same arguments as the constructor, so changes made in the detail window
        // show up.
        messages = repository.findNews(userId, group, editable, categories);
        refreshTable();
    }

    private void refreshTable() {
        rowMessages.clear();
        // With no messages the table is hidden and the method stops after clearing, without
        // setting a header.
        panel.newsTable.setVisible(messages.size() != 0);
        panel.newsTable.clearSelection();
        panel.newsTable.clearRows();
        if (messages.size() == 0) {
            return;
        }
        // resolveFilter may turn the button's filter into null, in which case every message is
        // listed.
        activeFilter = resolveFilter(filterButton.getFilter());
        panel.newsTable.setHeader(createHeader(NewsStyle.SIMPLE_TEXT_WITH_DATE, editable, activeFilter));
        // The stripe flag toggles only for rows actually added, so rows skipped by the filter do
        // not break the pattern: the first shown row gets the plain background, the second the
        // alternating one, and so on.
        boolean alternate = true;
        for (NewsItem message : messages) {
            if (activeFilter != null && !activeFilter.accepts(message, userContext)) {
                continue;
            }
            TableRow row = createRow(message, locale, editable, activeFilter, modal);

            if (alternate) {
                row.setBackgroundColor(DesignColor.tableContentBackground.resolveColor());
            } else {
                row.setBackgroundColor(DesignColor.tableContentBackgroundAlternating.resolveColor());
            }
            alternate = !alternate;
            panel.newsTable.addRow(row);
            rowMessages.put(row, message);
        }
    }

    private NewsFilter resolveFilter(NewsFilter filter) {
        // Filtering is ignored for admin-news users and when no filters were supplied, the same
        // cases in which addFilterButtons hides the filter row.
        if (userContext.isAdminNewsAllowed() || filters == null || filters.length == 0) {
            return null;
        }
        return filter;
    }

    /**
     * Rows are built only for the SIMPLE_TEXT_WITH_DATE style; any other style yields an empty
     * row. The cells added here must keep the order and conditions of createHeader: status, text,
     * date, then author when not editable.
     */
    public TableRow createRow(NewsItem message, Locale locale, boolean editable, NewsFilter filter, boolean modal) {
        TableRow row = new TableRow();

        if (message.getStyle().equals(NewsStyle.SIMPLE_TEXT_WITH_DATE)) {
            // The read flag returned here decides whether the text cell is bold.
            boolean existReadStatusLabel = addReadStatusLabel(message, editable, filter, modal, row);
            addTextLabel(message, filter, row, existReadStatusLabel);
            addDateLabel(message, locale, row);
            addAuthorLabel(message, editable, row);
        }
        return row;
    }

    private void addAuthorLabel(NewsItem message, boolean editable, TableRow row) {
        // The author cell exists only in the read-only view, matching the header.
        if (!editable) {
            row.add(new GuiLabel(repository.getPublisherInfo(message)));
        }
    }

    private void addDateLabel(NewsItem message, Locale locale, TableRow row) {
        String date = "";
        // A missing publish date leaves an empty cell; otherwise the date is formatted in the
        // dialog's locale with a long date and a short time.
        if (message.getPublishDate() != null) {
            date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale).format(message.getPublishDate());
        }
        GuiLabel dateLabel = new GuiLabel(date);
        row.add(dateLabel);
    }

    private void addTextLabel(NewsItem message, NewsFilter filter, TableRow row, boolean isRead) {
        GuiLabel label = new GuiLabel();
        // Bold marks unread messages, and only when no filter is active and the user is not
        // allowed admin news; addReadStatusLabel reports every message as read in editable mode or
        // with a filter, so no bold appears there.
        if (!isRead && filter == null && !userContext.isAdminNewsAllowed()) {
            label.setFontStyle(DWFontStyle.BOLD);
        }
        String text = message.getSubject().getText(Translator.getCurrentLanguage());
        // When the subject has no text in the current language, the fallback language's text is
        // used.
        if (StringUtil.allEmpty(text)) {
            text = message.getSubject().getText(Translator.getInstance().getFallbackLanguage());
        }
        // Long subjects are cut to 70 characters including the ellipsis: a 100-character subject
        // keeps its first 67 characters and gets three dots appended.
        if (text.length() > 70) {
            text = text.substring(0, 67) + "...";
        }
        label.setText(text);
        row.add(label);
    }

    private boolean addReadStatusLabel(NewsItem message, boolean editable, NewsFilter filter, boolean modal, TableRow row) {
        // In editable mode without a filter, a status cell of fixed width 80 shows whether the
        // message is archived, in red, or available.
        if (editable && filter == null) {
            GuiLabel label = new GuiLabel();
            label.setMinimumWidth(80);
            label.setMaximumWidth(80);
            if (message.isArchived()) {
                label.setText("!!Archiviert");
                label.setForegroundColor(DesignColor.red);
            } else {
                label.setText("!!Verfügbar");
            }
            row.add(label);
        }

        // Defaults to read, so editable mode or an active filter never leads to bold text.
        boolean isRead = true;
        if (!editable && filter == null) {
            // In a modal dialog the read state comes from NewsFeedback.isBeforeLastRead, otherwise
            // from NewsFeedback.isRead with the user config.
            if (modal) {
                isRead = NewsFeedback.isBeforeLastRead(message);
            } else {
                isRead = NewsFeedback.isRead(message, userContext);
            }
            // Users allowed admin news still get the read flag computed but no status cell,
            // matching createHeader.
            if (!userContext.isAdminNewsAllowed()) {
                GuiLabel label = new GuiLabel();
                label.setMinimumWidth(80);
                label.setMaximumWidth(80);
                // Important messages get an empty status cell instead of read or unread.
                if (!message.isImportant()) {
                    if (isRead) {
                        label.setText("!!Gelesen");
                    } else {
                        label.setText("!!Ungelesen");
                    }
                } else {
                    label.setText("");
                }
                row.add(label);
            }
        }
        return isRead;
    }

    public SortedTableModel createHeader(NewsStyle style, boolean editable, NewsFilter filter) {
        SortedTableModel header = new SortedTableModel();
        if (style.equals(NewsStyle.SIMPLE_TEXT_WITH_DATE)) {
            // The status column appears when no filter is active and either the view is editable
            // or the user is not allowed admin news, the same cases in which addReadStatusLabel
            // adds a cell.
            if (filter == null && (!userContext.isAdminNewsAllowed() || editable)) {
                header.add(new GuiLabel("!!Status"));
            }
            header.add(new GuiLabel("!!Nachrichtentext (Anfang)"));
            header.add(new GuiLabel("!!Datum und Uhrzeit"));
            if (!editable) {
                header.add(new GuiLabel("!!Autor"));
            }
        }
        return header;
    }

    public GuiPanel getPanel() {
        return panel;
    }

    /**
     * Embedded use is always editable and never modal.
     */
    public static GuiPanel createPanel(String userId, String group, Locale locale, NewsFilter[] filters, String... categories) {
        boolean editable = true;
        boolean modal = false;

        return new NewsOverviewDialog(userId, group, locale, editable, filters, modal, categories).getPanel();
    }

    private static void showDialog(String userId, String group, Locale locale, boolean editable, NewsFilter[] filters, boolean modal,
                                   String... categories) {
        NewsOverviewDialog overviewDialog = new NewsOverviewDialog(userId, group, locale, editable, filters, modal, categories);
        // With no messages only an information box is shown and no window opens.
        if (overviewDialog.messages.size() == 0) {
            MessageDialogs.showInfo("!!Im Moment sind keine Nachrichten vorhanden.");
            return;
        }
        GuiWindowForPanelWrapper windowForPanel =
                new GuiWindowForPanelWrapper(overviewDialog.getPanel(), "!!Nachrichtenübersicht", GuiButtonPanel.DialogStyle.DIALOG, false,
                                             GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.FIXED) {
                    @Override
                    protected boolean confirmOk() {
                        return true;
                    }

                    @Override
                    protected void onCancel() {
                    }
                };
        windowForPanel.getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(false);
        windowForPanel.setVisible(true);
    }

    public static void show(boolean editable, NewsFilter[] filters, Locale locale) {
        show(editable, filters, locale, false);
    }

    public static void show(boolean editable, NewsFilter[] filters, Locale locale, boolean modal) {
        // User, active organisation and application id are read from the current session.
        String userId = UserAdminDatabase2.getCurrentUserId();
        String group = UserAdminDatabase2.getActiveOrganisationId();
        String appName = UserAdminDatabase2.getSessionAppId();
        // outside the user administration its news are shown together with the application's own
        if (appName.equals("UserAdmin")) {
            showDialog(userId, group, locale, editable, filters, modal, appName);
        } else {
            showDialog(userId, group, locale, editable, filters, modal, "UserAdmin", appName);
        }
    }

    protected void buildPanel(Translator modelTranslator) {
        panel = new OverviewPanel(modelTranslator);
        panel.setDesignResolution(96);
    }

    private class OverviewPanel extends GuiPanel {

        private GuiPanel filterPanel;
        private ScrollPane tableScrollPane;
        private Table newsTable;

        /**
         * Besides laying out the filter row with a flow layout and the table inside a scroll pane
         * in a grid bag layout, this sets up the outer dialog's shared buttonGroup.
         */
        private OverviewPanel(Translator modelTranslator) {
            buttonGroup = new ButtonGroup2();
            buttonGroup.setName("buttongroup");
            buttonGroup.setDesignResolution(96);
            buttonGroup.applyTranslator(modelTranslator);
            buttonGroup.setScaleForResolution(true);
            buttonGroup.setMinimumWidth(10);
            buttonGroup.setMinimumHeight(10);
            buttonGroup.setGroupName("buttongroup");

            applyTranslator(modelTranslator);
            setScaleForResolution(true);
            setMinimumWidth(600);
            setMinimumHeight(400);
            LayoutGridBag gridbagOverviewDialogPanelLayout = new LayoutGridBag();
            gridbagOverviewDialogPanelLayout.setCentered(false);
            setLayout(gridbagOverviewDialogPanelLayout);

            filterPanel = new GuiPanel();
            filterPanel.setName("panelFilter");
            filterPanel.setDesignResolution(96);
            filterPanel.applyTranslator(modelTranslator);
            filterPanel.setScaleForResolution(true);
            filterPanel.setMinimumWidth(10);
            filterPanel.setMinimumHeight(10);
            LayoutFlow flowPanelFilterLayout = new LayoutFlow();
            filterPanel.setLayout(flowPanelFilterLayout);
            ConstraintsGridBag constraintsPanelFilter =
                    new ConstraintsGridBag(0, 25, 1, 1, 0D, 0D, "c", "h", 8, 4,
                                           8, 4);
            filterPanel.setConstraints(constraintsPanelFilter);
            addChild2(filterPanel);

            tableScrollPane = new ScrollPane();
            tableScrollPane.setName("scrollpaneTable");
            tableScrollPane.setDesignResolution(96);
            tableScrollPane.applyTranslator(modelTranslator);
            tableScrollPane.setScaleForResolution(true);
            tableScrollPane.setMinimumWidth(400);
            tableScrollPane.setMinimumHeight(10);
            tableScrollPane.setBackgroundColor(new NamedColor("clTransparent"));

            newsTable = new Table();
            newsTable.setName("newsTable");
            newsTable.setDesignResolution(96);
            newsTable.applyTranslator(modelTranslator);
            newsTable.setScaleForResolution(true);
            newsTable.setMinimumWidth(400);
            newsTable.setBackgroundColor(new NamedColor("clWhite"));
            // Exactly one row can be selected, which lets showSelectedMessage work with a single
            // selected row.
            newsTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_EXACT_SINGLE_SELECTION);
            BorderConstraints constraintsTable = new BorderConstraints();
            newsTable.setConstraints(constraintsTable);
            tableScrollPane.addChild2(newsTable);
            ConstraintsGridBag constraintsTableScrollPane =
                    new ConstraintsGridBag(0, 50, 1, 1, 100D, 100D, "c", "b", 0, 4,
                                           4, 4);
            tableScrollPane.setConstraints(constraintsTableScrollPane);
            addChild2(tableScrollPane);
        }
    }
}
