/*
 * Wraps a single drawing view as a drawing host. On each resize of its component it refreshes the
 * viewer overview, and on each global state change it pushes the drawing's view settings into the
 * viewer. The constructor registers with StateChangeManager, so dispose has to be called to
 * unregister, release the viewer and detach the component. The assembly id is only stored and
 * returned.
 */
package de.cyvelix.apps.etk.base.mechanic.drawing.view;

import de.cyvelix.apps.etk.base.mechanic.view.DrawingView;
import de.cyvelix.apps.etk.base.mechanic.view.ViewSettings;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewerBase;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerOverlay;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeListener;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.EnumSet;

public class DrawingViewController implements DrawingHost, StateChangeListener {

    /**
     * The drawing whose component this controller exposes; its viewer may be null, and every
     * method here that uses the viewer checks for that.
     */
    private DrawingView drawing;
    private AssemblyId assemblyId;

    public DrawingViewController(DrawingView drawing) {
        StateChangeManager.getInstance().addListener(this);
        this.drawing = drawing;

        // Resize events that arrive while the drawing has no viewer are ignored.
        drawing.getComponent().addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (drawing.getViewer() == null) {
                    return;
                }
                drawing.getViewer().updateOverview();
            }
        });

        // Farben
        ThemeManager.getInstance().applyTheme(drawing.getComponent());
    }

    /**
     * Controlled Komponente.
     *
     * @return
     */
    @Override
    public AbstractGuiControl getComponent() {
        return drawing.getComponent();
    }

    /**
     * Freigabe aller Ressourcen.
     */
    public void dispose() {
        // Unregisters first, so no state change reaches the viewer after it has been disposed;
        // detaching then runs through runInSession.
        StateChangeManager.getInstance().removeListener(this);
        LinkableViewer viewer = drawing.getViewer();
        if (viewer != null) {
            viewer.dispose();
        }
        Session2.getCurrent().runInSession(() -> drawing.getComponent().removeFromParent());
    }

    /**
     * Controller aktualisieren.
     *
     * @param changes
     */
    @Override
    public void onStateChange(EnumSet<StateChange> changes) {
        // Nothing is applied when there is no viewer or no settings.
        LinkableViewer viewer = getViewer();
        if (viewer == null) {
            return;
        }
        if (drawing.getSettings() == null) {
            return;
        }
        ViewSettings settings = drawing.getSettings();
        // Labels become the selected links and showHeader controls interactivity, the same mapping
        // the list controller uses.
        viewer.setSelectedLinks(settings.getLabels());
        viewer.setInteractive(settings.isShowHeader());

        if (viewer instanceof ImageViewerBase) {
            ViewerOverlay overlay = ((ImageViewerBase)viewer).getOverlayPanel();
            if (overlay != null) {
                overlay.setPrintable(settings.isPrintable());
            }
        }
        // Besides the hotspot and note-button flags that the list controller also sets, a single
        // drawing maps isEnabled to multi-selection.
        if (viewer instanceof GuiViewerImage) {
            ((GuiViewerImage)viewer).setUnmarkedHotspotsVisible(settings.isShowFooter());
            ((GuiViewerImage)viewer).setMultiSelection(settings.isEnabled());
            ((GuiViewerImage)viewer).setNoteButtonVisible(settings.isEditable());
        }
    }

    /**
     * Enthaltener Viewer.
     *
     * @return
     */
    public LinkableViewer getViewer() {
        return drawing.getViewer();
    }

    /**
     * Id des angezeigten Bauteils.
     *
     * @return
     */
    @Override
    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    /**
     * Id des angezeigten Bauteils.
     *
     * @param assemblyId
     */
    public void setAssemblyId(AssemblyId assemblyId) {
        // Only stored; getAssemblyId returns it unchanged.
        this.assemblyId = assemblyId;
    }
}
