package com.dortavex.killrobber;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Settings kept in RMS, so they outlive a restart. Each key has a record store of its own whose
 * first record holds the value.
 */
public final class PrefsStore {

    /**
     * Returns the stored value, or "" when the key is unset or can't be read.
     */
    public static String getValue(String key) {
        RecordStore store = null;
        try {
            // false: reading never creates a store, and a missing key throws
            // RecordStoreNotFoundException, which is read as unset.
            store = RecordStore.openRecordStore(key, false);
            // Record IDs start at 1, so this is the first record setValue added; bytes are decoded
            // in the default encoding, as getBytes encodes them.
            return new String(store.getRecord(1));
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            // Runs after the return above too, so the store is closed on every path.
            close(store);
        }
        return "";
    }

    public static void setValue(String key, String value) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes();
            // The first write adds record 1 and later ones overwrite it, so each store keeps one
            // record.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }
}
