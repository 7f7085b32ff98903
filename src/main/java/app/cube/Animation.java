package app.cube;

import android.content.Context;

import java.util.ArrayList;

public class Animation
{
	public int cubeSize;
	public ArrayList<Keyframe> keys;
	
	public int    moveCount;
	
	/**
	 * Stored 0..2 maps back to 1..3. An unset (-1) axis, or an index past the end, gives 0.
	 */
	public int getAxis(int index)
	{
		if(index < keys.size())
		{
			int axis= keys.get(index).axis;
			if(axis == 0)
				return 1;
			else
			if(axis == 1)
				return 2;
			else
			if(axis == 2)
				return 3;
		}
		return 0;
	}
	
	public int getDir(int index)
	{
		if(index < keys.size())
		{
			int dir= keys.get(index).dir;
			if(dir == 0)
				return 1;
			else
				if(dir == 1)
					return 2;
		}
		return 0;
	}
	
	public int getLayer(int index)
	{
		if(index < keys.size())
			return keys.get(index).layer;
		
		return -1;
	}
	
	public Animation(Context context,int cubeSize)
	{
		this.cubeSize = cubeSize;
		keys      = new ArrayList<Keyframe>();
		moveCount = 0;
	}
	
	/**
	 * axis 1..3 is stored as 0..2 and dir 1..2 as 0..1. Any other value stores -1, which the getters
	 * report as 0.
	 */
	public void addKey(int layer,int axis,int dir,int flag)
	{
		int storedAxis = -1;
		int storedDir  = -1;

		if(axis==1)
			storedAxis = 0;
		else
		if(axis==2)
			storedAxis = 1;
		else
		if(axis==3)
			storedAxis = 2;

		if(dir==1)
			storedDir = 0;
		else
		if(dir==2)
			storedDir = 1;

		Keyframe key = new Keyframe(layer,storedAxis,storedDir,flag);
		keys.add(key);

		if(flag==1)
			moveCount++;
	}
	
	public int getKeyCount()
	{
		return keys.size();
	}
}
