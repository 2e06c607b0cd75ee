/*
 * Method annotation kept at runtime for reflection, carrying a string array in value.
 */
package de.cyvelix.framework.modules.webservice.restful.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Produces {

    String[] value();

}
