/*
 * Shows a toast with a custom view. Each method inflates the mytoast layout, puts the text into
 * its tvToast view and shows a new Toast with that view and the given duration. The two methods
 * differ only in taking a string resource id or a CharSequence.
 */
package com.obvarex.android.wqb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Copies of the Toast duration constants, meant for the duration argument.
     */
    public static int DURATION_SHORT = Toast.LENGTH_SHORT;
    public static int DURATION_LONG = Toast.LENGTH_LONG;
    
    public static void showToastRes(final Context context, int resourceId, int duration) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view  = layoutInflater.inflate(R.layout.mytoast, null);
        TextView tv = (TextView)view.findViewById(R.id.tvToast);
        // setText(int) looks the id up as a string resource; an unknown id throws.
        tv.setText(resourceId);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }
    
    public static void showToast(final Context context, CharSequence text, int duration) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view  = layoutInflater.inflate(R.layout.mytoast, null);
        TextView tv = (TextView)view.findViewById(R.id.tvToast);
        tv.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }
}
