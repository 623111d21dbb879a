/*
 * Enumerates every rendering mode, pairing a display label and a formula string with the fragment
 * shader file name that ShaderManager reads from the shaders asset folder. ShaderManager compiles
 * one program per constant, so each constant needs a matching shader asset. The two predicates
 * sort constants into a 3D group and a visualizer group, and the first five constants fall in
 * neither.
 */
package com.sysanix.app.gl

enum class FractalType(val displayName: String, val formula: String, val shaderFileName: String) {
    MANDELBROT("Mandelbrot Set", "z_{n+1} = z_n^2 + c", "mandelbrot.frag"),
    JULIA("Julia Set", "z_{n+1} = z_n^2 + c_{const}", "julia.frag"),
    BURNING_SHIP("Burning Ship", "z_{n+1} = (|Re(z)| + i|Im(z)|)^2 + c", "burning_ship.frag"),
    TRICORN("Tricorn (Mandelbar)", "z_{n+1} = (z\u0304_n)^2 + c", "tricorn.frag"),
    NEWTON("Newton-Raphson", "Roots of z^3 - 1 = 0", "newton.frag"),
    
    // 3D scene and visualizer modes
    MANDELBULB_3D("3D Mandelbulb", "Raymarched 3D Distance Estimate (Power 8)", "mandelbulb.frag"),
    MILKDROP_VORTEX("MilkDrop Plasma Vortex", "W(p,t) = fBm(p + Curl(p,t)) ⊕ OrbitTrap(z)", "milkdrop.frag"),
    GEISS_OSCILLOSCOPE("Geiss Wave & Nebula", "Ψ(x,t) = ∑ A_k sin(ω_k x + φ_k) + Attractor(z)", "geiss.frag"),
    AVS_SUPERSCOPE("AVS Superscope Tunnel", "T(r,θ,z) = Fold_N(θ + τ·z) ⊕ Spectrum(r,θ)", "avs_tunnel.frag"),
    ELECTRIC_SHEEP("Electric Sheep Flame", "F(z) = ∑ w_j · V_j(A_j · z) [Log-Density IFS]", "electric_sheep.frag"),
    CYMATICS_CHLADNI("Cymatics & Chladni Plate", "cos(nπx)cos(mπy) - cos(mπx)cos(nπy) = 0", "cymatics.frag"),
    CTHUGHA_FLAME("Cthugha Sonic Fire Matrix", "Φ(r,θ,t) = Spectrum_48(θ) + fBm_Fire(r,θ,t)", "cthugha.frag"),
    KALEIDOSYNC_NOVA("KaleidoSync Warp Starfield", "S(p,z) = ∑ StarLayer(Fold_K(p)·z_i) + Nova(r,t)", "kaleidosync.frag"),
    PLASMA_MATRIX("DemoScene Sine Plasma", "P(x,y,t) = ∑ sin(k_i · p + ω_i t)", "plasma_matrix.frag"),
    VORONOI_CELLULAR("Liquid Crystal Cells", "V(p,t) = F_2(p) - F_1(p) [Caustic Voronoi]", "voronoi_cells.frag"),
    WORMHOLE_VORTEX("Relativistic Stargate", "G(u,v,t) = Corridor(1/|x|, y/|x|, z + vt)", "wormhole.frag"),
    SYNTHWAVE_HORIZON("Outrun Laser Horizon", "H(p,t) = Sun(uv) ⊕ Grid(x/y, 1/y + vt) ⊕ EQ", "synthwave.frag"),
    APOLLONIAN_NEON("Apollonian Neon Gasket", "z_{k+1} = r^2 / ||z_k - c||^2 · (z_k - c)", "apollonian.frag");

    /**
     * Only MANDELBULB_3D is a 3D scene, and it is not in the visualizer set, so the two predicates
     * are never both true for one constant.
     */
    fun is3DScene(): Boolean = this == MANDELBULB_3D

    /**
     * The visualizer set is the twelve constants from MILKDROP_VORTEX through APOLLONIAN_NEON,
     * named one by one, so a newly added constant returns false here until it joins this chain.
     */
    fun isVisualizerMode(): Boolean {
        return this == MILKDROP_VORTEX || this == GEISS_OSCILLOSCOPE || this == AVS_SUPERSCOPE ||
               this == ELECTRIC_SHEEP || this == CYMATICS_CHLADNI || this == CTHUGHA_FLAME ||
               this == KALEIDOSYNC_NOVA || this == PLASMA_MATRIX || this == VORONOI_CELLULAR ||
               this == WORMHOLE_VORTEX || this == SYNTHWAVE_HORIZON || this == APOLLONIAN_NEON
    }
}
