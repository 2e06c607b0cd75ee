package de.cyvelix.framework.modules.gui.responsive.views.wizard;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;

import java.util.EnumSet;

/**
 * Basisklasse für alle Custom Content-Pages von {@link ResponsiveWizard} gedacht.
 */
public abstract class WizardPage extends GuiPanel implements ResponsiveListener {

    protected DWDisplayVariant displayVariant = DWDisplayVariant.DESKTOP;
    private final String viewName;
    protected GuiPanel contentPanel;
    protected boolean compactLayout = false;

    /**
     * Erzeugt eine Page im Wizard als Komposition von <br>
     * <ul>
     * <li> {@link #buildView()} und</li>
     * <li> {@link #onInitialized()} (optional zu überschreiben).</li>
     * </ul>
     * <br>
     * Erbende Klassen müssen mindestens:
     * <ul>
     * <li> ihr Layout Füllen und</li>
     * <li> {@link #isPageValid()} implementieren</li>
     * </ul>
     *
     * @param viewName
     *            Titel dieser Page innerhalb des Wizards
     */
    public WizardPage(String viewName) {
        this.viewName = viewName;
        // Called from the constructor, so subclass overrides of buildView run before subclass
        // fields are initialized.
        initialize();
    }

    protected void initialize() {
        // Clears earlier children so initialize can run again for a rebuild without stacking
        // content.
        removeAllChildren();
        setLayout(new LayoutGridBag(false));
        // Compact mode must be set before buildView so the layout built there can read it.
        updateCompactLayout();
        createContentPanel();
        buildView();
        onInitialized();
    }

    /**
     * Erstellt das zur Pane gehörige Panel, welches zwischengespeichert werden kann.
     */
    private void createContentPanel() {
        contentPanel = new GuiPanel(new LayoutGridBag(false));
        layoutContentPanel();
    }


    /**
     * Setzt das {@link #contentPanel} in ein passendes rahmen damit diesem ein fester Abstand zum eigentlichen Dialog eingehalten wird
     */
    private void layoutContentPanel() {
        ScrollPane scrollPane = new ScrollPane();
        GuiPanel scrollPanel = new GuiPanel(new LayoutGridBag(false));
        scrollPane.addChild2(scrollPanel);
        // The content keeps the default padding left and right inside a scroll pane that fills the
        // page.
        scrollPanel.addWithGridSpec(contentPanel, 0, 0, 1, 1, 1.0, 1.0, "c", "b",
                0, AppContext.getInstance().getGridUnit(), 0, AppContext.getInstance().getGridUnit());
        addWithGridSpec(scrollPane, 0, 0, 1, 1, 1.0, 1.0, "c", "b", 0, 0, 0, 0);
    }


    protected void updateCompactLayout() {
        // Every variant other than desktop counts as compact.
        compactLayout = displayVariant != DWDisplayVariant.DESKTOP;
    }


    /**
     * Diese Methode soll verwendet werden, um das Layout der Klasse zu erzeugen. In ihr werden also alle Controls positioniert.
     */
    protected abstract void buildView();

    /**
     * Gibt den anzuzeigenden Namen für diese Seite zurück.
     *
     * @return der Seitentitel
     */
    public String getViewName() {
        return viewName;
    }

    /**
     * Optional überschreibbare Methode, um z.b. Dynamisch einzelne Seiten auszuschliessen
     */
    public boolean shouldSkip() {
        return false;
    }

    /**
     * Optional überschreibbare Methode; bei <code>false</code> wird die Seite nicht in die Tab-Liste aufgenommen
     */
    public boolean isIncludedInTabs() {
        return true;
    }


    /**
     * Wird nach erfolgreicher Validierung aufgerufen, direkt bevor die Seite verlassen wird.
     */
    public void onLeave() {

    }

    /**
     * Wird aufgerufen, bevor die Seite betreten wird. Z.b. um Anzeigedaten neu zu stellen
     */
    public void onEnter() {

    }

    /**
     * wird aufgerufen, nach {@link #initialize()} als Post-Setup der Page.
     */
    public void onInitialized() {

    }

    /**
     * Wird aufgerufen, um die Page zu vaidieren. <br>
     * Ist <code>false</code> zurückgegeben, so wird die Seite nicht gewechselt. <br>
     * Dabei können optional die Fehlerfelder markiert werden.
     */
    public abstract boolean isPageValid();


    private void rebuildView() {
        initialize(); // Komplett neu Erzeugen.
    }


    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.TABLET_HORIZONTAL, DWDisplayVariant.TABLET_VERTICAL);
    }

    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        DWDisplayVariant newDisplayVariant = DWDisplayVariant.resolveSupported(displayVariant, getDisplayVariants());
        // A rebuild only happens when the best matching variant really changes, because it
        // recreates all controls.
        if (!newDisplayVariant.equals(this.displayVariant)) {
            this.displayVariant = newDisplayVariant;
            rebuildView();
        }
    }

}
