#version 300 es
// Full-screen quad in clip space; the fragment shaders work from gl_FragCoord.
layout(location = 0) in vec2 a_position;

void main() {
    gl_Position = vec4(a_position, 0.0, 1.0);
}
