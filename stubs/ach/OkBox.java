/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. A message box with an OK button.
 */
package ach;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

/**
 * A message box with an OK button. At most one is open at a time: {@link #currentOkBox}.
 */
public class OkBox extends Dialog {

    /**
     * The message box that is open, or null.
     */
    public static OkBox currentOkBox = null;

    public OkBox(Frame owner, String title, String message) {
        super(owner, title, true);
        if (currentOkBox != null) {
            currentOkBox.cleanUp();
        }
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, new Label(message));
        Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
        Button ok = new Button("OK");
        ok.addActionListener(e -> cleanUp());
        buttons.add(ok);
        add(BorderLayout.SOUTH, buttons);
        pack();
        currentOkBox = this;
    }

    /**
     * Closes the message box.
     */
    public void cleanUp() {
        setVisible(false);
        dispose();
        if (currentOkBox == this) {
            currentOkBox = null;
        }
    }
}
