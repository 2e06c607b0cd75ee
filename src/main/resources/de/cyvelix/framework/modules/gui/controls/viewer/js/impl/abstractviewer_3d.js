/*
 * Stand-in for the WebGL 3D viewer. The 3D renderer that the Java code drives through these functions
 * (js/impl/_webgl/*, viewer_finalmesh*.js, abstractvieweranim_3d.js) is a commercial product and is not part of
 * this tree. This file defines the dw3DViewer* functions and the AbstractViewer3D prototype that the Java code
 * (AbstractImageViewer, GuiViewerFinalMeshWebGL, ImageViewerToolbarComponentDefinition) calls, and shows in the
 * viewer's area that the 3D view is not available. Every other call does nothing.
 */

// base of the viewer constructors: AbstractImageViewer writes "<display name>.prototype = new AbstractViewer3D();"
function AbstractViewer3D() {
}

// the viewer constructor of ImageViewerJavascriptConfig.WEBGL_FINALMESH (its display name)
function FinalMeshWebGLPlayer() {
}

/**
 * Start of the viewer's init script (AbstractImageViewer.appendInitStart; 23 arguments, the first is the
 * viewer's unique id): shows the notice in the viewer's image panel.
 */
function dw3DViewerInitStart(viewerId) {
    var panel = document.getElementById(viewerId + '_imagepanel');
    if (!panel) {
        return;
    }
    var notice = document.createElement('div');
    notice.className = 'dw3DViewerNotAvailable';
    notice.style.cssText = 'width:100%;height:100%;display:flex;align-items:center;'
        + 'justify-content:center;text-align:center;font:14px sans-serif;color:#666;background:#f4f4f4';
    notice.appendChild(document.createTextNode('3D view not available'));
    panel.innerHTML = '';
    panel.appendChild(notice);
}

// the viewer leaves the page: its notice goes with it
function dw3DViewerDispose(viewerId) {
    var panel = document.getElementById(viewerId + '_imagepanel');
    if (panel) {
        panel.innerHTML = '';
    }
}

// the other entry points: nothing to draw without the renderer
function dw3DViewerActivatePMI() {
}

function dw3DViewerAddHotspot() {
}

function dw3DViewerAddToolbarButton() {
}

function dw3DViewerAnimationsGotoEnd() {
}

function dw3DViewerAnimationsGotoStart() {
}

function dw3DViewerAnimationsPause() {
}

function dw3DViewerAnimationsPlay() {
}

function dw3DViewerAnimationsReverse() {
}

function dw3DViewerAnimationsSelect() {
}

function dw3DViewerAnimationsStop() {
}

function dw3DViewerDispatchClickEvent() {
}

function dw3DViewerExecuteFunction() {
}

function dw3DViewerExecuteFunctionOnViewerInstance() {
}

function dw3DViewerFinalMeshRepaintCenterOfRotationButtons() {
}

function dw3DViewerFinalMeshRepaintNavigationModeBars() {
}

function dw3DViewerFinalMeshRepaintRightSidebars() {
}

function dw3DViewerFinalMeshSetAdvancedMode() {
}

function dw3DViewerFinalMeshSetAnimation() {
}

function dw3DViewerFinalMeshSetAxis() {
}

function dw3DViewerFinalMeshSetSectionColors() {
}

function dw3DViewerFinalMeshToggleEnvironmentModeSelection() {
}

function dw3DViewerFinalMeshToggleMeasure() {
}

function dw3DViewerFinalMeshToggleSections() {
}

function dw3DViewerFinalMeshToggleViews() {
}

function dw3DViewerInitEnd() {
}

function dw3DViewerMarkHotspots() {
}

function dw3DViewerModifyEventListenerRegistration() {
}

function dw3DViewerPrint() {
}

function dw3DViewerRedoStep() {
}

function dw3DViewerRemoveMeasure() {
}

function dw3DViewerRepaintButton() {
}

function dw3DViewerRepaintInternalToolbar() {
}

function dw3DViewerSetAnimationConfig() {
}

function dw3DViewerSetCenterOfRotation() {
}

function dw3DViewerSetEnvironmentMode() {
}

function dw3DViewerSetFilterConfig() {
}

function dw3DViewerSetMoveMode() {
}

function dw3DViewerSetPanMode() {
}

function dw3DViewerSetPendingHotspotMarks() {
}

function dw3DViewerSetRotateMode() {
}

function dw3DViewerSetRotateModuleMode() {
}

function dw3DViewerSetRubberBandMode() {
}

function dw3DViewerShowAllParts() {
}

function dw3DViewerShowCamera() {
}

function dw3DViewerShowDefaultView() {
}

function dw3DViewerShowSelectedOnly() {
}

function dw3DViewerShowView() {
}

function dw3DViewerToggleAddMeasure() {
}

function dw3DViewerToggleAutoFocusOfSelectedPart() {
}

function dw3DViewerToggleCallout() {
}

function dw3DViewerToggleClipPlane() {
}

function dw3DViewerToggleOutlineMode() {
}

function dw3DViewerTogglePMIBar() {
}

function dw3DViewerTogglePan() {
}

function dw3DViewerToggleSemiTransparency() {
}

function dw3DViewerToggleTreeView() {
}

function dw3DViewerToggleVisibilityOfSelectedPart() {
}

function dw3DViewerUndoStep() {
}

function dw3DViewerZoomIn() {
}

function dw3DViewerZoomOut() {
}

function dw3DViewerZoomToFitAll() {
}

function dw3DViewer_eventHandler_objectOnResize() {
}
