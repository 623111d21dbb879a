/*
 * Holds a fixed, ordered catalog of thirty FractalPreset values that pair a FractalType with a
 * view and a PaletteType. Each entry sets an id, a display name and a description, a view center,
 * a zoom, an iteration count and a palette. Julia entries also set juliaC_Re and juliaC_Im.
 * Callers read the catalog through Presets.ALL. Nothing here mutates shared state, so reading it
 * needs no call order. The list is built once, when the object is first touched.
 */
package com.sysanix.app.data

import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType

/**
 * Kotlin object, so ALL is created lazily on first access to Presets and then shared by every
 * caller for the life of the process. The list order is the only ordering the catalog has: the
 * audio-reactive showcases come first, then the classic escape-time views, ending with the Newton
 * and 3D Mandelbulb entries. Every id in the list is distinct. Keep any new id distinct so entries
 * stay distinguishable by id.
 */
object Presets {
    /**
     * Read-only List from listOf. Only entries of type JULIA pass juliaC_Re and juliaC_Im; every
     * other entry omits them and so takes the defaults FractalPreset declares. Several entries
     * deliberately share a center and differ only in depth and palette. For example,
     * dmt_hyperspace and seahorse_valley both sit at (-0.7436438870371587, 0.13182590420531198),
     * with zoom 1,500,000 and 650 iterations versus 280,000 and 450. Deeper zooms here carry more
     * iterations; antenna_deep_dive, at zoom 50,000,000, has the most, 700. The audio-reactive
     * entries all keep a (0, 0) center with zoom between 1.0 and 4.5.
     */
    val ALL: List<FractalPreset> = listOf(
        // ── Audio-Reactive Visualizer Showcases ──────────────────────────────
        FractalPreset(
            id = "future_crew_sine_plasma",
            name = "Future Crew Sine Plasma",
            description = "Classic 1993 Second Reality DemoScene & Winamp interference plasma: layered directional, diagonal, and concentric sine pools with liquid-chrome specular highlights at 120 FPS.",
            fractalType = FractalType.PLASMA_MATRIX,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 180,
            palette = PaletteType.WOODSTOCK_TIEDYE
        ),
        FractalPreset(
            id = "bioluminescent_voronoi_cells",
            name = "Bioluminescent Voronoi Cells",
            description = "Living cellular liquid-crystal lattice computing F1 nuclei and exact F2 - F1 caustic cell membranes that pulse and breathe with bass transients.",
            fractalType = FractalType.VORONOI_CELLULAR,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 180,
            palette = PaletteType.PSILOCYBIN_SHROOM
        ),
        FractalPreset(
            id = "2001_relativistic_stargate",
            name = "2001 Relativistic Stargate",
            description = "Kubrickian slit-scan infinite light corridor paired with a gravitational-lensing wormhole accretion horizon rushing past at relativistic velocity.",
            fractalType = FractalType.WORMHOLE_VORTEX,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 180,
            palette = PaletteType.LIQUID_LIGHT
        ),
        FractalPreset(
            id = "outrun_1984_laser_horizon",
            name = "Outrun 1984 Laser Horizon",
            description = "Retro synthwave dreamscape: scanline-sliced glowing solar disc, live 32-bar equalizer horizon skyline, and an infinite 3D perspective neon laser grid.",
            fractalType = FractalType.SYNTHWAVE_HORIZON,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 180,
            palette = PaletteType.ACID_TRIP
        ),
        // ── Premium / Advanced Audio-Reactive Widescreen Visualizers ─────────
        FractalPreset(
            id = "apollonian_neon_foam",
            name = "Apollonian Neon Foam",
            description = "Iterative Kleinian circle-inversion gasket sculpting glowing interlocking neon spheres and tangent hyperbolic filigrees that morph with the beat.",
            fractalType = FractalType.APOLLONIAN_NEON,
            centerX = 0.0, centerY = 0.0, zoom = 1.15, iterations = 200,
            palette = PaletteType.DMT_HYPERSPACE
        ),
        FractalPreset(
            id = "milkdrop_2_plasma_vortex",
            name = "MilkDrop 2.0 Plasma Vortex",
            description = "Ryan Geiss's iconic Winamp psychedelic synthesizer: multi-octave domain-warped curl fluid plasma braided with glowing Julia orbit-trap ribbons and radial warp-mesh vortices.",
            fractalType = FractalType.MILKDROP_VORTEX,
            centerX = 0.0, centerY = 0.0, zoom = 1.2, iterations = 220,
            palette = PaletteType.LIQUID_LIGHT
        ),
        FractalPreset(
            id = "ryan_geiss_phosphor_scope",
            name = "Ryan Geiss Phosphor Scope",
            description = "Classic 1998 Winamp Geiss oscilloscope & strange-attractor nebula: dual-channel harmonic waveforms, Lissajous phase loops, and Clifford chaotic flame clouds on a P1 phosphor CRT.",
            fractalType = FractalType.GEISS_OSCILLOSCOPE,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 200,
            palette = PaletteType.CYBERPUNK_NEON
        ),
        FractalPreset(
            id = "nullsoft_avs_hyper_tunnel",
            name = "Nullsoft AVS Hyper-Tunnel",
            description = "Justin Frankel's Nullsoft Advanced Visualization Studio (AVS): high-velocity 3D dynamic movement vortex tunnel wrapped in 32-band harmonic spectrum rings and laser superscope geometry.",
            fractalType = FractalType.AVS_SUPERSCOPE,
            centerX = 0.0, centerY = 0.0, zoom = 1.5, iterations = 220,
            palette = PaletteType.DMT_HYPERSPACE
        ),
        FractalPreset(
            id = "winamp_late_night_acid_matrix",
            name = "Winamp Late-Night Acid Matrix",
            description = "Deep-zoom MilkDrop warp-grid feedback vortex pulsing with electric tie-dye interference fringes, swirling curl-noise eddies, and hyperbolic star-cross orbit traps.",
            fractalType = FractalType.MILKDROP_VORTEX,
            centerX = 0.0, centerY = 0.0, zoom = 4.5, iterations = 260,
            palette = PaletteType.WOODSTOCK_TIEDYE
        ),
        FractalPreset(
            id = "electric_sheep_ifs_flame",
            name = "Scott Draves Electric Sheep",
            description = "Legendary 1999 distributed Fractal Flame visualizer: non-linear Spherical, Swirl, Horseshoe, and Sinusoidal IFS variations with log-density bioluminescent filament tone mapping.",
            fractalType = FractalType.ELECTRIC_SHEEP,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 220,
            palette = PaletteType.INFRARED_FIRE
        ),
        // ── Modern Curated Audio-Reactive Showcases ──────────────────────────
        FractalPreset(
            id = "chladni_acoustic_cymatics",
            name = "Chladni Acoustic Cymatics",
            description = "Resonant acoustic standing-wave eigenmodes vibrating across a liquid-mercury Chladni plate, morphing through harmonic ratios in sync with live room music.",
            fractalType = FractalType.CYMATICS_CHLADNI,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 200,
            palette = PaletteType.DEEP_OCEAN
        ),
        FractalPreset(
            id = "cthugha_1994_sonic_fire",
            name = "Cthugha 1994 Sonic Fire",
            description = "Inspired by Cthugha ('An Oscilloscope on Acid'): a 48-band radial spectrum analyzer ring erupting with turbulent fractal plasma fire plumes and bass shockwaves.",
            fractalType = FractalType.CTHUGHA_FLAME,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 220,
            palette = PaletteType.ELECTRIC_PLASMA
        ),
        FractalPreset(
            id = "kaleidosync_8fold_supernova",
            name = "KaleidoSync 8-Fold Supernova",
            description = "Multi-plane relativistic 3D warp starfield layered with an 8-fold sacred-geometry laser web and beat-synchronized supernova shockwave rings.",
            fractalType = FractalType.KALEIDOSYNC_NOVA,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 220,
            palette = PaletteType.COSMIC_CHAKRA
        ),
        FractalPreset(
            id = "bicycle_day_1943",
            name = "Bicycle Solstice (1943)",
            description = "Commemorating Albert Hofmann's legendary first LSD bicycle journey in Basel. Infinite crystalline spirals in electric ultraviolet, neon lime, and hot magenta.",
            fractalType = FractalType.JULIA,
            centerX = 0.0, centerY = 0.0, zoom = 1.4, iterations = 220,
            palette = PaletteType.ACID_TRIP, juliaC_Re = -0.7269, juliaC_Im = 0.1889
        ),
        FractalPreset(
            id = "dmt_hyperspace",
            name = "Solar Hyperspace Cathedral",
            description = "Hyper-dimensional alien architecture of the machine elves. Interlocking sacred golden geometry, iridescent amethyst, and glowing turquoise filaments.",
            fractalType = FractalType.MANDELBROT,
            centerX = -0.7436438870371587, centerY = 0.13182590420531198, zoom = 1_500_000.0, iterations = 650,
            palette = PaletteType.DMT_HYPERSPACE
        ),
        FractalPreset(
            id = "psilocybin_spore_grove",
            name = "Emerald Spore Grove",
            description = "A magical deep-forest mycelial network pulsating with bioluminescent emerald filaments and golden mushroom spores.",
            fractalType = FractalType.MANDELBROT,
            centerX = -0.1592, centerY = -1.0317, zoom = 2_400.0, iterations = 300,
            palette = PaletteType.PSILOCYBIN_SHROOM
        ),
        FractalPreset(
            id = "woodstock_tiedye_spiral",
            name = "Woodstock Solstice Spiral",
            description = "Pure peace, love, and groovy vibrations. A cosmic 3-arm spiral dripping in retro 1969 liquid rainbow tie-dye.",
            fractalType = FractalType.MANDELBROT,
            centerX = -0.088, centerY = 0.654, zoom = 12_000.0, iterations = 380,
            palette = PaletteType.WOODSTOCK_TIEDYE
        ),
        FractalPreset(
            id = "fillmore_liquid_light",
            name = "Fillmore Liquid Light Show",
            description = "Inspired by the 1968 Joshua Light Show at Fillmore East. Undulating overhead projector dishes of immiscible heated colored oils and psychedelic inks.",
            fractalType = FractalType.BURNING_SHIP,
            centerX = -0.45, centerY = -0.50, zoom = 60.0, iterations = 200,
            palette = PaletteType.LIQUID_LIGHT
        ),
        FractalPreset(
            id = "chakra_kundalini",
            name = "Harmonic Octave Resonance",
            description = "Harmonizing the 7 vortexes of prana along the sushumna nadi. Pure sacred geometry radiating from the heart center outward.",
            fractalType = FractalType.JULIA,
            centerX = 0.0, centerY = 0.0, zoom = 1.35, iterations = 180,
            palette = PaletteType.COSMIC_CHAKRA,
            juliaC_Re = -0.80, juliaC_Im = 0.156
        ),
        FractalPreset(
            id = "seahorse_valley",
            name = "Seahorse Valley",
            description = "Intricate spirals reminiscent of seahorse tails located between the main cardioid and largest period-2 bulb.",
            fractalType = FractalType.MANDELBROT,
            centerX = -0.7436438870371587, centerY = 0.13182590420531198, zoom = 280_000.0, iterations = 450,
            palette = PaletteType.ELECTRIC_PLASMA
        ),
        FractalPreset(
            id = "elephant_valley",
            name = "Elephant Valley",
            description = "Stately rows of trunk-like spiraling cusps along the positive real boundary of the main cardioid.",
            fractalType = FractalType.MANDELBROT,
            centerX = 0.275, centerY = 0.0, zoom = 65.0, iterations = 180,
            palette = PaletteType.INFRARED_FIRE
        ),
        FractalPreset(
            id = "triple_spiral",
            name = "Triple Spiral Galaxy",
            description = "A magnificent triple-arm swirling galaxy located deep inside an upper antenna filament.",
            fractalType = FractalType.MANDELBROT,
            centerX = -0.088, centerY = 0.654, zoom = 8_500.0, iterations = 320,
            palette = PaletteType.CYBERPUNK_NEON
        ),
        FractalPreset(
            id = "antenna_deep_dive",
            name = "Needle & Antenna Deep Dive",
            description = "Ultra-deep FP64 double-precision dive along the main antenna spike proving GLSL sub-pixel clarity at extreme depths.",
            fractalType = FractalType.MANDELBROT,
            centerX = -1.749762529994, centerY = 0.0, zoom = 50_000_000.0, iterations = 700,
            palette = PaletteType.MONOCHROME_SILK
        ),
        FractalPreset(
            id = "julia_dragon",
            name = "San Marco Dragon",
            description = "Connected Julia set exhibiting cathedral-like arches and ornate dragon spirals at c = -0.75 + 0.0i.",
            fractalType = FractalType.JULIA,
            centerX = 0.0, centerY = 0.0, zoom = 1.3, iterations = 160,
            palette = PaletteType.RAINBOW_SPECTRAL,
            juliaC_Re = -0.75, juliaC_Im = 0.0
        ),
        FractalPreset(
            id = "julia_dendrite",
            name = "Douady's Rabbit & Dendrite",
            description = "A celebrated disconnected Fatou boundary forming delicate crystalline tree dendrites.",
            fractalType = FractalType.JULIA,
            centerX = 0.0, centerY = 0.0, zoom = 1.3, iterations = 200,
            palette = PaletteType.DEEP_OCEAN,
            juliaC_Re = -0.4, juliaC_Im = 0.6
        ),
        FractalPreset(
            id = "burning_ship_armada",
            name = "Burning Ship Armada",
            description = "The classic Burning Ship showing masts, rigging, and fiery hulls cruising across the complex plane.",
            fractalType = FractalType.BURNING_SHIP,
            centerX = -0.45, centerY = -0.50, zoom = 45.0, iterations = 180,
            palette = PaletteType.INFRARED_FIRE
        ),
        FractalPreset(
            id = "burning_ship_spire",
            name = "Armada Tower Spire",
            description = "A deep microscopic fortress rising along the Burning Ship's central mast needle.",
            fractalType = FractalType.BURNING_SHIP,
            centerX = -1.75, centerY = -0.03, zoom = 22_000.0, iterations = 400,
            palette = PaletteType.INFRARED_FIRE
        ),
        FractalPreset(
            id = "tricorn_heart",
            name = "Tricorn (Mandelbar) Heart",
            description = "Anti-holomorphic conjugate fractal displaying triangular symmetry and heart-like cusps.",
            fractalType = FractalType.TRICORN,
            centerX = -0.1, centerY = 0.9, zoom = 40.0, iterations = 220,
            palette = PaletteType.ELECTRIC_PLASMA
        ),
        FractalPreset(
            id = "newton_triple_basin",
            name = "Newton Triple Basin",
            description = "Roots of z³ - 1 = 0. Three equal basins of attraction meeting in infinite chaotic boundaries.",
            fractalType = FractalType.NEWTON,
            centerX = 0.0, centerY = 0.0, zoom = 1.6, iterations = 90,
            palette = PaletteType.RAINBOW_SPECTRAL
        ),
        FractalPreset(
            id = "mandelbulb_vista",
            name = "3D Mandelbulb Vista",
            description = "Raymarched 3D hyper-complex fractal showing volumetric bulbous domes and sphere-marched depth.",
            fractalType = FractalType.MANDELBULB_3D,
            centerX = 0.0, centerY = 0.0, zoom = 1.0, iterations = 70,
            palette = PaletteType.DMT_HYPERSPACE
        )
    )
}
