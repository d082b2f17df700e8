/*
 * Wraps a Baidu LocationClient for one-shot lookups of country, province and city. start() stores
 * the LocationCallback, applies high-accuracy options with address data, and starts the client
 * unless it is already running. The registered listener stops the client on the first result. It
 * calls onLocated for GPS, network, offline and cache fixes and onError for every other type, then
 * logs a detailed dump of the result. The callback field is shared between start() and the
 * listener, and each start() replaces it.
 */
package cn.zenrevik.mod.location;

import android.content.Context;

import cn.zenrevik.base.log.Logger;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.List;

public class BaiduLocation {
    private final static String TAG = "BaiduLocImpl";
    private LocationClient client = null;
    /**
     * Replaced on every start(), so a result arriving after a replacement goes to the newest
     * callback.
     */
    private LocationCallback callback = null;

    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping before anything else gives each start() a single result. A null location is
            // only logged, and no callback is called.
            client.stop();
            if (location == null) {
                Logger.e(TAG, "BDLocationListener##onReceiveLocation return null");
                return;
            }
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeCacheLocation:
                    // The null check covers results that arrive when no callback has been stored.
                    if (callback != null) {
                        String country = location.getCountry();
                        String province = location.getProvince();
                        String city = location.getCity();
                        callback.onLocated(country, province, city);
                    }
                    break;
                case BDLocation.TypeCriteriaException: // 无法获取有效定位依据
                case BDLocation.TypeServerError: // 服务端网络定位失败
                case BDLocation.TypeNetWorkException: // 网络不同导致定位失败，请检查网络是否通畅
                case BDLocation.TypeOffLineLocationFail:
                case BDLocation.TypeOffLineLocationNetworkFail:
                // The failure types listed above fall through to the same branch as default. Any
                // type not matched as a fix, unknown codes included, becomes onError with a fixed
                // message.
                default:
                    if (callback != null) {
                        callback.onError("定位失败");
                    }
                    break;
            }
            // The log dump is built for every non-null result, success or failure, after the
            // callback has already been called.
            StringBuffer sb = new StringBuffer(512);
            sb.append("time: ");
            sb.append(location.getTime());
            sb.append("\nerror code: ");
            sb.append(location.getLocType());
            sb.append("\nlatitude: ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude: ");
            sb.append(location.getLongitude());
            sb.append("\nradius: ");
            sb.append(location.getRadius());
            sb.append("\ncountry: ");
            sb.append(location.getCountry());
            sb.append("\ncity: ");
            sb.append(location.getCity());
            sb.append("\naddress str: ");
            sb.append(location.getAddrStr());
            sb.append("\nbuilding ID: ");
            sb.append(location.getBuildingID());
            sb.append("\nbuilding Name: ");
            sb.append(location.getBuildingName());
            sb.append("\ndistrict: ");
            sb.append(location.getDistrict());
            sb.append("\nstreet: ");
            sb.append(location.getStreet());
            sb.append("\nstreet number: ");
            sb.append(location.getStreetNumber());

            // The extra lines depend on the location type; cache fixes and the offline failure
            // types add no describe line.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed: ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite: ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight: ");
                sb.append(location.getAltitude());
                sb.append("\ndirection: ");
                sb.append(location.getDirection());
                sb.append("\naddr: ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe: ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr: ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers: ");
                sb.append(location.getOperators());
                sb.append("\ndescribe: ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe: ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe: ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe: ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe: ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe: ");
            sb.append(location.getLocationDescribe());
            // getPoiList may return null, and the POI section is then left out.
            List<Poi> list = location.getPoiList();
            if (list != null) {
                sb.append("\npoilist size = ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi = ");
                    sb.append(p.getId()).append(", name = ").append(p.getName());
                    sb.append(", rank = ").append(p.getRank());
                }
            }
            Logger.debug(TAG, sb.toString());
        }

    };

    /**
     * The listener is registered once here; start() and stop() reuse the same client.
     */
    public BaiduLocation(Context ctx) {
        client = new LocationClient(ctx);
        client.registerLocationListener(locationListener);
    }

    /**
     * Options are reapplied on each start(). Address data is requested because the success path
     * reads country, province and city. The location description and POI list are requested
     * because the log prints them. Coordinates are requested in the bd09ll system.
     */
    private void initOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回的定位结果坐标系
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        client.setLocOption(option);
    }

    public void start(LocationCallback callback) {
        this.callback = callback;
        initOption();

        // The isStarted check avoids starting a running client twice; in that case only the
        // callback and the options change.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        // Stops the client and keeps the stored callback.
        client.stop();
    }
}
