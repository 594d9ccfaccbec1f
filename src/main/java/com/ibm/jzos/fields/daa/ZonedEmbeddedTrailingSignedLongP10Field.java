package com.ibm.jzos.fields.daa;

/**
 * Implementation of a field to access an embedded trailing signed long of precision 10.
 *
 */
public class ZonedEmbeddedTrailingSignedLongP10Field extends
		ZonedEmbeddedTrailingSignedLongField {
	/**
	 * Fixed at 10 digits, so the largest magnitude is 9,999,999,999, which is past the int range
	 * and needs a long.
	 */
	private static final int PRECISION = 10;

	/**
	 * @param offset
	 */
	public ZonedEmbeddedTrailingSignedLongP10Field(int offset) {
		// Only the offset varies per instance; callers cannot change the precision.
		super(offset,PRECISION);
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
		// Passes the call through unchanged; any IllegalArgumentException comes from the parent.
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
