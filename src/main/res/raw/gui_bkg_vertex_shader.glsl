// Full-screen menu shade: the 0..1 square maps to clip space.
attribute vec3 aPosition;

void main()
{
    gl_Position = vec4(aPosition.xy * 2.0 - 1.0, 0.0, 1.0);
}
