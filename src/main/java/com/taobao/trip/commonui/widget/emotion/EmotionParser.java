/*
 * Maps bracketed emotion keys such as "[OK]" to pairs of drawable resource ids and turns matching
 * text into image spans. The enum holds each key with its group, two resource ids and a panel sort
 * order. Class initialization fills a key-to-constant map from the enum and then compiles one
 * alternation pattern over every key, while the enum's own initializer builds the sorted panel
 * array. The parser overloads copy the input into a SpannableStringBuilder, scan it with that
 * shared pattern and cover each match with an ImageSpan, and the length-limited overloads first
 * cut the text without splitting a key.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static-only utility; the private constructor below keeps it from being instantiated.
 */
public class EmotionParser {

    /**
     * Every key begins with this character, and isCheckAllEmotion relies on it to find where each
     * key starts.
     */
    public static final char EMOTION_START_CHAR = '[';

    /**
     * Every key ends with this character, so the first occurrence after a start character marks
     * the end of a candidate key.
     */
    public static final char EMOTION_END_CHAR = ']';
    
    /**
     * Built once by the static block after the key map is filled, and shared by all parser
     * overloads; each call makes its own Matcher, so the compiled pattern itself is not modified.
     */
    private static Pattern emotionTextPattern = null;
    
    /**
     * Sized to the number of constants so the map needn't grow while it is filled. If two
     * constants shared a key, the one declared later would replace the earlier one here.
     */
    private static HashMap<String, EmotionIdentifier> emotionsByKey = new HashMap<String, EmotionIdentifier>(EmotionIdentifier.values().length);

    private EmotionParser() {
        // do nothing
    }

    /**
     * Group ids used for panel ordering: constants with a lower group id come first, so WW-group
     * constants sort before default-group ones.
     */
    public static final int EGROUP_WW = 0;
    public static final int EGROUP_DEFAULT = 1;
    
    static{
        // Iterating values() here also initializes the enum class, which runs its static block and
        // builds visibleEmotions before this loop continues.
        for (EmotionIdentifier emotion : EmotionIdentifier.values()) {
            emotionsByKey.put(emotion.key(), emotion);
        }
        
        // Compiled only after the map is filled so both describe the same set of keys.
        emotionTextPattern = getEmotionTextPatern();
    }
    
