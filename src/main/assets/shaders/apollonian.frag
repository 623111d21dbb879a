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

// z_{k+1} = r^2 / |z_k - c|^2 (z_k - c): FractalMath's Apollonian probe (fold into [-1, 1), invert inside
// radius^2 1.32); the tangent arcs glow by their distance in screen units.
void main() {
    vec2 p = u_center_hi + viewUv(false) * u_scale;
    int steps = clamp(u_max_iterations / 20, 6, 13);
    float acc = 1.0, best = 10.0, depth = 1.0;
    for (int k = 1; k <= steps; k++) {
        p -= 2.0 * floor((p + 1.0) * 0.5);
        float s = max(1.32 / max(dot(p, p), 1e-5), 1.0);
        p *= s;
        acc *= s;
        float d = abs(length(p) - 1.0) / acc;
        if (d < best) { best = d; depth = float(k); }
    }
    float glow = exp(-best / u_scale * 60.0) * (0.75 + 0.25 * sin(u_time * 2.0 + depth)) * (1.0 + u_audio_level);
    vec3 col = palette(log(acc) * 0.1 + depth * 0.07) * (glow + 0.08);
    fragColor = vec4(col, 1.0);
}
