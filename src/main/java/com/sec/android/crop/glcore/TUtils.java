/*
 * Manages a pool of OpenGL ES 1.1 texture names and sets up a unit quad for textured drawing, plus
 * a perspective-matrix helper. initTexture must run first on a context. It generates every name at
 * once and keeps the first three as fixed base textures, read through getBase. getAvailable and
 * freeId hand out and return the rest, sharing the mIsTexture flags and the mUsedIndex high-water
 * count. setObjectVertex builds the quad buffers and binds them on the context that initTexture
 * stored.
 */
package com.sec.android.crop.glcore;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

class TUtils {

    private static final float M_PI = 3.1415926535897932384626433832795028841971f;
    /**
     * Size of the pool that can be handed out; the total generated is this plus mBaseUsed, 1027
     * names.
     */
    private static final int mMaxTexture = 1024;
    /**
     * Slots 0 to 2 hold base textures that getAvailable and freeId never touch, so pool slots
     * start at this index.
     */
    private final int mBaseUsed = 3;
    FloatBuffer mVertexBuffer;
    FloatBuffer mVertexBuffer90;
    FloatBuffer mVertexBuffer180;
    FloatBuffer mVertexBuffer270;
    FloatBuffer mCoordBuffer;
    private int[] mTextureIds = null;
    private boolean[] mIsTexture = null;
    /**
     * Count of pool slots from mBaseUsed upward that have been handed out and not trimmed; every
     * search stops at mBaseUsed + mUsedIndex.
     */
    private int mUsedIndex = 0;
    private GL11 mGl = null;
    // Set up the vertex buffer
    final float vertices[] = {
            -0.5f, 0.5f, 0.0f,   // 0. left-top
            0.5f, 0.5f, 0.0f,   // 1. right-top
            0.5f, -0.5f, 0.0f,   // 2. right-bottom
            -0.5f,-0.5f, 0.0f    // 3. left-bottom
    };
    /**
     * Same four corners as vertices, with each list starting one corner further around, so with
     * the fixed texCoords the image turns a further quarter turn.
     */
    private final float vertices90[] = {
            -0.5f, -0.5f, 0.0f,
            -0.5f, 0.5f, 0.0f,
            0.5f, 0.5f, 0.0f,
            0.5f,-0.5f, 0.0f
    };
    private final float vertices180[] = {
            0.5f, -0.5f, 0.0f,
            -0.5f, -0.5f, 0.0f,
            -0.5f, 0.5f, 0.0f,
            0.5f,0.5f, 0.0f
    };
    private final float vertices270[] = {
            0.5f, 0.5f, 0.0f,
            0.5f, -0.5f, 0.0f,
            -0.5f, -0.5f, 0.0f,
            -0.5f,0.5f, 0.0f
    };
    /**
     * One texture coordinate per vertex in order, shared by every rotated vertex list.
     */
    private final float texCoords[] = {
            0f, 0f,
            1f, 0f,
            1f, 1f,
            0f, 1f
    };

    TUtils() {
    }

    static FloatBuffer getFloatBufferFromFloatArray(float array[]) {
        // Four bytes per float; GL reads client arrays from a direct buffer in native byte order.
        ByteBuffer tempBuffer = ByteBuffer.allocateDirect(array.length * 4);
        tempBuffer.order(ByteOrder.nativeOrder());

        FloatBuffer buffer = tempBuffer.asFloatBuffer();
        buffer.put(array);
        // Rewinds after put so GL reads from the first element.
        buffer.position(0);

        return buffer;
    }

    void initTexture(GL11 gl) {
        // release textures generated on the previous context
        if ((mGl != null) && (mTextureIds != null) && (mTextureIds.length > 0)) {
            mGl.glDeleteTextures(mTextureIds.length, mTextureIds, 0);
        }

        mTextureIds = null;
        mGl = gl;

        mTextureIds = new int[mMaxTexture + mBaseUsed];

        mIsTexture = new boolean[mMaxTexture + mBaseUsed];
		// Base slots 0 to 2 keep the default false; only pool slots are tracked.
		for (int i = mBaseUsed; i < (mMaxTexture + mBaseUsed); i++) {
			mIsTexture[i] = false;
		}
        gl.glGenTextures(mMaxTexture + mBaseUsed, mTextureIds, 0);
        // The pool starts empty, so the next getAvailable returns the name in slot 3.
        mUsedIndex = 0;
    }

    void finalizeTexture(GL11 gl) {
        // Only the context stored by initTexture is finalized, and other contexts are ignored.
        // With the flags gone, getAvailable lands in its catch and returns -1 until initTexture
        // runs again.
        if (mGl != gl) {
            return;
        }
        mIsTexture = null;

        mUsedIndex = 0;
    }

