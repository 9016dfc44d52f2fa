precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main() {
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);
    vec4 c = base * (overlay.a * (base / max(base.a, 0.001)) + (2.0 * overlay * (1.0 - (base / max(base.a, 0.001))))) + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);
    gl_FragColor = c;
}
