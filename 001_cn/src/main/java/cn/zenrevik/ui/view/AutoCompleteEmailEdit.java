package cn.zenrevik.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Account field that offers the common mail domains once "@" is typed ("abc@q" offers
 * "abc@qq.com"). Every text change is reported, trimmed, to the listeners that are set.
 */
public class AutoCompleteEmailEdit extends AutoCompleteTextView {

    private static final String[] DOMAINS = {
            "qq.com", "163.com", "126.com", "sina.com", "sohu.com", "gmail.com", "hotmail.com", "139.com", "yahoo.com"
    };

    public interface OnTextSetListener {
        void onTextSet(String text);
    }

    public interface OnInputChangeListener {
        void onInputChange(String text);
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnAccountChangedListener {
        void onAccountChanged(String account);
    }

    private OnTextSetListener textSetListener;
    private OnInputChangeListener inputChangeListener;
    private OnTextChangeListener textChangeListener;

    public AutoCompleteEmailEdit(Context context) {
        this(context, null);
    }

    public AutoCompleteEmailEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                updateSuggestions(text);
                notifyChanged(text);
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(getText().length());
            }
        });
    }

    private void notifyChanged(String text) {
        if (textSetListener != null) {
            textSetListener.onTextSet(text);
        }
        if (inputChangeListener != null) {
            inputChangeListener.onInputChange(text);
        }
        if (textChangeListener != null) {
            textChangeListener.onTextChange(text);
        }
    }

    private void updateSuggestions(String text) {
        int at = text.indexOf('@');
        List<String> items = new ArrayList<>();
        if (at > 0) {
            String name = text.substring(0, at);
            String typed = text.substring(at + 1);
            for (String domain : DOMAINS) {
                if (domain.startsWith(typed) && !domain.equals(typed)) {
                    items.add(name + "@" + domain);
                }
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items));
    }

    public void setOnTextSetListener(OnTextSetListener listener) {
        this.textSetListener = listener;
    }

    public void setOnInputChangeListener(OnInputChangeListener listener) {
        this.inputChangeListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }
}
