precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main() {
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);
    vec4 c = vec4(1.0) - ((vec4(1.0) - overlay) * (vec4(1.0) - base));
    gl_FragColor = c;
}
