/*
 * Keeps a list of byte blobs as one RMS record store. write deletes the store and adds each
 * buffer's bytes as a new record. read opens the store, creating it if absent, and wraps records 1
 * up to getNextRecordID minus one, each in a DataInputStream. Record store errors are printed and
 * swallowed, so read returns what it gathered before the failure.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** 记录库: 整个读出, 整个重写 */
public final class RecordStorage {
	/** 读出全部记录, 每条记录一个 DataInputStream */
	public static Vector read(String name) {
		Vector records = new Vector();
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(name, true);
			// 记录库每次整个重写, 记录id从1连续
			for (int id = 1; id < rs.getNextRecordID(); id++) {
				records.addElement(new DataInputStream(new ByteArrayInputStream(
						rs.getRecord(id))));
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			// Runs after a failure too. close ignores its own errors.
			close(rs);
		}
		return records;
	}

	/** 删除后重写记录库, 每个 ByteArrayOutputStream 一条记录 */
	public static void write(String name, Vector records) {
		RecordStore rs = null;
		try {
			try {
				RecordStore.deleteRecordStore(name);
			} catch (RecordStoreException e) {
				// 还没有这个记录库
			}
			rs = RecordStore.openRecordStore(name, true);
			for (int i = 0; i < records.size(); i++) {
				byte[] data = ((ByteArrayOutputStream) records.elementAt(i)).toByteArray();
				// In a freshly created store these records take ids 1..n in list order, which is
				// the range read walks.
				rs.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}
	}
}
