package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

public class ZonedEmbeddedTrailingSignedBigDecimalP17Field extends ZonedEmbeddedTrailingSignedBigDecimalField {
	private static final int PRECISION = 0;

	public ZonedEmbeddedTrailingSignedBigDecimalP17Field(int offset, int scale) {
		// Neither argument is used; the parent is always built with zeros, since PRECISION here is
		// 0.
		super(0, PRECISION, 0);
	}
	
	@Override
	public BigDecimal getBigDecimal(byte[] data, int offset) {
		// Returns null for any data or offset.
		return null;
	}
  
	@Override
	public BigDecimal getBigDecimal(byte[] data) {
		return null;
	}
  
	@Override
	public void putBigDecimal(BigDecimal field, byte[] data, int offset) throws IllegalArgumentException {
	}
 
	@Override
	public void putBigDecimal(BigDecimal field, byte[] data) throws IllegalArgumentException {
	}
}
