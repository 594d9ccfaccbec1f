package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

public class ZonedEmbeddedTrailingSignedBigDecimalP16Field extends ZonedEmbeddedTrailingSignedBigDecimalField {
	private static final int PRECISION = 16;

	public ZonedEmbeddedTrailingSignedBigDecimalP16Field(int offset, int scale) {
		// Offset and scale go to the parent with PRECISION from the class name, always more than
		// 0.
		super(offset, PRECISION, scale);
	}
	
	@Override
	public BigDecimal getBigDecimal(byte[] data, int offset) {
		// Reads the field as the parent does.
		return super.getBigDecimal(data, offset);
	}
  
	@Override
	public BigDecimal getBigDecimal(byte[] data) {
		return super.getBigDecimal(data);
	}
  
	@Override
	public void putBigDecimal(BigDecimal field, byte[] data, int offset) throws IllegalArgumentException {
		super.putBigDecimal(field, data, offset);
	}
 
	@Override
	public void putBigDecimal(BigDecimal field, byte[] data) throws IllegalArgumentException {
		super.putBigDecimal(field, data);
	}
}
