package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Interface zum benachrichtigen über Änderungen im Editor
 */

public interface ConfigEditListener {

	/**
	 * Wird aufgerufen, wenn auf einen Knoten gewechselt wird
	 * @param window
	 * @param config
	 * @param node
	 */
	public void onNodeEnter(ConfigurationWindow window, ConfigBase config, ConfigPanelModel node);

	/**
	 * Wird aufgerufen, wenn ein Knoten verlassen wird. Kann verwendet werden, um Änderungen zu speichern, etc.
	 * @param window
	 * @param config
	 * @param node
	 */
	public void onNodeLeave(ConfigurationWindow window, ConfigBase config, ConfigPanelModel node);

	/**
	 * Wird aufgerufen, wenn 'Apply' gedrückt wird und liefert zurück, ob die Anwendung der Änderungen erlaubt wird
	 * @param window
	 * @param config
	 * @return <code>true</code>, wenn die Anwendung der Änderungen erlaubt wird
	 */
	public boolean canApply(ConfigurationWindow window, ConfigBase config);
}
