/*
 * Checked exception whose message has newlines turned into spaces by StringUtil; a null message
 * stays null.
 */
package de.cyvelix.util.imageconverter;

import de.cyvelix.util.StringUtil;

public class ImageConverterException extends Exception {
    
    public ImageConverterException(String message) {
        this(message, null);
    }
    
    public ImageConverterException(String message, Throwable cause) {
        super((message != null)? StringUtil.newlinesToSpaces(message) : null, cause);
    }
    
}
