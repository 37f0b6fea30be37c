package com.evriza.capptain;

/** An element carried inside an XMPP message. */
public interface ExtensionElement {

    String getName();

    String getNamespace();

    String getValue();

    String toXML();
}
