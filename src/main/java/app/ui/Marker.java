/*
 * An empty interface; implementing it adds no methods.
 */
package app.ui;

public interface Marker {
}
