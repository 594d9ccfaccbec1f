/*
 * Runs a native catalog search. The criteria are kept in an EBCDIC byte block, the native call
 * fills a work area, and entries are parsed out of it one at a time through the Iterator methods.
 * Setters write blank-padded fixed-width fields at set offsets, are refused while a search is
 * active, and clear the resume byte. search() writes the field-name list, marks the search active
 * and makes the first call. hasNext calls again while the resume byte reads Y, and it clears the
 * active flag only when a fill is used up and no resume is asked for.
 */
package com.ibm.jzos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Provides access to the z/OS Catalog Search Interface (CSI).
 */
public class CatalogSearch implements Iterator {

  static {
    ZUtil.touch();
  }

  /* Constants */
  public static final int DEFAULT_WORK_AREA_LENGTH = 64000;
  public static final int MIN_WORK_AREA_LENGTH = 1024;
  /**
   * With these bounds the constructor accepts work areas of 1024 through 1048575 bytes, so 0 or
   * 2^20 is rejected.
   */
  public static final int MAX_WORK_AREA_LENGTH = (1 << 20) - 1;
  public static final int MAX_FIELD_NAMES = 100;

  /* Entry Type Flags */
  public static final byte CATALOG_TYPE = '0';

  /* Entry Flags */
  public static final byte FLAG_CSINTICF = (byte) 0x80;
  public static final byte FLAG_CSINOENT = (byte) 0x40;
  public static final byte FLAG_CSINTCMP = (byte) 0x20;
  public static final byte FLAG_CSICERR = (byte) 0x10;
  public static final byte FLAG_CSICERRP = (byte) 0x08;
  /**
   * These second-group flags reuse bit values of the first group, so the same flag byte means
   * different things by entry type; hasError tests FLAG_CSICERR and FLAG_CSICERRP for catalog
   * entries and FLAG_CSIENTER for the rest.
   */
  public static final byte FLAG_CSIPMENT = (byte) 0x80;
  public static final byte FLAG_CSIENTER = (byte) 0x40;
  public static final byte FLAG_CSIEDATA = (byte) 0x20;

  /* Offsets into the control block */
  private static final int CSIFILTK_OFFSET = 0;
  /**
   * Filter key, catalog name and resume name are 44-byte fields at 0, 44 and 88, entry types take
   * 16 bytes at 132, and the one-byte options follow at 148 through 151.
   */
  private static final int CSICATNM_OFFSET = 44;
  private static final int CSIRESNM_OFFSET = 88;
  private static final int CSIDTYPS_OFFSET = 132;
  private static final int CSICLDI_OFFSET = 148;
  private static final int CSIRESUME_OFFSET = 149;
  private static final int CSIS1CAT_OFFSET = 150;
  private static final int CSIOPTNS_OFFSET = 151;
  private static final int CSINUMENT_OFFSET = 152;
  /**
   * Field names go in 8-byte slots from here, so the criteria block is 154 + 8 * 100 = 954 bytes;
   * the 2-byte count just before them is written by prepareSelectionCriteria.
   */
  private static final int CSIENTS_OFFSET = 154;

  /* The work area: its used length, then the entries after the number of fields */
  private static final int CSIUSDLN_OFFSET = 8;
  /**
   * After each call the used length is read as 4 bytes at offset 8, and the first entry is parsed
   * at offset 14.
   */
  private static final int CSIENTRIES_OFFSET = 14;

  /* Control block text is EBCDIC */
  static final String ENCODING = "IBM-1047";

  /**
   * Width in bytes of each length field in returned entries: 2 by default, 4 after
   * setFullwordLengths(true); Entry and CatalogSearchField read lengths with this width.
   */
  private int lengthFieldLength = 0;

  /**
   * Order matters: a name's index here is the position of its length and data in every Entry,
   * which getField relies on.
   */
  private List fieldNames;

  /* Internal state of the search */
  private boolean searchActive = false;
  private byte[] selectionCriteria;
  private byte[] workArea;
  private int usedWorkAreaLength;
  /**
   * Offset of the next entry to parse; it moves from 14 toward usedWorkAreaLength and is reset by
   * each native call.
   */
  private int workAreaOffset = 0;
  /**
   * Name of the last catalog entry returned by next(), read by Entry.getCatalogName at the time
   * that method is called.
   */
  private String currentCatalogName;
  /**
   * Built from four zero bytes so getRc and getReason return 0, and getModuleId null, before any
   * search.
   */
  private CatalogSearchReasonArea reasonArea;

