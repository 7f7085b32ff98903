precision mediump float;

varying vec2 vTexCoord;

uniform sampler2D uSampler;
uniform float uAlpha;

void main()
{
    // Bitmaps are uploaded premultiplied, so the fade scales all four channels.
    gl_FragColor = texture2D(uSampler, vTexCoord) * uAlpha;
}
