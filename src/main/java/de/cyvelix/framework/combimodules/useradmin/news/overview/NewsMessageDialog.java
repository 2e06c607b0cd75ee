/*
 * Shows one news item in a modal dialog and, in edit mode, also shows the organisation and user
 * scope the item is restricted to. The constructor builds the ContentView panel first, fills the
 * info text and scope controls, and then runs updateVisibility. updateVisibility shows or hides
 * the scope panes and calls loadSelectors, which fills an organisation tree and a user table from
 * a pooled database connection. showDialog wraps the panel in a modal window whose OK handler
 * records read feedback only outside edit mode. The organisation selector must be built before the
 * user table, because the table is seeded with the checked organisation ids and an organisation
 * constraint hides the user part.
 */
package de.cyvelix.framework.combimodules.useradmin.news.overview;

import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.news.service.NewsService;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsFeedback;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsItem;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsPublisherScopeConstraint;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsStyle;
import de.cyvelix.framework.combimodules.useradmin.util.OrganisationSelectionPanel;
import de.cyvelix.framework.combimodules.useradmin.util.UserSelectionTable;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Holds the news item, the display mode and the two selectors; both selector fields stay null
 * until loadSelectors creates them.
 */
public class NewsMessageDialog {

	/**
	 * The item being shown; its style, subject, constraints and importance decide the content, the
	 * selector restrictions and what OK does.
	 */
	private NewsItem publication;
	private final Locale locale;
	/**
	 * When true, the publishers panel is shown, the scope combo is filled, selectors may be loaded
	 * and OK records no read feedback.
	 */
	private boolean editMode;
	/**
	 * Service that builds the info text in the constructor and, through getNewsModel, supplies the
	 * model passed to the read-state call on OK.
	 */
	private NewsService textProvider;

	/**
	 * Assigned only in createOrgSelector; createUserSelector and onSubTreeChanged read it, so both
	 * depend on that method having run first.
	 */
	private OrganisationSelectionPanel orgSelector;
	private UserSelectionTable userSelector;
	/**
	 * Created by initView; every handler reads and changes controls through this panel.
	 */
	protected ContentView view;

	public NewsMessageDialog(final NewsItem newsItem, final Locale locale, boolean editMode, NewsService newsModel) {
		// The view must exist before anything else, because every later line writes into its
		// controls; no translator is passed here.
		initView(null);
		this.publication = newsItem;
		this.locale = locale;
		this.editMode = editMode;
		this.textProvider = newsModel;

		view.publishersPanel.setVisible(editMode);

		// The info text comes from the service and depends on the item, the locale and the edit
		// flag.
		view.infoArea.setText(newsModel.buildInfoText(newsItem, locale, editMode));
		if (editMode) {
			// The combo gets only the item's own scope name and is then disabled, so it shows one
			// fixed value.
			view.scopeCombo.addTextItem(newsItem.getScope().getName());
			view.scopeCombo.setEnabled(false);
		}
		// True only for a non-null list with at least one entry; a null or empty list gives false,
		// which hides the organisation and user panes and skips selector loading.
		final boolean active = (newsItem.getConstraints() != null) && (newsItem.getConstraints().size() > 0);
		view.scopeCheckBox.setSelected4(active);
		// updateVisibility runs after the checkbox state is set, so pane visibility and selector
		// loading match the item's constraints. The checkbox is disabled afterwards, so the user
		// cannot change that state.
		updateVisibility();
		view.scopeCheckBox.setEnabled(false);
	}


	/**
	 * Returns the shared view only for SIMPLE_TEXT_WITH_DATE. Any other style gets a new empty
	 * panel, so the dialog then shows none of the text, info or scope controls.
	 */
	private GuiPanel buildContent(final NewsItem newsItem, final Locale locale) {
		if (newsItem.getStyle().equals(NewsStyle.SIMPLE_TEXT_WITH_DATE)) {
			String nachrichtenText = newsItem.getSubject().getText(locale.getLanguage());
			// Example: with locale language "fr" and no French subject text, the text in the
			// translator's fallback language is shown instead.
			if (StringUtil.allEmpty(nachrichtenText)) {
				nachrichtenText = newsItem.getSubject().getText(Translator.getInstance().getFallbackLanguage());
			}
			view.textArea.setText(nachrichtenText);
			return view;
		}
		else {
			return new GuiPanel();
		}
	}


