/*
 * Supplies a TableConfigSet through a single getter that takes no arguments.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfigSet;

public interface DeployToolFormProvider {
    TableConfigSet getDeployToolForm();
}
