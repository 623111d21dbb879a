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

// H(p,t) = Sun(uv) + Grid(x/y, 1/y + vt) + EQ: above the horizon (y >= 0) a striped sun and a 32-bar
// equalizer skyline over x in -1.2..1.2, below it a perspective grid of depth 1/|y|, as FractalMath's inspector.
void main() {
    vec2 p = u_center_hi + viewUv(false) * u_scale;
    vec3 col = vec3(0.0);
    if (p.y >= 0.0) {
        float stripes = p.y > 0.3 ? 1.0 : step(0.35, fract(p.y * 30.0 - u_time));
        col = palette(0.1 + p.y * 0.6) * smoothstep(0.28, 0.27, length(p - vec2(0.0, 0.3))) * stripes;
        float x = (p.x + 1.2) / 2.4 * 32.0, bar = clamp(floor(x), 0.0, 31.0);
        float h = 0.05 + 0.12 * abs(sin(bar * 1.7 + u_time * 2.0)) * (1.0 + u_audio_level);
        col = mix(col, palette(bar / 32.0) * 0.8, step(p.y, h) * step(0.15, fract(x)) * step(abs(p.x), 1.2));
    } else {
        float z = 1.0 / max(-p.y, 0.01);
        vec2 g = vec2(p.x * z, z + u_time * 2.0), l = abs(fract(g) - 0.5);
        col = palette(0.55) * smoothstep(0.45, 0.5, max(l.x, l.y)) * min(1.0, 3.0 / z);
    }
    fragColor = vec4(col, 1.0);
}
