/*
 * Serializable person record, passed between screens as an intent extra. It holds a name, a
 * representative face, all face images, a selection flag and a position.
 */
package com.priralio.pluscamera.story.setting.person;

import com.obrara.imageanalysis.model.FaceInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonData implements Serializable {
    public String name;
    public FaceInfo representativeImage;
    public ArrayList<FaceInfo> images;
    public boolean selected;

    public int position;
}
