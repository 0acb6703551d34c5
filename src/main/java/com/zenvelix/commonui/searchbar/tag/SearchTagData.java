package com.zenvelix.commonui.searchbar.tag;

/**
 * One tag of the search bar's tag row: its text, and whether it shows a close mark.
 */
public class SearchTagData {
    public String text;
    public boolean canDelete;
}
