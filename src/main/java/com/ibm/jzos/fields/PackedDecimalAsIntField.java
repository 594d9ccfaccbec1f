package com.ibm.jzos.fields;

/**
 * A Java <code>int</code> representation of a packed decimal (COMP-3) field.<p>
 *
 * Packed decimal fields are a sequence of nibbles (4 bits) used often while 
 * representing 
 * values in a File or Database.<p>
 *
 * The sign nibble represents either a plus or minus 
 * number.  Signed values are positive when the sign nibble is equal 
 * to X'A', X'C', X'E'.  They are negative when the sign nibble
 * is equal to X'B' or X'D'.
 */
public class PackedDecimalAsIntField
	 implements IntAccessor
{
    ////////////////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////////////////
	
	private int offset;
	
	
	/**
	 * Packed length in bytes is precision / 2 + 1 with integer division. For example, precision 5
	 * gives 3 bytes (five digits plus the sign nibble), and precision 4 also gives 3 bytes, with a
	 * leading zero nibble.
	 */
	private int length;
	/**
	 * An int holds every 9-digit decimal but not every 10-digit one, since Integer.MAX_VALUE is
	 * 2,147,483,647.
	 */
	private int precision;
	private boolean signed;
	
	/**
	 * Both bounds are final and set by the constructor from the precision and the sign, so each
	 * instance keeps the range of its own field.
	 */
	protected final int maxValue;
	protected final int minValue;

	
	public PackedDecimalAsIntField(int offset,
		int precision, boolean signed)
	{
		if (precision < 1 || precision > MAX_PRECISION) {
			throw new IllegalArgumentException("Invalid packed decimal precision: " + precision);
		}
		this.offset = offset;
		this.precision = precision;
		this.signed = signed;
		this.length = precision / 2 + 1;
		this.maxValue = MAX_VALUES[precision];
		this.minValue = signed ? -maxValue : 0;
	}
	

    @Override
    public int getByteLength()
    {
    	return length;
    }
    
	
	@Override
	public int getOffset()
	{
		return offset;
	}
	
	@Override
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	
	public int getPrecision()
	{
		return precision;
	}

    ////////////////////////////////////////////////////////////////////////
    // Methods from IntAccessor
    ////////////////////////////////////////////////////////////////////////

    @Override
    public int getInt(byte[] buffer)
    	throws IllegalArgumentException
    {
    	return getInt(buffer, 0);
    }
    
    @Override
    public int getInt(byte[] buffer, int offset)
    	throws IllegalArgumentException
    {
    	return (int) PackedDecimalAsLongField.getPacked(buffer, offset + this.offset, length);
    }
    
    @Override
    public void putInt(int value, byte[] buffer)
    	throws IllegalArgumentException
    {
    	putInt(value, buffer, 0);
    }
    
    @Override
    public void putInt(int value, byte[] buffer, int offset)
    	throws IllegalArgumentException
    {
    	rangeCheck(value);
    	PackedDecimalAsLongField.putPacked(value, buffer, offset + this.offset, length, signed);
    }
    

	/**
	 * This overloads Object.equals rather than overriding it, so equals(Object) calls and
	 * hash-based collections never reach it.
	 */
	public boolean equals(Integer anInteger, int anInt)
	{
		return anInteger != null && anInteger.intValue() == anInt;
	}
	

	////////////////////////////////////////////////////////////////////////
	// Information methods
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean isSigned()
	{
		return signed;
	}


	////////////////////////////////////////////////////////////////////////
	// Class constants...
	////////////////////////////////////////////////////////////////////////
	
	
	private static final int MAX_PRECISION = 9;
	private static final int[] MAX_VALUES = { 0, 9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999 };
	
	
	
    protected void rangeCheck(int value)
    {
        if (value < minValue || value > maxValue) {
            throw new IllegalArgumentException("Value " + value + " out of range for packed decimal precision "
                    + precision + (signed ? "" : " unsigned"));
        }
    }
	
	
	private static byte[] PACKED_BYTES;

}
