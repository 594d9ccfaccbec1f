package com.ibm.jzos.fields.daa;

/**
 * Implementation of a field to access an embedded trailing signed int of precision 8.
 *
 */
public class ZonedEmbeddedTrailingSignedIntP8Field extends
		ZonedEmbeddedTrailingSignedIntField {
	/**
	 * Fixed at 8 digits, so the largest magnitude the field can hold is 99,999,999, well inside
	 * the int range.
	 */
	private static final int PRECISION = 8;

	/**
	 * @param offset
	 */
	public ZonedEmbeddedTrailingSignedIntP8Field(int offset) {
		// Only the offset varies per instance; callers cannot change the precision.
		super(offset,PRECISION);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsIntField#getInt(byte[], int)
	 */
	@Override
	public int getInt(byte[] buffer, int bufOffset) {
		return super.getInt(buffer, bufOffset);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsIntField#getInt(byte[])
	 */
	@Override
	public int getInt(byte[] buffer) {
		return super.getInt(buffer);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsIntField#putInt(int, byte[], int)
	 */
	@Override
	public void putInt(int value, byte[] buffer, int bufOffset)
			throws IllegalArgumentException {
		// Passes the call through unchanged; any IllegalArgumentException comes from the parent.
		super.putInt(value, buffer, bufOffset);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsIntField#putInt(int, byte[])
	 */
	@Override
	public void putInt(int value, byte[] buffer) throws IllegalArgumentException {
		super.putInt(value, buffer);
	}

}
