package cn.zenrevik.base.bean.pklive;

public class SingerFight {
}
