/*
 * Shows a text payload in a scrollable view with regex search, match navigation, URL decoding,
 * copying and a hand-off to the JSON tree viewer. initExtra takes the text from a GhostHouse bean
 * whose key equals the intent's viewerID extra, or else from the info extra. It pretty-prints the
 * text when it parses as a JSON object and keeps it in sourceText as the restore point. Every
 * search action goes through highlightMatches, which advances matchIndex by one, colours all
 * matches and scrolls to the current one, then calls updateSearchBar for the counter. matchIndex,
 * matchCount and scrollLine persist across calls, so actions that start a new search zero them
 * first.
 */
package mivevan.android.FAtomKitAndroid.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.GhostHouse;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DetailViewerActivity extends BaseActivity {

    public String sourceText;

    /**
     * Wraps text handed over through GhostHouse with a random UUID key; a viewer accepts the value
     * only when its intent's viewerID extra equals this key, and otherwise falls back to the info
     * extra.
     */
    public static class DetailViewerGhostBean implements Serializable {
        public String key;
        public String value;

        public DetailViewerGhostBean(String value) {
            this.key = UUID.randomUUID().toString();
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public SearchView searchView;
    public TextView contentText;
    public TextView copyButton;
    public RelativeLayout searchBar;
    public TextView prevButton;
    public TextView nextButton;
    public TextView matchCounter;

    /**
     * 1-based position of the match shown in red; 0 means none is selected yet, and
     * highlightMatches increments it before using it.
     */
    private int matchIndex = 0;
    /**
     * Number of matches found by the last highlightMatches pass; while it is 0 the wrap-around
     * check is skipped, so the next pass can overshoot and trigger a restart.
     */
    private int matchCount = 0;
    /**
     * Line taken to be at the top of the view after the last scroll; highlightMatches resets it to
     * 0 before computing a new scroll.
     */
    private int scrollLine = 0;

    @Override
    public void initExtra() {
        searchView = findViewById(R.id.I);
        contentText = findViewById(R.id.B);
        copyButton = findViewById(R.id.z);
        searchBar = findViewById(R.id.E);
        prevButton = findViewById(R.id.H);
        nextButton = findViewById(R.id.G);
        matchCounter = findViewById(R.id.F);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPrevMatch();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves to the next match, because highlightMatches increments matchIndex and
                // wraps past matchCount back to 1.
                refreshSearch();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Copies what is currently displayed, including URL-decoded text, then closes the
                // screen.
                copyToClipboard();
                finish();
            }
        });

        contentText.setMovementMethod(new ScrollingMovementMethod());
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Empty submits do nothing; otherwise a submit acts like the next button.
                if (query != null && query.length() > 0) {
                    refreshSearch();
                }
                return true;
            }

            public boolean onQueryTextChange(String newText) {
                // A changed query starts over: zeroing the counters makes highlightMatches select
                // match 1.
                matchIndex = 0;
                scrollLine = 0;
                matchCount = 0;
                highlightMatches(contentText.getText().toString(), newText);
                return true;
            }
        };
        this.searchView.setOnQueryTextListener(listener);

        findViewById(R.id.C).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isMainThread();
            }
        });
        findViewById(R.id.D).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetText();
            }
        });
        findViewById(R.id.A).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                decodeUrlText();
            }
        });


        Intent intent = getIntent();
        DetailViewerGhostBean ghostBean = (DetailViewerGhostBean) GhostHouse.getInstance().take("atomToDetailViewer");
        // The bean is used only if its key matches this intent's viewerID; otherwise the info
        // extra is used, and an empty string when neither is present.
        if (ghostBean != null && intent != null && TextUtils.equals(intent.getStringExtra("viewerID"), ghostBean.getKey())) {
            this.sourceText = ghostBean.getValue();
        } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("info"))) {
            this.sourceText = intent.getStringExtra("info");
        } else {
            this.sourceText = "";
        }

        if (!TextUtils.isEmpty(this.sourceText)) {
            JSONObject object = null;
            // Text that fails to parse keeps its original form, because the exception is swallowed
            // and object stays null.
            try {
                object = JSON.parseObject(this.sourceText);
            } catch (Throwable e) {
            }
            if (object != null) {
                sourceText = JSON.toJSONString(object, true);
            }

            // Reached only with non-empty sourceText, which requires a non-null intent, so intent
            // is not null here.
            setHeader(!TextUtils.isEmpty(intent.getStringExtra("title")) ? intent.getStringExtra("title") : "详情");
            contentText.setText(sourceText);
        } else {
            showToast("信息不存在", 0);
            finish();
        }
    }

    /**
     * Starts JsonDetailViewerActivity with sourceText in the info extra and atom_hide_dash_board
     * set, then passes the same text to AtomUtil.handleDetailText.
     */
    public void isMainThread() {
        Intent intent = new Intent();
        intent.putExtra("info", this.sourceText);
        intent.putExtra("atom_hide_dash_board", true);
        intent.setClass(this, JsonDetailViewerActivity.class);
        this.startActivity(intent);
        AtomUtil.handleDetailText(this, sourceText);
    }

    public void showPrevMatch() {
        // step back two positions; highlightMatches advances by one again
        if (this.matchCount > 0) {
            // With 5 matches at match 3: (3+5-3)%5+1 = 1, and highlightMatches adds 1 to give 2.
            // At match 1 it gives 4 then 5, the last match.
            this.matchIndex = (this.matchIndex + this.matchCount - 3) % this.matchCount + 1;
        }
        highlightMatches(contentText.getText().toString(), this.searchView.getQuery().toString());
    }

    public void refreshSearch() {
        highlightMatches(contentText.getText().toString(), this.searchView.getQuery().toString());
    }

    /**
     * Discards any URL decoding and restarts the current query from its first match.
     */
    public void resetText() {
        contentText.setText(this.sourceText);
        matchIndex = 0;
        scrollLine = 0;
        matchCount = 0;
        highlightMatches(contentText.getText().toString(), this.searchView.getQuery().toString());
    }

    /**
     * URL-decodes the shown text as UTF-8, so "a%20b+c" becomes "a b c"; malformed input throws
     * and leaves the text unchanged. The search then restarts from match 1 on the new text.
     */
    public void decodeUrlText() {
        try {
            String content = contentText.getText().toString();
            content = URLDecoder.decode(content, "utf-8");
            contentText.setText(content);
        } catch (Throwable e) {
        }
        matchIndex = 0;
        scrollLine = 0;
        matchCount = 0;
        highlightMatches(contentText.getText().toString(), this.searchView.getQuery().toString());
    }

    private void copyToClipboard() {
        String text = "";
        try {
            text = contentText.getText().toString();
        } catch (Throwable e) {
        }
        // Above HONEYCOMB the content ClipboardManager is used; HONEYCOMB itself and older
        // versions use the legacy text ClipboardManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData theClip = ClipData.newPlainText(null, text);
            clip.setPrimaryClip(theClip);
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
        }
        this.showToast("复制成功！", 0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_detail_viewer;
    }

    /**
     * Selects match matchIndex+1 of searchText in source, colours it red and every other match
     * green, then scrolls so the selected match sits near mid-view. searchText is a
     * case-insensitive regex, with a literal fallback when it fails to compile, so "a(" matches
     * the text "a(".
     */
    public void highlightMatches(String source, String searchText) {
        String lowerCaseSearchTex2t = searchText;
        String lowerCaseSource = source;

        this.matchIndex += 1;
        // Wraps to the first match once past the last; this is skipped while matchCount is 0,
        // which the restart below handles.
        if (this.matchCount > 0 && this.matchIndex > this.matchCount) {
            this.matchIndex = 1;
            this.scrollLine = 0; //如果大于最大值,则从头开始
        }

        int index = this.matchIndex;
        int count = 0;
        SpannableStringBuilder viewText = new SpannableStringBuilder(lowerCaseSource);
        Pattern p;
        try {
            p = Pattern.compile(lowerCaseSearchTex2t, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            p = Pattern.compile(Pattern.quote(lowerCaseSearchTex2t), Pattern.CASE_INSENSITIVE);
        }
        Matcher m = p.matcher(lowerCaseSource);
        SpannableStringBuilder needSetContent = null;
        int matchEndPosition = 0;
        // index counts down from matchIndex, so it reaches 0 at exactly the selected match while
        // every match is still counted.
        while (m.find()) {
            count++;
            index--;
            if (index == 0) {
                viewText.setSpan(new ForegroundColorSpan(0xFFFF0000), m.start(), m.end(), 33);
                // The view briefly holds only the text up to the selected match's end, so that
                // getLineCount below gives the match's line.
                needSetContent = new SpannableStringBuilder(viewText.subSequence(0, m.end()));
                matchEndPosition = m.end();
                //将现有的内容，设置到界面中，以方便将数据获取出来
                this.contentText.setText(needSetContent);
            } else {
                viewText.setSpan(new ForegroundColorSpan(0xFF00FF00), m.start(), m.end(), 33);
            }
        }

        this.matchCount = count;
        // With no match the view shows sourceText, not the possibly URL-decoded text that was
        // searched.
        if (this.matchCount <= 0) {
            //如果啥都没有,则显示原始数据,且清理所有的样式(匹配结果)
            this.matchCount = 0;
            this.contentText.setText(sourceText);
            updateSearchBar();
            return;
        }
        // index still positive means matchIndex exceeded the real count because matchCount was 0
        // or stale. Clearing state and recursing selects match 1, and it recurses only once since
        // the same input now yields a positive count.
        if (index > 0) {
            //重置到首页再循环一次
            this.matchIndex = 0;
            this.matchCount = 0;
            this.scrollLine = 0;
            this.highlightMatches(source, searchText);

            updateSearchBar();
            return;
        }

        // Everything after the selected match; it is appended only after the match's line has been
        // measured.
        SpannableStringBuilder appendlast = new SpannableStringBuilder(viewText.subSequence(matchEndPosition, viewText.length()));
        int lnm = this.contentText.getLineCount(); //获取到当前匹配那一行的内容,方便之后的处理
        if (this.contentText.getLineCount() == 0) {
            Toast.makeText(this, "getLineCount is 0!", Toast.LENGTH_SHORT);
            updateSearchBar();
            return;
        }
        this.contentText.append(appendlast);
        // Lines that fit in the view, e.g. a 400px-tall view with 40px lines gives 10.
        int messageVisibleLineCount = this.contentText.getHeight() / this.contentText.getLineHeight();
        this.scrollLine = 0;
        this.contentText.scrollTo(0, 0); //先重置到0的位置
        if (this.contentText.getLineCount() == 0) {
            Toast.makeText(this, "getLineCount is 0!", Toast.LENGTH_SHORT);
            updateSearchBar();
            return;
        }
        int lnall = this.contentText.getLineCount();
        // Scrolls only when the text is longer than the view and the match lies below its upper
        // half.
        if (lnall > messageVisibleLineCount) {
            if (lnm - this.scrollLine > messageVisibleLineCount / 2) {
                if (lnall - lnm > messageVisibleLineCount / 2) {
                    //滚动到匹配位置之前显示messageVisibleLineCount/2行的那一行
                    this.contentText.scrollTo(0, this.contentText.getLineHeight() * (lnm - this.scrollLine - messageVisibleLineCount / 2));
                    this.scrollLine = lnm - messageVisibleLineCount / 2; //最多保持在正中间的位置
                } else {
                    //滚动到匹配位置之前显示足够的messageVisibleLineCount，保证此屏最后一行刚好为内容最后一行
                    this.contentText.scrollBy(0, this.contentText.getLineHeight() * (lnm - this.scrollLine - messageVisibleLineCount / 2 - (messageVisibleLineCount / 2 - (lnall - lnm))));
                    this.scrollLine = lnall - messageVisibleLineCount;
                }
            }
        }
        updateSearchBar();
    }

    /**
     * Shows "current/total", or 0/0 when nothing matched. The bar keeps a zero bottom margin while
     * a query is present and gets a -40dp bottom margin when the query is empty.
     */
    public void updateSearchBar() {
        if (this.matchCount > 0) {
            this.matchCounter.setText((this.matchIndex) + "/" + this.matchCount);
        } else {
            this.matchCounter.setText("0/0");
        }
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.searchBar.getLayoutParams();

        if (this.searchView != null && this.searchView.getQuery() != null && !TextUtils.isEmpty(this.searchView.getQuery().toString())) {
            param.bottomMargin = AtomUtil.dpToPx(this, 0.0F);
        } else {
            param.bottomMargin = 0 - AtomUtil.dpToPx(this, 40.0F);
        }
        this.searchBar.setLayoutParams(param);
    }

    @Override
    public String getPageName() {
        return null;
    }
    @Override
    public String getPageSpmCnt() {
        return null;
    }

}
