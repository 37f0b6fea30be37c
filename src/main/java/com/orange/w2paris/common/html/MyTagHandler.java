/*
 * Tag handler for Html.fromHtml that turns each opening li tag into a new bullet line.
 */
package com.orange.w2paris.common.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Renders the list items that Html.fromHtml leaves out, as bullet lines.
 */
public class MyTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening && tag.equalsIgnoreCase("li")) {
            // A newline is added only when text exists and does not already end one. For example,
            // "a<li>b" gives "a", a newline, then "• b".
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append("\n");
            }
            output.append("\u2022 ");
        }
    }
}
