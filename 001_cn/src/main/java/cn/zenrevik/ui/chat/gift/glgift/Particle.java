/*
 * Holds one square particle as 24 floats: 6 vertices of x, y, s, t, forming two triangles.
 * update() is fed the animation's progress and moves the particle from its start point toward its
 * target, rebuilding the array each time for the renderer to read.
 */
package cn.zenrevik.ui.chat.gift.glgift;

/**
 * 一个礼物粒子：一张正方形贴图（两个三角形，6 个顶点，每个顶点 x, y, s, t），
 * 从随机的起点飞到礼物数字图形里的目标点。
 */
public class Particle {
    private static final int FLOATS_PER_VERTEX = 4;
    private static final int VERTEX_COUNT = 6;

    /**
     * Public so drawing code can copy it straight into a vertex buffer. Its contents change on
     * every update().
     */
    public final float[] vertices = new float[VERTEX_COUNT * FLOATS_PER_VERTEX];

    private final float startX;
    private final float startY;
    private final float targetX;
    private final float targetY;
    private final float halfSize;
    private float x;
    private float y;

    /**
     * @param startX  起点
     * @param startY  起点
     * @param size    贴图边长（场景坐标）
     * @param targetX 在图形中的位置
     * @param targetY 在图形中的位置
     */
    public Particle(float startX, float startY, float size, float targetX, float targetY) {
        this.startX = startX;
        this.startY = startY;
        this.targetX = targetX;
        this.targetY = targetY;
        // Vertices sit half the size away from the centre, so a size of 0.1 puts the corners at
        // plus or minus 0.05.
        this.halfSize = size / 2f;
        this.x = startX;
        this.y = startY;
        buildVertices();
    }

    /**
     * @param progress 0 在起点，1 到达目标点；先快后慢
     */
    public void update(float progress) {
        if (progress < 0f) {
            progress = 0f;
        } else if (progress > 1f) {
            progress = 1f;
        }
        // Quadratic ease-out: progress 0.5 gives eased 0.75. A particle going from (0, 0) to (1,
        // 0.4) is then at (0.75, 0.3), three quarters of the way after half the time.
        float eased = 1f - (1f - progress) * (1f - progress);
        x = startX + (targetX - startX) * eased;
        y = startY + (targetY - startY) * eased;
        buildVertices();
    }

    private void buildVertices() {
        float left = x - halfSize;
        float right = x + halfSize;
        float bottom = y - halfSize;
        float top = y + halfSize;
        // 位图第一行对应 t = 0，所以上边用 t = 0
        int i = 0;
        // The triangles are (top-left, bottom-left, bottom-right) and (top-left, bottom-right,
        // top-right), sharing the diagonal.
        i = put(i, left, top, 0f, 0f);
        i = put(i, left, bottom, 0f, 1f);
        i = put(i, right, bottom, 1f, 1f);
        i = put(i, left, top, 0f, 0f);
        i = put(i, right, bottom, 1f, 1f);
        put(i, right, top, 1f, 0f);
    }

    private int put(int index, float px, float py, float s, float t) {
        vertices[index++] = px;
        vertices[index++] = py;
        vertices[index++] = s;
        vertices[index++] = t;
        return index;
    }
}
