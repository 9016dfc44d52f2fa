precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
varying vec2 texelStep;

void main() {
    vec4 v = texture2D(inputImageTexture, textureCoordinate);
    for (int i = 1; i <= 3; i++) {
        v = min(v, texture2D(inputImageTexture, textureCoordinate + texelStep * float(i)));
        v = min(v, texture2D(inputImageTexture, textureCoordinate - texelStep * float(i)));
    }
    gl_FragColor = v;
}
