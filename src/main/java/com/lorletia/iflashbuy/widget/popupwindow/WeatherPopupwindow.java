/*
 * Shows a weather panel that already sits in the activity's layout. The constructor looks up the
 * panel's views by id, makes the panel visible and fills each field from a WeatherItem. It builds
 * no separate window, so the activity's content view must contain these ids before construction.
 * One click handler serves both the panel, which launches the weather detail screen for the same
 * item, and the close button, which hides the panel. getWeatherLogo turns the item's numeric image
 * code into an icon resource.
 */
package com.lorletia.iflashbuy.widget.popupwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.action.WeatherDetailLauncher;
import com.lorletia.iflashbuy.entity.weather.WeatherItem;
import com.lorletia.module.flashbuy.R;

public class WeatherPopupwindow implements View.OnClickListener{
	private Activity context ;
	private View weatherView;
	private ImageButton btnClose;
	private ImageView imgvWearther;
	private TextView txtAddress;
	private TextView txtWeather;
	private TextView txtDesc;
	private TextView txtTemperature;
	
	private WeatherItem item;
	
	public WeatherPopupwindow(Activity context, WeatherItem item){
		this.context = context;
		this.item = item;
		
		weatherView = context.findViewById(R.id.pop_layout);		
		weatherView.setVisibility(View.VISIBLE);
		
		btnClose = (ImageButton)context.findViewById(R.id.imgbtn_close);
		imgvWearther = (ImageView)context.findViewById(R.id.imgv_wearther_icon);
		txtAddress = (TextView)context.findViewById(R.id.txt_address);
		txtWeather = (TextView)context.findViewById(R.id.txt_weather);
		txtTemperature = (TextView)context.findViewById(R.id.txt_temperature);
		txtDesc = (TextView)context.findViewById(R.id.txt_desc);
		
		btnClose.setOnClickListener(this);
		weatherView.setOnClickListener(this);
		
		// Each text view is made visible only when its value is non-empty; otherwise it keeps
		// whatever visibility the layout declares.
		if(!TextUtils.isEmpty(item.getCity())){
			txtAddress.setVisibility(View.VISIBLE);
			txtAddress.setText(item.getCity());
		}
		
		if(!TextUtils.isEmpty(item.getTQ())){
			txtWeather.setVisibility(View.VISIBLE);
			txtWeather.setText(item.getTQ());
		}
		
		if(!TextUtils.isEmpty(item.getTemp())){
			txtTemperature.setVisibility(View.VISIBLE);
			txtTemperature.setText(item.getTemp());
		}
				
		// Unlike the other fields, the greeting only replaces the text and leaves visibility
		// unchanged, so an empty greeting keeps the view's existing text in place.
		if(!TextUtils.isEmpty(item.getGreetings())){
			txtDesc.setText(item.getGreetings());
		}
		
		if(!TextUtils.isEmpty(item.getImage())){
			imgvWearther.setVisibility(View.VISIBLE);
			imgvWearther.setImageResource(getWeatherLogo(item.getImage()));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pop_layout:
			WeatherDetailLauncher.launch(context, item);
			break;
		case R.id.imgbtn_close:
			// GONE removes the panel from the layout; a later setVisibility call can show it
			// again.
			weatherView.setVisibility(View.GONE);
			break;
		}
		
	}

	public void setVisibility(int visbility) {
		weatherView.setVisibility(visbility);
		
	}
	
	/**
	 * Maps the code strings "2" to "24" to their icon drawables and returns the tq_qing default
	 * for "1" or any other value. For example, "10" gives tq_dayu and "25" falls through to
	 * tq_qing. The image must not be null because equals is called on it; the constructor ensures
	 * this through its isEmpty check.
	 */
	public int getWeatherLogo(String image) {
		int logo = R.drawable.tq_qing;
		// "1" keeps the default sunny icon
		if (image.equals("1")) {
		}
		if (image.equals("2")) {
			logo = R.drawable.tq_duoyun;
		} else if (image.equals("3")) {
			logo = R.drawable.tq_yin;
		} else if (image.equals("4")) {
			logo = R.drawable.tq_zhenyu;
		}  else if (image.equals("5")) {
			logo = R.drawable.tq_leizhenyu;
		} else if (image.equals("6")) {
			logo = R.drawable.tq_lzybingbao;
		} else if (image.equals("7")) {
			logo = R.drawable.tq_yujiaxue;
		} else if (image.equals("8")) {
			logo = R.drawable.tq_xiaoyu;
		} else if (image.equals("9")) {
			logo = R.drawable.tq_zhongyu;
		} else if (image.equals("10")) {
			logo = R.drawable.tq_dayu;
		} else if (image.equals("11")) {
			logo = R.drawable.tq_baoyu;
		} else if (image.equals("12")) {
			logo = R.drawable.tq_dabaoyu;
		}else if (image.equals("13")) {
			logo = R.drawable.tq_tedabaoyu;
		} else if (image.equals("14")) {
			logo = R.drawable.tq_zhenxue;
		} else if (image.equals("15")) {
			logo = R.drawable.tq_xiaoxue;
		} else if (image.equals("16")) {
			logo = R.drawable.tq_zhongxue;
		} else if (image.equals("17")) {
			logo = R.drawable.tq_daxue;
		} else if (image.equals("18")) {
			logo = R.drawable.tq_baoxue;
		} else if (image.equals("19")) {
			logo = R.drawable.tq_wu;
		} else if (image.equals("20")) {
			logo = R.drawable.tq_dongyu;
		}   else if (image.equals("21")) {
			logo = R.drawable.tq_shachenbao;
		} else if (image.equals("22")) {
			logo = R.drawable.tq_fuchen;
		} else if (image.equals("23")) {
			logo = R.drawable.tq_yangsha;
		} else if (image.equals("24")) {
			logo = R.drawable.tq_qiangshachenbao;
		}
		return logo;
	}
}
