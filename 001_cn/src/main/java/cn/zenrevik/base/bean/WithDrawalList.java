/*
 * Wraps a list of WithdrawalRecordInfo items so that fastjson can fill it from a JSON object.
 */
package cn.zenrevik.base.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class WithDrawalList {
	/**
	 * fastjson binds the JSON key data to this field. The field starts as an empty list rather
	 * than null.
	 */
	@JSONField(name = "data")
	private List<WithdrawalRecordInfo> withDrawalList = new ArrayList<WithdrawalRecordInfo>();

	public List<WithdrawalRecordInfo> getWithDrawalList() {
		return withDrawalList;
	}

	public void setWithDrawalList(List<WithdrawalRecordInfo> withDrawalList) {
		this.withDrawalList = withDrawalList;
	}
}
