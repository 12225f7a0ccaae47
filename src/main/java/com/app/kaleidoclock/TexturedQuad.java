package com.app.kaleidoclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

// Class for rendering a texture onto the screen.
public class TexturedQuad {

    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    // Size of the position/coordinate data in elements per vertex.
    private final int coordsPerVertex = 2;

    /**
     * Three vertices of two floats each, so one triangle; both constructors replace this array.
     */
    float vertices[] = {
            -0.740277f,  0.5f,    // top left
            -0.740277f, -0.5f,    // bottom left
            0.740277f, -0.5f     // bottom right
    };

    /**
     * Always six floats; drawWithMatrix copies this array into a buffer sized for exactly six.
     */
    float texCoords[] = {
            // Mapping coordinates for the vertices
            0.0f, 1.0f, // top left
            0.0f, 0.0f, // bottom left
            1.0f, 0.0f // bottom right
    };

    private short[] indices = new short[]{0, 1, 2};

    private int programId;
    private int positionAttrib;
    private int textureUniform;
    private int colorUniform;
    private int mvpMatrixUniform;
    private int texCoordAttrib;
    private final String vertexShaderSource =
            "attribute vec2 a_TexCoordinate;" +
                    "varying vec2 v_TexCoordinate;" +
                    "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "void main() {" +
                    "  gl_Position = uMVPMatrix * vPosition;" +
                    "v_TexCoordinate = a_TexCoordinate;" +
                    "}";
    private final String fragmentShaderSource =
            "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "uniform sampler2D u_Texture;" +
                    "varying vec2 v_TexCoordinate;" +
                    "void main() {" +
                    "gl_FragColor = (vColor * texture2D(u_Texture, v_TexCoordinate));" +
                    "}";

    /**
     * 2 floats × 4 bytes = 8 bytes between consecutive vertices.
     */
    private final int vertexStride = coordsPerVertex * 4; // 4 bytes per float
    float color[] = {1.0f, 1.0f, 1.0f, 1.0f};
    private Context context = null;
    private int resourceId;
    private int textureId;
    private String texturePath = null;
    private int bitmapWidth, bitmapHeight;
    private float[] mvpMatrix = new float[16];
    private float[] modelViewMatrix = new float[16];
    private float[] rotationMatrix = new float[16];
    private float[] projectionMatrix;
    private float[] scratchMatrix = new float[16];
    private float translateX, translateY;
    private float scaleX = 1f, scaleY = 1f;
    private float rotation;

    /**
     * Loads the texture from a drawable resource. The constructor makes GL calls, so it must run
     * on the thread that owns the current GL context.
     */
    public TexturedQuad(Context context, int resourceId, float[] vertices, float[] projectionMatrix) {
        this.context = context;
        this.resourceId = resourceId;
        this.vertices = vertices;
        this.projectionMatrix = projectionMatrix;
        initBuffers();
    }

    /**
     * Loads the texture from a file path if that file exists and decodes, otherwise from
     * resourceId. The constructor makes GL calls and needs a current GL context.
     */
    public TexturedQuad(Context context, String texturePath, int resourceId, float[] vertices, float[] projectionMatrix) {
    this.context = context;
    this.texturePath = texturePath;
    this.resourceId = resourceId;
    this.vertices = vertices;
    this.projectionMatrix = projectionMatrix;
    initBuffers();
    }

    /**
     * GL reads client-side arrays straight from memory, so every buffer here is direct and in
     * native byte order.
     */
    private void initBuffers() {
        // Vertex positions buffer
        ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBuffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBuffer.asFloatBuffer();
        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);

        // Texture coordinates buffer
        FloatBuffer texCoordBuf = ByteBuffer.allocateDirect(texCoords.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        // Capacity is fixed at six floats here. Later puts of a longer texCoords array overflow.
        texCoordBuffer = texCoordBuf.put(texCoords);
        texCoordBuffer.position(0);

        // Vertex indices buffer
        ByteBuffer indexBuffer = ByteBuffer.allocateDirect(vertices.length * 2);
        indexBuffer.order(ByteOrder.nativeOrder());
        this.indexBuffer = indexBuffer.asShortBuffer();
        this.indexBuffer.put(indices);
        this.indexBuffer.position(0);

        // Compile shaders
        int vertexShader = ClockRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = ClockRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);

        // Create OpenGL program and link shaders
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        // Attribute bindings only take effect at link time, so this must come before
        // glLinkProgram.
        GLES20.glBindAttribLocation(programId, 0, "a_TexCoordinate");
        GLES20.glLinkProgram(programId);

        // Load texture
        textureId = loadTexture(context, resourceId);
    }

