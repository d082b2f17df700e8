package cn.zenrevik.base.bean.coffee;

public class CoffeeSongs {
}
