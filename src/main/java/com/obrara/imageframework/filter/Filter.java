/*
 * Holds one image filter's definition: a master tone curve, one curve each for red, green and
 * blue, an optional named art filter with string parameters, and a list of textures to overlay.
 * parse builds it from a streaming JSON object. writeToParcel and CREATOR write and read the same
 * fields in one fixed order, so the two must always change together. isEmpty reports whether the
 * filter would change nothing, treating a curve whose points all have x equal to y as no curve.
 */
package com.obrara.imageframework.filter;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 이미지 필터 정의: 전체/R/G/B 톤 커브, 이름으로 찾는 아트 필터, 덮어 그릴 텍스처
 */
public class Filter implements Parcelable, java.io.Serializable {
    /**
     * The master curve runs on every channel before that channel's own curve. All four lists start
     * empty, never null, and an empty list gives an identity table in buildLut.
     */
    public ArrayList<CurvesPoint> mAll = new ArrayList<CurvesPoint>();
    public ArrayList<CurvesPoint> mRed = new ArrayList<CurvesPoint>();
    public ArrayList<CurvesPoint> mGreen = new ArrayList<CurvesPoint>();
    public ArrayList<CurvesPoint> mBlue = new ArrayList<CurvesPoint>();
    public ArtFilter mArtFilter = new ArtFilter();
    /**
     * Textures are blended in list order, after the curves and the art filter have run.
     */
    ArrayList<TextureInfo> mTextures = new ArrayList<TextureInfo>();

    /** 아트 필터 이름과 조절값 (문자열) */
    public static class ArtFilter implements java.io.Serializable {
        public String mFilterName;
        /**
         * parse and CREATOR set this to mParams.size(); nothing updates it when mParams is changed
         * directly.
         */
        public int mParamCount;
        public ArrayList<String> mParams = new ArrayList<String>();

        /**
         * Converts each stored string with Float.parseFloat, so "0.5" becomes 0.5f. A non-numeric
         * entry throws NumberFormatException, and an empty list gives a zero-length array.
         */
        public float[] getParams() {
            float[] values = new float[mParams.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = Float.parseFloat(mParams.get(i));
            }
            return values;
        }
    }

    public Filter() {
    }

    /**
     * {"All":[[x,y],...],"Red":...,"Green":...,"Blue":...,"Art":{"Name":..,"Params":[..]},
     * "Textures":[{"Name":..,"Overlay":..}]} 객체 하나를 읽는다. parser는 START_OBJECT 위치.
     */
    public static Filter parse(JsonParser parser) throws IOException {
        Filter filter = new Filter();
        // Each pass starts on a FIELD_NAME token, reads the name, then advances to that field's
        // value; the loop ends at this object's own END_OBJECT.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();
            JsonToken token = parser.nextToken();
            // A null value leaves the field at its default: an empty list, or a null art name.
            if (token == JsonToken.VALUE_NULL) {
                continue;
            }
            if ("All".equals(key)) {
                filter.mAll = parsePoints(parser);
            } else if ("Red".equals(key)) {
                filter.mRed = parsePoints(parser);
            } else if ("Green".equals(key)) {
                filter.mGreen = parsePoints(parser);
            } else if ("Blue".equals(key)) {
                filter.mBlue = parsePoints(parser);
            } else if ("Art".equals(key)) {
                // Reads Name and the Params array out of the nested Art object until that object's
                // END_OBJECT.
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String field = parser.getCurrentName();
                    parser.nextToken();
                    if ("Name".equals(field)) {
                        filter.mArtFilter.mFilterName = parser.getText();
                    } else if ("Params".equals(field)) {
                        // Params are kept as their text whether they are JSON numbers or strings,
                        // and getParams converts them later. They are appended to whatever mParams
                        // already holds.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            filter.mArtFilter.mParams.add(parser.getText());
                        }
                        filter.mArtFilter.mParamCount = filter.mArtFilter.mParams.size();
                    }
                }
            } else if ("Textures".equals(key)) {
                // Each pass leaves the parser on an element's first token and hands it to
                // TextureInfo.parse; the loop relies on that call ending on the element's last
                // token.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    TextureInfo texture = new TextureInfo();
                    texture.parse(parser);
                    filter.mTextures.add(texture);
                }
            } else if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
                parser.skipChildren();
            }
        }
        return filter;
    }

    /**
     * Expects [[x,y],...]. Each outer pass sits on an inner START_ARRAY, then reads x, then y,
     * then the inner END_ARRAY. For example, [[0,0],[128,150]] gives two points, and each pair
     * must hold exactly two numbers.
     */
    private static ArrayList<CurvesPoint> parsePoints(JsonParser parser) throws IOException {
        ArrayList<CurvesPoint> points = new ArrayList<CurvesPoint>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            parser.nextToken();
            int x = parser.getIntValue();
            parser.nextToken();
            int y = parser.getIntValue();
            parser.nextToken();
            points.add(new CurvesPoint(x, y));
        }
        return points;
    }

    /** 커브도 아트 필터도 텍스처도 없는 필터 */
    public boolean isEmpty() {
        // An empty curve list also counts as identity here.
        return isIdentity(mAll) && isIdentity(mRed) && isIdentity(mGreen) && isIdentity(mBlue)
                && mArtFilter.mFilterName == null && mTextures.isEmpty();
    }

    /**
     * An empty list counts as identity. For example, (64,64),(200,200) is identity, and adding
     * (128,140) makes it not.
     */
    private static boolean isIdentity(ArrayList<CurvesPoint> points) {
        for (CurvesPoint p : points) {
            if (p.x != p.y) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: the four curves, the art name, the params, the texture count, then a name
        // and overlay for each texture. CREATOR reads back in exactly this order.
        writePoints(dest, mAll);
        writePoints(dest, mRed);
        writePoints(dest, mGreen);
        writePoints(dest, mBlue);
        dest.writeString(mArtFilter.mFilterName);
        dest.writeStringList(mArtFilter.mParams);
        dest.writeInt(mTextures.size());
        for (TextureInfo t : mTextures) {
            dest.writeString(t.mName);
            dest.writeInt(t.mOverlay);
        }
    }

    /**
     * The count goes first so readPoints knows how many x,y pairs follow.
     */
    private static void writePoints(Parcel dest, ArrayList<CurvesPoint> points) {
        dest.writeInt(points.size());
        for (CurvesPoint p : points) {
            dest.writeInt(p.x);
            dest.writeInt(p.y);
        }
    }

    private static ArrayList<CurvesPoint> readPoints(Parcel in) {
        int n = in.readInt();
        ArrayList<CurvesPoint> points = new ArrayList<CurvesPoint>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates arguments left to right, so x is read before y, matching writePoints.
            points.add(new CurvesPoint(in.readInt(), in.readInt()));
        }
        return points;
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            Filter f = new Filter();
            f.mAll = readPoints(in);
            f.mRed = readPoints(in);
            f.mGreen = readPoints(in);
            f.mBlue = readPoints(in);
            f.mArtFilter.mFilterName = in.readString();
            // Fills the fresh, empty mParams of the new Filter, then recomputes mParamCount from
            // its size.
            in.readStringList(f.mArtFilter.mParams);
            f.mArtFilter.mParamCount = f.mArtFilter.mParams.size();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                TextureInfo t = new TextureInfo();
                t.mName = in.readString();
                t.mOverlay = in.readInt();
                f.mTextures.add(t);
            }
            return f;
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
