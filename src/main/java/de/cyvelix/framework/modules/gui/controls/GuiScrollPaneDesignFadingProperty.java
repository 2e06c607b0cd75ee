/*
 * Records fade sizes for each side of a scroll pane design and serializes them to JSON as a map
 * under the key "sides".
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.utils.GensonUtils;

import java.util.HashMap;
import java.util.Map;

public class GuiScrollPaneDesignFadingProperty {

	public enum Side {TOP, RIGHT, BOTTOM, LEFT}

	private Map<Side, Integer> fadeSizes;

	public GuiScrollPaneDesignFadingProperty() {
		this.fadeSizes = new HashMap<>(Side.values().length);
	}

	public static GuiScrollPaneDesignFadingProperty create() {
		return new GuiScrollPaneDesignFadingProperty();
	}

	public void remove(Side side) {
		fadeSizes.remove(side);
	}

	/**
	 * Stores 0 instead of removing the entry, so a reset side still counts in size() and is
	 * serialized.
	 */
	public void reset(Side side) {
		put(side, 0);
	}

	public void resetAll(Side... sides) {
		for (Side side : sides) {
			reset(side);
		}
	}

	public void put(Side side, int size) {
		fadeSizes.put(side, size);
	}

	public int size() {
		return fadeSizes.size();
	}


	public String serialize() {
		Map<String, Object> sides = new HashMap<>();
		sides.put("sides", fadeSizes);
		return GensonUtils.createDefaultGenson(true).serialize(sides);
	}
}
