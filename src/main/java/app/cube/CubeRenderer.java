package app.cube;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import androidx.activity.result.a_2;
import androidx.fragment.app.m0_2;

import app.gui.DualLabelButton;
import app.gui.GuiElement;
import app.gui.GuiPanel;
import app.gui.HelpOverlayLandscape;
import app.gui.HelpOverlayPortrait;
import app.gui.ImageElement;
import app.gui.MainMenu;
import app.gui.MenuGroup;
import app.gui.TextElement;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kz.cydabex.magiccube.MainActivity;
import kz.cydabex.magiccube.R;
import kz.cydabex.magiccube.TApplication;

// Renders the cube, the background and the GUI overlays
public class CubeRenderer implements GLSurfaceView.Renderer 
{
	// Camera animation states
	final static int DO_NOTHING = 1;
	final static int END_ROTATION = 3;

	public final Context context;
	public boolean loaded;
	public final int resId;
	public int width, height;
	public final ArrayList<BasicFrame> objects;
	public final ArrayList<CubeCamera> cameras;

	public CameraView camera;
	public CubeModel cube;
	public Texture texture;

	public ShaderProgram cubeProgram;

	public ShaderProgram bgProgram;
	public Quad bgMesh;

	// Camera animation state (playMode: 1 = orbital, 2 = spherical)
	public int state, playMode;
	public int moveAxis, moveDirection;
	public float moveTime;
	public float moveAccel, angle;
	public float limit, rotationSpeed;
	public final float[] spinVelocity;

	// Stopwatch states: 1 = stopped, 2 = running, 3 = paused, 4 = completed
	public final AnimationState stopwatch;

	// Solve listener
	public CubeListener listener;

	// Frame time averaging
	public long lastFrameNanos;
	public float frameTime;
	public int frameIndex;
	public final float[] frameTimes;

	// Init status and rotation settings
	public int status, rRotation, fRotation;

	// GUI elements
	public MainMenu overlay;
	public HelpOverlayPortrait mainScreen;
	public HelpOverlayLandscape altScreen;
	public GuiPanel activeScreen;
	public TextElement solvedLabel;
	public DualLabelButton timerLabel;
	public ImageElement menuButton;
	public ImageElement helpButton;
	public float hintTimer;



	public boolean isBusy()
	{
		// Check if overlay plate(s) are visible
		return (overlay != null && overlay.visible) || (activeScreen != null && activeScreen.visible);
	}

	/*
	 * Pausing game functionality
	 */
	public void onPause()
	{
		// Save time elapsed
		if(stopwatch != null) {
			stopwatch.stop();
			if(cube != null) {
				// Time is stored per cube size, so each size keeps its own clock.
				stopwatch.save(cube.cubeSize);
			}
		}
		
		// Save Undo/Redo history
		if(cube != null) {
			cube.saveHistory();
		}

		// The menu fades in on pause unless the help screen is open.
		if(activeScreen != null && overlay != null && !activeScreen.visible)
		{
			// Fade the menu in unless the help screen is shown
			overlay.fadeIn();
		}

		if(helpButton != null) {
			helpButton.fadeIn();
		}
	}

	/*
	 * Resume game functionality
	 */
	public void onResume()
	{
		// Resume the stopwatch if the cube isn't solved yet
		if(this.cube.phase != 4 && this.stopwatch.getElapsed() > 0)
		{
			// Expects cube and stopwatch to exist, i.e. onSurfaceCreated has run. startTime is
			// reset so the paused span is not counted.
			synchronized (stopwatch) {
				if(stopwatch.state == 1 || stopwatch.state == 3) {
					stopwatch.startTime = Calendar.getInstance();
					stopwatch.state = 2;
				}
			}
		}
		
		helpButton.hide();
	}

	public void onTouch(final float x, final float y)
	{
		// Has to be ready
		if(status != 3) return;

		// Prevent rotations if overlay window is visible
		if(isBusy()) return;

		// Picking ray
		float[] lineStart = new float[4], lineEnd = new float[4];

		// Compute start and end points
		unprojectRay(x, y, lineStart, lineEnd);

		boolean result = false;

		// Lock the model
		if(cube != null) synchronized (cube) {
			float[] hitPoint = new float[] { 0, 0, 0 };

			// Picking is skipped while a layer is turning (phase 3), so a drag cannot start a
			// second turn mid-animation.
			if(cube.phase != 3) {
				// Trace closest cubelet
				float zmin = 1000000.0f;

				// dragCurrent receives the nearest intersected cubelet; if the ray hits nothing, it
				// keeps its value from an earlier call. dragStart holds the cubelet where the
				// drag began. An all-zero triple counts as "none" for both.
				for(int i=0; i<cube.cubies.size(); i++)
				{
					// Intersection
					if(!cube.cubies.get(i).intersects(lineStart, lineEnd))
						continue;

					// Closest one
					float z = cube.cubies.get(i).distanceTo(lineStart);
					if(z < zmin) {
						cube.dragCurrent[0] = cube.cubies.get(i).getFaceX();
						cube.dragCurrent[1] = cube.cubies.get(i).getFaceY();
						cube.dragCurrent[2] = cube.cubies.get(i).getFaceZ();
						zmin = z;
					}
				}

				// Need a picked start cubelet
				if(		cube.dragStart[0] == 0 &&
						cube.dragStart[1] == 0 &&
						cube.dragStart[2] == 0)
					return;

				// Need a picked current cubelet
				if(		cube.dragCurrent[0] == 0 &&
						cube.dragCurrent[1] == 0 &&
						cube.dragCurrent[2] == 0)
					return;

				// Need a move to another cubelet
				if(		cube.dragStart[0] == cube.dragCurrent[0] &&
						cube.dragStart[1] == cube.dragCurrent[1] &&
						cube.dragStart[2] == cube.dragCurrent[2])
					return;

				// Face hit by the ray
				int face = cube.intersectFace(lineStart, lineEnd, hitPoint);
				// Whether or not a face is hit, the start is cleared below, so one drag yields at
				// most one turn.
				if(face >= 0) {
					result = true;

					// The face index decides which drag axes apply: faces 0/1 use y and z, faces
					// 2/3 use x and z, the rest use x and y. The turned layer is the one the drag
					// did not move along, and the direction flips with the drag sign and the face
					// side.
					// Rotate layer
					if(face == 0 || face == 1) 
					{
						// A drag that changed both coordinates at once turns nothing. It still
						// sets result and clears the start.
						if(cube.dragStart[1] != cube.dragCurrent[1]) {
							if(cube.dragStart[2] == cube.dragCurrent[2])
								cube.startRotation(cube.cubeSize / 2 + cube.dragStart[2], 3,
										cube.dragStart[1] < cube.dragCurrent[1] ?
												(face != 1 ? 1 : 2) :
													(face == 1 ? 1 : 2), true);
						}
						else
							cube.startRotation(cube.cubeSize / 2 + cube.dragStart[1], 2,
									cube.dragStart[2] < cube.dragCurrent[2] ?
											(face == 1 ? 1 : 2) :
												(face != 1 ? 1 : 2), true);
					}
					else if(face == 2 || face == 3) {
						if(cube.dragStart[0] != cube.dragCurrent[0]) {
							if(cube.dragStart[2] == cube.dragCurrent[2])
								cube.startRotation(cube.cubeSize / 2 + cube.dragStart[2], 3,
										cube.dragStart[0] < cube.dragCurrent[0] ?
												(face != 2 ? 1 : 2) :
													(face == 2 ? 1 : 2), true);
						}
						else
							cube.startRotation(cube.cubeSize / 2 + cube.dragStart[0], 1,
									cube.dragStart[2] < cube.dragCurrent[2] ?
											(face == 2 ? 1 : 2) :
												(face != 2 ? 1 : 2), true);
					}
					else {
						if(cube.dragStart[0] != cube.dragCurrent[0]) {
							if(cube.dragStart[1] == cube.dragCurrent[1])
								cube.startRotation(cube.cubeSize / 2 + cube.dragStart[1], 2,
										cube.dragStart[0] < cube.dragCurrent[0] ?
												(face != 5 ? 1 : 2) :
													(face == 5 ? 1 : 2), true);
						}
						else
							cube.startRotation(cube.cubeSize / 2 + cube.dragStart[0], 1,
									cube.dragStart[1] < cube.dragCurrent[1] ?
											(face == 5 ? 1 : 2) :
												(face != 5 ? 1 : 2), true);
					}
				}

				// Finally clear the start cubelet
				cube.dragStart[0] = 0;
				cube.dragStart[1] = 0;
				cube.dragStart[2] = 0;
			}
		}

		// Any accepted drag after stop, pause or completion restarts timing from zero.
		if(result && cube.phase != 4) {
			// (Re)-initiate stopwatch state
			synchronized (stopwatch) {
				if(stopwatch.state == 1 || 
						stopwatch.state == 3 || 
						stopwatch.state == 4) {
					stopwatch.elapsed = 0;
					stopwatch.startTime = Calendar.getInstance();
					stopwatch.state = 2;
				}
			}
		}
	}

