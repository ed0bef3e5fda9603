/*
 * Boolean bean value whose clone makes a new holder around the same Boolean value.
 */
package com.seltetec.srv.config;

public class BoolValue extends BeanValue<Boolean> {
	private static final long serialVersionUID = 4250092444997659404L;
	
	public BoolValue() {
	}
	
	public BoolValue(Boolean value) {
		super(value);
	}
	
	@Override
	public BoolValue clone() {
		return new BoolValue(value);
	}
}
