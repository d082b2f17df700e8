/*
 * Shows a full-screen wheel picker over a fixed array of province names and reports the chosen
 * name and index to a listener when OK is tapped. The constructor stores the array and the initial
 * name, builds the wheel, then selectCurrentItem moves the wheel onto that name. selectedItem and
 * selectedIndex are set once at start and refreshed each time a scroll settles. OK hands them to
 * the listener; Cancel only dismisses.
 */
package cn.zenrevik.ui.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.applysinger.bank.WheelScrollListener;
import cn.zenrevik.ui.show.applysinger.bank.WheelView;
import cn.zenrevik.ui.show.applysinger.bank.adapter.WheelArrayAdapter;

public class ProvinceWheelPopup extends PopupWindow {
    private Context context;
    private WheelView wheelView;
    private TextView okButton, cancelButton;
    private String[] provinces;
    private String selectedItem;
    private int selectedIndex;
    private OnProvinceSelectedListener listener;
    private boolean scrolling = false;

    /**
     * provinces must hold at least one entry: selectCurrentItem falls back to provinces[0] when
     * the name is empty or not found.
     */
    public ProvinceWheelPopup(Context context, String[] provinces,
                              String selectedItem) {
        super(context);
        this.selectedItem = selectedItem;
        this.context = context;
        this.provinces = provinces;
        initViews();
        // Must run after initViews, because it moves wheelView.
        selectCurrentItem();
    }

    public void setOnProvinceSelectedListener(OnProvinceSelectedListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.proince_layout, null);
        setContentView(rootView);
        wheelView = (WheelView) rootView.findViewById(R.id.country);
        // The wheel shows three rows at a time.
        wheelView.setVisibleItems(3);
        WheelArrayAdapter adapter = new WheelArrayAdapter<String>(context,
                provinces);
        adapter.setTextSize(16);
        adapter.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black_2c));
        wheelView.setViewAdapter(adapter);
        wheelView.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                // The selection is read only when scrolling stops, so an OK tap during a scroll
                // reports the last settled item.
                scrolling = false;
                selectedIndex = ProvinceWheelPopup.this.wheelView.getCurrentItem();
                selectedItem = provinces[selectedIndex];
            }
        });
        okButton = (TextView) rootView.findViewById(R.id.tv_ok);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_quxiao);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Without a listener, OK just closes the popup.
                    listener.onProvinceSelected(v, selectedItem, selectedIndex);
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceWheelPopup.this.dismiss();
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void selectCurrentItem() {
        // For example, with provinces {A, B, C}: "B" selects index 1 and keeps "B". An empty or
        // unknown name selects index 0 and rewrites selectedItem to A.
        if (TextUtils.isEmpty(this.selectedItem)) {
            selectedIndex = 0;
            wheelView.setCurrentItem(selectedIndex);
            selectedItem = provinces[selectedIndex];
        } else {
            boolean exist = false;
            for (int i = 0, size = provinces.length; i < size; i++) {
                if (this.selectedItem.equals(provinces[i])) {
                    exist = true;
                    this.selectedIndex = i;
                    wheelView.setCurrentItem(this.selectedIndex);
                    break;
                }
            }
            if (!exist) {
                selectedIndex = 0;
                wheelView.setCurrentItem(selectedIndex);
                selectedItem = provinces[selectedIndex];
            }
        }
    }

    public static interface OnProvinceSelectedListener {
        /**
         * The popup argument receives the OK button view that was clicked, not the popup window.
         */
        void onProvinceSelected(View popup, String selectedItem, int index);
    }
}