    void clearTexture() {

        if (mIsTexture != null) {
            for (int i = mBaseUsed; i < (mMaxTexture + mBaseUsed); i++) {
                mIsTexture[i] = false;
            }
        }
        mUsedIndex = 0;
    }

    /**
     * Reuses the lowest freed slot below the high-water mark. Otherwise it raises the mark by one
     * and takes the slot at the old mark. When the array access fails, for example past the end of
     * the array, it returns -1.
     */
    public int getAvailable() {
        int i;
        try {
            for (i = mBaseUsed; i < (mBaseUsed + mUsedIndex) ; i++) {
                if (mIsTexture[i] == false) {
                    mIsTexture[i] = true;
                    return mTextureIds[i];
                }
            }
            // add new texture
            mUsedIndex++;
            mIsTexture[i] = true;
            return mTextureIds[i];
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    void freeId(int nTextureId) {
        if (mTextureIds == null) {
            return;
        }
        int i;
        for (i = mBaseUsed; i < (mBaseUsed + mUsedIndex) ; i++) {
            if (mIsTexture[i] && (mTextureIds[i] == nTextureId)) {
                mIsTexture[i] = false;
                break;
            }
        }

        // seek the array to find unused id's position check it is already at end then reduce count
        i++;
        if (i == (mBaseUsed + mUsedIndex)) {
            for (i = (mBaseUsed + mUsedIndex - 1); ((i >= mBaseUsed) && (mIsTexture[i] == false)); i--) {
                mUsedIndex--;
            }
        }
    }

    int getBase(int nIndex) {
        if (nIndex < mBaseUsed) {
            return mTextureIds[nIndex];
        } else {
            return -1;
        }
    }

    static void glhPerspectivef2(float[] result, float fovyInDegrees, float aspectRatio,
            float znear, float zfar) {
        float ymax, xmax;
        // fovy * PI / 360 is half the field of view in radians, so ymax is half the near-plane
        // height. Example: fovy 90 and znear 1 give ymax 1, and aspect 1.5 gives xmax 1.5.
        ymax = znear * (float)Math.tan(fovyInDegrees * M_PI / 360.0);

        xmax = ymax * aspectRatio;
        glhFrustumf2(result, -xmax, xmax, -ymax, ymax, znear, zfar);
    }

    private static void glhFrustumf2(float[] result, float left, float right, float bottom, float top,
            float znear, float zfar) {
        float temp, temp2, temp3, temp4;

        temp = 2.0f * znear;
        temp2 = right - left;
        temp3 = top - bottom;
        temp4 = zfar - znear;
        // Fills a 4x4 matrix in column-major order, the glFrustum layout. For the example above,
        // result[0] = 2/3 and result[5] = 1, while result[8] and result[9] are 0 because the
        // frustum is symmetric.
        result[0] = temp / temp2;
        result[1] = 0.0f;
        result[2] = 0.0f;
        result[3] = 0.0f;
        result[4] = 0.0f;
        result[5] = temp / temp3;
        result[6] = 0.0f;
        result[7] = 0.0f;
        result[8] = (right + left) / temp2;
        result[9] = (top + bottom) / temp3;
        result[10] = (-zfar - znear) / temp4;
        result[11] = -1.0f;
        result[12] = 0.0f;
        result[13] = 0.0f;
        result[14] = (-temp * zfar) / temp4;
        result[15] = 0.0f;
    }

    void setObjectVertex() {

        mVertexBuffer = getFloatBufferFromFloatArray(vertices);
        mVertexBuffer90 = getFloatBufferFromFloatArray(vertices90);
        mVertexBuffer180 = getFloatBufferFromFloatArray(vertices180);
        mVertexBuffer270 = getFloatBufferFromFloatArray(vertices270);
        mCoordBuffer = getFloatBufferFromFloatArray(texCoords);
        // Only the unrotated quad is bound here; the rotated buffers are left for callers to bind.
        mGl.glVertexPointer(3, GL11.GL_FLOAT, 0, mVertexBuffer);
        mGl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mCoordBuffer);
        // Set up the second texture unit here
        mGl.glActiveTexture(GL11.GL_TEXTURE1);
        mGl.glClientActiveTexture(GL11.GL_TEXTURE1);
        mGl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        // Second texture unit; default texture coords
        mGl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mCoordBuffer);
        mGl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        mGl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        // Restores unit 0 for both client and server state, so later texture calls go to the first
        // unit.
        mGl.glClientActiveTexture(GL11.GL_TEXTURE0);
        mGl.glActiveTexture(GL11.GL_TEXTURE0);
    }
}
