package org.raltelix;

/**
 * Layout rules shared by the renderers.
 */
public class RendererCommon {

    public enum ScalingType {
        /** the whole frame shows, with bars where aspect ratios differ */
        SCALE_ASPECT_FIT,
        /** the frame fills the area, cropped where aspect ratios differ */
        SCALE_ASPECT_FILL,
        /** like FILL, but FIT when more than half the frame would be cropped */
        SCALE_ASPECT_BALANCED
    }

    /**
     * @return {x, y}: the fraction of the frame kept in each direction (FILL) or of the area used
     * (FIT), for a frame of frameAspect (width / height) shown in an area of displayAspect
     */
    public static float[] getScale(ScalingType type, float frameAspect, float displayAspect) {
        if (frameAspect <= 0 || displayAspect <= 0) {
            return new float[]{1f, 1f};
        }
        float ratio = frameAspect / displayAspect;
        if (type == ScalingType.SCALE_ASPECT_BALANCED) {
            float kept = ratio > 1f ? 1f / ratio : ratio;
            type = kept < 0.5f ? ScalingType.SCALE_ASPECT_FIT : ScalingType.SCALE_ASPECT_FILL;
        }
        if (type == ScalingType.SCALE_ASPECT_FILL) {
            return ratio > 1f ? new float[]{1f / ratio, 1f} : new float[]{1f, ratio};
        }
        return ratio > 1f ? new float[]{1f, 1f / ratio} : new float[]{ratio, 1f};
    }
}
