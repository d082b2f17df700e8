/*
 * Maps between province codes and names, and turns a free-form place name into a province code.
 * provinceNames and provinceIds are parallel arrays of 34 entries, so an index in one selects the
 * same province in the other. A small table of common cities adds a second way to find a code.
 * Unknown or empty input gives "" rather than null.
 */
package cn.zenrevik.mod.loader;

import android.text.TextUtils;

/**
 * 省份数据。主播的 pid 与同城接口的 pid 都是省份代码（GB/T 2260 的前两位），
 * provinceIds 与 provinceNames 一一对应（选择器按下标取代码）
 */
public final class CityData {

    /**
     * Order must match provinceIds entry for entry; inserting into one array alone would shift
     * every later mapping.
     */
    public static final String[] provinceNames = {
            "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
            "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
            "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
            "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾",
            "香港", "澳门"
    };

    public static final String[] provinceIds = {
            "11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41",
            "42", "43", "44", "45", "46", "50", "51", "52",
            "53", "54", "61", "62", "63", "64", "65", "71",
            "81", "82"
    };

    /** 常见城市所属的省份代码，城市名不带“市”字 */
    private static final String[][] cities = {
            {"石家庄", "13"}, {"唐山", "13"}, {"保定", "13"}, {"邯郸", "13"},
            {"太原", "14"}, {"大同", "14"}, {"呼和浩特", "15"}, {"包头", "15"},
            {"沈阳", "21"}, {"大连", "21"}, {"长春", "22"}, {"吉林", "22"},
            {"哈尔滨", "23"}, {"大庆", "23"}, {"南京", "32"}, {"苏州", "32"},
            {"无锡", "32"}, {"常州", "32"}, {"徐州", "32"}, {"南通", "32"},
            {"杭州", "33"}, {"宁波", "33"}, {"温州", "33"}, {"绍兴", "33"},
            {"金华", "33"}, {"合肥", "34"}, {"芜湖", "34"}, {"福州", "35"},
            {"厦门", "35"}, {"泉州", "35"}, {"南昌", "36"}, {"赣州", "36"},
            {"济南", "37"}, {"青岛", "37"}, {"烟台", "37"}, {"潍坊", "37"},
            {"郑州", "41"}, {"洛阳", "41"}, {"武汉", "42"}, {"宜昌", "42"},
            {"长沙", "43"}, {"株洲", "43"}, {"广州", "44"}, {"深圳", "44"},
            {"东莞", "44"}, {"佛山", "44"}, {"珠海", "44"}, {"汕头", "44"},
            {"南宁", "45"}, {"桂林", "45"}, {"柳州", "45"}, {"海口", "46"},
            {"三亚", "46"}, {"成都", "51"}, {"绵阳", "51"}, {"贵阳", "52"},
            {"遵义", "52"}, {"昆明", "53"}, {"大理", "53"}, {"拉萨", "54"},
            {"西安", "61"}, {"宝鸡", "61"}, {"兰州", "62"}, {"西宁", "63"},
            {"银川", "64"}, {"乌鲁木齐", "65"}, {"台北", "71"}, {"高雄", "71"}
    };

    private CityData() {
    }

    /**
     * 省份代码对应的省份名，未知代码返回 ""
     */
    public static String getProvinceName(String provinceId) {
        if (TextUtils.isEmpty(provinceId)) {
            return "";
        }
        // Linear scan of 34 entries; input is trimmed, so " 44 " gives "广东", while a six-digit
        // code such as "440000" gives "".
        for (int i = 0; i < provinceIds.length; i++) {
            if (provinceIds[i].equals(provinceId.trim())) {
                return provinceNames[i];
            }
        }
        return "";
    }

    /**
     * 主播所在地（省份名），未知代码返回 ""
     */
    public static String getCityName(String pid) {
        // Same lookup as getProvinceName, so the result is a province name, not a city.
        return getProvinceName(pid);
    }

    /**
     * 省名或城市名（可带“省”“市”等字样）对应的省份代码，找不到返回 ""
     */
    public static String getCityCode(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String n = name.trim();
        // Province prefixes are tried first: "广东省深圳市" gives "44" without reaching the city table.
        for (int i = 0; i < provinceNames.length; i++) {
            if (n.startsWith(provinceNames[i])) {
                return provinceIds[i];
            }
        }
        // Then city prefixes: "深圳市" gives "44" here. "吉林" is already caught by the province pass
        // and gives 22 either way.
        for (String[] city : cities) {
            if (n.startsWith(city[0])) {
                return city[1];
            }
        }
        // A last pass finds a province name anywhere in the text, for input such as "中国湖北" giving
        // "42".
        for (int i = 0; i < provinceNames.length; i++) {
            if (n.contains(provinceNames[i])) {
                return provinceIds[i];
            }
        }
        return "";
    }

    /**
     * Alias of getCityCode; it returns a province code.
     */
    public static String encode(String name) {
        return getCityCode(name);
    }

    /**
     * Alias of getCityCode; despite the name it returns a province code.
     */
    public static String findCityId(String name) {
        return getCityCode(name);
    }
}
