package de.cyvelix.framework.modules.gui.controls.viewer.settings;

/**
 * One step of a step based 3D animation: the step number and the key of the hotspot shown in that
 * step. Both are set only in the constructor and never change.
 */
public class AnimationStep {

    private int step;
    private String hotspotKey;


    /**
     * Neither value is checked: step may be any int and hotspotKey may be null.
     */
    public AnimationStep(int step, String hotspotKey) {
        this.step = step;
        this.hotspotKey = hotspotKey;
    }


    public int getStep() {
        return step;
    }


    public String getHotspotKey() {
        return hotspotKey;
    }

}
