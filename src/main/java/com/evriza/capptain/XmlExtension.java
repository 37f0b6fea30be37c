/*
 * Parses the given string once on construction to learn its root element's name and namespace,
 * then returns the unchanged string as both value and XML.
 */
package com.evriza.capptain;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** An extension given as an XML string; it must be well formed. */
final class XmlExtension implements ExtensionElement {
    private final String xml;
    private final String name;
    private final String namespace;

    XmlExtension(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing on, getNamespace returns the root's namespace URI rather than
        // an empty prefix form.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // Skips whitespace to the first start tag; any other content first makes the parser throw.
        parser.nextTag();
        name = parser.getName();
        namespace = parser.getNamespace();
        // Reads to the end so that malformed XML anywhere in the string throws here, not later.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
        }
        this.xml = xml;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String getValue() {
        return xml;
    }

    @Override
    public String toXML() {
        return xml;
    }
}
