/*
 * Groups helpers that work through the Global passed to the constructor, mostly through its
 * activity. They cover random integers, an intent availability check and typed SharedPreferences
 * access. They also save a stream to a file, check the network and installed apps, show a single
 * reusable toast and check Google Play Services. Each preference call opens the private file named
 * "pref_" plus the given name, so a getter and a setter meet only when both the name and the key
 * match. The toast field is shared by the toast methods, which touch it only inside runOnUiThread.
 */
package jp.selvevik.globalClass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Utility {
    Toast toast = null;
    Global global;

    public Utility(Global _global){
        global = _global;
    }

    //乱数取得
    public int random(int _max){
        // For a positive _max the result is 0.._max-1, so 6 gives 0 to 5. For a negative _max the
        // result lies between _max+1 and 0. Zero returns 0.
        if (_max == 0)
        {
            return 0;
        }
        else
        {
            return (int) ((Math.random() * _max) % _max);
        }
    }

    public int random(float _max){
        // The float is truncated toward zero first, so 2.9 behaves like 2 (result 0 or 1), and any
        // value strictly between -1 and 1 returns 0.
        int max = (int)_max;

        if (max == 0)
        {
            return 0;
        }
        else
        {
            return (int) ((Math.random() * max) % max);
        }
    }

    /**
     * Builds an ACTION_SEND intent with the parsed text as its data URI. Returns true when at
     * least one activity on the device matches it with the default category.
     */
    public boolean isAvailableIntent(String _text){
        Uri uri = Uri.parse(_text);

        Intent intent = new Intent(android.content.Intent.ACTION_SEND, uri);

        PackageManager packageManager = global.activity.getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo == null) return false;

        return (resInfo.size() >0 )? true : false;
    }

    /**
     * The int default is widened to long and returned when the key is absent.
     */
    public long getPreferencesLong(String _prefName, String _key, int _defValue){
        SharedPreferences prefs = global.activity.getApplicationContext().getSharedPreferences(
                "pref_" + _prefName, Activity.MODE_PRIVATE
        );

        return prefs.getLong(_key, _defValue);
    }

    public void setPreferencesLong(String _prefName, String _key, long _value){
        SharedPreferences prefs = global.activity.getApplicationContext().getSharedPreferences(
                "pref_" + _prefName, Activity.MODE_PRIVATE
        );

        Editor editor = prefs.edit();
        // commit saves synchronously on the calling thread, as do the other setters and
        // deletePreferences.
        editor.putLong(_key, _value);
        editor.commit();
    }

    public String getPreferencesString(String _prefName, String _key, String _defValue){
        SharedPreferences prefs = global.activity.getApplicationContext().getSharedPreferences(
                "pref_" + _prefName, Activity.MODE_PRIVATE
        );

        return prefs.getString(_key, _defValue);
    }

    public void setPreferencesString(String _prefName, String _key, String _value){
        SharedPreferences prefs = global.activity.getApplicationContext().getSharedPreferences(
                "pref_" + _prefName, Activity.MODE_PRIVATE
        );

        Editor editor = prefs.edit();
        editor.putString(_key, _value);
        editor.commit();
    }

    /**
     * Through this overload, absent keys read as -1.
     */
    public int getPreferencesInt(String _prefName, String _key){
        return getPreferencesInt(_prefName, _key, -1);
    }

    public int getPreferencesInt(String _prefName, String _key, int _defValue){
        SharedPreferences prefs = global.activity.getApplicationContext().getSharedPreferences(
                "pref_" + _prefName, Activity.MODE_PRIVATE
        );

        return prefs.getInt(_key, _defValue);
    }

    public void setPreferencesInt(String _prefName, String _key, int _value){
        SharedPreferences prefs = global.activity.getApplicationContext().getSharedPreferences(
                "pref_" + _prefName, Activity.MODE_PRIVATE
        );

        Editor editor = prefs.edit();
        editor.putInt(_key, _value);
        editor.commit();
    }

    public void deletePreferences(String _prefName, String _key){
        SharedPreferences prefs = global.activity.getApplicationContext().getSharedPreferences(
                "pref_" + _prefName, Activity.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(_key).commit();
    }

    /**
     * Copies the stream to savePath in 4 KiB chunks, creating missing parent directories first.
     * Any failure is swallowed, so the caller cannot tell whether the file was written. A path
     * with no parent makes getParentFile return null, which ends the copy in the catch.
     */
    public void saveInputStream(String savePath, InputStream is  ) {
        OutputStream os = null;

        try {
            File file = new File(savePath);
            File parentFile = file.getParentFile();
            parentFile.mkdirs();

            os = new BufferedOutputStream(new FileOutputStream(savePath));

            byte[] b = new byte[4 * 1024];
            int bytesRead;
            while(-1 != (bytesRead = is.read(b))) {
                os.write(b, 0, bytesRead);
            }
        } catch (Exception e) {
            // 保存失敗時は何もしない
        } finally {
            // Both streams are closed here even on failure, so the method takes over the
            // InputStream it is given.
            try {
                if(null != is) {
                    is.close();
                }
                if(null != os) {
                    os.close();
                }
            } catch (IOException e) {
                // クローズ失敗は無視
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public boolean checkInternetConnection(){
        ConnectivityManager cm = (ConnectivityManager) global.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        boolean res = false;

        if(info != null)
        {
            if(info.isConnected()) res = true;
        }

        return res;
    }

    /**
     * With _alert true, a disconnected result also asks mNative to show its network-disconnect
     * alert; the result is returned either way.
     */
    public boolean checkInternetConnection(boolean _alert){
        boolean res = checkInternetConnection();

        if(!res && _alert){
            global.mNative.createAlertNetworkDisconnect();
        }

        return res;
    }

    /**
     * Returns the names of installed non-system packages that equal str, or that contain it when
     * isExactMatch is false. An empty str with substring matching matches every non-system
     * package. An exception ends the scan and returns the names collected so far.
     */
    public static ArrayList<String> getInstallApp(Context context, String str, boolean isExactMatch) {
        ArrayList<String> appInstalled = new ArrayList<String>();

        PackageManager pm = context.getPackageManager();
        try {
            final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo == null) continue;

                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) continue;
                // ここにフィルタリング処理を書く

                if(isExactMatch) {
                    if(!packageInfo.packageName.equals(str)) continue;
                }else{
                    if (packageInfo.packageName.indexOf(str) == -1) continue;
                }

                appInstalled.add(packageInfo.packageName);
            }
        } catch (Exception ex) {

        }

        return appInstalled;
    }

    /**
     * Unlike getInstallApp, this includes system packages and stops at the first exact name match.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);


        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo == null) continue;

            if(packageInfo.packageName.equals(packageName)){
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }

    /**
     * Cancels any toast still shown by these methods before showing the new one, so at most one of
     * them is visible; gravity, x and y set its position.
     */
    public void makeToast(final String str, final int length, final int gravity, final int x, final int y){
        global.activity.runOnUiThread(
                new Runnable(){
                    public void run(){
                        if(toast != null){
                            toast.cancel();
                        }

                        toast = Toast.makeText(global.activity.getApplicationContext(), str, length);

                        toast.setGravity(gravity, x, y);

                        toast.show();
                    }
                }
        );
    }

    /**
     * Shows str as a short toast, not as a dialog.
     */
    public void createSimpleAlert(String str){
        makeToast(str);
    }

    public void makeToast(final String str){
        global.activity.runOnUiThread(
                new Runnable(){
                    public void run(){
                        if(toast != null){
                            toast.cancel();
                        }

                        toast = Toast.makeText(global.activity.getApplicationContext(), str, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
        );
    }

    /**
     * Cancels the current toast and clears the field, so the next toast call starts without one to
     * cancel.
     */
    public void toastDelete(){
        global.activity.runOnUiThread(
                new Runnable(){
                    public void run(){
                        if(toast != null){
                            toast.cancel();
                        }

                        toast = null;
                    }
                }
        );
    }

    /**
     * Returns false at once for any result other than SUCCESS. For user-resolvable errors, the
     * error dialog is shown later on the UI thread, after this method has returned.
     */
    public boolean isAvailableGooglePlayServices(){
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        final int result = googleAPI.isGooglePlayServicesAvailable(global.activity);

        if (result != ConnectionResult.SUCCESS) {

            // Google Play Servicesが利用できない時に、ユーザーが解決可能なエラーはダイアログを表示して知らせる
            if (googleAPI.isUserResolvableError(result)) {
                global.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This dialog, built with request code 0, serves only as a non-null test;
                        // the dialog shown is built again with request code 1 and a cancel
                        // listener that does nothing.
                        Dialog errorDialog = googleAPI.getErrorDialog(global.activity, result, 0);

                        if (errorDialog != null) {
                            Dialog errDialog = googleAPI.getErrorDialog(global.activity, result, 1, new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    // 処理なし
                                }
                            });

                            errDialog.show();
                        }
                    }
                });
            }

            return false;
        }

        return true;
    }

}
