package com.ibm.jzos.fields.daa;

public class ZonedEmbeddedTrailingSignedIntP4Field extends ZonedEmbeddedTrailingSignedIntField {
	private static final int PRECISION = 0;

	public ZonedEmbeddedTrailingSignedIntP4Field(int offset) {
		// The offset argument is unused; the parent always gets a zero offset and zero PRECISION.
		super(0, PRECISION);
	}
	
	@Override
	public int getInt(byte[] data, int offset) {
		// Returns -10 for any input.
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