	public void unprojectRay(final float x, final float y,
			final float[] rayStart, final float[] rayEnd)
	{
		// Format viewport
		int[] viewport = { 0, 0, width, height };

		// Unproject start and end
		if(camera != null)
		{
			float[] modelView = camera.getModelViewMatrix();
			float[] projection;
			synchronized (camera) {
				projection = camera.projection;
			}
			// winZ 0 and 1 give points on the near and far planes, which together define the
			// picking ray. GLU.gluUnProject on Android leaves the result homogeneous, so it is
			// divided by w below.
			GLU.gluUnProject(x, y, 0.0f,
					modelView, 0,
					projection, 0,
					viewport, 0, rayStart, 0);

			modelView = camera.getModelViewMatrix();
			synchronized (camera) {
				projection = camera.projection;
			}
			GLU.gluUnProject(x, y, 1.0f,
					modelView, 0,
					projection, 0,
					viewport, 0, rayEnd, 0);

			// Convert from homogeneous coordinates
			rayStart[0] = rayStart[0] / rayStart[3];
			rayStart[1] = rayStart[1] / rayStart[3];
			rayStart[2] = rayStart[2] / rayStart[3];
			rayStart[3] = 1.0f;
			rayEnd[0] = rayEnd[0] / rayEnd[3];
			rayEnd[1] = rayEnd[1] / rayEnd[3];
			rayEnd[2] = rayEnd[2] / rayEnd[3];
			rayEnd[3] = 1.0f;
		}
		else
		{
			// No camera yet: both points at the origin
			rayStart[0] = 0.0f;
			rayStart[1] = 0.0f;
			rayStart[2] = 0.0f;
			rayStart[3] = 1.0f;
			rayEnd[0] = 0.0f;
			rayEnd[1] = 0.0f;
			rayEnd[2] = 0.0f;
			rayEnd[3] = 1.0f;
		}
	}