  /**
   * Creates a catalog search for the given filter key, using the default work area length
   * DEFAULT_WORK_AREA_LENGTH.
   */
  public CatalogSearch(String filterKey) {
    this(filterKey, DEFAULT_WORK_AREA_LENGTH);
  }

  public CatalogSearch(String filterKey, int workAreaLength) {
    if (workAreaLength < MIN_WORK_AREA_LENGTH || workAreaLength > MAX_WORK_AREA_LENGTH) {
      throw new IllegalArgumentException("Work area length must be from " + MIN_WORK_AREA_LENGTH
          + " to " + MAX_WORK_AREA_LENGTH + ": " + workAreaLength);
    }
    workArea = new byte[workAreaLength];
    fieldNames = new ArrayList();
    reasonArea = new CatalogSearchReasonArea(new byte[4], 0);
    // The criteria block must exist before setFilterKey writes into it, so these two calls keep
    // this order.
    initializeSelectionCriteria();
    setFilterKey(filterKey);
  }

  /* Throw an exception if any property is set during an active search */
  private void assertNotActive() {
    if (searchActive) {
      throw new IllegalStateException("Search criteria cannot be changed during an active search");
    }
  }

  /* Throw an exception if the search is not active */
  private void assertActive() {
    if (!searchActive) {
      throw new IllegalStateException("No search is active");
    }
  }

  /* Called when filter key, catalog name, resume name etc are changed */
  private void criteriaChanged() {
    // new criteria start a new search rather than resume the last one
    ByteUtil.putString(" ", selectionCriteria, CSIRESUME_OFFSET, 1, ENCODING);
  }

  public void setFilterKey(String filterKey) {
    // Written blank-padded into 44 bytes; a longer key is cut to 44 bytes and null leaves the
    // field all blanks.
    putCriterion(CSIFILTK_OFFSET, 44, filterKey);
  }

  public String getFilterKey() {
    return getCriterion(CSIFILTK_OFFSET, 44);
  }

  public void setCatalogName(String catalogName) {
    putCriterion(CSICATNM_OFFSET, 44, catalogName);
  }

  public String getCatalogName() {
    return getCriterion(CSICATNM_OFFSET, 44);
  }

  public void setResumeName(String resumeName) {
    putCriterion(CSIRESNM_OFFSET, 44, resumeName);
  }

  public String getResumeName() {
    return getCriterion(CSIRESNM_OFFSET, 44);
  }

  /**
   * Set the desired entry types.
   */
  public void setEntryTypes(String entryTypes) {
    putCriterion(CSIDTYPS_OFFSET, 16, entryTypes);
  }

  public String getEntryTypes() {
    return getCriterion(CSIDTYPS_OFFSET, 16);
  }

  public void setClusterNameMatch(boolean clusterNameMatch) {
    putCriterion(CSICLDI_OFFSET, 1, clusterNameMatch ? "Y" : " ");
  }

  public boolean isClusterNameMatch() {
    return getCriterion(CSICLDI_OFFSET, 1).equals("Y");
  }

  public void setFullwordLengths(boolean fullwordLengths) {
    putCriterion(CSIOPTNS_OFFSET, 1, fullwordLengths ? "F" : " ");
    // Besides the option byte, this switches the width used to parse entries; isFullwordLengths
    // reads only the byte.
    lengthFieldLength = fullwordLengths ? 4 : 2;
  }

  public boolean isFullwordLengths() {
    return getCriterion(CSIOPTNS_OFFSET, 1).equals("F");
  }

  public boolean isResume() {
    return getCriterion(CSIRESUME_OFFSET, 1).equals("Y");
  }

  public void setSingleCatalog(boolean singleCatalog) {
    putCriterion(CSIS1CAT_OFFSET, 1, singleCatalog ? "Y" : " ");
  }

  public boolean isSingleCatalog() {
    return getCriterion(CSIS1CAT_OFFSET, 1).equals("Y");
  }

  /**
   * Adds the name of an entry-characteristic field to be returned for each entry.
   */
  public void addFieldName(String fieldName) {
    assertNotActive();
    // The limit matches the 100 eight-byte slots reserved in the criteria block.
    if (fieldNames.size() >= MAX_FIELD_NAMES) {
      throw new IllegalArgumentException("At most " + MAX_FIELD_NAMES + " field names");
    }
    fieldNames.add(fieldName);
    criteriaChanged();
  }

  public void removeFieldName(String fieldName) {
    assertNotActive();
    // List.remove(Object) drops only the first matching name; an absent name changes nothing but
    // still clears the resume byte.
    fieldNames.remove(fieldName);
    criteriaChanged();
  }

