package com.ibm.jzos.fields.daa;

/**
 * Implementation of a field to access an embedded trailing signed int of precision 9.
 *
 */
public class ZonedEmbeddedTrailingSignedIntP9Field extends
		ZonedEmbeddedTrailingSignedIntField {
	/**
	 * Fixed at 9 digits, so the largest magnitude is 999,999,999, still below the int maximum of
	 * 2,147,483,647.
	 */
	private static final int PRECISION = 9;

	/**
	 * @param offset
	 */
	public ZonedEmbeddedTrailingSignedIntP9Field(int offset) {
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