	// Implementations
	@Override
	public void onDrawFrame(final GL10 gl)
	{	
		// Clear frame and depth buffers
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		if(state == END_ROTATION)
		{
			if(playMode == 1)
			{
				// Orbital Camera animation
				final float lastAngle = angle, lastMoveTime = moveTime;
				// The turn accelerates for limit seconds and then decelerates for limit seconds.
				// The camera is rotated by per-frame deltas, so the steps must add up to the
				// closed-form angle; lastAngle keeps the previous frame's angle for that. moveTime is
				// clamped to exactly limit * 2, and the 1e-6 at the end test only absorbs float
				// rounding.
				moveTime += frameTime;
				if(moveTime <= limit)
				{
					// First half: at t = limit the angle reaches ±45°. Second half, with d = t -
					// limit and negative moveAccel: -45 + 90 + 45 = 90° at d = limit.
					angle = (moveDirection == 1 ? -1.0f : 1.0f) * 0.5f * moveAccel * moveTime * moveTime;
				}
				else
				{
					// Clamp at the end
					moveTime = Math.min(moveTime, limit * 2.0f);

					// Get (t - a)
					float diff = moveTime - limit;

					// Uniformly accelerated motion properties
					angle = (moveDirection == 1 ? -1.0f : 1.0f) * 0.5f * moveAccel * diff * diff +
							((moveDirection == 1 ? -1.0f : 1.0f) * 3000.0f * rotationSpeed * limit * diff +
									(moveDirection == 1 ? -1.0f : 1.0f) * 45.0f);
				}

				// Cross-check values to see if 'a' limit is crossed
				if(lastMoveTime < limit && moveTime > limit)
				{
					// Rewrite acceleration to always start from same value
					moveAccel = -3000.0f * rotationSpeed;

					// On the frame that crosses limit, the branch above ran with the positive
					// acceleration, so the sign is flipped and the angle recomputed. This fires
					// only on the crossing frame; moveAccel then stays negative until startTurn
					// resets it.
					float diff = moveTime - limit;
					angle = (moveDirection == 1 ? -1.0f : 1.0f) * 0.5f * moveAccel * diff * diff +
							((moveDirection == 1 ? -1.0f : 1.0f) * 3000.0f * rotationSpeed * limit * diff +
									(moveDirection == 1 ? -1.0f : 1.0f) * 45.0f);
				}

				// Extract difference between frames
				final float deltaAngle = angle - lastAngle;

				// Apply rotation step
				if(moveAxis == 1)
					camera.rotateX(deltaAngle);
				else if(moveAxis == 2)
					camera.rotateY(deltaAngle);
				else if(moveAxis == 3)
					camera.rotateZ(deltaAngle);

				// Break on limit reached
				if(moveTime >= limit * 2.0f - 1.0e-6f)
				{
					// Phase completed
					state = DO_NOTHING;

					// Save current state
					if(camera != null)
						camera.saveState();
				}
			}
			else
			{
				// Spherical camera animation with spin inertia
				float[] lastVelocity = spinVelocity.clone();
				camera.rotateX(spinVelocity[0] * frameTime);
				camera.rotateY(spinVelocity[1] * frameTime);
				camera.rotateZ(spinVelocity[2] * frameTime);

				// Linear decay of 1000 deg/s² per axis. Example: 500 deg/s at frameTime 1/60 loses
				// about 16.7 per frame and stops after about 30 frames.
				spinVelocity[0] -= Math.signum(spinVelocity[0]) * 1000.0f * frameTime;
				spinVelocity[1] -= Math.signum(spinVelocity[1]) * 1000.0f * frameTime;
				spinVelocity[2] -= Math.signum(spinVelocity[2]) * 1000.0f * frameTime;

				// A sign change means the decay overshot zero, so the axis is clamped to zero
				// instead of spinning backwards. signum of 0 is 0, so an axis already at rest is
				// left alone.
				if(Math.signum(spinVelocity[0]) * Math.signum(lastVelocity[0]) < 0)
					spinVelocity[0] = 0.0f;
				if(Math.signum(spinVelocity[1]) * Math.signum(lastVelocity[1]) < 0)
					spinVelocity[1] = 0.0f;
				if(Math.signum(spinVelocity[2]) * Math.signum(lastVelocity[2]) < 0)
					spinVelocity[2] = 0.0f;

				// Inertia ends only when all three axes have stopped.
				if(Math.abs(spinVelocity[0]) < 1e-6f &&
						Math.abs(spinVelocity[1]) < 1e-6f &&
						Math.abs(spinVelocity[2]) < 1e-6f)
				{
					state = DO_NOTHING;

					// Save current state
					if(camera != null)
						camera.saveState();
				}
			}
		}

		// Lock model for animation update
		if(cube != null) {
			synchronized(cube){
				if(cube.phase == 3)
				{
					// Process rotation animation
					final float lastTime = cube.animTime, lastAngle = cube.animAngle;
					// Same two-phase profile as the orbital camera, with the half-time in
					// cube.halfTurnTime, the acceleration in animAccel (made negative on the
					// crossing frame) and the layer angle in degrees in animAngle.
					cube.animTime += frameTime;
					
					if(cube.animTime <= cube.halfTurnTime)
					{
						// Uniformly accelerated motion properties
						cube.animAngle = (cube.animDir == 1 ? -1.0f : 1.0f) * 0.5f *
								cube.animAccel * cube.animTime * cube.animTime;
					}
					else
					{
						// Clamp at the end
						cube.animTime = Math.min(cube.animTime, cube.halfTurnTime * 2.0f);
						
						// Get (t - a)
						float diff = cube.animTime - cube.halfTurnTime;
						
						// Uniformly accelerated motion properties
						cube.animAngle = (cube.animDir == 1 ? -1.0f : 1.0f) * 0.5f * cube.animAccel * diff * diff +
								((cube.animDir == 1 ? -1.0f : 1.0f) * 3000.0f * cube.speedFactor * cube.halfTurnTime * diff +
										(cube.animDir == 1 ? -1.0f : 1.0f) * 45.0f);
					}
					
					// Cross-check values to see if 'a' limit is crossed
					if(lastTime < cube.halfTurnTime && cube.animTime > cube.halfTurnTime)
					{
						// Rewrite acceleration to always start from same value
						cube.animAccel = -3000.0f * cube.speedFactor;
						
						float diff = cube.animTime - cube.halfTurnTime;
						cube.animAngle = (cube.animDir == 1 ? -1.0f : 1.0f) * 0.5f * cube.animAccel * diff * diff +
								((cube.animDir == 1 ? -1.0f : 1.0f) * 3000.0f * cube.speedFactor * cube.halfTurnTime * diff +
										(cube.animDir == 1 ? -1.0f : 1.0f) * 45.0f);
					}
					
					// Extract difference between frames
					final float deltaAngle = cube.animAngle - lastAngle;
					
					// Break on limit reached
					if(cube.animTime >= cube.halfTurnTime * 2.0f - 1.0e-6f)
					{
						// Cube idle
						cube.phase = 2;
					}
					
					// Update cubelets transformation matrices
					if(cube.animAxis == 1)
						for(int i=0; i<cube.cubies.size(); i++) {
							// Layer coordinates are centred and animIndex counts from the lowest
							// layer. For cubeSize 3, onTouch passes index 1 + coordinate, so
							// coordinate -1 gives index 0, and -3 / 2 + 0 = -1 selects it again
							// (integer division).
							if(cube.cubies.get(i).getFaceX() == -cube.cubeSize / 2 + cube.animIndex)
							{
								// Update transformation
								cube.cubies.get(i).rotateAxis(1,
										deltaAngle, false);
								
								// Finish the turn on animation end
								if(cube.phase == 2)
								{
									// The turn is committed to the cubelet only on the last frame,
									// after the final delta has been applied.
									cube.cubies.get(i).turn(1, cube.animDir);
								}
							}
						}
					else if(cube.animAxis == 2)
						for(int i=0; i<cube.cubies.size(); i++) {
							if(cube.cubies.get(i).getFaceY() == -cube.cubeSize / 2 + cube.animIndex)
							{
								// Update transformation
								cube.cubies.get(i).rotateAxis(2,
										deltaAngle, false);
								
								// Finish the turn on animation end
								if(cube.phase == 2)
								{
									cube.cubies.get(i).turn(2, cube.animDir);
								}
							}
						}
					else if(cube.animAxis == 3)
						for(int i=0; i<cube.cubies.size(); i++) {
							if(cube.cubies.get(i).getFaceZ() == -cube.cubeSize / 2 + cube.animIndex)
							{
								// Update transformation
								cube.cubies.get(i).rotateAxis(3,
										deltaAngle, false);
								
								// Finish the turn on animation end
								if(cube.phase == 2)
								{
									cube.cubies.get(i).turn(3, cube.animDir);
								}
							}
						}
					
					// Solved is checked only when a turn completes. Phase 4 then stops the
					// stopwatch and stores the record further down.
					if(cube.phase == 2)
					{
						// Check model solution state
						if(cube.checkSolved())
						{
							cube.phase = 4;
						}
					}
				}
			}
		}

		// Draw background here
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		// Depth test and depth writes are off so the full-screen background never hides the cube.
		// Both are restored before the cube pass.
		GLES20.glDepthMask(false);

		GLES20.glUseProgram(bgProgram.programId);
		bgMesh.draw(bgProgram);
		GLES20.glUseProgram(0);

		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);



