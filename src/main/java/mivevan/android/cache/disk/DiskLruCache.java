/*
 * open must be called first. It replays the journal into lruEntries, removes edits that never
 * finished, and then appends to the journal. get returns a Snapshot and logs a READ. edit hands
 * out an Editor that writes ".tmp" files. commit and abort both go through completeEdit, which
 * renames files, updates size, logs the outcome, and may trim or rebuild the journal. Public
 * operations synchronize on the cache. After close, a null journalWriter makes them throw.
 */
package mivevan.android.cache.disk;

import mivevan.android.cache.utils.CacheUtil;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Size-bounded cache on the file system. Each entry has a string key and a fixed number of values,
 * each a file "key.index"; an edit writes "key.index.tmp" files that replace the clean ones on
 * commit. A journal file records every change, so the cache state survives the process. When the
 * total size exceeds maxSize the least recently used entries are removed.
 */
public final class DiskLruCache implements Closeable {
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String JOURNAL_FILE_BACKUP = "journal.bkp";
    /**
     * The journal starts with five lines: this magic string, VERSION_1, the app version, the value
     * count, and a blank line. After that comes one operation per line.
     */
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    /**
     * Line prefixes. CLEAN is followed by the key and one length per value. DIRTY marks an edit
     * that has started. REMOVE marks a deleted entry. READ marks an access.
     */
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final File journalFileBackup;
    private final int appVersion;
    private final int valueCount;
    /**
     * A limit on the sum of lengths, in bytes. It is checked after each edit and on flush and
     * close, not on every write.
     */
    private long maxSize;
    /**
     * Sum of the clean file lengths of all readable entries, kept up to date by completeEdit and
     * remove.
     */
    private long size = 0;
    /**
     * Null before open finishes and after close. checkNotClosed relies on this null.
     */
    private Writer journalWriter;
    /**
     * Uses access order, so each get or put moves a key to the end. Iteration therefore starts at
     * the least recently used entry, which trimToSize evicts first.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    /**
     * Number of journal lines beyond one per live entry, for example READ lines and lines replaced
     * by later ones for the same key. It decides when the journal is compacted.
     */
    private int redundantOpCount;
    /**
     * Starts at 0 on each open and is not stored in the journal, so sequence numbers only mean
     * something within one open cache.
     */
    private long nextSequenceNumber = 0;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.journalFileBackup = new File(directory, JOURNAL_FILE_BACKUP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory, creating it if none exists. A journal written by another app
     * version or value count, or one that cannot be read, empties the cache.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }

