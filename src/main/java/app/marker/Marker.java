/*
 * Declares a method-free interface with one nested empty final class.
 */
package app.marker;

public interface Marker {
    final class EmptyAnchor {}
}
