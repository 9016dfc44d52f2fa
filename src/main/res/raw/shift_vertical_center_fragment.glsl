precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float scale;

void main() {
    float d = textureCoordinate.y - 0.5;
    vec2 c = vec2(textureCoordinate.x, clamp(0.5 + d * (1.0 + scale * (1.0 - abs(d) * 2.0)), 0.0, 1.0));
    gl_FragColor = texture2D(inputImageTexture, c);
}
