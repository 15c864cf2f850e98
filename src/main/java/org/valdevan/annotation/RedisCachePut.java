/*
 * Runtime method annotation holding a cache key, a field key and an expiry time, readable by
 * reflection.
 */
package org.valdevan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisCachePut {
	String key();
	String fieldKey();
	/**
	 * Left unset, the expiry time is 0.
	 */
	long expiretime() default 0;
}
