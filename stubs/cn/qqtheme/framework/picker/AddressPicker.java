// Stand-in for the AndroidPicker library's AddressPicker: a dialog at the bottom of the screen with
// three linked wheels (province, city, district) over the caller's region list, opening on the
// names last chosen, and handing the chosen names to the OnAddressPickListener on "确定".
// setSelectedItem(String, String, String) sets the names to open on,
// setOnAddressPickListener(OnAddressPickListener) sets the listener, show() shows the dialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {

	public interface OnAddressPickListener {
		void onAddressPicked(String province, String city, String county);
	}

	private final Activity activity;
	private final ArrayList<Province> provinces;
	private String initProvince = "";
	private String initCity = "";
	private String initCounty = "";
	private OnAddressPickListener onAddressPickListener;

	private NumberPicker provinceWheel;
	private NumberPicker cityWheel;
	private NumberPicker countyWheel;

	public AddressPicker(Activity activity, ArrayList<Province> provinces) {
		this.activity = activity;
		this.provinces = provinces != null ? provinces : new ArrayList<Province>();
	}

	/** The province, city and district the wheels open on (matched by name). */
	public void setSelectedItem(String province, String city, String county) {
		initProvince = province;
		initCity = city;
		initCounty = county;
	}

	public void setOnAddressPickListener(OnAddressPickListener listener) {
		onAddressPickListener = listener;
	}

	/** Shows the picker. */
	public void show() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(activity);
		cancel.setText("取消");
		Button confirm = new Button(activity);
		confirm.setText("确定");
		View gap = new View(activity);
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(activity);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		provinceWheel = newWheel(wheels);
		cityWheel = newWheel(wheels);
		countyWheel = newWheel(wheels);
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));

		List<String> provinceNames = new ArrayList<String>();
		for (Province p : provinces) {
			provinceNames.add(p.getName());
		}
		fill(provinceWheel, provinceNames, initProvince);
		fillCities(initCity, initCounty);

		provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities(null, null);
			}
		});
		cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCounties(null);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onAddressPickListener != null) {
					Province province = selectedProvince();
					City city = selectedCity();
					County county = selectedCounty();
					onAddressPickListener.onAddressPicked(province == null ? "" : province.getName(),
							city == null ? "" : city.getName(), county == null ? "" : county.getName());
				}
			}
		});

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}

	private NumberPicker newWheel(LinearLayout parent) {
		NumberPicker wheel = new NumberPicker(activity);
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		return wheel;
	}

	private void fillCities(String cityName, String countyName) {
		List<String> names = new ArrayList<String>();
		Province province = selectedProvince();
		if (province != null && province.getCityList() != null) {
			for (City c : province.getCityList()) {
				names.add(c.getName());
			}
		}
		fill(cityWheel, names, cityName);
		fillCounties(countyName);
	}

	private void fillCounties(String countyName) {
		List<String> names = new ArrayList<String>();
		City city = selectedCity();
		if (city != null && city.getDistrictList() != null) {
			for (County c : city.getDistrictList()) {
				names.add(c.getName());
			}
		}
		fill(countyWheel, names, countyName);
	}

	/** Puts names on the wheel and turns it to selectName (the first when it is not there). */
	private static void fill(NumberPicker wheel, List<String> names, String selectName) {
		String[] values = names.isEmpty() ? new String[] { "" } : names.toArray(new String[names.size()]);
		int index = 0;
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i) != null && names.get(i).equals(selectName)) {
				index = i;
				break;
			}
		}
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(values.length - 1);
		wheel.setDisplayedValues(values);
		wheel.setWrapSelectorWheel(false);
		wheel.setValue(index);
	}

	private Province selectedProvince() {
		int i = provinceWheel.getValue();
		return i < provinces.size() ? provinces.get(i) : null;
	}

	private City selectedCity() {
		Province province = selectedProvince();
		if (province == null || province.getCityList() == null) {
			return null;
		}
		int i = cityWheel.getValue();
		return i < province.getCityList().size() ? province.getCityList().get(i) : null;
	}

	private County selectedCounty() {
		City city = selectedCity();
		if (city == null || city.getDistrictList() == null) {
			return null;
		}
		int i = countyWheel.getValue();
		return i < city.getDistrictList().size() ? city.getDistrictList().get(i) : null;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				activity.getResources().getDisplayMetrics());
	}
}
