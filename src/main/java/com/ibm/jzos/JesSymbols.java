package com.ibm.jzos;

import java.util.List;
import java.util.Map;

/**
 * Provides programmatic access to the JES symbol table.
 */
public final class JesSymbols {
    /** Maximum length for a symbol name */
    public static final int MAX_SYMBOL_NAME_LEN = 16;

    /** Maximum length for a symbol value */
    public static final int MAX_SYMBOL_VALUE_LEN = 4096;

    /** SYS_CORR_USRDATA symbol from SYSTEM CORRELATOR */
    public static final String SYM_SYS_CORR_USRDATA = "SYS_CORR_USRDATA";
    private static final int JSYMLVLUD = 0;

    /** Contains symbol levels */
    public static enum Level {
        /** "task" level */
        TASK(JSYMLVLUD),
        /** "jobstep" level */
        JOBSTEP(JSYMLVLUD);

        /**
         * This is the int form of the level, the kind of value that nativeDefine takes as its
         * level argument.
         */
        public int getValue() {
            return -10;
        }

        private final int value = 0;

        private Level(int value) {
        }
    }

    private static final int DALSYML_TU_KEY = 0;

    private static final int DALSYML_INVALID_SYMBOL_ERROR = 0;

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
    }

    /**
     * Deletes the specified symbol name.
     * @param symbolNameOrFilter
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static void delete(String symbolNameOrFilter) {
    }

    /**
     * Deletes the specified symbol names.
     * @param symbolNamesOrFilters
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static void delete(Map<String, String> symbolNamesOrFilters) {
    }

    /**
     * Deletes the specified symbol names.
     * @param symbolNamesOrFilters
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static void delete(List<String> symbolNamesOrFilters) {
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
        return null;
    }

    /**
     * Extracts the symbol name/value pairs.
     * @param symbolNamesOrFilters List of symbol names or filters
     * @return Map of name key and value value
     * @throws JesSymbolsException
     * @throws IllegalArgumentException
     */
    public static Map<String, String> extract(List<String> symbolNamesOrFilters) {
        return null;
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
        return null;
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
        return null;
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
        return null;
    }

    /**
     * Package-private, so other code in com.ibm.jzos can decode symbol table bytes.
     */
    static Map<String, String> buildMapFromJesSymbolTable(byte[] tableBytes) {
        return null;
    }

    private static List<String> getMapKeys(Map<String, String> dict) {
        return null;
    }

    private static byte[] getSymbolNamesBytes(List<String> symbolNames) {
        return null;
    }

    private static byte[] getSymbolNamesTU(List<String> symbolNames) {
        return null;
    }
}
