package de.cyvelix.apps.etk.base.mechanic.navigation.assembly;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.ChangeFlag;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavigationHost;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.util.Utils;

/**
 * Ein `AssemblyNavigation`-Objekt stellt ein `FormConnector`-Objekt zum Navigieren innerhalb einer Baugruppe dar und
 * stellt die entsprechenden Daten (basierend auf dem Navigationspfad) bereit.
 *
 */
public class AssemblyNavigation extends AbstractFormConnector implements NavigationHost {

    /**
     * Aktuelle Baugruppe
     */
    private EtkDataAssembly dataAssembly = EtkDataObjectFactory.getDefaultAssembly();

    /**
     * Aktueller Kapitelpfad
     */
    private PartsListEntries navPath = new PartsListEntries();

    /**
     * Baugruppen-ID der Wurzel-Baugruppe
     */
    private AssemblyId rootAssemblyId = AssemblyId.getRootId();

    /**
     * Set once the root assembly id really changes; isRootAssemblyChanged reports this flag.
     */
    protected ChangeFlag rootAssemblyState;

    /**
     * Set once the current assembly really changes; isCurrentAssemblyChanged reports this flag.
     */
    protected ChangeFlag currentAssemblyState;

    /**
     * Set once the navigation path really changes; isCurrentAssemblyPathChanged reports this flag.
     */
    protected ChangeFlag currentPathState;

    /**
     * Allgemeiner Konstruktor
     *
     * @param parent ein `FormConnector`-Objekt, in dem dieses `AssemblyNavigation` eingebettet ist
     */
    public AssemblyNavigation(FormConnector parent) {
        super(parent);
        // The flags are created after super(parent) so that each one is bound to this connector.
        rootAssemblyState = new ChangeFlag(this, "RootAssembly");
        currentAssemblyState = new ChangeFlag(this, "CurrentAssembly");
        currentPathState = new ChangeFlag(this, "CurrentAssemblyPath");
    }

    @Override
    public EtkDataAssembly getAssembly() {
        return dataAssembly;
    }

    @Override
    public void setAssembly(EtkDataAssembly newAssembly) {
        // Setting an equal assembly again does nothing, so the flag is not raised without a real
        // change.
        if (Utils.equalsNullSafe(dataAssembly, newAssembly)) {
            return;
        }
        dataAssembly = newAssembly;
        currentAssemblyState.markChanged();
    }

    @Override
    public PartsListEntries getDrawing() {
        return navPath;
    }

    @Override
    public void setRootChapter(PartsListEntries navPath) {
        // An equal path returns before anything is touched, so neither the path flag nor the
        // assembly is updated.
        if (Utils.equalsNullSafe(this.navPath, navPath)) {
            return;
        }
        if (navPath != null) {
            this.navPath = navPath;
        } else {
            this.navPath.clear();
        }
        currentPathState.markChanged();

        // Dann wird noch die aktuelle Baugruppe nachgeführt, wenn ein gültiger Pfad gegeben war
        if (this.navPath.size() > 0) {
            // The owner assembly of the last entry is taken as the current assembly, so both stay
            // in step after every path change.
            AssemblyId assemblyId = this.navPath.getLastEntry().getOwnerAssemblyId();
            if (!getAssembly().getAsId().equals(assemblyId)) {
                setAssembly(EtkDataObjectFactory.getAssembly(getProject(), assemblyId));
            }
        }
    }

    @Override
    public AssemblyId getRootAssemblyId() {
        return rootAssemblyId;
    }

    @Override
    public void setRootAssemblyId(AssemblyId rootAssemblyId) {
        if (Utils.equalsNullSafe(this.rootAssemblyId, rootAssemblyId)) {
            return;
        }
        this.rootAssemblyId = rootAssemblyId;
        rootAssemblyState.markChanged();
    }

    @Override
    public String getPathText() {
        return "";
    }

    @Override
    public boolean isCurrentAssemblyTextChanged() {
        return false;
    }

    @Override
    public void setPathText(String s) {
    }

    @Override
    public boolean isRootAssemblyChanged() {
        return rootAssemblyState.isChanged();
    }

    @Override
    public boolean isCurrentAssemblyChanged() {
        return currentAssemblyState.isChanged();
    }

    @Override
    public boolean isCurrentAssemblyPathChanged() {
        return currentPathState.isChanged();
    }

    @Override
    public boolean isNavigable() {
        return true;
    }
}