    /**
     * Each constant carries its group, key text, a big resource id (resid), a small resource id
     * (smallresid) and an order used only to sort the panel array.
     */
    public static enum EmotionIdentifier {
    	wwe_001(EGROUP_WW, "[\u5fae\u5fae\u7b11]", 2131232694, 2131232654, 1),
    	wwe_002(EGROUP_WW, "[\u7f9e\u7f9e]", 2131232695, 2131232655, 2),
    	wwe_003(EGROUP_WW, "[\u5410\u820c\u5934]", 2131232696, 2131232656, 3),
    	wwe_004(EGROUP_WW, "[\u5077\u7b11]", 2131232697, 2131232657, 4),
    	wwe_006(EGROUP_WW, "[\u54c8\u54c8\u5927\u7b11]", 2131232699, 2131232659, 6),
    	wwe_008(EGROUP_WW, "[\u98de\u543b]", 2131232700, 2131232660, 8),
    	wwe_009(EGROUP_WW, "[\u5b89\u6170\u4e00\u4e0b]", 2131232701, 2131232661, 9),
    	wwe_011(EGROUP_WW, "[\u52a0\u6cb9]", 2131232703, 2131232663, 11),
    	wwe_012(EGROUP_WW, "[\u8036]", 2131232704, 2131232664, 12),
    	wwe_014(EGROUP_WW, "[\u4eb2\u4e00\u4e2a]", 2131232706, 2131232666, 14),
    	wwe_015(EGROUP_WW, "[\u82b1\u75f4]", 2131232707, 2131232667, 15),
    	wwe_016(EGROUP_WW, "[\u9732\u9f7f\u7b11]", 2131232708, 2131232668, 16),
    	wwe_019(EGROUP_WW, "[\u7b97\u4e0b\u8d26]", 2131232709, 2131232669, 19),
    	wwe_023(EGROUP_WW, "[\u5929\u4f7f]", 2131232710, 2131232670, 23),
    	wwe_027(EGROUP_WW, "[\u8272\u60c5\u72c2]", 2131232712, 2131232672, 27),
    	wwe_031(EGROUP_WW, "[\u7591\u95ee]", 2131232713, 2131232673, 31),
    	wwe_033(EGROUP_WW, "[\u65e0\u804a\u53d1\u5446]", 2131232714, 2131232674, 33),
    	wwe_036(EGROUP_WW, "[\u5c0f\u6837]", 2131232715, 2131232675, 36),
    	wwe_037(EGROUP_WW, "[\u6447\u5934]", 2131232716, 2131232676, 37),
    	wwe_040(EGROUP_WW, "[\u50bb\u50bb\u7b11]", 2131232717, 2131232677, 40),
    	wwe_041(EGROUP_WW, "[\u4e0d\u4f1a\u5427]", 2131232718, 2131232678, 41),
    	wwe_043(EGROUP_WW, "[\u6d41\u6c57]", 2131232719, 2131232679, 43),
    	wwe_045(EGROUP_WW, "[\u56f0\u4e86]", 2131232720, 2131232680, 45),
    	wwe_049(EGROUP_WW, "[\u773c\u6cea\u6389\u4e0b\u6765]", 2131232721, 2131232681, 49),
    	wwe_051(EGROUP_WW, "[\u75db\u54ed]", 2131232722, 2131232682, 51),
    	wwe_064(EGROUP_WW, "[\u9119\u89c6\u4f60]", 2131232724, 2131232684, 64),
    	wwe_065(EGROUP_WW, "[\u5927\u6012]", 2131232725, 2131232685, 65),
    	wwe_069(EGROUP_WW, "[\u606d\u559c\u53d1\u8d22]", 2131232727, 2131232687, 69),
    	wwe_071(EGROUP_WW, "[\u8001\u5927]", 2131232728, 2131232688, 71),
    	wwe_072(EGROUP_WW, "[\u90aa\u6076]", 2131232729, 2131232689, 72),
    	wwe_077(EGROUP_WW, "[\u60ca\u58f0\u5c16\u53eb]", 2131232731, 2131232691, 77),
    	wwe_081(EGROUP_WW, "[\u6210\u4ea4]", 2131232732, 2131232692, 81),
    	wwe_082(EGROUP_WW, "[\u62cd\u624b]", 2131232733, 2131232693, 82),
    	/**
    	 * From here the declaration order no longer follows the order values; for example this
    	 * constant has order 83, so after sorting it appears after the constant with order 82.
    	 */
    	wwe_005(EGROUP_WW, "[\u7231\u6155]", 2131232698, 2131232658, 83),
    	wwe_010(EGROUP_WW, "[\u62b1\u62b1]", 2131232702, 2131232662, 84),
    	wwe_013(EGROUP_WW, "[\u4f60\u725b]", 2131232705, 2131232665, 85),
    	wwe_024(EGROUP_WW, "[\u62dc\u62dc]", 2131232711, 2131232671, 86),
    	wwe_054(EGROUP_WW, "[\u59d4\u5c48]", 2131232723, 2131232683, 87),
    	wwe_068(EGROUP_WW, "[\u5b66\u4e60\u96f7\u950b]", 2131232726, 2131232686, 88),
    	wwe_073(EGROUP_WW, "[\u7ea6\u67b6\u554a]", 2131232730, 2131232690, 89),
    	
