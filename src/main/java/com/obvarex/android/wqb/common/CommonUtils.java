/*
 * Static helpers that map the default locale to a short language code, strip quote, line-break and
 * '#' characters from text, open a URL through a view intent, and start UploadTask runs. Each
 * upload helper passes a command name as the first execute argument, followed by its data.
 */
package com.obvarex.android.wqb.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.obvarex.android.wqb.R;

import java.util.Locale;

public class CommonUtils {

    /**
     * Only Chinese is split by region: zh_CN gives "cn" and any other zh locale, such as zh_TW,
     * gives "tw". The other listed languages map to themselves, and any unlisted language, for
     * example fr, keeps the preset "en".
     */
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String language=locale.getLanguage();

        String code = "en";
        if( "zh".equals(language) ) {
            if( Locale.CHINA.equals(locale) )
                code = "cn";
            else
                code = "tw";
        }else if( "en".equals(language) )
            code = "en";
        else if( "ja".equals(language) )
            code = "ja";
        else if( "es".equals(language) )
            code = "es";
        else if( "pt".equals(language) )
            code = "pt";
        else if( "ko".equals(language) )
            code = "ko";
        else if( "ja".equals(language) )
            code = "ja";
        else if( "ru".equals(language) )
            code = "ru";
        else if( "de".equals(language) )
            code = "de";
        return code;
    }


    public static String sanitize(String s){
        // A null argument throws NullPointerException here. Example: " He said "hi"\n# " is
        // trimmed first, then becomes "He said `hi` @".
        s = s.trim();
        s = s.replace('\'', '`');
        s = s.replace('"', '`');
        s = s.replace('\n', ' ');
        s = s.replace('\r', ' ');
        s = s.replace('#', '@');
        return s;
    }


    public static void uploadMobileInfo(Context ctx){
        // The upload runs only while UPLOAD_MOBILEINFO_TIME reads 0, the default when the key is
        // absent; this method does not write that key.
        long uploadTime = AppHelper.getPrefLong(ctx,"UPLOAD_MOBILEINFO_TIME", 0L);
        if( uploadTime == 0 )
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
            // If no installed activity can handle the URI, the exception is only printed and the
            // call returns without opening anything.
            ctx.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void uploadGposDp(Context ctx, String gpos){
        // An empty string skips the upload, but null is not equal to "" and is passed on. The
        // second argument, "dp" here and "os" in uploadGposOs, is what tells the two variants
        // apart.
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
