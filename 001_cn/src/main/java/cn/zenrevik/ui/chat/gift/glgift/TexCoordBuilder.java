/*
 * Maps the filled cells of a GiftData grid to particle target points, with the figure centred on
 * the origin.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 GiftData 的点阵换成场景坐标：图形居中于原点，宽不超过 MAX_WIDTH，
 * 返回数组每两个数为一个粒子的 x, y（y 向上）。
 */
public class TexCoordBuilder {
    /** 场景 x 方向是 [-1, 1]，两边各留 0.2 */
    public static final float MAX_WIDTH = 1.6f;
    /** 格子间距上限，和粒子边长 0.1 相近 */
    public static final float MAX_CELL = 0.12f;

    public static float cellSize(GiftData data) {
        // With 10 columns this is min(0.16, 0.12) = 0.12. With 20 columns it is 0.08, which keeps
        // the figure at most 1.6 wide.
        return Math.min(MAX_WIDTH / data.getColumns(), MAX_CELL);
    }

    public static float[] build(GiftData data) {
        float cell = cellSize(data);
        // With 3 columns at 0.12, left is -0.12, so the columns land at -0.12, 0 and 0.12. Row 0
        // is highest and each later row sits one cell lower.
        float left = -cell * (data.getColumns() - 1) / 2f;
        float top = cell * (data.getRows() - 1) / 2f;
        List<float[]> points = new ArrayList<float[]>();
        for (int r = 0; r < data.getRows(); r++) {
            for (int c = 0; c < data.getColumns(); c++) {
                if (data.isFilled(r, c)) {
                    points.add(new float[]{left + c * cell, top - r * cell});
                }
            }
        }
        // Points come out row by row, left to right, and only for filled cells. A grid with
        // nothing filled gives an empty array.
        float[] coords = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            coords[i * 2] = points.get(i)[0];
            coords[i * 2 + 1] = points.get(i)[1];
        }
        return coords;
    }
}
