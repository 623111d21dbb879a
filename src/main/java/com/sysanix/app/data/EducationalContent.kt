/*
 * Supplies a fixed, in-memory catalogue of nine explanatory articles as one read-only list. The
 * articles cover what fractals are, their history, their real-world uses and the maths behind the
 * rendering. Each entry is built by a positional call that passes six strings in the same order: a
 * snake_case id, a title, a one-line teaser, a category label, a long body and a closing formula.
 * Nothing here is computed or changed at run time, so the list's contents and order are exactly as
 * written below.
 */
package com.sysanix.app.data

/**
 * As a Kotlin object this has a single instance, created on first access, so ARTICLES is built
 * once and shared by every reader with no setup call needed.
 */
object EducationalContent {
    /**
     * Entries keep declaration order, which interleaves the four category labels; for example,
     * "Engine Mathematics" is the fourth and eighth entry, so any grouping by category has to be
     * done by the reader. The nine ids are all distinct. Bodies mark paragraphs with a blank line,
     * list items with a leading bullet and displayed formulas with a two-space indent, so a view
     * that ignores newlines loses that layout. Formulas are Unicode text except the last one,
     * which is TeX markup whose doubled backslashes become single backslashes in the string.
     */
    val ARTICLES = listOf(

        EducationalArticle(
            "primer_theory",
            "What Makes a Fractal?",
            "Self-similarity, fractional dimensions, and infinite boundary detail",
            "Theory Primer",
            "A fractal is a geometric object exhibiting self-similarity across all scales of magnification. " +
            "Unlike traditional Euclidean shapes (circles, triangles, cubes) whose outlines smooth out into straight lines " +
            "when magnified, a fractal reveals equal or greater complexity the deeper you zoom.\n\n" +
            "Key Defining Properties:\n" +
            "• Self-Similarity: Sub-structures resemble the macroscopic whole (either strictly or statistically).\n" +
            "• Fractional Hausdorff Dimension: Fractals have a dimension strictly exceeding their topological dimension. " +
            "For instance, the boundary of the Mandelbrot set has a Hausdorff dimension of 2, completely packing a 2D plane " +
            "with infinite perimeter!\n" +
            "• Non-linear Feedback Loops: Fractals arise from extraordinarily simple mathematical recursive formulas " +
            "repeated millions of times:\n" +
            "  z_{n+1} = f(z_n, c)\n\n" +
            "Because the output feeds back into the input at each step, tiny perturbations in initial coordinates " +
            "cascade into boundless intricate filigrees, swirls, and bifurcations.",
            "z_{n+1} = z_n^2 + c"
        ),

        EducationalArticle(
            "primer_history",
            "History & The Computing Revolution",
            "From Gaston Julia to Benoit Mandelbrot's IBM mainframe discoveries",
            "Theory Primer",
            "In 1918, French mathematicians Gaston Julia and Pierre Fatou investigated the iteration of rational functions " +
            "in the complex plane without computers. Although they proved profound mathematical theorems about Julia sets, " +
            "visualizing their geometry was virtually impossible with hand calculations alone.\n\n" +
            "Enter Benoit Mandelbrot:\n" +
            "Working at the IBM Thomas J. Watson Research Center in 1979, Benoit Mandelbrot used cutting-edge IBM mainframes " +
            "to map Julia's formulas on a graphical cathode-ray display.\n\n" +
            "In 1980, Mandelbrot unified all Julia sets into a single universal master map: the Mandelbrot set. " +
            "A point c in the complex plane belongs to the Mandelbrot set if and only if the corresponding Julia set is connected!\n\n" +
            "In 1982, Mandelbrot published his magnum opus, 'The Fractal Geometry of Nature', coining the word 'fractal' " +
            "from the Latin 'fractus' (broken or fractured), sparking a global revolution across mathematics, computer graphics, physics, and philosophy.",
            "M = { c ∈ ℂ : lim sup_{n→∞} |z_n| ≤ 2 }"
        ),

        EducationalArticle(
            "winamp_visualizers_milkdrop_geiss",
            "Winamp, MilkDrop & Geiss: The Mathematics of Trippy Music Visualizers",
            "Domain-warped plasma vortices, Nullsoft AVS Superscopes, and harmonic strange attractors",
            "Consciousness & Culture",
            "In the late 1990s and early 2000s, millions of PC monitors glowed past midnight with the hypnotic, " +
            "liquid-neon fractals of Winamp music visualizers. What looked like pure digital sorcery was actually " +
            "a triumph of real-time dynamical systems, iterative coordinate warping, and harmonic analysis:\n\n" +
            "1. Ryan Geiss's Geiss (1998) & MilkDrop (2001):\n" +
            "Created by legendary graphics programmer Ryan Geiss, the original Geiss plugin and its GPU-accelerated " +
            "successor MilkDrop turned Winamp into a real-time psychedelic visual synthesizer. Instead of rendering " +
            "static geometry, MilkDrop divides the screen into a grid of vertices and applies iterative non-linear " +
            "coordinate transformations—combining radial zoom, angular twist, curl-noise fluid advection, and complex polynomial folding:\n" +
            "  W(p, t) = fBm(p + Curl(p, t)) ⊕ OrbitTrap(z)\n" +
            "When iterative domain warping is paired with geometric orbit traps (measuring the closest approach of a complex " +
            "trajectory z_{n+1} = z_n^2 + c to glowing crosses, rings, and hyperbolas), the screen erupts into " +
            "self-similar plasma vortices and liquid light shows.\n\n" +
            "2. Justin Frankel's Nullsoft AVS (Advanced Visualization Studio):\n" +
            "Bundled with Winamp 2.x, Nullsoft AVS introduced the programmable 'Superscope' and 'Dynamic Movement' engine. " +
            "Artists wrote live per-frame and per-point polar/Cartesian expressions (r, θ, x, y) driven by 576-sample waveform " +
            "and spectrum arrays. By mapping polar screen coordinates into reciprocal depth (z = 1/r) and applying N-fold " +
            "dihedral kaleidoscope reflections with logarithmic spiral twist (θ' = θ + τ·z), flat 2D equations transform " +
            "into infinite 3D hyperspace laser tunnels pulsing with 32-band harmonic equalizer rings.\n\n" +
            "3. Harmonic Oscilloscopes & Strange Attractors:\n" +
            "Classic analog cathode-ray oscilloscopes plot voltage against time—or X against Y in dual-channel Lissajous phase mode:\n" +
            "  x(t) = A_x sin(ω_x t + φ_x),   y(t) = A_y sin(ω_y t + φ_y)\n" +
            "When harmonic Fourier series are braided with chaotic strange attractors (such as Clifford and De Jong iterative " +
            "trigonometric maps, x_{n+1} = sin(a·y_n) + c·cos(a·x_n)), coherent sound waves dissolve into gossamer fractal " +
            "flame nebulae—bridging acoustic resonance and infinite fractal geometry.",
            "W(p, t) = fBm(p + Curl(p, t))  |  Ψ(t) = ∑ A_k sin(ω_k t + φ_k)"
        ),

        EducationalArticle(
            "demoscene_voronoi_apollonian",
            "DemoScene Plasma, Voronoi Caustics & Apollonian Gaskets",
            "Wave superposition, F₂ − F₁ liquid crystals, slit-scan corridors, and Kleinian circle inversion",
            "Engine Mathematics",
            "Beyond classical escape-time polynomial fractals, real-time shader synthesis draws on four celebrated pillars " +
            "of mathematical art and the 1990s PC/Amiga DemoScene:\n\n" +
            "1. Future Crew Multi-Wave Sine Plasma:\n" +
            "Pioneered by legendary DemoScene groups like Future Crew (Second Reality, 1993), classic plasma synthesizes " +
            "smooth, infinitely shifting liquid chrome without a single loop—summing planar, diagonal, and radial sinusoidal " +
            "wavefronts:\n" +
            "  P(x, y, t) = ∑ sin(k_i · p + ω_i t) + sin(||p − c(t)|| · ω_r − t)\n" +
            "Taking spatial screen-space gradients of P(x, y, t) yields analytical surface normals for real-time specular " +
            "reflections at 120 FPS.\n\n" +
            "2. Cellular Voronoi & Caustic Membranes (F₂ − F₁):\n" +
            "Given a set of animated seed nuclei {s_j(t)}, a Voronoi diagram partitions space by nearest neighbor distance " +
            "F₁(p) = min_j ||p − s_j||. By also tracking the second-nearest seed distance F₂(p), the exact Euclidean " +
            "distance to the cell membrane boundary is proportional to F₂(p) − F₁(p)—producing glowing stained-glass " +
            "liquid crystal walls and caustic refractions similar to sunlight at the bottom of a swimming pool.\n\n" +
            "3. Slit-Scan Stargates & Perspective Horizons:\n" +
            "Inspired by Douglas Trumbull's slit-scan camera rig for '2001: A Space Odyssey' (1968) and 1980s vector arcade cabinets, " +
            "reciprocal projective mappings (z = 1 / |x| for vertical stargate walls, or z = 1 / |y| for synthwave ground planes) " +
            "project flat 2D procedural grids into infinite relativistic 3D corridors at constant O(1) pixel cost.\n\n" +
            "4. Apollonian Gaskets & Kleinian Circle Inversion:\n" +
            "Named after Apollonius of Perga (~200 BC), an Apollonian gasket packs mutually tangent circles into the interstices " +
            "of three kissing circles with Hausdorff dimension D ≈ 1.3057. On the GPU, repeated conformal circle inversions:\n" +
            "  z_{k+1} = r² / ||z_k − c||² · (z_k − c)\n" +
            "fold the plane into an infinite foam of glowing neon spheres and self-similar tangent arcs.",
            "V(p) = F_2(p) - F_1(p)  |  z_{k+1} = r^2 / ||z_k - c||^2 · (z_k - c)"
        ),

        EducationalArticle(
            "app_biology",
            "Biology & Anatomy",
            "How living organisms harness fractals to maximize surface area and life-support",
            "Real-World Applications",
            "Nature is not built with Euclidean straight lines or spheres. Biological systems frequently evolve fractal " +
            "architectures to solve fundamental physical constraints: how to maximize surface area for gas and nutrient " +
            "exchange within a tightly enclosed volume.\n\n" +
            "1. Human Bronchial Tree:\n" +
            "The lungs branch across 23 successive generations of bifurcating bronchi and bronchioles. This fractal branching " +
            "allows an incredible 70 to 100 square meters of alveolar surface area (roughly the size of a tennis court!) " +
            "to pack inside a 5-liter chest cavity.\n\n" +
            "2. Cardiovascular & Vascular Systems:\n" +
            "Arteries, arterioles, and capillaries follow Murray's law and fractal branching laws to minimize the pumping power " +
            "required by the heart while delivering oxygen to every single living cell within 50 micrometers.\n\n" +
            "3. Neuron Dendritic Trees:\n" +
            "Pyramidal neurons in the cerebral cortex form dense fractal arborizations. Their fractal dimension correlates " +
            "directly with synaptic connectivity and information processing capacity in the human brain.",
            "Surface Area / Volume → ∞"
        ),

        EducationalArticle(
            "app_physics",
            "Physics, Coastlines & Chaos",
            "The coastline paradox, turbulence, and deterministic chaos",
            "Real-World Applications",
            "Fractals form the geometric backbone of modern physics and chaos theory:\n\n" +
            "1. The Coastline Paradox (Lewis Fry Richardson):\n" +
            "How long is the coastline of Britain? Richardson discovered that the measured perimeter depends on ruler length: " +
            "as the ruler gets shorter, the measured perimeter approaches infinity! Coastlines are natural fractals with " +
            "a Hausdorff dimension around 1.25.\n\n" +
            "2. Fluid Turbulence & Energy Cascades:\n" +
            "Lewis Fry Richardson famously summarized turbulence:\n" +
            "'Big whirls have little whirls that feed on their velocity, and little whirls have lesser whirls and so on to viscosity.'\n" +
            "Energy cascades down through self-similar fractal vortices before dissipating into molecular heat.\n\n" +
            "3. Lorenz Attractor & Weather Predictability:\n" +
            "Edward Lorenz's 1963 weather model demonstrated deterministic chaos: the iconic 'butterfly effect'. " +
            "The strange attractor formed in 3D phase space is a fractal with dimension ~2.06, explaining why " +
            "long-term weather forecasting has hard mathematical horizons.",
            "L(ε) ∝ ε^{1 - D}"
        ),

        EducationalArticle(
            "app_tech",
            "Modern Technology & Engineering",
            "Fractal antennas in smartphones, procedural video games, and compression",
            "Real-World Applications",
            "Fractal geometry powers critical technologies in your pocket and on your screen:\n\n" +
            "1. Smartphone Fractal Antennas:\n" +
            "Modern smartphones must transmit and receive across a dozen frequency bands (5G NR, 4G LTE, Wi-Fi 2.4/5/6GHz, Bluetooth, GPS, NFC). " +
            "Traditional dipole antennas require lengths proportional to wavelength.\n" +
            "By etching antennas in self-similar space-filling fractal curves (such as Minkowski or Sierpiński carpets), " +
            "engineers created wideband and multi-resonant antennas that fit onto tiny flat printed circuit boards!\n\n" +
            "2. Procedural CGI Worlds & Gaming:\n" +
            "Movies and modern open-world video games rely on fractal Brownian motion (fBm) and midpoint displacement to " +
            "procedurally synthesize photorealistic mountain ranges, rolling ocean waves, volcanic rock textures, and " +
            "volumetric clouds at minimal storage cost.\n\n" +
            "3. Fractal Image Compression:\n" +
            "Exploits partitioned iterated function systems (PIFS) to represent image patches as self-referential " +
            "contractive transforms, allowing resolution-independent upscaling.",
            "fBm(x) = ∑ 2^{-H k} sin(2^k x)"
        ),

        EducationalArticle(
            "tech_precision",
            "GPU Emulated Double-Precision (FP64)",
            "How Double-Single vec2 math defeats 32-bit float breakdown down to 10⁻¹⁴",
            "Engine Mathematics",
            "Why do standard mobile fractal apps turn into blocky pixelated mush around zoom 10⁷?\n\n" +
            "The 32-Bit Floating Point Ceiling:\n" +
            "IEEE-754 single-precision (highp float) has 24 bits of mantissa precision, providing approximately 7 decimal digits of precision. " +
            "Once the camera zoom passes 10⁷, the spatial difference between adjacent screen pixels falls below the least significant bit (1 ULP) of the center coordinate!\n\n" +
            "LiquidScope's Double-Single Solution:\n" +
            "Instead of requiring heavy desktop 64-bit GPU hardware, LiquidScope implements an emulated Double-Single precision arithmetic pipeline in native GLSL:\n" +
            "• Center coordinates are split into two vec2 uniforms: u_center_hi and u_center_lo.\n" +
            "• High-precision addition and multiplication execute via Knuth Two-Sum and Dekker Two-Product algorithms.\n" +
            "• This doubles mantissa precision to 48 bits, delivering continuous sub-pixel sharpness all the way down to 10⁻¹⁴ (over 100 trillion times magnification)!",
            "x = x_{hi} + x_{lo}, |x_{lo}| ≤ 0.5 · ulp(x_{hi})"
        ),

        EducationalArticle(
            "psychedelic_consciousness",
            "Psychedelics, Sacred Geometry & The Visual Brain",
            "Why the human visual cortex perceives fractal mandalas under altered states",
            "Consciousness & Culture",
            "Why do people under the influence of entheogens (LSD, psilocybin, DMT, mescaline) universally report " +
            "perceiving kaleidoscope fractal mandalas, infinite spiraling filigrees, and morphing sacred geometric lattices?\n\n" +
            "1. The Ermentrout-Cowan Equations & Cortical Turing Patterns:\n" +
            "In 1979, mathematicians G. Bard Ermentrout and Jack Cowan demonstrated that geometric visual hallucinations " +
            "('form constants' first classified by Heinrich Klüver in the 1920s: spirals, tunnels, honeycombs, cobwebs, and mandalas) " +
            "are direct mathematical consequences of neural architecture in the primary visual cortex (area V1).\n\n" +
            "2. The Retino-Cortical Conformal Map:\n" +
            "The retina maps into visual cortex V1 through an approximate logarithmic conformal transformation:\n" +
            "  w = (a / π) · ln(1 + z / w₀)\n" +
            "Under psychedelic 5-HT2A receptor agonism, global cortical inhibition drops. Spontaneous non-linear Turing " +
            "instabilities emerge across the hexagonal hypercolumn grid of V1. When these cortical planar wave patterns map " +
            "back onto conscious visual perception through the inverse logarithmic lens, they manifest as morphing, breathing, " +
            "self-similar logarithmic spirals, rotating kaleidoscope mandalas, and infinite fractal tunnels!\n\n" +
            "3. 1960s Counterculture & The Liquid Light Show:\n" +
            "During the San Francisco Summer of Love (1967), light show artists at the Fillmore West (Joshua Light Show, Brotherhood of Light, Glenn McKay) " +
            "pioneered analog fluid fractals. By sandwiching colored mineral oils, alcohol, and water dyes between clock glass convex lenses " +
            "resting on overhead projectors, the heat boiled the liquids into turbulent Rayleigh-Bénard convection cells—projecting living " +
            "psychedelic fractals behind Jimi Hendrix, Jefferson Airplane, and Pink Floyd.\n\n" +
            "4. Sacred Geometry Across Indigenous Art:\n" +
            "Centuries before computers mapped the Mandelbrot set, Amazonian Shipibo-Conibo textiles, Huichol yarn paintings, " +
            "Tibetan Buddhist sand mandalas, and Islamic recursive arabesques encoded the exact same self-similar geometric " +
            "motifs—preserving an ancient cross-cultural lineage of visionary fractal exploration.",
            "w = \\frac{a}{\\pi} \\ln\\left(1 + \\frac{z}{w_0}\\right)"
        )
    )
}
