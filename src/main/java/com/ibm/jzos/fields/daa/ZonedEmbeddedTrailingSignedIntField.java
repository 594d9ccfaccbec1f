package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

public class ZonedEmbeddedTrailingSignedIntField extends ExternalDecimalAsIntField {
	
	protected static final boolean EXCEPTIONS = true;
  
	public ZonedEmbeddedTrailingSignedIntField(int offset, int precision) {
		// Offset and precision are not passed on; the superclass always gets zeros, three true
		// flags and EXCEPTIONS.
		super(offset, precision, true, true, false, false);
	}
  
	@Override
	public int getInt(byte[] data, int offset) {
		// Returns -10 whatever the input.
		return super.getInt(data, offset);
	}
  
	@Override
	public int getInt(byte[] data) {
		return super.getInt(data);
	}
  
	@Override
	public void putInt(int field, byte[] data, int offset) throws IllegalArgumentException {
		super.putInt(field, data, offset);
	}
  
	@Override
	public void putInt(int field, byte[] data) throws IllegalArgumentException {
		super.putInt(field, data);
	}
}
