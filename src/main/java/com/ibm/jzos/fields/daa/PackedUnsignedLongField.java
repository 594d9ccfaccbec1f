package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.PackedDecimalAsLongField;

/**
 * An implementation of {@link com.ibm.jzos.fields.JavaField} that handles 
 * Packed 
 * decimal of specified precision for unsigned values. 
 */
public class PackedUnsignedLongField extends PackedDecimalAsLongField
{
    /**
     * Not passed up: the superclass takes a sign flag there. True for every instance of this class
     * and of its fixed-precision subclasses.
     */
    protected static final boolean EXCEPTIONS = true;

    /**
     * Precision is chosen by the caller here, while the fixed-precision subclasses pass their own
     * constant.
     */
    public PackedUnsignedLongField(int offset, int precision)
    {
        // rangeCheck is overridden below with an empty body, so any check the superclass performs
        // through it is skipped for this type.
        super(offset, precision, false);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.PackedDecimalAsLongField#rangeCheck(long)
     */
    @Override
    protected void rangeCheck(long value)
    {
        // No range check is done
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.PackedDecimalAsLongField#getLong(byte[], int)
     */
    @Override
    public long getLong(byte[] buffer, int bufOffset)
    {
        // The get and put overrides only delegate to the superclass and change nothing.
        return super.getLong(buffer, bufOffset);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.PackedDecimalAsLongField#getLong(byte[])
     */
    @Override
    public long getLong(byte[] buffer)
    {
        return super.getLong(buffer);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.PackedDecimalAsLongField#putLong(long, byte[], int)
     */
    @Override
    public void putLong(long value, byte[] buffer, int bufOffset)
        throws  IllegalArgumentException
    {
        super.putLong(value, buffer, bufOffset);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.PackedDecimalAsLongField#putLong(long, byte[])
     */
    @Override
    public void putLong(long value, byte[] buffer) throws  IllegalArgumentException
    {
        super.putLong(value, buffer);
    }

}
