/*
 * Runtime-retained marker for methods, readable through reflection at run time; it carries no
 * attributes.
 */
package org.valdevan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoReadCache {

}
