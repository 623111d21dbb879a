#version 300 es
precision highp float;
uniform vec2 u_resolution, u_center_hi;
uniform float u_scale, u_time, u_color_cycle, u_trip_intensity, u_rotation, u_audio_level;
uniform int u_max_iterations, u_palette, u_kaleidoscope_folds;
out vec4 fragColor;

// Cosine palette; one phase triple per PaletteType id.
const vec3 PAL[12] = vec3[12](vec3(0.0, 0.1, 0.2), vec3(0.3, 0.0, 0.35), vec3(0.0, 0.15, 0.3),
    vec3(0.5, 0.6, 0.7), vec3(0.0), vec3(0.0, 0.33, 0.67), vec3(0.8, 0.9, 0.3), vec3(0.9, 0.2, 0.5),
    vec3(0.1, 0.2, 0.45), vec3(0.3, 0.2, 0.2), vec3(0.0, 0.25, 0.5), vec3(0.7, 0.4, 0.1));
vec3 palette(float t) { return 0.5 - 0.5 * cos(6.2831853 * (t + u_color_cycle + PAL[u_palette])); }

// Pixel to view point as FractalMath.screenToComplex (+y up, shorter side 1), then folds, trip warp, rotation.
vec2 viewUv(bool flipY) {
    vec2 uv = (gl_FragCoord.xy - 0.5 * u_resolution) / min(u_resolution.x, u_resolution.y);
    if (flipY) uv.y = -uv.y;
    if (u_kaleidoscope_folds > 1) {
        float w = 6.2831853 / float(u_kaleidoscope_folds);
        float a = abs(mod(atan(uv.y, uv.x), w) - 0.5 * w);
        uv = length(uv) * vec2(cos(a), sin(a));
    }
    uv += u_trip_intensity * 0.03 * sin(uv.yx * 9.0 + u_time * 1.5);
    float c = cos(u_rotation), s = sin(u_rotation);
    return vec2(uv.x * c - uv.y * s, uv.x * s + uv.y * c);
}

// S(p,z) = sum StarLayer(Fold_K(p) z_i) + Nova(r,t): an 8-fold folded starfield in four layers flying
// toward the viewer, around a pulsing nova of radius 0.35.
void main() {
    vec2 p = u_center_hi + viewUv(false) * u_scale;
    float r = length(p), w = 6.2831853 / 8.0, a = abs(mod(atan(p.y, p.x), w) - 0.5 * w);
    vec2 f = r * vec2(cos(a), sin(a));
    vec3 col = vec3(0.0);
    for (int i = 0; i < 4; i++) {
        float z = fract(u_time * 0.15 + float(i) * 0.25);
        vec2 q = f * mix(24.0, 2.0, z), cell = floor(q);
        vec2 h = fract(sin(vec2(dot(cell, vec2(127.1, 311.7)), dot(cell, vec2(269.5, 183.3)))) * 43758.5453);
        col += palette(h.x + float(i) * 0.2) * smoothstep(0.1, 0.0, length(fract(q) - h)) * z * (1.0 - z) * 4.0;
    }
    float nova = 0.6 + 0.4 * sin(u_time * 2.0) + u_audio_level;
    col += palette(r + u_time * 0.1) * smoothstep(0.35, 0.0, r) * nova;
    fragColor = vec4(col, 1.0);
}
