package com.obvarex.android.wqb.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.obvarex.android.wqb.R;

import java.util.Locale;

public class CommonUtils {

    public static String getLanguageCode() {
        Locale l = Locale.getDefault();
        String ln=l.getLanguage();

        String code = "en";
        if( "zh".equals(ln) ) {
            if( Locale.CHINA.equals(l) )
                code = "cn";
            else
                code = "tw";
        }else if( "en".equals(ln) )
            code = "en";
        else if( "ja".equals(ln) )
            code = "ja";
        else if( "es".equals(ln) )
            code = "es";
        else if( "pt".equals(ln) )
            code = "pt";
        else if( "ko".equals(ln) )
            code = "ko";
        else if( "ja".equals(ln) )
            code = "ja";
        else if( "ru".equals(ln) )
            code = "ru";
        else if( "de".equals(ln) )
            code = "de";
        return code;
    }


    public static String sanitize(String s){
        s = s.trim();
        s = s.replace('\'', '`');
        s = s.replace('"', '`');
        s = s.replace('\n', ' ');
        s = s.replace('\r', ' ');
        s = s.replace('#', '@');
        return s;
    }


    public static void uploadMobileInfo(Context ctx){
        long t = AppHelper.getPrefLong(ctx,"UPLOAD_MOBILEINFO_TIME", 0L);
        if( t == 0 )
            new UploadTask(ctx, "")
                    .execute("HTTPCOMMAND_UPLOAD_MOBILEINFO"
                            ,AppHelper.getDeviceId(ctx)
                            ,getLanguageCode()
                            ,ctx.getString(R.string.app_name_en)
                            ,ctx.getString(R.string.app_version)
                            ,Build.PRODUCT
                            ,Build.CPU_ABI
                            ,Build.VERSION.RELEASE
                            ,Build.DEVICE
                            ,Build.FINGERPRINT
                            ,Build.MANUFACTURER);
    }

    public static void openUrl(Context ctx, String url) {
        try {
            ctx.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void uploadGposDp(Context ctx, String gpos){
        if( !"".equals(gpos) )
            new UploadTask(ctx, "")
                    .execute("HTTPCOMMAND_UPLOAD_GPOS","dp",gpos);
    }

    public static void uploadGposOs(Context ctx, String gpos){
        if( !"".equals(gpos) )
            new UploadTask(ctx, "")
                    .execute("HTTPCOMMAND_UPLOAD_GPOS","os",gpos);
    }
}
