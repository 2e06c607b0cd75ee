package de.cyvelix.framework.modules.gui.misc.http.server;

import java.io.EOFException;
import java.net.SocketException;
import java.util.Locale;

/**
 * Classifies errors that occur while a response is written.
 */
public class HttpErrors {

	/**
	 * Checks whether the error (or one of its causes) means that the client has closed the connection, e.g. a
	 * container's ClientAbortException/EofException, a "broken pipe" or "connection reset" socket error.
	 *
	 * @param t the error
	 * @return true, if the client aborted the request
	 */
	public static boolean isClientAbort(Throwable t) {
		Throwable current = t;
		// The depth is limited in case of a cause chain that points back to itself
		for (int depth = 0; (current != null) && (depth < 20); depth++) {
			// Matched by simple name so the container classes need not be on the classpath. A
			// class of that name counts whatever its package.
			String className = current.getClass().getSimpleName();
			if (className.equals("ClientAbortException") || className.equals("EofException")) {
				return true;
			}
			if ((current instanceof EOFException) || (current instanceof SocketException)) {
				String message = current.getMessage();
				if (message == null) {
					// An EOFException without a message counts as an abort; a SocketException
					// without a message does not.
					return current instanceof EOFException;
				}
				// Locale.ROOT keeps the lowercasing independent of the default locale.
				message = message.toLowerCase(Locale.ROOT);
				if (message.contains("broken pipe") || message.contains("connection reset") || message.contains("connection abort")) {
					return true;
				}
			}
			// A cause that is the exception itself ends the walk at once instead of repeating
			// until the depth limit.
			if (current.getCause() == current) {
				break;
			}
			current = current.getCause();
		}
		return false;
	}
}
