/*
 * Compiles GLSL source and links programs for GLES 3.0, with compileShader's handles feeding
 * linkProgram. Because both report failure as 0, a caller must check each result before passing it
 * on.
 */
package com.sysanix.app.gl

import android.opengl.GLES30
import android.util.Log

/**
 * Shader compile and program link helpers. Each returns 0 on failure after logging the info log.
 */
object GLUtils {

    private const val TAG = "GLUtils"

    fun compileShader(type: Int, source: String): Int {
        val shader = GLES30.glCreateShader(type)
        GLES30.glShaderSource(shader, source)
        GLES30.glCompileShader(shader)
        val status = IntArray(1)
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0)
        // A zero status is GL_FALSE. The info log is read before the shader is deleted, since
        // deletion would discard it.
        if (status[0] == 0) {
            Log.e(TAG, "Shader compile failed: ${GLES30.glGetShaderInfoLog(shader)}")
            GLES30.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    fun linkProgram(vs: Int, fs: Int): Int {
        val program = GLES30.glCreateProgram()
        GLES30.glAttachShader(program, vs)
        GLES30.glAttachShader(program, fs)
        GLES30.glLinkProgram(program)
        val status = IntArray(1)
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "Program link failed: ${GLES30.glGetProgramInfoLog(program)}")
            // Only the program is deleted here. The attached shaders stay alive and remain the
            // caller's to delete.
            GLES30.glDeleteProgram(program)
            return 0
        }
        return program
    }
}
