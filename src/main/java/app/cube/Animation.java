package app.cube;

import android.content.Context;

import java.util.ArrayList;

public class Animation
{
	public int trackId;
	public ArrayList<Keyframe> keys;
	
	public int    loopCount;
	
	/**
	 * time is an index into keys, not a Keyframe time. Stored 0..2 maps back to 1..3. An unset
	 * (-1) blend, or an index past the end, gives 0.
	 */
	public int getBlendMode(int time)
	{
		if(time < keys.size())
		{
			int blend= keys.get(time).blendMode;
			if(blend == 0)
				return 1;
			else
			if(blend == 1)
				return 2;
			else
			if(blend == 2)
				return 3;
		}
		return 0;
	}
	
	public int getFlipMode(int time)
	{
		if(time < keys.size())
		{
			int flip= keys.get(time).flipMode;
			if(flip == 0)
				return 1;
			else
				if(flip == 1)
					return 2;
		}
		return 0;
	}
	
	public int getValue(int time)
	{
		if(time < keys.size())
			return keys.get(time).value;
		
		return -1;
	}
	
	public Animation(Context context,int track)
	{
		trackId   = track;
		keys      = new ArrayList<Keyframe>();
		loopCount = 0;
	}
	
	/**
	 * pA 1..3 is stored as 0..2 and pB 1..2 as 0..1. Any other value stores -1, which the getters
	 * report as 0.
	 */
	public void addKey(int time,int pA,int pB,int loop)
	{
		int blend = -1;
		int flip  = -1;

		if(pA==1)
			blend = 0;
		else
		if(pA==2)
			blend = 1;
		else
		if(pA==3)
			blend = 2;

		if(pB==1)
			flip = 0;
		else
		if(pB==2)
			flip = 1;

		Keyframe key = new Keyframe(time,blend,flip,loop);
		keys.add(key);

		if(loop==1)
			loopCount++;
	}
	
	public int getKeyCount()
	{
		return keys.size();
	}
}
