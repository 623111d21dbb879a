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

// Phi(r,theta,t) = Spectrum_48(theta) + fBm_Fire(r,theta,t): a 48-band ring of flames rising outward
// around the r < 0.45 core of FractalMath's Cthugha inspector.
void main() {
    vec2 p = u_center_hi + viewUv(false) * u_scale;
    float r = length(p), a = atan(p.y, p.x);
    float band = floor((a + 3.14159265) / 6.2831853 * 48.0);
    float spec = 0.3 + 0.25 * abs(sin(band * 2.1 + u_time * 3.0)) * (1.0 + u_audio_level);
    float fire = 0.0, amp = 0.5;
    vec2 q = vec2(a * 3.0, r * 4.0 - u_time * 2.0);
    for (int i = 0; i < 4; i++) {
        fire += amp * (0.5 + 0.5 * sin(q.x + sin(q.y * 1.3)) * cos(q.y));
        q = vec2(q.x * 2.0, q.y * 2.03 + 1.7);
        amp *= 0.5;
    }
    float flame = clamp((spec + 0.35 * fire - r) * 4.0, 0.0, 1.0);
    vec3 col = palette(0.05 + flame * 0.3 + band / 96.0) * flame;
    col += palette(0.0) * smoothstep(0.45, 0.0, r) * 0.4;
    fragColor = vec4(col, 1.0);
}
