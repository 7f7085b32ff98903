// Cubelet: the model box spans -0.5..0.5; aPosition.w holds the model child index.
uniform mat4 uMVPMatrix;
uniform mat4 uModelViewMatrix;
uniform mat4 uCellMVMatrix;
uniform vec2 uRotCoeff;
uniform vec3 uLightPositionES;

attribute vec4 aPosition;
attribute vec2 aTexCoord;
attribute vec3 aNormal;

varying vec2 vTexCoord;
varying vec2 vGlossCoord;
varying vec3 vNormal;
varying float vLight;

void main()
{
    vec4 position = vec4(aPosition.xyz, 1.0);
    vTexCoord = aTexCoord;
    // The gloss turns by the cubelet's own quarter turn around the face centre.
    vec2 t = aTexCoord - 0.5;
    vGlossCoord = vec2(t.x * uRotCoeff.x - t.y * uRotCoeff.y, t.x * uRotCoeff.y + t.y * uRotCoeff.x) + 0.5;
    // The model-space normal picks the face colour.
    vNormal = aNormal;

    mat4 modelView = uModelViewMatrix * uCellMVMatrix;
    vec3 positionES = (modelView * position).xyz;
    vec3 normalES = normalize((modelView * vec4(aNormal, 0.0)).xyz);
    vLight = 0.4 + 0.6 * max(dot(normalES, normalize(uLightPositionES - positionES)), 0.0);

    gl_Position = uMVPMatrix * uCellMVMatrix * position;
}
