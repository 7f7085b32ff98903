/*
 * Compiles a vertex and a fragment shader from raw resources into a linked GLES 2.0 program, then
 * sets its uniforms and vertex attributes by name. build must run with a current GL context before
 * any setter is called. The setters write to whichever program is in use, so the caller binds
 * programId first. Uniform and attribute locations are looked up once and cached in two maps keyed
 * by name.
 */
package app.cube;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;

public class ShaderProgram
{
	public int            programId;
	public Map<String, Integer> uniformLocations;
	public Map<String, Integer> attribLocations;

	public static int loadShader(Context context, int shaderType, int resId, String code)
	{
		//the source is read from the raw resource resId; a non-null code is put before it as the first line
		if(shaderType != GLES20.GL_VERTEX_SHADER && shaderType != GLES20.GL_FRAGMENT_SHADER)
			return 0;
		
		// Each line, including code, is appended with \r\n, so code "#define X" and resource lines
		// "a" and "b" give "#define X\r\na\r\nb\r\n".
		StringBuilder sBuild = new StringBuilder();
		BufferedReader bufReader = null;
		try 
		{
			InputStream inputStream = context.getResources().openRawResource(resId);
			bufReader = new BufferedReader(new InputStreamReader(inputStream));

			if(code == null)
				code = bufReader.readLine();
			while(code != null)
			{
				sBuild.append(code);
				sBuild.append("\r\n");
				code = bufReader.readLine();
			}
		} 
		catch (Resources.NotFoundException e) 
		{
			// A missing resource or a read error is only logged, and whatever was gathered,
			// possibly nothing, is still compiled.
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{ 
				if (bufReader != null)
					bufReader.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		code = sBuild.toString();
		 int shader = GLES20.glCreateShader(shaderType);
		 // glCreateShader returns 0 on failure, and that 0 is passed back unchanged.
		 if (shader > 0) 
		 {
			 GLES20.glShaderSource(shader, code);
			 GLES20.glCompileShader(shader);
			 int[] tmp = new int[1];
			 GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, tmp, 0);
			 // A failed compile deletes the shader and returns 0, the same result as an
			 // unsupported type.
			 if (tmp[0] == 0) 
			 {
				 GLES20.glDeleteShader(shader);
				 return 0;
			 }
		 }
		 return shader;
	}

	public ShaderProgram()
	{
		uniformLocations = new HashMap<String, Integer>();
		attribLocations = new HashMap<String, Integer>();
	}

	/**
	 * vCode goes only to the vertex shader. On a null context programId is left unchanged.
	 */
	public void build(Context context,int vShader, int fShader, String vCode)	
	{
		if(context==null)
			return; //init error
		
		programId = GLES20.glCreateProgram();
		if (programId > 0) 
		{
			int vertexShaderId = loadShader(context,GLES20.GL_VERTEX_SHADER,vShader,vCode);
			int fragShaderId = loadShader(context,GLES20.GL_FRAGMENT_SHADER,fShader,null);
			GLES20.glAttachShader(programId, vertexShaderId);
			GLES20.glAttachShader(programId, fragShaderId);
			GLES20.glLinkProgram(programId);
			// Attached shaders are only flagged here and freed with the program.
			GLES20.glDeleteShader(vertexShaderId);
			GLES20.glDeleteShader(fragShaderId);
			int[] tmp = new int[1];
			GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, tmp, 0);
			// A failed link deletes the program and resets programId to 0.
			if (tmp[0] == 0) 
			{
				GLES20.glDeleteProgram(programId);
				programId = 0;
			}
		}
	}
	
	/**
	 * All the uniform setters share one pattern. The first call looks up the location and caches
	 * it only when found, so a name missing from the program is looked up again on every call and
	 * never set.
	 */
	public void setInt(String uniform, int value)
	{
		int uniformId;
		if(!uniformLocations.containsKey(uniform))
		{
			uniformId = GLES20.glGetUniformLocation(programId, uniform);
			if (uniformId < 0) 
			 return;
			GLES20.glUniform1i(uniformId, value);
			uniformLocations.put(uniform, uniformId);
		}else
		{
			uniformId = uniformLocations.get(uniform);
			GLES20.glUniform1i(uniformId, value);
		}
	}
	