		// Render cube model
		GLES20.glUseProgram(cubeProgram.programId);

		// Set uniform matrices
		cubeProgram.setMatrix4("uMVPMatrix", camera.getMvpMatrix());
		cubeProgram.setMatrix4("uModelViewMatrix", camera.getModelViewMatrix());

		cubeProgram.setFloat("uCubeSize", 0.75f);
		cubeProgram.setInt("uCubeResolution", cube.cubeSize);
		// Maps the layer angle to 0..1 over a quarter turn; e.g. animAngle 45 gives 0.5.
		cubeProgram.setFloat("uTime", Math.abs(cube.animAngle) / 90.0f);

		if(cube != null) 
		{
			if(texture != null)
				texture.bind(GLES20.GL_TEXTURE0);
			
			// Face normals of the cube, 4 components each
			final float[] faceNormals = {
					-1.0f, 0.0f, 0.0f, 1.0f,
					1.0f, 0.0f, 0.0f, 1.0f,
					0.0f, -1.0f, 0.0f, 1.0f,
					0.0f, 1.0f, 0.0f, 1.0f,
					0.0f, 0.0f, -1.0f, 1.0f,
					0.0f, 0.0f, 1.0f, 1.0f };
			final float[] facePoints = new float[4 * 6];
			final float[] depthList = new float[6];
			final float[] modelView = camera.getModelViewMatrix();
			final int[] nearestFaces = new int[]{-1, -1, -1};

			// Distance of each transformed face normal from the eye
			for (int j = 0; j < 6; ++j) {
				// The normals carry w = 1, so the modelview translation applies too. Each result
				// is a point one unit out from the centre along that face, and its length is that
				// point's distance from the eye.
				Matrix.multiplyMV(facePoints, 4 * j, modelView, 0, faceNormals, 4 * j);
				
				float len = Matrix.length(facePoints[4 * j + 0], facePoints[4 * j + 1], facePoints[4 * j + 2]);
				depthList[j] = len;
			}

			// Pick the three faces closest to the eye
			int depthMinIndex = -1;
			// Takes the three smallest distances, i.e. the faces turned towards the camera. A
			// chosen entry is overwritten with the sentinel so the next pass cannot pick it again.
			for(int q=0; q<3; q++) {
				float minDepth = 1000000.0f;
				for(int j=0; j<6; j++) {
					if(depthList[j] < minDepth) {
						minDepth = depthList[j];
						depthMinIndex = j;
					}
				}

				// Save in dedicated array
				nearestFaces[q] = depthMinIndex;
				depthList[depthMinIndex] = 1000000.0f;
			}

			// Apply draw for each cubelet
			for(int i=0; i<cube.cubies.size(); i++)
			{
				// Cubelets of type 2 are always drawn, others only on a visible face
				if(cube.cubies.get(i).dirty != 2) {
					int[] pos = cube.cubies.get(i).faceIndices;

					boolean accept = false;
					for(int q=0; q<3; q++) {
						for(int k=0; k<3; k++) {
							// A component below -0.5 or above 0.5 marks the face's axis and side.
							// The cubelet passes if its position lies in the outer layer on that
							// side (±cubeSize / 2).
							float component = faceNormals[4 * nearestFaces[q] + k];
							if(component < -0.5f ? pos[k] == -cube.cubeSize / 2
									: component > 0.5f && pos[k] == cube.cubeSize / 2) {
								accept = true;
								break;
							}
						}

						// Ok we have a hit
						if(accept) break;
					}

					if(!accept) {
						// Cull this cubelet out
						continue;
					}
				}
				
				// Draw this one
				cube.cubies.get(i).draw(cubeProgram);
			}

			if(texture != null)
				texture.unbind(GLES20.GL_TEXTURE0);
		}

		// Unbind program
		GLES20.glUseProgram(0);


