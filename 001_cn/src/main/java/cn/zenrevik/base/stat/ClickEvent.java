/*
 * Builds a statistics event whose act is click and whose eventid is the clicked item.
 */
package cn.zenrevik.base.stat;

public class ClickEvent extends StatEvent {

    public ClickEvent(String clickItem) {
        super("click");
        put("eventid", clickItem);
    }

}
