package com.ibm.jzos.fields.daa;

public class ZonedEmbeddedTrailingSignedIntP2Field extends ZonedEmbeddedTrailingSignedIntField {
	private static final int PRECISION = 2;

	public ZonedEmbeddedTrailingSignedIntP2Field(int offset) {
		// The offset is passed to the parent with PRECISION, the digits in the class name.
		super(offset, PRECISION);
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
