/*
 * Represents one small cube of the puzzle: integer grid coordinates, a world-space center, an
 * accumulated rotation and seven RGBA colors, drawn from the first model of its LayerGrid. The
 * constructor bakes translation × scale into baseTransform and colors only the faces on the outer
 * shell of a size-N grid. rotateAxis folds animation turns into rotation and rebuilds mvMatrix as
 * rotation × baseTransform. turn moves the grid coordinates by a quarter turn and copies rotation
 * into savedRotation. distanceTo and intersects both work on the center moved by rotation.
 */
package app.cube;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class Cubie
{
    public LayerGrid layout;
    public float scale;
    /**
     * Center in homogeneous form with w = 1, so multiplying by rotation moves it as a point.
     */
    public float[] position;
    public float[] rotation;
    /**
     * Copy of rotation taken at each turn.
     */
    public float[] savedRotation;
    public float[] mvMatrix;
    /**
     * Translation × scale fixed at construction; rotation is applied on top of it.
     */
    public float[] baseTransform;
    /**
     * Grid coordinates x, y, z, changed by turn in quarter-turn steps.
     */
    public int[] faceIndices;
    /**
     * Seven RGBA entries: slot 0 keeps the default color, and slots 1 to 6 belong to low X, high
     * X, low Y, high Y, low Z and high Z.
     */
    public float[] colors;
    /**
     * One entry per face, in the same order as color slots 1 to 6: 0 for an inner face and a fixed
     * nonzero code for an outer one.
     */
    public int[] faceStates;
    /**
     * Random quarter-turn angle in radians, sent to the shader as its cosine and sine.
     */
    public float angle;
    /**
     * Set to 1 by the constructor and turn, and to 2 by a non-immediate rotateAxis.
     */
    public int dirty;

    public Cubie(int size, CubeCoord cubeCoord, Vec3 position, float scale, LayerGrid layout)
    {
        this.faceIndices = new int[]{ cubeCoord.x, cubeCoord.y, cubeCoord.z };
        this.position = new float[]{ position.x, position.y, position.z, 1.0f };
        this.scale = scale;
        this.layout = layout;
        this.mvMatrix = new float[16];
        Matrix.setIdentityM(this.mvMatrix, 0);
        this.rotation = new float[16];
        Matrix.setIdentityM(this.rotation, 0);
        this.savedRotation = new float[16];
        Matrix.setIdentityM(this.savedRotation, 0);
        float[] scaleM = new float[16];
        float[] translateM = new float[16];
        Matrix.setIdentityM(translateM, 0);
        Matrix.setIdentityM(scaleM, 0);
        Matrix.translateM(translateM, 0, position.x, position.y, position.z);
        Matrix.scaleM(scaleM, 0, scale, scale, scale);
        this.baseTransform = new float[16];
        // baseTransform = T × S, so the cubie is scaled about its own center and then moved. With
        // scale 0.9 at (1,0,0), a vertex at (0.5,0,0) lands at (1.45,0,0).
        Matrix.multiplyMM(this.baseTransform, 0, translateM, 0, scaleM, 0);
        // rotation is still identity here, so mvMatrix starts equal to baseTransform.
        Matrix.multiplyMM(this.mvMatrix, 0, this.rotation, 0, this.baseTransform, 0);
        this.colors = new float[28]; // 7 RGBA colors
        // Every slot starts with the default color; only faces on the outer shell are overwritten
        // below.
        for(int i = 0; i < 7; i++)
        {
            this.colors[i * 4 + 0] = AppSettings.DEFAULT_COLORS[0];
            this.colors[i * 4 + 1] = AppSettings.DEFAULT_COLORS[1];
            this.colors[i * 4 + 2] = AppSettings.DEFAULT_COLORS[2];
            this.colors[i * 4 + 3] = AppSettings.DEFAULT_COLORS[3];
        }
        this.faceStates = new int[6];
        this.faceStates[0] = 0;
        this.faceStates[1] = 0;
        this.faceStates[2] = 0;
        this.faceStates[3] = 0;
        this.faceStates[4] = 0;
        this.faceStates[5] = 0;
        // Outer layer bounds: size 3 gives min -1 and max 1, size 4 gives -2 and 2, and size 5
        // also gives -2 and 2.
        int min = -size / 2;
        int max = size % 2 == 0 ? size / 2 : size + min - 1;
        // At most one X face is chosen, and the Y and Z tests inside each branch are independent.
        // A corner therefore gets three colored faces, an edge two, a face center one and an inner
        // cubie none. On a size-3 cube, (-1,1,0) gets low X and high Y.
        if(cubeCoord.x == min)
        {
            this.colors[4] = AppSettings.COLOR_LO_X[0];
            this.colors[5] = AppSettings.COLOR_LO_X[1];
            this.colors[6] = AppSettings.COLOR_LO_X[2];
            this.colors[7] = AppSettings.COLOR_LO_X[3];
            this.faceStates[0] = 1;
            if(cubeCoord.y == min)
            {
                this.colors[12] = AppSettings.COLOR_LO_Y[0];
                this.colors[13] = AppSettings.COLOR_LO_Y[1];
                this.colors[14] = AppSettings.COLOR_LO_Y[2];
                this.colors[15] = AppSettings.COLOR_LO_Y[3];
                this.faceStates[2] = 4;
            }
            else if(cubeCoord.y == max)
            {
                this.colors[16] = AppSettings.COLOR_HI_Y[0];
                this.colors[17] = AppSettings.COLOR_HI_Y[1];
                this.colors[18] = AppSettings.COLOR_HI_Y[2];
                this.colors[19] = AppSettings.COLOR_HI_Y[3];
                this.faceStates[3] = 6;
            }
            if(cubeCoord.z == min)
            {
                this.colors[20] = AppSettings.COLOR_LO_Z[0];
                this.colors[21] = AppSettings.COLOR_LO_Z[1];
                this.colors[22] = AppSettings.COLOR_LO_Z[2];
                this.colors[23] = AppSettings.COLOR_LO_Z[3];
                this.faceStates[4] = 3;
            }
            else if(cubeCoord.z == max)
            {
                this.colors[24] = AppSettings.COLOR_HI_Z[0];
                this.colors[25] = AppSettings.COLOR_HI_Z[1];
                this.colors[26] = AppSettings.COLOR_HI_Z[2];
                this.colors[27] = AppSettings.COLOR_HI_Z[3];
                this.faceStates[5] = 2;
            }
        }
        else if(cubeCoord.x == max)
        {
            this.colors[8] = AppSettings.COLOR_HI_X[0];
            this.colors[9] = AppSettings.COLOR_HI_X[1];
            this.colors[10] = AppSettings.COLOR_HI_X[2];
            this.colors[11] = AppSettings.COLOR_HI_X[3];
            this.faceStates[1] = 5;
            if(cubeCoord.y == min)
            {
                this.colors[12] = AppSettings.COLOR_LO_Y[0];
                this.colors[13] = AppSettings.COLOR_LO_Y[1];
                this.colors[14] = AppSettings.COLOR_LO_Y[2];
                this.colors[15] = AppSettings.COLOR_LO_Y[3];
                this.faceStates[2] = 4;
            }
            else if(cubeCoord.y == max)
            {
                this.colors[16] = AppSettings.COLOR_HI_Y[0];
                this.colors[17] = AppSettings.COLOR_HI_Y[1];
                this.colors[18] = AppSettings.COLOR_HI_Y[2];
                this.colors[19] = AppSettings.COLOR_HI_Y[3];
                this.faceStates[3] = 6;
            }
            if(cubeCoord.z == min)
            {
                this.colors[20] = AppSettings.COLOR_LO_Z[0];
                this.colors[21] = AppSettings.COLOR_LO_Z[1];
                this.colors[22] = AppSettings.COLOR_LO_Z[2];
                this.colors[23] = AppSettings.COLOR_LO_Z[3];
                this.faceStates[4] = 3;
            }
            else if(cubeCoord.z == max)
            {
                this.colors[24] = AppSettings.COLOR_HI_Z[0];
                this.colors[25] = AppSettings.COLOR_HI_Z[1];
                this.colors[26] = AppSettings.COLOR_HI_Z[2];
                this.colors[27] = AppSettings.COLOR_HI_Z[3];
                this.faceStates[5] = 2;
            }
        }
        else
        {
            // Neither X face is on the outside here, so only Y and Z faces can be colored.
            if(cubeCoord.y == min)
            {
                this.colors[12] = AppSettings.COLOR_LO_Y[0];
                this.colors[13] = AppSettings.COLOR_LO_Y[1];
                this.colors[14] = AppSettings.COLOR_LO_Y[2];
                this.colors[15] = AppSettings.COLOR_LO_Y[3];
                this.faceStates[2] = 4;
            }
            else if(cubeCoord.y == max)
            {
                this.colors[16] = AppSettings.COLOR_HI_Y[0];
                this.colors[17] = AppSettings.COLOR_HI_Y[1];
                this.colors[18] = AppSettings.COLOR_HI_Y[2];
                this.colors[19] = AppSettings.COLOR_HI_Y[3];
                this.faceStates[3] = 6;
            }
            if(cubeCoord.z == min)
            {
                this.colors[20] = AppSettings.COLOR_LO_Z[0];
                this.colors[21] = AppSettings.COLOR_LO_Z[1];
                this.colors[22] = AppSettings.COLOR_LO_Z[2];
                this.colors[23] = AppSettings.COLOR_LO_Z[3];
                this.faceStates[4] = 3;
            }
            else if(cubeCoord.z == max)
            {
                this.colors[24] = AppSettings.COLOR_HI_Z[0];
                this.colors[25] = AppSettings.COLOR_HI_Z[1];
                this.colors[26] = AppSettings.COLOR_HI_Z[2];
                this.colors[27] = AppSettings.COLOR_HI_Z[3];
                this.faceStates[5] = 2;
            }
        }
        this.dirty = 1;
        // (int)(random × 4) is 0 to 3, so angle is 0, π/2, π or 3π/2.
        this.angle = (int) (Math.random() * 4.0) * (float) (Math.PI / 2.0);
    }

    public void draw(ShaderProgram shader)
    {
        // Only the per-cubie uniforms are set here; other uniforms the shader needs are not
        // touched.
        shader.setMatrix4("uCellMVMatrix", this.mvMatrix);
        String colorsUniformName = "uColors";
        // The uColors location is looked up once and cached in the shader's map. If the shader
        // lacks the uniform, nothing is cached or uploaded, and the lookup repeats on the next
        // draw.
        if(!shader.uniformLocations.containsKey(colorsUniformName))
        {
            int loc = GLES20.glGetUniformLocation(shader.programId, colorsUniformName);
            if(loc >= 0)
            {
                // Uploads all seven vec4 colors, starting at offset 0.
                GLES20.glUniform4fv(loc, 7, this.colors, 0);
                shader.uniformLocations.put(colorsUniformName, loc);
            }
        }
        else
        {
            int loc = shader.uniformLocations.get(colorsUniformName);
            GLES20.glUniform4fv(loc, 7, this.colors, 0);
        }
        // An angle of π/2 gives roughly (0, 1) and π gives roughly (-1, 0).
        shader.setVec2("uRotCoeff", (float) Math.cos(this.angle), (float) Math.sin(this.angle));
        // Every cubie draws the first model of the layout. Each mesh part is found by a kind code
        // with index 0, and only non-negative results are used.
        Model model = this.layout.children.get(0);
        int posIndex = model.findPartIndex(1, 0);
        int texCoordIndex = model.findPartIndex(2, 0);
        int normIndex = model.findPartIndex(3, 0);
        int occIndex = model.findPartIndex(6, 0);
        int instIndex = model.findPartIndex(7, 0);
        // Nothing is drawn without a position part; the other attributes are optional and enabled
        // only when present.
        if(posIndex >= 0)
        {
            shader.enableAttrib("aPosition", model.parts.get(posIndex).componentCount, GLES20.GL_FLOAT, model.parts.get(posIndex).vertexBuffer);
            if(texCoordIndex >= 0)
            {
                shader.enableAttrib("aTexCoord", 2, GLES20.GL_FLOAT, model.parts.get(texCoordIndex).vertexBuffer);
            }
            if(normIndex >= 0)
            {
                shader.enableAttrib("aNormal", 3, GLES20.GL_FLOAT, model.parts.get(normIndex).vertexBuffer);
            }
            if(occIndex >= 0)
            {
                shader.enableAttrib("aOcclusion", 4, GLES20.GL_FLOAT, model.parts.get(occIndex).vertexBuffer);
            }
            if(instIndex >= 0)
            {
                shader.enableAttrib("aInstance", 1, GLES20.GL_FLOAT, model.parts.get(instIndex).vertexBuffer);
            }
            // There are three indices per triangle, for example 12 triangles give 36 indices.
            int indexCount = model.parts.get(posIndex).indexCount * 3;
            // The position part's index buffer drives the draw, using 16-bit indices.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, model.parts.get(posIndex).indexBuffer);
            // Attributes are disabled in reverse order, so no array stays enabled for whatever is
            // drawn next.
            if(instIndex >= 0)
            {
                shader.disableAttrib("aInstance");
            }
            if(occIndex >= 0)
            {
                shader.disableAttrib("aOcclusion");
            }
            if(normIndex >= 0)
            {
                shader.disableAttrib("aNormal");
            }
            if(texCoordIndex >= 0)
            {
                shader.disableAttrib("aTexCoord");
            }
            shader.disableAttrib("aPosition");
        }
    }

    public float distanceTo(float[] point)
    {
        float[] position = new float[4];
        // The rotated center is used, so the distance follows the cubie through animation. point
        // needs at least three elements, and any fourth is ignored.
        Matrix.multiplyMV(position, 0, this.rotation, 0, this.position, 0);
        return Matrix.length(point[0] - position[0], point[1] - position[1], point[2] - position[2]);
    }

    public int getFaceX()
    {
        return this.faceIndices[0];
    }

    public int getFaceY()
    {
        return this.faceIndices[1];
    }

    public int getFaceZ()
    {
        return this.faceIndices[2];
    }

    /**
     * Separating-axis test of a segment against a world-aligned box centered on the rotated center
     * with edge length scale. The direction argument is used as the segment's far endpoint. Every
     * quantity is doubled: boxSize holds the full edge and midOffset holds twice the midpoint
     * offset, so the comparisons stay in proportion. For example, scale 1 at the origin with origin
     * (0,0,-5) and direction (0,0,5) gives segment = (0,0,10) and midOffset = 0, which is a hit.
     */
    public boolean intersects(float[] origin, float[] direction)
    {
        float[] position = new float[4];
        float[] bounds = new float[6];
        float[] boxSize = new float[3];
        float[] segment = new float[3];
        float[] midOffset = new float[3];
        Matrix.multiplyMV(position, 0, this.rotation, 0, this.position, 0);
        bounds[0] = position[0] - this.scale * 0.5f;
        bounds[1] = position[1] - this.scale * 0.5f;
        bounds[2] = position[2] - this.scale * 0.5f;
        bounds[3] = position[0] + this.scale * 0.5f;
        bounds[4] = position[1] + this.scale * 0.5f;
        bounds[5] = position[2] + this.scale * 0.5f;
        boxSize[0] = bounds[3] - bounds[0];
        boxSize[1] = bounds[4] - bounds[1];
        boxSize[2] = bounds[5] - bounds[2];
        segment[0] = direction[0] - origin[0];
        segment[1] = direction[1] - origin[1];
        segment[2] = direction[2] - origin[2];
        // midOffset is twice the vector from the box center to the segment midpoint. With center
        // (1,0,0), scale 1 and a segment from (0,0,-5) to (0,0,5), it is (-2,0,0).
        midOffset[0] = origin[0] + direction[0] - bounds[0] - bounds[3];
        midOffset[1] = origin[1] + direction[1] - bounds[1] - bounds[4];
        midOffset[2] = origin[2] + direction[2] - bounds[2] - bounds[5];
        // The first three tests separate along the box axes. In the example above, |-2| > 1 + 0 on
        // X rejects the segment, which stays 0.5 short of the box face at x = 0.5.
        if(Math.abs(midOffset[0]) > boxSize[0] + Math.abs(segment[0]))
        {
            return false;
        }
        else if(Math.abs(midOffset[1]) > boxSize[1] + Math.abs(segment[1]))
        {
            return false;
        }
        else if(Math.abs(midOffset[2]) > boxSize[2] + Math.abs(segment[2]))
        {
            return false;
        }
        else
        {
            // absolute segment extents padded against parallel-axis round-off
            float[] extent = new float[3];
            extent[0] = Math.abs(segment[0]) + 1.0E-6F;
            extent[1] = Math.abs(segment[1]) + 1.0E-6F;
            extent[2] = Math.abs(segment[2]) + 1.0E-6F;
            // The last three tests use the cross product of the segment with each box axis. They
            // catch segments that pass diagonally beside the box while overlapping it on every
            // single axis.
            if(Math.abs(midOffset[1] * segment[2] - midOffset[2] * segment[1]) > boxSize[1] * extent[2] + boxSize[2] * extent[1])
            {
                return false;
            }
            else if(Math.abs(midOffset[2] * segment[0] - midOffset[0] * segment[2]) > boxSize[0] * extent[2] + boxSize[2] * extent[0])
            {
                return false;
            }
            else
            {
                // With no separating axis found, the segment overlaps the box.
                return !(Math.abs(midOffset[0] * segment[1] - midOffset[1] * segment[0]) > boxSize[0] * extent[1] + boxSize[1] * extent[0]);
            }
        }
    }

    public void rotateAxis(int axis, float degrees, boolean immediate)
    {
        float[] tmpM4x4 = new float[16];
        Matrix.setIdentityM(tmpM4x4, 0);
        // Copied because multiplyMM must not write into one of its own inputs.
        float[] oldRot = this.rotation.clone();
        // Axis 1, 2 and 3 mean X, Y and Z. Any other value leaves tmpM4x4 as identity, so rotation
        // is unchanged and only mvMatrix is rebuilt.
        if(axis == 1)
        {
                Matrix.rotateM(tmpM4x4, 0, degrees, 1.0f, 0.0f, 0.0f);
        }
        else if(axis == 2)
        {
                Matrix.rotateM(tmpM4x4, 0, degrees, 0.0f, 1.0f, 0.0f);
        }
        else if(axis == 3)
        {
                Matrix.rotateM(tmpM4x4, 0, degrees, 0.0f, 0.0f, 1.0f);
        }
        // Pre-multiplying applies the new turn about a fixed world axis after all earlier turns,
        // so two calls of 45 degrees make one 90-degree rotation.
        Matrix.multiplyMM(this.rotation, 0, tmpM4x4, 0, oldRot, 0);
        // draw reads only mvMatrix, so it must be rebuilt after every change to rotation.
        Matrix.multiplyMM(this.mvMatrix, 0, this.rotation, 0, this.baseTransform, 0);
        // Immediate calls leave dirty as it was.
        if(!immediate)
        {
            this.dirty = 2;
        }
    }

    public void turn(int axis, int dir)
    {
        int x = this.faceIndices[0];
        int y = this.faceIndices[1];
        int z = this.faceIndices[2];
        // Each case rotates the two coordinates off the axis by a quarter turn, and dir picks the
        // sign. On axis 1, dir 1 turns (x, 1, 0) into (x, 0, -1), and any other dir gives (x, 0,
        // 1). The coordinate on the axis never changes, and an axis outside 1 to 3 changes nothing
        // but dirty.
        if(axis == 1)
        {
            if(dir == 1)
            {
                y = this.faceIndices[2];
                z = -this.faceIndices[1];
            }
            else
            {
                y = -this.faceIndices[2];
                z = this.faceIndices[1];
            }
        }
        else if(axis == 2)
        {
            if(dir == 1)
            {
                x = -this.faceIndices[2];
                z = this.faceIndices[0];
            }
            else
            {
                x = this.faceIndices[2];
                z = -this.faceIndices[0];
            }
        }
        else if(axis == 3)
        {
            if(dir == 1)
            {
                x = this.faceIndices[1];
                y = -this.faceIndices[0];
            }
            else
            {
                x = -this.faceIndices[1];
                y = this.faceIndices[0];
            }
        }
        this.faceIndices[0] = x;
        this.faceIndices[1] = y;
        this.faceIndices[2] = z;
        this.dirty = 1;
        // The values are copied, not shared, so savedRotation keeps the state at this turn while
        // rotateAxis keeps changing rotation.
        System.arraycopy(this.rotation, 0, this.savedRotation, 0, 16);
    }
}
