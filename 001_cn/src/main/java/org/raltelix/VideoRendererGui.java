/*
 * Shows NV21 camera frames on one GLSurfaceView through OpenGL ES 2.0, with any number of
 * renderers each drawing into a percent-sized area of the view. Camera threads hand frames to a
 * YuvImageRenderer, which copies them under its own lock and asks for a redraw; on the GL thread
 * onDrawFrame walks the renderer list and each renderer uploads its newest frame as a Y texture
 * and a VU texture, then draws a quad that the shader turns into RGB. setView must come before
 * create; dispose empties the list and frees the GL objects on the GL thread, keeping the GUI so
 * the same view can be bound again. The static instance and released fields are guarded by the
 * class monitor, the renderer list by its own lock.
 */
package org.raltelix;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import cn.zenrevik.base.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws NV21 camera frames on one GLSurfaceView. setView binds the view, create adds a renderer
 * covering a part of it (in percent), dispose drops the renderers and the view.
 */
public class VideoRendererGui implements GLSurfaceView.Renderer {
    private static final String TAG = "VideoRendererGui";

    /**
     * The GUI currently bound; create adds renderers to it, and it is null before setView and
     * after dispose.
     */
    private static VideoRendererGui instance = null;
    /**
     * The GUI last disposed, kept because its view still has it as renderer and a GLSurfaceView
     * accepts setRenderer only once; setView on that same view revives it instead of building a
     * new one.
     */
    private static VideoRendererGui released = null;

    private final GLSurfaceView surface;
    private final Runnable eglContextReady;
    /**
     * Read by onDrawFrame on the GL thread and changed by create and dispose on other threads, so
     * every access locks the list itself.
     */
    private final ArrayList<YuvImageRenderer> renderers = new ArrayList<YuvImageRenderer>();
    private int viewWidth;
    private int viewHeight;
    /**
     * Linked shader program; 0 while none is built, after a failed build or after releaseGl.
     */
    private int program = 0;
    /**
     * Set only once the program is built on the GL thread; until then requestRender asks nothing
     * of the view, though frames are still stored.
     */
    private boolean surfaceReady = false;

    /**
     * Passes clip-space positions and texture coordinates straight through; draw supplies both per
     * renderer.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 in_pos;\n"
            + "attribute vec2 in_tc;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_Position = in_pos;\n"
            + "  tc = in_tc;\n"
            + "}\n";

    // NV21: a Y plane, then V,U pairs; uploaded as LUMINANCE and LUMINANCE_ALPHA (r = V, a = U)
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 tc;\n"
            + "uniform sampler2D y_tex;\n"
            + "uniform sampler2D vu_tex;\n"
            + "void main() {\n"
            + "  float y = 1.164 * (texture2D(y_tex, tc).r - 0.0625);\n"
            + "  vec4 vu = texture2D(vu_tex, tc);\n"
            + "  float v = vu.r - 0.5;\n"
            + "  float u = vu.a - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
            + "}\n";

    private VideoRendererGui(GLSurfaceView surface, Runnable eglContextReady) {
        this.surface = surface;
        this.eglContextReady = eglContextReady;
    }

    /**
     * Binds the view. A view keeps the renderer it was first given, so binding the same view
     * again only keeps the existing one.
     */
    public static synchronized void setView(GLSurfaceView surface, final Runnable eglContextReadyCallback) {
        // Same view already bound: the existing GUI and its renderers stay as they are.
        if (instance != null && instance.surface == surface) {
            return;
        }
        // Rebinding the view just disposed: its renderer is already set, so only the program freed
        // by releaseGl has to be rebuilt, and that must happen on the GL thread through
        // queueEvent.
        if (instance == null && released != null && released.surface == surface) {
            final VideoRendererGui gui = released;
            released = null;
            instance = gui;
            surface.queueEvent(new Runnable() {
                @Override
                public void run() {
                    gui.program = buildProgram();
                    gui.surfaceReady = true;
                    if (eglContextReadyCallback != null) {
                        eglContextReadyCallback.run();
                    }
                }
            });
            return;
        }
        // A different view: any released GUI is forgotten and a fresh one is made; dispose already
        // queued the old GUI's GL objects for release.
        released = null;
        instance = new VideoRendererGui(surface, eglContextReadyCallback);
        try {
            // Keeping the EGL context over a pause spares rebuilding the program and textures;
            // RENDERMODE_WHEN_DIRTY draws on demand, which renderFrame triggers through
            // requestRender.
            surface.setPreserveEGLContextOnPause(true);
            surface.setEGLContextClientVersion(2);
            surface.setRenderer(instance);
            surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } catch (IllegalStateException e) {
            // the view already has a renderer of someone else; frames are then not shown
            Logger.error(TAG, "setView: " + e);
        }
    }

