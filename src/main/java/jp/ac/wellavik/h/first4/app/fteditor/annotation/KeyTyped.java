/*
 * Marks a method of a UseAnnotationKeyAdapter subclass to be called from keyTyped; runtime
 * retention lets reflection find it.
 */
package jp.ac.wellavik.h.first4.app.fteditor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface KeyTyped {

}
