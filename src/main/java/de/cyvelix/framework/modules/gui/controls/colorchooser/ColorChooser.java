/*
 * Shows a colour picker and returns the chosen colour, or null when the choice is not confirmed.
 * showDialog takes one of two paths: when Swing output is active it relabels the standard
 * JColorChooser through UIManager keys and shows that. Otherwise it builds a ColorChooser whose
 * inner ColorChooserWindow holds RGB spinners, a hex text field, preview swatches and an OK,
 * cancel and reset button panel. The window's listeners forward to the outer handlers, and these
 * funnel into updateColor. That method keeps selectedColor, the three spinners, the hex field and
 * every preview in step, muting the controls it writes to so one edit does not echo back.
 * initialColor stays fixed for cancel and reset, and getSelectedColor hands out selectedColor only
 * once the window reports ModalResult.OK.
 */
package de.cyvelix.framework.modules.gui.controls.colorchooser;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsBorder;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsGridBag;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Color;
import java.util.EnumSet;

import javax.swing.JColorChooser;
import javax.swing.UIManager;

/**
 * Swing- und Nicht-Swing-Unterstützung für Farbauswahl-Dialog
 */
public class ColorChooser {

    /**
     * Colour the dialog opened with; it is never reassigned after construction. Cancel and reset
     * restore it, and updateColor paints it into oldColorPanel on every pass, so the old swatch
     * stays put while the new one follows the edits.
     */
    private Color initialColor;
    /**
     * Current choice, rewritten by updateColor on each spinner or hex edit and by setColor. It
     * starts as the same reference as initialColor, which is harmless because java.awt.Color is
     * immutable and updateColor replaces the reference rather than changing the object. Cancel
     * puts initialColor back into it before hiding the window.
     */
    private Color selectedColor;
    /**
     * Inner window holding every control this class reads and writes. createWindow assigns it, and
     * the constructor calls createWindow before it touches any control, so the other instance
     * methods all assume it is non-null.
     */
    protected ColorChooserWindow window;

    /**
     * The result is the chosen colour or null. With Swing active it is whatever
     * JColorChooser.showDialog returns, and that is null when its dialog is cancelled or closed.
     * Otherwise a null startOrNull is replaced by white before the constructor sees it, so the
     * constructor's non-null requirement is always met on this path.
     */
    public static Color showDialog(String title, Color startOrNull) {
        // The branch is decided on each call, so the same caller can get either dialog, depending
        // on the output handler state at that moment.
        if (SwingOutputHandler.isSwingActive()) {
            // UIManager holds application-wide defaults, so these keys relabel every JColorChooser
            // created afterwards, not only this one. They are written again on each call, so each
            // caption reflects what Translator returns at the time of the call.
            UIManager.put("ColorChooser.cancelText", Translator.translate("!!Abbrechen"));
            UIManager.put("ColorChooser.okText", Translator.translate("!!OK"));
            UIManager.put("ColorChooser.resetText", Translator.translate("!!Zurücksetzen"));
            UIManager.put("ColorChooser.sampleText", Translator.translate("!!Beispieltext Beispieltext"));
            UIManager.put("ColorChooser.hsbRedText", Translator.translate("!!Rot"));
            UIManager.put("ColorChooser.hsbGreenText", Translator.translate("!!Grün"));
            UIManager.put("ColorChooser.hsbBlueText", Translator.translate("!!Blau"));
            UIManager.put("ColorChooser.swatchesNameText", Translator.translate("!!Muster"));
            UIManager.put("ColorChooser.rgbNameText", Translator.translate("!!RGB"));
            UIManager.put("ColorChooser.hsbNameText", Translator.translate("!!HSB"));
            UIManager.put("ColorChooser.swatchesRecentText", Translator.translate("!!Aktuell:"));
            UIManager.put("ColorChooser.previewText", Translator.translate("!!Vorschau"));
            UIManager.put("ColorChooser.rgbRedText", Translator.translate("!!Rot"));
            UIManager.put("ColorChooser.rgbGreenText", Translator.translate("!!Grün"));
            UIManager.put("ColorChooser.rgbBlueText", Translator.translate("!!Blau"));
            // The two mnemonic keys take numbers rather than captions, so they are not passed
            // through Translator.
            UIManager.put("ColorChooser.resetMnemonic", -1);
            UIManager.put("ColorChooser.swatchesDisplayedMnemonicIndex", Integer.valueOf(0));
            // Parent is null, so the Swing dialog is not attached to any window of the
            // application. The title is translated here, whereas the non-Swing branch hands title
            // to the constructor without calling Translator.translate.
            return JColorChooser.showDialog(null, Translator.translate(title), startOrNull);
        } else {
            // A null start colour becomes white here because the constructor reads the red, green
            // and blue components of whatever it receives.
            ColorChooser colorChooser = new ColorChooser(title, startOrNull != null ? startOrNull : DesignColor.white.resolveColor());
            // getSelectedColor is read straight after this call and checks the window's modal
            // result. This path therefore needs the modal setVisible(true) to return only once the
            // window has been closed by OK, cancel or the close box.
            colorChooser.setVisible(true);
            return colorChooser.getSelectedColor();
        }
    }

    /**
     * Builds the non-Swing dialog. color must not be null, because setColor reads its components;
     * showDialog passes white in place of a null start colour.
     */
    public ColorChooser(String title, Color color) {
        // Both fields start as the same Color. The cancel handler and the reset handler later rely
        // on initialColor still holding this value.
        this.initialColor = color;
        this.selectedColor = this.initialColor;
        // The window must exist before the title, buttons and setColor below, all of which go
        // through it. createWindow receives null for the translator here.
        createWindow(null);
        // Overrides the default title the window constructor sets with the caller's title.
        window.setTitle(title);
        // Default-Button-Panel: OK, Abbrechen, Änderungen verwerfen (=Reset!?)
        GuiButtonOnPanel.ButtonType resetButtonType = GuiButtonOnPanel.ButtonType.RESET;
        // resetButtonType is ButtonType.RESET itself, not a copy, because each enum constant is a
        // single instance. The caption is therefore set on that shared constant before it goes
        // into the button set.
        resetButtonType.setCaption("!!Änderungen verwerfen");
        // The buttons are chosen here rather than in the window constructor. Their clicks reach
        // onOkClicked, onCancelClicked and onResetClicked through the three action listeners the
        // window constructor registers on this panel.
        window.buttonPanel.setButtons(EnumSet.of(GuiButtonOnPanel.ButtonType.OK, GuiButtonOnPanel.ButtonType.CANCEL, resetButtonType));
        // Loads the start colour into the spinners and runs updateColor. This way the hex field
        // and all previews replace their construction-time colours before the window is first
        // shown.
        setColor(selectedColor);
    }