	/**
	 * Builds a modal, resizable window around the buildContent result. It hands the window to the
	 * optional compSetter before showModal, so a caller can configure or keep it. The method
	 * returns true on every path.
	 */
	public boolean showDialog(boolean readWish, Consumer<GuiWindowForPanelWrapper> compSetter) {
		final GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(buildContent(publication, locale),
				"!!Nachricht", GuiButtonPanel.DialogStyle.DIALOG, true,
				GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.RESIZABLE) {

			// Cancel does nothing, so closing this way records no read feedback.
			@Override
			protected void onCancel() {

			}

			// Read feedback is handled only outside edit mode. Important items are left as they
			// are, readWish marks the item read, and otherwise isReadForCurrentUser is called with
			// the service's news model. The method returns true in every branch.
			@Override
			protected boolean confirmOk() {
				if (!editMode) {
					if (publication.isImportant()) {
						// wichtige Nachrichten werden hier weder als gelesen noch als ungelesen markiert
					}
					else if (readWish) {
						NewsFeedback.markRead(publication);
					}
					else {
						NewsFeedback.isReadForCurrentUser(publication, textProvider.getNewsModel());
					}
				}
				return true;
			}
		};
		if (compSetter != null) {
			compSetter.accept(wrapper);
		}
		wrapper.showModal();
		return true;
	}


	/**
	 * Toggles only the users label and pane; createOrgSelector uses it to hide the user part when
	 * an ORGS constraint exists.
	 */
	private void setScopeVisible(boolean on) {
		view.usersLabel.setVisible(on);
		view.usersScrollPane.setVisible(on);
	}

	/**
	 * Acts only in edit mode with the scope checkbox selected. The organisation pane is cleared
	 * first, so repeated calls from updateVisibility replace the tree rather than adding a second
	 * one.
	 */
	private void loadSelectors() {
		if (editMode) {
			if (view.scopeCheckBox.isSelected()) {
				view.orgsScrollPane.removeAllChildren();
				try {
					// One connection pool, fetched from UserAdminDatabase2, serves both selectors.
					final ConnectionPool connPool = UserAdminDatabase2.getInstance().getConnection(false);
					// The organisation selector must come first: it assigns orgSelector, which
					// createUserSelector reads, and it may hide the users pane.
					view.orgsScrollPane.addChild2(createOrgSelector(connPool));
					// This check sees any setScopeVisible(false) done inside createOrgSelector, so
					// an item with an ORGS constraint gets no user table.
					if (view.usersScrollPane.isVisible()) {
						view.usersScrollPane.addChild2(createUserSelector(connPool));
					}
				}
				catch (final SQLException ex) {
					// The SQLException is turned into an unchecked exception through Logger2, so
					// it propagates out of the constructor or the change handler that triggered
					// loading.
					Logger2.getInstance().rethrowUnchecked(ex);
				}
			}
		}
		// The subtree checkbox is hidden on every call, whatever the mode or checkbox state.
		view.subTreeCheckBox.setVisible(false);
	}


	/**
	 * Clears the users pane, then builds a table seeded with the organisation ids checked in
	 * orgSelector and limited to the names of the item's USERS constraint.
	 */
	private UserSelectionTable createUserSelector(ConnectionPool connPool) {
		view.usersScrollPane.removeAllChildren();
		userSelector = new UserSelectionTable(orgSelector.getCheckedOrganisationIds(), false);
		List<String> userRestriction = new ArrayList<>();
		// Only the first USERS constraint counts. For example, constraints [ORGS{o1},
		// USERS{u1,u2}] give the restriction [u1,u2].
		for (NewsPublisherScopeConstraint constraint : publication.getConstraints()) {
			if (constraint.getType().equals(NewsPublisherScopeConstraint.TYPE.USERS)) {
				userRestriction.addAll(constraint.getNames());
				break;
			}
		}
		// An empty restriction is passed on as null rather than as an empty list.
		if (userRestriction.size() == 0) {
			userRestriction = null;
		}
		// Loads users with the session app id, the current user id and the SHOW_USER right alias,
		// passing fresh empty collections for the remaining arguments.
		userSelector.reloadUsers(connPool, userRestriction, UserAdminDatabase2.getSessionAppId(),
				UserAdminDatabase2.getCurrentUserId(), AdminRight.SHOW_USER.getAlias(), new LinkedList<>(), new HashMap<>(),
				new HashMap<>(), true);
		return userSelector;
	}


