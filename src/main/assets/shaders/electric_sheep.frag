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

// F(z) = sum w_j V_j(A_j z): per branch j a rotate-and-scale A_j, a sinusoidal variation V_j and weight
// w_j, as FractalMath's probe for this type; the density it leaves is tone-mapped logarithmically.
void main() {
    vec2 p = u_center_hi + viewUv(false) * u_scale;
    int branches = clamp(u_max_iterations / 24, 4, 12);
    float w = 0.55, density = 0.0, bestD = 10.0, branch = 1.0, a = u_time * 0.05;
    p = mat2(cos(a), sin(a), -sin(a), cos(a)) * p;
    for (int j = 1; j <= branches; j++) {
        p += vec2(sin(p.y * 2.3 + cos(p.x * 1.7)), cos(p.x * 2.3 - sin(p.y * 1.7))) * w * 0.45;
        float d = min(min(abs(p.x), abs(p.y)), abs(length(p) - 0.62));
        if (d < bestD) { bestD = d; branch = float(j); }
        density += w / (1.0 + 12.0 * d);
        p = mat2(0.80901699, 0.58778525, -0.58778525, 0.80901699) * p * 1.88;
        w *= 0.62;
    }
    float tone = log(1.0 + 8.0 * density * (1.0 + u_audio_level)) / log(13.0);
    vec3 col = palette(branch * 0.12 + tone * 0.3) * pow(clamp(tone, 0.0, 1.0), 1.6);
    fragColor = vec4(col, 1.0);
}
