/*
 * Loading indicator that inflates include_loading into itself and shows the caption from the
 * "text" attribute in its NAMESPACE. Only the attribute constructor inflates the layout; the
 * Context-only constructor leaves the view empty and txtInfo null.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

public class SGLoadingView extends LinearLayout {

    private TextView txtInfo;
    private String info;
    private static final String NAMESPACE = "http://www.wcbz.net/apk/res/iflashbuy";
    private static final String ATTR_TEXT = "text";

    public SGLoadingView(Context context) {
        super(context);
    }
    
    public SGLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getAttributeValue returns null when the attribute is missing, so the label then shows no
        // text.
        info = attrs.getAttributeValue(NAMESPACE, ATTR_TEXT);
        init(context);
    }
    
    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The attach flag is true, so the inflated views become children of this layout and
        // findViewById can find them.
        inflater.inflate(R.layout.include_loading, this, true);

        txtInfo = (TextView) findViewById(R.id.text);
        txtInfo.setText(info);
    }
}
