/*
 * Creates one Instances object at class load, reachable through a public static field.
 */
package app.holder;

public final class Instances {
    public static final Instances instance = new Instances();
}
