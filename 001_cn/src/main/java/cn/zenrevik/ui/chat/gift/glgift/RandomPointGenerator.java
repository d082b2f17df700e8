/*
 * Produces a repeatable series of random points inside a rectangle, so the same seed lays out the
 * same points each time.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import java.util.Random;

/**
 * 在矩形 (originX, originY, width, height) 内按给定种子产生随机点，同一种子得到同一串点
 */
public class RandomPointGenerator {
    private final Random random;
    private final float originX;
    private final float originY;
    private final float width;
    private final float height;

    public RandomPointGenerator(long seed, float originX, float originY, float width, float height) {
        this.random = new Random(seed);
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    /**
     * @return {x, y}
     */
    public float[] nextPoint() {
        // nextFloat is in [0, 1), so x falls in [originX, originX + width). A new array is
        // returned on each call.
        return new float[]{originX + random.nextFloat() * width, originY + random.nextFloat() * height};
    }
}
