/*
 * Declares a class with no fields or methods.
 */
package app.bih.in.nic.locationcapture.util;

public class MemoryCache {
}
