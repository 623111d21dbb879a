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

// Power-8 Mandelbulb distance estimate, its pole axis along screen y; trap is the orbit's closest approach to the origin.
float de(vec3 p, out float trap) {
    p = p.xzy;
    vec3 z = p;
    float dr = 1.0, r = 0.0;
    trap = 1e9;
    for (int i = 0; i < 8; i++) {
        r = length(z);
        if (r > 2.0) break;
        float th = acos(clamp(z.z / r, -1.0, 1.0)) * 8.0, ph = atan(z.y, z.x) * 8.0;
        dr = 8.0 * pow(r, 7.0) * dr + 1.0;
        z = pow(r, 8.0) * vec3(sin(th) * cos(ph), sin(th) * sin(ph), cos(th)) + p;
        trap = min(trap, dot(z, z));
    }
    return 0.5 * log(r) * r / dr;
}

// Raymarched from a camera orbiting at distance 3 (yaw, pitch = u_center_hi); zoom narrows the view.
void main() {
    vec2 uv = viewUv(false);
    float yaw = u_center_hi.x, pitch = u_center_hi.y, t = 0.0, trap, eps = 0.0005 * u_scale;
    vec3 ro = 3.0 * vec3(cos(pitch) * sin(yaw), sin(pitch), cos(pitch) * cos(yaw));
    vec3 fw = normalize(-ro), rt = normalize(cross(fw, vec3(0.0, 1.0, 0.0))), up = cross(rt, fw);
    vec3 rd = normalize(2.0 * fw + (uv.x * rt + uv.y * up) * u_scale);
    int i;
    for (i = 0; i < u_max_iterations; i++) {
        float d = de(ro + rd * t, trap);
        if (d < eps * t || t > 6.0) break;
        t += d;
    }
    if (t > 6.0 || i == u_max_iterations) { fragColor = vec4(palette(0.6 + uv.y * 0.3) * 0.08, 1.0); return; }
    vec3 p = ro + rd * t;
    vec2 e = vec2(eps * t, 0.0);
    float tr;
    vec3 nrm = normalize(vec3(de(p + e.xyy, tr) - de(p - e.xyy, tr), de(p + e.yxy, tr) - de(p - e.yxy, tr),
                              de(p + e.yyx, tr) - de(p - e.yyx, tr)));
    float light = 0.25 + 0.75 * max(dot(nrm, normalize(vec3(0.6, 0.8, 0.4))), 0.0);
    vec3 col = palette(sqrt(trap) * 0.5) * light * (1.0 - float(i) / float(u_max_iterations));
    fragColor = vec4(col * (1.0 + 0.5 * u_audio_level), 1.0);
}
