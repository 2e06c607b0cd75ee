package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This Class implements a simple RightsListener which manages dependencies of AdminRights.
 */
public class DependencyResolver implements RightsListener {

    /**
     * Pairs a right alias with the aliases of the rights tied to it. Equality and hash use only
     * the id.
     */
    private static final class DependencyEntry {

        private String id;
        private Set<String> dependentIds;

        /**
         * Instantiates a new Dependency entry.
         *
         * @param id           the id
         * @param dependentIds the dependent ids
         */
        public DependencyEntry(String id, Set<String> dependentIds) {
            this.id = id;
            this.dependentIds = dependentIds;
        }

        @Override
        public boolean equals(Object obj) {
            return id.equals(((DependencyEntry)obj).id);
        }

        @Override
        public int hashCode() {
            HashCodeBuilder hcb = new HashCodeBuilder();
            hcb.append(id);
            return hcb.hashCode();
        }
    }


    /**
     * Handles rights that are going to be added.
     *
     * @param rightsToAdd    the set of all rights which are going to be added.
     * @param allLocalRights the set of all rights which are available to the local user.
     */
    @Override
    public void onRightsAdded(Set<RightDbObject> rightsToAdd, Set<RightDbObject> allLocalRights) {
        applyDependencies(rightsToAdd, allLocalRights, true, Translator.translate2("!!Ihre Rechteauswahl erfordert die Hinzunahme weiterer abhängiger Rechte. Sollen diese automatisch hinzugefügt werden?"));
    }

    /**
     * Handles rights that are going to be removed.
     *
     * @param rightsToRemove the set of all rights which are going to be removed.
     * @param allLocalRights the set of all rights which are available to the local user.
     */
    @Override
    public void onRightsRemoved(Set<RightDbObject> rightsToRemove, Set<RightDbObject> allLocalRights) {
        applyDependencies(rightsToRemove, allLocalRights, false, Translator.translate2("!!Ihre Rechteauswahl erfordert das Entfernen weiterer abhängiger Rechte. Sollen diese automatisch entfernt werden?"));
    }

    /**
     * Applies the dependencies to rigths that have been changes
     *
     * @param rightsToBeChanged set of rights that will be changed
     * @param allLocalRights    the set of all rights which are available to the local user.
     * @param isAddDependencies should dependencies be added or removed
     * @param addErrorMessage   the message that should be displayed if this leads to changes
     */
    private void applyDependencies(Set<RightDbObject> rightsToBeChanged, Set<RightDbObject> allLocalRights, boolean isAddDependencies, String addErrorMessage) {

        // The map is rebuilt from AdminRight on every call, in the direction chosen by
        // isAddDependencies.
        Map<String, DependencyEntry> dependencies = new HashMap<String, DependencyEntry>();
        buildDependencyMap(dependencies, isAddDependencies);

        boolean dependenciesFound = false;

        // The first pass only decides whether to ask at all. A dependent counts when the local
        // user has it and it is not already among the rights being changed. Dependents the user
        // lacks are ignored.
        for (RightDbObject right : rightsToBeChanged) {                                  // for each right to be changed (added or removed)
            DependencyEntry dependant = dependencies.get(right.getRightId());           // retrieve it's dependencies
            if (dependant != null) {
                for (String rightId : dependant.dependentIds) {                         // for each dependent right
                    final String id = rightId;

                    boolean dependentRightIsOverallRight = false;
                    for (RightDbObject dependentRight : allLocalRights) {            // check if it is in the set of overall rights
                        if (dependentRight.getRightId().equals(id)) {
                            dependentRightIsOverallRight = true;
                            break;
                        }
                    }

                    if (dependentRightIsOverallRight) {                                  // if it is an overall right, are we going to change it's state?
                        boolean dependentRightState = false;
                        for (RightDbObject dependentRight : rightsToBeChanged) {     // search it in list of all rights to be changed
                            if (dependentRight.getRightId().equals(id)) {
                                dependentRightState = true;
                                break;
                            }
                        }
                        if (!dependentRightState) {
                            // dependent right is not changed...
                            dependenciesFound = true;
                            break;
                        }
                    }
                }
            }
        }

        if (dependenciesFound) {   // in this case we have to add dependencies, so we will ask the user
            String message = addErrorMessage;
            boolean dependenciesHaveBeenDefined = false;
            boolean userAgreed = false;
            Set<RightDbObject> dependentRights = new HashSet<RightDbObject>();

            // The second pass builds the prompt and collects the dependents from allLocalRights.
            // Only rights the user has are added, as the existing local objects.
            for (RightDbObject right : rightsToBeChanged) {                              // for all rights to be changed
                final DependencyEntry dependant = dependencies.get(right.getRightId());
                if (dependant != null && dependant.dependentIds.size() > 0) {            // check if a dependency is available
                    message += "\n " + Translator.translate2("!!Abhängige Rechte") + ": ";
                    for (String rightId : dependant.dependentIds) {                     // when dependency is available, show it
                        final String id = rightId;
                        for (RightDbObject dependentRight : allLocalRights) {
                            if (dependentRight.getRightId().equals(id)) {
                                message += "\n - " + Translator.translate2(dependentRight.getRightName());
                                break;
                            }
                        }
                    }
                    // the user is only asked for the first right with dependencies
                    if (dependenciesHaveBeenDefined ? userAgreed : (userAgreed = MessageDialogs.showDialog(MessageDialogIcon.CONFIRMATION.getIcon(), message, "!!Abhängige Rechte") == ModalResult.YES)) {
                        for (String rightId : dependant.dependentIds) {                     // collect the matching local rights
                            final String id = rightId;
                            // Only the id of this temporary object is used, to find the matching
                            // local right.
                            RightDbObject dependentRight = new RightDbObject(id, right.getAppId(), right.getRightName());
                            for (RightDbObject localRight : allLocalRights) {
                                if (localRight.getRightId().equals(dependentRight.getRightId())) {
                                    dependentRights.add(localRight);
                                    break;
                                }
                            }
                        }
                    }
                    dependenciesHaveBeenDefined = true;

                }
            }

            // now process these new Dependencies
            rightsToBeChanged.addAll(dependentRights);
        }
    }

    /**
     * Adding uses getAllRequiredRights and removing uses getDependentRights. Both are keyed by
     * alias, which is compared with getRightId.
     */
    private static void buildDependencyMap(Map<String, DependencyEntry> dependencies, boolean isAddDependencies) {
        for (AdminRight right : AdminRight.getAllRights()) {
            Set<AdminRight> rightsToAnalyze;
            if (isAddDependencies) {
                rightsToAnalyze = right.getAllRequiredRights();
            } else {
                rightsToAnalyze = right.getDependentRights();
            }
            final Set<String> dependentIds = new HashSet<String>();
            for (AdminRight dependentRight : rightsToAnalyze) {
                dependentIds.add(dependentRight.getAlias());
            }

            DependencyEntry deps = new DependencyEntry(right.getAlias(), dependentIds);
            // A later right with the same alias replaces the earlier entry.
            dependencies.put(deps.id, deps);
        }
    }

}
