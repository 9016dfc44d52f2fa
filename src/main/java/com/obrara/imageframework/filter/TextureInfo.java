package com.obrara.imageframework.filter;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * texture information: name (spaces turned into underscores) and overlay value,
 * read from a JSON object
 */
class TextureInfo {
    public String mName;
    public int mOverlay;

    public void parse(JsonParser parser) throws JsonParseException, IOException {
        // Loops until b() yields END_OBJECT. Keys whose value b() reports as VALUE_NULL, and
        // unknown keys, leave the fields unchanged.
        while(parser.b() != JsonToken.END_OBJECT) {
            String key = parser.h();
            if(parser.b() != JsonToken.VALUE_NULL) {
                if(key.equals("Name")) {
                    mName = parser.l();
                    // For example, "my tex" becomes "my_tex".
                    mName = mName.replace(" ", "_");
                } else if(key.equals("Overlay")) {
                    mOverlay = parser.u();
                }
            }
        }
    }
}