	public void setFloat(String uniform,float value)
	{
		int uniformId;
		if(!uniformLocations.containsKey(uniform))
		{
			uniformId = GLES20.glGetUniformLocation(programId, uniform);
			if (uniformId < 0) 
			 return;
			GLES20.glUniform1f(uniformId, value);
			uniformLocations.put(uniform, uniformId);
		}else
		{
			uniformId = uniformLocations.get(uniform);
			GLES20.glUniform1f(uniformId, value);
		}
	}
	
	public void setVec2(String uniform,float x,float y)
	{
		int uniformId;
		if(!uniformLocations.containsKey(uniform))
		{
			uniformId = GLES20.glGetUniformLocation(programId, uniform);
			if (uniformId < 0) 
			 return;
			GLES20.glUniform2f(uniformId,x,y);
			uniformLocations.put(uniform, uniformId);
		}else
		{
			uniformId = uniformLocations.get(uniform);
			GLES20.glUniform2f(uniformId,x,y);
		}
	}
	
	public void setVec4(String uniform,float x,float y,float z,float w)
	{
		int uniformId;
		if(!uniformLocations.containsKey(uniform))
		{
			uniformId = GLES20.glGetUniformLocation(programId, uniform);
			if (uniformId < 0) 
			 return;
			GLES20.glUniform4f(uniformId,x,y,z,w);
			uniformLocations.put(uniform, uniformId);
		}else
		{
			uniformId = uniformLocations.get(uniform);
			GLES20.glUniform4f(uniformId,x,y,z,w);
		}
	}
	
	public void setMatrix4(String uniform,float[] matrix)
	{
		int uniformId;
		if(!uniformLocations.containsKey(uniform))
		{
			uniformId = GLES20.glGetUniformLocation(programId, uniform);
			if (uniformId < 0) return;
			// Uploads one 4x4 matrix, untransposed, from the first 16 floats of matrix.
			GLES20.glUniformMatrix4fv(uniformId, 1, false, matrix, 0);
			uniformLocations.put(uniform, uniformId);
		}else
		{
			uniformId = uniformLocations.get(uniform);
			GLES20.glUniformMatrix4fv(uniformId, 1, false, matrix, 0);
		}
	}
	
	/**
	 * Binds data as a client-side array for attrib, with vectorLen components of dataType per
	 * vertex, tightly packed (stride 0) and not normalized. GL reads from the buffer's current
	 * position when drawing, so data must stay unchanged until the draw call. An attribute absent
	 * from the program is silently skipped.
	 */
	public void enableAttrib(String attrib, int vectorLen, int dataType, Buffer data)
	{
		int attribId;
		if(!attribLocations.containsKey(attrib))
		{
			attribId = GLES20.glGetAttribLocation(programId, attrib);
			if (attribId < 0) 
			 return;
			attribLocations.put(attrib, attribId);
		}else
		{
			attribId = attribLocations.get(attrib);
		}
		GLES20.glEnableVertexAttribArray(attribId);
		GLES20.glVertexAttribPointer(attribId, vectorLen, dataType, false, 0, data);
	}
	
	/**
	 * Uses the same cached lookup as enableAttrib, and an unknown name does nothing.
	 */
	public void disableAttrib(String attrib)
	{
		int attribId;
		if(!attribLocations.containsKey(attrib))
		{
			attribId = GLES20.glGetAttribLocation(programId, attrib);
			if (attribId < 0) 
			 return;
			attribLocations.put(attrib, attribId);
		}else
		{
			attribId = attribLocations.get(attrib);
		}
		GLES20.glDisableVertexAttribArray(attribId);
	}
}