    /**
     * Forwards to the modal window. The OK handler, the cancel handler and the close box all hide
     * it again through their own handlers.
     */
    public void setVisible(boolean visible) {
        window.setVisible(visible);
    }

    /**
     * Returns selectedColor only when the window's modal result is OK; every other result gives
     * null, whether it comes from the Cancel button or the close box. onOkClicked itself only
     * hides the window, so this check depends entirely on what the window reports, not on which
     * handler ran.
     */
    public Color getSelectedColor() {
        if (window.getModalResult() == ModalResult.OK) {
            return this.selectedColor;
        }
        return null;
    }

    /**
     * Loads a colour into the three spinners and then recomputes everything from them. Unlike the
     * hex branch of updateColor, spinner events stay active here, so each setValue may also
     * trigger onRgbChanged. The explicit updateColor afterwards makes sure selectedColor, the hex
     * field and the previews match all three new values whether or not events fired. color must
     * not be null.
     */
    public void setColor(Color color) {
        window.redSpinner.setValue(color.getRed());
        window.greenSpinner.setValue(color.getGreen());
        window.blueSpinner.setValue(color.getBlue());
        updateColor(true, false);
    }

    /**
     * Listener target for all three spinners. Any one spinner change rebuilds the colour from all
     * three current values, not only from the one that changed.
     */
    protected void onRgbChanged(ControlEvent ev) {
        updateColor(true, false);
    }

    /**
     * Listener target for the hex field. If its change event fires while the text is still
     * incomplete, updateColor's hex branch falls back to white instead of failing.
     */
    protected void onHexChanged(ControlEvent ev) {
        updateColor(false, true);
    }

    /**
     * The single place that derives the colour and repaints the previews. fromRgb takes
     * precedence: with both flags true only the spinner branch runs, and with both false only the
     * previews are repainted from the current selectedColor. Each branch mutes events on the
     * controls it writes to and unmutes them in finally. That way no write loops back into this
     * method, and an exception never leaves the controls muted.
     */
    private void updateColor(boolean fromRgb, boolean fromHex) {
        if (fromRgb) {
            // Color(int, int, int) throws IllegalArgumentException for any component outside 0 to
            // 255; setMaximum caps each spinner at 255 in the window constructor. Spinner values
            // 255, 0 and 128, for example, give a Color whose getRed, getGreen and getBlue return
            // 255, 0 and 128.
            selectedColor = new Color(window.redSpinner.getValue(), window.greenSpinner.getValue(), window.blueSpinner.getValue());
            // Muted so setText below does not fire onHexChanged. That handler would parse the text
            // again and write the spinners back while they are the source of this update.
            window.hexTextField.deactivateEvents();
            try {
                String hex = FrameworkUtils.colorToCss(selectedColor);
                // The hex field sits after a separate '#' label, so a leading '#' in the
                // colorToCss result is cut off before the text is shown. A result without '#' is
                // shown unchanged.
                if (StringUtil.startsWithChar(hex, '#', false)) {
                    hex = hex.substring(1);
                }
                window.hexTextField.setText(hex);
            } finally {
                // In finally so the hex field listens again even if colorToCss or setText throws.
                window.hexTextField.activateEvents();
            }
        } else if (fromHex) {
            // All three spinners are muted because writing them would otherwise fire onRgbChanged.
            // That handler rewrites hexTextField from the spinners while the user is still editing
            // it.
            window.redSpinner.deactivateEvents();
            window.greenSpinner.deactivateEvents();
            window.blueSpinner.deactivateEvents();
            try {
                // The text is parsed as typed, without the '#' that only the label shows. If
                // parseColor returns null, getRed throws NullPointerException, and the catch below
                // handles it like a rejected string. selectedColor is assigned before the spinners
                // are written, so a failure in any later setValue still ends with white.
                selectedColor = CharsetCodec.parseColor(window.hexTextField.getText());
                window.redSpinner.setValue(selectedColor.getRed());
                window.greenSpinner.setValue(selectedColor.getGreen());
                window.blueSpinner.setValue(selectedColor.getBlue());
            } catch (Throwable ignored) {
                // ungültige Eingabe
                selectedColor = DesignColor.white.resolveColor();
                // Any failure, from empty or malformed text to an exception from setValue, leaves
                // selectedColor and the spinners at white. hexTextField is not rewritten in this
                // branch, so the user's text stays as typed while the previews show white.
                window.redSpinner.setValue(selectedColor.getRed());
                window.greenSpinner.setValue(selectedColor.getGreen());
                window.blueSpinner.setValue(selectedColor.getBlue());
            } finally {
                // Unmuted in finally so later spinner edits reach onRgbChanged again, whichever of
                // the two paths above ran.
                window.redSpinner.activateEvents();
                window.greenSpinner.activateEvents();
                window.blueSpinner.activateEvents();
            }
        }
        // Preview targets: the inner squares of the framed cells and the whole leftPreview01Panel
        // take selectedColor as background. The top and bottom sample labels take it as text
        // colour, and the centre sample takes it as background under fixed black text.
        window.leftPreview00InnerPanel.setBackgroundColor(selectedColor);
        window.leftPreview10InnerPanel.setBackgroundColor(selectedColor);
        window.leftPreview20InnerPanel.setBackgroundColor(selectedColor);
        window.leftPreview01Panel.setBackgroundColor(selectedColor);
        window.leftPreview11InnerPanel.setBackgroundColor(selectedColor);
        window.leftPreview21InnerPanel.setBackgroundColor(selectedColor);
        window.topPreviewLabel.setForegroundColor(selectedColor);
        window.centerPreviewLabel.setBackgroundColor(selectedColor);
        window.bottomPreviewLabel.setForegroundColor(selectedColor);
        // Repainted with initialColor on every pass, not only once, so the aqua the panel is built
        // with is gone after the first updateColor during construction.
        window.oldColorPanel.setBackgroundColor(initialColor);
        // The new swatch follows the current choice and forms a before and after pair with
        // oldColorPanel.
        window.newColorPanel.setBackgroundColor(selectedColor);
    }

    /**
     * Only hides the window; selectedColor is kept, and getSelectedColor returns it if the window
     * reports ModalResult.OK.
     */
    protected void onOkClicked(ControlEvent ev) {
        window.setVisible(false);
    }

    /**
     * Shared by the Cancel button and the window's closingEvent listener, so closing through the
     * title bar is handled like a cancel.
     */
    protected void onCancelClicked(ControlEvent ev) {
        // Restores the start colour before hiding. The spinners, hex field and previews are not
        // repainted, because the window is about to disappear.
        selectedColor = this.initialColor;
        window.setVisible(false);
    }

