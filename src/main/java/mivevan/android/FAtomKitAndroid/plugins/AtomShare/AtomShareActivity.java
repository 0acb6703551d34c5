/*
 * Collects text and image items into a list, shows each as a removable row, and turns the list
 * into a shareable payload. Items come from the launching intent, the photo picker, the network
 * log screen or the clipboard, and each add method inflates a row and appends a ShareItem to
 * shareItems. Copy-link, chat share and QR code all go through prepareShareFile, which serializes
 * the items plus an extra-info entry, uploads them under a generated key and caches them on disk.
 * It reuses that key for as long as the items stay unchanged. The send button instead hands the
 * same list to AtomSharePlugin.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomShare;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.common.AtomDingbotDialog;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.ui.NetworkLogActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.utils.ShareUtils;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class AtomShareActivity extends BaseActivity implements View.OnClickListener{
    //图库
    public final int albumRequestCode = 100;
    //网络抓包
    public final int networkLogRequestCode = 101;

    /**
     * Static, and replaced on every initExtra, so sendToDingbot always uses the dialog of the most
     * recently created screen. It stays null until initExtra has run once, and is cleared when
     * the screen that created it is destroyed.
     */
    public static AtomDingbotDialog dingbotDialog;
    /**
     * The dialog this screen created, kept so onDestroy can tell whether the static field still
     * points at it.
     */
    private AtomDingbotDialog ownDingbotDialog;

    /**
     * Key of the last payload prepared by prepareShareFile; null until the first share action,
     * then reused while the items are unchanged.
     */
    public String shareKey = null;
    /**
     * JSON of shareItems at the time shareKey was made; always set together with shareKey, so it
     * is non-null whenever shareKey is.
     */
    public String lastSnapshot = null;

    public TextView addButton;
    public LinearLayout itemContainer;
    public LinearLayout sendButton;
    public LinearLayout qrCodeButton;
    public LinearLayout copyLinkButton;
    public LinearLayout shareButton;

    /**
     * Ordered items to share; every add method appends here and each row's delete action removes
     * its own entry, so the list matches the visible rows.
     */
    public List<ShareUtils.ShareItem> shareItems = new ArrayList<>();

    @Override
    public void initExtra() {
        setHeader("分享");

        //dingbot
        dingbotDialog = new AtomDingbotDialog(this);
        // Remembered separately because a later screen may overwrite the static field before this
        // one is destroyed.
        ownDingbotDialog = dingbotDialog;

        addButton = findViewById(R.id.av);
        addButton.setOnClickListener(this);
        itemContainer = findViewById(R.id.aA);
        // Clears any rows left in the layout so the container only holds rows backed by
        // shareItems.
        itemContainer.removeAllViews();

        sendButton = findViewById(R.id.ay);
        qrCodeButton = findViewById(R.id.az);

        copyLinkButton = findViewById(R.id.aw);
        //Share to chat
        shareButton = findViewById(R.id.ax);

        sendButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);

        //other app send to Share Item
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            // A type such as "text/plain" matches the "text" prefix; title and text come from the
            // standard EXTRA_TITLE and EXTRA_TEXT extras.
            if (getIntent() != null && getIntent().getType() != null && getIntent().getType().startsWith("text")) {
                addTextItem(getIntent().getStringExtra(Intent.EXTRA_TITLE), getIntent().getStringExtra(Intent.EXTRA_TEXT));
            }

            if (getIntent() != null && getIntent().getType() != null && getIntent().getType().startsWith("image")) {
                // A single shared image arrives as one URI in EXTRA_STREAM and gets an empty
                // title, so its row hides the title view.
                addImageItem("", (Uri)getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
            if (getIntent() != null && getIntent().getType() != null && getIntent().getType().startsWith("image")) {
                // Multiple shared images arrive as a URI list in EXTRA_STREAM; a null or empty
                // list adds nothing.
                ArrayList<Uri> list = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (list != null && list.size() > 0) {
                    for (Uri uri: list) {
                        addImageItem("", uri);
                    }
                }
            }

        } else {
            // Any other action still accepts text extras, so a plain launch carrying a text type
            // also gets a text item.
            if (getIntent() != null && getIntent().getType() != null && getIntent().getType().startsWith("text")) {
                addTextItem(getIntent().getStringExtra(Intent.EXTRA_TITLE), getIntent().getStringExtra(Intent.EXTRA_TEXT));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static field if it still holds this screen's dialog, so destroying an
        // older screen does not drop the dialog of a newer one.
        if (dingbotDialog == ownDingbotDialog) {
            dingbotDialog = null;
        }
        ownDingbotDialog = null;
    }

    public static void sendToDingbot(final Context context, final String msg, final ShareUtils.ShareResultListener resultListener) {
        // Nothing happens before any screen has run initExtra or after the owning screen is
        // destroyed; resultListener is never called in that case.
        if (dingbotDialog == null) {
            return;
        }
        // Installs a confirm listener on the current dialog; the action card is sent only when the
        // dialog reports confirmed user ids and emails, and a later call replaces the earlier
        // listener.
        dingbotDialog.setListener(new AtomDingbotDialog.Listener() {
            @Override
            public void onConfirm(List<String> userIds, List<String> emails) {
                ShareUtils.shareActionCard(context, userIds, emails, msg, resultListener);
            }
        });
    }

    /**
     * Builds an image row from a content URI and records a matching "image" ShareItem whose
     * content is the decoded bitmap in Base64.
     */
    public void addImageItem(String title, Uri uri) {
        final View view = View.inflate(this, R.layout.atom_layout_share_item, null);
        TextView titleView = view.findViewById(R.id.bg);
        TextView textView = view.findViewById(R.id.bf);
        ImageView imageView = view.findViewById(R.id.be);

        Bitmap bitmap = null;
        boolean hasTitle = !TextUtils.isEmpty(title);
        if (hasTitle) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (uri != null) {
            try {
                // Any failure in opening or decoding is swallowed, leaving bitmap null; the
                // finally block closes the stream even when decoding throws.
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (Throwable ignore) {

            }
        }

        if (bitmap != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            // Falls back to new params when the inflated view has none, so the size can still be
            // set below.
            if (params == null) {
                params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            // The image is shown at most half the screen wide and never wider than its real width;
            // the height keeps the aspect ratio. For example on a 1080 px screen a 1200x800 bitmap
            // gets width 540 and height 540*800/1200 = 360, while a 300x600 bitmap stays 300x600.
            int width = AtomUtil.getScreenWidth(this) / 2;
            int realWidth = bitmap.getWidth();
            if (realWidth > width) {
                realWidth = width;
            }

            int realHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
            // Guards the division; with zero width the height stays WRAP_CONTENT.
            if (bitmap.getWidth() > 0) {
                realHeight = realWidth * bitmap.getHeight() / bitmap.getWidth();
            }

            params.width = realWidth;
            params.height = realHeight;
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        textView.setVisibility(View.GONE);

        // The item is recorded even when no bitmap could be decoded; only the image view is hidden
        // in that case.
        final ShareUtils.ShareItem item = new ShareUtils.ShareItem();
        item.title = title;
        item.type = "image";
        item.content = AtomUtil.bitmapToBase64(bitmap);
        shareItems.add(item);

        itemContainer.addView(view, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Long press offers a delete action that removes this item from shareItems and its row
        // from the container, so the next prepareShareFile sees a changed snapshot and makes a new
        // key.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View buttonView) {
                final AtomActionSheetDialog actionSheetDialog = new AtomActionSheetDialog(buttonView.getContext());
                actionSheetDialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareItems.remove(item);
                        itemContainer.removeView(view);
                        actionSheetDialog.dismiss();
                    }
                });
                actionSheetDialog.show();
                return true;
            }
        });
    }

    /**
     * Builds a text row and records a "text" ShareItem; an empty title or text hides the matching
     * view but the item is still added.
     */
    public void addTextItem(String title, String text) {
        final View view = View.inflate(this, R.layout.atom_layout_share_item, null);
        TextView titleView = view.findViewById(R.id.bg);
        TextView textView = view.findViewById(R.id.bf);
        ImageView imageView = view.findViewById(R.id.be);

        boolean hasTitle = !TextUtils.isEmpty(title);
        if (hasTitle) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        imageView.setVisibility(View.GONE);

        boolean hasText = !TextUtils.isEmpty(text);
        if (hasText) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        // Lets long text scroll inside the row's TextView instead of growing the row.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setScrollbarFadingEnabled(true);

        final ShareUtils.ShareItem item = new ShareUtils.ShareItem();
        item.type = "text";
        item.title = title;
        item.content = text;
        shareItems.add(item);

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View buttonView) {
                final AtomActionSheetDialog actionSheetDialog = new AtomActionSheetDialog(buttonView.getContext());
                actionSheetDialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareItems.remove(item);
                        itemContainer.removeView(view);
                        actionSheetDialog.dismiss();
                    }
                });
                actionSheetDialog.show();
                return true;
            }
        });

        // The row is appended after the list entry, so container order follows shareItems order.
        itemContainer.addView(view, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_share;
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by comparing against the stored button views; each branch returns so only
        // one action runs.
        if (view == addButton) {
            showAddMenu();
            return;
        }
        if (view == copyLinkButton) {
            copyShareLink();
            return;
        }

        if (view == shareButton) {
            shareToChat();
            return;
        }

        if (view == qrCodeButton) {
            showQrCode();
            return;
        }

        if (view == sendButton) {
            if (!hasShareItems()) {
                return;
            }
            // Sends a copy of the items with the extra-info entry appended, leaving shareItems
            // itself unchanged.
            List<ShareUtils.ShareItem> arrayList = new ArrayList<ShareUtils.ShareItem>(shareItems);
            arrayList.add(ShareUtils.ShareItem.makeExtrInfo());

            // A result of 0 from the plugin leads to the prompt dialog.
            if (AtomSharePlugin.getInstance().share(arrayList) == 0) {
                isMainThread();
            }

        }
    }

    /**
     * Shows a dialog whose only action dismisses it and opens the "scan" page through the
     * navigator with an empty bundle.
     */
    public void isMainThread() {
        final AtomActionSheetDialog actionSheetDialog = new AtomActionSheetDialog(this);
        actionSheetDialog.setTitleText("您尚未连接大屏，大屏地址：https://dashboard.example/home；如您未打开大屏，请先打开，如已打开，请扫码连接大屏");
        actionSheetDialog.addItem("扫码连接大屏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetDialog.dismiss();
                UniApi.getNavigator().openPage(v.getContext(), "scan", new Bundle());
            }
        });
        actionSheetDialog.show();
    }


    /**
     * Shows a toast as a side effect when there is nothing to share; callers just return on false.
     */
    public boolean hasShareItems() {
        if (shareItems == null || shareItems.size() <= 0) {
            showToast("您尚未添加分享内容", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
    public void shareToChat() {
        if (!hasShareItems()) {
            return;
        }

        // Must run before requestShareUrl so shareKey is set and matches the current items.
        prepareShareFile();
        ShareUtils.requestShareUrl(shareKey, new ShareUtils.GetShareUrlListener() {
            @Override
            public void onSuccess(String url) {
                // The URL returned for the key becomes the message text passed to sendToDingbot.
                sendToDingbot(AtomShareActivity.this, url, new ShareUtils.ShareResultListener() {
                    @Override
                    public void onSuccess() {
                        showToast("已经通过分享助手发送，请在钉钉查看来自分享助手的消息", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast("发送失败", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onFailure(String reason) {
                showToast(reason, Toast.LENGTH_SHORT);
            }
        });
    }

    public void copyShareLink() {
        if (!hasShareItems()) {
            return;
        }
        // Repeated copies with unchanged items reuse the same key and skip a new upload.
        prepareShareFile();
        ShareUtils.requestShareUrl(shareKey, new ShareUtils.GetShareUrlListener() {
            @Override
            public void onSuccess(String url) {
                AtomUtil.copyToClipboard(AtomShareActivity.this, url);
                showToast("已经把连接地址copy到", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(String reason) {
                showToast(reason, Toast.LENGTH_SHORT);
            }
        });
    }

    public void prepareShareFile() {
        // The items' JSON serves as a change check: a new key, upload and cache file are made only
        // on the first call or when items were added or removed since the last one.
        String snapShotString = JSON.toJSONString(shareItems);
        if (shareKey == null || !lastSnapshot.equals(snapShotString)) {
            lastSnapshot = snapShotString;
            String cachePath = getCacheDir().getPath();
            shareKey = generateShareKey();

            //清除超过1天的文件
            File shareFolder = new File(cachePath + "/share/");
            // A plain file sitting at the folder path is deleted so the directory can be created
            // there.
            if (shareFolder.isFile()) {
                shareFolder.delete();
                shareFolder = new File(cachePath + "/share/");
            }
            if (!shareFolder.exists()) {
                shareFolder.mkdir();
            }
            long now = System.currentTimeMillis();
            File[] files = shareFolder.listFiles();
            if (files != null && files.length > 0) {
                for (File file: files) {
                    long diffTs = now - file.lastModified();
                    // Removes cached payload files last modified more than 24*60*60*1000 =
                    // 86,400,000 ms (one day) ago; a missing or empty listing skips the loop.
                    if (diffTs > 24 * 60 * 60 * 1000) {
                        file.delete();
                    }
                }
            }

            //写入文件
            List<ShareUtils.ShareItem> arrayList = new ArrayList<ShareUtils.ShareItem>(shareItems);
            // The stored payload is the items plus the extra-info entry, the same shape the send
            // button gives the plugin.
            arrayList.add(ShareUtils.ShareItem.makeExtrInfo());
            String jsonContent = JSON.toJSONString(arrayList);

            // The upload is started before the local copy is written; its result is only logged,
            // so it does not affect the file write or the later URL request.
            uploadShareContent(shareKey, jsonContent);

            File shareFile = new File(cachePath + "/share/" + shareKey + ".shage");
            try {
                FileOutputStream fos = new FileOutputStream(shareFile);
                // Writes the payload as UTF-8 to <cache>/share/<key>.shage; write errors are
                // swallowed, leaving the key in use without a local file.
                fos.write(jsonContent.getBytes("utf-8"));
                fos.flush();
                fos.close();
            } catch (Throwable e) {

            }
        }
    }

    public void uploadShareContent(String shareKey, String contents) {
        //上传
        JSONObject jsonObject = new JSONObject();
        // The payload goes as a JSON string inside the "contents" field, next to the key.
        jsonObject.put("contents", contents);
        jsonObject.put("key", shareKey);
        AtomUtil.postJson("https://dashboard.example/api/share/saveContent", jsonObject, new AtomUtil.NetCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("uploadShareInfo", "ok:" + result);
            }

            @Override
            public void onFailure(String reason) {
                Log.d("uploadShareInfo", "fail:" + reason);
            }
        });
    }

    public void showQrCode() {
        if (!hasShareItems()) {
            return;
        }
        // The dialog is built first, then prepareShareFile sets shareKey, which the dialog shows
        // as a QR code.
        AtomShareQrCodeDialog qrCodeDialog = new AtomShareQrCodeDialog(AtomShareActivity.this);
        prepareShareFile();
        qrCodeDialog.showQrCode(shareKey);
    }

    public String generateShareKey() {
        String cachePath = getCacheDir().getPath();
        SecureRandom rand = new SecureRandom();
        // The name is the MD5 hex of the device id joined with a random token, then a dot and the
        // current millis; the loop draws a new token until no .shage file with that name exists in
        // the share folder.
        String name = md5Hex("" + UniApi.getEnvironment().getDeviceId() + randomToken(rand)) + "." + System.currentTimeMillis();
        File file = new File(cachePath + "/share/" + name + ".shage");
        while (file.exists()) {
            name = md5Hex("" + UniApi.getEnvironment().getDeviceId() + randomToken(rand)) + "." + System.currentTimeMillis();
            file = new File(cachePath + "/share/" + name + ".shage");
        }
        return name;
    }

    /**
     * Returns the hex text of 16 fresh random bytes from the given generator.
     */
    private static String randomToken(SecureRandom rand) {
        byte[] bytes = new byte[16];
        rand.nextBytes(bytes);
        return StringUtils.bytesToHexString(bytes);
    }

    /**
     * Returns the hex MD5 of the seed's bytes in the platform default charset; if MD5 is
     * unavailable the seed is returned unchanged.
     */
    public String md5Hex(String seed) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update((seed).getBytes());
            seed = StringUtils.bytesToHexString(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return seed;
    }

    public void showAddMenu() {
        final AtomActionSheetDialog actionSheetDialog = new AtomActionSheetDialog(this);
        // Opens the system content picker for images with multiple selection allowed; picks come
        // back under albumRequestCode.
        actionSheetDialog.addItem("从相册选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, albumRequestCode);
                actionSheetDialog.dismiss();
            }
        });
        actionSheetDialog.addItem("添加网络抓包记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "select_item" flag is passed to NetworkLogActivity, whose result is read in
                // onActivityResult under networkLogRequestCode.
                final Intent intent = new Intent();
                intent.setClass(v.getContext(), NetworkLogActivity.class);
                intent.putExtra("select_item", true);
                startActivityForResult(intent, networkLogRequestCode);
                actionSheetDialog.dismiss();
            }
        });
        actionSheetDialog.addItem("从剪切板添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty clipboard text only shows a toast; otherwise the text is added under a
                // fixed clipboard title.
                actionSheetDialog.dismiss();
                String text = AtomUtil.getClipboardText(v.getContext());
                if (!TextUtils.isEmpty(text)) {
                    addTextItem("剪切板内容", text);
                } else {
                    showToast("剪切板没有可用数据.", Toast.LENGTH_SHORT);
                }
            }
        });
        actionSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == albumRequestCode) {
            // Multiple picks arrive as ClipData, so it is checked first; a single pick arrives as
            // the data URI instead.
            if(data !=null && data.getClipData() != null) {

                ClipData clipData = data.getClipData();
                for (int index = 0; index < clipData.getItemCount(); index++) {
                    addImageItem("", clipData.getItemAt(index).getUri());
                }

            } else
            if (data != null && data.getData() != null) {
                addImageItem("", data.getData());
            }
        } else if (requestCode == networkLogRequestCode) {
            if (data != null) {
                String shareTitle = data.getStringExtra("shareTitle");
                String shareContent = data.getStringExtra("shareContent");
                // Both title and content must be non-empty; otherwise a toast is shown and nothing
                // is added.
                if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent)) {
                    addTextItem(shareTitle, shareContent);
                } else {
                    showToast("分享内容为空", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public String getPageName() {
        // Returns null, so no page name is supplied for this screen.
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        // Returns null, so no SPM value is supplied for this screen.
        return null;
    }

}
