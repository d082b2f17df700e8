package cn.zenrevik.base.bean.game;

public class LiveGame {
}
