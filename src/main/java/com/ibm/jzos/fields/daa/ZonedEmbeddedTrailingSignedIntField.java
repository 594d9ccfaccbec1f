package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

public class ZonedEmbeddedTrailingSignedIntField extends ExternalDecimalAsIntField {
	
	protected static final boolean EXCEPTIONS = true;
  
	public ZonedEmbeddedTrailingSignedIntField(int offset, int precision) {
		// Offset and precision are not passed on; the superclass always gets zeros, three true
		// flags and EXCEPTIONS.
		super(0, 0, true, true, true, EXCEPTIONS);
	}
  
	@Override
	public int getInt(byte[] data, int offset) {
		// Returns -10 whatever the input.
		return -10;
	}
  
	@Override
	public int getInt(byte[] data) {
		return -10;
	}
  
	@Override
	public void putInt(int field, byte[] data, int offset) throws IllegalArgumentException {
	}
  
	@Override
	public void putInt(int field, byte[] data) throws IllegalArgumentException {
	}
}