    /**
     * @return a renderer for the area (x, y, width, height in percent of the view); null before
     * setView
     */
    public static synchronized VideoRenderer.Callbacks create(int x, int y, int width, int height,
            RendererCommon.ScalingType scalingType, boolean mirror) {
        // Each value is a percentage and the area must lie inside the view: x=60 with width=50
        // throws because 110 exceeds 100, while x=50 with width=50 is accepted. The check comes
        // before the instance test, so bad arguments throw even before setView.
        if (x < 0 || x > 100 || y < 0 || y > 100 || width < 0 || width > 100 || height < 0
                || height > 100 || x + width > 100 || y + height > 100) {
            throw new IllegalArgumentException("Incorrect input parameters");
        }
        if (instance == null) {
            Logger.error(TAG, "create before setView");
            return null;
        }
        // The renderer holds the GUI so its frames can request redraws of this view.
        YuvImageRenderer renderer = new YuvImageRenderer(instance, x, y, width, height, scalingType, mirror);
        synchronized (instance.renderers) {
            instance.renderers.add(renderer);
        }
        return renderer;
    }

    /**
     * Detaches the renderers at once under the list lock, so the next onDrawFrame draws none, then
     * queues deletion of their textures and of the program on the GL thread, where their context
     * is current. The GUI moves to released for a later setView on the same view. Renderers handed
     * out earlier still store frames, but once releaseGl has run they no longer trigger redraws.
     */
    public static synchronized void dispose() {
        if (instance == null) {
            return;
        }
        final VideoRendererGui gui = instance;
        instance = null;
        released = gui;
        // The copy lets the queued task free exactly the dropped renderers without holding the
        // list lock.
        final ArrayList<YuvImageRenderer> dropped;
        synchronized (gui.renderers) {
            dropped = new ArrayList<YuvImageRenderer>(gui.renderers);
            gui.renderers.clear();
        }
        gui.surface.queueEvent(new Runnable() {
            @Override
            public void run() {
                for (YuvImageRenderer renderer : dropped) {
                    renderer.releaseTextures();
                }
                gui.releaseGl();
            }
        });
    }

    /**
     * Called from renderFrame on the frame's thread; before the surface is ready the request is
     * skipped, and the stored frame, still marked fresh, is drawn on the next redraw.
     */
    void requestRender() {
        if (surfaceReady) {
            surface.requestRender();
        }
    }

