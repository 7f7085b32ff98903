package app.cube;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A unit square in the z=0 plane, drawn as two triangles from client-side buffers.
 */
public class Quad
{
	public static final float[] VERTICES = 
	{		
		// x, y, z
		0, 0, 0, //0
		1, 0, 0, //1
		1, 1, 0, //2
		0, 1, 0, //3
	};

	/**
	 * Both triangles wind counterclockwise as seen from +z.
	 */
	public static final short[] INDICES = 
	{
		0,1,2,
		2,3,0
	};

	public  FloatBuffer vertexBuffer;
	public  ShortBuffer indexBuffer;
	public  FloatBuffer colorBuffer;

	public Quad()
	{
		float[] vertices = VERTICES;

		// initialize vertex byte buffer for shape coordinates
		ByteBuffer bb = ByteBuffer.allocateDirect(
			vertices.length*4);  // (# of coordinate values * 4 bytes per float)
		bb.order(ByteOrder.nativeOrder());
		// create a floating point buffer from the ByteBuffer
		vertexBuffer = bb.asFloatBuffer();
		// add the coordinates to the FloatBuffer
		vertexBuffer.put(vertices);
		// set the buffer to read the first coordinate
		((Buffer) vertexBuffer).position(0);

		// initialize byte buffer for the draw list
		ByteBuffer dlb = ByteBuffer.allocateDirect(
			// (# of coordinate values * 2 bytes per short)
			INDICES.length * 2);
		dlb.order(ByteOrder.nativeOrder());
		indexBuffer = dlb.asShortBuffer();
		indexBuffer.put(INDICES);
		((Buffer) indexBuffer).position(0);

		colorBuffer = null;
	}

	public void draw(ShaderProgram program)
	{
		// Attribute names must match the shader. enableAttrib silently skips a name the program
		// lacks.
		program.enableAttrib("aPosition", 3, GLES20.GL_FLOAT, vertexBuffer);
		if(colorBuffer != null)
			program.enableAttrib("aColor", 3, GLES20.GL_FLOAT, colorBuffer);

		GLES20.glDrawElements(
			GLES20.GL_TRIANGLES,
			INDICES.length, //elements count
			GLES20.GL_UNSIGNED_SHORT,
			indexBuffer);

		// Disabled after drawing so later draws by other code do not read these client arrays.
		if(colorBuffer != null)
			program.disableAttrib("aColor");

		program.disableAttrib("aPosition");
	}

	/**
	 * Copies 12 floats, 3 for each of the 4 vertices, starting at colors[w], so w+12 must not
	 * exceed colors.length. The buffer is sized from the first call's array and reused afterwards.
	 */
	public void setColors(float[] colors, int w)
	{
		if(colorBuffer == null)
		{
			ByteBuffer dbb = ByteBuffer.allocateDirect(
				// (# of coordinate values * 4 bytes per float)
				colors.length*4);
			dbb.order(ByteOrder.nativeOrder());
			colorBuffer = dbb.asFloatBuffer();
		}
		// add the colors to the FloatBuffer
		colorBuffer.put(colors,w, 12);
		// set the buffer to read the first coordinate
		((Buffer) colorBuffer).position(0);
	}
}