    /**
     * Goes through setColor rather than assigning selectedColor. As a result the spinners, hex
     * field and previews all return to the start colour while the dialog stays open.
     */
    protected void onResetClicked(ControlEvent ev) {
        setColor(this.initialColor);
    }

    /**
     * Builds the window and sets its design resolution once the window constructor has run; every
     * child control gets the same value inside that constructor. It assigns the protected window
     * field, which every other instance method reads.
     */
    protected void createWindow(Translator translatorOrNull) {
        this.window = new ColorChooserWindow(translatorOrNull);
        window.setDesignResolution(96);
    }

    // Innere Dialogklasse (GuiWindow) mit den Controls des Farbauswahl-Dialogs
    private class ColorChooserWindow extends GuiWindow{

        /**
         * Inner, non-static window: its listeners call the enclosing ColorChooser's handlers
         * directly, and it can only be built through an existing ColorChooser, as createWindow
         * does. It places colorPanel, holding the RGB, hex and preview groups, above buttonPanel.
         * The buttons themselves are chosen later by the ColorChooser constructor.
         */
        private ColorChooserWindow(Translator translatorOrNull) {
        	// <editor-fold defaultstate="collapsed" desc="main window constructor">
            this.applyTranslator(translatorOrNull);
            this.setScaleForResolution(true);
            this.setMinimumWidth(10);
            this.setMinimumHeight(10);
            // Starts hidden. showDialog makes it visible only after the ColorChooser constructor
            // has set the title, the buttons and the colour.
            this.setVisible(false);
            // Closing the window runs the same cancel handler as the Cancel button, so
            // selectedColor goes back to initialColor.
            this.addEventListener(new BaseEventListener ("closingEvent") {
                @Override
                public void handleEvent(ControlEvent ev){
                    onCancelClicked(ev);
                }
            });
            // Beschreibung des Fensters
            setWidth (400);
            setHeight (350);
            // This default title is replaced by the title the ColorChooser constructor passes to
            // window.setTitle.
            setTitle ("!!Farbauswahl");
            // Modal; the non-Swing branch of showDialog reads the result right after
            // setVisible(true) and depends on that.
            setModal (true);
            // Border layout for the window: colorPanel gets a ConstraintsBorder with no position
            // set, and buttonPanel is placed south.
            setLayout (new LayoutBorder());

            // Panel
            
            colorPanel = new GuiPanel();
            colorPanel.setName("colorPanel");
            colorPanel.setDesignResolution(96);
            colorPanel.applyTranslator(translatorOrNull);
            colorPanel.setScaleForResolution(true);
            colorPanel.setMinimumWidth(10);
            colorPanel.setMinimumHeight(10);
            colorPanel.setBorderWidth(4);
            LayoutBorder borderLayoutColorPanel = new LayoutBorder();
            colorPanel.setLayout(borderLayoutColorPanel);

                // RGB group, placed north in colorPanel. The first two constraint arguments put
                // the labels at 0 and the spinners at 1, with one row each for red, green and blue
                // (0, 1 and 2).
                rgbPanel = new GuiPanel();
                rgbPanel.setName("rgbPanel");
                rgbPanel.setDesignResolution(96);
                rgbPanel.applyTranslator(translatorOrNull);
                rgbPanel.setScaleForResolution(true);
                rgbPanel.setMinimumWidth(10);
                rgbPanel.setMinimumHeight(10);
                rgbPanel.setTitle("!!RGB");
                LayoutGridBag defaultLayoutRgbPanel = new LayoutGridBag();
                rgbPanel.setLayout(defaultLayoutRgbPanel);

                    redLabel = new GuiLabel();
                    redLabel.setName("redLabel");
                    redLabel.setDesignResolution(96);
                    redLabel.applyTranslator(translatorOrNull);
                    redLabel.setScaleForResolution(true);
                    redLabel.setMnemonicEnabled(true);
                    redLabel.setText("!!Rot");
                    redLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    ConstraintsGridBag redLabelConstraint = new ConstraintsGridBag(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
                    redLabel.setConstraints(redLabelConstraint);
                    rgbPanel.addChild2(redLabel);
                    // red
                    redSpinner = new GuiIntSpinner();
                    redSpinner.setName("redSpinner");
                    redSpinner.setDesignResolution(96);
                    redSpinner.applyTranslator(translatorOrNull);
                    redSpinner.setScaleForResolution(true);
                    redSpinner.setMinimumWidth(100);
                    // Each change event of this spinner goes to onRgbChanged; the green and blue
                    // spinners are wired the same way.
                    redSpinner.addEventListener( new BaseEventListener( "onChangeEvent" ) {
                        @Override public void handleEvent( ControlEvent ev ) {
                            onRgbChanged(ev);
                        }
                    } );
                    // A maximum of 255 keeps the value within the top of the range new Color(int,
                    // int, int) accepts. All three spinners start at 255 until setColor loads the
                    // real start colour.
                    redSpinner.setMaximum(255);
                    redSpinner.setValue(255);
                    ConstraintsGridBag redSpinnerConstraint = new ConstraintsGridBag(1, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 4);
                    redSpinner.setConstraints(redSpinnerConstraint);
                    rgbPanel.addChild2(redSpinner);

                    // green
                    greenLabel = new GuiLabel();
                    greenLabel.setName("greenLabel");
                    greenLabel.setDesignResolution(96);
                    greenLabel.applyTranslator(translatorOrNull);
                    greenLabel.setScaleForResolution(true);
                    greenLabel.setMnemonicEnabled(true);
                    greenLabel.setText("!!Grün");
                    greenLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    ConstraintsGridBag greenLabelConstraint = new ConstraintsGridBag(0, 1, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
                    greenLabel.setConstraints(greenLabelConstraint);
                    rgbPanel.addChild2(greenLabel);
                    greenSpinner = new GuiIntSpinner();
                    greenSpinner.setName("greenSpinner");
                    greenSpinner.setDesignResolution(96);
                    greenSpinner.applyTranslator(translatorOrNull);
                    greenSpinner.setScaleForResolution(true);
                    greenSpinner.setMinimumWidth(100);
                    greenSpinner.addEventListener( new BaseEventListener( "onChangeEvent" ) {
                        @Override public void handleEvent( ControlEvent ev ) {
                            onRgbChanged(ev);
                        }
                    } );
                    greenSpinner.setMaximum(255);
                    greenSpinner.setValue(255);
                    ConstraintsGridBag greenSpinnerConstraint = new ConstraintsGridBag(1, 1, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 4);
                    greenSpinner.setConstraints(greenSpinnerConstraint);
                    rgbPanel.addChild2(greenSpinner);

                    // blue
                    blueLabel = new GuiLabel();
                    blueLabel.setName("blueLabel");
                    blueLabel.setDesignResolution(96);
                    blueLabel.applyTranslator(translatorOrNull);
                    blueLabel.setScaleForResolution(true);
                    blueLabel.setMnemonicEnabled(true);
                    blueLabel.setText("!!Blau");
                    blueLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                    ConstraintsGridBag blueLabelConstraint = new ConstraintsGridBag(0, 2, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
                    blueLabel.setConstraints(blueLabelConstraint);
                    rgbPanel.addChild2(blueLabel);
                    blueSpinner = new GuiIntSpinner();
                    blueSpinner.setName("blueSpinner");
                    blueSpinner.setDesignResolution(96);
                    blueSpinner.applyTranslator(translatorOrNull);
                    blueSpinner.setScaleForResolution(true);
                    blueSpinner.setMinimumWidth(100);
                    blueSpinner.addEventListener( new BaseEventListener( "onChangeEvent" ) {
                        @Override public void handleEvent( ControlEvent ev ) {
                            onRgbChanged(ev);
                        }
                    } );
                    blueSpinner.setMaximum(255);
                    blueSpinner.setValue(255);
                    // Unlike the red and green spinner constraints, this last row's constraint has
                    // 4 rather than 0 in its third-to-last argument.
                    ConstraintsGridBag blueSpinnerConstraint = new ConstraintsGridBag(1, 2, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 4, 4);
                    blueSpinner.setConstraints(blueSpinnerConstraint);
                    rgbPanel.addChild2(blueSpinner);

                // North placement puts the RGB group above the hex group, and the preview group
                // goes south.
                ConstraintsBorder rgbPanelLayoutConstraints = new ConstraintsBorder();
                rgbPanelLayoutConstraints.setPosition("north");
                rgbPanel.setConstraints(rgbPanelLayoutConstraints);
                colorPanel.addChild2(rgbPanel);

                // Hex group: a caption, a fixed '#' label and the editable field, left to right
                // under the first constraint arguments 0, 1 and 2. Its ConstraintsBorder gets no
                // position, unlike the RGB group (north) and the preview group (south).
                hexPanel = new GuiPanel();
                hexPanel.setName("hexPanel");
                hexPanel.setDesignResolution(96);
                hexPanel.applyTranslator(translatorOrNull);
                hexPanel.setScaleForResolution(true);
                hexPanel.setMinimumWidth(10);
                hexPanel.setMinimumHeight(10);
                hexPanel.setTitle("!!Hex");
                LayoutGridBag defaultLayoutHexPanel = new LayoutGridBag();
                hexPanel.setLayout(defaultLayoutHexPanel);

                    hexLabel = new GuiLabel();
                    hexLabel.setName("hexLabel");
                    hexLabel.setDesignResolution(96);
                    hexLabel.applyTranslator(translatorOrNull);
                    hexLabel.setScaleForResolution(true);
                    hexLabel.setMnemonicEnabled(true);
                    hexLabel.setText("!!Hex");
                    ConstraintsGridBag hexLabelConstraint = new ConstraintsGridBag(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
                    hexLabel.setConstraints(hexLabelConstraint);
                    hexPanel.addChild2(hexLabel);
                    hexHash = new GuiLabel();
                    hexHash.setName("hexHash");
                    hexHash.setDesignResolution(96);
                    hexHash.applyTranslator(translatorOrNull);
                    hexHash.setScaleForResolution(true);
                    // This text is fixed. Because the '#' is shown here, updateColor strips it
                    // from the colorToCss result before filling hexTextField.
                    hexHash.setText("#");
                    ConstraintsGridBag hexHashConstraint = new ConstraintsGridBag(1, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 0);
                    hexHash.setConstraints(hexHashConstraint);
                    hexPanel.addChild2(hexHash);
                    hexTextField = new GuiTextField();
                    hexTextField.setName("hexTextField");
                    hexTextField.setDesignResolution(96);
                    hexTextField.applyTranslator(translatorOrNull);
                    hexTextField.setScaleForResolution(true);
                    hexTextField.setMinimumWidth(100);
                    // Each change event of the field goes to onHexChanged. updateColor mutes this
                    // field while it writes computed text, so text from updateColor does not
                    // arrive here.
                    hexTextField.addEventListener( new BaseEventListener( "onChangeEvent" ) {
                        @Override public void handleEvent( ControlEvent ev ) {
                            onHexChanged(ev);
                        }
                    } );
                    ConstraintsGridBag hexTextConstraint = new ConstraintsGridBag(2, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 4, 4);
                    hexTextField.setConstraints(hexTextConstraint);
                    hexPanel.addChild2(hexTextField);

                    ConstraintsBorder hexPanelLayoutConstraints = new ConstraintsBorder();
                    hexPanel.setConstraints(hexPanelLayoutConstraints);
                colorPanel.addChild2(hexPanel);



                // Vorschau

                previewPanel = new GuiPanel();
                previewPanel.setName("previewPanel");
                previewPanel.setDesignResolution(96);
                previewPanel.applyTranslator(translatorOrNull);
                previewPanel.setScaleForResolution(true);
                previewPanel.setMinimumWidth(10);
                previewPanel.setMinimumHeight(10);
                previewPanel.setTitle("!!Vorschau");
                // Flow layout keeps the three preview parts side by side in the order they are
                // added: the grid, the samples, then the old and new pair.
                LayoutFlow flowLayoutPreviewPanel = new LayoutFlow(); // Horizontal
                flowLayoutPreviewPanel.setHorizontalGap(5);
                previewPanel.setLayout(flowLayoutPreviewPanel);

                    // Grid of six 25 by 25 cells. Their names give column then row, matching the
                    // first two constraint arguments: 00, 10 and 20 form row 0, and 01, 11 and 21
                    // form row 1. Row 0 frames a 15 by 15 square of the colour around a 5 by 5
                    // core. Row 1 has a plain square of the colour, then framed squares on white
                    // and on black.
                    leftPreviewPanel = new GuiPanel();
                    leftPreviewPanel.setName("leftPreviewPanel");
                    leftPreviewPanel.setDesignResolution(96);
                    leftPreviewPanel.applyTranslator(translatorOrNull);
                    leftPreviewPanel.setScaleForResolution(true);
                    leftPreviewPanel.setMinimumWidth(10);
                    leftPreviewPanel.setMinimumHeight(10);
                    LayoutGridBag defaultLayoutLeftPreviewPanel = new LayoutGridBag();
                    leftPreviewPanel.setLayout(defaultLayoutLeftPreviewPanel);

                        leftPreview00Panel = new GuiPanel();
                        leftPreview00Panel.setName("leftPreview00Panel");
                        leftPreview00Panel.setDesignResolution(96);
                        leftPreview00Panel.applyTranslator(translatorOrNull);
                        leftPreview00Panel.setScaleForResolution(true);
                        // Equal minimum and maximum sizes ask for a fixed 25 by 25 cell; the 15
                        // and 5 sizes of the nested panels are held the same way.
                        leftPreview00Panel.setMinimumWidth(25);
                        leftPreview00Panel.setMinimumHeight(25);
                        leftPreview00Panel.setMaximumWidth(25);
                        leftPreview00Panel.setMaximumHeight(25);
                        // White ground that updateColor never repaints; only the inner square
                        // changes.
                        leftPreview00Panel.setBackgroundColor(new NamedColor("clWhite"));
                        LayoutGridBag defaultLayout3leftPreview00Panel = new LayoutGridBag();
                        leftPreview00Panel.setLayout(defaultLayout3leftPreview00Panel);

                            leftPreview00InnerPanel = new GuiPanel();
                            leftPreview00InnerPanel.setName("leftPreview00InnerPanel");
                            leftPreview00InnerPanel.setDesignResolution(96);
                            leftPreview00InnerPanel.applyTranslator(translatorOrNull);
                            leftPreview00InnerPanel.setScaleForResolution(true);
                            leftPreview00InnerPanel.setMinimumWidth(15);
                            leftPreview00InnerPanel.setMinimumHeight(15);
                            leftPreview00InnerPanel.setMaximumWidth(15);
                            leftPreview00InnerPanel.setMaximumHeight(15);
                            // The colour set here is replaced by updateColor during ColorChooser
                            // construction, since this inner square is one of its preview targets.
                            leftPreview00InnerPanel.setBackgroundColor(new NamedColor("clFuchsia"));
                            LayoutGridBag defaultLayout3leftPreview00InnerPanel = new LayoutGridBag();
                            leftPreview00InnerPanel.setLayout(defaultLayout3leftPreview00InnerPanel);

                                // The 5 by 5 core keeps its own fixed colour, so a small white
                                // spot stays inside the chosen colour.
                                leftPreview00MostInnerPanel = new GuiPanel();
                                leftPreview00MostInnerPanel.setName("leftPreview00MostInnerPanel");
                                leftPreview00MostInnerPanel.setDesignResolution(96);
                                leftPreview00MostInnerPanel.applyTranslator(translatorOrNull);
                                leftPreview00MostInnerPanel.setScaleForResolution(true);
                                leftPreview00MostInnerPanel.setMinimumWidth(5);
                                leftPreview00MostInnerPanel.setMinimumHeight(5);
                                leftPreview00MostInnerPanel.setMaximumWidth(5);
                                leftPreview00MostInnerPanel.setMaximumHeight(5);
                                leftPreview00MostInnerPanel.setBackgroundColor(new NamedColor("clWhite"));
                                LayoutGridBag defaultLayout3leftPreview00MostInnerPanel = new LayoutGridBag();
                                leftPreview00MostInnerPanel.setLayout(defaultLayout3leftPreview00MostInnerPanel);

                                // Constraints are set on each nested panel just before it is added
                                // to its parent, in the same way for every cell.
                                leftPreview00MostInnerPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 0, 0, 0, 0));
                            leftPreview00InnerPanel.addChild2(leftPreview00MostInnerPanel);

                            leftPreview00InnerPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 0, 0, 0, 0));
                        leftPreview00Panel.addChild2(leftPreview00InnerPanel);

                        leftPreview00Panel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 5, 0, 0, 0));
                    leftPreviewPanel.addChild2(leftPreview00Panel);