		// GUI here
		// If solved stop the stopwatch and store the result
		if(cube.phase == 4)
		{
			// Trigger stopwatch halt
			synchronized (stopwatch) {
				if(stopwatch.state == 2) {
					Calendar now = Calendar.getInstance();
					// Adds the running interval in milliseconds. State 4 marks the time as final.
					stopwatch.elapsed += (int) (now.getTimeInMillis() - stopwatch.startTime.getTimeInMillis());
					stopwatch.state = 4;
				}
			}

			int solvedSize = cube.cubeSize;
			int solvedMoves = cube.getMoveCount();

			// Save score locally
			boolean success = false;
			
			if(stopwatch.state == 4)
			{
				// Resetting to 1 stores the record only once per solve, even though phase stays 4
				// on later frames.
				stopwatch.state = 1;
					
				SQLiteDatabase db = PlayerLoader.getInstance().getWritableDatabase();
				String selection = "cube_size=" + String.valueOf(solvedSize) +
						" AND result=" + String.valueOf(stopwatch.elapsed) +
						" AND moves_count=" + String.valueOf(solvedMoves);
			    Cursor cursor = db.query("records", null, selection, 
			    		null, null, null, null);
			    
			    // Identical size, time and move count counts as a duplicate. A solve with zero
			    // moves is never stored, so success stays false and nothing below is reported.
			    boolean insert = false;

			    // Insert only new results with moves made
			    if(!cursor.moveToFirst() && solvedMoves > 0)
			    {
			    			insert = true;
				    		success = true;
			    }
			    cursor.close();
			    
			    if(insert)
			    {
			    		ContentValues values = new ContentValues();
						values.put("cube_size", 		solvedSize);
						values.put("result", 			stopwatch.elapsed);
						values.put("moves_count", 		solvedMoves);
						values.put("player_id", 		"");
						
						db.insert("records", // table
								null, //nullColumnHack
								values);
		    	}
			}

			if(success) {
				// Update list of scores
				overlay.loadRecords();
				for(MenuGroup item : overlay.items) {
					if(item.index == 8) {
						item.show();
						break;
					}
				}
				
				// Report achievements and leaderboard score
				int elapsed = stopwatch.getElapsed();
				int moves = cube.getMoveCount();
				// listener must be a MainActivity.ActivityBridge, or this cast throws.
				MainActivity activity = ((MainActivity.ActivityBridge) listener).activity;
				if(activity.achievementsClient != null) {
					activity.achievementsClient.unlock(activity.getString(R.string.achievement_initiation));
					if(solvedSize == 7)
						activity.achievementsClient.unlock(activity.getString(R.string.achievement_seven_cubed));
					// Thresholds are in milliseconds: 300000 is 5 minutes, 150000 is 2.5 minutes,
					// 60000 is 1 minute.
					if(elapsed < 300000)
						activity.achievementsClient.unlock(activity.getString(R.string.achievement_spry_cube_maker));
					if(elapsed < 150000)
						activity.achievementsClient.unlock(activity.getString(R.string.achievement_fleet_cube_maker));
					if(elapsed < 60000)
						activity.achievementsClient.unlock(activity.getString(R.string.achievement_light_cube_maker));
					if(moves <= 50)
						activity.achievementsClient.unlock(activity.getString(R.string.achievement_minimalist));
					if(elapsed < 60000 && moves <= 50)
						activity.achievementsClient.unlock(activity.getString(R.string.achievement_perfectionist));
					activity.achievementsClient.increment(activity.getString(R.string.achievement_junior), 1);
					activity.achievementsClient.increment(activity.getString(R.string.achievement_veteran), 1);
					activity.achievementsClient.increment(activity.getString(R.string.achievement_elder), 1);
				}
				if(activity.leaderboardsClient != null && moves > 0) {
					// Only sizes 3 to 7 have a leaderboard; other sizes submit nothing.
					switch(solvedSize) {
						case 3:
							activity.leaderboardsClient.submitScore(activity.getString(R.string.leaderboard_3x3x3), elapsed);
							break;
						case 4:
							activity.leaderboardsClient.submitScore(activity.getString(R.string.leaderboard_4x4x4), elapsed);
							break;
						case 5:
							activity.leaderboardsClient.submitScore(activity.getString(R.string.leaderboard_5x5x5), elapsed);
							break;
						case 6:
							activity.leaderboardsClient.submitScore(activity.getString(R.string.leaderboard_6x6x6), elapsed);
							break;
						case 7:
							activity.leaderboardsClient.submitScore(activity.getString(R.string.leaderboard_7x7x7), elapsed);
							break;
					}
				}

				// Trigger fadein for solved label
				if(solvedLabel != null)
					solvedLabel.fadeIn();
			}
		}

		// Stopwatch filler
		if(timerLabel != null) {
			StringBuilder timeString = new StringBuilder();

            int total = stopwatch.getElapsed();
			// Example: 3,725,000 ms gives ss 5, mm 2, hh 1 and "01:02:05". Under one hour the
			// hours are left out, e.g. 65,000 ms gives "01:05". Moves are right-aligned to width
			// 3. Locale.ENGLISH keeps the digits ASCII.
			int ss = total / 1000, mm, hh;
			if (ss > 0) {
				ss %= 60;
				mm = total / 60000;

				if (mm > 0) {
					mm %= 60;
					hh = total / 3600000;
				} else {
					hh = 0;
				}
			} else {
				mm = 0;
				hh = 0;
			}

            timeString.append(hh > 0
                    ? String.format(Locale.ENGLISH, "%02d:%02d:%02d", hh, mm, ss)
                    : String.format(Locale.ENGLISH, "%02d:%02d", mm, ss));
			timeString.append("/");
			timeString.append(String.format(Locale.ENGLISH, "%3d", cube.getMoveCount()));
			
			timerLabel.setText(timeString.toString());

			// Draw timer as usual
			timerLabel.draw();
		}

		// Draw solved message
		if(solvedLabel != null) {
			solvedLabel.draw();

			// Hide it after two seconds
			if(solvedLabel.visible) {
				// Counts only while the label is visible. After 2 s it fades out and the counter
				// restarts from 0.
				hintTimer += frameTime;
			}
			if(hintTimer > 2.0f) {
				hintTimer = 0.0f;
				solvedLabel.fadeOut();
			}
		}

		// Draw menu button
		if(menuButton != null) {
			menuButton.draw();
		}

		// Draw overlay
		if(overlay != null)
			overlay.draw();
		if(activeScreen != null)
			activeScreen.draw();

		// Draw help button
		if(helpButton != null)
			helpButton.draw();



		// Finalize rendering:
		// Propagate rendering time
		long nanoTime = System.nanoTime();
		if(lastFrameNanos != 0)
		{
			// Nanoseconds are cut to whole milliseconds before conversion; e.g. 16,666,667 ns
			// becomes 16 ms, i.e. 0.016 s. The first frame keeps the initial value because
			// lastFrameNanos is still 0.
			frameTime = (nanoTime - lastFrameNanos) / 1000000 / 1000.0f;
		}
		lastFrameNanos = nanoTime;

		// Advance frame time array index
		frameTimes[frameIndex] = frameTime;
		frameIndex ++;
		
		if(frameIndex == 32) frameIndex = 0; // Cycle it around
		// The buffer is sorted in place. Indices 1..30 of the 32 then average the samples without
		// the shortest and the longest. The result drives the next frame's animations.
		Arrays.sort(frameTimes);

