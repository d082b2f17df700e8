/*
 * A bottom popup with a number pad for typing a custom gift count. CountAdapter draws twelve
 * cells: positions 0–8 show digits 1–9, 9 is cancel, 10 is 0 and 11 is a backspace image. Cell
 * clicks edit a text field. The OK button sends non-empty text to
 * GiftSelectListener.onCountSelected, clears the field and dismisses. The window and its content
 * are built on the first show and reused after that.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;

public class GiftCountPopup {
    private Context context;
    private CountAdapter adapter;
    private int popupHeight;
    private int itemWidth;
    private int itemHeight;
    private PopupWindow popupWindow;
    private GiftPopup.GiftSelectListener listener;

    public GiftCountPopup(Context context) {
        this.context = context;
        adapter = new CountAdapter();
        popupHeight = DimenUtils.dpToPx(context, 352);
        // Three columns; for example, a 1080 px screen gives 1080 / 3 − 1 = 359 px per cell.
        itemWidth = ScreenUtils.screenWidth / 3 - 1;
        itemHeight = DimenUtils.dpToPx(context, 75);
    }

    public void show(View parent) {
        if (popupWindow == null) {
            int layoutId = R.layout.gl_gift_edit_count_pop_layout;
            View contentView = View.inflate(context, layoutId, null);
            // Both click listeners capture this field, so typed text survives across shows until
            // OK clears it.
            final TextView editText = (TextView) contentView.findViewById(R.id.edit_text);
            contentView.findViewById(R.id.count_ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence count = editText.getText();
                    if (count != null) {
                        // Empty text is not sent, but the field is still cleared and the popup
                        // still dismissed.
                        if (StringUtils.isNotEmpty(count.toString()) && listener != null) {
                            listener.onCountSelected(count.toString());
                        }
                    }
                    editText.setText("");
                    dismiss();
                }
            });
            GridView gridView = (GridView) contentView.findViewById(R.id.gift_edit_count_grid_view);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Cancel dismisses without clearing the typed text.
                    if (position == 9) {
                        dismiss();
                    } else if (position == 10) {
                        CharSequence charSequence = editText.getText();
                        if (charSequence != null) {
                            if (StringUtils.isNotEmpty(charSequence.toString())) {
                                editText.append("0");
                            }
                        }
                    } else if (position == 11) {
                        CharSequence charSequence = editText.getText();
                        if (charSequence != null) {
                            if (StringUtils.isNotEmpty(charSequence.toString())) {
                                CharSequence deleteSequence = charSequence.subSequence(0, charSequence.length() - 1);
                                editText.setText(deleteSequence);
                            }
                        }
                    } else {
                        // Positions 0–8 append their digit, which is position + 1.
                        editText.append(String.valueOf(position + 1));
                    }
                }
            });
            popupWindow = new PopupWindow(contentView, ScreenUtils.screenWidth, popupHeight);
        }
        // These settings are reapplied on every show. Being focusable and outside-touchable lets a
        // touch outside dismiss the popup, and older Android versions also need the background
        // drawable set below for that.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.GLPopAnimation);
        // Shown full screen width at the bottom of the parent's window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setListener(GiftPopup.GiftSelectListener listener) {
        this.listener = listener;
    }

    class CountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountViewHolder holder;
            // Cell size is set only on newly inflated views; recycled views keep the size they
            // already have.
            if (convertView == null) {
                holder = new CountViewHolder();
                int layoutId = R.layout.gl_gift_edit_count_pop_item;
                convertView = View.inflate(context, layoutId, null);
                holder.text = (TextView) convertView.findViewById(R.id.gl_gift_count_tv);
                holder.background = (ImageView) convertView.findViewById(R.id.gl_gift_count_back_img);
                convertView.setTag(holder);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(itemWidth, itemHeight);
                } else {
                    params.width = itemWidth;
                    params.height = itemHeight;
                }
                convertView.setLayoutParams(params);
            } else {
                holder = (CountViewHolder) convertView.getTag();
            }
            // Visibility is reset on every bind because a recycled view may come from the
            // backspace cell, which hides its text.
            holder.background.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);

            if (position == 9) {
                holder.text.setText("取消");
            } else if (position == 10) {
                holder.text.setText("0");
            } else if (position == 11) {
                holder.background.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
            } else {
                String text = String.valueOf(position + 1);
                holder.text.setText(text);
            }
            return convertView;
        }

        class CountViewHolder {
            TextView text;
            ImageView background;
        }
    }
}
