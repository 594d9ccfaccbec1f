package com.ibm.jzos;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides programmatic access to the JES symbol table.
 */
public final class JesSymbols {
    static {
        ZUtil.touch();
    }

    /** Maximum length for a symbol name */
    public static final int MAX_SYMBOL_NAME_LEN = 16;

    /** Maximum length for a symbol value */
    public static final int MAX_SYMBOL_VALUE_LEN = 4096;

    /** SYS_CORR_USRDATA symbol from SYSTEM CORRELATOR */
    public static final String SYM_SYS_CORR_USRDATA = "SYS_CORR_USRDATA";
    private static final int JSYMLVLUD = 1;
    private static final int JSYMLVLJS = 2;
    private static final Charset EBCDIC = Charset.forName("IBM-1047");

    /** Contains symbol levels */
    public static enum Level {
        /** "task" level */
        TASK(JSYMLVLUD),
        /** "jobstep" level */
        JOBSTEP(JSYMLVLJS);

        /**
         * This is the int form of the level, the kind of value that nativeDefine takes as its
         * level argument.
         */
        public int getValue() {
            return value;
        }

        private final int value;

        private Level(int value) {
            this.value = value;
        }
    }

    private static final int DALSYML_TU_KEY = 0x0071;

    private static final int DALSYML_INVALID_SYMBOL_ERROR = 0x0489;

    static final String PRIMARY_SUBSYS = null;

    static String initPrimarySubsysInfo() {
        return null;
    }

    /**
     * Private, because the class offers only static methods and cannot be instantiated from
     * outside.
     */
    private JesSymbols() {
    }

    /**
     * Adds the symbol name/value pair at the specified level.
     * @param symbol
     * @param value
     * @param level
     * @param replace
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static void define(String symbol, String value, Level level, boolean replace) {
        Map<String, String> symbols = new LinkedHashMap<String, String>();
        symbols.put(symbol, value);
        define(symbols, level, replace);
    }

    /**
     * Adds the symbol name/value pairs at the specified level.
     * @param symbols
     * @param level
     * @param replace
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static void define(Map<String, String> symbols, Level level, boolean replace) {
        byte[] tableBytes = getTableBytes(symbols);
        if (replace) {
            delete(getMapKeys(symbols));
        }
        nativeDefine(tableBytes, level.getValue());
    }

    /**
     * Deletes the specified symbol name.
     * @param symbolNameOrFilter
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static void delete(String symbolNameOrFilter) {
        delete(Collections.singletonList(symbolNameOrFilter));
    }

    /**
     * Deletes the specified symbol names.
     * @param symbolNamesOrFilters
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static void delete(Map<String, String> symbolNamesOrFilters) {
        delete(getMapKeys(symbolNamesOrFilters));
    }

    /**
     * Deletes the specified symbol names.
     * @param symbolNamesOrFilters
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static void delete(List<String> symbolNamesOrFilters) {
        nativeDelete(getSymbolNamesBytes(symbolNamesOrFilters));
    }

    /**
     * Extracts the symbol name/value pair.
     * @param symbolNameOrFilter
     * @return Map of name key and value value
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static Map<String, String> extract(String symbolNameOrFilter) {
        // One filter can match several symbols, so the returned map may hold more than one
        // name/value pair.
        return extract(Collections.singletonList(symbolNameOrFilter));
    }

    /**
     * Extracts the symbol name/value pairs.
     * @param symbolNamesOrFilters List of symbol names or filters
     * @return Map of name key and value value
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static Map<String, String> extract(List<String> symbolNamesOrFilters) {
        return buildMapFromJesSymbolTable(nativeExtract(getSymbolNamesBytes(symbolNamesOrFilters)));
    }

    /**
     * Allocates and opens an internal reader with the specified symbols.
     * @param subsystem
     * @param rdrClass
     * @param lrecl
     * @param isVariable
     * @param symbols null or at least one name/value pair
     * @return DDName of internal reader for write
     * @throws RcException
     *         JesSymbolsException
     * @throws IllegalArgumentException
     */
    static String allocReader(String subsystem, String rdrClass, int lrecl, boolean isVariable,
            Map<String, String> symbols) throws RcException {
        // By contract, symbols is null or holds at least one pair. An empty map falls outside that
        // contract.
        if (symbols == null) {
            return nativeAllocReader(subsystem, rdrClass, lrecl, isVariable, null);
        }
        define(symbols, Level.TASK, true);
        return allocReader(subsystem, rdrClass, lrecl, isVariable, getMapKeys(symbols));
    }

    /**
     * Allocates and opens an internal reader with the specified symbols.
     * @param subsystem
     * @param rdrClass
     * @param lrecl
     * @param isVariable
     * @param symbolNames List of at least one symbol name
     * @return DDName of internal reader for write
     * @throws RcException
     *         JesSymbolsException
     * @throws IllegalArgumentException
     */
    static String allocReader(String subsystem, String rdrClass, int lrecl, boolean isVariable,
            List<String> symbolNames) throws RcException {
        // Unlike the Map overload, null is not allowed here: the list must name at least one
        // symbol.
        try {
            return nativeAllocReader(subsystem, rdrClass, lrecl, isVariable, getSymbolNamesTU(symbolNames));
        } catch (RcException e) {
            if (e.getRc() == DALSYML_INVALID_SYMBOL_ERROR) {
                throw new JesSymbolsException(e.getMessage(), e.getRc(), 0, 0, getSymbolNamesBytes(symbolNames));
            }
            throw e;
        }
    }

