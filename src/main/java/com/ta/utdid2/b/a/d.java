/*
 * File-backed key-value stores, one per name, kept as name.xml files in a directory given at
 * construction. d caches one store per file; a(String, int) loads a file when it is first asked
 * for, restoring a leftover .bak copy first, and loads it again once the store's flag g is set.
 * Each store keeps its map in memory and reads it under its own lock; changes go through an editor
 * whose commit applies buffered puts, removals and a clear, writes the whole map to disk behind a
 * backup copy, and then notifies listeners.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public class d {
    /**
     * Process-wide lock shared by all d instances; it guards the store cache and makes commits run
     * one at a time.
     */
    public static final Object b = new Object();
    /**
     * Cache of stores keyed by their .xml file, read and written only under lock b.
     */
    public HashMap<File, a> a_4 = new HashMap();
    public File a_5;
    /**
     * Lock guarding reads of the directory a_5.
     */
    public final Object a_3 = new Object();

    /**
     * One store backed by file b; its map a_3 is guarded by the store object itself.
     */
    public static final class a implements b {
        public static final Object c = new Object();
        /**
         * Set true after a successful write and never reset here, so once a commit has written to
         * disk every later d.a(String, int) call reads the file again.
         */
        public boolean g = false;
        public final File b;
        /**
         * Backup path, the store file's path with ".bak" appended.
         */
        public final File c_3;
        public final int b_4;
        public Map a_3;
        /**
         * Listeners are weak keys, so registering one does not keep it alive; the map values are
         * not read.
         */
        public WeakHashMap<b.b_2, Object> a_4;

        /**
         * Editor that buffers changes in b until commit; h asks for the store to be cleared first.
         */
        public final class a_2 implements b.a {
            public final Map<String, Object> b = new HashMap();
            public boolean h = false;

            public a_2() {
            }

            @Override
            public final b.a a(String str, int i) {
                synchronized (this) {
                    this.b.put(str, Integer.valueOf(i));
                }
                return this;
            }

            @Override
            public final b.a a(String str, long j) {
                synchronized (this) {
                    this.b.put(str, Long.valueOf(j));
                }
                return this;
            }

            @Override
            public final b.a a(String str, float f) {
                synchronized (this) {
                    this.b.put(str, Float.valueOf(f));
                }
                return this;
            }

            @Override
            public final b.a a(String str, String str2) {
                synchronized (this) {
                    this.b.put(str, str2);
                }
                return this;
            }

            @Override
            public final b.a a(String str, boolean z) {
                synchronized (this) {
                    this.b.put(str, Boolean.valueOf(z));
                }
                return this;
            }

            // the editor itself marks a key for removal
            @Override
            public final b.a a(String str) {
                synchronized (this) {
                    this.b.put(str, this);
                }
                return this;
            }

            /**
             * The clear is applied before the buffered edits, so b() followed by a("k", 1) commits
             * a map holding only k=1.
             */
            @Override
            public final b.a b() {
                synchronized (this) {
                    this.h = true;
                }
                return this;
            }

            /**
             * Takes locks in the order b, store, editor, applies the edits, writes the file, and
             * only after releasing b calls listeners, so a listener can read the store without a
             * deadlock. The write happens even when no edits were buffered.
             */
            @Override
            public final boolean commit() {
                boolean writeToDisk;
                List<String> arrayList = null;
                Set<b.b_2> hashSet = null;
                synchronized (d.a()) {
                    // Changed keys are collected only when listeners exist; the listener set is
                    // copied so it can be walked after the locks are released.
                    if (d.a.this.a_4.size() > 0) {
                        arrayList = new ArrayList<>();
                        hashSet = new HashSet<>(d.a.this.a_4.keySet());
                    }
                    // The store's own lock is held too, since its readers take only that lock.
                    synchronized (d.a.this) {
                        synchronized (this) {
                            if (this.h) {
                                // Clearing before applying edits lets the same editor's puts
                                // survive the clear.
                                d.a.this.a_3.clear();
                                this.h = false;
                            }
                            for (Map.Entry<String, Object> entry : this.b.entrySet()) {
                                String str = entry.getKey();
                                Object value = entry.getValue();
                                if (value == this) {
                                    d.a.this.a_3.remove(str);
                                } else {
                                    d.a.this.a_3.put(str, value);
                                }
                                if (arrayList != null) {
                                    arrayList.add(str);
                                }
                            }
                            // Emptying the buffer lets the editor be reused for a later batch.
                            this.b.clear();
                        }
                    }
                    // The write runs under lock b, so two commits never write the file at the same
                    // time.
                    writeToDisk = d.a.this.d();
                    if (writeToDisk) {
                        // Marks the store as written, which makes the next cache lookup reload the
                        // file.
                        d.a.this.a(true);
                    }
                }
                if (!(arrayList == null || hashSet == null)) {
                    // Each changed key is reported to every listener, walking the keys from last
                    // to first in the order they were applied.
                    for (int size = arrayList.size() - 1; size >= 0; size--) {
                        String str2 = arrayList.get(size);
                        Iterator<b.b_2> it = hashSet.iterator();
                        while (it.hasNext()) {
                            b.b_2 listener = it.next();
                            if (listener != null) {
                                listener.a(d.a.this, str2);
                            }
                        }
                    }
                }
                return writeToDisk;
            }
        }

        /**
         * A null map, as after a failed read, starts the store empty.
         */
        public a(File file, int i, Map map) {
            this.b = file;
            this.c_3 = d.a(file);
            this.b_4 = i;
            this.a_3 = map == null ? new HashMap() : map;
            this.a_4 = new WeakHashMap();
        }

        /**
         * True only when a file path is set and the file exists on disk.
         */
        @Override
        public final boolean a_4() {
            return this.b != null && new File(this.b.getAbsolutePath()).exists();
        }

        public final void a(boolean z) {
            synchronized (this) {
                this.g = z;
            }
        }

        public final boolean c() {
            boolean z;
            synchronized (this) {
                z = this.g;
            }
            return z;
        }

        /**
         * A null map, as returned after a failed reload, is ignored so the store keeps its current
         * contents.
         */
        public final void a(Map map) {
            if (map != null) {
                synchronized (this) {
                    this.a_3 = map;
                }
            }
        }

        /**
         * Returns a copy made under the lock, so changes by the caller never reach the store.
         */
        @Override
        public final Map<String, ?> getAll() {
            Map hashMap;
            synchronized (this) {
                hashMap = new HashMap(this.a_3);
            }
            return hashMap;
        }

        /**
         * A value of another type stored under the key fails the String cast with
         * ClassCastException; a missing key returns the default.
         */
        @Override
        public final String getString(String str, String str2) {
            synchronized (this) {
                str = (String) this.a_3.get(str);
                if (str == null) {
                    str = str2;
                }
            }
            return str;
        }

        /**
         * Only values set with the long setter read back here; an Integer stored by the int setter
         * fails the Long cast with ClassCastException.
         */
        @Override
        public final long getLong(String str, long j) {
            synchronized (this) {
                Long l = (Long) this.a_3.get(str);
                if (l != null) {
                    j = l.longValue();
                }
            }
            return j;
        }

        @Override
        public final b.a a() {
            return new a_2();
        }

        // creates the parent directory once if the file cannot be opened
        private FileOutputStream a(File file) {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e2) {
                // mkdir creates only the last directory level, so when a higher directory is also
                // missing the method still returns null.
                if (file.getParentFile().mkdir()) {
                    try {
                        return new FileOutputStream(file);
                    } catch (FileNotFoundException e3) {
                        return null;
                    }
                }
                return null;
            }
        }

        // keeps the old file as backup until the new one is written
        private boolean d() {
            // If a backup already exists it is kept as the last complete copy and the current file
            // is dropped; otherwise the current file becomes the backup, and a failed rename stops
            // the write with false.
            if (this.b.exists()) {
                if (this.c_3.exists()) {
                    this.b.delete();
                } else if (!this.b.renameTo(this.c_3)) {
                    return false;
                }
            }
            FileOutputStream openOutputStream = null;
            try {
                openOutputStream = a(this.b);
                if (openOutputStream == null) {
                    return false;
                }
                e.a(this.a_3, openOutputStream);
                openOutputStream.close();
                // Once the new file is fully written and closed, the backup is no longer needed.
                this.c_3.delete();
                return true;
            } catch (Exception ex) {
                try {
                    if (openOutputStream != null) {
                        openOutputStream.close();
                    }
                } catch (Exception e2) {
                }
                // A partly written file is deleted so the next load restores the .bak copy in its
                // place.
                if (this.b.exists()) {
                    this.b.delete();
                }
                return false;
            }
        }
    }

    /**
     * A null or empty directory path is rejected at once.
     */
    public d(String str) {
        if (str == null || str.length() <= 0) {
            throw new RuntimeException("Directory can not be empty");
        }
        this.a_5 = new File(str);
    }

    /**
     * Names with a path separator are rejected, so "a/b" throws and a store cannot leave the
     * directory.
     */
    private File a(File file, String str) {
        if (str.indexOf(File.separatorChar) < 0) {
            return new File(file, str);
        }
        throw new IllegalArgumentException("File " + str + " contains a path separator");
    }

    private File a_4() {
        File file;
        synchronized (this.a_3) {
            file = this.a_5;
        }
        return file;
    }

    /**
     * For example "prefs" maps to the file prefs.xml in the store directory.
     */
    private File b(String str) {
        return a(a_4(), str + ".xml");
    }

    /**
     * Returns the cached store for the name unless it is missing or flagged by g; otherwise it
     * reads the file outside the lock and then either refreshes the flagged store's map or creates
     * and caches a new store. A missing or unreadable file gives a store with an empty map.
     */
    public b a(String str, int i) {
        File fileFor = b(str);
        a fileSharedPreferences;
        synchronized (b) {
            fileSharedPreferences = (a) this.a_4.get(fileFor);
            if (fileSharedPreferences != null && !fileSharedPreferences.c()) {
                return fileSharedPreferences;
            }
        }
        // A leftover backup means the last write did not finish, so the backup replaces the store
        // file before reading.
        File backupFile = a(fileFor);
        if (backupFile.exists()) {
            fileFor.delete();
            backupFile.renameTo(fileFor);
        }
        Map hashMap = null;
        if (fileFor.exists() && fileFor.canRead()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(fileFor);
                hashMap = e.a(inputStream);
                inputStream.close();
            } catch (XmlPullParserException ex) {
                // parsing failed: the first stream is closed, then the raw contents are read once
                // more and discarded
                try {
                    inputStream.close();
                    inputStream = new FileInputStream(fileFor);
                    inputStream.read(new byte[inputStream.available()]);
                } catch (Exception e2) {
                    // ignored
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable th) {
                        }
                    }
                }
            } catch (Exception e3) {
                // ignored, the store starts empty
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th2) {
                    }
                }
            }
        }
        // The file was read without holding b, so the cache is checked again under the lock.
        synchronized (b) {
            if (fileSharedPreferences != null) {
                fileSharedPreferences.a(hashMap);
            } else {
                // Another thread may have cached a store for this file meanwhile; that store is
                // kept and returned, and the contents just read are dropped.
                fileSharedPreferences = (a) this.a_4.get(fileFor);
                if (fileSharedPreferences == null) {
                    fileSharedPreferences = new a(fileFor, i, hashMap);
                    this.a_4.put(fileFor, fileSharedPreferences);
                }
            }
        }
        return fileSharedPreferences;
    }

    /**
     * For example "dir/prefs.xml" gives "dir/prefs.xml.bak".
     */
    public static File a(File file) {
        return new File(file.getPath() + ".bak");
    }

    /**
     * Gives editors the same global lock b that guards the cache.
     */
    public static Object a() {
        return b;
    }
}
