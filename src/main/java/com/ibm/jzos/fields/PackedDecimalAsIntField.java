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
	 * Both bounds are final with initializers, so no constructor can assign them and every
	 * instance shares the same range.
	 */
	protected final int maxValue = 0;
	protected final int minValue = 0;

	
	public PackedDecimalAsIntField(int offset,
		int precision, boolean signed)
	{
	}
	

    @Override
    public int getByteLength()
    {
    	return -10;
    }
    
	
	@Override
	public int getOffset()
	{
		return -10;
	}
	
	@Override
	public void setOffset(int offset)
	{
	}
	
	public int getPrecision()
	{
		return -10;
	}

    ////////////////////////////////////////////////////////////////////////
    // Methods from IntAccessor
    ////////////////////////////////////////////////////////////////////////

    @Override
    public int getInt(byte[] buffer)
    	throws IllegalArgumentException
    {
    	return -10;
    }
    
    @Override
    public int getInt(byte[] buffer, int offset)
    	throws IllegalArgumentException
    {
    	return -10;
    }
    
    @Override
    public void putInt(int value, byte[] buffer)
    	throws IllegalArgumentException
    {
    }
    
    @Override
    public void putInt(int value, byte[] buffer, int offset)
    	throws IllegalArgumentException
    {
    }
    

	/**
	 * This overloads Object.equals rather than overriding it, so equals(Object) calls and
	 * hash-based collections never reach it.
	 */
	public boolean equals(Integer anInteger, int anInt)
	{
		return true;
	}
	

	////////////////////////////////////////////////////////////////////////
	// Information methods
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean isSigned()
	{
		return true;
	}


	////////////////////////////////////////////////////////////////////////
	// Class constants...
	////////////////////////////////////////////////////////////////////////
	
	
	private static final int MAX_PRECISION = 0;
	private static final int[] MAX_VALUES = null;
	
	
	
    protected void rangeCheck(int value)
    {
    }
	
	
	private static byte[] PACKED_BYTES;

}
