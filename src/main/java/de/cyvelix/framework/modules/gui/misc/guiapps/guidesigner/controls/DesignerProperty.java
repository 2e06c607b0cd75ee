package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation für Properties, die im GuiDesigner verwendet werden können.
 * Annotation wirkt auf Methoden.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DesignerProperty {

    /**
     * Gibt an, ob die Property im Designer verwendet wird.
     */
    boolean visibleInDesign() default true;

    /**
     * Nur wenn der für diesen Wert gegebene String <code>"true"</code> ist, wird diese Property als wahr angesehen.
     */
    String boolValue() default "";

    /**
     * Nur wenn der für diesen Wert gegebene String nicht leer ist, wird diese Property als dieser String angesehen.
     */
    String stringValue() default "";

    /**
     * Nur wenn der für diesen Wert gegebene Klassenname nicht leer ist, wird diese Property als diese Klasse angesehen.
     */
    String classNameValue() default "";

}
