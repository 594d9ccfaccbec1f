package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsLongField;

/**
 * Implementation of a field to access an embedded trailing signed long.
 *
 */
public class ZonedEmbeddedTrailingSignedLongField extends
		ExternalDecimalAsLongField {
	// True to validate the value is compatible with the field
	protected static final boolean EXCEPTIONS = true;

	/**
	 * @param offset
	 * @param precision
	 */
	public ZonedEmbeddedTrailingSignedLongField(int offset, int precision) {
		// Signed and trailing come from one constant, named through this class, so a subclass that
		// hides EXCEPTIONS with its own field does not change them.
		super(offset,precision,ZonedEmbeddedTrailingSignedLongField.EXCEPTIONS,
				ZonedEmbeddedTrailingSignedLongField.EXCEPTIONS,
				false,
				false);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsLongField#getLong(byte[], int)
	 */
	@Override
	public long getLong(byte[] buffer, int bufOffset) {
		return super.getLong(buffer, bufOffset);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsLongField#getLong(byte[])
	 */
	@Override
	public long getLong(byte[] buffer) {
		return super.getLong(buffer);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsLongField#putLong(long, byte[], int)
	 */
	@Override
	public void putLong(long value, byte[] buffer, int bufOffset)
			throws IllegalArgumentException {
		// Passes the call through unchanged; any IllegalArgumentException comes from the parent,
		// not from this class.
		super.putLong(value, buffer, bufOffset);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsLongField#putLong(long, byte[])
	 */
	@Override
	public void putLong(long value, byte[] buffer) throws IllegalArgumentException {
		super.putLong(value, buffer);
	}

}
