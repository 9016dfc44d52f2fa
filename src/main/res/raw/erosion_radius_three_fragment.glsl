precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
varying vec2 texelStep;

void main() {
    float v = texture2D(inputImageTexture, textureCoordinate).r;
    for (int i = 1; i <= 3; i++) {
        v = min(v, texture2D(inputImageTexture, textureCoordinate + texelStep * float(i)).r);
        v = min(v, texture2D(inputImageTexture, textureCoordinate - texelStep * float(i)).r);
    }
    gl_FragColor = vec4(vec3(v), 1.0);
}