    /**
     * The native calls take encoded byte arrays, not Java collections. getTableBytes and
     * getSymbolNamesBytes build these arrays from a Map or a List.
     */
    private static native void nativeDefine(byte[] symbolTableBytes, int level) throws JesSymbolsException;

    private static native void nativeDelete(byte[] symbolNamesBytes) throws JesSymbolsException;

    /**
     * Returns raw table bytes. buildMapFromJesSymbolTable turns bytes of this kind into a
     * name/value map.
     */
    private static native byte[] nativeExtract(byte[] symbolNamesBytes) throws JesSymbolsException;

    private static native String nativeAllocReader(String subsystem, String rdrClass, int lrecl, boolean isVariable,
            byte[] symbolBytes) throws RcException;

    private static byte[] getTableBytes(Map<String, String> symbols) {
        List<byte[]> values = new ArrayList<byte[]>();
        int len = JesSymbolTableHeader.JSYTSIZE + symbols.size() * JesSymbolTableEntry.JSYESIZE;
        for (Map.Entry<String, String> symbol : symbols.entrySet()) {
            String name = symbol.getKey();
            checkName(name);
            byte[] value = symbol.getValue().getBytes(EBCDIC);
            if (value.length > MAX_SYMBOL_VALUE_LEN) {
                throw new IllegalArgumentException("Value of symbol " + name + " is longer than " + MAX_SYMBOL_VALUE_LEN);
            }
            values.add(value);
            len += value.length;
        }
        byte[] tableBytes = new byte[len];
        JesSymbolTableHeader header = new JesSymbolTableHeader(tableBytes, 0);
        header.setJsyteye("JSYT");
        header.setJsytlen(len);
        header.setJsytver(JesSymbolTableHeader.JSYTVER1);
        header.setJsytent1(JesSymbolTableHeader.JSYTSIZE);
        header.setJsytent_hash(symbols.size());
        header.setJsytents(JesSymbolTableEntry.JSYESIZE);
        int entryOffset = JesSymbolTableHeader.JSYTSIZE;
        int valueOffset = entryOffset + symbols.size() * JesSymbolTableEntry.JSYESIZE;
        int i = 0;
        for (String name : symbols.keySet()) {
            byte[] value = values.get(i++);
            JesSymbolTableEntry entry = new JesSymbolTableEntry(tableBytes, entryOffset);
            entry.setJsyename(name);
            entry.setJsyevalo(valueOffset);
            entry.setJsyevals(value.length);
            System.arraycopy(value, 0, tableBytes, valueOffset, value.length);
            entryOffset += JesSymbolTableEntry.JSYESIZE;
            valueOffset += value.length;
        }
        return tableBytes;
    }

    private static void checkName(String name) {
        if (name == null || name.isEmpty() || name.length() > MAX_SYMBOL_NAME_LEN) {
            throw new IllegalArgumentException("Symbol name must be 1 to " + MAX_SYMBOL_NAME_LEN + " characters: " + name);
        }
    }

    /**
     * Package-private, so other code in com.ibm.jzos can decode symbol table bytes.
     */
    static Map<String, String> buildMapFromJesSymbolTable(byte[] tableBytes) {
        Map<String, String> symbols = new LinkedHashMap<String, String>();
        if (tableBytes == null) {
            return symbols;
        }
        JesSymbolTableHeader header = new JesSymbolTableHeader(tableBytes, 0);
        if (header.getJsytver() != JesSymbolTableHeader.JSYTVER1) {
            throw new IllegalArgumentException("JES symbol table version " + header.getJsytver() + " is not supported");
        }
        for (int i = 0; i < header.getJsytent_hash(); i++) {
            JesSymbolTableEntry entry = new JesSymbolTableEntry(tableBytes, header.getJsytent1() + i * header.getJsytents());
            symbols.put(entry.getJsyename(), new String(tableBytes, entry.getJsyevalo(), entry.getJsyevals(), EBCDIC));
        }
        return symbols;
    }

    private static List<String> getMapKeys(Map<String, String> dict) {
        return new ArrayList<String>(dict.keySet());
    }

    private static byte[] getSymbolNamesBytes(List<String> symbolNames) {
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (String name : symbolNames) {
            names.put(name, "");
        }
        return getTableBytes(names);
    }

    private static byte[] getSymbolNamesTU(List<String> symbolNames) {
        // A dynamic allocation text unit: key, number of names, then each name's length and name
        List<byte[]> names = new ArrayList<byte[]>();
        int len = 4;
        for (String name : symbolNames) {
            checkName(name);
            names.add(name.getBytes(EBCDIC));
            len += 2 + names.get(names.size() - 1).length;
        }
        byte[] tu = new byte[len];
        ByteUtil.putLong(DALSYML_TU_KEY, tu, 0, 2);
        ByteUtil.putLong(names.size(), tu, 2, 2);
        int offset = 4;
        for (byte[] name : names) {
            ByteUtil.putLong(name.length, tu, offset, 2);
            System.arraycopy(name, 0, tu, offset + 2, name.length);
            offset += 2 + name.length;
        }
        return tu;
    }
}