    private FloatBuffer texCoordBuffer;

    /**
     * Builds texture coordinates for a width × height pixel region of the bitmap, rotated about
     * its centre (centerX + width/2, centerY + height/2). At angle 0, (centerX, centerY) is the
     * bottom-left corner. Example: 200 × 100 at (0, 0) on a 900 × 900 bitmap gives (0, 0.111), (0,
     * 0), (0.222, 0).
     */
    public void updateTextureCoords(float centerX, float centerY, float width, float height, float angleRadians) {
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;

        // Calculate the original texture coordinates before rotation and scaling
        float[] originalTexCoords = new float[]{
                -halfWidth, halfHeight,
                -halfWidth, -halfHeight,
                halfWidth, -halfHeight
        };

        // Apply the rotation to the original texture coordinates
        float[] rotatedTexCoords = new float[6];
        // Standard 2D rotation about the origin; a positive angle turns counterclockwise.
        rotatedTexCoords[0] = (float) (originalTexCoords[0] * Math.cos(angleRadians) - originalTexCoords[1] * Math.sin(angleRadians));
        rotatedTexCoords[1] = (float) (originalTexCoords[0] * Math.sin(angleRadians) + originalTexCoords[1] * Math.cos(angleRadians));
        rotatedTexCoords[2] = (float) (originalTexCoords[2] * Math.cos(angleRadians) - originalTexCoords[3] * Math.sin(angleRadians));
        rotatedTexCoords[3] = (float) (originalTexCoords[2] * Math.sin(angleRadians) + originalTexCoords[3] * Math.cos(angleRadians));
        rotatedTexCoords[4] = (float) (originalTexCoords[4] * Math.cos(angleRadians) - originalTexCoords[5] * Math.sin(angleRadians));
        rotatedTexCoords[5] = (float) (originalTexCoords[4] * Math.sin(angleRadians) + originalTexCoords[5] * Math.cos(angleRadians));

        // Map the rotated texture coordinates to the quad's position
        float[] mappedTexCoords = new float[6];
        mappedTexCoords[0] = rotatedTexCoords[0] + centerX + halfWidth;
        mappedTexCoords[1] = rotatedTexCoords[1] + centerY + halfHeight;
        mappedTexCoords[2] = rotatedTexCoords[2] + centerX + halfWidth;
        mappedTexCoords[3] = rotatedTexCoords[3] + centerY + halfHeight;
        mappedTexCoords[4] = rotatedTexCoords[4] + centerX + halfWidth;
        mappedTexCoords[5] = rotatedTexCoords[5] + centerY + halfHeight;

        // Normalize the texture coordinates by the bitmap size
        mappedTexCoords[0] /= bitmapWidth;
        mappedTexCoords[1] /= bitmapHeight;
        mappedTexCoords[2] /= bitmapWidth;
        mappedTexCoords[3] /= bitmapHeight;
        mappedTexCoords[4] /= bitmapWidth;
        mappedTexCoords[5] /= bitmapHeight;
        // Takes effect at the next draw, when it is copied into texCoordBuffer.
        texCoords = mappedTexCoords;
    }

    /**
     * x, y, width, height and rotation only pick the sampled texture region. The quad itself is
     * rotated by setRotation, and scale multiplies the factors from setScale.
     */
    public void drawAt(float x, float y, float width, float height, float rotation, float scale) {
        updateTextureCoords(x, y, width, height, rotation);
        // Set up the view matrix
        Matrix.setLookAtM(modelViewMatrix, 0, 0, 0, -6, 0, 0, 0, 0, 1, 0);

        // Translation and scaling in world coordinate system
        Matrix.translateM(modelViewMatrix, 0, translateX, translateY, 0);
        float finalScaleX = this.scaleX*scale;
        float finalScaleY = this.scaleY*scale;
        Matrix.scaleM(modelViewMatrix, 0, finalScaleX, finalScaleY, 1.0f);
        // mvp = projection × modelView.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);

        // Apply rotation
        Matrix.setRotateM(rotationMatrix, 0, this.rotation, 0, 0, -1f); // z rotation
        // With column-major arrays, multiplyMatrices(result, A, B) yields B·A. This is rotation ×
        // mvp, so the z-rotation is applied after projection.
        AppUtils.multiplyMatrices(mvpMatrix, rotationMatrix, mvpMatrix);

        draw();
    }



