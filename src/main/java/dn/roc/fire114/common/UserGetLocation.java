/*
 * Looks up the device's locality once and records it. diyLocation checks the location permissions,
 * picks GPS or network, and either uses the last known fix or asks for one update. Every fix goes
 * through showLocation to getAddress, which reverse-geocodes it, posts the address for a logged-in
 * user and caches the locality with a timestamp in "userInfo". The context used by the callbacks
 * is a static field set by diyLocation, so that call must come before any fix arrives.
 */
package dn.roc.fire114.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserGetLocation {

    /**
     * Shared by the static listener and getAddress. Each diyLocation call replaces it, so an
     * update that arrives late uses the latest caller's context.
     */
    private static Context mContext = null;

    /**
     * One listener serves every request; only onLocationChanged acts, passing the fix on to
     * showLocation.
     */
    private static LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }

    };

    public static void diyLocation(Activity mActivity, Context mmContext) {
        mContext = mmContext;
        try {
            String perms[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (EasyPermissions.hasPermissions(mActivity, perms)) {
                //1.获取位置管理器
                LocationManager locationManager = (LocationManager)
                        mContext.getSystemService(Context.LOCATION_SERVICE);

                // Returns only when neither fine nor coarse is granted, so holding either one is
                // enough to continue past this check.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    System.out.println("no permission");
                    return;
                }

                //2.获取位置提供器，GPS或是NetWork
                List<String> providers = locationManager.getProviders(true);

                String locationProvider = null;
                // GPS is preferred among the enabled providers. When neither GPS nor network is
                // enabled, location settings open and the method returns without a fix, so it has
                // to be called again afterwards.
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    //如果是GPS
                    locationProvider = LocationManager.GPS_PROVIDER;
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    //如果是Network
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(intent);

                    System.out.println("no setting");
                    return;
                }

                //3.获取上次的位置，没有时改为请求网络定位
                Location location = locationManager.getLastKnownLocation(locationProvider);
                // A cached fix is used at once, however old it is, and no new update is requested
                // in that case.
                if (location != null) {
                    System.out.println("lastLocation");
                    showLocation(location);
                } else {
                    System.out.println("net");
                    // A single update is requested from the network provider, or from GPS when
                    // network location is turned off.
                    locationManager.requestSingleUpdate(providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : locationProvider, locationListener, null);
                }
            } else {
                // Same two-button permission dialog pattern as the image picker, with request code
                // 99. The location lookup itself is not restarted after the user grants access.
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mActivity)
                        .setTitle("授权位置信息")
                        .setMessage("授权后，可查看您本地的供求");
                builder.addAction("授权操作", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        String rationale = "授权位置信息，可查看您本地的供求";
                        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                        EasyPermissions.requestPermissions(mActivity, rationale, 99, perms);
                    }
                }).addAction(0, "不授权", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                        .create(R.style.QMUI_Dialog).show();
            }
        }catch (Exception e){
            System.out.println(e);
        }
    }


    /**
     * 根据经纬度获取地址
     * @param location
     */
    private static void showLocation(Location location) {
        getAddress(location.getLatitude(), location.getLongitude());
    }

    /**
     * 请求获取地址
     */
    private static void getAddress(double lat, double lon) {
        // getFromLocation blocks the calling thread and asks for at most one result. An
        // IOException is printed and nothing is stored.
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocation(lat, lon, 1);
            if (list != null && !list.isEmpty()) {
                //获取第一个地址信息，国家/地点/街道
                Address address = list.get(0);

                System.out.println("addressLine=====" + address.getLocality());

                SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
                int userid = Integer.parseInt(sp.getString("userid", "-1"));
                // The address is posted only when the stored userid is positive. It is sent as
                // Address.toString(), and the server reply and any failure are both ignored.
                if(userid > 0){
                    Map<String, String> localinfo = new HashMap<String, String>();
                    localinfo.put("localinfo", address.toString());
                    UserFunction.request.insertLocation(userid,localinfo).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }

                // The locality is cached even when no user is logged in, and useraddressValidity
                // records the time in epoch seconds. getLocality can be null, in which case null
                // is stored.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("useraddress", address.getLocality());
                editor.putInt("useraddressValidity",UserFunction.getCurrentTimeSeconds());
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
