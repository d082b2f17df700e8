package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.opengl.GLES20;

import cn.zenrevik.juxing.R;

/**
 * Builds the shader program and looks up its locations once. It must be constructed on the GL
 * thread with a context current.
 */
public class GLGiftProgram {
    // uniform constants
    private static final String UNIFORM_MATRIX_NAME = "u_Matrix";
    private static final String UNIFORM_TEXTURE_NAME = "u_TextureUnit"; // shader上的 uniform 名称
    private static final String ATTRIB_POSITION_NAME = "a_Position";
    private static final String ATTRIB_TEXCOORD_NAME = "a_TextureCoordinates";
    // uniform locations
    private final int programId;
    /**
     * Names must match the shader sources. An unknown or unused name yields -1, and GL then
     * ignores uniform calls made with that location.
     */
    private final int matrixLocation;
    private final int textureUnitLocation;
    private final int positionLocation;
    private final int texCoordLocation;

    public GLGiftProgram(Context context) {
        String vertexShader = RawResourceReader.readTextFile(context, R.raw.glgift_vertex_shader);
        String fragmentShader = RawResourceReader.readTextFile(context, R.raw.glgift_fragment_shader);
         /*编译着色器*/
        programId = ShaderProgramLinker.buildProgram(vertexShader, fragmentShader);
        /*现代oopgl中 attribute 逐个顶点进来属性数据 uniform 逐个图元进来唯一数据*/
        matrixLocation = GLES20.glGetUniformLocation(programId, UNIFORM_MATRIX_NAME);
        textureUnitLocation = GLES20.glGetUniformLocation(programId, UNIFORM_TEXTURE_NAME);
        /*属性值*/
        positionLocation = GLES20.glGetAttribLocation(programId, ATTRIB_POSITION_NAME);
        texCoordLocation = GLES20.glGetAttribLocation(programId, ATTRIB_TEXCOORD_NAME);
    }

    /**
     * Must run before setUniforms, since glUniform calls apply to the program currently in use.
     */
    public void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public void setUniforms(float[] matrix, int textureId) {
        // Pass the matrix into the shader program.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        // Bind our texture to GL_TEXTURE0.
        // GLES20.GL_TEXTURE0 = 0x84C0
        // 我们这里将单个纹理设置在了0号活跃纹理
        // 如果我们这里设置多个纹理就需要 1.顶点设置多个纹理坐标 2.在 shader 中设置多个纹理的 uniform 3.在正确的活跃纹理中绘制
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);//一个标志设置，为设置下一个纹理行为做准备
        // GLES20.GL_TEXTURE0 slot index is 0，这里绑定GL_TEXTURE_2D之后这个 textureId 就属于 GLES20.GL_TEXTURE0 号索引
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 将value参数指定的0号纹理单元智引值赋给textureUnitLocation代表的统一变量。这样就将纹理与纹理单元关联起来
        GLES20.glUniform1i(textureUnitLocation, 0);
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }
}
