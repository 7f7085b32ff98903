// Full-screen background: the 0..1 square maps to clip space.
attribute vec3 aPosition;
attribute vec3 aColor;

varying vec3 vColor;

void main()
{
    vColor = aColor;
    gl_Position = vec4(aPosition.xy * 2.0 - 1.0, 0.0, 1.0);
}
