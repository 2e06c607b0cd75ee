/*
 * Marker parameter annotation without elements, kept at runtime so reflection can detect it.
 */
package de.cyvelix.framework.modules.webservice.restful.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface SecurePayloadParam {

}
