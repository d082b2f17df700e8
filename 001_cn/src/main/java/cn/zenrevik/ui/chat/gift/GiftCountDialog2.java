/*
 * Shows a full-width dialog pinned to the bottom of the screen with a four-column grid of gift
 * quantities and a cancel button. The window is sized and placed in the constructor, and the grid
 * and its click handling are built in onCreate. Tapping any cell dismisses the dialog and, when a
 * listener was given, reports either a fixed count or a request for a custom count. The click
 * helper attached in onCreate is removed again when the dialog leaves its window.
 */
package cn.zenrevik.ui.chat.gift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.chat.adapter.GiftCountAdapter;
import cn.zenrevik.ui.chat.adapter.item.ItemState;
import cn.zenrevik.ui.chat.listener.ViewListener;
import cn.zenrevik.ui.view.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftCountDialog2 extends Dialog {
    private RecyclerView recyclerView;
    /**
     * May be null; taps then only dismiss the dialog.
     */
    private ViewListener listener;
    private GiftCountAdapter adapter;

    public GiftCountDialog2(Context context, ViewListener listener) {
        super(context, R.style.MCDialog);
        this.listener = listener;
        setupWindow(context);
    }

    /**
     * Runs from the constructor, before onCreate, and works on the window the Dialog constructor
     * has already created.
     */
    private void setupWindow(Context context) {
        setCanceledOnTouchOutside(true);

        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();

        //移除对话框的所有边距偏移
        Window window = getWindow();
        // Clearing the decor view's padding lets the width set below reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获取对话框参数设置
        WindowManager.LayoutParams p = window.getAttributes();
        //设置宽度为屏幕的宽度
        p.width = d.getWidth(); // 宽度充满屏幕
        // Height follows the content, so with bottom gravity the dialog rises only as far as the
        // grid and cancel button need.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        //设置对话框位置:将对话框移动到底端
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_gift_select_count);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_gift_count);
        // Four columns match the four entries built by createGiftCounts, so they all sit in one
        // row.
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new GiftCountAdapter();
        adapter.setData(createGiftCounts());
        recyclerView.setAdapter(adapter);
        // RecyclerViewHelper supplies the item clicks here; onDetachedFromWindow removes it again.
        RecyclerViewHelper.addTo(recyclerView).setOnItemClickListener(new RecyclerViewHelper.RecyclerItemListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View itemView) {
                // The dialog closes before the listener is called, whatever the result.
                dismiss();
                if (listener != null) {
                    // The position indexes the list from createGiftCounts, so positions 0 to 2
                    // give counts 1 to 3 and position 3 is the custom entry.
                    ItemState state = adapter.getItem(position);
                    // Only the flagged entry calls onCustomCount; its -1 count is never passed on.
                    if(state.getSelected()) {
                        listener.onCustomCount();
                    } else {
                        listener.onCountSelected(state.getCount());
                    }
                }
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private List<ItemState> createGiftCounts() {
        // Order matters: each entry's place in this list is the grid position the click handler
        // receives.
        List<ItemState> data = new ArrayList<>();
        data.add(new ItemState(R.drawable.id_card_front, 1, false));
        data.add(new ItemState(R.drawable.id_card_front, 2, false));
        data.add(new ItemState(R.drawable.id_card_front, 3, false));
        // The only entry flagged true, which routes to onCustomCount instead of a count.
        data.add(new ItemState(R.drawable.id_card_front, -1, true));
        return data;
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the addTo call in onCreate.
        RecyclerViewHelper.removeFrom(recyclerView);
        super.onDetachedFromWindow();
    }
}
