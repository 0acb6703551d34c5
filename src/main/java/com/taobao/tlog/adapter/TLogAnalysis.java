/*
 * Collects per-day log statistics from TLog callbacks, keeps them in memory, appends them to local
 * record files and later sends earlier days' files as custom analytics hits. MyOnTrackTLogListener
 * feeds recordLog, ApmEventListener triggers saveRecords then uploadRecords, and loadOrangeConfig
 * sets the switches, thresholds and sampling they all read. Every counting, saving and uploading
 * task runs on one single-thread executor, so dayDataMap and its DayData, ModuleData and TagData
 * graph are only touched from that thread, and tasks run in submission order. The nested data
 * classes serialize to and from one JSON line per snapshot.
 */
package com.taobao.tlog.adapter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.OnTrackTLogListener;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TLog埋点收集上报
 */
public class TLogAnalysis {

    static {
        ReportUtil.a(-1433203816);
    }

    /**
     * Tag for the logcat and TLog lines this class writes.
     */
    private static final String TAG = "tlog_analysis";
    /**
     * Also the first argument of every config lookup, the worker thread's name and the custom
     * hit's event name.
     */
    private static final String NAME = "tlog_analysis";

    /**
     * Directory for the .record files: saveRecords creates it if needed and writes there,
     * uploadRecords lists it.
     */
    private static String logDirectory = "";
    /**
     * Stamped into each new DayData and into file names; DayData.add only merges snapshots whose
     * process is equal.
     */
    private static String processName = "com.taobao.taobao";

    /**
     * Unsaved counters keyed by yyyyMMdd date; read and written only inside executor tasks, and
     * emptied by saveRecords after writing.
     */
    private static HashMap<String, DayData> dayDataMap = new HashMap<>();

    /**
     * One worker with an unbounded FIFO queue: tasks run one at a time in submission order, which
     * lets the plain HashMaps go unlocked and makes a save queued before an upload finish first.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1,
            1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, NAME);
                }
            });

    /**
     * Master switch read from "status"; false until loadOrangeConfig reads "true".
     */
    private static AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * A process counts as sampled when randomSample is below this rate.
     */
    private static AtomicInteger sampleRate = new AtomicInteger(0);
    /**
     * No method here changes it, so -1 < sampleRate holds for any rate of 0 or more; e.g. the
     * default 0 gives -1 < 0, true.
     */
    private static AtomicInteger randomSample = new AtomicInteger(-1);
    /**
     * Threshold read by isLevelEnabled; the default 4 lets only E through.
     */
    private static AtomicInteger logLevel = new AtomicInteger(4);
    /**
     * When true, recordLog also keeps per-tag counters inside each module entry.
     */
    private static AtomicBoolean needTags = new AtomicBoolean(false);
    /**
     * Enables error reports for messages longer than trackBigLength.
     */
    private static AtomicBoolean trackBigToEmas = new AtomicBoolean(false);
    /**
     * Maximum age in calendar days before uploadRecords deletes a record file instead of sending
     * it.
     */
    private static AtomicInteger trackDaysBefore = new AtomicInteger(7);

    /**
     * Threshold in message characters; a report needs strictly greater length, so with 3000 a
     * 3001-character message qualifies and a 3000-character one does not.
     */
    private static AtomicInteger trackBigLength = new AtomicInteger(3000);

