/*
 * Pairs one Gift with a mutable checked flag; isSelected/setSelected are aliases of
 * getChecked/setChecked over that single flag.
 */
package cn.zenrevik.ui.chat.adapter.item;

import cn.zenrevik.ui.chat.gift.Gift;

public class GiftItem {

    private Gift gift;

    private boolean checked;

    public GiftItem(Gift gift) {
        this.gift = gift;
    }

    /**
     * Compares against the gift's id with equals, so a null id yields false; the wrapped gift must
     * be non-null.
     */
    public boolean matchesId(String id) {
        return this.gift.getId().equals(id);
    }

    public Gift getGift() {
        return gift;
    }

    public boolean isSelected() {
        return getChecked();
    }

    public void setSelected(boolean selected) {
        setChecked(selected);
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
