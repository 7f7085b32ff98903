/*
 * Reads a model chunk: a frame header, then a mesh list whose parts carry little-endian vertex
 * floats and indices, copied into direct native-order buffers ready for GL drawing. With no parent
 * frame the full Frame record is read; with one, only the chunk header and name. findPartIndex
 * then picks a part by its material and its rank among the parts sharing it.
 */
package app.cube;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class Model extends BasicFrame
{
	public Frame         frame;
	public ArrayList<MeshPart> parts;

	@Override
	public void read(DataInputStream dataIn)
	{
		int chunkId = -1;
		int chunkSize = -1;

		if(frame == null)
			super.read(dataIn);
		else
		{
			char data;

			// Here the chunk id is not checked, and no transform data follows the name.
			chunkId = this.readInt(dataIn);
			chunkSize = this.readInt(dataIn);
			name = "";
			do
			{
				byte value = -1;
				try {
					value = dataIn.readByte();
				} catch (IOException e) {
					return;
				}
				data = (char) value;
				name += data;
			}while(data != '\0');
		}
		// Header of the mesh list chunk; its id and size are read but not checked.
		chunkId = readInt(dataIn);
		chunkSize = readInt(dataIn);

		int meshNum = readInt(dataIn); //mesh count
		// A count of 0, or -1 from a failed read, leaves parts as it was, which is null on a first
		// read.
		if(meshNum > 0)
		{
			parts = new ArrayList<MeshPart>();
			for(int i=0;i < meshNum; i++)
			{
				MeshPart meshPart = new MeshPart();

				chunkId = readInt(dataIn); //mesh part chunk id
				// A part with any other id is still added, with all counts zero and no buffers.
				if(chunkId == 1836281454)
				{
					meshPart.materialId = readInt(dataIn); 
					meshPart.vertexCount = readInt(dataIn); 
					meshPart.indexCount = readInt(dataIn); 
					meshPart.componentCount = readInt(dataIn); 
					meshPart.indexStride = readInt(dataIn); 

					if(meshPart.vertexCount > 0 && meshPart.componentCount > 0)
					{
						byte[] buf = new byte[meshPart.vertexCount * meshPart.componentCount * 4];
						try {
							dataIn.readFully(buf);
						} catch (IOException e) 
						{
						};
						float[] coords = new float[meshPart.vertexCount * meshPart.componentCount];
						int c = 0;
						for(int k=0;k < coords.length; k++)
						{
							// c*4 is evaluated before ++c, so step k copies bytes 4k to 4k+4; for
							// example, k=2 reads bytes 8..11.
							ByteBuffer byteBuf = ByteBuffer.wrap(Arrays.copyOfRange(buf, c * 4, ++c * 4));
							coords[k] = byteBuf.order(ByteOrder.LITTLE_ENDIAN).getFloat();
						}

						// initialize vertex byte buffer for shape coordinates
						ByteBuffer bb = ByteBuffer.allocateDirect(
							// (# of coordinate values * 4 bytes per float)
							meshPart.componentCount * 4 *
							meshPart.vertexCount);
							// use the device hardware's native byte order
						  bb.order(ByteOrder.nativeOrder());

						// create a floating point buffer from the ByteBuffer
						meshPart.vertexBuffer = bb.asFloatBuffer();
						// add the coordinates to the FloatBuffer
						meshPart.vertexBuffer.put(coords);
						// set the buffer to read the first coordinate
						((Buffer) meshPart.vertexBuffer).position(0);
					}
					if(meshPart.indexCount > 0 && meshPart.indexStride > 0)
					{
						//each index is stored in 4 bytes
						byte[] buf = new byte[meshPart.indexCount * meshPart.indexStride * 4];
						try {
							dataIn.readFully(buf);
						} catch (IOException e) 
						{
						};
						short[] indexes = new short[meshPart.indexCount * meshPart.indexStride];
						int c = 0;
						for(int k=0;k < indexes.length; k++)
						{
							// Only the first two of each index's four bytes are decoded, so bytes
							// 05 00 00 00 give 5.
							ByteBuffer byteBuf = ByteBuffer.wrap(Arrays.copyOfRange(buf, c * 4, ++c * 4));
							short index = byteBuf.order(ByteOrder.LITTLE_ENDIAN).getShort();
							indexes[k] = index; 
						}
						ByteBuffer bb = ByteBuffer.allocateDirect(
						 // (# of coordinate values * 2 bytes per short)
						 meshPart.indexStride * 2 *
						 meshPart.indexCount);
						bb.order(ByteOrder.nativeOrder());

						meshPart.indexBuffer = bb.asShortBuffer();
						meshPart.indexBuffer.put(indexes);
						((Buffer) meshPart.indexBuffer).position(0);
					}
				}
				parts.add(meshPart);
			}
		}
	}

	/**
	 * A non-null parent makes read take the short header path.
	 */
	public Model(Frame parent)
	{
		frame = parent;
	}

	public Model()
	{
		frame = null;
	}

	/**
	 * Returns the position in parts of the entry_in_section-th part (counting from 0) with
	 * materialId, or -1. For materials [2,5,2], the call (2,1) gives 2 and (5,1) gives -1.
	 */
	public int findPartIndex(int materialId, int entry_in_section)
	{
		if (parts == null)
			return -1;
		for (int idx = 0, entry_idx=0; idx < parts.size(); ++idx)
		{
			if ( parts.get(idx).materialId == materialId)
			{
				if ( entry_in_section == entry_idx )
					return idx;
				++entry_idx;
			}
		}
		return -1;
	}
}
