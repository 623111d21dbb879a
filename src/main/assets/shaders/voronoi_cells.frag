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

// V(p,t) = F2(p) - F1(p): FractalMath's 3x3 Voronoi probe (scale 2.6, hashed feature points), the points
// swaying in time; cell walls glow where F2 - F1 < 0.085.
void main() {
    vec2 s = (u_center_hi + viewUv(false) * u_scale) * 2.6, b = floor(s);
    float d1 = 10.0, d2 = 10.0, cell = 0.0;
    for (int oy = -1; oy <= 1; oy++) {
        for (int ox = -1; ox <= 1; ox++) {
            vec2 c = b + vec2(float(ox), float(oy));
            vec2 h = fract(abs(sin(vec2(c.x * 127.1 + c.y * 311.7, c.x * 269.5 + c.y * 183.3)) * 43758.5453));
            float d = length(s - (c + 0.15 + 0.7 * h + 0.1 * sin(u_time + 6.2831853 * h.yx)));
            if (d < d1) { d2 = d1; d1 = d; cell = h.x; } else if (d < d2) { d2 = d; }
        }
    }
    vec3 col = palette(cell + d1 * 0.3) * (0.25 + 0.35 * d1);
    col += palette(cell + 0.5) * smoothstep(0.085, 0.0, d2 - d1) * (1.0 + u_audio_level);
    fragColor = vec4(col, 1.0);
}
