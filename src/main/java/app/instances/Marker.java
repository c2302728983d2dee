/*
 * Declares an interface with no methods, whose only member is an empty nested Tag class.
 */
package app.instances;

public interface Marker {
	public static final class Tag {};

}
