package cn.zenrevik.base.bean.pklive;

import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.net.BaseResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the PK room list: the rooms now in a PK, as a singer category.
 */
public class SingerFightCategoryResult extends BaseResult {

	public SingerCategoryBean singerCategoryBean;

	@Override
	protected void doParse(Object root) throws JSONException {
		singerCategoryBean = SingerCategoryBean.fromJson((JSONObject) root);
	}
}
