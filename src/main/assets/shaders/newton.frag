#version 300 es
precision highp float;
uniform vec2 u_resolution, u_center_hi;
uniform float u_scale, u_time, u_color_cycle, u_trip_intensity, u_rotation, u_audio_level, u_barrier_zero;
uniform int u_max_iterations, u_palette, u_kaleidoscope_folds;
uniform bool u_use_fp64;
out vec4 fragColor;
uniform vec2 u_center_lo;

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
// a / b: the float quotient, corrected by the double-single remainder a - b q.
vec2 dsDiv(vec2 a, vec2 b) {
    float q = a.x / b.x;
    vec2 r = dsAdd(a, -dsMul(b, vec2(q, 0.0)));
    return dsAdd(vec2(q, 0.0), vec2(r.x / b.x, 0.0));
}

const vec2 ROOTS[3] = vec2[3](vec2(1.0, 0.0), vec2(-0.5, 0.8660254), vec2(-0.5, -0.8660254));

// Newton's method for z^3 - 1, coloured by the root reached (within 0.01) and the steps taken; deep zoom
// takes the same step z -> 2z/3 + 1/(3z^2) in double-single.
void main() {
    vec2 d = viewUv(false) * u_scale;
    vec2 z = u_center_hi + (u_center_lo + d);
    bool deep = u_use_fp64 && u_scale < 1e-4;
    vec2 zr = dsAdd(vec2(u_center_hi.x, u_center_lo.x), vec2(d.x, 0.0));
    vec2 zi = dsAdd(vec2(u_center_hi.y, u_center_lo.y), vec2(d.y, 0.0));
    int root = 0;
    float n = 0.0;
    for (int i = 0; i < u_max_iterations && root == 0; i++) {
        if (deep) z = vec2(zr.x, zi.x);
        for (int k = 0; k < 3; k++) {
            if (dot(z - ROOTS[k], z - ROOTS[k]) < 1e-4) { root = k + 1; n = float(i); }
        }
        if (deep) {
            vec2 u = dsAdd(dsMul(zr, zr), -dsMul(zi, zi)), v = dsMul(2.0 * zr, zi);
            vec2 m = dsMul(vec2(3.0, 0.0), dsAdd(dsMul(u, u), dsMul(v, v)));
            if (m.x < 1e-12) break;
            zr = dsAdd(dsDiv(2.0 * zr, vec2(3.0, 0.0)), dsDiv(u, m));
            zi = dsAdd(dsDiv(2.0 * zi, vec2(3.0, 0.0)), -dsDiv(v, m));
            continue;
        }
        float u = z.x * z.x - z.y * z.y, v = 2.0 * z.x * z.y, denom = 3.0 * (u * u + v * v);
        if (denom < 1e-12) break;
        z = z * (2.0 / 3.0) + vec2(u, -v) / denom;
    }
    vec3 col = root == 0 ? vec3(0.0) : palette(float(root) / 3.0) * (1.0 - 0.7 * clamp(n / 40.0, 0.0, 1.0));
    fragColor = vec4(col * (1.0 + 0.5 * u_audio_level), 1.0);
}
