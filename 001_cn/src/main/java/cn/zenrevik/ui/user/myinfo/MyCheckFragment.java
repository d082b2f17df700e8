package cn.zenrevik.ui.user.myinfo;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.Calendar;
import java.util.List;

/**
 * Statement page: the consume records and the received gifts of a chosen day. The chosen date is
 * kept in selectedDate ("yyyy-M-d"), which UrlManager reads when it builds the consume and gift
 * record requests; null means today. Choosing another date rebuilds both lists so they ask again.
 */
public class MyCheckFragment extends BaseFragment implements View.OnClickListener {

    /** The date the records are asked for, "year-month-day", or null for today. */
    public static String selectedDate = null;

    private static final int TAB_CONSUME = 0;
    private static final int TAB_PRESSENT = 1;

    private View rootView;
    private TextView dateText;
    private TextView consumeTab;
    private TextView pressentTab;
    private int currentTab = TAB_CONSUME;

    public static MyCheckFragment newInstance() {
        return new MyCheckFragment();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.my_check_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.my_check_header);
        titleBar.setMainTitle("我的对账").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        dateText = (TextView) rootView.findViewById(R.id.my_check_date);
        consumeTab = (TextView) rootView.findViewById(R.id.my_check_tab_consume);
        pressentTab = (TextView) rootView.findViewById(R.id.my_check_tab_pressent);
        dateText.setOnClickListener(this);
        consumeTab.setOnClickListener(this);
        pressentTab.setOnClickListener(this);

        if (selectedDate == null) {
            Calendar now = Calendar.getInstance();
            selectedDate = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                    + now.get(Calendar.DAY_OF_MONTH);
        }
        dateText.setText(selectedDate);
        showTab(TAB_CONSUME);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_check_date:
                pickDate();
                break;
            case R.id.my_check_tab_consume:
                showTab(TAB_CONSUME);
                break;
            case R.id.my_check_tab_pressent:
                showTab(TAB_PRESSENT);
                break;
            default:
                break;
        }
    }

    private void pickDate() {
        int year;
        int month;
        int day;
        String[] parts = selectedDate.split("-");
        try {
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
            day = Integer.parseInt(parts[2]);
        } catch (Exception e) {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                selectedDate = y + "-" + (m + 1) + "-" + d;
                dateText.setText(selectedDate);
                // New list pages send their requests again with the new date.
                showTab(currentTab);
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Puts a new list page of the tab into the container; each one requests its records when its
     * view is created.
     */
    private void showTab(int tab) {
        currentTab = tab;
        consumeTab.setSelected(tab == TAB_CONSUME);
        pressentTab.setSelected(tab == TAB_PRESSENT);
        Fragment page = (tab == TAB_CONSUME) ? new ConsumeFragment() : new PressentFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.my_check_container, page);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // The next visit starts again from today.
        selectedDate = null;
        super.onDestroy();
    }
}