    /**
     * Runs on the GL thread for each new EGL context. Texture names from a lost context are no
     * longer valid, so each renderer's names are zeroed without deleting, making its next upload
     * generate new ones; the program is rebuilt for the same reason.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        program = buildProgram();
        synchronized (renderers) {
            for (YuvImageRenderer renderer : renderers) {
                renderer.resetTextures();
            }
        }
        surfaceReady = true;
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        if (eglContextReady != null) {
            eglContextReady.run();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Stored for onDrawFrame, which converts each renderer's percent area into pixels with
        // them.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Each renderer's draw narrows the viewport to its own area, so the full view is restored
        // before clearing and drawing again.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // With no program, because the build failed or it was released, the view is only cleared
        // to black.
        if (program == 0) {
            return;
        }
        // Renderers draw in the order they were created, so a later one paints over an earlier one
        // where areas overlap.
        synchronized (renderers) {
            for (YuvImageRenderer renderer : renderers) {
                renderer.draw(program, viewWidth, viewHeight);
            }
        }
    }

    /**
     * Runs on the GL thread from dispose's queued task; clearing surfaceReady stops requestRender
     * from asking for redraws until setView rebuilds the program.
     */
    private void releaseGl() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        surfaceReady = false;
    }

    /**
     * Returns 0 when a shader fails to compile or the program fails to link; callers treat 0 as no
     * program.
     */
    private static int buildProgram() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Logger.error(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        // The samplers are set once here, y_tex to texture unit 0 and vu_tex to unit 1, matching
        // the units draw and upload bind the Y and VU textures to.
        GLES20.glUseProgram(program);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "y_tex"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "vu_tex"), 1);
        return program;
    }

    /**
     * Returns the shader name, or 0 after logging the compiler's message when creation or
     * compilation fails.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Logger.error(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Keeps the latest frame and draws it, turned, mirrored and scaled, into its area.
     */
    private static class YuvImageRenderer implements VideoRenderer.Callbacks {
        private final VideoRendererGui gui;
        private final int areaX;
        private final int areaY;
        private final int areaWidth;
        private final int areaHeight;
        private final RendererCommon.ScalingType scalingType;
        private boolean mirror;
        /**
         * Encoder output size from renderInit; while either is 0 the whole frame is shown, with no
         * crop to the output's aspect.
         */
        private int outputWidth;
        private int outputHeight;

        /**
         * Guards the frame fields below, written by renderFrame on the camera thread and read by
         * draw on the GL thread.
         */
        private final Object frameLock = new Object();
        private byte[] frame;
        private int frameWidth;
        private int frameHeight;
        private int rotation;
        /**
         * True from renderFrame until draw has uploaded that frame, so redraws without a new frame
         * reuse the textures.
         */
        private boolean frameFresh;

        /**
         * Y texture at index 0, VU texture at index 1; 0 means not generated in the current
         * context.
         */
        private final int[] textures = new int[2];
        /**
         * Four corners of two floats each, 8 * 4 bytes, in direct native-order buffers as
         * glVertexAttribPointer requires.
         */
        private final FloatBuffer positions = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        private final FloatBuffer texCoords = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        /**
         * Staging buffers for the two planes, reused while the frame size stays the same.
         */
        private ByteBuffer yPlane;
        private ByteBuffer vuPlane;

        YuvImageRenderer(VideoRendererGui gui, int x, int y, int width, int height,
                RendererCommon.ScalingType scalingType, boolean mirror) {
            this.gui = gui;
            this.areaX = x;
            this.areaY = y;
            this.areaWidth = width;
            this.areaHeight = height;
            this.scalingType = scalingType;
            this.mirror = mirror;
        }

        @Override
        public void renderInit(int outputWidth, int outputHeight) {
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
        }

        @Override
        public void setMirror(boolean mirror) {
            this.mirror = mirror;
        }

        @Override
        public void renderFrame(byte[] nv21, int width, int height, int rotation) {
            // An NV21 frame has width*height Y bytes then half as many interleaved V,U bytes:
            // 640x480 needs 460800. A null array, a non-positive size or a shorter array drops the
            // frame silently.
            int size = width * height * 3 / 2;
            if (nv21 == null || width <= 0 || height <= 0 || nv21.length < size) {
                return;
            }
            synchronized (frameLock) {
                if (frame == null || frame.length != size) {
                    frame = new byte[size];
                }
                System.arraycopy(nv21, 0, frame, 0, size);
                frameWidth = width;
                frameHeight = height;
                // Brings multiples of 90 into 0..359: -90 gives ((-90 % 360) + 360) % 360 = 270.
                // Other values reach draw's default case and are drawn unturned.
                this.rotation = ((rotation % 360) + 360) % 360;
                frameFresh = true;
            }
            // Outside the lock, so the camera thread does not hold frameLock while asking the view
            // for a redraw.
            gui.requestRender();
        }

        /**
         * Forgets the texture names without deleting them, for when the context that owned them is
         * gone.
         */
        void resetTextures() {
            textures[0] = 0;
            textures[1] = 0;
        }

        /**
         * Must run on the GL thread; the names are zeroed after deletion so a later upload creates
         * fresh ones.
         */
        void releaseTextures() {
            if (textures[0] != 0) {
                GLES20.glDeleteTextures(2, textures, 0);
                resetTextures();
            }
        }

        /**
         * Runs on the GL thread for each onDrawFrame: takes the latest frame's size and rotation
         * under the lock, uploading only a fresh frame, maps the percent area to a viewport, works
         * out which part of the frame to sample and how large a quad to draw, then draws it with
         * the shared program. Nothing is drawn before the first frame.
         */
        void draw(int program, int viewWidth, int viewHeight) {
            int width;
            int height;
            int turn;
            synchronized (frameLock) {
                if (frame == null) {
                    return;
                }
                width = frameWidth;
                height = frameHeight;
                turn = rotation;
                if (frameFresh) {
                    // Upload reads the frame array, so it runs inside the lock to keep renderFrame
                    // from overwriting it halfway.
                    upload(width, height);
                    frameFresh = false;
                }
            }
            // GL's viewport origin is bottom-left while the area's y counts from the top: in a
            // 1080x1920 view, an area at y=0 with height 50 gets bottom = 1920 - 960 = 960, the
            // upper half. Integer percent maths truncates.
            int left = viewWidth * areaX / 100;
            int bottom = viewHeight - viewHeight * (areaY + areaHeight) / 100;
            int w = viewWidth * areaWidth / 100;
            int h = viewHeight * areaHeight / 100;
            // An area too small to cover a pixel draws nothing.
            if (w <= 0 || h <= 0) {
                return;
            }
            GLES20.glViewport(left, bottom, w, h);

            boolean turned = turn == 90 || turn == 270;
            // A quarter turn swaps the shown sides: 640x480 at 90 degrees has aspect 480/640 =
            // 0.75.
            float frameAspect = turned ? (float) height / width : (float) width / height;
            // the picture shown is the part of the frame the encoder keeps (its aspect ratio)
            float pictureAspect = frameAspect;
            float kx = 1f;
            float ky = 1f;
            // kx and ky are the share of the turned frame kept when cropping to the output's
            // aspect; they stay 1, the whole frame, when no output size is known.
            if (outputWidth > 0 && outputHeight > 0) {
                pictureAspect = (float) outputWidth / outputHeight;
                float[] kept = RendererCommon.getScale(RendererCommon.ScalingType.SCALE_ASPECT_FILL,
                        frameAspect, pictureAspect);
                kx = kept[0];
                ky = kept[1];
            }
            float displayAspect = (float) w / h;
            float[] fillScale = RendererCommon.getScale(RendererCommon.ScalingType.SCALE_ASPECT_FILL,
                    pictureAspect, displayAspect);
            // FILL always crops, BALANCED crops only when the smaller fill factor is at least 0.5,
            // and any other type fits the whole picture.
            boolean crop = scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FILL
                    || scalingType == RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
                    && Math.min(fillScale[0], fillScale[1]) >= 0.5f;
            // crop: part of the picture fills the area; otherwise the whole picture in part of it
            float qx = 1f;
            float qy = 1f;
            // cx and cy scale the texture span sampled around the centre; qx and qy are the quad's
            // half-size in clip space, where 1 reaches the area's edges.
            float cx = kx;
            float cy = ky;
            if (crop) {
                // Cropping narrows the sampled span further and leaves the quad covering the whole
                // area.
                cx *= fillScale[0];
                cy *= fillScale[1];
            } else {
                // Fitting keeps the span at the encoder's crop and shrinks the quad instead,
                // leaving black bars from the clear.
                float[] fitScale = RendererCommon.getScale(RendererCommon.ScalingType.SCALE_ASPECT_FIT,
                        pictureAspect, displayAspect);
                qx = fitScale[0];
                qy = fitScale[1];
            }
            positions.clear();
            // Triangle-strip order bottom-left, bottom-right, top-left, top-right, matching the
            // texture coordinates below.
            positions.put(new float[]{-qx, -qy, qx, -qy, -qx, qy, qx, qy});
            positions.position(0);

            // corners bottom-left, bottom-right, top-left, top-right in the upright picture
            float u0 = 0.5f - cx / 2f;
            float u1 = 0.5f + cx / 2f;
            float v0 = 0.5f - cy / 2f;
            float v1 = 0.5f + cy / 2f;
            // Swapping the horizontal ends before the turn mirrors the picture as shown upright,
            // whatever the rotation.
            if (mirror) {
                float t = u0;
                u0 = u1;
                u1 = t;
            }
            // Texture row 0 is the frame's first row, so the upright bottom corners take v1 and
            // the top corners v0.
            float[] upright = {u0, v1, u1, v1, u0, v0, u1, v0};
            texCoords.clear();
            for (int i = 0; i < 8; i += 2) {
                float u = upright[i];
                float v = upright[i + 1];
                float su;
                float sv;
                // Maps each upright coordinate back into the unturned frame: at 90 degrees the
                // upright corner (0, 1) samples the frame at (1, 1), at 180 it samples (1, 0), at
                // 270 (0, 0).
                switch (turn) {
                    case 90:
                        su = v;
                        sv = 1f - u;
                        break;
                    case 180:
                        su = 1f - u;
                        sv = 1f - v;
                        break;
                    case 270:
                        su = 1f - v;
                        sv = u;
                        break;
                    default:
                        su = u;
                        sv = v;
                        break;
                }
                texCoords.put(su);
                texCoords.put(sv);
            }
            texCoords.position(0);

            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            int posLocation = GLES20.glGetAttribLocation(program, "in_pos");
            int tcLocation = GLES20.glGetAttribLocation(program, "in_tc");
            GLES20.glEnableVertexAttribArray(posLocation);
            GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, positions);
            GLES20.glEnableVertexAttribArray(tcLocation);
            GLES20.glVertexAttribPointer(tcLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Disabling the arrays after the draw leaves none enabled for the next renderer.
            GLES20.glDisableVertexAttribArray(posLocation);
            GLES20.glDisableVertexAttribArray(tcLocation);
        }

        /**
         * Called from draw with frameLock held, since it reads the frame array. Generates both
         * textures on first use in a context, then loads the Y plane as a width x height LUMINANCE
         * texture and the VU plane as a half-size LUMINANCE_ALPHA texture.
         */
        private void upload(int width, int height) {
            if (textures[0] == 0) {
                GLES20.glGenTextures(2, textures, 0);
                for (int texture : textures) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    // Clamping keeps samples at the crop edges from wrapping to the opposite side
                    // of the frame.
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                }
            }
            int ySize = width * height;
            // 640x480 gives 307200 Y bytes and 153600 VU bytes, loaded as a 320x240 texture of two
            // bytes per texel.
            int vuSize = ySize / 2;
            // Both staging buffers are sized together, so checking the Y capacity covers both.
            if (yPlane == null || yPlane.capacity() != ySize) {
                yPlane = ByteBuffer.allocateDirect(ySize);
                vuPlane = ByteBuffer.allocateDirect(vuSize);
            }
            yPlane.clear();
            yPlane.put(frame, 0, ySize);
            yPlane.position(0);
            vuPlane.clear();
            vuPlane.put(frame, ySize, vuSize);
            vuPlane.position(0);
            // Rows are tightly packed bytes, so the default 4-byte row alignment would misread
            // widths that are not multiples of 4.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yPlane);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            // LUMINANCE_ALPHA puts each pair's first byte (V) in r, g, b and the second (U) in
            // alpha, which the shader reads as vu.r and vu.a.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0,
                    GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, vuPlane);
        }
    }
}
