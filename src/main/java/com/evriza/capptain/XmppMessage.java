/*
 * Holds one XMPP message: a recipient fixed at construction, an optional from, id, subject,
 * thread, body and type, and an ordered list of extension elements. toXML writes to, id and type
 * as attributes and subject, thread and body as escaped children, then the XML of each extension
 * in the order it was added; from can be set and read, but toXML does not write it.
 */
package com.evriza.capptain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** An XMPP message with its extensions. */
public final class XmppMessage {

    public enum Type {
        normal, chat, groupchat, headline, error;

        /**
         * valueOf is case-sensitive and throws IllegalArgumentException for any other name: "chat"
         * gives chat, but "Chat" throws.
         */
        public static Type fromString(String name) {
            return valueOf(name);
        }
    }

    private final String to;
    private String from;
    private String id;
    private String subject;
    private String thread;
    private String body;
    private Type type = Type.normal;
    private final List<ExtensionElement> extensions = new ArrayList<ExtensionElement>();

    public XmppMessage(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void addExtension(ExtensionElement extension) {
        extensions.add(extension);
    }

    /**
     * Returns the first extension whose name and namespace both match, or null; if several match,
     * the later ones are never returned here.
     */
    public ExtensionElement getExtension(String name, String namespace) {
        for (ExtensionElement extension : extensions)
            if (name.equals(extension.getName()) && namespace.equals(extension.getNamespace()))
                return extension;
        return null;
    }

    public void removeExtension(ExtensionElement extension) {
        extensions.remove(extension);
    }

    /**
     * The list itself is returned, so adding or removing through it changes what toXML writes.
     */
    public Collection<ExtensionElement> getExtensions() {
        return extensions;
    }

    String toXML() {
        StringBuilder xml = new StringBuilder("<message");
        // A null to or id is left out as an attribute by appendAttribute.
        CapptainElement.appendAttribute(xml, "to", to);
        CapptainElement.appendAttribute(xml, "id", id);
        CapptainElement.appendAttribute(xml, "type", type.toString());
        xml.append('>');
        if (subject != null)
            xml.append("<subject>").append(TextUtils.htmlEncode(subject)).append("</subject>");
        if (thread != null)
            xml.append("<thread>").append(TextUtils.htmlEncode(thread)).append("</thread>");
        if (body != null)
            xml.append("<body>").append(TextUtils.htmlEncode(body)).append("</body>");
        for (ExtensionElement extension : extensions)
            xml.append(extension.toXML());
        return xml.append("</message>").toString();
    }
}
