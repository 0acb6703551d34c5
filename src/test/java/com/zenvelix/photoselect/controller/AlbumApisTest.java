/*
 * Sets up a content provider under the "media" authority holding three photos, grants the storage
 * permissions, then calls one album API per parameter row through Fbridge from a page registered
 * in RunningPageStack. The answer passes if it contains the row's expected text. The provider
 * keeps an in-memory SQLite images table and fills in what a media store would on insert and when
 * a file is closed. Expected photos come from photo(), whose path is the row's media uri and whose
 * createTime is the row's seconds with three zeros appended.
 */
package com.zenvelix.photoselect.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.Fbridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The album JS APIs (AskAlbumPlugin, found by the bridge through its registration) as a page calls them over
 * "fbridge", with the storage permissions granted and three photos on the device: the newest photos, one album's
 * photos, the album list, and saving a file into an album. Times come in milliseconds, paths as media uris.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AlbumApisTest {

    /**
     * Arguments are id, name, id again for the uri, and seconds; for 3, "c.jpg", "1700000200" the
     * path ends in "/media/3" and createTime is "1700000200000", in milliseconds.
     */
    private static final String PHOTO = "{\"id\":%d,\"name\":\"%s\",\"path\":\"content://media/external/images/media/%d\",\"createTime\":\"%s000\"}";

    private static String photo(int id, String name, String time) {
        return String.format(PHOTO, id, name, id, time);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        // Rows are the API name, its JSON params and a fragment the answer must contain. Recent
        // photos are expected newest first, so number 2 gives ids 3 then 2; Camera holds ids 3 and
        // 1; Hotel holds only b.jpg. "FILE" is replaced at run time with a real file's path, while
        // the missing path expects success false.
        return Arrays.asList(new Object[][]{
                {"askGetRecentPhotos", "{\"number\":2}", "ok:{\"success\":true,\"photos\":["
                        + photo(3, "c.jpg", "1700000200") + "," + photo(2, "b.jpg", "1700000100") + "]}"},
                {"askGetPhotosByAlbumName", "{\"album_name\":\"Camera\"}", "ok:{\"success\":true,\"photos\":["
                        + photo(3, "c.jpg", "1700000200") + "," + photo(1, "a.jpg", "1700000000") + "]}"},
                {"getAlbumData", "{}", "{\"name\":\"Hotel\",\"photos\":[" + photo(2, "b.jpg", "1700000100") + "]}"},
                {"askSavePhotoByAlbumName", "{\"album_name\":\"Hotel\",\"photo_path\":\"FILE\"}", "ok:{\"success\":true}"},
                {"askSavePhotoByAlbumName", "{\"album_name\":\"Hotel\",\"photo_path\":\"/no/such.jpg\"}", "ok:{\"success\":false}"},
        });
    }

    /** The device's photo library: the media provider's images table, answering queries as MediaStore does. */
    public static class Media extends ContentProvider {
        /**
         * Created in memory by onCreate and lives only as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, bucket_display_name TEXT,"
                    + " _data TEXT, date_added INTEGER, _size INTEGER, latitude TEXT, longitude TEXT, mime_type TEXT,"
                    + " relative_path TEXT, title TEXT, date_modified INTEGER, datetaken INTEGER, is_pending INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // an item's uri, .../media/ID, answers its row
            if (uri.getLastPathSegment().matches("-?\\d+")) {
                selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
                args = DatabaseUtils.appendSelectionArgs(args, new String[]{uri.getLastPathSegment()});
            }
            return db.query("images", projection, selection, args, null, null, order);
        }

        /**
         * As MediaStore does, a new row is dated now, named by its title or file, sized by its file, names the file
         * that holds its picture, and observers hear of the row.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copied so the defaults added below do not change the caller's values.
            values = new ContentValues(values);
            long now = System.currentTimeMillis();
            for (String date : new String[]{"date_added", "date_modified"}) {
                if (!values.containsKey(date)) {
                    // Dates are stored in seconds, the same unit as the date_added values the test
                    // inserts.
                    values.put(date, now / 1000);
                }
            }
            if (!values.containsKey("_display_name")) {
                // The name falls back from title, to the file name in _data, to the current
                // millisecond time plus ".jpg".
                values.put("_display_name", values.containsKey("title") ? values.getAsString("title")
                        : values.containsKey("_data") ? new File(values.getAsString("_data")).getName() : now + ".jpg");
            }
            if (!values.containsKey("_size") && values.containsKey("_data")) {
                // The size is read from the named file; File.length gives 0 for a file that does
                // not exist.
                values.put("_size", new File(values.getAsString("_data")).length());
            }
            // The row's uri is the collection uri with the new row id appended, e.g. .../media/4
            // for a fourth insert after the three set-up rows.
            Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
            // A row inserted without _data gets a cache file named "media-" plus its id, the same
            // file openFile opens for that uri, so a writer can later stream the picture into it.
            if (!values.containsKey("_data")) {
                ContentValues data = new ContentValues();
                data.put("_data", new File(getContext().getCacheDir(), "media-" + row.getLastPathSegment()).getPath());
                db.update("images", data, "_id = ?", new String[]{row.getLastPathSegment()});
            }
            // Observers of the row's uri are told only after the row, including its _data, is
            // complete.
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Selection and arguments are ignored; only the row whose id ends the uri is deleted.
            return db.delete("images", "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // As with delete, only the row whose id ends the uri is updated, whatever the
            // selection.
            return db.update("images", values, "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        /** As MediaStore does, a row takes the size of the picture written into its file once the file is closed. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The uri's last segment picks the same "media-ID" cache file that insert stores in
            // _data.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            try {
                // The close listener runs on the main looper once the descriptor is closed and
                // records the file's length as the row's _size.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode), new Handler(Looper.getMainLooper()), e -> {
                    ContentValues size = new ContentValues();
                    size.put("_size", file.length());
                    update(uri, size, null, null);
                });
            } catch (IOException e) {
                // The IOException is rethrown as FileNotFoundException, the only checked exception
                // openFile declares.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public String getType(Uri uri) {
            // No mime type is reported for any uri.
            return null;
        }
    }

    private final String api;
    private final String params;
    private final String expected;
    private Activity page;

    public AlbumApisTest(String api, String params, String expected) {
        this.api = api;
        this.params = params;
        this.expected = expected;
    }

    @Before
    public void photosOnTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        // Each photo is a display name, an album (bucket) name and date_added in seconds; ids
        // follow insertion order, 1 to 3.
        Object[][] photos = {{"a.jpg", "Camera", 1700000000L}, {"b.jpg", "Hotel", 1700000100L}, {"c.jpg", "Camera", 1700000200L}};
        for (Object[] photo : photos) {
            ContentValues values = new ContentValues();
            values.put("_display_name", (String) photo[0]);
            values.put("bucket_display_name", (String) photo[1]);
            values.put("date_added", (Long) photo[2]);
            values.put("_size", 20480);
            // Inserted without _data, so each row gets its cache file path from insert.
            media.insert(Uri.parse("content://media/external/images/media"), values);
        }
    }

    @After
    public void closePage() {
        // Removes the page added to RunningPageStack so it does not stay registered for the next
        // row.
        RunningPageStack.removeActivity(page);
    }

    @Test
    public void thePageGetsTheAlbumsAnswer() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge call is made while this page is registered in RunningPageStack.
        RunningPageStack.addActivity(page);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
        // A three-byte file, so rows that use "FILE" name a path that exists.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String answer = Fbridge.call(page, api, params.replace("FILE", file.getPath()));
        // Contains rather than equals, so the answer may carry other text around the expected
        // fragment; the full answer is shown on failure.
        assertTrue(answer, answer.contains(expected));
    }
}
