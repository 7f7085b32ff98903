precision mediump float;

uniform vec4 uBkgColor;

void main()
{
    gl_FragColor = uBkgColor;
}
