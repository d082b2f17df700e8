/*
 * Breaks a gift image into particles: one particle per texture-coordinate pair from
 * TexCoordBuilder, each placed at a point from RandomPointGenerator within the sprite bounds.
 * render calls prepare until both the vertices and the texture exist. After that, each frame draws
 * all particles and then advances a time-based progress. That progress is pushed into every
 * Particle and re-uploaded to the vertex buffer. Once the lifetime has passed, the sprite releases
 * itself.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.opengl.GLES20;

public class GLGiftParticleSprite extends GLGiftSprite {

    private int particleCount = 0;
    /**
     * 三角形数组每两个数字代表一个x y
     */
    private float[] texCoords;
    private GiftData data;
    private long startTimeMs;

    public GLGiftParticleSprite(Context context, GiftData data) {
        super(context);
        this.data = data;
        this.texCoords = TexCoordBuilder.build(data);
        // Each particle takes two floats (u, v), so the pair count is the particle count.
        particleCount = texCoords.length / 2;
    }

    private void createParticles() {
        RandomPointGenerator generator = new RandomPointGenerator(99, originX, originY, width, height);
        // Six vertices (two triangles) per particle, each of VERTEX_STRIDE_BYTES / 4 = 4 floats,
        // gives 24 floats per particle; for example, 100 particles need 2400 floats. The copies
        // below rely on each particle.vertices fitting that size.
        float[] vertexData = new float[particleCount * 6 * VERTEX_STRIDE_BYTES / 4];
        particles = new Particle[particleCount];
        int index = 0;
        float visible = 0.1f;
        for (int i = 0; i < particleCount; i++) {
            float[] point = generator.nextPoint();
            float centerX = point[0];
            float centerY = point[1];
            float coordX = texCoords[i * 2];
            float coordY = texCoords[i * 2 + 1];

            Particle particle = new Particle(centerX, centerY, visible, coordX, coordY);
            particles[i] = particle;

            // vertices(tris)
            System.arraycopy(particle.vertices, 0, vertexData, index, particle.vertices.length);
            index += particle.vertices.length;
        }
        vertexBuffer = new VertexBuffer(vertexData);
        // Marks vertices as built so prepare does not rebuild them on later frames.
        ready = true;
    }

    /**
     * Rebuilds the whole interleaved array from every particle's current vertices and overwrites
     * the buffer from offset 0.
     */
    private void uploadVertices() {
        int length = particleCount * 6 * VERTEX_STRIDE_BYTES / 4;
        float[] vertexData = new float[length];
        int index = 0;
        for (int i = 0; i < particleCount; i++) {
            Particle particle = particles[i];

            // vertices(tris)
            System.arraycopy(particle.vertices, 0, vertexData, index, particle.vertices.length);
            index += particle.vertices.length;
        }
        vertexBuffer.updateBuffer(vertexData, 0, vertexData.length);
    }

    @Override
    public void render() {
        if (isAlive()) {
            if (isDrawable()) {
                // The draw runs before advanceAnimation, so each frame shows the progress computed
                // on the previous frame.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, particleCount * 6);
                advanceAnimation();
            } else {
                /*条件不达成，进行数据准备*/
                prepare();
            }
        }
    }

    /**
     * The clock starts on the first drawable frame, so texture loading time is not counted. Up to
     * FADE_IN_MS (2000 ms) the progress is elapsed / 2000 (START_DELAY_MS is 0); for example, 500
     * ms gives 0.25. From 2000 to 5000 ms the progress stays at 1. After that the sprite is
     * released. On the very first frame the elapsed time is 0, so no update happens.
     */
    private void advanceAnimation() {
        if (startTimeMs == 0) {
            startTimeMs = System.currentTimeMillis();
        }
        long elapseTime = System.currentTimeMillis() - startTimeMs;
        if (elapseTime > 0) {
            if (elapseTime <= FADE_IN_MS) {
                long timeMs = elapseTime - START_DELAY_MS;
                applyProgress(FADE_IN_MS, timeMs);
            } else if (elapseTime <= DEFAULT_LIFETIME_MS) {
                applyProgress(FADE_IN_MS, FADE_IN_MS);
            } else if (elapseTime > DEFAULT_LIFETIME_MS) {
                this.release();
            }
        }
    }

    /**
     * Passes the fraction startTime / totalTime to every particle, then re-uploads all vertices.
     */
    private void applyProgress(long totalTime, long startTime) {
        for (int i = 0; i < particleCount; i++) {
            Particle particle = particles[i];
            particle.update(startTime * 1f / totalTime);
        }
        uploadVertices();
    }

    @Override
    public void prepare() {
        if (!ready) {
            createParticles();
        }
        if (!textureLoaded) {
            loadTexture();
        }
    }
}