    	// default group
    	emotion_001("[\u54c8\u54c8]",2131231676,2131231741,0),
        emotion_002("[\u82e6\u7b11]",2131231677,2131231742,1),
        emotion_003("[\u6655]",2131231678,2131231743,2),
        emotion_004("[\u4eb2\u4eb2]",2131231679,2131231744,3),
        emotion_005("[\u8272\u772f\u772f]",2131231680,2131231745,4),
        emotion_006("[\u5bb3\u7f9e]",2131231681,2131231746,5),
        emotion_007("[\u8c03\u76ae]",2131231682,2131231747,6),
        emotion_008("[\u5fae\u7b11]",2131231683,2131231748,7),
        emotion_009("[\u53ef\u7231]",2131231684,2131231749,8),
        emotion_010("[\u7591\u60d1]",2131231685,2131231750,9),
        emotion_011("[\u66b4\u6c57]",2131231686,2131231751,10),
        emotion_058("[\u95ed\u5634]",2131231733,2131231798,11),
        emotion_057("[\u6b20\u63cd]",2131231732,2131231797,12),
        emotion_012("[\u62a0\u9f3b\u5c4e]",2131231687,2131231752,13),
        emotion_013("[\u4f24\u5fc3]",2131231688,2131231753,14),
        emotion_014("[\u50bb\u7b11]",2131231689,2131231754,15),
        emotion_046("[\u54b8\u86cb\u8d85\u4eba]",2131231721,2131231786,16),
        emotion_047("[\u6d6e\u4e91]",2131231722,2131231787,17),
        emotion_0141("[\u56e7]",2131231690,2131231755,18),
        emotion_041("[\u4e4c\u9e26]",2131231716,2131231781,19),
        emotion_059("[\u4fbf\u4fbf]",2131231734,2131231799,20),
        emotion_015("[\u6012]",2131231691,2131231756,21),
        emotion_016("[\u66b4\u6012]",2131231692,2131231757,22),
        emotion_017("[\u60ca\u6050]",2131231693,2131231758,23),
        emotion_018("[\u8870]",2131231694,2131231759,24),
        emotion_0181("[\u5455\u5410]",2131231695,2131231760,25),
        emotion_019("[\u5927\u54ed]",2131231696,2131231761,26),
        emotion_020("[\u56f0]",2131231697,2131231762,27),
        emotion_021("[\u5f97\u610f]",2131231698,2131231763,28),
        emotion_022("[\u9f13\u638c]",2131231699,2131231764,29),
        emotion_023("[\u8d22\u8ff7]",2131231700,2131231765,30),
        emotion_0231("[\u9177]",2131231701,2131231766,31),
        emotion_024("[\u8d5e]",2131231702,2131231767,32),
        emotion_025("[\u9119\u89c6]",2131231703,2131231768,33),
        emotion_026("[\u80dc\u5229]",2131231704,2131231769,34),
        emotion_027("[LOVE]",2131231705,2131231770,35),
        emotion_028("[OK]",2131231706,2131231771,36),
        emotion_0281("[\u63e1\u624b]",2131231707,2131231772,37),
        emotion_060("[\u793a\u7231]",2131231735,2131231800,38),
        emotion_029("[\u5fc3\u52a8]",2131231708,2131231773,39),
        emotion_030("[\u5fc3\u788e]",2131231709,2131231774,40),
        emotion_031("[\u732a\u5934]",2131231710,2131231775,41),
        emotion_032("[\u706b\u661f\u4eba]",2131231711,2131231776,42),
        emotion_056("[\u9ab7\u9ac5\u5934]",2131231731,2131231796,43),
        emotion_042("[\u83dc\u5200]",2131231717,2131231782,44),
        emotion_043("[\u949e\u7968]",2131231718,2131231783,45),
        emotion_045("[\u7ea2\u5305]",2131231720,2131231785,46),
        emotion_044("[\u8d2d\u7269]",2131231719,2131231784,47),
        emotion_048("[\u793c\u7269]",2131231723,2131231788,48),
        emotion_050("[\u592a\u9633]",2131231725,2131231790,49),
        emotion_049("[\u6708\u4eae]",2131231724,2131231789,50),
        emotion_052("[\u4e0b\u96e8]",2131231727,2131231792,51),
        emotion_051("[\u95ea\u7535]",2131231726,2131231791,52),
        emotion_053("[\u96ea\u82b1]",2131231728,2131231793,53),
        emotion_054("[\u96e8\u4f1e]",2131231729,2131231794,54),
        emotion_055("[\u706f\u6ce1]",2131231730,2131231795,55),
        emotion_033("[\u82f9\u679c]",2131231712,2131231777,56),
        emotion_034("[\u7c73\u996d]",2131231713,2131231778,57),
        emotion_035("[\u5496\u5561]",2131231714,2131231779,58),
        emotion_036("[\u86cb\u7cd5]",2131231715,2131231780,59);
    	
    	
        /**
         * Panel array: visible constants sorted by group, then order. Every constant declared here
         * uses a constructor that sets the visibility flag to true, so it currently holds all of
         * them.
         */
        private static final EmotionIdentifier[] visibleEmotions;

