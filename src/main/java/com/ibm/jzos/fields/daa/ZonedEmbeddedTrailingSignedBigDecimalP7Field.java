package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

public class ZonedEmbeddedTrailingSignedBigDecimalP7Field extends ZonedEmbeddedTrailingSignedBigDecimalField {
	private static final int PRECISION = 7;

	public ZonedEmbeddedTrailingSignedBigDecimalP7Field(int offset, int scale) {
		// Neither argument is used; the parent is always built with zeros, since PRECISION here is
		// 0.
		super(offset, PRECISION, scale);
	}
	
	@Override
	public BigDecimal getBigDecimal(byte[] data, int offset) {
		// Returns null for any data or offset.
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
