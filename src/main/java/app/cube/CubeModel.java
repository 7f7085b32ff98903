/*
 * Models a size×size cube as a list of surface cubies and drives its move lifecycle. buildCubies
 * resets to a fresh cube; scramble and rotateLayer turn layers and append keyframes to history;
 * startRotation sets up an animated turn; checkSolved compares the colours of stickers facing each
 * direction. saveHistory and loadHistory persist history per cube size in the "history" table and
 * replay it. The shared phase field is 1 after a rebuild, 2 once scrambled or reloaded, 3 while a
 * turn is being set up, and 4 when loadHistory finds the cube solved or an empty scramble runs
 * from phase 1.
 */
package app.cube;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CubeModel {
    public static final float cornerOffset = (float) Math.sqrt(0.029999999329447746);
    public static final float defaultHalfTurnTime = (float) Math.sqrt(0.029999999329447746);
    /**
     * Static and overwritten by every constructor, so with several models it holds the size of the
     * most recently built one.
     */
    public static int size = 3;
    public int animAxis;
    public int animDir;
    public float animTime;
    public float animAccel;
    public int cubeSize;
    public LayerGrid layout;
    public int[] dragStart;
    public int[] dragCurrent;
    public int phase;
    public int animIndex;
    public float animAngle;
    /**
     * Set from sqrt(90 / (3000 × speedFactor)); speedFactor 1 gives sqrt(0.03) ≈ 0.173, equal to
     * defaultHalfTurnTime, so the default matches normal speed.
     */
    public float halfTurnTime;
    public float speedFactor;
    /**
     * True means checkSolved returns true without looking; scramble and loadHistory clear it
     * before the cube is checked.
     */
    public boolean solutionCached;
    public ArrayList<Cubie> cubies;
    public final Animation history;

    public CubeModel(Context context, int cubeSize, float width, LayerGrid layerGrid) {
        size = cubeSize;
        this.cubeSize = cubeSize;
        this.layout = layerGrid;
        this.dragStart = new int[3];
        this.dragCurrent = new int[3];
        this.phase = 1;
        this.animIndex = -1;
        this.animAngle = 0.0f;
        this.halfTurnTime = defaultHalfTurnTime;
        this.speedFactor = 1.0f;
        this.solutionCached = true;
        this.cubies = new ArrayList<>();
        // history must exist before buildCubies, which clears its keys and moveCount.
        this.history = new Animation(context, this.cubeSize);
        this.buildCubies();
    }

    public int getMoveCount() {
        if (this.history != null) {
            return this.history.moveCount;
        }
        return 0;
    }

    // every side of the cube has to show a single colour
    public boolean checkSolved() {
        int[] faceColor = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] cubieColor = new int[6];
        float[] normalMatrix;
        // A cached result short-circuits the scan, so this keeps returning true until
        // solutionCached is cleared.
        if (solutionCached) return true;
        for (int i = 0; i < cubies.size(); i++) {
            for (int j = 0; j < 6; j++) cubieColor[j] = 0;
                Cubie cubie = cubies.get(i);
                // Copies the upper-left 3×3 of the cubie's 4×4 rotation, stepping through it with
                // stride 4.
                normalMatrix = new float[9];
                for (int row = 0; row < 3; row++) {
                    int offset = row * 3;
                    normalMatrix[offset + 0] = cubie.rotation[row * 4 + 0];
                    normalMatrix[offset + 1] = cubie.rotation[row * 4 + 1];
                    normalMatrix[offset + 2] = cubie.rotation[row * 4 + 2];
                }

                for (int face = 0; face < cubie.faceStates.length; face++) {
                    if (cubie.faceStates[face] > 0) {
                        // Faces come in pairs: face/2 picks a row of normalMatrix and face%2 the
                        // sign, side 0 pointing along the negated row. A direction with one
                        // component beyond ±0.9 fills one of six slots ordered -x, +x, -y, +y, -z,
                        // +z, the same order intersectFace returns. Faces with state 0 carry no
                        // colour and are skipped.
                        int row = face / 2;
                        int side = face % 2;
                        if (side == 0) {
                            if (-normalMatrix[row * 3 + 0] < -0.9f) {
                                cubieColor[0] = cubie.faceStates[face];
                            } else if (-normalMatrix[row * 3 + 0] > 0.9f) {
                                cubieColor[1] = cubie.faceStates[face];
                            } else if (-normalMatrix[row * 3 + 1] < -0.9f) {
                                cubieColor[2] = cubie.faceStates[face];
                            } else if (-normalMatrix[row * 3 + 1] > 0.9f) {
                                cubieColor[3] = cubie.faceStates[face];
                            } else if (-normalMatrix[row * 3 + 2] < -0.9f) {
                                cubieColor[4] = cubie.faceStates[face];
                            } else if (-normalMatrix[row * 3 + 2] > 0.9f) {
                                cubieColor[5] = cubie.faceStates[face];
                            }
                        } else if (normalMatrix[row * 3 + 0] < -0.9f) {
                            cubieColor[0] = cubie.faceStates[face];
                        } else if (normalMatrix[row * 3 + 0] > 0.9f) {
                            cubieColor[1] = cubie.faceStates[face];
                        } else if (normalMatrix[row * 3 + 1] < -0.9f) {
                            cubieColor[2] = cubie.faceStates[face];
                        } else if (normalMatrix[row * 3 + 1] > 0.9f) {
                            cubieColor[3] = cubie.faceStates[face];
                        } else if (normalMatrix[row * 3 + 2] < -0.9f) {
                            cubieColor[4] = cubie.faceStates[face];
                        } else if (normalMatrix[row * 3 + 2] > 0.9f) {
                            cubieColor[5] = cubie.faceStates[face];
                        }
                    }
                }

                // The first cubie showing a colour in a direction fixes that direction's colour;
                // any later cubie with another colour there means unsolved. Example: if +x first
                // sees 3 and a later cubie shows 5 on +x, the result is false.
                for (int y = 0; y < 6; y++) {
                    if (cubieColor[y] > 0) {
                        if (faceColor[y] == 0) {
                            faceColor[y] = cubieColor[y];
                        } else if (faceColor[y] != 0 && faceColor[y] != cubieColor[y]) return false;
                    }
                }
            }

            // Reached only when no direction showed two different colours, so the solved result is
            // cached.
            solutionCached = true;
            return true;
    }

    public boolean loadHistory() {
        // Rebuilding first resets cubies, keys and moveCount, so the replay starts from a fresh
        // cube and moves are not counted twice.
        buildCubies();
        Animation anim = this.history;
        SQLiteDatabase db = PlayerLoader.getInstance().getReadableDatabase();
        // The "cube_size" column is matched against cubeSize.
        Cursor cursor = db.query("history", null, "cube_size=" + String.valueOf(anim.cubeSize), null, null, null, null);
        if (cursor.moveToFirst()) {
            anim.keys.clear();
            do {
                // Each row becomes one Keyframe in query order, read from the same columns
                // saveHistory writes.
                anim.keys.add(new Keyframe(cursor.getInt(cursor.getColumnIndex("face_index")), cursor.getInt(cursor.getColumnIndex("axis")), cursor.getInt(cursor.getColumnIndex("dir")), cursor.getInt(cursor.getColumnIndex("flag"))));
                // Only rows with flag 1 add to moveCount, which getMoveCount reports. Scramble
                // moves are stored with -1.
                if (cursor.getInt(cursor.getColumnIndex("flag")) == 1) {
                    anim.moveCount++;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();

        // Replays with saveHistory false so rotateLayer does not append the replayed keys a second
        // time.
        for (int i = 0; i < this.history.getKeyCount(); i++) this.rotateLayer(this.history.getLayer(i), this.history.getAxis(i), this.history.getDir(i), false);

        // solutionCached must be cleared or checkSolved would return true without scanning; phase
        // 4 follows only if the scan finds the cube solved.
        this.solutionCached = false;
        this.phase = 2;
        this.checkSolved();
        if (this.solutionCached) this.phase = 4;

        // Returns false when nothing was stored for this size, even though the phase update above
        // has already run.
        if (this.history.getKeyCount() <= 0) return false;

        return true;
    }

    /**
     * Builds only the surface cubies. Example: size 3 gives half 1, indices -1..1 and step =
     * 0.25, so centres are at -0.25, 0 and 0.25. That yields 18 + 6 + 2 = 26 cubies. Size 2 gives
     * 8, because the inner loops are empty.
     */
    public void buildCubies() {
        this.phase = 1;
        this.solutionCached = true;
        this.history.keys.clear();
        this.history.moveCount = 0;
        this.cubies.clear();
        int half = this.cubeSize / 2;
        int low = -half;
        int end = low + this.cubeSize;
        // The cube spans -0.375..0.375, a width of 0.75; a cubie at index i sits at (i +
        // half)·step + step/2 - 0.375. For size 2: step 0.375, indices -1 and 0 give -0.1875 and
        // 0.1875.
        float step = 0.75f / (float)this.cubeSize;
        Cubie cubie;
        float coord1;
        float coord2;
        // cubies on the lowest and highest x layer
        for (int y = low; y < end; y++) {
            for (int z = low; z < end; z++) {
                coord1 = (float)(y + half) * step + (step * 0.5f + -0.375f);
                coord2 = (float)(z + half) * step + (step * 0.5f + -0.375f);
                cubie = new Cubie(this.cubeSize, this.createPosition(low, y, z), new Vec3(step * 0.5f + -0.375f, coord1, coord2), step, this.layout);
                this.cubies.add(cubie);
            }
        }

        for (int y = low; y < end; ++y) {
            for (int z = low; z < end; ++z) {
                coord1 = (float)(y + half) * step + (step * 0.5f + -0.375f);
                coord2 = (float)(z + half) * step + (step * 0.5f + -0.375f);
                cubie = new Cubie(this.cubeSize, this.createPosition(end - 1, y, z), new Vec3(0.375f - step * 0.5f, coord1, coord2), step, this.layout);
                this.cubies.add(cubie);
            }
        }

        // remaining cubies on the lowest and highest y layer
        for (int x = low + 1; x < end - 1; ++x) {
            for (int z = low; z < end; ++z) {
                coord1 = (float)(x + half) * step + (step * 0.5f + -0.375f);
                coord2 = (float)(z + half) * step + (step * 0.5f + -0.375f);
                cubie = new Cubie(this.cubeSize, this.createPosition(x, low, z), new Vec3(coord1, step * 0.5f + -0.375f, coord2), step, this.layout);
                this.cubies.add(cubie);
            }
        }

        for (int x = low + 1; x < end - 1; ++x) {
            for (int z = low; z < end; ++z) {
                coord1 = (float)(x + half) * step + (step * 0.5f + -0.375f);
                coord2 = (float)(z + half) * step + (step * 0.5f + -0.375f);
                cubie = new Cubie(this.cubeSize, this.createPosition(x, end - 1, z), new Vec3(coord1, 0.375f - step * 0.5f, coord2), step, this.layout);
                this.cubies.add(cubie);
            }
        }

        // remaining cubies on the lowest and highest z layer
        for (int x = low + 1; x < end - 1; ++x) {
            for (int y = low + 1; y < end - 1; ++y) {
                coord1 = (float)(x + half) * step + (step * 0.5f + -0.375f);
                coord2 = (float)(y + half) * step + (step * 0.5f + -0.375f);
                cubie = new Cubie(this.cubeSize, this.createPosition(x, y, low), new Vec3(coord1, coord2, step * 0.5f + -0.375f), step, this.layout);
                this.cubies.add(cubie);
            }
        }

        for (int x = low + 1; x < end - 1; ++x) {
            for (int y = low + 1; y < end - 1; ++y) {
                coord1 = (float)(x + half) * step + (step * 0.5f + -0.375f);
                coord2 = (float)(y + half) * step + (step * 0.5f + -0.375f);
                cubie = new Cubie(this.cubeSize, this.createPosition(x, y, end - 1), new Vec3(coord1, coord2, 0.375f - step * 0.5f), step, this.layout);
                this.cubies.add(cubie);
            }
        }
    }

    public void saveHistory() {
        Animation anim = this.history;

        SQLiteDatabase db = PlayerLoader.getInstance().getWritableDatabase();
        // The delete and all inserts share one transaction, so the stored history for this size is
        // replaced as a whole once setTransactionSuccessful runs before endTransaction.
        db.beginTransaction();

        // Removes only rows of this cube size; histories of other sizes stay in the table.
        db.delete("history", "cube_size=" + String.valueOf(anim.cubeSize), null);

        ContentValues values = new ContentValues();


        for (int i = 0; i < anim.keys.size(); i++) {
            // One ContentValues object is reused for every key, so it is emptied first.
            values.clear();

            values.put("cube_size", anim.cubeSize);

            values.put("axis", anim.keys.get(i).axis);
            values.put("dir", anim.keys.get(i).dir);
            values.put("face_index", anim.keys.get(i).layer);
            values.put("flag", anim.keys.get(i).flag);

            db.insert("history", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void setLayout(LayerGrid layout) {
        this.layout = layout;

        // Each cubie keeps its own layout reference, so each one is updated to stay in step with
        // the model.
        for (int i = 0; i < this.cubies.size(); i++) this.cubies.get(i).layout = layout;
    }

    public CubeCoord createPosition(int x, int y, int z) {
        // Example: size 4 gets raw indices -2..1 from buildCubies and stores them as -2, -1, 1, 2;
        // odd sizes keep theirs, such as -1, 0, 1 for size 3.
        CubeCoord cubeCoord = new CubeCoord(x, y, z);
        // even sizes have no middle layer, so non-negative indices move up by one
        if(this.cubeSize % 2 == 0) {
            if(x >= 0) cubeCoord.x = x + 1;

            if(y >= 0) cubeCoord.y = y + 1;

            if(z >= 0) cubeCoord.z = z + 1;
        }

        return cubeCoord;
    }

    public void startRotation(int index, int axis, int dir, boolean record) {
        // Ignored in phases 3 and 4, and then no key is recorded either. The turn is only set up
        // here: time and angle restart at 0 and acceleration scales with speedFactor, 3000 at
        // factor 1 or 6000 at factor 2.
        if(this.phase != 3 && this.phase != 4) {
            this.phase = 3;
            this.animIndex = index;
            this.animAxis = axis;
            this.animDir = dir;
            this.animTime = 0.0f;
            this.animAccel = 3000.0f * this.speedFactor;
            this.animAngle = 0.0f;
            // User moves are recorded with flag 1, which counts toward moveCount on reload.
            if(record) this.history.addKey(this.animIndex, this.animAxis, this.animDir, 1);

        }
    }

    public void setSpeed(float factor) {
        // Only applies in phase 2; in any other phase the old speed stays. Example: factor 2 gives
        // sqrt(90/6000) ≈ 0.122.
        if(this.phase == 2) {
            this.speedFactor = factor;
            this.halfTurnTime = (float)Math.sqrt((90.0f / (3000.0f * this.speedFactor)));
        }
    }

    public void scramble(int moves) {
        int axis;
        int layer;
        int dir;
        for(int i = 0; i < moves; i++) {
            axis = (int)(Math.random() * 3.0);
            dir = (int)(Math.random() * 2.0);
            // Example for size 4: layer 0..3 becomes 0, 1, 3 or 4 after the shift below, and
            // rotateLayer maps these through -(4/2) + layer to -2, -1, 1, 2, the coordinates
            // createPosition gives for even sizes.
            layer = (int) (Math.random() * (double)this.cubeSize);
            if(this.cubeSize % 2 == 0 && layer >= this.cubeSize / 2) layer = layer + 1;

            // Maps the random axis 0..2 to rotateLayer's face 1..3, and dir 0 or 1 to 1 or 2,
            // where 2 turns the layer by +90 degrees and 1 by -90.
            if(axis == 0) if(dir != 0) {
                axis = 1;
                dir = 2;
            } else {
                axis = 1;
                dir = 1;
            }
            else if(axis == 1) if(dir != 0) {
                axis = 2;
                dir = 2;
            } else {
                axis = 2;
                dir = 1;
            }
            else if(dir != 0) {
                axis = 3;
                dir = 2;
            } else {
                axis = 3;
                dir = 1;
            }

            // Passing true makes rotateLayer record each scramble move in history.
            this.rotateLayer(layer, axis, dir, true);
        }

        // A positive move count marks the cube unsolved and enters phase 2; zero or a negative
        // count turns nothing and moves phase 1 to 4.
        if(moves > 0) {
            this.phase = 2;
            this.solutionCached = false;
        } else {
            if(this.phase == 1)
                this.phase = 4;
        }
    }

    /**
     * Tests the segment from rayOrigin to the second point rayDir against the six faces of the
     * cube spanning -0.375..0.375. It writes the hit into intersectPoint and returns 0..5 for the
     * -x, +x, -y, +y, -z or +z face, or -1 when none is hit. Faces are tried in table order and
     * the first accepted one wins.
     */
    public int intersectFace(float[] rayOrigin, float[] rayDir, float[] intersectPoint) {
        float[] corners = {
                -0.375f, -0.375f, -0.375f,
                0.375f, -0.375f, -0.375f,
                0.375f, -0.375f, 0.375f,
                -0.375f, -0.375f, 0.375f,
                -0.375f, 0.375f, -0.375f,
                -0.375f, 0.375f, 0.375f,
                0.375f, 0.375f, 0.375f,
                0.375f, 0.375f, -0.375f
        };

        int[] faces = {
                0, 3, 5, 4,
                2, 1, 7, 6,
                0, 1, 2, 3,
                5, 6, 7, 4,
                1, 0, 4, 7,
                3, 2, 6, 5
        };

        for(int i = 0; i < 6; i++) {
            // The normal is the cross product of the edges from a quad's first corner to its
            // second and fourth corners; with these windings it points out of the cube, e.g. face
            // 0 gives (-0.5625, 0, 0).
            float edge1X = corners[faces[(i * 4) + 1] * 3 + 0] - corners[faces[i * 4 + 0] * 3 + 0];
            float edge1Y = corners[faces[(i * 4) + 1] * 3 + 1] - corners[faces[i * 4 + 0] * 3 + 1];
            float edge1Z = corners[faces[(i * 4) + 1] * 3 + 2] - corners[faces[i * 4 + 0] * 3 + 2];
            float edge2X = corners[faces[(i * 4) + 3] * 3 + 0] - corners[faces[i * 4 + 0] * 3 + 0];
            float edge2Y = corners[faces[(i * 4) + 3] * 3 + 1] - corners[faces[i * 4 + 0] * 3 + 1];
            float edge2Z = corners[faces[(i * 4) + 3] * 3 + 2] - corners[faces[i * 4 + 0] * 3 + 2];
            float normal1 = edge1Y * edge2Z - edge2Y * edge1Z;
            float normal2 = edge1Z * edge2X - edge2Z * edge1X;
            float normal3 = edge1X * edge2Y - edge1Y * edge2X;
            float dot = (normal1) * (corners[faces[i * 4 + 0] * 3 + 0] - rayOrigin[0]) + (normal2) * (corners[faces[i * 4 + 0] * 3 + 1] - rayOrigin[1]) + (normal3) * (corners[faces[i * 4 + 0] * 3 + 2] - rayOrigin[2]);
            float fdot = (normal1) * (corners[faces[i * 4 + 0] * 3 + 0] - rayDir[0]) + (normal2) * (corners[faces[i * 4 + 0] * 3 + 1] - rayDir[1]) + (normal3) * (corners[faces[i * 4 + 0] * 3 + 2] - rayDir[2]);
            // dot and fdot measure the two endpoints against the face plane; opposite signs mean
            // the segment crosses it.
            if(dot * fdot < 0.0f) {
                float ray1 = rayDir[0] - rayOrigin[0];
                float ray2 = rayDir[1] - rayOrigin[1];
                float ray3 = rayDir[2] - rayOrigin[2];
                // t holds the reciprocal of normal·ray, so the hit is rayOrigin +
                // ray·dot/(normal·ray); requiring t <= 0 accepts only a segment that moves against
                // the outward normal, entering the cube through this face.
                float t = 1.0f / (normal1 * ray1 + normal2 * ray2 + normal3 * ray3);
                intersectPoint[0] = ray1 * dot * t + rayOrigin[0];
                intersectPoint[1] = ray2 * dot * t + rayOrigin[1];
                intersectPoint[2] = ray3 * dot * t + rayOrigin[2];
                // The hit must also lie within the face's extent on its other two axes; the sign
                // of the remaining coordinate picks which face of the pair was hit.
                if(i != 0 && i != 1) {
                    if(i != 2 && i != 3) {
                        if(intersectPoint[0] >= -0.375f && intersectPoint[0] <= 0.375f && intersectPoint[1] >= -0.375f && intersectPoint[1] <= 0.375f && t <= 0.0f) {
                            if(intersectPoint[2] <= 0.0f)
                                return 4;
                            return 5;
                        }
                    } else if(intersectPoint[0] >= -0.375f && intersectPoint[0] <= 0.375f && intersectPoint[2] >= -0.375f && intersectPoint[2] <= 0.375f && t <= 0.0f) {
                        if(intersectPoint[1] <= 0.0f)
                            return 2;
                        return 3;
                    }
                } else if(intersectPoint[1] >= -0.375f && intersectPoint[1] <= 0.375f && intersectPoint[2] >= -0.375f && intersectPoint[2] <= 0.375f && t <= 0.0f) {
                    if(intersectPoint[0] <= 0.0f)
                        return 0;
                    return 1;
                }
            }
        }

        return -1;
    }

    /**
     * Turns every cubie whose coordinate on the chosen axis (face 1 = x, 2 = y, 3 = z) equals
     * -(cubeSize/2) + layer; size 3, face 1, layer 0 selects cubies with x = -1. dir 2 rotates by
     * +90 degrees, any other dir by -90.
     */
    public void rotateLayer(int layer, int face, int dir, boolean saveHistory) {
        int i = 0;
        if(face == 1) {
            for(i = 0; i < this.cubies.size(); i++) {
                if(cubies.get(i).getFaceX() == -(this.cubeSize / 2) + layer) {
                    this.cubies.get(i).rotateAxis(1, (dir == 2 ? 90.0f : -90.0f), true);
                    this.cubies.get(i).turn(1, dir);
                }
            }
        } else if(face == 2) {
            for (i = 0; i < this.cubies.size(); ++i) {
                if (this.cubies.get(i).getFaceY() == -(this.cubeSize / 2) + layer) {
                    this.cubies.get(i).rotateAxis(2, (dir == 2 ? 90.0f : -90.0f), true);
                    this.cubies.get(i).turn(2, dir);
                }
            }
        } else if(face == 3) {
            for(i = 0; i < this.cubies.size(); i++) {
                if(cubies.get(i).getFaceZ() == -(this.cubeSize / 2) + layer) {
                    this.cubies.get(i).rotateAxis(3, (dir == 2 ? 90.0f : -90.0f), true);
                    this.cubies.get(i).turn(3, dir);
                }
            }
        }

        // Scramble moves are recorded with flag -1, so they do not count toward moveCount on
        // reload. A face outside 1–3 turns nothing but is still recorded.
        if(saveHistory) this.history.addKey(layer, face, dir,  -1);
    }
}