  public List getFieldNames() {
    // A copy, so callers cannot change the order getField depends on.
    return new ArrayList(fieldNames);
  }

  /** Starts the search. */
  public void search() {
    // Clearing the resume byte first makes the native call start a new search instead of
    // continuing an old one.
    criteriaChanged();
    prepareSelectionCriteria();
    // Set before the call, so setters throw from here until hasNext finds the last fill used up.
    searchActive = true;
    basicSearch();
  }

  public int getRc() {
    return reasonArea.rc;
  }

  public int getReason() {
    return reasonArea.reason;
  }

  public String getModuleId() {
    return reasonArea.moduleId;
  }

  /** Implementation of Iterator#hasNext. */
  @Override
  public boolean hasNext() {
    // For example, when one fill holds 3 entries and the resume byte reads Y, the fourth hasNext
    // makes a new native call and returns true if that fill has entries.
    while (searchActive && !workAreaHasNext()) {
      if (isResume()) {
        basicSearch();
      } else {
        searchActive = false;
      }
    }
    return searchActive;
  }

  /** Implementation of Iterator#next. */
  @Override
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    Entry entry = new Entry(this, workAreaOffset);
    // Advances past the entry's bytes: 50 for an entry with a reason area, 46 plus its length
    // field when it carries data, else 46.
    workAreaOffset += entry.getEntryLength();
    if (entry.isCatalogEntry()) {
      // Entries that follow report this name through getCatalogName.
      currentCatalogName = entry.getName();
    }
    return entry;
  }

  /** Implementation of Iterator#remove. */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  public boolean workAreaHasNext() {
    return searchActive && workAreaOffset < usedWorkAreaLength;
  }

  /** Discards the entries remaining in the current work area. */
  public void discardCurrentWorkArea() {
    assertActive();
    // Only skips the rest of this fill; the next hasNext still resumes if the resume byte reads Y.
    workAreaOffset = usedWorkAreaLength;
  }

  /* Assume parameters are already set and perform the search. */
  private void basicSearch() {
    // Each call gets a fresh 4-byte reason array, parsed into a new reason area for getRc,
    // getReason and getModuleId.
    byte[] reason = new byte[4];
    callSearch(selectionCriteria, workArea, reason);
    reasonArea = new CatalogSearchReasonArea(reason, 0);
    // The used length bounds this fill; bytes past it are not parsed as entries.
    usedWorkAreaLength = ByteUtil.bytesAsInt(workArea, CSIUSDLN_OFFSET, 4);
    workAreaOffset = CSIENTRIES_OFFSET;
  }

  private void initializeSelectionCriteria() {
    selectionCriteria = new byte[CSIENTS_OFFSET + 8 * MAX_FIELD_NAMES];
    // putString with no data blanks every byte, so each criterion starts as blanks.
    ByteUtil.putString("", selectionCriteria, 0, selectionCriteria.length, ENCODING);
    lengthFieldLength = 2;
  }

  private void prepareSelectionCriteria() {
    // The count goes in 2 big-endian bytes at 152, and each name is blank-padded or cut to 8 bytes
    // in slot 154 + 8 * i.
    ByteUtil.putLong(fieldNames.size(), selectionCriteria, CSINUMENT_OFFSET, 2);
    for (int i = 0; i < fieldNames.size(); i++) {
      ByteUtil.putString((String) fieldNames.get(i), selectionCriteria, CSIENTS_OFFSET + 8 * i, 8, ENCODING);
    }
  }

  /* Sets a criterion, blank padded, while no search is active */
  private void putCriterion(int offset, int length, String value) {
    assertNotActive();
    // Null is written as blanks, and the resume byte is then cleared.
    ByteUtil.putString(value == null ? "" : value, selectionCriteria, offset, length, ENCODING);
    criteriaChanged();
  }

  private String getCriterion(int offset, int length) {
    // Trailing blanks are trimmed, so an unset field reads as empty and a set one as its text.
    return ByteUtil.bytesAsString(selectionCriteria, offset, length, ENCODING).trim();
  }

  private native int callSearch(byte[] criteria, byte[] workArea, byte[] reason);

  /**
   * Defines an individual entry returned from {@link CatalogSearch}.
   */
  public static class Entry {

    private byte[] bytes;

    private int fieldLengthsOffset;

    private int fieldDataOffset;

    private int totalFieldDataLength = 0;

    private int[] fieldLengths;

    private byte flag;

    private char type;

    private String name;

    private CatalogSearchReasonArea reasonArea;

    private CatalogSearch catalogSearch;

    /**
     * An entry starts with a flag byte, a type byte and a 44-byte name. Entries with a reason area
     * take 4 more bytes. Otherwise, when FLAG_CSIEDATA is set, a length field at 46 gives the size
     * of the rest. Field lengths start after two such length fields and the data after the field
     * lengths: with 2-byte lengths and 3 fields, lengths sit at 50, 52 and 54, and data starts at
     * 56.
     */
    private Entry(CatalogSearch catalogSearch, int offset) {
      this.catalogSearch = catalogSearch;
      byte[] workArea = catalogSearch.workArea;
      int len = catalogSearch.lengthFieldLength;
      flag = workArea[offset];
      type = ByteUtil.bytesAsString(workArea, offset + 1, 1, ENCODING).charAt(0);
      name = ByteUtil.bytesAsString(workArea, offset + 2, 44, ENCODING).trim();
      int entryLength = 46;
      if (hasReasonArea()) {
        entryLength += 4;
      } else if ((flag & FLAG_CSIEDATA) != 0) {
        entryLength += ByteUtil.bytesAsInt(workArea, offset + 46, len);
        fieldLengthsOffset = 46 + 2 * len;
        fieldLengths = new int[catalogSearch.fieldNames.size()];
        for (int i = 0; i < fieldLengths.length; i++) {
          fieldLengths[i] = ByteUtil.bytesAsInt(workArea, offset + fieldLengthsOffset + i * len, len);
          totalFieldDataLength += fieldLengths[i];
        }
        fieldDataOffset = fieldLengthsOffset + fieldLengths.length * len;
      }
      // Copying the entry keeps it readable after the next native call overwrites the work area.
      bytes = Arrays.copyOfRange(workArea, offset, offset + entryLength);
      // Entries without a reason area get four zero bytes, so getRc returns 0 for them.
      reasonArea = new CatalogSearchReasonArea(hasReasonArea() ? bytes : new byte[4], hasReasonArea() ? 46 : 0);
    }

    public boolean isCatalogEntry() {
      return type == CATALOG_TYPE;
    }

    public boolean isDatasetEntry() {
      return !isCatalogEntry();
    }

    public boolean hasError() {
      // The tested flag bits depend on the type, since the two flag groups share values.
      return (flag & (isCatalogEntry() ? FLAG_CSICERR | FLAG_CSICERRP : FLAG_CSIENTER)) != 0;
    }

    public int getRc() {
      return getReasonArea().rc;
    }

    public int getReason() {
      return getReasonArea().reason;
    }

    public String getModuleId() {
      return getReasonArea().moduleId;
    }

    public boolean hasReasonArea() {
      // a catalog entry always carries its return information
      return isCatalogEntry() || hasError();
    }

    public int getEntryLength() {
      return bytes.length;
    }

    /** Obtain the owning catalog name */
    public String getCatalogName() {
      // Read from the search when called, so it gives the last catalog seen so far, not the one
      // that was current when this entry was made.
      return catalogSearch.currentCatalogName;
    }

    public byte getFlag() {
      return flag;
    }

    public char getType() {
      return type;
    }

    public String getName() {
      return name;
    }

    private CatalogSearchReasonArea getReasonArea() {
      return reasonArea;
    }

    public CatalogSearchField getField(String fieldName) {
      // Returns null for a name not requested or for an entry without data. The offset sums the
      // earlier lengths: lengths 8, 4 and 6 put the third field at fieldDataOffset + 12.
      int index = catalogSearch.fieldNames.indexOf(fieldName);
      if (index < 0 || fieldLengths == null) {
        return null;
      }
      int offset = fieldDataOffset;
      for (int i = 0; i < index; i++) {
        offset += fieldLengths[i];
      }
      return new CatalogSearchField(fieldName, bytes, offset, fieldLengths[index],
          catalogSearch.lengthFieldLength);
    }


  }

  private static class CatalogSearchReasonArea {

    /**
     * The 4 bytes are a 2-byte module id, a reason byte and a return-code byte; the module id is
     * decoded only for a nonzero return code and stays null otherwise.
     */
    public CatalogSearchReasonArea(byte[] workArea, int offset) {
      reason = workArea[offset + 2] & 0xFF;
      rc = workArea[offset + 3] & 0xFF;
      if (rc != 0) {
        moduleId = ByteUtil.bytesAsString(workArea, offset, 2, ENCODING);
      }
    }

    String moduleId = null;

    int rc = 0;

    int reason = 0;
  }
}
