package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

public class ZonedEmbeddedTrailingSignedIntField extends ExternalDecimalAsIntField {
	
	protected static final boolean EXCEPTIONS = true;
  
	public ZonedEmbeddedTrailingSignedIntField(int offset, int precision) {
		// Offset and precision are passed on; the superclass also gets the flags of a signed field
		// with its sign embedded in the last digit.
		super(offset, precision, true, true, false, false);
	}
  
	@Override
	public int getInt(byte[] data, int offset) {
		// Reads the field as the parent does.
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
