precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main() {
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);
    vec3 lo = 2.0 * base.rgb * overlay.rgb;
    vec3 hi = vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - overlay.rgb);
    vec4 c = vec4(mix(lo, hi, step(0.5, base.rgb)), base.a);
    gl_FragColor = c;
}
