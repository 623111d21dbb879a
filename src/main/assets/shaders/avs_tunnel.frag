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

// T(r,theta,z) = Fold_N(theta + tau z) + Spectrum(r,theta): depth z = 1/r as FractalMath's AVS probe,
// a six-fold twisted wave |sin(6 theta + 1.4 z)| flying inward, and a 32-band spectrum ring.
void main() {
    vec2 p = u_center_hi + viewUv(false) * u_scale;
    float r = max(length(p), 1e-4), a = atan(p.y, p.x), z = 1.0 / r;
    float band = clamp(floor((a + 3.14159265) / 6.2831853 * 32.0), 0.0, 31.0);
    float wave = abs(sin(6.0 * a + z * 1.4 - u_time * 3.0));
    float level = 0.5 + 0.5 * sin(band * 1.3 + u_time * 2.0);
    vec3 col = palette(band / 32.0 + z * 0.05) * pow(wave, 4.0) * min(1.0, r * 3.0);
    col += palette(band / 32.0 + 0.5) * smoothstep(0.03, 0.0, abs(r - 0.6 - 0.25 * level * (1.0 + u_audio_level)));
    fragColor = vec4(col, 1.0);
}
