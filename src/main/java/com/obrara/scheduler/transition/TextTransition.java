/*
 * Transition that carries a public text string alongside its index and name.
 */
package com.obrara.scheduler.transition;

public class TextTransition extends com.obrara.scheduler.model.IndexedName {

	public String text;
	
	public TextTransition(int index, String name, String text) {
		super(index, name);
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