                        leftPreview10Panel = new GuiPanel();
                        leftPreview10Panel.setName("leftPreview10Panel");
                        leftPreview10Panel.setDesignResolution(96);
                        leftPreview10Panel.applyTranslator(translatorOrNull);
                        leftPreview10Panel.setScaleForResolution(true);
                        leftPreview10Panel.setMinimumWidth(25);
                        leftPreview10Panel.setMinimumHeight(25);
                        leftPreview10Panel.setMaximumWidth(25);
                        leftPreview10Panel.setMaximumHeight(25);
                        // Black ground: the same framed square as the 00 cell, but on black
                        // instead of white.
                        leftPreview10Panel.setBackgroundColor(new NamedColor("clBlack"));
                        LayoutGridBag defaultLayout3leftPreview10Panel = new LayoutGridBag();
                        leftPreview10Panel.setLayout(defaultLayout3leftPreview10Panel);

                            leftPreview10InnerPanel = new GuiPanel();
                            leftPreview10InnerPanel.setName("leftPreview10InnerPanel");
                            leftPreview10InnerPanel.setDesignResolution(96);
                            leftPreview10InnerPanel.applyTranslator(translatorOrNull);
                            leftPreview10InnerPanel.setScaleForResolution(true);
                            leftPreview10InnerPanel.setMinimumWidth(15);
                            leftPreview10InnerPanel.setMinimumHeight(15);
                            leftPreview10InnerPanel.setMaximumWidth(15);
                            leftPreview10InnerPanel.setMaximumHeight(15);
                            leftPreview10InnerPanel.setBackgroundColor(new NamedColor("clFuchsia"));
                            LayoutGridBag defaultLayout3leftPreview10InnerPanel = new LayoutGridBag();
                            leftPreview10InnerPanel.setLayout(defaultLayout3leftPreview10InnerPanel);