	/**
	 * Collects the names of the first ORGS constraint; finding one also hides the user part.
	 * loadTree gets the list plus a flag that is true exactly when the list is empty. For example,
	 * [ORGS{o1,o2}] gives flag false and list [o1,o2], while having no ORGS constraint gives flag
	 * true and an empty list.
	 */
	private OrganisationSelectionPanel createOrgSelector(final ConnectionPool dummyConn) {
		orgSelector = new OrganisationSelectionPanel(false, true, false);
		List<String> orgRestriction = new ArrayList<>();
		for (NewsPublisherScopeConstraint constraint : publication.getConstraints()) {
			if (constraint.getType().equals(NewsPublisherScopeConstraint.TYPE.ORGS)) {
				orgRestriction.addAll(constraint.getNames());
				setScopeVisible(false);
				break;
			}
		}

		orgSelector.loadTree(dummyConn, UserAdminDatabase2.getCurrentUserId(), UserAdminDatabase2.getSessionAppId(),
				AdminRight.SHOW_ORGANISATION.getAlias(), orgRestriction.size() == 0, orgRestriction);
		return orgSelector;
	}

	/**
	 * Listener target for the scope checkbox; the event itself is not used.
	 */
	private void onScopeCheckChanged(final ControlEvent dummy) {
		updateVisibility();
	}

	/**
	 * All four scope controls follow the checkbox. loadSelectors runs last, so its
	 * usersScrollPane.isVisible test sees the state just set.
	 */
	private void updateVisibility() {
		view.orgsLabel.setVisible(view.scopeCheckBox.isSelected());
		view.orgsScrollPane.setVisible(view.scopeCheckBox.isSelected());
		view.usersLabel.setVisible(view.scopeCheckBox.isSelected());
		view.usersScrollPane.setVisible(view.scopeCheckBox.isSelected());
		loadSelectors();
	}

	/**
	 * Passes the subtree checkbox state to the organisation tree as its cascade setting;
	 * orgSelector must already be non-null.
	 */
	private void onSubTreeChanged(final ControlEvent dummy) {
		orgSelector.setCascadeSelection(view.subTreeCheckBox.isSelected());
	}


	/**
	 * Creates the panel with the given translator (the constructor passes null) and uses the same
	 * design resolution of 96 as its child controls.
	 */
	protected void initView(Translator translator) {
		this.view = new ContentView(translator);
		view.setDesignResolution(96);
	}


	/**
	 * Grid-bag panel holding the message text, the info text and the publishers panel; the outer
	 * class reads and changes its private fields directly.
	 */
	private class ContentView extends GuiPanel {


		private GuiLabel textLabel;
		private ScrollPane textScrollPane;
		private GuiTextArea textArea;
		private GuiLabel infoLabel;
		private ScrollPane infoScrollPane;
		private GuiTextArea infoArea;
		private GuiPanel publishersPanel;
		private GuiLabel scopeLabel;
		private GuiComboBox<Object> scopeCombo;
		private GuiPanel scopePanel;
		private CheckBox scopeCheckBox;
		private GuiLabel scopeConstraintLabel;
		private GuiLabel orgsLabel;
		private ScrollPane orgsScrollPane;
		private GuiLabel usersLabel;
		private ScrollPane usersScrollPane;
		private CheckBox subTreeCheckBox;


