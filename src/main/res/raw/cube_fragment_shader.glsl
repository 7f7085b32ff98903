precision mediump float;

// Slot 0 is the body colour; 1..6 are the -X, +X, -Y, +Y, -Z, +Z faces.
uniform vec4 uColors[7];
uniform vec4 uLightColor;
uniform sampler2D uSampler0;

varying vec2 vTexCoord;
varying vec2 vGlossCoord;
varying vec3 vNormal;
varying float vLight;

void main()
{
    vec3 a = abs(vNormal);
    vec4 face;
    if (a.x >= a.y && a.x >= a.z)
        face = vNormal.x < 0.0 ? uColors[1] : uColors[2];
    else if (a.y >= a.z)
        face = vNormal.y < 0.0 ? uColors[3] : uColors[4];
    else
        face = vNormal.z < 0.0 ? uColors[5] : uColors[6];

    // A body-coloured border frames each sticker.
    vec2 edge = min(vTexCoord, 1.0 - vTexCoord);
    vec4 color = min(edge.x, edge.y) < 0.06 ? uColors[0] : face;

    vec3 gloss = texture2D(uSampler0, vGlossCoord).rgb * 0.25;
    gl_FragColor = vec4(color.rgb * vLight * uLightColor.rgb + gloss, color.a);
}
