/*
 * Effect item under the "enter_effect" name that holds an effect name, a duration and a reverse
 * flag, all set once in the constructor; it also publishes two constant strings for effect array
 * values.
 */
package com.obrara.scheduler.effect;

public class EnterEffectItem extends com.obrara.scheduler.model.Item {

	private String name;

	private int duration;
	
	private boolean reverse;

	public EnterEffectItem(String itemName, int duration, boolean reverse) {
		super("enter_effect");
		this.name = itemName;
		this.duration = duration;
		this.reverse = reverse;
	}
	
	public static final String JSON_VALUE_EFFECT_ARRAY = "effects_array";
	public static final String JSON_VALUE_MULTI_EFFECTS_ARRAY = "multi_effects_array";

	public String getName() {
		return name;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isReverse() {
		return reverse;
	}

}