		/**
		 * Translator and scaling are applied before the layout is set and any children are added.
		 */
		private ContentView(Translator translator) {
			applyTranslator(translator);
			setScaleForResolution(true);
			setLayout(new LayoutGridBag());
			{
				textLabel = new GuiLabel();
				textLabel.setName("labelNewsText");
				textLabel.setDesignResolution(96);
				textLabel.applyTranslator(translator);
				textLabel.setScaleForResolution(true);
				textLabel.setMinimumWidth(10);
				textLabel.setMinimumHeight(10);
				textLabel.setText("!!Ihre Nachricht");

				{
					final GridBagConstraintsData c = new GridBagConstraintsData(
							0,
							98,
							1,
							1,
							0.0d,
							0.0d,
							"w", // NOI18N
							"h", // NOI18N
							4,
							4,
							0,
							4);
					textLabel.setLayoutData(c);
				}
				addChild2(textLabel);
			}
			{
				textScrollPane = new ScrollPane();
				textScrollPane.setName("scrollpaneNewsText");
				textScrollPane.setDesignResolution(96);
				textScrollPane.applyTranslator(translator);
				textScrollPane.setScaleForResolution(true);
				textScrollPane.setMinimumWidth(600);
				textScrollPane.setMinimumHeight(200);
				textScrollPane.setBackgroundColor(new NamedColor("clTransparent"));
				textScrollPane.setBorderWidth(1);
				textScrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
				{
					textArea = new GuiTextArea();
					textArea.setName("textareaNewsText");
					textArea.setDesignResolution(96);
					textArea.applyTranslator(translator);
					textArea.setScaleForResolution(true);
					textArea.setMinimumWidth(400);
					textArea.setMinimumHeight(100);
					// The message text is read-only and wraps its lines.
					textArea.setEditable6(false);
					textArea.setLineWrap2(true);
					{
						final BorderConstraints c = new BorderConstraints();
						textArea.setLayoutData(c);
					}
					textScrollPane.addChild2(textArea);
				}
				{
					final GridBagConstraintsData c = new GridBagConstraintsData(
							0,
							100,
							1,
							1,
							100.0d,
							100.0d,
							"w", // NOI18N
							"b", // NOI18N
							4,
							4,
							4,
							4);
					textScrollPane.setLayoutData(c);
				}
				addChild2(textScrollPane);
			}
			{
				infoLabel = new GuiLabel();
				infoLabel.setName("labelNewsInfo");
				infoLabel.setDesignResolution(96);
				infoLabel.applyTranslator(translator);
				infoLabel.setScaleForResolution(true);
				infoLabel.setMinimumWidth(10);
				infoLabel.setMinimumHeight(10);
				infoLabel.setText("!!Nachrichteninfos");

				{
					final GridBagConstraintsData c = new GridBagConstraintsData(
							0,
							300,
							1,
							1,
							0.0d,
							0.0d,
							"w", // NOI18N
							"h", // NOI18N
							0,
							4,
							0,
							4);
					infoLabel.setLayoutData(c);
				}
				addChild2(infoLabel);
			}
			{
				infoScrollPane = new ScrollPane();
				infoScrollPane.setName("scrollpaneNewsInfo");
				infoScrollPane.setDesignResolution(96);
				infoScrollPane.applyTranslator(translator);
				infoScrollPane.setScaleForResolution(true);
				infoScrollPane.setMinimumWidth(600);
				infoScrollPane.setMinimumHeight(30);
				infoScrollPane.setBackgroundColor(new NamedColor("clTransparent"));
				infoScrollPane.setBorderWidth(1);
				infoScrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
				{
					infoArea = new GuiTextArea();
					infoArea.setName("textareaNewsInfo");
					infoArea.setDesignResolution(96);
					infoArea.applyTranslator(translator);
					infoArea.setScaleForResolution(true);
					infoArea.setMinimumWidth(400);
					infoArea.setMinimumHeight(30);
					// The info text is read-only too but, unlike the message text, no line wrap is
					// set.
					infoArea.setEditable6(false);
					{
						final BorderConstraints c = new BorderConstraints();
						infoArea.setLayoutData(c);
					}
					infoScrollPane.addChild2(infoArea);
				}
				{
					final GridBagConstraintsData c = new GridBagConstraintsData(
							0,
							302,
							1,
							1,
							0.0d,
							0.0d,
							"w", // NOI18N
							"b", // NOI18N
							4,
							4,
							4,
							4);
					infoScrollPane.setLayoutData(c);
				}
				addChild2(infoScrollPane);
			}
			{
				publishersPanel = new GuiPanel();
				publishersPanel.setName("panelPublishersView");
				publishersPanel.setDesignResolution(96);
				publishersPanel.applyTranslator(translator);
				publishersPanel.setScaleForResolution(true);
				publishersPanel.setMinimumWidth(10);
				publishersPanel.setMinimumHeight(10);
				{
					final LayoutGridBag l = new LayoutGridBag();
					l.setCentered(false);
					// The publishers panel's grid bag is not centered.
					publishersPanel.setLayout(l);
				}
				{
					scopeLabel = new GuiLabel();
					scopeLabel.setName("labelScope");
					scopeLabel.setDesignResolution(96);
					scopeLabel.applyTranslator(translator);
					scopeLabel.setScaleForResolution(true);
					scopeLabel.setMinimumWidth(10);
					scopeLabel.setMinimumHeight(10);
					scopeLabel.setText("!!Vorgegebener Gültigkeitsbereich (Durch Ihre Rechte und Rollen in der "
							+ "Benutzerverwaltung)");
					{
						final GridBagConstraintsData c = new GridBagConstraintsData(
								0,
								19,
								1,
								1,
								0.0d,
								0.0d,
								"w", // NOI18N
								"n", // NOI18N
								4,
								0,
								0,
								0);
						scopeLabel.setLayoutData(c);
					}
					publishersPanel.addChild2(scopeLabel);
				}
				{
					scopeCombo = new GuiComboBox<>();
					scopeCombo.setName("comboboxScope");
					scopeCombo.setDesignResolution(96);
					scopeCombo.applyTranslator(translator);
					scopeCombo.setScaleForResolution(true);
					scopeCombo.setMinimumWidth(10);
					scopeCombo.setMinimumHeight(10);
					{
						final GridBagConstraintsData c = new GridBagConstraintsData(
								0,
								20,
								1,
								1,
								0.0d,
								0.0d,
								"w", // NOI18N
								"n", // NOI18N
								4,
								0,
								0,
								0);
						scopeCombo.setLayoutData(c);
					}
					publishersPanel.addChild2(scopeCombo);
				}
				{
					scopePanel = new GuiPanel();
					scopePanel.setName("panelScope");
					scopePanel.setDesignResolution(96);
					scopePanel.applyTranslator(translator);
					scopePanel.setScaleForResolution(true);
					scopePanel.setMinimumWidth(10);
					scopePanel.setMinimumHeight(10);
					{
						final LayoutFlow l = new LayoutFlow();
						scopePanel.setLayout(l);
					}
					{
						scopeCheckBox = new CheckBox();
						scopeCheckBox.setName("checkboxScopeConstraint");
						scopeCheckBox.setDesignResolution(96);
						scopeCheckBox.applyTranslator(translator);
						scopeCheckBox.setScaleForResolution(true);
						scopeCheckBox.setMinimumWidth(10);
						scopeCheckBox.setMinimumHeight(10);
						// Starts selected; the constructor then overwrites this from the item's
						// constraints.
						scopeCheckBox.setSelected4(true);
						// Each change event calls onScopeCheckChanged, which reruns
						// updateVisibility and selector loading.
						scopeCheckBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {

							@Override
							public void handleEvent(final ControlEvent event) {
								onScopeCheckChanged(event);
							}
						});
						scopePanel.addChild2(scopeCheckBox);
					}
					{
						scopeConstraintLabel = new GuiLabel();
						scopeConstraintLabel.setName("labelScopeConstraint");
						scopeConstraintLabel.setDesignResolution(96);
						scopeConstraintLabel.applyTranslator(translator);
						scopeConstraintLabel.setScaleForResolution(true);
						scopeConstraintLabel.setMinimumWidth(10);
						scopeConstraintLabel.setMinimumHeight(10);
						scopeConstraintLabel.setPaddingLeft(4);
						scopeConstraintLabel.setText("!!Gültigkeitsbereich einschränken");
						scopePanel.addChild2(scopeConstraintLabel);
					}
					{
						final GridBagConstraintsData c = new GridBagConstraintsData(
								0,
								40,
								1,
								1,
								0.0d,
								0.0d,
								"w", // NOI18N
								"n", // NOI18N
								4,
								0,
								0,
								0);
						scopePanel.setLayoutData(c);
					}
					publishersPanel.addChild2(scopePanel);
				}
				{
					orgsLabel = new GuiLabel();
					orgsLabel.setName("labelOrganisationen");
					orgsLabel.setDesignResolution(96);
					orgsLabel.applyTranslator(translator);
					orgsLabel.setScaleForResolution(true);
					orgsLabel.setMinimumWidth(10);
					orgsLabel.setMinimumHeight(10);
					orgsLabel.setText("!!Organisationen");
					{
						final GridBagConstraintsData c = new GridBagConstraintsData(
								0,
								99,
								1,
								1,
								0.0d,
								0.0d,
								"w", // NOI18N
								"h", // NOI18N
								4,
								0,
								0,
								0);
						orgsLabel.setLayoutData(c);
					}
					publishersPanel.addChild2(orgsLabel);
				}
				{
					orgsScrollPane = new ScrollPane();
					orgsScrollPane.setName("scrollpaneOrgs");
					orgsScrollPane.setDesignResolution(96);
					orgsScrollPane.applyTranslator(translator);
					orgsScrollPane.setScaleForResolution(true);
					orgsScrollPane.setMinimumWidth(200);
					orgsScrollPane.setMinimumHeight(110);
					// With minimum and maximum both at 110, the organisation pane keeps a fixed
					// height and scrolls its tree.
					orgsScrollPane.setMaximumHeight(110);
					orgsScrollPane.setBorderWidth(1);
					orgsScrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
					{
						final GridBagConstraintsData c = new GridBagConstraintsData(
								0,
								101,
								1,
								1,
								100.0d,
								0.0d,
								"w", // NOI18N
								"b", // NOI18N
								4,
								0,
								0,
								0);
						orgsScrollPane.setLayoutData(c);
					}
					publishersPanel.addChild2(orgsScrollPane);
				}
				{
					usersLabel = new GuiLabel();
					usersLabel.setName("labelUsers");
					usersLabel.setDesignResolution(96);
					usersLabel.applyTranslator(translator);
					usersLabel.setScaleForResolution(true);
					usersLabel.setMinimumWidth(10);
					usersLabel.setMinimumHeight(10);
					usersLabel.setText("!!Benutzer");
					{
						final GridBagConstraintsData c = new GridBagConstraintsData(
								0,
								200,
								1,
								1,
								0.0d,
								0.0d,
								"w", // NOI18N
								"h", // NOI18N
								4,
								0,
								4,
								0);
						usersLabel.setLayoutData(c);
					}
					publishersPanel.addChild2(usersLabel);
				}
				{
					usersScrollPane = new ScrollPane();
					usersScrollPane.setName("scrollpaneUsers");
					usersScrollPane.setDesignResolution(96);
					usersScrollPane.applyTranslator(translator);
					usersScrollPane.setScaleForResolution(true);
					usersScrollPane.setMinimumWidth(200);
					usersScrollPane.setMinimumHeight(110);
					// Same fixed height of 110 as the organisation pane, so the user table scrolls
					// inside it.
					usersScrollPane.setMaximumHeight(110);
					usersScrollPane.setBorderWidth(1);
					usersScrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
					{
						final GridBagConstraintsData c = new GridBagConstraintsData(
								0,
								202,
								1,
								1,
								0.0d,
								0.0d,
								"w", // NOI18N
								"b", // NOI18N
								0,
								0,
								0,
								0);
						usersScrollPane.setLayoutData(c);
					}
					publishersPanel.addChild2(usersScrollPane);
				}
				{
					subTreeCheckBox = new CheckBox();
					subTreeCheckBox.setName("selectSubTreeCheckbox");
					subTreeCheckBox.setDesignResolution(96);
					subTreeCheckBox.applyTranslator(translator);
					subTreeCheckBox.setScaleForResolution(true);
					subTreeCheckBox.setMinimumWidth(10);
					subTreeCheckBox.setMinimumHeight(10);
					subTreeCheckBox.setName("selectSubTreeCheckBox");
					subTreeCheckBox.setText("!!Unterorganisationen mit auswählen");
					// Change events go to onSubTreeChanged; loadSelectors hides this checkbox on
					// every call.
					subTreeCheckBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {

						@Override
						public void handleEvent(final ControlEvent event) {
							onSubTreeChanged(event);
						}
					});
					{
						final GridBagConstraintsData c = new GridBagConstraintsData(
								0,
								121,
								1,
								1,
								0.0d,
								0.0d,
								"w", // NOI18N
								"n", // NOI18N
								4,
								0,
								0,
								4);
						subTreeCheckBox.setLayoutData(c);
					}
					publishersPanel.addChild2(subTreeCheckBox);
				}
				{
					final GridBagConstraintsData c = new GridBagConstraintsData(
							0,
							500,
							1,
							1,
							0.0d,
							0.0d,
							"w", // NOI18N
							"h", // NOI18N
							0,
							4,
							4,
							4);
					publishersPanel.setLayoutData(c);
				}
				// The constructor shows this whole panel only in edit mode.
				addChild2(publishersPanel);
			}
		}
	}

}
