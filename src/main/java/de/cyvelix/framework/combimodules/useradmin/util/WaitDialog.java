/*
 * Builds a loading panel with a message, a marquee progress bar and, when withButton is set, one
 * button that toggles between abort and reload. The button's own caption is the toggle state: a
 * click while it shows the abort caption calls onAbort with abortKey, shows an aborted message and
 * hides the bar; a click otherwise restores the message and bar and calls onRetry with the retry
 * flag.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.util.StringUtil;

/**
 * Panel with a message and a progress bar shown while data is loading,
 * optionally with a button to abort and to reload.
 */
public class WaitDialog extends GuiPanel {

    public WaitDialog(final LoadListener listener, final boolean retry, final String abortKey, final boolean withButton, final String info) {
        // An empty info falls back to this built-in wait message.
        String text_ = "!!Bitte warten - Daten werden geladen!";
        if (!StringUtil.allEmpty(info)) {
            text_ = info;
        }
        // Copied into a final variable because text_ is reassigned, and the anonymous listener
        // below can only capture effectively final locals.
        final String text = text_;
        setMinimumHeight(350);
        setLayout(new LayoutGridBag());
        final GuiLabel messageLabel = new GuiLabel(text);
        addWithGridSpec(messageLabel, 0, 1, 1, 1,
                0.0, 0.0, "c", "n", 8, 4, 4, 8);

        final GuiProgressBar progressBar = new GuiProgressBar();
        // Marquee mode shows activity without a percentage, as nothing here reports progress.
        progressBar.setMarquee(true);
        addWithGridSpec(progressBar, 0, 0, 1, 1, 0.0, 0.0, "c", "b", 8, 4, 4, 8);
        if (withButton) {
            final GuiButton abortButton = new GuiButton("!!Abbrechen");
            abortButton.addThemeStyles(ThemeKey.standardButton);
            abortButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    // The caption decides the state, so this literal must match the one set at
                    // creation and on retry; changing one without the others breaks the toggle. A
                    // null listener only skips the callbacks, the panel still switches.
                    if (abortButton.getText().equals("!!Abbrechen")) {
                        if (listener != null) {
                            listener.onAbort(abortKey);
                        }
                        messageLabel.setText("!!Laden von Daten abgebrochen!");
                        abortButton.setText("!!Daten erneut laden");
                        progressBar.setVisible(false);
                    } else {
                        messageLabel.setText(text);
                        abortButton.setText("!!Abbrechen");
                        progressBar.setVisible(true);
                        if (listener != null) {
                            listener.onRetry(retry);
                        }
                    }

                }
            });

            addWithGridSpec(abortButton, 0, 5, 1, 1,
                    0.0, 0.0, "c", "n", 8, 4, 4, 8);
        }
    }

}
