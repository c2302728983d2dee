/*
 * Holds one shared Singleton object, created when InstanceHolder is first initialized.
 */
package app.instances;

public final class InstanceHolder {
	public static final Singleton instance = new Singleton();

	public static final class Singleton {};

}
