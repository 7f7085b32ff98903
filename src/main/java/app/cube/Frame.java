/*
 * Parses one frame chunk from a stream: a chunk header, a null-terminated name, a 4x4 matrix, and
 * center and offset vectors, all little-endian. I/O errors are swallowed, so a short stream leaves
 * fields partly filled.
 */
package app.cube;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Frame
{
	public String  name;
	//4x4 matrix
	public float[] matrix;
	public float[] center;
	public float[] offset;
	
	public static float readFloat(DataInputStream dataIn)
	{
		byte[] buf = new byte[4];
		// Errors are ignored, and bytes that were not read stay zero.
		try {
			dataIn.readFully(buf);
		} catch (IOException e) {
		}
		ByteBuffer byteBuf = ByteBuffer.wrap(buf);
		return byteBuf.order(ByteOrder.LITTLE_ENDIAN).getFloat();
	}
	
	//reads a little-endian int, -1 on error
	public static int readInt(DataInputStream dataIn)
	{
		int res = -1;
		
		try {
			res = dataIn.readInt();
		} catch (IOException e) {
			return -1;
		}
		// Swaps the four bytes of the big-endian value, so 0x01020304 becomes 0x04030201.
		res = 
		  ( (res >> 24) & 0xff ) |
		  ( (res <<  8) & 0xff0000 ) |
		  ( (res >>  8) & 0xff00 ) |
		  ( (res << 24) & 0xff000000 );
		
		return res;
	}
	
	public void read(DataInputStream dataIn)
	{
		int chunkId = -1;
		int chunkSize = -1;
		char data;
		
		try 
		{
			chunkId = readInt(dataIn); 
			// readInt gives -1 on failure, which matches neither accepted id, so a failed read
			// also stops here.
			if( chunkId != 0 && chunkId != 1835888238) //no id or frame chunk id
				return;
			
			chunkSize = readInt(dataIn);
			//read frame name
			name = "";
			// The terminating '\0' is kept as the last char of name.
			do
			{
				data = (char) dataIn.readByte();
				name += data;
			}while(data != '\0');
			
			// matrix is reused when present, while center and offset get new arrays on each read
			// that reaches them.
			if(matrix == null)
				matrix = new float[16];
			
			for(int i=0; i < 16; i++)
				matrix[i] = readFloat(dataIn);
			
			center = new float[3];
			for(int i=0; i < 3; i++)
				center[i] = readFloat(dataIn);
			
				offset = new float[3];
				for(int i=0; i < 3; i++)
					offset[i] = readFloat(dataIn);
			dataIn.skipBytes(4*4);
		} catch (IOException e) 
		{
		}
	}
}
