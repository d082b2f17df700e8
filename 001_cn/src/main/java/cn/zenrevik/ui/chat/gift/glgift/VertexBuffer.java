/*
 * Copies vertex data into a direct, native-order float buffer that GL can read. It points shader
 * attributes at offsets within that buffer and overwrites ranges of it in place.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 客户端内存中的顶点数组（本地字节序），每个顶点若干个 float 交错存放
 */
public class VertexBuffer {
    private static final int BYTES_PER_FLOAT = 4;
    private final FloatBuffer floatBuffer;

    public VertexBuffer(float[] vertexData) {
        // GL reads the pointer from native code, which needs a direct buffer in the device's byte
        // order.
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertexData);
        floatBuffer.position(0);
    }

    /**
     * @param dataOffset     属性在每个顶点里的起始 float 下标
     * @param attributeLocation 着色器属性位置，-1 时忽略
     * @param componentCount 属性的 float 个数
     * @param stride         每个顶点的字节数
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
        if (attributeLocation < 0) {
            return;
        }
        // glVertexAttribPointer starts reading at the buffer's current position, so the offset is
        // set first and reset afterwards. For x, y, s, t per vertex, the texture coordinates use
        // dataOffset 2 and stride 16.
        floatBuffer.position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        floatBuffer.position(0);
    }

    /**
     * 用 data[start, start + count) 覆盖缓冲区中同一位置的数据
     */
    public void updateBuffer(float[] data, int start, int count) {
        floatBuffer.position(start);
        // Writes to the same index it reads from, so one particle's 24 floats can be refreshed
        // without touching the rest.
        floatBuffer.put(data, start, count);
        floatBuffer.position(0);
    }
}
