/*
 * Runtime-retained marker annotation for methods; it has no elements, so code can only check
 * whether a method carries it.
 */
package de.cyvelix.framework.modules.webservice.restful.annotations.methods;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GET {
}
