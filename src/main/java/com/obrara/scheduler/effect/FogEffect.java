/*
 * Effect item under the "fog_effect" name that keeps only a type string given at construction.
 */
package com.obrara.scheduler.effect;

public class FogEffect extends com.obrara.scheduler.model.Item {

	private String type;

	public FogEffect(String type) {
		super("fog_effect");
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
