/*
 * Draws the substitution chains of the selected part list entry or part as a graph inside a scroll
 * pane. The constructor builds the panel, then initialize loads graph options from the
 * substitution configuration path, sets up default icons and draws once. Each draw reads the
 * host's model and picks where the chain is anchored. SubstitutionGraphBuilder then fills a new
 * root node and the shared graph, and a fresh SubstitutionGraph2 replaces the previous content of
 * the scroll pane. updateView repeats the draw only while this form is the host's shown related
 * info form.
 */
package de.cyvelix.apps.etk.base.relatedinfo.substitution.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.substitution.ChainLinkQuery;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionAnchorLoader;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionCallback;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionGraphBuilder;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionGraphNode;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionGraphOptions;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph2;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.substitution.SubstitutionRelatedInfo;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.misc.id.Id;

/**
 * Zeigt die Ersetzungen als Graph an.
 */
public class SubstitutionView extends RelatedInfoBaseForm {
    protected SubstitutionPanel panel;

    private SubstitutionGraphOptions substitutionSettings = new SubstitutionGraphOptions();

    /**
     * Kept for the lifetime of the form, so the icons set up once in initialize are reused by
     * every later draw.
     */
    private SubstitutionGraph substitutionGraph = new SubstitutionGraph();

    public SubstitutionView(RelatedInfoFormHost host, BaseForm parentForm, RelatedInfo model) {
        super(host, parentForm, model);
        // Must run before initialize, because the first draw writes into panel.scrollPane and
        // would fail on a null panel.
        createPanel(null);
        initialize();
    }

    /**
     * Uses a border layout with a single scroll pane; all graph content is swapped in and out of
     * that pane.
     */
    private class SubstitutionPanel extends GuiPanel {

        private ScrollPane scrollPane;

        private SubstitutionPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);
            BorderConstraints borderConstraints = new BorderConstraints();
            scrollPane.setConstraints(borderConstraints);
            addChild2(scrollPane);
        }
    }

    private void initialize() {
        // Einstellungen laden
        substitutionSettings.loadOptions(getConfig3(), "DATABASE/RelatedInfo/Stueckliste/Subst");
        substitutionGraph.setupDefaultIcons(getProject());

        // Zeichnen
        onEvent(new SubstitutionCallback());
    }

    @Override
    public void updateView(BaseForm eventFormOnly, boolean fullRefresh) {
        // Forms that are not currently shown skip the redraw, so hidden views are not rebuilt.
        if (getHost().getRelatedInfoForm() == this) {
            onEvent(new SubstitutionCallback());
        }
    }

    private void onEvent(SubstitutionCallback callback) {
        RelatedInfoContext model = getHost().getModel();
        // Returning early leaves whatever graph was drawn before in place.
        if (model == null) {
            return;
        }

        PartListEntryId partListEntryId = model.getAsPartListEntryId();

        PartId partId = model.getAsPartId();

        // Wenn keine Liste und kein Teil selektiert ist, können wir uns den Rest sparen
        if (!partListEntryId.isValidId() && !partId.isValidId()) {
            return;
        }

        // When no chain exists nothing is drawn, and the previously drawn graph is removed from the
        // scroll pane.
        if (((SubstitutionRelatedInfo) getModel()).canSubstitute(partListEntryId, partId, getProject())) {

            SubstitutionGraphNode rootNode = new SubstitutionGraphNode();

            SubstitutionAnchorLoader loader = new SubstitutionAnchorLoader();
            // The anchor is chosen from most to least specific. If the entry itself is part of a
            // chain, that chain is loaded by kVari, kVer and kLfdnr. Otherwise, if the part
            // appears in a chain within the same kVari and kVer, that chain is loaded by part
            // number and version. Otherwise only the part itself is loaded.
            if (ChainLinkQuery.hasChainsForEntry(getProject(), partListEntryId)) {
                // bin ich bereits ein Chain Entry, meine Verkettung finden
                loader.load(getProject(), partListEntryId.getKVari(), partListEntryId.getKVer(), partListEntryId.getKLfdnr());
            } else if (ChainLinkQuery.hasChains(getProject(), partListEntryId.getKVari(), partListEntryId.getKVer(), partId.getMatNr(), partId.getMVer())) {
                // bin ich kein Chain Entry, habe aber mein Teil bereits in einer Ersetzungs Kette, nehme diese Kette
                loader.load(getProject(), partListEntryId.getKVari(), partListEntryId.getKVer(), partId.getMatNr(), partId.getMVer());
            } else {
                // bin ich neu als Ersetzungs Kette, nehme nur mich
                loader.load(getProject(), partId);
            }
            // Fills rootNode and substitutionGraph from the loader, using the database language
            // and the options loaded in initialize.
            SubstitutionGraphBuilder.buildSubstitutionGraph(loader, rootNode, getProject(), getConfigDb(), getProject().getDatabaseLanguage(), substitutionSettings, substitutionGraph, null, callback);

            // The view is given a handler that, for a node, calls addSubstitution with the
            // project, this draw's root node and true.
            SubstitutionGraph2 graphView = new SubstitutionGraph2(null, node -> node.addSubstitution(getProject(), rootNode, true));
            BorderConstraints constraints = new BorderConstraints("center");
            graphView.setConstraints(constraints);

            // Clearing first keeps exactly one graph view in the pane.
            panel.scrollPane.removeAllChildren();
            panel.scrollPane.addChild2(graphView);

            // Tracking
            trackEvent(model);
        } else {
            panel.scrollPane.removeAllChildren();
        }
    }


    /**
     * Sends one tracking event per draw, identified by the entry's kVari and kVer combined into
     * one id, the part id and the entry's kLfdnr. It is protected so subclasses can change it.
     */
    protected void trackEvent(RelatedInfoContext model) {
        PartListEntryId partListEntryId = model.getAsPartListEntryId();

        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_SUBST_EVENT, Id.fromStringArray(partListEntryId.getKVari(), partListEntryId.getKVer()),
                model.getAsPartId(), partListEntryId.getKLfdnr());
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    /**
     * The constructor passes a null translator. The design resolution of 96 matches the one set on
     * the scroll pane.
     */
    protected void createPanel(Translator translator) {
        panel = new SubstitutionPanel(translator);
        panel.setDesignResolution(96);
    }
}
