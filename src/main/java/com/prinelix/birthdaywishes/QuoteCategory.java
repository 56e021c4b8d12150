/*
 * A plain holder whose label and key are fixed at construction; only the selected flag can change
 * afterwards, through setSelected, so the same object can be highlighted and cleared.
 */
package com.prinelix.birthdaywishes;

/**
 * One chip of the relation strip: a label to show, a key, and whether it is highlighted.
 */
public class QuoteCategory {
    private final String label;
    private final String key;
    private boolean selected;

    public QuoteCategory(String label, String key, boolean selected) {
        this.label = label;
        this.key = key;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public String getCategoryKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
