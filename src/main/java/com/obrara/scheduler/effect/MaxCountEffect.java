/*
 * Item whose name comes from the caller and whose maximum count is zero until setMaxCount replaces
 * it.
 */
package com.obrara.scheduler.effect;

public class MaxCountEffect extends com.obrara.scheduler.model.Item{
	public static final String JSON_NAME_MAX_COUNT = "max_count";
	int maxCount;
	
	public MaxCountEffect(String name)
	{
		super(name);
		maxCount = 0;
	}
	
	@Override
	public void setMaxCount(int maxCount)
	{
		this.maxCount = maxCount;
	}
	
	@Override
	public int getMaxCount()
	{
		return maxCount;
	}
}
