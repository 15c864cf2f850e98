/*
 * Contract for supplying an instance, its class and a singleton flag.
 */
package org.valdevan;

public interface Factory {
	public <T> T getInstance();
	public Class<?> getClassType();
	public boolean isSinisSingleton();
}