        /**
         * Big resource, returned by getEmotionBigResourceIdByText and used only by the parser
         * overload with onlyBigger set.
         */
        private int resid;
        /**
         * Small resource, used by all other parser overloads and by linkEmotionForEditText.
         */
        private int smallresid;
        
        private int egroup;

        private String key;

        /**
         * Sort key within a group; it need not be contiguous or match declaration order.
         */
        private int order;
        
        /**
         * Only constants with this flag set reach visibleEmotions; the parser and key map ignore
         * it.
         */
        private boolean isVisibleInEmotionPanel;
        
        /**
         * Defaults to EGROUP_DEFAULT and visible, through the five-argument constructor below.
         */
        EmotionIdentifier(String key, int resid, int smallresid,
                int order) {
            this(key,resid,smallresid,order,true);
        }

        EmotionIdentifier(String key, int resid, int smallresid, int order,
                boolean isVisibleInEmotionPanel) {
        	this(EGROUP_DEFAULT,key, resid, smallresid, order, isVisibleInEmotionPanel);
        }
        
        /**
         * Explicit group, visible by default.
         */
        EmotionIdentifier(int egroup,String key, int resid, int smallresid,
                int order) {
            this(egroup, key,resid,smallresid,order,true);
        }

        /**
         * The single constructor that assigns fields; every other constructor delegates here.
         */
        EmotionIdentifier(int egroup,String key, int resid, int smallresid, int order,
                boolean isVisibleInEmotionPanel) {
        	this.key = key;
            this.resid = resid;
            this.smallresid = smallresid;
            this.order = order;
            this.isVisibleInEmotionPanel = isVisibleInEmotionPanel;
            this.egroup = egroup;
        }

        /**
         * Returns the shared array itself, not a copy, so callers that write to it change what
         * later callers see.
         */
        public static EmotionIdentifier[] visibleValues() {
            return visibleEmotions;
        }
        
        public int egroup(){
        	return this.egroup;
        }
        
        public String key() {
            return this.key;
        }

        public int smallresid() {
            return this.smallresid;
        }

        public int resid() {
            return this.resid;
        }

        static {
            // Collects only visible constants before sorting, so hidden constants never enter the
            // array.
            ArrayList<EmotionIdentifier> visibles = new ArrayList<EmotionParser.EmotionIdentifier>();
            for (EmotionIdentifier emotion : EmotionIdentifier.values()) {
                if (emotion.isVisibleInEmotionPanel) {
                    visibles.add(emotion);
                }
            }
            // sort by group, then by order within the group
            Collections.sort(visibles, new Comparator<EmotionIdentifier>() {
                // Orders by group id ascending, then by order ascending. It never returns 0: for
                // equal fields the left argument is treated as smaller.
                @Override
                public int compare(EmotionIdentifier lhs, EmotionIdentifier rhs) {
                	if(lhs.egroup == rhs.egroup){
                		if(lhs.order <= rhs.order){
                			return -1;
                		}else{
                			return 1;
                		}
                	}else{
                		if(lhs.egroup <= rhs.egroup){
                			return -1;
                		}else{
                			return 1;
                		}
                	}
                }
            });

            // Copies the sorted list into a fixed array once, so visibleValues() does no work per
            // call.
            visibleEmotions = new EmotionIdentifier[visibles.size()];
            for (int i = 0; i < visibles.size(); i++) {
                visibleEmotions[i] = visibles.get(i);
            }
        }
    }

