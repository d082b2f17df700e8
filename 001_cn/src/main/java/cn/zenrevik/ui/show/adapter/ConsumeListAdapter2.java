/*
 * Binds a list of MoneyInfo records to rows built from money_list_item, with one row per record,
 * for an Android list view. setConsumes swaps the list reference and clearConsumes empties it in
 * place. getCount and getItem treat a null list as empty. getView reuses a recycled row's
 * ConsumeHolder from the view tag and fills four text fields from the record, so the row count and
 * the row contents both come from the same shared list.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.MoneyInfo;
import cn.zenrevik.juxing.R;

import java.util.ArrayList;

public class ConsumeListAdapter2 extends BaseAdapter {

    ArrayList<MoneyInfo> consumes = null;
    Context context = null;
    private LayoutInflater inflater;

    public ConsumeListAdapter2(ArrayList<MoneyInfo> consumes, Context context) {
        super();
        this.consumes = consumes;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setConsumes(ArrayList<MoneyInfo> consumes) {
        this.consumes = consumes;
    }
    
    public int getCount() {
        return this.consumes != null ? this.consumes.size() : 0;
    }

    public Object getItem(final int position) {
        // Returns null for a null list or for a position at or past the end; negative positions
        // are not checked.
        return this.consumes != null && position < this.consumes.size() ? this.consumes.get(position) : null;
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
    	ConsumeHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent. The holder is stored as the tag so that later recycles
            // skip the findViewById lookups.
            convertView = this.inflater.inflate(R.layout.money_list_item, (ViewGroup) null);
            holder = new ConsumeHolder();
            holder.toUserText = (TextView) convertView.findViewById(R.id.tv_consume_touser);
            holder.giftNameText = (TextView) convertView.findViewById(R.id.tv_consume_giftname);
            holder.timeText = (TextView)convertView.findViewById(R.id.tv_consume_sendtime);
            holder.coinText = (TextView) convertView.findViewById(R.id.tv_consume_xbcoin);
            convertView.setTag(holder);
        } else {
            holder = (ConsumeHolder) convertView.getTag();
        }
        holder.position = position;
        MoneyInfo moneyInfo = consumes.get(position);
        String state = moneyInfo.getTopMethod();
        String money = moneyInfo.getTopMoney();
        String time = moneyInfo.getTopTime();
        String tmId = moneyInfo.getXbCoin();
        String success = moneyInfo.getTopState();
        
        // Each field is set when non-empty and cleared otherwise, so a recycled row keeps no old
        // text.
        if (!TextUtils.isEmpty(state)) {
        	// The method and the state are joined, so method "A" with state "B" shows "A(B)". The
        	// state is appended even when it is empty, and a null state shows as "null".
        	holder.toUserText.setText(state+"("+success+")");
        } else {
        	holder.toUserText.setText("");
        }
        if (!TextUtils.isEmpty(money)) {
        	// An amount of "50" becomes "充值50元"; the coin field below gets "星币" appended in the
        	// same way.
        	holder.giftNameText.setText("充值"+money+"元");
        } else {
        	holder.giftNameText.setText("");
        }
        if (!TextUtils.isEmpty(time)) {
        	holder.timeText.setText(time);
        } else {
        	holder.timeText.setText("");
        }
        if (!TextUtils.isEmpty(tmId)) {
        	holder.coinText.setText(tmId+"星币");
        } else {
        	holder.coinText.setText("");
        }
        return convertView;
    }
    
    static class ConsumeHolder {
    	TextView toUserText;
    	TextView giftNameText;
    	TextView timeText;
    	TextView coinText;
        int position = -1;
    }
    
	public void clearConsumes() {
		this.consumes.clear();
	}
}
