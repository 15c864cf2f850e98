package org.valdevan.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 用于解决提交重复表单问题 向需要控制提交的业务方法中加入此注解
 * 
 * @Param needRemoveToken
 * 若业务方法不需要移除token, 设置 needRemoveToken = false(默认为false); 若需要移除token,
 * 设置needRemoveToken = true;
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AvoidDuplicateSubmission {
	/**
	 * Defaults to false, so the token is kept unless a method sets this to true.
	 */
	boolean needRemoveToken() default false; //是否需要移除
}
