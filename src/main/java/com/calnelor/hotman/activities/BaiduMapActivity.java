/*
 * Shows a map with a marker for each coordinate pair passed in the launching intent, plus the
 * device's own location. onCreate starts the map manager, reads the "mapLocation" and "mapTitle"
 * extras, and parses the pairs into mLatAndLon; init then builds the overlays from that map.
 * OverItemT reads mLatAndLon and the title text when it is constructed, so both must be filled
 * before init runs. onPause and onResume stop and restart the map manager, and onDestroy tears it
 * down and nulls it, which the null checks in the pause and resume paths rely on.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaiduMapActivity extends MapActivity {
	public BMapManager mBMapMan = null;
	private MapView bmapsView;
	/**
	 * Keyed by the first number of each pair, so two pairs with the same first value keep only the
	 * last one's second value.
	 */
	private HashMap<Double,Double> mLatAndLon;
	private static final String TAG ="BaiduMapActivity"; 
	private TextView mapTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_layout);
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapMan);
		bmapsView =  (MapView)findViewById(R.id.baidumapsView);
        Button back = (Button) findViewById(R.id.map_back);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mapTitle = (TextView) findViewById(R.id.map_title_textview);
		mapTitle.setSelected(true);
		try {
			mLatAndLon = new HashMap<Double,Double>();
			String location = getIntent().getStringExtra("mapLocation");
			String mapText = getIntent().getStringExtra("mapTitle");
			mapTitle.setText(mapText);
			// Pairs are separated by "&" and their numbers by ","; for
			// "39.9,116.4&abc&31.2,121.5,0" only the first pair is kept, because "abc" splits into
			// one field and the third entry into three.
			String[] locations = location.split("&");
			if (locations.length > 0) {
				for (int i = 0; i < locations.length; i++) {
					// This inner catch skips one unparseable pair without dropping the pairs after
					// it.
					try {
					String[] locGeo = locations[i].split(",");
					if (locGeo.length == 2) {
						Double latitude = Double.parseDouble(locGeo[0]);
						Double precision =  Double.parseDouble(locGeo[1]);
						if (!(precision < 73.45459) && !(precision > 135.175781) &&
						    !(latitude < 18.229351) && !(latitude > 53.774689)) {//只保留大致在国内经纬度范围内的坐标
							mLatAndLon.put(latitude, precision);
						}
					}
					} catch (NumberFormatException e) {}
				}
			}
		} catch (NumberFormatException e) {}
		init();
	}
	
	
	private void init() {
		Drawable mark= getResources().getDrawable(R.drawable.map_location_icon);
		// The OverItemT constructor clears the map's overlays, so it must run before the location
		// overlay is added, or that overlay would be removed.
		OverItemT overitem1 = new OverItemT(mark, this);
		bmapsView.getOverlays().add(overitem1); 
		mBMapMan.getLocationManager();
		
		MyLocationOverlay mylocTest= new MyLocationOverlay(this, bmapsView);
		mylocTest.enableMyLocation();
		bmapsView.getOverlays().add(mylocTest);
	}
	
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
	private class OverItemT extends ItemizedOverlay<OverlayItem>{
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Context mContext;
		public OverItemT(Drawable marker,Context context) {
			// boundCenterBottom anchors the marker image by its bottom centre, so the tip of the
			// pin sits on the point.
			super(boundCenterBottom(marker));
			mContext = context;
			
			if (mLatAndLon != null) {
				List<Overlay> mlistOverlays = bmapsView.getOverlays();
				mlistOverlays.clear();
				Iterator<Map.Entry<Double, Double>> it = mLatAndLon.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Double, Double> entry = it.next();
					// GeoPoint takes whole millionths of a degree, so 39.9 becomes 39900000; the
					// cast drops anything finer.
					GeoPoint point = new GeoPoint((int)(entry.getKey()*1E6),(int)(entry.getValue()*1E6));
					GeoList.add(new OverlayItem(point, "P1",mapTitle.getText().toString()));
				}
			
			}
			
		
			
			// populate must come after GeoList is filled, because it calls size and createItem to
			// build the drawn items.
			populate();
		}
		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}
		@Override
		public int size() {
			return GeoList.size();
		}
		@Override
		protected boolean onTap(int i) {
			// Every item's snippet is the map title, so tapping any marker shows that title.
			Toast.makeText(mContext, GeoList.get(i).getSnippet(), Toast.LENGTH_SHORT).show();
			return true;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			bmapsView.destroyDrawingCache();
			mBMapMan = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		JPushInterface.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
		JPushInterface.onResume(this);
	}

}
