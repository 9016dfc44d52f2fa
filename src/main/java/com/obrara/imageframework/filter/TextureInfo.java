package com.obrara.imageframework.filter;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * texture information: name (spaces turned into underscores) and overlay value,
 * read from a JSON object
 */
class TextureInfo implements java.io.Serializable {
    public String mName;
    public int mOverlay;

    public void parse(JsonParser parser) throws JsonParseException, IOException {
        // Loops until nextToken() yields END_OBJECT. Keys whose value nextToken() reports as VALUE_NULL, and
        // unknown keys, leave the fields unchanged.
        while(parser.nextToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();
            if(parser.nextToken() != JsonToken.VALUE_NULL) {
                if(key.equals("Name")) {
                    mName = parser.getText();
                    // For example, "my tex" becomes "my_tex".
                    mName = mName.replace(" ", "_");
                } else if(key.equals("Overlay")) {
                    mOverlay = parser.getIntValue();
                }
            }
        }
    }
}
