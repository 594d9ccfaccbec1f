/*
 * Writes three records to a newly allocated FB dataset and reads them back. The name is built from
 * the default high-level qualifier, and any dataset of that name is removed first. The new one is
 * allocated to DD ITEMS and written through one reused 20-byte buffer, then closed and freed. It
 * is then reopened by name and read until read returns a negative count.
 */
import com.ibm.jzos.RecordReader;
import com.ibm.jzos.RecordWriter;
import com.ibm.jzos.ZFile;
import com.ibm.jzos.fields.PackedDecimalAsIntField;
import com.ibm.jzos.fields.StringField;

/**
 * Allocates a new FB dataset, writes a few records through a RecordWriter, reads them back
 * through a RecordReader and prints each, its amount decoded from packed decimal.
 */
public class RecordExample {

    public static void main(String[] args) throws Exception {
        String dsn = ZFile.getDefaultHLQ() + ".EXAMPLE.ITEMS";
        StringField item = new StringField(0, 10);
        // Bytes 10 to 16 hold the signed packed amount, after the 10-byte item at 0; bytes 17 to
        // 19 are never written and stay zero.
        PackedDecimalAsIntField amount = new PackedDecimalAsIntField(10, 7, true);
        if (ZFile.dsExists("'" + dsn + "'")) {
            ZFile.remove("//'" + dsn + "'");
        }
        ZFile.bpxwdyn("alloc fi(ITEMS) da('" + dsn + "') new catalog recfm(f,b) lrecl(20) msg(2)");

        RecordWriter writer = RecordWriter.newWriterForDD("ITEMS");
        String[] items = {"APPLES", "PEARS", "PLUMS"};
        int[] amounts = {1250, -75, 300000};
        byte[] record = new byte[writer.getLrecl()];
        for (int i = 0; i < items.length; i++) {
            item.putString(items[i], record);
            amount.putInt(amounts[i], record);
            writer.write(record);
        }
        writer.close();
        // Freed only after close, so the read below opens the dataset by its name rather than
        // through the DD.
        ZFile.bpxwdyn("free fi(ITEMS) msg(2)");

        RecordReader reader = RecordReader.newReader("//'" + dsn + "'", 0);
        System.out.println(dsn + " RECFM=" + reader.getRecfm() + " LRECL=" + reader.getLrecl()
                + " BLKSIZE=" + reader.getBlksize());
        int n;
        while ((n = reader.read(record)) >= 0) {
            System.out.println(n + " bytes: " + item.getString(record).trim() + " " + amount.getInt(record));
        }
        reader.close();
    }
}
