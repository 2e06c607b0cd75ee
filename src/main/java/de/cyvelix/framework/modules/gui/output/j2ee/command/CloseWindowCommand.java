/*
 * Builds a command that answers one request with a small HTML page whose script closes the browser
 * window. The constructor registers it in the current session. writeResponse sets the stored
 * status code and content type, writes the page, then flushes and closes the writer.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.command;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class CloseWindowCommand extends Command {

    /**
     * Schließt ein Fenster und setzt das Parent-Fenster in Fokus
     */
    public CloseWindowCommand() {
        // Arguments map to status 200, expires false, keepAlive true, noCache false, in the
        // superclass order (status, expires, keepAlive, noCache).
        super(200, false, true, false);
        register();
    }

    public void writeResponse(HttpServletResponse response) throws IOException {
        response.setStatus(this.statusCode);
        response.setHeader("Content-Type", "text/html");
        PrintWriter pw = response.getWriter();
        pw.write("<html style = \"font-family:Segoe UI;\">" + 
                "<b>Close window and continue in Parts Store window</b>" + "<script language=\"javascript\" type=\"text/javascript\">\n" +
                "window.onload = closeWindow();" + "function closeWindow() {\n" +
                "window.open('','_parent','');\n" +
                "window.close();\n" +
                "}\n" +
                "</script> " + 
                "</html>");
        pw.flush();
        pw.close();
    }
}
