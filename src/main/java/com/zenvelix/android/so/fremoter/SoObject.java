/*
 * Describes one native library to fetch and load, with one download entry per CPU type, and can
 * chain libraries so that one loads only after another. The add methods fill the so list, and
 * afterLoad links a child object to this one as its parent. load() first tries a library bundled
 * in the app and then the downloaded file at filePath. A child whose parent has not reached status
 * 3 gets result 1 and waits. When the parent succeeds, loadChildren loads its waiting children.
 * When the parent fails, onFailed passes error code 5 down to every child.
 */
package com.zenvelix.android.so.fremoter;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取so文件对象<br />
 * <b>{@link com.zenvelix.android.so.fremoter.SoObject#addArm64_v8a(String, String)}、
 * {@link com.zenvelix.android.so.fremoter.SoObject#addArmeabi_v7a(String, String)}、
 * {@link com.zenvelix.android.so.fremoter.SoObject#addArmeabi(String, String)}三个方法至少选择一个</b>
 * <p>使用示例：</p>
 * {@code SoObject soObject = new SoObject().addArm64_v8a("MD5","http://xxxxxx.so")
 * .addArmeabi_v7a("MD5","http://xxxxxx.so").addArmeabi("MD5","http://xxxxxx.so");
 * }
 *
 */
@SuppressWarnings("WeakerAccess")
public class SoObject extends RemoteObject {

    /**
     * 一些so的下载地址
     */
    public List<SoItem> so;

    /**
     * Children registered through afterLoad. Access is guarded by the list's own monitor because
     * afterLoad, loadChildren and onFailed can run on different threads, and the last two empty
     * the list.
     */
    private final List<SoObject> children = new ArrayList<>();

    /**
     * 父so，load方法执行完毕时，如果parent对象等于自身，会加载孩子列表中的so
     */
    private volatile SoObject parent;

    /**
     * Returns true only if a library loads. A bundled copy is tried first, and the downloaded file
     * is used only when filePath is set.
     */
    private boolean innerLoad(){
        if (FRemoterUtils.soPathAlreadyInApp(name)){
            try{
                // Turns a file name into the name loadLibrary expects: "libfoo.so" loses the
                // leading "lib" and then ".so", giving "foo".
                System.loadLibrary(name.replaceFirst("^lib","").replace(".so",""));
                return true;
            }catch (Throwable e){
                e.fillInStackTrace();
                return false;
            }
        }
        // Used when the name is not bundled, or when loading the bundled copy was not attempted.
        if (!TextUtils.isEmpty(filePath)){
            return FRemoter.getInstance().loadSo(filePath);
        }
        return false;
    }

    /**
     * @param md5 arm64位的so的MD5值
     * @param url arm64位的so的下载地址
     * @return this
     */
    public SoObject addArm64_v8a(String md5, String url) {
        // The overloads without a size pass 0 as the size.
        return addArm64_v8a(md5, url, 0);
    }

    /**
     * @param md5 arm32位v7a的so的MD5值
     * @param url arm32位v7a的so的下载地址
     * @return this
     */
    public SoObject addArmeabi_v7a(String md5, String url) {
        return addArmeabi_v7a(md5, url, 0);
    }

    /**
     * @param md5 arm32位的so的MD5值
     * @param url arm32位的so的下载地址
     * @return this
     */
    public SoObject addArmeabi(String md5, String url) {
        return addArmeabi(md5, url, 0);
    }

    /**
     * 在调用本次加载完成后加载object中指定的so，前提是object中进行了自动加载配置
     * @param object 要加载的子级so对象
     */
    public  SoObject afterLoad(SoObject object){
        // A null object is ignored. Setting parent first means the child's load returns 1 until
        // this object reaches status 3.
        if (object != null){
            object.parent = this;
            synchronized (children){
                children.add(object);
            }
        }
        return this;
    }

    @Override
    public synchronized int load() {
        // Status 3 marks a finished load, so calling again returns success with no new load and no
        // callbacks.
        if (status.get() == 3){// 加载成功说明之前执行过下载和存储两步骤
            return 2;
        }
        int r = 0;// 0-加载失败，1-load待执行，2-加载成功
        if (parent != null){
            // Example: child B is linked to A and A has not finished. B.load() returns 1 and
            // reports nothing. Later, A's success calls loadChildren, which calls B.load() again,
            // and now this check passes.
            if (parent.status.get() != 3){
                r = 1;
            }else {
                // Clearing the link makes later calls on this object skip the parent check.
                parent = null;
                r = innerLoad() ? 2 : 0;
            }
        }else{
            r = innerLoad() ? 2 : 0;
        }
        Log.d("FRemoter-load", "加载 name="+name+", r="+r);
        if (r == 2){
            // Status 3 is set before loadChildren runs, because each child checks its parent's
            // status and would otherwise be deferred again.
            status.set(3);
            onLoadDone(null);
            loadChildren();
        }
        if (r == 0){
            Log.e("FRemoter-onFailed[errorCode:2]","So 加载失败:name-"+name+";filePath-"+filePath);
            onFailed(2, "So 加载失败:"+"name-"+name+";filePath-"+filePath);
        }
        return r;
    }

    /**
     * Empties the list in insertion order. Each child is removed whether or not it is loaded now,
     * so a child that is skipped here is not retried by this parent.
     */
    public void loadChildren(){
        synchronized (children){
            if (!children.isEmpty()){
                while (children.size()>0){
                    SoObject object = children.remove(0);
                    // Skips children that do not autoload and children that a later afterLoad call
                    // attached to a different parent.
                    if (object.autoload && object.parent == this){
                        // Loads only a child that is not yet loaded and has something loadable: a
                        // downloaded file path or a copy bundled in the app.
                        if (object.status.get() != 3 && (!TextUtils.isEmpty(object.filePath) || FRemoterUtils.soPathAlreadyInApp(object.name))){
                            object.load();
                        }
                    }
                }
            }
        }
    }

    public SoObject name(String name){
        this.name = name;
        return this;
    }
    /**
     * Failure cascades. Each child's own onFailed repeats this for its children, so the whole
     * chain below this object is told, with code 5.
     */
    @Override
    public void onFailed(int errorCode, String errMsg) {
        super.onFailed(errorCode, errMsg);
        synchronized (children){
            if (!children.isEmpty()){
                while (children.size()>0){
                    SoObject object = children.remove(0);
                    object.onFailed(5, String.format("父级 So[%s] 加载发生错误!",name));
                }
            }
        }
    }

    /**
     * @param md5 arm64位的so的MD5值
     * @param url arm64位的so的下载地址
     * @param size arm64位的so的大小
     * @return this
     */
    public SoObject addArm64_v8a(String md5, String url, int size) {
        // The list is created on first use. Each call appends an entry, so repeated calls for the
        // same CPU type keep every entry.
        if (so == null) {
            so = new ArrayList<>();
        }
        SoItem soItem = new SoItem();
        // When the download runs, DownloadSoTask uses the entry that FRemoterUtils.matchSoWithCpu
        // picks from this list.
        soItem.cpu = "arm64-v8a";
        soItem.md5 = md5;
        soItem.downloadUrl = url;
        soItem.size = size;
        so.add(soItem);
        return this;
    }

    /**
     * @param md5 arm32位的so的MD5值
     * @param url arm32位的so的下载地址
     * @param size arm32位的so的大小
     * @return this
     */
    public SoObject addArmeabi(String md5, String url, int size) {
        if (so == null) {
            so = new ArrayList<>();
        }
        SoItem soItem = new SoItem();
        soItem.cpu = "armeabi";
        soItem.md5 = md5;
        soItem.downloadUrl = url;
        soItem.size = size;
        so.add(soItem);
        return this;
    }

    /**
     * @param md5 arm32位v7a的so的MD5值
     * @param url arm32位v7a的so的下载地址
     * @param size arm32位v7a的so的大小
     * @return this
     */
    public SoObject addArmeabi_v7a(String md5, String url, int size) {
        if (so == null) {
            so = new ArrayList<>();
        }
        SoItem soItem = new SoItem();
        soItem.cpu = "armeabi-v7a";
        soItem.md5 = md5;
        soItem.downloadUrl = url;
        soItem.size = size;
        so.add(soItem);
        return this;
    }

    /**
     * One per-CPU download entry. It is Serializable so it can travel with the object. toString
     * leaves out size.
     */
    public static class SoItem implements Serializable {
        /** so的cpu版本：armeabi, armeabi-v7a, arm64-v8a */
        public String cpu;
        /** so的md5值 */
        public String md5;
        /** so的下载地址 */
        public String downloadUrl;
        /** so文件的大小 */
        public int size;

        @Override
        public String toString() {
            return "SoItem{" +
                    "md5='" + md5 + '\'' +
                    ", cpu='" + cpu + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }
}
