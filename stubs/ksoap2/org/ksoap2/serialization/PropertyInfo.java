// Stand-in for ksoap2-android's PropertyInfo, written from this app's callers, not the library's
// code.
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;
}