    /**
     * Draws the textured quad on the screen using the current model-view-projection matrix.
     */
    public void draw() {
        // Uses the matrix built by the latest drawAt.
        drawWithMatrix(this.mvpMatrix);
    }

    /**
     * Draws the textured quad on the screen.
     *
     * @param mvpMatrix The model-view-projection matrix to be applied.
     */
    public void drawWithMatrix(float[] mvpMatrix) {
        // Use the shader program
        GLES20.glUseProgram(programId);

        // Bind the vertex position attribute
        positionAttrib = GLES20.glGetAttribLocation(programId, "vPosition");
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glVertexAttribPointer(positionAttrib, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        // Set the color uniform
        colorUniform = GLES20.glGetUniformLocation(programId, "vColor");
        GLES20.glUniform4fv(colorUniform, 1, color, 0);

        // Bind the texture unit
        textureUniform = GLES20.glGetUniformLocation(programId, "u_Texture");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "a_TexCoordinate");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Unit 0 matches the glActiveTexture call above.
        GLES20.glUniform1i(textureUniform, 0);

        // Set up and bind texture coordinates
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        // Set the model-view-projection matrix uniform
        mvpMatrixUniform = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpMatrixUniform, 1, false, mvpMatrix, 0);

        // Draw the quad
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        // Disable vertex attribute array
        GLES20.glDisableVertexAttribArray(positionAttrib);
    }

    /**
     * Loads a texture from the texture file, if one is set and exists, or else from resources,
     * and binds it to an OpenGL ES texture ID.
     *
     * @param context The application context.
     * @param resourceId The resource ID of the texture to load.
     * @return The OpenGL ES texture ID.
     */
    public int loadTexture(Context context, int resourceId) {
        // The file path takes priority only when it is set and the file exists. inScaled = false
        // affects only the resource decode and keeps it from being scaled by screen density.
        int[] textureId = new int[1];

        GLES20.glGenTextures(1, textureId, 0);

        if (textureId[0] != 0) {
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;

            File textureFile = null;
            if(texturePath != null)
            textureFile = new File(texturePath);

            // A file that is missing or holds no image falls back to the resource.
            bitmap = texturePath != null && textureFile.exists() ? BitmapFactory.decodeFile(texturePath) : null;
            if (bitmap == null)
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();


// Resize bitmap if required
        int actualSize = Math.min(bitmapWidth, bitmapHeight);
        // Scales so the shorter side becomes 900 px, truncating to int. Example: 1800 × 1200 gives
        // factor 0.75, so 1350 × 900. 600 × 400 gives 2.25, also 1350 × 900.
        if (actualSize != 900.0) { // Resize only if the smaller side is not 900
            double scaleFactor = 900.0 / actualSize;
            int resizedWidth = (int) (bitmap.getWidth() * scaleFactor);
            int resizedHeight = (int) (bitmap.getHeight() * scaleFactor);
            // resizeBitmap recycles the bitmap passed in, so only the returned one may be used
            // after this.
            bitmap = AppUtils.resizeBitmap(context, bitmap, resizedWidth, resizedHeight);
        }

            // Re-read after resizing, so texture coordinates are normalised by the uploaded size.
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();




            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);


            // Nearest filtering with no mipmaps, so only level 0 needs uploading. The sizes are not
            // powers of two, which ES 2.0 samples only with edge clamping.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            // texImage2D has copied the pixels into GL, so the bitmap can be freed.
            bitmap.recycle();
        }

        // glGenTextures leaves 0 on failure; in that case no bitmap is decoded.
        if (textureId[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }

        return textureId[0];
    }

    /**
     * Degrees, as passed to Matrix.setRotateM; applied on the next drawAt.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Multiplied by the per-call scale in drawAt.
     */
    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
    }
}
