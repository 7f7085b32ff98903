// GUI textured quad: the 0..1 square is stretched over uRect (left, bottom, right, top in clip space).
attribute vec3 aPosition;

varying vec2 vTexCoord;

uniform vec4 uRect;

void main()
{
    // Bitmap rows run top down, so the bottom of the quad samples t = 1.
    vTexCoord = vec2(aPosition.x, 1.0 - aPosition.y);
    gl_Position = vec4(mix(uRect.xy, uRect.zw, aPosition.xy), 0.0, 1.0);
}
