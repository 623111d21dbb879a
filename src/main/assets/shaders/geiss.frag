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

// Psi(x,t) = sum A_k sin(w_k x + phi_k) + Attractor(z): FractalMath's Geiss probe, the beam moving in time.
void main() {
    vec2 p = u_center_hi + viewUv(false) * u_scale;
    int modes = clamp(u_max_iterations / 28, 4, 10);
    float phase = 0.0, amp = 0.34 * (1.0 + u_audio_level), freq = 2.2;
    for (int m = 1; m <= modes; m++) {
        phase += sin(p.x * freq + cos(p.x * freq * 0.5 + float(m)) + u_time * 1.3) * amp;
        amp *= 0.64;
        freq *= 1.78;
    }
    float waveDist = abs(p.y - phase), best = 10.0, peak = 1.0;
    vec2 z = p;
    for (int k = 1; k <= modes; k++) {
        z = vec2(sin(z.y * 1.7) - cos(z.x * 1.8), sin(z.x * 1.9) - cos(z.y * 1.6));
        float trap = abs(length(z) - 0.85);
        if (trap < best) { best = trap; peak = float(k); }
    }
    float density = clamp(1.0 / (1.0 + 14.0 * best), 0.0, 1.0);
    vec3 col = palette(density + peak * 0.05) * density * 0.6;
    col += palette(p.x * 0.1 + 0.3) * 0.012 / (0.012 + min(waveDist, best * 0.75));
    fragColor = vec4(col, 1.0);
}