    static void loadOrangeConfig() {
        // Each setting is read in its own try block, so a malformed value, such as a non-numeric
        // level making parseInt throw, leaves that field at its previous value without blocking
        // the settings after it.
        try {
            String config = OrangeConfig.a().a(NAME, "status", "");
            // Empty resets the switch to false; any text other than "true", ignoring case, also
            // yields false through parseBoolean.
            if (TextUtils.isEmpty(config)) {
                enabled.set(false);
            } else {
                enabled.set(Boolean.parseBoolean(config));
            }
            TLog.loge(TAG, "", "get orange config is " + enabled.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String config = OrangeConfig.a().a(NAME, "level", "");
            // Empty resets the threshold to the default 4.
            if (TextUtils.isEmpty(config)) {
                logLevel.set(4);
            } else {
                logLevel.set(Integer.parseInt(config));
            }
            TLog.loge(TAG, "", "get orange config, level is " + logLevel.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String config = OrangeConfig.a().a(NAME, "need_tags", "");
            if (TextUtils.isEmpty(config)) {
                needTags.set(false);
            } else {
                needTags.set(Boolean.parseBoolean(config));
            }
            TLog.loge(TAG, "", "get orange config, needTags is " + needTags.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String config = OrangeConfig.a().a(NAME, "sample_rate", "");
            // Unlike status, level and need_tags, an empty value from here on keeps the current
            // setting instead of resetting it.
            if (!TextUtils.isEmpty(config)) {
                sampleRate.set(Integer.valueOf(config));
            }
            TLog.loge(TAG, "", "get orange config, sampleRate is " + sampleRate.get() + ", and randomInt is " + randomSample.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String config = OrangeConfig.a().a(NAME, "track_big_to_emas", "");
            if (!TextUtils.isEmpty(config)) {
                trackBigToEmas.set(Boolean.valueOf(config));
            }
            TLog.loge(TAG, "", "get orange config, trackBigToEmas is " + trackBigToEmas.get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String config = OrangeConfig.a().a(NAME, "track_days_before", "");
            if (!TextUtils.isEmpty(config)) {
                trackDaysBefore.set(Integer.valueOf(config));
            }
            TLog.loge(TAG, "", "get orange config, trackDaysBefore is " + trackDaysBefore.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String config = OrangeConfig.a().a(NAME, "track_big_length", "");
            if (!TextUtils.isEmpty(config)) {
                trackBigLength.set(Integer.valueOf(config));
            }
            TLog.loge(TAG, "", "get orange config, trackBigLength is " + trackBigLength.get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reloads TLogFlowAnalysis settings in the same pass, so both refresh on every update.
        TLogFlowAnalysis.loadOrangeConfig();
    }

    private static boolean isSampled() {
        // Gate shared by recordLog, saveRecords and uploadRecords: with the switch off nothing is
        // counted, written or uploaded, and files already on disk stay in place.
        if (!enabled.get()) {
            return false;
        }
        return randomSample.get() < sampleRate.get();
    }

    /**
     * Only the sampling check runs on the caller's thread; all counting moves onto the executor.
     * Inside this method logLevel is the LogLevel parameter, shadowing the static threshold, which
     * isLevelEnabled reads instead.
     */
    public static void recordLog(final LogLevel logLevel, final String module, final String tag, String content, int size) {
        if (!isSampled()) {
            return;
        }

        // Copied into final locals so the anonymous Runnable can capture them.
        final String message = content;
        final int length = size;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new formatter per task; the date uses the device's default time zone, so
                    // counting rolls over to a new DayData at local midnight.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String date = sdf.format(new Date());
                    DayData dayData;
                    // The first record of a day creates its DayData; it enters the map at the put
                    // after the module update.
                    if (dayDataMap.containsKey(date)) {
                        dayData = dayDataMap.get(date);
                    } else {
                        dayData = new DayData();
                        dayData.date = date;
                        dayData.process = processName;
                    }
                    // Day totals grow for every sampled record, even when the level is filtered
                    // out and no module entry is touched.
                    dayData.totalCount++;
                    dayData.totalSize += length;
                    ModuleData moduleData = null;
                    // At most one branch matches, since levels are compared for equality; a level
                    // rejected by isLevelEnabled, or ALL, leaves moduleData null.
                    if (logLevel == LogLevel.E && isLevelEnabled(logLevel)) {
                        if (dayData.error.containsKey(module)) {
                            moduleData = dayData.error.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    } else if (logLevel == LogLevel.W && isLevelEnabled(logLevel)) {
                        if (dayData.warn.containsKey(module)) {
                            moduleData = dayData.warn.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    } else if (logLevel == LogLevel.I && isLevelEnabled(logLevel)) {
                        if (dayData.info.containsKey(module)) {
                            moduleData = dayData.info.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    } else if (logLevel == LogLevel.D && isLevelEnabled(logLevel)) {
                        if (dayData.debug.containsKey(module)) {
                            moduleData = dayData.debug.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    } else if (logLevel == LogLevel.V && isLevelEnabled(logLevel)) {
                        if (dayData.verbose.containsKey(module)) {
                            moduleData = dayData.verbose.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    }
                    if (moduleData != null) {
                        moduleData.totalCount++;
                        moduleData.totalSize += length;
                        // Tag counters grow only while needTags is on, so per-tag totals can be
                        // smaller than the module totals for the same day.
                        if (needTags.get()) {
                            TagData tagData;
                            if (moduleData.tags.containsKey(tag)) {
                                tagData = moduleData.tags.get(tag);
                            } else {
                                tagData = new TagData();
                                tagData.name = tag;
                            }
                            tagData.totalCount++;
                            tagData.totalSize += length;
                            // Needed because a newly created TagData is not in the map yet; for an
                            // existing one the entry is replaced by itself.
                            moduleData.tags.put(tag, tagData);
                        }

                        // Stores the module entry back under its own level; the branch order
                        // differs from the lookup above, but each level still reaches its own map.
                        if (logLevel == LogLevel.E && isLevelEnabled(logLevel)) {
                            dayData.error.put(module, moduleData);
                        } else if (logLevel == LogLevel.W && isLevelEnabled(logLevel)) {
                            dayData.warn.put(module, moduleData);
                        } else if (logLevel == LogLevel.D && isLevelEnabled(logLevel)) {
                            dayData.debug.put(module, moduleData);
                        } else if (logLevel == LogLevel.I && isLevelEnabled(logLevel)) {
                            dayData.info.put(module, moduleData);
                        } else if (logLevel == LogLevel.V && isLevelEnabled(logLevel)) {
                            dayData.verbose.put(module, moduleData);
                        }
                    }
                    // Adds a new day; for an existing day the mapped object was already updated in
                    // place.
                    dayDataMap.put(date, dayData);

                    // Oversized messages are reported only for enabled levels, with trackBigToEmas
                    // on and length above trackBigLength; with the defaults that means level E and
                    // more than 3000 characters.
                    if (isLevelEnabled(logLevel) && trackBigToEmas.get() && length > trackBigLength.get()) {
                        Log.e(TAG, "track big to emas," + module + "." + tag);

                        // Built from module, tag, level name and the full message text; nothing is
                        // submitted when TLogInitializer.a().j() returns null.
                        BizErrorModule bizError = new BizErrorModule();
                        bizError.b = AggregationType.CONTENT;
                        bizError.a = "TLOG_MONITOR";
                        bizError.d = module+":"+tag+":"+logLevel.getName()+" is too big";

                        bizError.c = "too big: " + module+"."+tag+".level="+logLevel.getName();
                        bizError.j = message;
                        bizError.e = "1.0.0.0";
                        if (TLogInitializer.a().j() != null) {
                            BizErrorReporter.a().a(TLogInitializer.a().j(), bizError);
                        }
                    }

                    if (isLevelEnabled(logLevel)) {
                        // Flow statistics follow the same level filter as the counters.
                        TLogFlowAnalysis.recordFlow(logLevel.getName(), module);
                    }
                } catch (Exception e) {
                    // An exception drops only this record's update; the worker goes on with later
                    // tasks.
                    e.printStackTrace();
                }
            }
        });
    }

    // 级别阈值：0 统计全部，1 起依次排除 V、D、I、W、E
    private static boolean isLevelEnabled(LogLevel currentLevel) {
        // With the default threshold 4 only E passes; at 5 every level, E included, is rejected,
        // so nothing is counted; a negative value matches no branch and also returns false.
        if (logLevel.get() == 0) {
            return true;
        } else if (logLevel.get() == 1) {
            if (currentLevel != LogLevel.ALL && currentLevel != LogLevel.V) {
                return true;
            }
        } else if (logLevel.get() == 2) {
            if (currentLevel != LogLevel.ALL && currentLevel != LogLevel.V && currentLevel != LogLevel.D) {
                return true;
            }
        } else if (logLevel.get() == 3) {
            if (currentLevel != LogLevel.ALL && currentLevel != LogLevel.V && currentLevel != LogLevel.D
                    && currentLevel != LogLevel.I) {
                return true;
            }
        } else if (logLevel.get() == 4) {
            if (currentLevel != LogLevel.ALL && currentLevel != LogLevel.V && currentLevel != LogLevel.D
                    && currentLevel != LogLevel.I && currentLevel != LogLevel.W) {
                return true;
            }
        } else if (logLevel.get() == 5) {
            if (currentLevel != LogLevel.ALL && currentLevel != LogLevel.V && currentLevel != LogLevel.D
                    && currentLevel != LogLevel.I && currentLevel != LogLevel.W && currentLevel != LogLevel.E) {
                return true;
            }
        } else if (logLevel.get() > 5) {
            return false;
        }
        return false;
    }

    static void saveRecords() {
        // Appends each in-memory day as one JSON line to its file, then clears the map, so the
        // next save writes only counts gathered since; one file can therefore hold several
        // snapshots of a day, which uploadRecords merges.
        if (!isSampled()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dirFile = new File(logDirectory);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    for (String date : dayDataMap.keySet()) {
                        DayData dayData = dayDataMap.get(date);
                        String save = dayData.toString();
                        // Named date_process_tlog.record; uploadRecords relies on the date being
                        // the text before the first underscore and on the .record suffix.
                        File file = new File(logDirectory + "/" + date + "_" + processName + "_tlog.record");
                        // A failed createNewFile is only printed; FileWriter below still tries to
                        // open the file itself.
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        FileWriter fw = null;
                        BufferedWriter bw = null;
                        try {
                            // Append mode keeps the snapshots written by earlier saves.
                            fw = new FileWriter(file, true);
                            bw = new BufferedWriter(fw);
                            bw.write(save + "\n");
                            Log.d(TAG, "save to file = " + file.getAbsolutePath() + "\n" + "save = " + save);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing bw flushes the buffered line through to fw; without it the
                            // write could stay in the buffer.
                            if (bw != null) {
                                try {
                                    bw.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fw != null) {
                                try {
                                    fw.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Runs on the executor after every day is written, so a recordLog task queued
                    // meanwhile waits and then starts fresh counters.
                    dayDataMap.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static void uploadRecords() {
        if (!isSampled()) {
            return;
        }

        // Sends only files from days before today, merging all lines of a file into one DayData;
        // today's file is left for saveRecords to keep appending to.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // Uses the device time zone like recordLog, so it matches the dates in file names.
                String today = sdf.format(new Date());
                File dirFile = new File(logDirectory);
                // listFiles returns null when the directory is missing or unreadable, which skips
                // the pass.
                File[] files = dirFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // A file that vanished after listing ends the whole pass via return,
                        // leaving the remaining files for the next upload.
                        if (!file.exists()) {
                            Log.d(TAG, "file is not exists");
                            return;
                        }
                        String name = file.getName();
                        if (name.endsWith(".record")) {
                            // Both this prefix and today are fixed-width yyyyMMdd strings, so
                            // comparing them as integers gives date order.
                            String parseDate = name.substring(0, name.indexOf("_"));
                            Log.d(TAG, "parse file date is " + parseDate);
                            if (Integer.valueOf(parseDate) < Integer.valueOf(today)) {

                                // The gap is counted in calendar days, so month and year
                                // boundaries are handled. Files past the limit are deleted
                                // without being sent.
                                if (daysBetween(parseDate, today) > trackDaysBefore.get()) { // 超过保留天数的记录直接删除
                                    // With the default 7, a file eight calendar days old is
                                    // removed here while a seven-day-old one is still sent.
                                    file.delete();
                                    continue;
                                }

                                DayData dayData = null;
                                BufferedReader reader = null;
                                FileReader fileReader = null;
                                try {
                                    fileReader = new FileReader(file);
                                    reader = new BufferedReader(fileReader);
                                    String line;
                                    // Each line is one snapshot appended by saveRecords;
                                    // DayData.add sums them, so three saves of the same day become
                                    // one total.
                                    while ((line = reader.readLine()) != null) {
                                        Log.d(TAG, "read = " + line);
                                        if (dayData == null) {
                                            dayData = new DayData(line);
                                        } else {
                                            dayData.add(new DayData(line));
                                        }
                                    }
                                    // The delete runs only after sendTrack returns; an exception
                                    // while reading or parsing skips it, so the file is tried
                                    // again on the next pass.
                                    sendTrack(parseDate, dayData.toString());
                                    file.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (reader != null) {
                                        try {
                                            reader.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (fileReader != null) {
                                        try {
                                            fileReader.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    private static long daysBetween(String from, String to) {
        // Both dates parse as UTC midnights, so the difference is an exact multiple of a day and
        // no daylight-saving shift can round it down. The integer subtraction used only when
        // parsing fails overstates gaps across boundaries: a month's last day to the next month's
        // first gives 70 or 71, and year end to new year gives 8870, instead of 1.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (format.parse(to).getTime() - format.parse(from).getTime()) / TimeUnit.DAYS.toMillis(1);
        } catch (ParseException e) {
            return Integer.valueOf(to) - Integer.valueOf(from);
        }
    }

    private static void sendTrack(String date, String value) {
        // Sends one custom hit named NAME whose properties are the file's date and the merged
        // DayData JSON.
        Log.d(TAG, "track date = " + date);
        Log.d(TAG, "track value = " + value);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(NAME);
        builder.setProperty("date", date);
        builder.setProperty("value", value);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

    }

    /**
     * Bridges TLog's per-log tracking callback into recordLog.
     */
    public static class MyOnTrackTLogListener implements OnTrackTLogListener {

        static {
            ReportUtil.a(435311192);
            ReportUtil.a(1691021029);
        }

        @Override
        public void onLog(LogLevel logLevel, String module, String tag, String message) {
            // Size is the message length in UTF-16 characters, not bytes; a null message counts as
            // 0.
            int length = message == null ? 0 : message.length();
            recordLog(logLevel, module, tag, message, length);
        }
    }

    /**
     * One day's counters for one process: overall totals plus per-level maps of module name to
     * ModuleData. toString writes the JSON line saveRecords stores and the String constructor
     * reads it back, so both must keep the keys date, process, totalSize, totalCount, error, warn,
     * info, debug and verbose.
     */
    @Keep
    public static class DayData {
        static {
            ReportUtil.a(-1239706566);
        }
        private String date;
        private String process;
        /**
         * Sum of message lengths in characters; both totals include records whose level was
         * filtered out.
         */
        private int totalSize;
        private int totalCount;
        private HashMap<String, ModuleData> error = new HashMap<>();
        private HashMap<String, ModuleData> warn = new HashMap<>();
        private HashMap<String, ModuleData> info = new HashMap<>();
        private HashMap<String, ModuleData> debug = new HashMap<>();
        private HashMap<String, ModuleData> verbose = new HashMap<>();

        DayData() {

        }

        DayData(String record) {
            // Every key must be present, because the integer fields are unboxed and each level
            // object is iterated directly; nested module objects are turned back into strings and
            // reparsed by ModuleData.
            JSONObject jsonObject = JSON.parseObject(record);
            date = jsonObject.getString("date");
            process = jsonObject.getString("process");
            totalCount = jsonObject.getInteger("totalCount");
            totalSize = jsonObject.getInteger("totalSize");
            JSONObject errorObj = jsonObject.getJSONObject("error");
            for (String key : errorObj.keySet()) {
                String value = errorObj.getString(key);
                ModuleData moduleData = new ModuleData(value);
                error.put(key, moduleData);
            }
            JSONObject warnObj = jsonObject.getJSONObject("warn");
            for (String key : warnObj.keySet()) {
                String value = warnObj.getString(key);
                ModuleData moduleData = new ModuleData(value);
                warn.put(key, moduleData);
            }
            JSONObject infoObj = jsonObject.getJSONObject("info");
            for (String key : infoObj.keySet()) {
                String value = infoObj.getString(key);
                ModuleData moduleData = new ModuleData(value);
                info.put(key, moduleData);
            }
            JSONObject debugObj = jsonObject.getJSONObject("debug");
            for (String key : debugObj.keySet()) {
                String value = debugObj.getString(key);
                ModuleData moduleData = new ModuleData(value);
                debug.put(key, moduleData);
            }
            JSONObject verboseObj = jsonObject.getJSONObject("verbose");
            for (String key : verboseObj.keySet()) {
                String value = verboseObj.getString(key);
                ModuleData moduleData = new ModuleData(value);
                verbose.put(key, moduleData);
            }
        }

        void add(DayData dayData) {
            // Merges only when date and process both match; a mismatched snapshot is ignored
            // without error.
            if (date.equals(dayData.date) && process.equals(dayData.process)) {
                totalSize += dayData.totalSize;
                totalCount += dayData.totalCount;
                if (dayData.error != null && dayData.error.size() > 0) {
                    if (this.error == null) {
                        this.error = new HashMap<>();
                    }
                    for (String key : dayData.error.keySet()) {
                        ModuleData value = dayData.error.get(key);
                        // Modules present on both sides are summed through ModuleData.add;
                        // otherwise the other snapshot's ModuleData object is stored as-is, shared
                        // and not copied.
                        if (value != null && this.error.containsKey(key)) {
                            ModuleData item = this.error.get(key);
                            item.add(value);
                            error.put(key, item);
                        } else {
                            error.put(key, value);
                        }
                    }
                }
                if (dayData.warn != null && dayData.warn.size() > 0) {
                    if (this.warn == null) {
                        this.warn = new HashMap<>();
                    }
                    for (String key : dayData.warn.keySet()) {
                        ModuleData value = dayData.warn.get(key);

                        if (this.warn.containsKey(key)) {
                            ModuleData item = this.warn.get(key);
                            item.add(value);
                            warn.put(key, item);
                        } else {
                            warn.put(key, value);
                        }
                    }
                }
                if (dayData.info != null && dayData.info.size() > 0) {
                    if (this.info == null) {
                        this.info = new HashMap<>();
                    }
                    for (String key : dayData.info.keySet()) {
                        ModuleData value = dayData.info.get(key);

                        if (this.info.containsKey(key)) {
                            ModuleData item = this.info.get(key);
                            item.add(value);
                            info.put(key, item);
                        } else {
                            info.put(key, value);
                        }
                    }
                }
                if (dayData.debug != null && dayData.debug.size() > 0) {
                    if (this.debug == null) {
                        this.debug = new HashMap<>();
                    }
                    for (String key : dayData.debug.keySet()) {
                        ModuleData value = dayData.debug.get(key);
                        if (this.debug.containsKey(key)) {
                            ModuleData item = this.debug.get(key);
                            item.add(value);
                            debug.put(key, item);
                        } else {
                            debug.put(key, value);
                        }
                    }
                }
                if (dayData.verbose != null && dayData.verbose.size() > 0) {
                    if (this.verbose == null) {
                        this.verbose = new HashMap<>();
                    }
                    for (String key : dayData.verbose.keySet()) {
                        ModuleData value = dayData.verbose.get(key);
                        if (this.verbose.containsKey(key)) {
                            ModuleData item = this.verbose.get(key);
                            item.add(value);
                            verbose.put(key, item);
                        } else {
                            verbose.put(key, value);
                        }
                    }
                }
            }
        }

        @Override
        public String toString() {
            // Every level object is written even when empty, which the String constructor relies
            // on.
            JSONObject json = new JSONObject();
            json.put("date", date);
            json.put("process", process);
            json.put("totalSize", totalSize);
            json.put("totalCount", totalCount);
            JSONObject errorObj = new JSONObject();
            for (String key : error.keySet()) {
                ModuleData value = error.get(key);
                errorObj.put(key, value.toJSONObject());
            }
            json.put("error", errorObj);
            JSONObject warnObj = new JSONObject();
            for (String key : warn.keySet()) {
                ModuleData value = warn.get(key);
                warnObj.put(key, value.toJSONObject());
            }
            json.put("warn", warnObj);
            JSONObject infoObj = new JSONObject();
            for (String key : info.keySet()) {
                ModuleData value = info.get(key);
                infoObj.put(key, value.toJSONObject());
            }
            json.put("info", infoObj);
            JSONObject debugObj = new JSONObject();
            for (String key : debug.keySet()) {
                ModuleData value = debug.get(key);
                debugObj.put(key, value.toJSONObject());
            }
            json.put("debug", debugObj);
            JSONObject verboseObj = new JSONObject();
            for (String key : verbose.keySet()) {
                ModuleData value = verbose.get(key);
                verboseObj.put(key, value.toJSONObject());
            }
            json.put("verbose", verboseObj);
            return json.toString();
        }
    }


    /**
     * Counters for one module at one level, plus per-tag counters gathered while needTags is on;
     * serialized as an object nested under the level's key in the DayData JSON.
     */
    @Keep
    public static class ModuleData {
        static {
            ReportUtil.a(1916287202);
        }
        private String name;
        private int totalSize;
        private int totalCount;
        private HashMap<String, TagData> tags = new HashMap<>();

        ModuleData() {

        }

        ModuleData(String moduleStr) {
            // Expects name, totalSize, totalCount and tags, the keys toJSONObject writes.
            JSONObject moduleObj = JSON.parseObject(moduleStr);
            name = moduleObj.getString("name");
            totalSize = moduleObj.getInteger("totalSize");
            totalCount = moduleObj.getInteger("totalCount");
            JSONObject tagsObj = moduleObj.getJSONObject("tags");
            for (String key : tagsObj.keySet()) {
                String value = tagsObj.getString(key);
                TagData tagData = new TagData(value);
                tags.put(key, tagData);
            }
        }

        void add(ModuleData dayData) {
            // Merges only when module names match; tags on both sides are summed, others are taken
            // over as the same TagData object.
            if (name.equals(dayData.name)) {
                totalSize += dayData.totalSize;
                totalCount += dayData.totalCount;
                if (dayData.tags != null && dayData.tags.size() > 0) {
                    if (tags == null) {
                        tags = new HashMap<>();
                    }
                    for (String key : dayData.tags.keySet()) {
                        TagData value = dayData.tags.get(key);
                        if (value != null && tags.containsKey(key)) {
                            TagData item = tags.get(key);
                            item.add(value);
                            tags.put(key, item);
                        } else {
                            tags.put(key, value);
                        }
                    }
                }
            }
        }

        JSONObject toJSONObject() {
            // Returns a JSONObject rather than a string so DayData can nest it; tags becomes an
            // object keyed by tag name.
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("totalSize", totalSize);
            json.put("totalCount", totalCount);
            JSONObject tagsObj = new JSONObject();
            for (String key : tags.keySet()) {
                TagData value = tags.get(key);
                tagsObj.put(key, value.toJSNOObject());
            }
            json.put("tags", tagsObj);
            return json;
        }
    }

    /**
     * Leaf counters for one tag within one module and level.
     */
    @Keep
    public static class TagData {
        static {
            ReportUtil.a(58827064);
        }
        private String name;
        private int totalSize;
        private int totalCount;

        TagData() {

        }

        TagData(String tagsStr) {
            JSONObject tagObj = JSON.parseObject(tagsStr);
            name = tagObj.getString("name");
            totalSize = tagObj.getInteger("totalSize");
            totalCount = tagObj.getInteger("totalCount");
        }

        void add(TagData tagData) {
            // Sums only when names match; a different tag is ignored.
            if (name.equals(tagData.name)) {
                totalSize += tagData.totalSize;
                totalCount += tagData.totalCount;
            }
        }

        JSONObject toJSNOObject() {
            // Produces the per-tag object nested under a module's tags key.
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("totalSize", totalSize);
            json.put("totalCount", totalCount);
            return json;
        }

    }
}
