/*
 * Compiles the shared quad vertex shader once, then links one program per FractalType from its
 * fragment shader asset. Each program is cached together with its uniform locations for
 * getProgram. Per the GLES standard, init, getProgram use and cleanup must run on a thread with a
 * current GLES 3.0 context. A type whose shader fails to compile or link is missing from the
 * cache, so getProgram returns null for it.
 */
package com.sysanix.app.gl

import android.content.Context
import android.opengl.GLES30
import android.util.Log

class ShaderManager(private val context: Context) {

    private val TAG = "ShaderManager"
    /**
     * Only compileProgramForType writes here, and only on success, so each type has at most one
     * program.
     */
    private val programs = mutableMapOf<FractalType, FractalProgram>()
    /**
     * Zero means there is no vertex shader. It is shared by every link, so it is kept until
     * cleanup.
     */
    private var vertexShaderId = 0

    fun init() {
        val vertCode = loadAsset("shaders/quad.vert")
        vertexShaderId = GLUtils.compileShader(GLES30.GL_VERTEX_SHADER, vertCode)
        // A failed vertex shader stops before any fragment shader is built, which leaves every
        // getProgram call returning null.
        if (vertexShaderId == 0) {
            Log.e(TAG, "Failed to compile vertex shader")
            return
        }

        FractalType.values().forEach { type ->
            compileProgramForType(type)
        }
    }

    private fun compileProgramForType(type: FractalType) {
        val fragCode = loadAsset("shaders/${type.shaderFileName}")
        val fragShaderId = GLUtils.compileShader(GLES30.GL_FRAGMENT_SHADER, fragCode)
        if (fragShaderId == 0) {
            Log.e(TAG, "Failed to compile fragment shader for ${type.name}")
            return
        }

        // After linking, the program no longer needs the fragment stage object, so it is deleted
        // next whether or not the link succeeded.
        val programId = GLUtils.linkProgram(vertexShaderId, fragShaderId)
        
        // Cleanup individual shader stages
        GLES30.glDeleteShader(fragShaderId)

        // A zero id means linking failed, and the type is then skipped with no log entry.
        if (programId != 0) {
            // glGetUniformLocation returns -1 for a name the shader lacks or drops as unused. GL
            // ignores glUniform calls made with location -1, so shaders that use only some
            // uniforms still work.
            val prog = FractalProgram(
                programId = programId,
                uResolution = GLES30.glGetUniformLocation(programId, "u_resolution"),
                uCenterHi = GLES30.glGetUniformLocation(programId, "u_center_hi"),
                uCenterLo = GLES30.glGetUniformLocation(programId, "u_center_lo"),
                uScale = GLES30.glGetUniformLocation(programId, "u_scale"),
                uMaxIterations = GLES30.glGetUniformLocation(programId, "u_max_iterations"),
                uPalette = GLES30.glGetUniformLocation(programId, "u_palette"),
                uTime = GLES30.glGetUniformLocation(programId, "u_time"),
                uColorCycle = GLES30.glGetUniformLocation(programId, "u_color_cycle"),
                uUseFp64 = GLES30.glGetUniformLocation(programId, "u_use_fp64"),
                uJuliaC = GLES30.glGetUniformLocation(programId, "u_julia_c"),
                uBarrierZero = GLES30.glGetUniformLocation(programId, "u_barrier_zero"),
                uTripIntensity = GLES30.glGetUniformLocation(programId, "u_trip_intensity"),
                uKaleidoscopeFolds = GLES30.glGetUniformLocation(programId, "u_kaleidoscope_folds"),
                uRotation = GLES30.glGetUniformLocation(programId, "u_rotation"),
                uAudioLevel = GLES30.glGetUniformLocation(programId, "u_audio_level"),
                uUsePerturbation = GLES30.glGetUniformLocation(programId, "u_use_perturbation"),
                uRefOrbit = GLES30.glGetUniformLocation(programId, "u_ref_orbit"),
                uRefOrbitLen = GLES30.glGetUniformLocation(programId, "u_ref_orbit_len"),
                uRefOffset = GLES30.glGetUniformLocation(programId, "u_ref_offset")
            )
            programs[type] = prog
            Log.d(TAG, "Successfully loaded and linked shader program for ${type.name}")
        }
    }

    fun getProgram(type: FractalType): FractalProgram? {
        return programs[type]
    }

    private fun loadAsset(path: String): String {
        // Reads the whole asset as text. A missing file makes assets.open throw, and that
        // exception propagates out of init.
        return context.assets.open(path).bufferedReader().use { it.readText() }
    }

    fun cleanup() {
        // Deletes every cached program, then empties the map so getProgram returns null
        // afterwards.
        programs.forEach { (_, prog) ->
            GLES30.glDeleteProgram(prog.programId)
        }
        programs.clear()
        // Resetting to zero lets a second cleanup call skip deleting the vertex shader again.
        if (vertexShaderId != 0) {
            GLES30.glDeleteShader(vertexShaderId)
            vertexShaderId = 0
        }
    }
}