                                leftPreview10MostInnerPanel = new GuiPanel();
                                leftPreview10MostInnerPanel.setName("leftPreview10MostInnerPanel");
                                leftPreview10MostInnerPanel.setDesignResolution(96);
                                leftPreview10MostInnerPanel.applyTranslator(translatorOrNull);
                                leftPreview10MostInnerPanel.setScaleForResolution(true);
                                leftPreview10MostInnerPanel.setMinimumWidth(5);
                                leftPreview10MostInnerPanel.setMinimumHeight(5);
                                leftPreview10MostInnerPanel.setMaximumWidth(5);
                                leftPreview10MostInnerPanel.setMaximumHeight(5);
                                leftPreview10MostInnerPanel.setBackgroundColor(new NamedColor("clWhite"));
                                LayoutGridBag defaultLayout3leftPreview10MostInnerPanel = new LayoutGridBag();
                                leftPreview10MostInnerPanel.setLayout(defaultLayout3leftPreview10MostInnerPanel);

                                leftPreview10MostInnerPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 0, 0, 0, 0));
                            leftPreview10InnerPanel.addChild2(leftPreview10MostInnerPanel);

                            leftPreview10InnerPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 0, 0, 0, 0));
                        leftPreview10Panel.addChild2(leftPreview10InnerPanel);

                        leftPreview10Panel.setConstraints(new ConstraintsGridBag(1, 0, 1, 1, 0d, 0d, "c", "n", 5, 0, 0, 0));
                    leftPreviewPanel.addChild2(leftPreview10Panel);


                        leftPreview20Panel = new GuiPanel();
                        leftPreview20Panel.setName("leftPreview20Panel");
                        leftPreview20Panel.setDesignResolution(96);
                        leftPreview20Panel.applyTranslator(translatorOrNull);
                        leftPreview20Panel.setScaleForResolution(true);
                        leftPreview20Panel.setMinimumWidth(25);
                        leftPreview20Panel.setMinimumHeight(25);
                        leftPreview20Panel.setMaximumWidth(25);
                        leftPreview20Panel.setMaximumHeight(25);
                        leftPreview20Panel.setBackgroundColor(new NamedColor("clWhite"));
                        LayoutGridBag defaultLayout3leftPreview20Panel = new LayoutGridBag();
                        leftPreview20Panel.setLayout(defaultLayout3leftPreview20Panel);

                            leftPreview20InnerPanel = new GuiPanel();
                            leftPreview20InnerPanel.setName("leftPreview20InnerPanel");
                            leftPreview20InnerPanel.setDesignResolution(96);
                            leftPreview20InnerPanel.applyTranslator(translatorOrNull);
                            leftPreview20InnerPanel.setScaleForResolution(true);
                            leftPreview20InnerPanel.setMinimumWidth(15);
                            leftPreview20InnerPanel.setMinimumHeight(15);
                            leftPreview20InnerPanel.setMaximumWidth(15);
                            leftPreview20InnerPanel.setMaximumHeight(15);
                            leftPreview20InnerPanel.setBackgroundColor(new NamedColor("clFuchsia"));
                            LayoutGridBag defaultLayout3leftPreview20InnerPanel = new LayoutGridBag();
                            leftPreview20InnerPanel.setLayout(defaultLayout3leftPreview20InnerPanel);

                                leftPreview20MostInnerPanel = new GuiPanel();
                                leftPreview20MostInnerPanel.setName("leftPreview20MostInnerPanel");
                                leftPreview20MostInnerPanel.setDesignResolution(96);
                                leftPreview20MostInnerPanel.applyTranslator(translatorOrNull);
                                leftPreview20MostInnerPanel.setScaleForResolution(true);
                                leftPreview20MostInnerPanel.setMinimumWidth(5);
                                leftPreview20MostInnerPanel.setMinimumHeight(5);
                                leftPreview20MostInnerPanel.setMaximumWidth(5);
                                leftPreview20MostInnerPanel.setMaximumHeight(5);
                                // Black core on a white ground, the reverse of the 10 cell, which
                                // has a white core on black.
                                leftPreview20MostInnerPanel.setBackgroundColor(new NamedColor("clBlack"));
                                LayoutGridBag defaultLayout3leftPreview20MostInnerPanel = new LayoutGridBag();
                                leftPreview20MostInnerPanel.setLayout(defaultLayout3leftPreview20MostInnerPanel);

                                leftPreview20MostInnerPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 0, 0, 0, 0));
                            leftPreview20InnerPanel.addChild2(leftPreview20MostInnerPanel);

                            leftPreview20InnerPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 0, 0, 0, 0));
                        leftPreview20Panel.addChild2(leftPreview20InnerPanel);

                        leftPreview20Panel.setConstraints(new ConstraintsGridBag(2, 0, 1, 1, 0d, 0d, "c", "n", 5, 0, 0, 0));
                    leftPreviewPanel.addChild2(leftPreview20Panel);


                        // The only cell without a frame: updateColor paints this outer panel
                        // itself, so it shows the colour as a full 25 by 25 square.
                        leftPreview01Panel = new GuiPanel();
                        leftPreview01Panel.setName("leftPreview01Panel");
                        leftPreview01Panel.setDesignResolution(96);
                        leftPreview01Panel.applyTranslator(translatorOrNull);
                        leftPreview01Panel.setScaleForResolution(true);
                        leftPreview01Panel.setMinimumWidth(25);
                        leftPreview01Panel.setMinimumHeight(25);
                        leftPreview01Panel.setMaximumWidth(25);
                        leftPreview01Panel.setMaximumHeight(25);
                        leftPreview01Panel.setBackgroundColor(new NamedColor("clFuchsia"));
                        LayoutGridBag defaultLayout3leftPreview01Panel = new LayoutGridBag();
                        leftPreview01Panel.setLayout(defaultLayout3leftPreview01Panel);

                        // Row 1 of the grid begins here; this cell's constraint starts at 0, 1.
                        leftPreview01Panel.setConstraints(new ConstraintsGridBag(0, 1, 1, 1, 0d, 0d, "c", "n", 6, 0, 5, 0));
                    leftPreviewPanel.addChild2(leftPreview01Panel);

                        leftPreview11Panel = new GuiPanel();
                        leftPreview11Panel.setName("leftPreview11Panel");
                        leftPreview11Panel.setDesignResolution(96);
                        leftPreview11Panel.applyTranslator(translatorOrNull);
                        leftPreview11Panel.setScaleForResolution(true);
                        leftPreview11Panel.setMinimumWidth(25);
                        leftPreview11Panel.setMinimumHeight(25);
                        leftPreview11Panel.setMaximumWidth(25);
                        leftPreview11Panel.setMaximumHeight(25);
                        leftPreview11Panel.setBackgroundColor(new NamedColor("clWhite"));
                        LayoutGridBag defaultLayout3leftPreview11Panel = new LayoutGridBag();
                        leftPreview11Panel.setLayout(defaultLayout3leftPreview11Panel);

                            leftPreview11InnerPanel = new GuiPanel();
                            leftPreview11InnerPanel.setName("leftPreview11InnerPanel");
                            leftPreview11InnerPanel.setDesignResolution(96);
                            leftPreview11InnerPanel.applyTranslator(translatorOrNull);
                            leftPreview11InnerPanel.setScaleForResolution(true);
                            leftPreview11InnerPanel.setMinimumWidth(15);
                            leftPreview11InnerPanel.setMinimumHeight(15);
                            leftPreview11InnerPanel.setMaximumWidth(15);
                            leftPreview11InnerPanel.setMaximumHeight(15);
                            leftPreview11InnerPanel.setBackgroundColor(new NamedColor("clFuchsia"));
                            // A border layout with no children: the 11 and 21 cells have no core,
                            // unlike the row 0 cells.
                            LayoutBorder borderLayout3leftPreview11InnerPanel = new LayoutBorder();
                            leftPreview11InnerPanel.setLayout(borderLayout3leftPreview11InnerPanel);

                            leftPreview11InnerPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 0, 0, 0, 0));
                        leftPreview11Panel.addChild2(leftPreview11InnerPanel);

                        leftPreview11Panel.setConstraints(new ConstraintsGridBag(1, 1, 1, 1, 0d, 0d, "c", "n", 6, 5, 5, 5));
                    leftPreviewPanel.addChild2(leftPreview11Panel);

                        leftPreview21Panel = new GuiPanel();
                        leftPreview21Panel.setName("leftPreview21Panel");
                        leftPreview21Panel.setDesignResolution(96);
                        leftPreview21Panel.applyTranslator(translatorOrNull);
                        leftPreview21Panel.setScaleForResolution(true);
                        leftPreview21Panel.setMinimumWidth(25);
                        leftPreview21Panel.setMinimumHeight(25);
                        leftPreview21Panel.setMaximumWidth(25);
                        leftPreview21Panel.setMaximumHeight(25);
                        leftPreview21Panel.setBackgroundColor(new NamedColor("clBlack"));
                        LayoutGridBag defaultLayout3leftPreview21Panel = new LayoutGridBag();
                        leftPreview21Panel.setLayout(defaultLayout3leftPreview21Panel);

                            leftPreview21InnerPanel = new GuiPanel();
                            leftPreview21InnerPanel.setName("leftPreview21InnerPanel");
                            leftPreview21InnerPanel.setDesignResolution(96);
                            leftPreview21InnerPanel.applyTranslator(translatorOrNull);
                            leftPreview21InnerPanel.setScaleForResolution(true);
                            leftPreview21InnerPanel.setMinimumWidth(15);
                            leftPreview21InnerPanel.setMinimumHeight(15);
                            leftPreview21InnerPanel.setMaximumWidth(15);
                            leftPreview21InnerPanel.setMaximumHeight(15);
                            leftPreview21InnerPanel.setBackgroundColor(new NamedColor("clFuchsia"));
                            LayoutBorder borderLayout3leftPreview21InnerPanel = new LayoutBorder();
                            leftPreview21InnerPanel.setLayout(borderLayout3leftPreview21InnerPanel);

                            leftPreview21InnerPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0d, 0d, "c", "n", 0, 0, 0, 0));
                        leftPreview21Panel.addChild2(leftPreview21InnerPanel);

                        leftPreview21Panel.setConstraints(new ConstraintsGridBag(2, 1, 1, 1, 0d, 0d, "c", "n", 6, 0, 5, 0));
                    leftPreviewPanel.addChild2(leftPreview21Panel);

                previewPanel.addChild2(leftPreviewPanel);


                // Three sample labels stacked top, centre and bottom: the top label is placed
                // north, the centre label's ConstraintsBorder has no position, and the bottom
                // label is placed south. updateColor sets the top and bottom text colours and the
                // centre background to the chosen colour.
                centerPreviewPanel = new GuiPanel();
                centerPreviewPanel.setName("centerPreviewPanel");
                centerPreviewPanel.setDesignResolution(96);
                centerPreviewPanel.applyTranslator(translatorOrNull);
                centerPreviewPanel.setScaleForResolution(true);
                centerPreviewPanel.setMinimumWidth(10);
                centerPreviewPanel.setMinimumHeight(10);
                LayoutBorder borderLayoutcenterPreviewPanel = new LayoutBorder();
                centerPreviewPanel.setLayout(borderLayoutcenterPreviewPanel);

                    topPreviewLabel = new GuiLabel();
                    topPreviewLabel.setName("topPreviewLabel");
                    topPreviewLabel.setDesignResolution(96);
                    topPreviewLabel.applyTranslator(translatorOrNull);
                    topPreviewLabel.setScaleForResolution(true);
                    topPreviewLabel.setForegroundColor(new NamedColor("clFuchsia"));
                    topPreviewLabel.setBorderWidth(2);
                    topPreviewLabel.setText("!!Beispieltext Beispieltext");
                    topPreviewLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);

                    ConstraintsBorder topPreviewLabelConstraint = new ConstraintsBorder();
                    topPreviewLabelConstraint.setPosition("north");
                    topPreviewLabel.setConstraints(topPreviewLabelConstraint);
                centerPreviewPanel.addChild2(topPreviewLabel);

                    centerPreviewLabel = new GuiLabel();
                    centerPreviewLabel.setName("centerPreviewLabel");
                    centerPreviewLabel.setDesignResolution(96);
                    centerPreviewLabel.applyTranslator(translatorOrNull);
                    centerPreviewLabel.setScaleForResolution(true);
                    // updateColor changes only this label's background; its black text colour
                    // stays fixed.
                    centerPreviewLabel.setBackgroundColor(new NamedColor("clFuchsia"));
                    centerPreviewLabel.setForegroundColor(new NamedColor("clBlack"));
                    centerPreviewLabel.setBorderWidth(2);
                    centerPreviewLabel.setText("!!Beispieltext Beispieltext");
                    centerPreviewLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);

                    ConstraintsBorder centerPreviewLabelConstraint = new ConstraintsBorder();
                    centerPreviewLabel.setConstraints(centerPreviewLabelConstraint);
                centerPreviewPanel.addChild2(centerPreviewLabel);

                    bottomPreviewLabel = new GuiLabel();
                    bottomPreviewLabel.setName("bottomPreviewLabel");
                    bottomPreviewLabel.setDesignResolution(96);
                    bottomPreviewLabel.applyTranslator(translatorOrNull);
                    bottomPreviewLabel.setScaleForResolution(true);
                    // The white background stays fixed while the text colour follows the choice.
                    bottomPreviewLabel.setBackgroundColor(new NamedColor("clWhite"));
                    bottomPreviewLabel.setForegroundColor(new NamedColor("clFuchsia"));
                    bottomPreviewLabel.setBorderWidth(2);
                    bottomPreviewLabel.setText("!!Beispieltext Beispieltext");
                    bottomPreviewLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);

                    ConstraintsBorder bottomPreviewLabelConstraint = new ConstraintsBorder();
                    bottomPreviewLabelConstraint.setPosition("south");
                    bottomPreviewLabel.setConstraints(bottomPreviewLabelConstraint);
                centerPreviewPanel.addChild2(bottomPreviewLabel);

                previewPanel.addChild2(centerPreviewPanel);

                // Old swatch placed north and new swatch placed south, with a vertical gap of 2,
                // each at least 50 by 27.
                rightPreviewPanel = new GuiPanel();
                rightPreviewPanel.setName("rightPreviewPanel");
                rightPreviewPanel.setDesignResolution(96);
                rightPreviewPanel.applyTranslator(translatorOrNull);
                rightPreviewPanel.setScaleForResolution(true);
                rightPreviewPanel.setMinimumWidth(10);
                rightPreviewPanel.setMinimumHeight(10);
                LayoutBorder borderLayoutrightPreviewPanel = new LayoutBorder();
                borderLayoutrightPreviewPanel.setVerticalGap(2);
                rightPreviewPanel.setLayout(borderLayoutrightPreviewPanel);

                    oldColorPanel = new GuiPanel();
                    oldColorPanel.setName("oldColorPanel");
                    oldColorPanel.setDesignResolution(96);
                    oldColorPanel.applyTranslator(translatorOrNull);
                    oldColorPanel.setScaleForResolution(true);
                    oldColorPanel.setMinimumWidth(50);
                    oldColorPanel.setMinimumHeight(27);
                    // This aqua holds only until the first updateColor, which paints initialColor
                    // here.
                    oldColorPanel.setBackgroundColor(new NamedColor("clAqua"));
                    LayoutBorder borderLayoutoldColorPanel = new LayoutBorder();
                    oldColorPanel.setLayout(borderLayoutoldColorPanel);

                    ConstraintsBorder oldColorPanelConstraint = new ConstraintsBorder();
                    oldColorPanelConstraint.setPosition("north");
                    oldColorPanel.setConstraints(oldColorPanelConstraint);
                rightPreviewPanel.addChild2(oldColorPanel);

                    newColorPanel = new GuiPanel();
                    newColorPanel.setName("newColorPanel");
                    newColorPanel.setDesignResolution(96);
                    newColorPanel.applyTranslator(translatorOrNull);
                    newColorPanel.setScaleForResolution(true);
                    newColorPanel.setMinimumWidth(50);
                    newColorPanel.setMinimumHeight(27);
                    // Replaced by selectedColor on every updateColor pass.
                    newColorPanel.setBackgroundColor(new NamedColor("clFuchsia"));
                    LayoutBorder borderLayoutnewColorPanel = new LayoutBorder();
                    newColorPanel.setLayout(borderLayoutnewColorPanel);

                    ConstraintsBorder newColorPanelConstraint = new ConstraintsBorder();
                    newColorPanelConstraint.setPosition("south");
                    newColorPanel.setConstraints(newColorPanelConstraint);
                rightPreviewPanel.addChild2(newColorPanel);

                previewPanel.addChild2(rightPreviewPanel);

                ConstraintsBorder previewPanelConstraint = new ConstraintsBorder();
                previewPanelConstraint.setPosition("south");
                previewPanel.setConstraints(previewPanelConstraint);
            colorPanel.addChild2(previewPanel);

            // No position is set, in contrast to buttonPanel, which goes south.
            ConstraintsBorder colorPanelConstraint = new ConstraintsBorder();
            colorPanel.setConstraints(colorPanelConstraint);
        addChild2 (colorPanel);


            // Darunter OK, Abbrechen und Verwerfen
            buttonPanel = new GuiButtonPanel();
            // The button panel goes south in the window. Its OK, Cancel and reset buttons are set
            // by the ColorChooser constructor through setButtons after this constructor returns.
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translatorOrNull);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumHeight(50);
            buttonPanel.setBorderWidth(4);
            buttonPanel.setMnemonicEnabled(true);
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CUSTOM);
            // Each of the three listeners maps one button's action event to the matching handler
            // on the enclosing ColorChooser. The reset listener only receives events because RESET
            // is in the button set chosen by the ColorChooser constructor.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent( ControlEvent ev ) {
                    onOkClicked(ev);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent( ControlEvent ev ) {
                    onCancelClicked(ev);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonResetActionPerformedEvent") {
                @Override
                public void handleEvent( ControlEvent ev ) {
                    onResetClicked(ev);
                }
            });

            ConstraintsBorder buttonPanelConstraint = new ConstraintsBorder();
            buttonPanelConstraint.setPosition("south");
            buttonPanel.setConstraints(buttonPanelConstraint);
        // Added after colorPanel, so the window holds exactly these two children.
        addChild2(buttonPanel);
    	// </editor-fold>
    	
        }

    	// <editor-fold defaultstate="collapsed" desc="main window fields">
        private GuiPanel		colorPanel;
    	
            /**
             * These fields are private to the inner class, yet ColorChooser reads the spinners,
             * hexTextField, the previews and buttonPanel directly. Java allows this between a
             * nested class and its enclosing class.
             */
            private GuiPanel	rgbPanel;
                private GuiLabel	redLabel;
                /**
                 * Supplies the red component in updateColor's RGB branch and is written back in
                 * its hex branch; the green and blue spinners are used the same way.
                 */
                private GuiIntSpinner 	redSpinner;
                private GuiLabel	greenLabel;
                private GuiIntSpinner 	greenSpinner;
                private GuiLabel	blueLabel;
                private GuiIntSpinner 	blueSpinner;

            private GuiPanel	hexPanel;
                private GuiLabel hexLabel;
                private GuiLabel hexHash;
                /**
                 * Holds the colour as hex digits without '#'. The hex branch of updateColor reads
                 * it and the RGB branch writes it.
                 */
                private GuiTextField hexTextField;

            private GuiPanel	previewPanel;
                private GuiPanel leftPreviewPanel;
                    /**
                     * Of the grid panels, updateColor repaints the three row 0 inner squares,
                     * leftPreview01Panel and the 11 and 21 inner squares. The outer panels and the
                     * cores keep their fixed colours.
                     */
                    private GuiPanel leftPreview00Panel;
                    private GuiPanel leftPreview00InnerPanel;
                    private GuiPanel leftPreview00MostInnerPanel;
                    private GuiPanel leftPreview10Panel;
                    private GuiPanel leftPreview10InnerPanel;
                    private GuiPanel leftPreview10MostInnerPanel;
                    private GuiPanel leftPreview20Panel;
                    private GuiPanel leftPreview20InnerPanel;
                    private GuiPanel leftPreview20MostInnerPanel;
                    private GuiPanel leftPreview01Panel;
                    private GuiPanel leftPreview11Panel;
                    private GuiPanel leftPreview11InnerPanel;
                    private GuiPanel leftPreview21Panel;
                    private GuiPanel leftPreview21InnerPanel;
                private GuiPanel centerPreviewPanel;
                    private GuiLabel topPreviewLabel;
                    private GuiLabel centerPreviewLabel;
                    private GuiLabel bottomPreviewLabel;
                private GuiPanel rightPreviewPanel;
                    /**
                     * oldColorPanel always shows initialColor, and newColorPanel shows the current
                     * choice.
                     */
                    private GuiPanel oldColorPanel;
                    private GuiPanel newColorPanel;
            
            /**
             * Its three action events drive the OK, cancel and reset handlers of ColorChooser.
             */
            private GuiButtonPanel   buttonPanel;
    	// </editor-fold>

    }
}
