package com.ibm.jzos.fields.daa;

/**
 * Implementation of a field to access an embedded trailing signed long of precision 16.
 *
 */
public class ZonedEmbeddedTrailingSignedLongP16Field extends
		ZonedEmbeddedTrailingSignedLongField {
	/**
	 * Fixed at 16 digits, so the largest magnitude is 9,999,999,999,999,999, which is still inside
	 * the long range.
	 */
	private static final int PRECISION = 16;

	/**
	 * @param offset
	 */
	public ZonedEmbeddedTrailingSignedLongP16Field(int offset) {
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