        // A backup exists only if rebuildJournal stopped partway. If the journal also exists, the
        // backup is stale and is deleted. Otherwise the backup is the last complete journal and is
        // restored.
        File backupFile = new File(directory, JOURNAL_FILE_BACKUP);
        if (backupFile.exists()) {
            File journalFile = new File(directory, JOURNAL_FILE);
            if (journalFile.exists()) {
                backupFile.delete();
            } else {
                renameTo(backupFile, journalFile, false);
            }
        }

        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(cache.journalFile, true), CacheUtil.asciiCharset));
                return cache;
            } catch (IOException journalIsCorrupt) {
                cache.delete();
            }
        }

        directory.mkdirs();
        cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        StrictLineReader reader = new StrictLineReader(new FileInputStream(journalFile), CacheUtil.asciiCharset);
        try {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            // The header must match exactly. A different appVersion or valueCount invalidates the
            // whole cache rather than reading entries of a different shape.
            if (!MAGIC.equals(magic)
                    || !VERSION_1.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString)
                    || !"".equals(blank)) {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
                        + valueCountString + ", " + blank + "]");
            }

            int lineCount = 0;
            // Reads lines until the reader throws EOFException. Any malformed line throws
            // IOException instead, which open treats as a corrupt journal.
            while (true) {
                try {
                    readJournalLine(reader.readLine());
                    lineCount++;
                } catch (EOFException endOfJournal) {
                    break;
                }
            }
            // Every line that does not leave a live entry counts as redundant. For example, 10
            // operation lines that end with 4 entries give 6.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            CacheUtil.closeQuietly(reader);
        }
    }

    private void readJournalLine(String line) throws IOException {
        // For "CLEAN k 120 340" with valueCount 2, firstSpace is 5, the key is "k", and the
        // lengths become [120, 340]. For "REMOVE k", firstSpace is 6, which equals REMOVE.length.
        int firstSpace = line.indexOf(' ');
        if (firstSpace == -1) {
            throw new IOException("unexpected journal line: " + line);
        }

        int keyBegin = firstSpace + 1;
        int secondSpace = line.indexOf(' ', keyBegin);
        final String key;
        if (secondSpace == -1) {
            key = line.substring(keyBegin);
            if (firstSpace == REMOVE.length() && line.startsWith(REMOVE)) {
                lruEntries.remove(key);
                return;
            }
        } else {
            key = line.substring(keyBegin, secondSpace);
        }

        // Looking up an existing key also moves it to the end of the access order, which is how
        // READ lines restore recency.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }

        if (secondSpace != -1 && firstSpace == CLEAN.length() && line.startsWith(CLEAN)) {
            String[] parts = line.substring(secondSpace + 1).split(" ");
            entry.readable = true;
            entry.currentEditor = null;
            entry.setLengths(parts);
        } else if (secondSpace == -1 && firstSpace == DIRTY.length() && line.startsWith(DIRTY)) {
            // A DIRTY entry keeps this editor only until a later CLEAN or REMOVE for the same key.
            // If one remains, processJournal sees an edit that never finished.
            entry.currentEditor = new Editor(entry);
        } else if (secondSpace == -1 && firstSpace == READ.length() && line.startsWith(READ)) {
            // the access order was already updated by the get above
        } else {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Sums the sizes of clean entries and drops entries left dirty by an edit that never finished.
     */
    private void processJournal() throws IOException {
        // A leftover journal.tmp comes from a rebuild that stopped before its rename, so it is
        // discarded.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                // The entry's last line was DIRTY, so both its clean and dirty files are deleted
                // and the entry is dropped. Its lengths are not added to size.
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /**
     * Writes a journal holding only the current entries, replacing the old one.
     */
    private synchronized void rebuildJournal() throws IOException {
        // Closes the appending writer first, because the journal file is about to be renamed and
        // replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }

        Writer writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(journalFileTmp), CacheUtil.asciiCharset));
        try {
            writer.write(MAGIC);
            writer.write("\n");
            writer.write(VERSION_1);
            writer.write("\n");
            writer.write(Integer.toString(appVersion));
            writer.write("\n");
            writer.write(Integer.toString(valueCount));
            writer.write("\n");
            writer.write("\n");

            // Entries are written in access order, so recency survives the rebuild. The new
            // journal has exactly one line per entry, which is why redundantOpCount is not counted
            // here.
            for (Entry entry : lruEntries.values()) {
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }

        // At every point either journal or journal.bkp holds a complete journal, and open uses
        // that to recover after a crash during these renames.
        if (journalFile.exists()) {
            renameTo(journalFile, journalFileBackup, true);
        }
        renameTo(journalFileTmp, journalFile, false);
        journalFileBackup.delete();

        journalWriter = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(journalFile, true), CacheUtil.asciiCharset));
    }

    /**
     * A file that does not exist counts as deleted. Only a failed delete of an existing file
     * throws.
     */
    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException();
        }
    }

    /**
     * File.renameTo may fail instead of replacing an existing target, so deleteDestination clears
     * the target first.
     */
    private static void renameTo(File from, File to, boolean deleteDestination) throws IOException {
        if (deleteDestination) {
            deleteIfExists(to);
        }
        if (!from.renameTo(to)) {
            throw new IOException();
        }
    }

    /**
     * Returns a snapshot of the entry named key, or null if it does not exist, is not readable,
     * or one of its files has gone.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        // The lookup also makes the entry most recently used. Entries that exist but have never
        // been committed are not readable and return null.
        Entry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }

        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = entry.getCleanFile(i);
            if (!files[i].exists()) {
                // A file must have been deleted manually.
                return null;
            }
        }

        // The READ line is appended but not flushed. It only records recency, so losing it on a
        // crash costs ordering, not data.
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            rebuildJournal();
        }

        // The snapshot captures the sequence number, so Snapshot.edit can later detect a commit
        // made after this get.
        return new Snapshot(key, entry.sequenceNumber, files);
    }

    /**
     * Returns an editor for the entry named key, or null if another edit is in progress.
     */
    public Editor edit(String key) throws IOException {
        return edit(key, -1);
    }

    private synchronized Editor edit(String key, long expectedSequenceNumber) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // -1 means any state is accepted. Otherwise the entry must still exist with the same
        // sequence number the snapshot saw.
        if (expectedSequenceNumber != -1
                && (entry == null || entry.sequenceNumber != expectedSequenceNumber)) {
            return null; // the snapshot is stale
        }
        // A new key is inserted unreadable. get returns null for it until a successful commit.
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null; // another edit is in progress
        }

        Editor editor = new Editor(entry);
        entry.currentEditor = editor;

        // Flush the journal before creating files to prevent file leaks.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    /**
     * Finishes an edit. On success the dirty files become clean files and CLEAN is logged. On
     * failure the dirty files are deleted. A never-committed entry is removed and REMOVE is
     * logged, while an existing readable entry keeps its previous values. It may then trim and
     * compact the journal.
     */
    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Rejects an editor that has already completed, or one that an abort in close has
        // replaced.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }

        // A first edit must create every value.
        if (success && !entry.readable) {
            // A missing index on the first commit is a caller error and throws. A missing dirty
            // file for an index that was written instead aborts quietly.
            for (int i = 0; i < valueCount; i++) {
                if (!editor.written[i]) {
                    editor.abort();
                    throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                }
                if (!entry.getDirtyFile(i).exists()) {
                    editor.abort();
                    return;
                }
            }
        }

        // On a later edit, an index that was not written keeps its previous clean file and length.
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    dirty.renameTo(clean);
                    // Adjusts size by the difference in length. For example, replacing 100 bytes
                    // with 250 adds 150.
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    size = size - oldLength + newLength;
                }
            } else {
                deleteIfExists(dirty);
            }
        }

        redundantOpCount++;
        entry.currentEditor = null;
        // Uses the non-short-circuit OR, which gives the same result as || here. An abort of a
        // readable entry still logs CLEAN with the unchanged lengths, so that the earlier DIRTY
        // line is closed.
        if (entry.readable | success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
            if (success) {
                // Only a successful commit advances the number. Snapshots taken before the commit
                // then get null from Snapshot.edit.
                entry.sequenceNumber = nextSequenceNumber++;
            }
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();

        // Checked after every completed edit, so size can exceed maxSize for the duration of one
        // edit.
        if (size > maxSize || journalRebuildRequired()) {
            trimToSize();
            if (journalRebuildRequired()) {
                rebuildJournal();
            }
        }
    }

    /**
     * Rebuilds only when the journal has doubled in size and holds at least 2000 operations.
     */
    private boolean journalRebuildRequired() {
        final int redundantOpCompactThreshold = 2000;
        // For example, 2100 redundant lines with 2500 live entries do not trigger a rebuild. 2600
        // redundant lines with the same 2500 entries do.
        return redundantOpCount >= redundantOpCompactThreshold
                && redundantOpCount >= lruEntries.size();
    }

    /**
     * Drops the entry named key. An entry being edited cannot be removed.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }

        // Lengths are subtracted even if a file is already missing, which keeps size matching the
        // sum of the remaining entries.
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }

        redundantOpCount++;
        // Appended without a flush. The next edit, flush or close writes it out.
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);

        if (journalRebuildRequired()) {
            rebuildJournal();
        }
        return true;
    }

    public synchronized long size() {
        return size;
    }

    /**
     * A lower limit takes effect at the next edit or flush.
     */
    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * The copy lists keys from least to most recently used. Changes to it do not affect the cache.
     */
    public synchronized List<String> getAllKeys() {
        return new ArrayList<String>(lruEntries.keySet());
    }

    /**
     * Trims to the size limit and writes the journal out.
     */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
        journalWriter.flush();
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Closes the cache; edits in progress are aborted.
     */
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        // Iterates over a copy, because aborting a never-committed entry removes it from
        // lruEntries during the loop.
        for (Entry entry : new ArrayList<Entry>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        trimToSize();
        journalWriter.close();
        // Setting this to null marks the cache as closed. A second close returns early.
        journalWriter = null;
    }

    private void trimToSize() throws IOException {
        // Entries being edited are skipped. If every remaining entry is being edited, the loop
        // stops with size still above maxSize.
        while (size > maxSize) {
            String eldest = null;
            for (Map.Entry<String, Entry> toEvict : lruEntries.entrySet()) {
                // entries being edited cannot be removed; the next oldest goes instead
                if (toEvict.getValue().currentEditor == null) {
                    eldest = toEvict.getKey();
                    break;
                }
            }
            if (eldest == null) {
                return;
            }
            // remove may rebuild the journal, but that does not change the access order of the
            // remaining entries.
            remove(eldest);
        }
    }

    /**
     * Closes the cache and deletes everything stored in its directory.
     */
    public void delete() throws IOException {
        close();
        deleteContents(directory);
    }

    private static void deleteContents(File dir) throws IOException {
        // listFiles returns null when the directory does not exist or cannot be listed, and then
        // there is nothing to delete.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first, because File.delete fails on a non-empty
            // directory.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * The values of an entry, read from its clean files.
     */
    public final class Snapshot implements Closeable {
        private final String key;
        private final long sequenceNumber;
        private final File[] files;
        /**
         * Opened lazily, one stream per index. close closes all of them, and the same stream is
         * returned on later calls.
         */
        private final InputStream[] ins;

        private Snapshot(String key, long sequenceNumber, File[] files) {
            this.key = key;
            this.sequenceNumber = sequenceNumber;
            this.files = files;
            this.ins = new InputStream[files.length];
        }

        /**
         * Returns an editor for this entry, or null if the entry changed since the snapshot or
         * another edit is in progress.
         */
        public Editor edit() throws IOException {
            return DiskLruCache.this.edit(key, sequenceNumber);
        }

        /**
         * Opened on first use; close closes it.
         */
        public InputStream getInputStream(int index) throws IOException {
            if (ins[index] == null) {
                ins[index] = new FileInputStream(files[index]);
            }
            return ins[index];
        }

        public File getFile(int index) {
            return files[index];
        }

        /**
         * The value at index read as UTF-8 text.
         */
        public String getString(int index) throws IOException {
            // Reads the whole file in one go, independent of any stream opened through
            // getInputStream.
            return new String(Files.readAllBytes(files[index].toPath()), CacheUtil.utf8Charset);
        }

        public void close() {
            for (InputStream in : ins) {
                CacheUtil.closeQuietly(in);
            }
        }
    }

    /**
     * Edits the values of an entry.
     */
    public final class Editor {
        private final Entry entry;
        /**
         * Tracks which indexes a first edit has written. It is null when editing an entry that is
         * already readable, because then an unwritten index keeps its old value.
         */
        private final boolean[] written;
        /**
         * Set by FaultHidingOutputStream when a write, flush or close fails. commit then discards
         * the edit.
         */
        private boolean hasErrors;
        private boolean committed;

        private Editor(Entry entry) {
            this.entry = entry;
            this.written = entry.readable ? null : new boolean[valueCount];
        }

        /**
         * Returns a stream that writes the value at index. Write errors do not throw here; they
         * make commit abort the edit instead.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                // Refuses streams after the edit has been committed or aborted.
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                if (!entry.readable) {
                    written[index] = true;
                }
                File dirtyFile = entry.getDirtyFile(index);
                FileOutputStream outputStream;
                try {
                    // Opening the stream truncates any earlier dirty file for this index, so
                    // writing an index twice keeps only the last write.
                    outputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException e) {
                    // Try again after creating the cache directory.
                    directory.mkdirs();
                    outputStream = new FileOutputStream(dirtyFile);
                }
                return new FaultHidingOutputStream(outputStream);
            }
        }

        /**
         * Writes value as UTF-8 text at index.
         */
        public void set(int index, String value) throws IOException {
            OutputStream out = newOutputStream(index);
            try {
                // The stream is closed in finally. A close error only sets hasErrors, so commit
                // decides what happens to the edit.
                out.write(value.getBytes(CacheUtil.utf8Charset));
            } finally {
                CacheUtil.closeQuietly(out);
            }
        }

        /**
         * Publishes the edit to readers and releases the lock on the entry.
         */
        public void commit() throws IOException {
            if (hasErrors) {
                completeEdit(this, false);
                // completeEdit(false) keeps a readable entry's old values. This remove then
                // deletes them too. For a never-committed entry, completeEdit has already removed
                // it, and remove returns false.
                remove(entry.key); // the previous entry is stale
            } else {
                completeEdit(this, true);
            }
            committed = true;
        }

        /**
         * Drops the edit and releases the lock on the entry.
         */
        public void abort() throws IOException {
            completeEdit(this, false);
        }

        /**
         * Aborts the edit unless commit already ran; errors are ignored.
         */
        public void abortUnlessCommitted() {
            // Meant for a finally block after a commit attempt. Once commit has run, this does
            // nothing.
            if (!committed) {
                try {
                    abort();
                } catch (Exception ignored) {
                }
            }
        }

        private class FaultHidingOutputStream extends FilterOutputStream {
            private FaultHidingOutputStream(OutputStream out) {
                super(out);
            }

            @Override
            public void write(int oneByte) {
                try {
                    out.write(oneByte);
                } catch (IOException e) {
                    // The IOException is swallowed, so callers keep writing without failing. The
                    // failure only shows up when commit discards the edit.
                    hasErrors = true;
                }
            }

            @Override
            public void write(byte[] buffer, int offset, int length) {
                try {
                    out.write(buffer, offset, length);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void close() {
                try {
                    out.close();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void flush() {
                try {
                    out.flush();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }
        }
    }

    private final class Entry {
        private final String key;
        /**
         * One length per value index, as written in CLEAN lines. They are all zero until the first
         * commit.
         */
        private final long[] lengths;
        private boolean readable;
        private Editor currentEditor;
        private long sequenceNumber;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * Returns each length with a leading space, for example " 120 340". It is appended
         * directly after the key in a CLEAN line.
         */
        public String getLengths() {
            StringBuilder result = new StringBuilder();
            for (long size : lengths) {
                result.append(' ').append(size);
            }
            return result.toString();
        }

        private void setLengths(String[] strings) throws IOException {
            // A wrong number of lengths or a non-numeric length throws IOException, which makes
            // open discard the cache.
            if (strings.length != valueCount) {
                throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
            }
            try {
                for (int i = 0; i < strings.length; i++) {
                    lengths[i] = Long.parseLong(strings[i]);
                }
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
            }
        }

        /**
         * The clean file for index 1 of key "k" is "k.1". The dirty file is "k.1.tmp", and
         * completeEdit renames it onto the clean one.
         */
        public File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        public File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }
    }
}
