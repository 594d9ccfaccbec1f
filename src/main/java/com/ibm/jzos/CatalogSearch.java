package com.ibm.jzos;

import java.util.Iterator;
import java.util.List;

/**
 * Provides access to the z/OS Catalog Search Interface (CSI).
 */
public class CatalogSearch implements Iterator {

  /* Constants */
  public static final int DEFAULT_WORK_AREA_LENGTH = 64000;
  /**
   * Work area lengths range from 1024 up to MAX_WORK_AREA_LENGTH. The default of 64000 lies inside
   * that range.
   */
  public static final int MIN_WORK_AREA_LENGTH = 1024;
  /**
   * (1 << 20) - 1 = 1048575 bytes.
   */
  public static final int MAX_WORK_AREA_LENGTH = (1 << 20) - 1;
  /**
   * At most 100 field names per search.
   */
  public static final int MAX_FIELD_NAMES = 100;

  /* Entry Type Flags */
  public static final byte CATALOG_TYPE = '0';

  /* Entry Flags */
  public static final byte FLAG_CSINTICF = (byte) 0x80;
  /**
   * The 0x80 to 0x20 values appear again below. Constants with equal values cannot share one flag
   * byte, so the second group is tested against a different byte than the first.
   */
  public static final byte FLAG_CSINOENT = (byte) 0x40;
  public static final byte FLAG_CSINTCMP = (byte) 0x20;
  public static final byte FLAG_CSICERR = (byte) 0x10;
  public static final byte FLAG_CSICERRP = (byte) 0x08;
  public static final byte FLAG_CSIPMENT = (byte) 0x80;
  public static final byte FLAG_CSIENTER = (byte) 0x40;
  public static final byte FLAG_CSIEDATA = (byte) 0x20;

  /* Offsets into the control block */
  private static final int CSIFILTK_OFFSET = 0;
  private static final int CSICATNM_OFFSET = 0;
  private static final int CSIRESNM_OFFSET = 0;
  private static final int CSIDTYPS_OFFSET = 0;
  private static final int CSICLDI_OFFSET = 0;
  private static final int CSIRESUME_OFFSET = 0;
  private static final int CSIS1CAT_OFFSET = 0;
  private static final int CSIOPTNS_OFFSET = 0;
  private static final int CSINUMENT_OFFSET = 0;
  private static final int CSIENTS_OFFSET = 0;

  private int lengthFieldLength = 0;

  private List fieldNames;

  /* Internal state of the search */
  private boolean searchActive = true;
  /**
   * Raw selection criteria passed to callSearch.
   */
  private byte[] selectionCriteria;
  private byte[] workArea;
  /**
   * workAreaOffset moves forward through the part of workArea filled by the last call.
   */
  private int usedWorkAreaLength;
  private int workAreaOffset = 0;
  private String currentCatalogName;
  private CatalogSearchReasonArea reasonArea;

  /**
   * Creates a catalog search for the given filter key, using the default work area length
   * DEFAULT_WORK_AREA_LENGTH.
   */
  public CatalogSearch(String filterKey) {}

  /**
   * workAreaLength sizes the buffer filled per call. See MIN_WORK_AREA_LENGTH and
   * MAX_WORK_AREA_LENGTH.
   */
  public CatalogSearch(String filterKey, int workAreaLength) {}

  /* Throw an exception if any property is set during an active search */
  private void assertNotActive() {}

  /* Throw an exception if the search is not active */
  private void assertActive() {}

  /* Called when filter key, catalog name, resume name etc are changed */
  private void criteriaChanged() {}

  /**
   * Per assertNotActive, criteria may be changed only while no search is active.
   */
  public void setFilterKey(String filterKey) {}

  public String getFilterKey() {
    return null;
  }

  public void setCatalogName(String catalogName) {}

  public String getCatalogName() {
    return null;
  }

  public void setResumeName(String resumeName) {}

  public String getResumeName() {
    return null;
  }

  /**
   * Set the desired entry types.
   */
  public void setEntryTypes(String entryTypes) {}

  public String getEntryTypes() {
    return null;
  }

  public void setClusterNameMatch(boolean clusterNameMatch) {}

  public boolean isClusterNameMatch() {
    return true;
  }

  public void setFullwordLengths(boolean fullwordLengths) {}

  public boolean isFullwordLengths() {
    return true;
  }

  public boolean isResume() {
    return true;
  }

  public void setSingleCatalog(boolean singleCatalog) {}

  public boolean isSingleCatalog() {
    return true;
  }

  /**
   * Adds the name of an entry-characteristic field to be returned for each entry.
   */
  public void addFieldName(String fieldName) {}

  public void removeFieldName(String fieldName) {}

  public List getFieldNames() {
    return null;
  }

  /** Starts the search. */
  public void search() {}

  public int getRc() {
    return -10;
  }

  public int getReason() {
    return -10;
  }

  public String getModuleId() {
    return null;
  }

  /** Implementation of Iterator#hasNext. */
  @Override
  public boolean hasNext() {
    // Raw Iterator, so next() is typed Object.
    return true;
  }

  /** Implementation of Iterator#next. */
  @Override
  public Object next() {
    return null;
  }

  /** Implementation of Iterator#remove. */
  @Override
  public void remove() {}

  public boolean workAreaHasNext() {
    return true;
  }

  /** Discards the entries remaining in the current work area. */
  public void discardCurrentWorkArea() {}

  /* Assume parameters are already set and perform the search. */
  private void basicSearch() {}

  private void initializeSelectionCriteria() {}

  private void prepareSelectionCriteria() {}

  /**
   * Native CSI call. It takes criteria in and fills workArea and reason in place.
   */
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
     * An Entry is built at an offset inside the owning search's work area and keeps a reference to
     * that search.
     */
    private Entry(CatalogSearch catalogSearch, int offset) {}

    public boolean isCatalogEntry() {
      return true;
    }

    public boolean isDatasetEntry() {
      return true;
    }

    public boolean hasError() {
      return true;
    }

    public int getRc() {
      return -10;
    }

    public int getReason() {
      return -10;
    }

    public String getModuleId() {
      return null;
    }

    public boolean hasReasonArea() {
      return true;
    }

    public int getEntryLength() {
      return -10;
    }

    /** Obtain the owning catalog name */
    public String getCatalogName() {
      return null;
    }

    public byte getFlag() {
      return 0x20;
    }

    public char getType() {
      return ' ';
    }

    public String getName() {
      return null;
    }

    private CatalogSearchReasonArea getReasonArea() {
      return null;
    }

    public CatalogSearchField getField(String fieldName) {
      return null;
    }


  }

  /**
   * Holds the module id, return code and reason found at an offset in a work area. These start as
   * null, 0 and 0.
   */
  private static class CatalogSearchReasonArea {

    public CatalogSearchReasonArea(byte[] workArea, int offset) {}

    String moduleId = null;

    int rc = 0;

    int reason = 0;
  }
}
