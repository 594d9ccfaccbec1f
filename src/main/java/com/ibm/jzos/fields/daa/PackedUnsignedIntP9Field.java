/*
 * Binds PackedUnsignedIntField to a fixed precision of 9 digits, so a caller gives only the field
 * offset. Each getInt and putInt override forwards unchanged to the superclass, which does all
 * reading, writing and checking.
 */
package com.ibm.jzos.fields.daa;

/**
 * PackedUnsignedIntField with fixed precision.
 */
public class PackedUnsignedIntP9Field extends PackedUnsignedIntField{

/**
 * Nine digits plus a sign half-byte fill 5 bytes, and the largest value, 999,999,999, still fits
 * below the int maximum of 2,147,483,647.
 */
private static final int PRECISION = 9;

    public PackedUnsignedIntP9Field(int offset) {
        super(offset, PRECISION);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.daa.PackedUnsignedIntField#getInt(byte[], int)
     */
    @Override
    public int getInt(byte[] buffer, int bufOffset) {
        return super.getInt(buffer, bufOffset);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.daa.PackedUnsignedIntField#getInt(byte[])
     */
    @Override
    public int getInt(byte[] buffer) {
        return super.getInt(buffer);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.daa.PackedUnsignedIntField#putInt(int, byte[], int)
     */
    @Override
    public void putInt(int value, byte[] buffer, int bufOffset)
            throws IllegalArgumentException {
        // This override adds no check of its own, so any IllegalArgumentException comes from the
        // superclass call.
        super.putInt(value, buffer, bufOffset);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.daa.PackedUnsignedIntField#putInt(int, byte[])
     */
    @Override
    public void putInt(int value, byte[] buffer) throws IllegalArgumentException {
        super.putInt(value, buffer);
    }

}
