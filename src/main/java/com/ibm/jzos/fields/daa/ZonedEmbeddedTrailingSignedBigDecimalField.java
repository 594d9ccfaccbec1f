package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsBigDecimalField;

import java.math.BigDecimal;

public class ZonedEmbeddedTrailingSignedBigDecimalField extends ExternalDecimalAsBigDecimalField {
	
	protected static final boolean EXCEPTIONS = true;
	
	public ZonedEmbeddedTrailingSignedBigDecimalField(int offset, int precision, int scale) {
		// The offset, precision and scale arguments are passed on; the superclass also gets the
		// flags of a signed field with its sign embedded in the last digit.
		super(offset, precision, scale, true, true, false, false);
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
