#version 300 es
precision highp float;
uniform vec2 u_resolution, u_center_hi, u_center_lo, u_julia_c;
uniform float u_scale, u_time, u_color_cycle, u_trip_intensity, u_rotation, u_audio_level, u_barrier_zero;
uniform int u_max_iterations, u_palette, u_kaleidoscope_folds;
uniform bool u_use_fp64;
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
// Smooth escape count as FractalMath's probes: i + 1 - log2(log2|z|); black inside.
vec3 shade(float n, vec2 z) {
    if (n >= float(u_max_iterations)) return vec3(0.0);
    float mu = n + 1.0 - log2(max(0.5 * log2(dot(z, z)), 1e-7));
    return palette(mu * 0.025) * (1.0 + 0.5 * u_audio_level);
}
// Double-single (hi, lo) arithmetic as math/DoubleSingle. bar() xors the bits with u_barrier_zero (0), so
// the compiler cannot reassociate the error terms away.
float bar(float x) { return intBitsToFloat(floatBitsToInt(x) ^ int(u_barrier_zero)); }
vec2 dsAdd(vec2 a, vec2 b) {
    float s = bar(a.x + b.x), v = bar(s - a.x);
    float e = (a.x - (s - v)) + (b.x - v) + a.y + b.y, h = bar(s + e);
    return vec2(h, e - (h - s));
}
vec2 dsMul(vec2 a, vec2 b) {
    float ta = bar(a.x * 4097.0), tb = bar(b.x * 4097.0), p = bar(a.x * b.x);
    float ha = ta - bar(ta - a.x), hb = tb - bar(tb - b.x), la = a.x - ha, lb = b.x - hb;
    float e = ((ha * hb - p) + ha * lb + la * hb) + la * lb + a.x * b.y + a.y * b.x, h = bar(p + e);
    return vec2(h, e - (h - p));
}

// Julia z -> z^2 + c with c = u_julia_c, starting from the pixel.
void main() {
    vec2 d = viewUv(false) * u_scale;
    float n = float(u_max_iterations);
    vec2 z = vec2(0.0);
    if (u_use_fp64 && u_scale < 1e-4) {
        vec2 zr = dsAdd(vec2(u_center_hi.x, u_center_lo.x), vec2(d.x, 0.0));
        vec2 zi = dsAdd(vec2(u_center_hi.y, u_center_lo.y), vec2(d.y, 0.0));
        for (int i = 0; i < u_max_iterations; i++) {
            vec2 zr2 = dsMul(zr, zr), zi2 = dsMul(zi, zi);
            if (zr2.x + zi2.x > 4.0) { n = float(i); break; }
            zi = dsAdd(dsMul(2.0 * zr, zi), vec2(u_julia_c.y, 0.0));
            zr = dsAdd(dsAdd(zr2, -zi2), vec2(u_julia_c.x, 0.0));
        }
        z = vec2(zr.x, zi.x);
    } else {
        z = u_center_hi + (u_center_lo + d);
        for (int i = 0; i < u_max_iterations; i++) {
            if (dot(z, z) > 4.0) { n = float(i); break; }
            z = vec2(z.x * z.x - z.y * z.y, 2.0 * z.x * z.y) + u_julia_c;
        }
    }
    fragColor = vec4(shade(n, z), 1.0);
}
