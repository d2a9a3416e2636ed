// Stand-in for ksoap2-android's SoapEnvelope, written from this app's callers, not the library's
// code.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public abstract void write(XmlSerializer s) throws IOException;

    public abstract void parse(XmlPullParser p) throws IOException, XmlPullParserException;
}
