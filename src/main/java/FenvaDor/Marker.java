/*
 * Declares no methods, so implementing it adds no behavior.
 */
package FenvaDor;

public interface Marker {
}
