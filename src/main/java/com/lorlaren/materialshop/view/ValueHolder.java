/*
 * Immutable box around one int, set once by the constructor.
 */
package com.lorlaren.materialshop.view;

public class ValueHolder {
	
	public final int value;

	public ValueHolder(int value) {
		this.value = value;
	}
}