		// Average the frame times, dropping the extremes
		frameTime = 0.0f;
		for(int i=1; i<=30; i++)
			frameTime += frameTimes[i];
		frameTime /= 30.0f;
	}

	@Override
	public void onSurfaceChanged(final GL10 gl, final int width, final int height)
	{
		// Setup internal dimensions
		this.width = width;
		this.height = height;

		// Setup viewport
		GLES20.glViewport(0, 0, width, height);

		// Setup camera if needed
		if(camera == null)
		{
			// Start with basic one
			camera = new CameraView();
			camera.setPerspective(45.0f, (float) width / height, 0.25f, 10.0f);

			if(playMode == 1)
			{
				camera.lookAt(new Vec3(1.3125f, 1.4875001f, 1.75f),
						new Vec3(0, 0, 0), new Vec3(0, 1, 0));
				
				// On first run widen the field of view until the test points fit on screen
				if(TApplication.instance.getSettings().prefs.getBoolean("first_run", true))
				{
					// Initial point
					float[] 
							leftCorner = new float[]{ -0.375f, 0.375f, 0.375f, 1 },
							leftProjected = new float[]{ 0, 0, 0, 0 };
					float[] 
							rightCorner = new float[]{ 0.375f, 0.375f, -0.375f, 1 },
							rightProjected = new float[]{ 0, 0, 0, 0 };
					
					// Runs before first_run is cleared further down in this method, and the camera
					// is built only once. The field of view grows from 45° in 2.5° steps until two
					// top cube corners (±0.375, half of the 0.75 cube size) project inside a 5%
					// margin on the left and right. Only x is checked, turned into a screen
					// fraction 0..1.
					float startAngle = 45.0f;
					
					do
					{
						// Initial perspective
						camera.setPerspective(startAngle, (float) width / height, 0.25f, 10.0f);
						
						// Acquire matrix
						float[] mvpMatrix = camera.getMvpMatrix();
						
						Matrix.multiplyMV(leftProjected, 0, mvpMatrix, 0, leftCorner, 0);
						Matrix.multiplyMV(rightProjected, 0, mvpMatrix, 0, rightCorner, 0);
						
						// Normalize
						leftProjected[0] = leftProjected[0] * 0.5f / leftProjected[3] + 0.5f;
						rightProjected[0] = rightProjected[0] * 0.5f / rightProjected[3] + 0.5f;
						
						startAngle += 2.5f;
					}
					while(leftProjected[0] < 0.05f || rightProjected[0] > 0.95f);
					
					// Save state
					camera.saveState();
				}
				else
				{
					// Try to use last known position
					camera.loadState();
				}
			}
			else
			{
				// Reset camera and apply usual rotation
				camera.lookAt(new Vec3(0, 0, 2.5f),
						new Vec3(0, 0, 0), new Vec3(0, 1, 0));
				camera.rotateY(45.0f);
				camera.rotateX(45.0f);

				// Restore last known state
				camera.loadState();
			}
		}

		// Propagate last known size
		GuiElement.context = context;
		GuiElement.screenWidth = this.width;
		GuiElement.screenHeight = this.height;
		// The layout is designed for 1080 x 1701, and the smaller ratio keeps everything on
		// screen. Example: 720 x 1280 gives min(0.667, 0.752) = 0.667. The cache is cleared
		// because its entries depend on the old size.
		GuiElement.scale = Math.min(this.width / 1080.0f, this.height / 1701.0f);
		GuiElement.cache.clear();

		// Create overlays
		if (overlay == null) {
			overlay = new MainMenu(context, width, height);
			overlay.show();
		} else {
			overlay.reload();
		}

		// Menu icon
		if(menuButton == null) {
			menuButton = new ImageElement(0, width - 125 * GuiElement.scale, height - 25 * GuiElement.scale,
					(int) (100 * GuiElement.scale), (int) (100 * GuiElement.scale), R.drawable.menu);
		} else {
			menuButton.reload();
		}
		menuButton.show();

		// Help icon
		if(helpButton == null) {
			helpButton = new ImageElement(0, 25 * GuiElement.scale, height - 25 * GuiElement.scale,
					(int) (100 * GuiElement.scale), (int) (100 * GuiElement.scale), R.drawable.help_icon);
		} else {
			helpButton.reload();
		}
		helpButton.show();

		// Help screens
		if(mainScreen == null) {
			mainScreen = new HelpOverlayPortrait(context, width, height);
		} else {
			mainScreen.reload();
		}

		if(altScreen == null) {
			altScreen = new HelpOverlayLandscape(context, width, height);
		} else {
			altScreen.reload();
		}

		activeScreen = playMode == 1 ? mainScreen : altScreen;

		// Reload GUI elements if needed
		if(timerLabel == null) {
			timerLabel = new DualLabelButton(0,
					(width - 360 * GuiElement.scale) / 2.0f,
					height - 45 * GuiElement.scale,
					(int) (360 * GuiElement.scale),
					(int) (60 * GuiElement.scale),
					"00:00,00", "· · ·");
		} else {
			timerLabel.reload();
		}
		timerLabel.show();

		// Is hidden ?
		if(TApplication.instance.getSettings().prefs.getInt("show_timer", 1) == 0)
		{
			// Toggle for "hidden" state
			timerLabel.toggle();
		}

		if(solvedLabel == null) {
			solvedLabel = new TextElement(0,
					(width - 576 * GuiElement.scale) / 2.0f,
					180 * GuiElement.scale,
					(int) (576 * GuiElement.scale),
					(int) (60 * GuiElement.scale),
					context.getResources().getString(R.string.cube_solved));
		} else {
			solvedLabel.reload();
		}
		
		// On first run show the help screen
		if(TApplication.instance.getSettings().prefs.getBoolean("first_run", true))
		{
			// Modify flag
			SharedPreferences.Editor editor = TApplication.instance.getSettings().prefs.edit();
			// first_run is cleared only here, after the camera block above has read it. On that
			// first run the help screen replaces the menu.
			editor.putBoolean("first_run", false);
			editor.apply();

			overlay.hide();
			activeScreen.show();
		}

		// Status 3 means ready for input; onTouch ignores touches until then. The constructor sets
		// 1 and onSurfaceCreated sets 2.
		status = 3;
	}

	// Process other surface related items
	@Override
	public void onSurfaceCreated(final GL10 gl, final EGLConfig glConfig)
	{
		// Register the database helper once
		CubeDatabaseHelper databaseHelper = new CubeDatabaseHelper(context);
		// Only the first call stores its helper; later calls build one that is not kept.
		synchronized (PlayerLoader.class) {
			if(PlayerLoader.instance == null) {
				PlayerLoader.instance = new PlayerLoader();
				PlayerLoader.helper = databaseHelper;
			}
		}

		// Load model and create the cube once
		if(!loaded)
		{
			// Read shapes and cameras from the model resource
			try {
				InputStream stream = context.getResources().openRawResource(resId);
				DataInputStream data = new DataInputStream(stream);

				// File signature
				if(Frame.readInt(data) == 1835429486) {
					while(true) {
						int type = Frame.readInt(data);
						if(type < 0)
							break;

						BasicFrame frame;
						if(type == 1) {
							LayerGrid grid = new LayerGrid();
							frame = grid;
							grid.read(data);
						}
						else if(type == 11) {
							Model mesh = new Model();
							frame = mesh;
							mesh.read(data);
						}
						else {
							if(type == 3) {
								CubeCamera cam = new CubeCamera();
								cam.read(data);
								cameras.add(cam);
							}
							continue;
						}
						objects.add(frame);
					}
				}
				stream.close();
			}
			catch (IOException e) {
				// Keep whatever was read
			}
			// Set even after an IOException, so the resource is read at most once and partial data
			// is kept.
			loaded = true;
			
			// Optimize submeshes for drawing
			LayerGrid layer = (LayerGrid) objects.get(0);
			ArrayList<Model> children = layer.children;
			
			if(children != null && children.size() > 0) {
				Model model = layer.children.get(0);

				ArrayList<MeshPart> parts = new ArrayList<MeshPart>();

				// Merge each submesh found in models into a single piece
				for(int i=0; i<model.parts.size(); i++) {
					int vertexCount = model.parts.get(i).vertexCount;
					int indexCount = model.parts.get(i).indexCount;

					// Accumulate counters from all possible models
					for(int j=1; j<children.size(); j++) {
						// Other children's counts are matched by materialId, but the copies below
						// index parts by position. Every child must therefore list its parts in
						// the same order.
						for(int k=0; k<children.get(j).parts.size(); k++) {
							if(children.get(j).parts.get(k).materialId == model.parts.get(i).materialId) {
								vertexCount += children.get(j).parts.get(k).vertexCount;
								indexCount += children.get(j).parts.get(k).indexCount;
								break;
							}
						}
					}

					// Material 1 is expanded from xyz to xyzw, with w holding the child index (0
					// for the first). This gives one indexed batch for all children.
					if(model.parts.get(i).materialId == 1) {
						// Allocate interleaved vertex buffer
						float[] vertex = new float[4 * vertexCount];
						// indexCount counts triangles, three shorts each.
						short[] index = new short[3 * indexCount];

						// Create buffers from references
						FloatBuffer v0 = model.parts.get(i).vertexBuffer;
						ShortBuffer idx0 = model.parts.get(i).indexBuffer;

						// Merge index buffers and vertices into 1 batch
						// [ A A A | B B B | C C C ... ]
						int indexCounter = 0;
						for(int j=0; j<model.parts.get(i).indexCount; j++) {
							index[indexCounter * 3 + 0] = idx0.get(3 * j + 0);
							index[indexCounter * 3 + 1] = idx0.get(3 * j + 1);
							index[indexCounter * 3 + 2] = idx0.get(3 * j + 2);
							indexCounter ++;
						}

						int vertexCounter = 0;
						for(int j=0; j<model.parts.get(i).vertexCount; j++)
						{
							// Merge vertices in form [XYZH XYZH XYZH ...]
							vertex[vertexCounter * 4 + 0] = v0.get(3 * j + 0);
							vertex[vertexCounter * 4 + 1] = v0.get(3 * j + 1);
							vertex[vertexCounter * 4 + 2] = v0.get(3 * j + 2);
							vertex[vertexCounter * 4 + 3] = 0;
							vertexCounter ++;
						}

						// Continue with combined sizes
						for(int k=1; k<children.size(); k++) {
							FloatBuffer v = children.get(k).parts.get(i).vertexBuffer;
							ShortBuffer idx = children.get(k).parts.get(i).indexBuffer;

							// Indices are shifted by the vertices already merged
							for(int j=0; j<children.get(k).parts.get(i).indexCount; j++) {
								// Indices are offset by the vertices already copied. The total
								// merged vertex count must fit in 16 bits for the short cast to
								// keep the value.
								index[indexCounter * 3 + 0] = (short) (idx.get(3 * j + 0) + vertexCounter);
								index[indexCounter * 3 + 1] = (short) (idx.get(3 * j + 1) + vertexCounter);
								index[indexCounter * 3 + 2] = (short) (idx.get(3 * j + 2) + vertexCounter);
								indexCounter ++;
							}

							// The fourth component holds the source model index
							for(int j=0; j<children.get(k).parts.get(i).vertexCount; j++)
							{
								vertex[vertexCounter * 4 + 0] = v.get(3 * j + 0);
								vertex[vertexCounter * 4 + 1] = v.get(3 * j + 1);
								vertex[vertexCounter * 4 + 2] = v.get(3 * j + 2);
								vertex[vertexCounter * 4 + 3] = k;
								vertexCounter ++;
							}
						}

						// Create mesh part and apply as shared data buffer
						MeshPart merged = new MeshPart(
								model.parts.get(i).materialId,
								4, 3, vertex, index);

						// Enqueue part
						parts.add(merged);
					}
					else
					{
						// Allocate interleaved vertex buffer
						float[] vertex = new float[model.parts.get(i).componentCount * vertexCount];

						// Create buffers from references
						FloatBuffer v0 = model.parts.get(i).vertexBuffer;

						// Other materials are non-indexed: componentCount floats per vertex are
						// concatenated as they are.
						int vertexCounter = 0;
						for(int j=0; j<model.parts.get(i).componentCount * model.parts.get(i).vertexCount; j++)
						{
							vertex[vertexCounter] = v0.get(j);
							vertexCounter ++;
						}

						// Continue with combined sizes
						for(int k=1; k<children.size(); k++) {
							FloatBuffer v = children.get(k).parts.get(i).vertexBuffer;

							for(int j=0; j<children.get(k).parts.get(i).componentCount * children.get(k).parts.get(i).vertexCount; j++)
							{
								vertex[vertexCounter] = v.get(j);
								vertexCounter ++;
							}
						}

						// Create mesh part and apply as shared data buffer
						MeshPart merged = new MeshPart(
								model.parts.get(i).materialId,
								model.parts.get(i).componentCount, 0, vertex, null);

						// Enqueue part
						parts.add(merged);
					}
				}

				// Swap content
				model.parts = parts;
			}

			// Check settings to apply
			final int 
				defaultCubeSize = TApplication.instance.getSettings().prefs.getInt("cube_size", 3);
			
			// Without the full version, sizes above 3 are clamped to 3 and the clamped value is
			// written back.
			int cubeSize = !AppSettings.premium && defaultCubeSize > 3 ? 3 : defaultCubeSize;
			if(!AppSettings.premium && defaultCubeSize > 3)
				PreferenceUtils.saveInt(
					TApplication.instance.getSettings().prefs, "cube_size", 3);
					
			rRotation = TApplication.instance.getSettings().prefs.getInt("r_rotation", 1);
			fRotation = TApplication.instance.getSettings().prefs.getInt("f_rotation", 1);

			final int 
				cameraType = TApplication.instance.getSettings().prefs.getInt("camera_type", 0);
			
			// Map the stored camera type to a play mode
			int mode = 0;
			for(int modeId : a_2.a())
				if(m0_2.c(modeId) == cameraType) {
					mode = modeId;
					break;
				}
			// mode stays 0 when no id maps to the stored camera type.
			playMode = mode;
			
			// Retrieve stored settings
			final int
				cameraSpeedType = TApplication.instance.getSettings().prefs.getInt("camera_rotation_speed",
						AppSettings.RotationSpeed.NORMAL.value);
			AppSettings.RotationSpeed speed = AppSettings.RotationSpeed.fromValue(cameraSpeedType);
			// Applied while state is still DO_NOTHING from the constructor, so setSpeed does not
			// ignore it.
			setSpeed(speed.getSpeed());
			
			// Create model
			cube = new CubeModel(context, cubeSize, 0.75f, (LayerGrid) objects.get(0));
			
			// Restore via DB
			if(!cube.loadHistory()) {
				// Scramble it for first start
				cube.scramble(AppSettings.scrambleMoves[cube.cubeSize - 2]);
			}
			else
			{
				// A restored game also restores its stopwatch for that cube size.
				stopwatch.restore(cube.cubeSize);
			}

			if(cube != null && objects.size() > 0) {
				cube.setLayout((LayerGrid) objects.get(0));
			}

			cube.setSpeed(TApplication.instance.getSettings().getFaceRotationSpeed().getSpeed());
		}

		// Create graphics instance here
		int colorType = TApplication.instance.getSettings().prefs.getInt("bkg_color", 0);

		bgMesh = new Quad();
		// 12 floats per background entry; bkg_color 2 starts at offset 24.
		bgMesh.setColors(AppSettings.colorTable, colorType * 12);

		bgProgram = new ShaderProgram();
		bgProgram.build(context, R.raw.bkg_vertex_shader, R.raw.bkg_fragment_shader, null);

		// Load gloss texture
		Texture gloss = new Texture();
		texture = gloss;
		if(context != null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gloss);
			if(bitmap != null) {
				if(bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					gloss.target = GLES20.GL_TEXTURE_2D;
					GLES20.glGenTextures(1, gloss.handles, 0);
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
					GLES20.glBindTexture(gloss.target, gloss.handles[0]);
					GLES20.glTexParameteri(gloss.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameteri(gloss.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
					GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
					GLES20.glBindTexture(gloss.target, 0);
				}
				bitmap.recycle();
			}
		}

		// Switch to mipmapped minification
		if(texture.minFilter != GLES20.GL_LINEAR_MIPMAP_LINEAR)
		{
			texture.minFilter = GLES20.GL_LINEAR_MIPMAP_LINEAR;
			GLES20.glBindTexture(texture.target, texture.handles[0]);
			
			GLES20.glTexParameteri(texture.target,
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			
			GLES20.glBindTexture(texture.target, 0);
		}
		
		cubeProgram = new ShaderProgram();
		cubeProgram.build(context, R.raw.cube_vertex_shader, R.raw.cube_fragment_shader, null);

		// Uniforms apply to the program in use, so it is bound before they are set and unbound
		// afterwards.
		GLES20.glUseProgram(cubeProgram.programId);
		// Samplers are fixed to texture units 0 and 1.
		cubeProgram.setInt("uSampler0", 0);
		cubeProgram.setInt("uSampler1", 1);

		// Light position, cached uniform location
		if(!cubeProgram.uniformLocations.containsKey("uLightPositionES")) {
			final int location = GLES20.glGetUniformLocation(cubeProgram.programId, "uLightPositionES");
			if(location >= 0) {
				GLES20.glUniform3f(location, -5.0f, 5.0f, 10.0f);
				cubeProgram.uniformLocations.put("uLightPositionES", location);
			}
		} else {
			GLES20.glUniform3f(cubeProgram.uniformLocations.get("uLightPositionES"), -5.0f, 5.0f, 10.0f);
		}
		
		cubeProgram.setVec4("uLightColor", 1.0f, 1.0f, 1.0f, 1.0f);
		
		// Disable program at the end
		GLES20.glUseProgram(0);

		// Some configuration
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);

		// Change current status
		status = 2;
	}

	public CubeRenderer(final Context context, final int mapResId, final CubeListener listener) {
		// Setup fields
		this.context = context;
		loaded = false;
		resId = mapResId;

		width = 0;
		height = 0;

		objects = new ArrayList<>();
		cameras = new ArrayList<>();

		camera = null;
		cube = null;

		state = DO_NOTHING;
		playMode = 1;

		angle = 0.0f;

		limit = CubeModel.defaultHalfTurnTime;
		rotationSpeed = 1.0f;

		spinVelocity = new float[3];
		spinVelocity[0] = spinVelocity[1] = spinVelocity[2] = 0.0f;

		stopwatch = new AnimationState();

		lastFrameNanos = 0L;
		frameTime = 1.0f / 60.0f;

		frameIndex = 0;
		frameTimes = new float[32];
		// Prefilled with 1/60 s so the average is sensible before 32 frames have been measured.
		for(int i=0; i<32; i++)
			frameTimes[i] = 1.0f / 60.0f;

		// Solve listener
		this.listener = listener;

		rRotation = 1;
		fRotation = 1;

		hintTimer = 0.0f;
		status = 1;
	}

	public void spin(final float dx, final float dy, final float dz)
	{
		// Rotation is accessible only in spherical mode
		if(playMode == 2)
		{
			// Update reference to new value
			state = END_ROTATION;
			// Each call keeps half the old velocity and adds half the new drag, scaled by 10 for x
			// and y and by 15 for z. Example: velocity 0 and dx 4 gives 20.
			spinVelocity[0] = 0.5f * (spinVelocity[0] + 10 * dx);
			spinVelocity[1] = 0.5f * (spinVelocity[1] + 10 * dy);
			spinVelocity[2] = 0.5f * (spinVelocity[2] + 15 * dz);
		}
	}

	public void startTurn(int axis, int direction) {
		// Apply turn if no rotation in process
		if(state != END_ROTATION && playMode == 1)
		{
			// Set animation values
			state = END_ROTATION;
			moveAxis = axis;
			moveDirection = direction;
			moveTime = 0.0f;
			// Acceleration in deg/s²; setSpeed derives the matching half-time in limit.
			moveAccel = rotationSpeed * 3000.0f;
			angle = 0.0f;
		}
	}

	public void setSpeed(float val) {
		// Ignored while a camera turn is running, so limit and the acceleration never change
		// mid-animation.
		if(state == DO_NOTHING)
		{
			// Update and cache initial values
			rotationSpeed = val;
			// Half-time of a quarter turn under constant acceleration a = 3000 * rotationSpeed
			// deg/s². Covering 45° needs 0.5 * a * t² = 45, so t = sqrt(90 / a). With
			// rotationSpeed 1, a = 3000 and limit ≈ 0.1732 s, so the whole 90° turn takes ≈ 0.346
			// s.
			limit = (float)Math.sqrt(90.0f / (rotationSpeed * 3000.0f));
		}
	}
}