    /**
     * The key must be one the map holds: the lookup result is dereferenced directly, so any other
     * key throws a NullPointerException.
     */
    public static int getEmotionBigResourceIdByText(String key) {
        return emotionsByKey.get(key).resid();
    }
    
    /**
     * Same precondition as the big-resource lookup: the key must match a constant's key exactly.
     */
    public static int getEmotionSmallResourceIdByText(String key) {
        return emotionsByKey.get(key).smallresid();
    }

    /**
     * Returns null for unknown keys, which lets callers such as linkEmotionForEditText test for a
     * match.
     */
    public static EmotionIdentifier getEmotionIdentifier(String key) {
        return emotionsByKey.get(key);
    }

    /**
     * Exact, whole-string match: "[OK]" is a key, while " [OK]" or "[OK][OK]" are not.
     */
    public static boolean isEmotionIdentifier(String text) {
        if (emotionsByKey.get(text) != null)
            return true;
        return false;
    }


    /**
     * Builds a pattern matching any emotion key.
     */
    public static Pattern getEmotionTextPatern() {
        // Builds "(k1|k2|...)"; each key is quoted so its brackets match literally instead of
        // forming a character class.
        StringBuilder h = new StringBuilder();
        h.append('(');
        for (EmotionIdentifier emotion : EmotionIdentifier.values()) {
            h.append(Pattern.quote(emotion.key()));
            h.append('|');
        }

        // Swaps the trailing '|' left by the loop for the closing parenthesis.
        h.replace(h.length() - 1, h.length(), ")");

        return Pattern.compile(h.toString());
    }

    /**
     * Returns how many keys the text holds if it is made only of back-to-back keys, otherwise 0;
     * empty text returns 0.
     */
    public static int isCheckAllEmotion(String text) {
        int emotionCount = 0;
        if (text.length() > 0) {
            String openChar = text.substring(0, 1);
            if (!(EmotionParser.EMOTION_START_CHAR+"").equals(openChar)) {
                return 0;
            }
            // Each pass takes everything up to the first end character as one candidate. Trace for
            // "[OK][LOVE]": "[OK]" gives count 1 and leaves "[LOVE]"; "[LOVE]" gives count 2 with
            // endIndex 6 equal to the length, so 2 is returned.
            while ((EmotionParser.EMOTION_START_CHAR+"").equals(openChar)
                        && text.contains(EmotionParser.EMOTION_END_CHAR+"")) {
                // Adding 1 makes the substring include the end character itself.
                int endIndex = text.indexOf(EmotionParser.EMOTION_END_CHAR) + 1;
                if (!EmotionParser.isEmotionIdentifier(text.substring(0,
                        endIndex))) {
                    return 0;
                }

                emotionCount++;
                // The key reached the end of the text, so everything was consumed as keys.
                if (endIndex >= text.length()) {
                    return emotionCount;
                }

                // Leftover text must itself start with a start character and still contain an end
                // character; "[OK]x" leaves "x" and so returns 0.
                text = text.substring(endIndex);
                openChar = text.substring(0, 1);

                if ((!(EmotionParser.EMOTION_START_CHAR+"").equals(openChar))
                        || (!text.contains(EmotionParser.EMOTION_END_CHAR+""))) {
                    return 0;
                }
            }

        }
        
        return emotionCount;
    }

