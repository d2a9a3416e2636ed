// Stand-in for ksoap2-android's SoapSerializationEnvelope, written from this app's callers, not the
// library's code. Writes the request as SOAP 1.1 document/literal and reads a .NET-style reply.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;
    public Element[] headerOut;
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Empty in this stub, so no class is mapped and replies come back only as SoapObject or
     * String; ksoap2 registers the class for matching reply elements.
     */
    public void addMapping(String namespace, String name, Class<?> clazz) {
    }

    public Object getResponse() {
        return response;
    }

    @Override
    public void write(XmlSerializer s) throws IOException {
        s.setPrefix("soap", ENV);
        s.startTag(ENV, "Envelope");
        if (headerOut != null) {
            s.startTag(ENV, "Header");
            for (Element e : headerOut) {
                e.write(s);
            }
            s.endTag(ENV, "Header");
        }
        s.startTag(ENV, "Body");
        s.setPrefix("", bodyOut.namespace);
        write(s, bodyOut.namespace, bodyOut.name, bodyOut);
        s.endTag(ENV, "Body");
        s.endTag(ENV, "Envelope");
    }

    private static void write(XmlSerializer s, String ns, String name, Object value) throws IOException {
        s.startTag(ns, name);
        if (value instanceof SoapObject) {
            SoapObject o = (SoapObject) value;
            for (int i = 0; i < o.values.size(); i++) {
                write(s, o.namespace, o.names.get(i), o.values.get(i));
            }
        } else if (value != null) {
            s.text(value.toString());
        }
        s.endTag(ns, name);
    }

    @Override
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
            read(p);
        }
        p.nextTag();
        SoapObject body = (SoapObject) read(p);
        // Here a Fault reply throws IOException from parse; ksoap2 instead keeps a SoapFault that
        // getResponse throws.
        if (ENV.equals(p.getNamespace())) {
            throw new IOException("SOAP fault: " + body);
        }
        response = body.getPropertyCount() > 0 ? body.getProperty(0) : null;
    }

    // Reads the element at the parser's START_TAG: a SoapObject if it has child elements, its text
    // if it has only text, an empty SoapObject ("anyType{}") if it is empty.
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        SoapObject o = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (o == null) {
                    o = new SoapObject(ns, name);
                }
                o.addProperty(p.getName(), read(p));
            } else {
                text.append(p.getText());
            }
        }
        return o != null ? o : text.length() > 0 ? text.toString() : new SoapObject(ns, "anyType");
    }
}
