package de.cyvelix.framework.modules.gui.misc.http.server;

import javax.servlet.http.HttpServletResponse;

/**
 * The response a custom callback writes through the servlet, see {@link ServletHttpResponse}.
 */
public class CallbackResponse extends ServletHttpResponse {

	/**
	 * All behaviour comes from ServletHttpResponse.
	 */
	public CallbackResponse(HttpServletResponse servletResponse) {
		super(servletResponse);
	}
}
