package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.optiondialog.BottomOptionDialog;
import com.hn.travelyunnan.widget.optiondialog.OnOptionSelectedListener;
import com.hn.travelyunnan.widget.optiondialog.Option;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;

import java.util.ArrayList;

public class MapNavActivity extends BaseMapActivity implements OnOptionSelectedListener {
    /**
     * Built on the first menu click and reused afterwards, so its options and listener are set
     * only once.
     */
    private BottomOptionDialog dialog;
    private LatLng latLng;
    private String address;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_map_store_location, R.string.title_store_location,
                new ToolbarMenu[]{new ToolbarMenu(1,-2,"导航", Color.parseColor("#383838"))}, Mode.MODE_BACK);
    }


    @Override
    protected void initializeView() {
        mMapView = findViewById(R.id.mMapView);
        // The AMap MapView must receive onCreate with the saved state before getMap is used.
        mMapView.onCreate(mSavedInstanceState);
        mAMap = mMapView.getMap();
    }

    @Override
    protected void initializeData() {
        String name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");

        // Missing extras fall back to 0, which puts the camera and the marker at latitude 0,
        // longitude 0.
        double lat = getIntent().getDoubleExtra("lat",0f);
        double lng = getIntent().getDoubleExtra("lng",0f);
        latLng = new LatLng(lat,lng);

        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("商家名称").snippet(address);
        // Anchor (0.5, 1) places the bottom centre of the pin image, its tip, exactly on the
        // coordinate.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_map_pin))).anchor(0.5f,1f);
        // The info window opens right away, so the address snippet shows without a tap.
        mAMap.addMarker(markerOptions).showInfoWindow();
    }

    @Override
    protected BasePresenter initializePresenter() {
        // No presenter is used; all data comes from the launching intent.
        return null;
    }

    //---导航-----------------------------------------
    @Override
    public void onMenuClick(MyToolbar.MenuView menuView, ToolbarMenu menu) {
        if(dialog == null){
            dialog = new BottomOptionDialog(this);
            ArrayList<Option> options = new ArrayList<>();
            options.add(new Option(1,"使用高德地图导航"));
            dialog.setOptions(options);
            dialog.setOnOptionSelectedListener(this);
        }
        dialog.show();
    }

    @Override
    public void onOptionSelected(Option option) {
        // The dialog holds only one option, so which option was chosen is not checked.
        openGaodeMap();
    }


    private boolean isAppInstalled(String packageName)
    {
        // Presence is judged by whether the package manager knows the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void openGaodeMap(){
        if (isAppInstalled("com.autonavi.minimap")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The address is encoded, so characters like '&' or '#' in it stay in the poiname value.
            Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=玩转彩云" + "&poiname=" + Uri.encode(address) + "&lat="
                    + latLng.latitude + "&lon=" + latLng.longitude + "&dev=" + 0);
            intent.setData(uri);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
