/*
 * Builds WSResult responses. Error results carry code 0 and a message; success results carry code
 * 1, a message and a payload.
 */
package org.valdevan.cxf.webservice;

import java.util.Set;

import javax.validation.ConstraintViolation;

public class WebserviceUtils 
{
	public static <T>WSResult<T> returnError(String msg)
	{
		WSResult<T> wsResult = new WSResult<T>();
		wsResult.setCode(0);
		wsResult.setMsg(msg);
		return wsResult;
	}
	
	public static <T>WSResult<T> returnError(Set<ConstraintViolation<T>> constraintViolations)
	{
		WSResult<T> wsResult = new WSResult<T>();
		wsResult.setCode(0);
		// Only the first violation's message is reported, and an empty set makes next() throw
		// NoSuchElementException.
		wsResult.setMsg(constraintViolations.iterator().next().getMessage());
		return wsResult;
	}
	
	public static <T>WSResult<T> returnSuccess(String msg, T t)
	{
		WSResult<T> wsResult = new WSResult<T>();
		wsResult.setCode(1);
		wsResult.setMsg(msg);
		// Error results never set a payload, so the payload is filled only for code 1.
		wsResult.setT(t);
		return wsResult;
	}
}