    /**
     * Attaches the small image of a key over [start, end) of the editor's current text and returns
     * quietly when nothing can be attached.
     */
    public static void linkEmotionForEditText(Context context, EditText editor,
            String key, int start, int end) {
        Editable text = editor.getEditableText();
        // Empty or reversed ranges attach nothing.
        if (start >= end) {
            return;
        }
        
        EmotionIdentifier emotionId = getEmotionIdentifier(key);
        if(emotionId == null){
        	return;
        }

        // A range past the current text length would make setSpan throw, so it is skipped.
        if (end > text.length()) {
            return;
        }
        ImageSpan imageSpan = null;
        // Creating the span can fail, for example when the resource cannot be loaded; the failure
        // is logged and no span is set.
        try {
            imageSpan = new ImageSpan(context, emotionId.smallresid());
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }

        if (imageSpan != null) {
            // Exclusive-exclusive means text typed at either edge is not drawn as part of the
            // image.
            text.setSpan(imageSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Small image, bottom-aligned, at the resource's own size.
     */
    public static CharSequence parser(Context context, String text) {
        return parser(context, (CharSequence) text);
    }

    /**
     * When onlyBigger is true the big resource is used instead of the small one.
     */
    public static CharSequence parser(Context context, String text, boolean onlyBigger) {
        return parser(context, (CharSequence) text, onlyBigger);
    }
    
    public static CharSequence parser(Context context, CharSequence text, boolean onlyBigger) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        Matcher matcher = emotionTextPattern.matcher(text);
        // Matches are found left to right without overlap, and each one gets its own span over
        // exactly the key's characters.
        while (matcher.find()) {
            String key = matcher.group();
            int resId = onlyBigger?getEmotionBigResourceIdByText(key):getEmotionSmallResourceIdByText(key);
            ImageSpan span = new ImageSpan(context, resId);
            spannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return spannable;
    }
    
    /**
     * A String argument selects this length overload, while a plain CharSequence with one int
     * selects the size overload. Size 0 means the resource's own size.
     */
    public static CharSequence parser(Context context, String text,int length) {
        return parser(context,(CharSequence)text,length,0);
    }
    
    /**
     * The int is a pixel size: each drawable's bounds are set to a size-by-size square.
     */
    public static CharSequence parser(Context context, CharSequence text,int size) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(
                text);
        Matcher matcher = emotionTextPattern.matcher(text);
        while (matcher.find()) {
            String key = matcher.group();
            int resId = getEmotionSmallResourceIdByText(key);
            
            // Each match loads its own Drawable so its bounds can be set without sharing state
            // between spans.
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannable.setSpan(span, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }
    
    /**
     * Uses the small resource and ALIGN_BOTTOM, with the drawable at its own size.
     */
    public static CharSequence parser(Context context, CharSequence text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(
                text);
        Matcher matcher = emotionTextPattern.matcher(text);
        while (matcher.find()) {
            String key = matcher.group();
            int resId = getEmotionSmallResourceIdByText(key);
            ImageSpan span = new ImageSpan(context,
                    resId, ImageSpan.ALIGN_BOTTOM);
            spannable.setSpan(span, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Cuts the text to about length characters, then applies small images, scaled to size unless
     * size is 0.
     */
    public static CharSequence parser(Context context, String text, int length,int size) {
        return parser(context,(CharSequence)text,length,size);
    }
    
    public static CharSequence parser(Context context, CharSequence text, int length,int size) {
        if (text.length() > length) {
            
            // May grow past length so that a key crossing the cut stays whole.
            int targetLength = length;
            
            // extend the cut so that an emotion is not split
            Matcher m = emotionTextPattern.matcher(text);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                
                // A key starting at or after the cut lies wholly beyond it, and later matches
                // start even further on, so the scan stops.
                if (start >= length)
                    break;
                
                // Example: length 5 and "ab[OK]cdefg"; "[OK]" spans 2 to 6, so targetLength
                // becomes 6 and the text becomes "ab[OK]...".
                if(end >= targetLength){
                    targetLength = end;
                }
            }
            
            // targetLength starts at length and only grows, so any text longer than length is cut
            // here and "..." is appended.
            if(targetLength >= length)
                text = text.subSequence(0, targetLength) + "...";
        }

        // Size 0 keeps each resource at its own size; any other value scales every image to that
        // square.
        return (size==0?parser(context, text):parser(context,text,size));
    }
}
