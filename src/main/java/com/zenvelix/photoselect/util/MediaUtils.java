package com.zenvelix.photoselect.util;

import android.content.Context;
import android.widget.Toast;

import com.zenvelix.picturecomment.data.MediaInfo;

import mivevan.android.appcompat.widget.ZenvelixToast;

import java.util.ArrayList;

/**
 * The shared state of the picker: every media item shown, the selection in the order it was made,
 * and the selection positions marked for removal while previewing. An item's order is its 1-based
 * place in the selection, and -1 while it is not selected.
 */
public class MediaUtils {

    public static ArrayList<MediaInfo> selectMediaInfos = new ArrayList<>();

    public static ArrayList<MediaInfo> allMediaInfos = new ArrayList<>();

    /**
     * Positions in selectMediaInfos, as strings, marked for removal in the preview.
     */
    public static ArrayList<String> listDeleteNum = new ArrayList<>();

    public static int maxSelectCount = 9;

    /**
     * 判断是否还能继续选择. Deselecting is always allowed.
     */
    public static boolean checkMaxSelected(Context context, boolean isChecked, int selectedCount) {
        if (!isChecked && selectedCount >= maxSelectCount) {
            ZenvelixToast.makeText(context, "你最多选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 将选中的Media加入selectMediaInfos
     */
    public static void addMedia(MediaInfo item) {
        if (item == null) {
            return;
        }
        if (!selectMediaInfos.contains(item)) {
            selectMediaInfos.add(item);
        }
        item.isChecked = true;
        reorder();
        mediaInfoMapping();
    }

    /**
     * 把Media从selectMediaInfos中删除
     */
    public static void removePhoto(MediaInfo item) {
        if (item == null) {
            return;
        }
        selectMediaInfos.remove(item);
        unselect(item);
        reorder();
        mediaInfoMapping();
    }

    /**
     * Drops a video from the selection. The selection list is replaced rather than changed, so a
     * caller may do this while going through the old list.
     */
    public static void replaceVideo(MediaInfo item) {
        if (item == null) {
            return;
        }
        ArrayList<MediaInfo> rest = new ArrayList<>(selectMediaInfos);
        rest.remove(item);
        selectMediaInfos = rest;
        unselect(item);
        reorder();
        mediaInfoMapping();
    }

    /**
     * Copies the selection state onto the matching items of allMediaInfos.
     */
    public static void mediaInfoMapping() {
        if (allMediaInfos == null || selectMediaInfos == null) {
            return;
        }
        for (MediaInfo info : allMediaInfos) {
            int index = selectMediaInfos.indexOf(info);
            if (index != -1) {
                info.isChecked = true;
                info.order = selectMediaInfos.get(index).order;
            } else {
                info.isChecked = false;
                info.order = -1;
            }
        }
    }

    /**
     * Numbers the selection, leaving out the positions marked for removal, and gives the number of
     * the item, or -1 when it is not selected or marked.
     */
    public static int sortPreviewOrder(MediaInfo item) {
        int order = 0;
        for (int i = 0; i < selectMediaInfos.size(); i++) {
            MediaInfo info = selectMediaInfos.get(i);
            if (listDeleteNum.contains(String.valueOf(i))) {
                info.order = -1;
            } else {
                info.order = ++order;
            }
        }
        int index = selectMediaInfos.indexOf(item);
        return index == -1 ? -1 : selectMediaInfos.get(index).order;
    }

    /**
     * Numbers the selection in order and gives the number of the item, or -1 when it is not
     * selected.
     */
    public static int sortZenvelixPhotoesOrder(MediaInfo item) {
        reorder();
        int index = selectMediaInfos.indexOf(item);
        if (index == -1) {
            return -1;
        }
        int order = selectMediaInfos.get(index).order;
        if (item != null) {
            item.order = order;
        }
        return order;
    }

    /**
     * The selection size without the positions marked for removal.
     */
    public static int getPreViewSize() {
        return selectMediaInfos.size() - listDeleteNum.size();
    }

    /**
     * Removes the marked positions from the selection.
     */
    public static void popDeleteData() {
        ArrayList<MediaInfo> kept = new ArrayList<>();
        for (int i = 0; i < selectMediaInfos.size(); i++) {
            MediaInfo info = selectMediaInfos.get(i);
            if (listDeleteNum.contains(String.valueOf(i))) {
                unselect(info);
            } else {
                kept.add(info);
            }
        }
        selectMediaInfos.clear();
        selectMediaInfos.addAll(kept);
        listDeleteNum.clear();
        reorder();
        mediaInfoMapping();
    }

    public static void clearCache() {
        selectMediaInfos = new ArrayList<>();
        allMediaInfos = new ArrayList<>();
        listDeleteNum.clear();
    }

    private static void unselect(MediaInfo item) {
        item.isChecked = false;
        item.order = -1;
    }

    private static void reorder() {
        for (int i = 0; i < selectMediaInfos.size(); i++) {
            selectMediaInfos.get(i).order = i + 1;
        }
    }
}
