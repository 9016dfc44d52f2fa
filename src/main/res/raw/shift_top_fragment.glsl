precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float scale;

void main() {
    float y = textureCoordinate.y;
    vec2 c = vec2(textureCoordinate.x, clamp(y + scale * y * (1.0 - y), 0.0, 1.0));
    gl_FragColor = texture2D(inputImageTexture, c);
}
