package app.cube;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One drawable piece of a model: direct native-order buffers of vertex floats and index shorts.
 */
public class MeshPart
{
	public int   materialId;
	public int   vertexCount;
	public int   indexCount;
	public int   componentCount;
	public int   indexStride;

	public FloatBuffer vertexBuffer;
	public ShortBuffer indexBuffer;

  public MeshPart()
  {
    materialId = 0;
    vertexCount = 0;
    indexCount = 0;
    componentCount = 0;
    indexStride = 0;
  }

  public MeshPart(int _materialId, int _componentCount, int _indexStride, float[] verts, short[] indexes)
  {
    // When _componentCount is 0 or less, all vertex fields stay 0, including materialId. Otherwise
    // verts must be non-null.
    if(_componentCount > 0)
    {
      materialId = _materialId;
      // Integer division: verts.length must be a multiple of _componentCount, or the put loop
      // below overflows the buffer. For example, 12 floats with 3 components give 4 vertices.
      vertexCount = verts.length / _componentCount;
      componentCount = _componentCount;

      if(vertexCount > 0)
      {
        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 4 bytes per float)
                componentCount * 4 *
                vertexCount);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());
        // create a floating point buffer from the ByteBuffer
        vertexBuffer = bb.asFloatBuffer();
        // add the coordinates to the FloatBuffer

        for(int i=0; i < verts.length; i++)
          vertexBuffer.put(verts[i]);

        // set the buffer to read the first coordinate
        ((Buffer) vertexBuffer).position(0);
      }
    }
    if(indexes != null && _indexStride > 0)
    {
      // The same rule holds for indexes and _indexStride; 6 indexes with stride 3 give 2.
      indexCount = indexes.length / _indexStride;
      indexStride = _indexStride;
      if(indexCount > 0)
      {
        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 2 bytes per short)
                indexStride * 2 *
                        indexCount);
        dlb.order(ByteOrder.nativeOrder());
        indexBuffer = dlb.asShortBuffer();

        for(int i=0; i < indexes.length; i++)
          indexBuffer.put(indexes[i]);

        ((Buffer) indexBuffer).position(0);
      }
    }
  }
}
