/*
 * Regroups the text of an EditText after every edit when the type is IDCardNumberType. It removes
 * all spaces, inserts spaces before raw characters 6 and 14, cuts the result to maxLength, and
 * writes it back. Replacing the text triggers the watcher again, which the formatting flag
 * ignores. The cursor is then put back after the same number of non-space characters it followed
 * before.
 */
package com.taobao.trip.commonui.widget.keyboard;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText in groups separated by spaces, as its SpaceType asks: an
 * identity-card number as 6, 8 and 4 characters ("110101 19900307 1234"); defaultType leaves the
 * text as typed. Attaches itself to the EditText and limits it to maxLength characters.
 */
public class FormatTextWatcher implements TextWatcher {

    public enum SpaceType {
        defaultType,
        IDCardNumberType
    }

    private final EditText editText;
    private final int maxLength;
    private SpaceType spaceType = SpaceType.defaultType;
    private boolean formatting;

    public FormatTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
        // Replaces any earlier filters. The inserted spaces count toward the limit, so an
        // 18-character number needs maxLength 20 to keep all characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        // Reformats the current text at once; switching back to defaultType leaves spaces already
        // present.
        afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The replace below fires this watcher again, and this flag stops that nested pass.
        if (formatting || s == null || spaceType != SpaceType.IDCardNumberType) {
            return;
        }
        String raw = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            // Example: raw "1101011" becomes "110101 1", with a space before index 6.
            if (i == 6 || i == 14) {
                sb.append(' ');
            }
            sb.append(raw.charAt(i));
        }
        // Inserted spaces can push the text past maxLength, so the characters at the end are
        // dropped.
        String formatted = sb.length() > maxLength ? sb.substring(0, maxLength) : sb.toString();
        // Unchanged text needs no rewrite, which also stops endless rewriting.
        if (formatted.equals(s.toString())) {
            return;
        }
        formatting = true;
        // Counts the non-space characters before the cursor. Typing the 7th digit into "1101011"
        // with the cursor at 7 gives 7; in "110101 1" the walk below ends at 8, after that digit
        // and past the space.
        int selection = editText.getSelectionEnd();
        int digitsBefore = 0;
        String old = s.toString();
        for (int i = 0; i < Math.min(selection, old.length()); i++) {
            if (old.charAt(i) != ' ') {
                digitsBefore++;
            }
        }
        s.replace(0, s.length(), formatted);
        int pos = 0;
        int seen = 0;
        while (pos < formatted.length() && seen < digitsBefore) {
            if (formatted.charAt(pos) != ' ') {
                seen++;
            }
            pos++;
        }
        editText.setSelection(Math.min(pos, formatted.length()));
        formatting = false;
    }
}
