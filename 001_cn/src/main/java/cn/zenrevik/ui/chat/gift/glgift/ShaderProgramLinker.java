/*
 * Turns vertex and fragment shader source into a linked GL program. Any step that fails returns 0
 * and logs the GL info log, and each method must run on the thread that holds the GL context.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.opengl.GLES20;

import cn.zenrevik.base.log.Logger;

/**
 * 编译顶点/片元着色器并链接成程序；需在有 GL 上下文的线程调用
 */
public class ShaderProgramLinker {
    private static final String TAG = "ShaderProgramLinker";

    /**
     * @return 程序 id，任何一步失败返回 0
     */
    public static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
        // Both shaders are compiled before the check, so a failure in each one is logged. GL
        // silently ignores deleting id 0, so one pair of delete calls cleans up whichever shader
        // did compile.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = linkProgram(vertexShader, fragmentShader);
        // Shaders attached to a program are only flagged for deletion and are freed together with
        // it, so the linked program keeps working after these calls.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (GiftConfig.DEBUG_ENABLED && program != 0) {
            // Validation only logs; its result does not change the returned program.
            validateProgram(program);
        }
        return program;
    }

    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Logger.error(TAG, "could not create shader " + type);
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            // A failed shader is deleted here, so the caller gets 0 and holds nothing to free.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int linkProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Logger.error(TAG, "could not create program");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            // A failed link deletes the program; buildProgram still deletes the shaders itself.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static boolean validateProgram(int program) {
        GLES20.glValidateProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_VALIDATE_STATUS, status, 0);
        Logger.debug(TAG, "validate program " + status[0] + ": " + GLES20.glGetProgramInfoLog(program));
        return status[0] != 0;
    }
}
