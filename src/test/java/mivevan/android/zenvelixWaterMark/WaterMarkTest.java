/*
 * Sets up everything the watermark needs before the page appears. A config file enables the
 * watermark for any spm, with a default alpha and a per-page alpha map. An 8×8 PNG is saved under
 * a name built from the config prefix and the device utdid, and a matching record is stored in
 * preferences. Once WaterMarkTask runs, a tracked page keeps receiving spm updates until the
 * watermark view appears in its decor view. The test then reads the static paint's alpha by
 * reflection.
 */
package mivevan.android.zenvelixWaterMark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.tracker.UserTracker;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The watermark as the app shows it: switched on in the config center for every spm, the device's saved watermark
 * image loaded, and a page whose spm the tracker updates gets the watermark view laid over it, drawn at the alpha
 * configured for the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaterMarkTest {

    @Test
    public void aPageWithAnSpmShowsTheWatermarkAtItsPagesAlpha() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        // The default alpha is 5, but pageSpmAlphaMap gives "order" 12. The spm "181.order.0.0"
        // carries "order", so 12 is the expected alpha.
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(),
                ("{\"zenvelix_water_mark\":{\"isEnable\":\"true\",\"whiteSpmList\":\"*\",\"prefix\":\"t\",\"alpha\":\"5\","
                        + "\"pageSpmAlphaMap\":\"{\\\"order\\\":12}\"}}").getBytes(StandardCharsets.UTF_8));
        OrangeConfig.getInstance().a(app, new OConfig.Builder().a());
        // The utdid names the image file and is the index of the saved record, so both must use
        // the same value.
        String utdid = UniApi.getEnvironment().getUtdid();
        File dir = new File(app.getFilesDir(), "watermark");
        dir.mkdirs();
        // Named water_mark_<prefix>_<utdid>.png, with prefix "t" taken from the config.
        File png = new File(dir, "water_mark_t_" + utdid + ".png");
        png.getParentFile().mkdirs(); // the device id may hold a '/'
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The preference key ends in the same prefix "t", and the record's type and index tie it
        // to this device's image.
        FSharedPreferences.getPreferences("Zenvelix_Water_Mark_Sp_Key").edit().putString("Water_Mark_Data_Utdid_Key_t",
                "{\"type\":\"utdid\",\"index\":\"" + utdid + "\",\"imgUrl\":\"http://127.0.0.1:9/w.png\"}").commit();
        // Runs only after the config, image and record exist, so it finds all three.
        new WaterMarkTask().execute(app);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("spm", "181.order.0.0");
        UserTracker tracker = UniApi.getUserTracker();
        tracker.trackPageEnter(page, "Page_Order", args);
        View mark = null;
        // Up to 50 rounds of about 50 ms, each resending the spm and idling the looper before
        // looking up the view by id.
        for (int i = 0; i < 50 && mark == null; i++) {
            tracker.updatePageSpmCnt(page, "181.order.0.0");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            mark = page.getWindow().getDecorView().findViewById(R.id.zenvelix_core_water_mark);
        }
        assertTrue(String.valueOf(mark), mark instanceof WaterMarkView);
        // get(null) works because watermarkPaint is static, shared by every WaterMarkView.
        Field paint = WaterMarkView.class.getDeclaredField("watermarkPaint");
        paint.setAccessible(true);
        // Must be 12 from the page map, not the default 5.
        assertEquals(12, ((Paint) paint.get(null)).getAlpha());
    }
}
