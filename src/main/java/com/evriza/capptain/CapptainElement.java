/*
 * Builds one XML extension element for an outgoing message: the type becomes the tag name, put
 * adds attributes, putExtras stores a bundle as JSON text, setLocation keeps a bundle that becomes
 * the attributes of an empty location child, and setData sets the text content. toXML reads all of
 * these when it is called, so values set later change the next output. Attributes, extras and data
 * are HTML-escaped.
 */
package com.evriza.capptain;

import android.os.Bundle;
import android.text.TextUtils;

import com.evriza.capptain.utils.BundleToJSON;

import java.util.LinkedHashMap;
import java.util.Map;

/** A Capptain element (log of a session, activity, event, ...), named after its type, in the Capptain namespace. */
public final class CapptainElement implements ExtensionElement {
    static final String NAMESPACE = "urn:evriza:ermin:0";

    private final String type;
    /**
     * Insertion-ordered, so attributes appear in the XML in the order put was called; a second put
     * with the same key replaces the value but keeps the first position.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private String extras;
    private Bundle location;
    private String data;

    public CapptainElement(String type) {
        this.type = type;
    }

    public void put(String key, String value) {
        if (value != null)
            attributes.put(key, value);
    }

    public void setData(String data) {
        this.data = data;
    }

    public void putExtras(Bundle extras) {
        // A null bundle leaves earlier extras in place; the JSON string is built here, so later
        // changes to the bundle are not seen.
        if (extras != null)
            this.extras = BundleToJSON.toString(extras);
    }

    public void setLocation(Bundle location) {
        this.location = location;
    }

    @Override
    public String getName() {
        return type;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getValue() {
        return data;
    }

    @Override
    public String toXML() {
        StringBuilder xml = new StringBuilder("<").append(type);
        appendAttribute(xml, "xmlns", NAMESPACE);
        for (Map.Entry<String, String> attribute : attributes.entrySet())
            appendAttribute(xml, attribute.getKey(), attribute.getValue());
        xml.append('>');
        if (extras != null)
            xml.append("<extras>").append(TextUtils.htmlEncode(extras)).append("</extras>");
        if (location != null) {
            xml.append("<location");
            for (String key : location.keySet())
                appendAttribute(xml, key, location.getString(key));
            xml.append("/>");
        }
        if (data != null)
            xml.append(TextUtils.htmlEncode(data));
        return xml.append("</").append(type).append('>').toString();
    }

    /**
     * Skips null values; only the value is escaped, not the name, so the names passed in must
     * already be valid XML attribute names.
     */
    static void appendAttribute(StringBuilder xml, String name, String value) {
        if (value != null)
            xml.append(' ').append(name).append("=\"").append(TextUtils.htmlEncode(value)).append('"');
    }
}
