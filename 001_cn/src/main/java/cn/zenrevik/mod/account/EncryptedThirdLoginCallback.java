package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.LoginInfo;

/**
 * QQ、微博登录的返回：返回体经 ResponseDecoder 解码后与账号登录的 JSON 相同，由 LoginJsonCallback 处理
 */
public class EncryptedThirdLoginCallback extends LoginJsonCallback {

	public EncryptedThirdLoginCallback(LoginInfo loginInfo) {
		super(loginInfo);
	}
}
