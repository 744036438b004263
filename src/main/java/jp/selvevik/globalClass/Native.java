/*
 * Bridges a native game engine to Android: the class declares native methods the engine implements
 * and holds the helpers for file access, threaded downloads and uploads, text-to-bitmap rendering,
 * on-screen edit, scroll and image views, sharing, analytics and dates. The constructor copies
 * shared objects from Global and passes them to initObject, so Global must have built them first.
 * Many file and network helpers report failure as a returned error string (null on success) and
 * hand results back through one-element arrays. Work that touches views is posted with
 * runOnUiThread. Background jobs run on two small thread pools, and each nativePointer a method
 * receives is passed back unchanged to the matching callBack method.
 */
package jp.selvevik.globalClass;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.opengl.ETC1;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tenjin.android.TenjinSDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Native {
	void traceError(String text){
		Log.e("javaerror",text);
	}
	/**
	 * Each argument is followed by a comma, so ("zip:", "a.zip") logs "zip:,a.zip,".
	 */
	void traceError(Object... objs){
		String traceMsg="";
		for(int num=0;num<objs.length;num++)traceMsg+=objs[num]+",";
		Log.e("javaerror",traceMsg);
	}


	//**************************************
	//メインオブジェクト
	//**************************************
	public Global global;
	/**
	 * These references are read from global once, in the constructor, so a later change to the
	 * Global fields is not seen here.
	 */
	public Game game;
	public Utility util;
	public AdController adCtr;
	public Sound sound;
	public PurchaseUtility store;
	/**
	 * Obtained once in the constructor; the instance setTracker methods and the user property, ID
	 * and screen setters all log through this one object.
	 */
	private FirebaseAnalytics analytics;
	/**
	 * Stays null until startTrackingWithTenjin runs, and postTrackingWithTenjin drops events while
	 * it is null.
	 */
	TenjinSDK tenjin=null;
	/**
	 * Order matters: the fields must be set before initObject, which hands the OS release string,
	 * SDK level, model, activity and the sound, ad and store objects to the native side.
	 */
	public Native(Global global) {
		this.global = global;
		game=global.game;
		util=this.global.util;
		adCtr=this.global.adCtr;
		sound=this.global.sound;
		store=this.global.store;
		analytics=FirebaseAnalytics.getInstance(this.global.activity);
		initObject(""+Build.VERSION.RELEASE,Build.VERSION.SDK_INT,Build.MODEL,this.global.activity,sound,adCtr,store);
	}
	PurchaseUtility getPurchaseUtilityObj(){return store;}
	/**
	 * The debug flag is a static on Global, so it applies to every Global.trace call, not just to
	 * this instance.
	 */
	public void setLocalSetting(boolean debugTrace,String trackingid){
		Global.isDebugTrace=debugTrace;
		global.TRACKING_ID=trackingid;
	}
	/**
	 * True when Utility.getInstallApp returns at least one entry for the package name.
	 */
	boolean isInstall(String packageName){
		return Utility.getInstallApp(global.activity, packageName, false).size()>0;
	}
	/**
	 * onEndClick runs first when asked, and isActive is cleared on the calling thread before the
	 * UI work is queued. On the UI thread, isGoToBackGround launches the home screen, which leaves
	 * the activity alive in the background; otherwise the activity is finished.
	 */
	public void destroy(boolean isOnEnd,boolean isGoToBackGround){
		if(isOnEnd)onEndClick();
		global.isActive=false;
		global.activity .runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isGoToBackGround){
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					global.activity.startActivity(intent);
				}
				else{
					global.activity .finish();
				}
			}
		});
	}
	public boolean isBootThisMonth(String param){
		return DataBroadcastReceiver.isBoot(global.activity,param);
	}
	/**
	 * getInstance runs only while tenjin is null, so an apikey passed on a later call is ignored.
	 * The opt-in choice and connect are applied on every call.
	 */
	public void startTrackingWithTenjin(String apikey,boolean isOptIn){
		Global.trace("startTrackingWithTenjin",isOptIn,tenjin);
		if(tenjin==null)tenjin=TenjinSDK.getInstance(global.activity, apikey);
		if(isOptIn)tenjin.optIn();else tenjin.optOut();
		tenjin.connect();
	}
	public void postTrackingWithTenjin(String eventname){
		Global.trace("postTrackingWithTenjin",eventname,tenjin);
		if(tenjin!=null)tenjin.eventWithName(eventname);
	}
	//トレース出力のみ
	public void kkkkkkkk(byte[] text){
		Global.trace("ささささささああ");
	}
	/**
	 * Decodes the bytes as UTF-8; invalid sequences become the replacement character rather than
	 * throwing.
	 */
	public String getJString(byte[] text){
		return new String(text, StandardCharsets.UTF_8);
	}
	public void showInAppReview(){
		global.showInAppReview();
	}

	/**
	 * Maps button number 0, 1 or 2 to ACTION1, ACTION2 or ACTION3 on the alert; any other number
	 * runs nothing.
	 */
	public void callBackNativeCreateAlert(CreateAlertBridge alert,int ActionNumber){
		if(ActionNumber==0)alert.ACTION1();
		if(ActionNumber==1)alert.ACTION2();
		if(ActionNumber==2)alert.ACTION3();
	}



	//***********************************************************************************
	//ファイル操作
	//***********************************************************************************
	InputStream getStreamWithPath(String type,String path,String[] error){
		// Cleared first so callers can test error[0]!=null after the call, even when the same
		// array is reused.
		if(error!=null)error[0]=null;
		if(type==null)type="";
		if(path==null)path="";
		try{
			if(type.equals("raw")||type.equals("drawable")){
				// Resource names carry no extension, so everything from the first dot is cut:
				// "bgm.ogg" becomes "bgm" and "a.b.c" becomes "a". A missing name gives id 0, and
				// openRawResource(0) throws into the catch.
				path=(path.indexOf(".")>=0)?path.substring(0,path.indexOf(".")):path;
				int resid = global.activity.getResources().getIdentifier(path, type, global.activity. getPackageName());
				return global.activity.getResources(). openRawResource(resid);
			}
			else if(type.equals("assets")){
				return global.activity.getResources(). getAssets(). open(path);
			}
			else{
				return new FileInputStream(setPath(type, path));
			}
		}catch(Exception e){if(error!=null){error[0]=e.toString();if(type.equals("raw"))error[0]+="[raw]";else if(type.equals("drawable"))error[0]+="[drawable]";else if(type.equals("assets"))error[0]+="[assets]";else error[0]+="[resource]";}}
		return null;
	}

	/**
	 * Drops one trailing slash: "save/" becomes "save", while "save//" becomes "save/".
	 */
	File newFile(String path){
		if(path.endsWith("/"))return new File(path.substring(0, path.lastIndexOf("/")));
		else return new File(path);
	}
	/**
	 * Each of these four path getters ends with "/", so a name can be appended directly.
	 */
	public String getSaveFileTopPath(){return this.global.activity.getFilesDir()+"/";}
	public String getSaveFilePath(){return this.global.activity.getFilesDir()+"/saveData/";}
	public String getDownloadTopPath(){return this.global.activity.getFilesDir()+"/resource/";}
	public String getCacheTopPath(){return this.global.activity.getCacheDir()+"/";}

	/**
	 * Joins with exactly one slash between the parts: ("a","b") and ("a/","/b") both give "a/b".
	 * Only one leading slash of sub is removed, so ("a","//b") gives "a//b". An empty or null top
	 * returns sub, which may be null; an empty or null sub returns top unchanged.
	 */
	public String setPath(String top,String sub){
		if(top==null||top.length()==0)return sub;
		if(sub!=null&&sub.length()!=0){
			if(!top.endsWith("/"))top+="/";
			top+=sub.startsWith("/")?sub.substring(1):sub;
		}
		return top;
	}
	public boolean isDirectory(String path){return newFile(path).isDirectory();}
	/**
	 * For "raw" and "drawable" the name is resolved as in getStreamWithPath and an id above 0
	 * means present. For "assets" the asset is opened and closed. For any other type, path alone
	 * is checked as a filesystem path.
	 */
	public boolean isExistsFile(String type,String path){
		if(type==null)type="";
		if(type.equals("raw")||type.equals("drawable")){
			path=(path.indexOf(".")>=0)?path.substring(0,path.indexOf(".")):path;
			int resid = global.activity.getResources().getIdentifier(path, type, global.activity. getPackageName());
			return (resid>0);
		}
		else if(type.equals("assets")){
			try{
				global.activity. getAssets(). open(path).close();
				return true;
			}catch(Exception e){return false;}
		}
		else{
			return newFile(path).exists();
		}
	}
	/**
	 * type 2 walks into subdirectories and lists only files; type 1 lists each subdirectory itself
	 * without entering it, plus the files; any other value lists only the files at this level. For
	 * assets "a/x.png" and "a/sub/y.png" under dir "a", type 2 gives both files, while type 1
	 * gives "a/x.png" and "a/sub".
	 */
	public String[] getPathArrayInAssetsDirectory(String dir,int type){
		ArrayList<String> pathList=new ArrayList<String>();
		getPathArrayInAssetsDirectory(dir,pathList,type);
		String []paths=new String[pathList.size()];
		pathList.toArray(paths);
		return paths;
	}
	/**
	 * An IOException ends the walk quietly, so the caller receives whatever paths were collected
	 * before it.
	 */
	private void getPathArrayInAssetsDirectory(String dir,ArrayList<String> pathList,int type) {
		try{
			for(String fname:getAssetsList(dir)){
				String path=setPath(dir,fname);
				if(isDirectoryWithAssetsDir(path)){
					if(type==2){
						getPathArrayInAssetsDirectory(path,pathList,2);
					}
					else if(type==1)pathList.add(path);
				}
				else{
					pathList.add(path);
				}
			}
		}catch(IOException e){}
	}
	/**
	 * A path with listed children is a directory. With no children, it is a file only if it opens
	 * as one; FileNotFoundException marks it a directory, and any other IOException goes to the
	 * caller, which stops listing.
	 */
	private boolean isDirectoryWithAssetsDir(String path)throws IOException{
		if(getAssetsList(path).size()>0){
			return true;
		}
		else{
			try{
				global.activity. getAssets(). open(path).close();
				return false;
			}catch(FileNotFoundException e){
				//中身が空でファイルとしても開けないものはディレクトリ扱い
				return true;
			}
		}
	}
	/**
	 * Listing cache keyed by asset path without a trailing slash. Entries are never removed, which
	 * holds because assets cannot change while the app runs; a failed listing is not stored, so it
	 * is retried on the next call.
	 */
	Map<String,List<String>> assetList=new HashMap<String,List<String>>();
	private List<String> getAssetsList(String path){
		// Trimming the slash makes "img/" and "img" share one cache entry.
		if(path.endsWith("/"))path=path.substring(0,path.length()-1);
		if(!assetList.containsKey(path)){
			try{Global.trace("mainTimer getAssetsList",path,assetList.size());assetList.put(path,Arrays.asList(global.activity. getAssets(). list(path)));Global.trace("mainTimer getAssetsList",assetList.get(path).size());}catch(IOException e){return new ArrayList<String>();}
		}
		return assetList.get(path);
	}

	/**
	 * Returns null when the path is a directory afterwards, whether it already existed or mkdirs
	 * made it. A path that already exists as a plain file cannot become a directory, so it yields
	 * "createDirectoryFail".
	 */
	public String createDirectory(String path){
		File file=newFile(path);
		if(!file.isDirectory())file.mkdirs();
		return file.isDirectory()?null:"createDirectoryFail";
	}
	/**
	 * Creates the parent directories, then an empty file only when nothing exists at the path, so
	 * an existing file keeps its contents. Returns null on success or when the file was already
	 * there, and the exception text on IOException.
	 */
	public String createFile(String path){
		File newFile=newFile(path);
		newFile.getParentFile().mkdirs();
		try{
			if(!newFile.exists()){
				newFile.createNewFile();
				Global.trace("createFile OK",path);
			}
		}catch(IOException e){traceError("createFile:",path,e.toString());return e.toString();}
		return null;
	}
	/**
	 * A path that does not exist counts as deleted and returns null.
	 */
	public String deleteFile(String path){
		return recursiveDeleteFile(newFile(path))?null:"deleteFileFail";
	}
	/**
	 * Children go first, because a directory can only be deleted once it is empty. The &&
	 * short-circuits: after one child fails, the remaining children are not attempted and the
	 * directory itself is left in place.
	 */
	private boolean recursiveDeleteFile(File file) {
		if(!file.exists())return true;
		boolean success=true;
		if (file.isDirectory()){
			for(File child:file.listFiles())success=success&&recursiveDeleteFile(child);
		}
		Global.trace("delete file",file.getName());
		return success&&file.delete();
	}
	/**
	 * Fails with "fileNotFound" or "alreadyExistFile" before trying; otherwise the result of
	 * renameTo decides between null and "moveFileFail".
	 */
	public String moveFile(String from,String to){
		Global.trace("moveFile");
		File fromFile=newFile(from);
		if(!fromFile.exists())return "fileNotFound";
		File toFile=newFile(to);
		Global.trace("moveFile",from,to,toFile.exists());
		if(toFile.exists())return "alreadyExistFile";
		return (fromFile.renameTo(toFile))?null:"moveFileFail";
	}
	/**
	 * Text after the last slash; with no slash lastIndexOf gives -1 and the whole string is
	 * returned, so "a/b.png" gives "b.png" and "b.png" stays "b.png".
	 */
	public String getFileName(String tempPath){
		return tempPath.substring(tempPath.lastIndexOf("/")+1);
	}
	/**
	 * "a/b/c" gives "a/b"; a path without any slash gives "".
	 */
	public String getOneUpperPath(String tempPath){
		return (tempPath.lastIndexOf("/")<0)?"":tempPath.substring(0,tempPath.lastIndexOf("/"));
	}
	/**
	 * Same type values as getPathArrayInAssetsDirectory: 2 recurses and lists files, 1 lists
	 * subdirectories without entering them, other values list only files.
	 */
	public String[]getPathArrayInDirectory(String dir,int type){
		ArrayList<String> pathList=new ArrayList<String>();
		getPathArrayInDirectory(dir,pathList,type);
		String []paths=new String[pathList.size()];
		pathList.toArray(paths);
		return paths;
	}
	private void getPathArrayInDirectory(String dir,ArrayList<String> pathList,int type){
		String[]files=newFile(dir).list();
		// list() returns null when dir is not a directory or cannot be read, which leaves the
		// result empty.
		if(files==null)return;
		for(String fname:files){
			String path=setPath(dir,fname);
			if(isDirectory(path)){
				if(type==2)getPathArrayInDirectory(path,pathList,2);
				else if(type==1)pathList.add(path);
			}
			else{
				pathList.add(path);
			}
		}
	}
	/**
	 * File.getFreeSpace gives 0 when the path does not exist, and length() likewise gives 0 for a
	 * missing file.
	 */
	public long getFreeSpace(String path){return newFile(path).getFreeSpace();}
	public long getFileSize(String path){return newFile(path).length();}
	/**
	 * Zips target into outFile; a directory target is walked recursively with
	 * getPathArrayInDirectory(target, 2), so empty directories add no entries. Returns null on
	 * success or the exception text, and only on success puts the written entry names into
	 * resultEntoryList[0].
	 */
	public String zip(String target,String outFile,String[][] resultEntoryList,boolean isGetUnder,String[] excludeList){
		// One 1 MiB buffer is reused for every entry's copy loop.
		final int BUFFER=1024*1024;
		String errorMsg=null;
		int length;
		byte[]data=new byte[BUFFER];
		String[] zipTargetPaths=isDirectory(target)?getPathArrayInDirectory(target, 2):new String[]{target},zipEntryPaths=new String[zipTargetPaths.length];
		// Entry names are made relative to the target directory: with target "/f/save", the file
		// "/f/save/a/b.dat" is stored as "a/b.dat".
		for(int num=0;num<zipTargetPaths.length;num++)zipEntryPaths[num]=zipTargetPaths[num].replace(target.endsWith("/")?target:(target+"/"),"");
		// Called so the parent directories exist before FileOutputStream opens outFile.
		this.createFile(outFile);
		ArrayList<String>entoryList=new ArrayList<String>();
		BufferedInputStream in = null;
		ZipOutputStream out = null;
		try{
			out=new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
			for(int uwagukiNum=0;uwagukiNum<zipEntryPaths.length;uwagukiNum++){
				boolean isExcept=false;
				// An exclusion matches the entry exactly or as a directory prefix: "img" excludes
				// "img" and "img/x.png" but not "img2/x.png".
				for(String except:excludeList)if(zipEntryPaths[uwagukiNum].equals(except)||zipEntryPaths[uwagukiNum].startsWith(except.endsWith("/")?except:(except+"/"))){isExcept=true;break;}
				if(isExcept){Global.trace("除外",zipEntryPaths[uwagukiNum]);continue;}
				entoryList.add(zipEntryPaths[uwagukiNum]);
				in = new BufferedInputStream(new FileInputStream(zipTargetPaths[uwagukiNum]));
				out.putNextEntry(new ZipEntry(zipEntryPaths[uwagukiNum]));
				while((length=in.read(data))!=-1)out.write(data, 0, length);
				in.close();out.closeEntry();
			}
		}catch(Exception e){
			traceError("zip:",target,outFile,e.toString());
			errorMsg=e.toString();
		}
		finally {try { if(in!=null)in.close();if(out!=null)out.close(); } catch (IOException e) {}}
		if(errorMsg==null&&resultEntoryList!=null)resultEntoryList[0]=entoryList.toArray(new String[entoryList.size()]);
		return errorMsg;
	}
	/**
	 * getBytes uses the platform default charset, which is UTF-8 on Android.
	 */
	public String writeString(String path,String str){return writeFile(path,str.getBytes());}
	/**
	 * Reads with an empty type, which makes openFile create a missing file first, so a path that
	 * did not exist yields "" and a null error.
	 */
	public String readString(String path,String[]out){byte[][]outByte=new byte[1][];String error=readFile("",path,outByte);if(error==null)out[0]=new String(outByte[0]);return error;}
	/**
	 * FileOutputStream opens without append, so an existing file is replaced. When the write fails
	 * the stream is still closed and the write error is returned; otherwise the close error, if
	 * any, is returned.
	 */
	public String writeFile(String path,byte[]data){
		String[]error=new String[1];
		FileStream out=openFile(null,path,true,error);
		if(error[0]!=null)return error[0];
		if(out==null)Global.trace("writeFile out null");
		error[0]=writeFile(out,data);
		if(error[0]!=null){closeFile(out);return error[0];}
		error[0]=closeFile(out);
		if(error[0]!=null)return error[0];
		return null;
	}
	/**
	 * With type "" a missing file is created empty first and then read as zero bytes. A read error
	 * has already closed the stream inside readFileToEnd, so only the success path reaches
	 * closeFile here.
	 */
	public String readFile(String path,byte[][]data){return readFile("",path,data);}
	public String readFile(String type,String path,byte[][]data){
		String[]error=new String[1];
		FileStream in=openFile(type,path,false,error);
		if(error[0]!=null)return error[0];
		error[0]=readFileToEnd(in,data);
		if(error[0]!=null)return error[0];
		error[0]=closeFile(in);
		if(error[0]!=null)return error[0];
		return null;
	}
	/**
	 * Lines are returned without their terminators, decoded with the default charset. Unlike
	 * readFile, this goes straight to getStreamWithPath, so a missing file is an error rather than
	 * being created.
	 */
	public String readTextFile(String type,String path,String[][]data){
		InputStream in = null;
		BufferedReader reader = null;
		try {
			String[]error=new String[1];
			in=getStreamWithPath(type, path, error);
			if(error[0]!=null)throw new IOException("-getStreamWithPath:"+error[0]);
			reader = new BufferedReader(new InputStreamReader(in));
			ArrayList<String>result=new ArrayList<String>();
			String line;
			while ((line=reader.readLine()) != null) result.add(line);
			data[0]=new String[result.size()];
			result.toArray(data[0]);
		} catch (Exception e) {
			traceError("readTextFile",e.toString());
			return e.toString();
		} finally {
			// Closing the reader also closes in again, which has no further effect.
			try {if(in!=null)in.close();if(reader!=null)reader.close();} catch (IOException e) {}
		}
		return null;
	}
	/**
	 * Handle for one open file: openFile sets exactly one of the two streams, and closeFile nulls
	 * each after closing it, so closing twice does nothing the second time.
	 */
	public class FileStream{
		BufferedOutputStream mOutStream=null;
		BufferedInputStream mInStream=null;
	}
	/**
	 * With a null or empty type the file is created first, even in read mode. Write mode opens
	 * path directly and ignores type. In read mode a failed getStreamWithPath leaves its message
	 * in error[0] while a stream object is still returned, so callers must check error[0] before
	 * using the result, as readFile does.
	 */
	public FileStream openFile(String type,String path,boolean isOutputStream,String[]error){
		if(error!=null)error[0]=null;
		try {
			if(type==null||type.equals("")){
				createFile(path);
			}
			FileStream stream=new FileStream();
			if(isOutputStream){
				stream.mOutStream = new BufferedOutputStream(new FileOutputStream(path));
			}
			else{
				stream.mInStream = new BufferedInputStream(getStreamWithPath(type, path,error));
			}
			return stream;
		} catch (Exception e) {
			if(error!=null)error[0]=e.toString();
			return null;
		}
	}
	/**
	 * Closes the input side, then the output side; closing the buffered output stream flushes any
	 * bytes still held in its buffer.
	 */
	public String closeFile(FileStream stream){
		if(stream==null||stream==null) return null;
		try {
			if (stream.mInStream != null){
				stream.mInStream.close();
				stream.mInStream = null;
			}
			if (stream.mOutStream != null){
				stream.mOutStream.close();
				stream.mOutStream = null;
			}
		} catch (Exception e) {
			traceError("closeFile:",e.toString());
			return e.toString();
		}
		return null;
	}
	/**
	 * One read call fills at most data.length bytes and may return fewer; the byte count is not
	 * reported, so data can end with bytes that were not read.
	 */
	public String readFile(FileStream stream,byte[]data){
		if(stream==null||stream.mInStream==null) return "stream null";
		try {
			stream.mInStream.read(data);
		} catch (IOException e) {
			closeFile(stream);
			traceError("readFile:",e.toString());
			return e.toString();
		}
		return null;
	}
	/**
	 * Copies 1 MiB chunks until read returns -1 and gathers them in memory, so the whole file must
	 * fit in the heap. On failure the stream is closed before returning.
	 */
	public String readFileToEnd(FileStream stream,byte[][]data){
		if(stream==null||stream.mInStream==null) return "stream null";
		byte[]buf;
		ByteArrayOutputStream result=new ByteArrayOutputStream();
		try {
			buf = new byte[1024*1024];
			int len=0;
			while((len=stream.mInStream.read(buf))>=0){
				result.write(buf,0,len);
			}
			data[0] = result.toByteArray();
		} catch (IOException e) {
			closeFile(stream);
			traceError("readFileToEnd:",e.toString());
			return e.toString();
		}
		return null;
	}
	/**
	 * Bytes may still sit in the BufferedOutputStream buffer after this returns; they reach the
	 * file when closeFile closes the stream.
	 */
	public String writeFile(FileStream stream,byte[]data){
		if(stream==null||stream.mOutStream==null) return "stream null";
		try {
			stream.mOutStream.write(data);
		} catch (IOException e) {
			traceError("writeFile:",e.toString());
			return e.toString();
		}
		return null;
	}



	//**************************************
	//非同期ハンドラー
	//**************************************
	public void asyncOpe(final long nativePointer,final String callBackThreadName,int delayTime){
		if(delayTime>0){
			final HandlerThread thread=new HandlerThread(callBackThreadName+"_delay");
			thread.start();
			new Handler(thread.getLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if(callBackThreadName.equals("mainGL"))callBackAsyncOpe(nativePointer,true);
					else asyncOpe(nativePointer,callBackThreadName,0);
					// Quitting after the callback ends the looper, so each delayed call leaves no
					// thread behind.
					thread.quit();
				}
			}, delayTime);
		}
		else{
			if(callBackThreadName.equals("mainUI")){
				global.activity .runOnUiThread(new Runnable() {
					public void run() {
						callBackAsyncOpe(nativePointer,false);
					}
				});
			}
			else if(callBackThreadName.equals("mainGL")){
				//mainGLは何もしない
			}
			else{
				textureLoadThread.submit(new Runnable(){public void run(){
					// Set inside each task because pool threads are reused and the priority stays
					// with the thread.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
					callBackAsyncOpe(nativePointer,false);
				}});
			}
		}
	}
	public native void callBackAsyncOpe(long nativePointer,boolean isForceJavaThread);
	/**
	 * True only on the thread that owns the main looper.
	 */
	public boolean isUIThread(){return Thread.currentThread().equals(global.activity . getMainLooper().getThread());}
	/**
	 * Matches the thread name GLSurfaceView gives its render thread, which contains "GLThread".
	 */
	boolean isGLThread(){return Thread.currentThread().getName().indexOf("GLThread")>=0;}



	//**************************************
	//システム
	//**************************************
	public String getSystemLanguage(){return global.activity. getResources(). getConfiguration(). locale. getLanguage();}
	public String getSystemCountryCode(){return global.activity. getResources(). getConfiguration(). locale. getCountry();}
	public int getVersionCode(){
		return global.versionCode;
	}
	public native void NATIVETESTTRACE();
	public static native void myGameNew();


	Class<?> findClass() throws ClassNotFoundException{ return Class.forName(""); }
	Field findField(Class<?> clazz) throws NoSuchFieldException{ return clazz.getField(""); }
	Object readFieldValue(Class<?> clazz, Field field) throws IllegalAccessException{
		return field.get(clazz);
	}
	//リフレクションでクラスのstaticな文字列フィールドを取得、失敗時は"ぬる"
	String getString(String className, String valName){
		Global.trace("isEmulator getString  ", className, "   ", valName);
		new Build();
		try{
			// Class.getField finds only public fields, including inherited ones. For a static
			// field Field.get ignores its argument, so passing the Class works; a non-String value
			// fails the cast and lands in the catch.
			Class<?> targetClass = Class.forName(className);
			Field mfield = targetClass.getField(valName);
			mfield.setAccessible(true);
			Global.trace("isEmulator mfield!=null:", mfield != null);
			Global.trace("isEmulator BRAND:", (String)mfield.get(targetClass));
			return (String)mfield.get(targetClass);
		}catch(Exception e){
			e.printStackTrace();
			String ERROR = "field:"+e.toString();
			Global.trace("isEmulator " + ERROR);
			return "ぬる";
		}
	}



	/**
	 * Reports the requested state, which turns true before the overlay is actually built on the UI
	 * thread.
	 */
	public boolean isShowIndicator(){return isShow;}
	/**
	 * Set on the caller's thread and rechecked inside each UI runnable. If createIndicator and
	 * dismissIndicator both run before the UI thread gets to them, the first runnable sees isShow
	 * false and builds nothing, and the second finds dialog null and does nothing.
	 */
	private boolean isShow=false;
	/**
	 * Only read and written inside UI-thread runnables and _indicatorToFront.
	 */
	private ProgressDialog dialog;
	public void createIndicator(){
		if(isShow)return;
		isShow=true;
		global.activity .runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isShow || dialog!=null)return;
				dialog=new ProgressDialog(global.activity );
			}
		});
	}
	/**
	 * The field is cleared before dismiss, so a createIndicator that runs next can build a new
	 * overlay.
	 */
	public void dismissIndicator(){
		if(!isShow)return;
		isShow=false;
		global.activity .runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isShow && dialog!=null){
					final ProgressDialog temp=dialog;
					dialog=null;
					temp.dismiss();
				}
			}
		});
	}
	/**
	 * Keeps the overlay above views added after it; the view helpers call it after each addView to
	 * fLayout.
	 */
	public void _indicatorToFront(){
		if(!isShow || dialog==null||dialog.back==null)return;
		global.fLayout.bringChildToFront(dialog.back);
	}
	/**
	 * Builds a full-screen dim overlay holding a dark rounded square and a spinner, all centred on
	 * the GL view size. At glViewScale 2 the indicator base is 100 px, the square is 150 px and
	 * the spinner is 100 px.
	 */
	class ProgressDialog{
		public FrameLayout back;
		ProgressDialog(Context context){
			int indicatorSize=(int) (global.glViewScale*50);
			back=new FrameLayout(context);
			back.setBackgroundColor(Color.argb(100,0,0,0));
			back.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Returning true consumes every touch, so views underneath get none while the overlay
			// is shown.
			back.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
			global.fLayout.addView(back);

			int graySize=(int)(indicatorSize*1.5f);
			View grayback=new View(context);
			GradientDrawable grayDrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{Color.argb(200,0,0,0),Color.argb(200,0,0,0)});
			grayDrawable.setCornerRadius(global.glViewScale*5);
			grayDrawable.setStroke((int) (global.glViewScale*3), Color.argb(200,125,125,125));
			grayback.setBackground(grayDrawable);
			grayback.setLayoutParams(new ViewGroup.LayoutParams(graySize,graySize));
			// Centred with glViewSizeX and glViewSizeY, not the size of fLayout.
			grayback.setX(global.glViewSizeX/2-graySize/2);
			grayback.setY(global.glViewSizeY/2-graySize/2);
			back.addView(grayback);

			int barSize=(int)(graySize/1.5f);
			ProgressBar pBar=new ProgressBar(context);
			pBar.setLayoutParams(new ViewGroup.LayoutParams(barSize,barSize));
			pBar.setX(global.glViewSizeX/2-barSize/2);
			pBar.setY(global.glViewSizeY/2-barSize/2);
			back.addView(pBar);
		}
		/**
		 * Removes the children, then the overlay from its parent; back becomes null, so a second
		 * dismiss returns at once.
		 */
		void dismiss(){
			if(back==null||back.getParent()==null)return;
			FrameLayout backLayout=((FrameLayout)back.getParent());
			back.removeAllViews();
			backLayout.removeView(back);
			back=null;
		}
	}

	/**
	 * String.matches must match the whole text: "abc" against "b" is false, against ".*b.*" true.
	 */
	public boolean isExistWordWithRegularExpression(String text, String reg){
		return text.matches(reg);
	}
	/**
	 * Long.parseLong accepts a leading sign, so "-12" is true, while "", " 1", "1.0" and values
	 * beyond the long range are false.
	 */
	public  boolean isNumber(String text){
		try{
			Long.parseLong(text);
			return true;
		}catch(NumberFormatException e){return false;}
	}
	/**
	 * Any UTF-16 surrogate counts as emoji, so any character outside the Basic Multilingual Plane
	 * qualifies. With isAllEmoji false, one surrogate gives true; with it true, one plain char
	 * gives false. "a" plus an emoji gives true and false; an empty string gives true only when
	 * isAllEmoji is true.
	 */
	boolean isEmoji(String str, boolean isAllEmoji){
		for(int num=0;num<str.length();num++){
			char cha=str.charAt(num);
			if(Character.isHighSurrogate(cha)||Character.isLowSurrogate(cha)){
				if(!isAllEmoji)return true;
			}
			else{
				if(isAllEmoji)return false;
			}
		}
		if(isAllEmoji)return true;
		return false;
	}



	//***************************************
	//通信
	//***************************************
	public Game.PostDataUtility postDataUtilityMake(final String url,String[]paramKeyArray,String[]paramValueArray,int timeOutSecond,final long nativePointer){
		Game.PostDataUtility post=game.postDataUtilityMake(new Game.PostDataUtility(url){
			@Override
			public void SUCCESS(){callBackPostDataUtilitySuccess(nativePointer, pd.getData());}
			@Override
			public void FAIL(String errorMsg,int httpCode) {callBackPostDataUtilityFail(nativePointer,errorMsg,httpCode);}
		});
		post.init(this.global);
		for(int num=0;num<paramKeyArray.length;num++)post.set(paramKeyArray[num], paramValueArray[num]);
		post.nativePointer=nativePointer;
		post.post(timeOutSecond);
		return post;
	}
	/**
	 * Each call starts its own HandlerThread, runs game.myPut on it and quits that thread once the
	 * call returns.
	 */
	public void dataUpload(String url,byte[]postData,String type,long nativePointer){
		final HandlerThread thread=new HandlerThread("PUT");
		thread.start();
		new Handler(thread.getLooper()).post(new Runnable() {
			@Override
			public void run() {
				global.game.myPut(url, postData, type, nativePointer);
				thread.quit();
			}
		});
	}


	/**
	 * Static with a public no-argument constructor so it can be created from its class alone,
	 * without a Native instance. Before API 22 the chooser has no IntentSender, so nothing is
	 * logged.
	 */
	public static class SNSChooseReceiver extends BroadcastReceiver{
		public SNSChooseReceiver(){Global.trace("SNSChooseReceiver");}
		public void onReceive(Context context, Intent intent) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)Global.trace("SNSChooseReceiver",(ComponentName)intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT));
		}
	}

	/**
	 * PNG ignores quality. The white-background path paints the bitmap over opaque white first, so
	 * transparent pixels come out white; a JPEG has no alpha channel to keep them transparent.
	 */
	void getCompressImgWithBitmap(Bitmap bitmap,boolean isPng,int quality,byte[][]result,boolean isNeedSetWhiteBackGround){//bitmapから圧縮画像データを作る
		Global.trace("getCompressImgWithBitmap オリジナルbitmapサイズ:",bitmap.getByteCount(),bitmap.getWidth(),bitmap.getHeight());
		if(isNeedSetWhiteBackGround){
			Bitmap bitmapWhite=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),bitmap.getConfig());
			Canvas canvas=new Canvas(bitmapWhite);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmap,0,0,null);
			ByteArrayOutputStream imageOut = new ByteArrayOutputStream();
			bitmapWhite.compress((isPng)?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG,quality, imageOut);
			result[0]=imageOut.toByteArray();
		}
		else{
			ByteArrayOutputStream imageOut = new ByteArrayOutputStream();
			bitmap.compress((isPng)?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG,quality, imageOut);
			result[0]=imageOut.toByteArray();
		}
	}
	/**
	 * Always writes the same cache file, so each share replaces the previous image. The content
	 * Uri comes from FileProvider with authority packageName + ".fileprovider"; an IOException
	 * gives null and the share goes on without an image.
	 */
	private Uri saveBitmapToPng(Bitmap bitmap){
		File imagePath = new File(global.activity. getCacheDir(), "images");
		Uri uri = null;
		try {
			imagePath.mkdirs();
			File newFile = new File(imagePath, "shared_image.png");
			FileOutputStream stream = new FileOutputStream(newFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
			stream.flush();
			stream.close();
			uri = FileProvider.getUriForFile(global.activity, global.activity. getPackageName() + ".fileprovider", newFile);
		} catch (IOException e) {
			Global.logWarn("mydebug", "IOException while trying to write file for sharing: " + e.getMessage());
		}
		return uri;
	}
	/**
	 * Form encoding: "a b&c" becomes "a+b%26c". If the charset were unsupported the text would be
	 * returned unencoded.
	 */
	String urlEncode(String text){
		try {
			return URLEncoder.encode(text,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}
	/**
	 * Needs a connection, then offers only the installed ACTION_SEND apps whose package matches
	 * the table chosen by SNSNAME, each with text built for it. If any match, a chooser opens and
	 * true is returned. If none match, the fallback depends on SNSNAME: a web page (true), an
	 * alert (false) or nothing.
	 */
	public boolean addSNS(String SNSNAME,String BaseText,String baseurl,String subText,Bitmap bitmap,int cardNo){
		Global.trace("addSNS",SNSNAME,BaseText,baseurl,subText,bitmap,cardNo);
		if(!util.checkInternetConnection(true))return false;
		Uri uri=null;
		if(bitmap!=null)uri=this.saveBitmapToPng(bitmap);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND );
		shareIntent.setType("text/plain");
		// The query uses text/plain, so apps that only accept images are not offered.
		List<ResolveInfo> pListShare = global.activity. getPackageManager(). queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		List<LabeledIntent> _shareIntentList = new ArrayList<LabeledIntent>();
		Collections.sort(pListShare,new ResolveInfo.DisplayNameComparator(global.activity. getPackageManager()));

		for (ResolveInfo info : pListShare) {
			// A fresh Intent per app, because each one is kept in the chooser list with its own
			// extras and class name.
			shareIntent = new Intent(android.content.Intent.ACTION_SEND );
			String pName = info.activityInfo.packageName;
			Global.trace("packageName", pName);
			String[] facebookLower = { "com.facebook.katana",
					"com.facebook.lite",
					"com.hootsuite.droid.full",
					"io.friendly" };
			String[] twitterLower = { "com.twitter.android",
					"net.sinproject.android.tweecha",
					"com.twitpane",
					"net.wakamesoba98.sobacha",
					"net.wakamesoba98.matecha",
					"jp.yoshika.twitcle",
					"com.softama.twitama",
					"org.mariotaku.twidere",
					"jp.r246.twicca",
					"net.janesoft.janetter.android",
					"com.klinker.android.twitter_l",
					"com.handmark.tweetcaster",
					"com.levelup.touiteur",
					"com.twidroid",
					"com.echofon",
					"jp.jig.jigtwi.android",
					"com.hootsuite.droid.full",
					"jp.hamsoft.hamoooooon",
					"jp.gifu.abs104a.twitterproject",
					"com.ABS104a.biyontterpro"};
			String[] line = {"jp.naver.line.android"};

			String[] ignore = { "com.google", "com.android", "com.dropbox" };
			String[] myCheckAppTable={};
			// The checks run in order and a later match replaces an earlier one:
			// "twitter_facebook" uses the facebook table, and any name containing "line" or "all"
			// uses the last matching table.
			if(SNSNAME.contains("twitter"))myCheckAppTable=twitterLower;
			if(SNSNAME.contains("facebook"))myCheckAppTable=facebookLower;
			if(SNSNAME.contains("line"))myCheckAppTable=line;
			if(SNSNAME.contains("all")){
				// With "all" the table is the app's own package, so the prefix test passes for
				// every app not skipped by the ignore prefixes.
				myCheckAppTable=new String[]{pName};
				boolean isIgnore=false;
				for(String ign:ignore)if(pName.startsWith(ign))isIgnore=true;
				if(isIgnore)continue;
			}

			// Tables match by package prefix; the first hit adds one intent and breaks, so each
			// app is offered at most once.
			for(String ck:myCheckAppTable){
				if(!pName.startsWith(ck))continue;
				boolean isAtachImg=uri!=null;
				String tweetTxt;
				// Apps in the facebook table get only the URL and never the image. With "all"
				// these branches apply only when ck equals one of those packages exactly.
				if(Arrays.asList(facebookLower).contains(ck)){
					tweetTxt=baseurl;
					isAtachImg=false;
				}
				else if(Arrays.asList(twitterLower).contains(ck)){
					tweetTxt=""+BaseText;
					if(tweetTxt.length()>0&&subText.length()>0)tweetTxt+="\n";
					tweetTxt+=subText;
					if(tweetTxt.length()>0&&baseurl.length()>0)tweetTxt+="\n";
					tweetTxt+=baseurl;
				}
				else{
					tweetTxt=""+BaseText;
					if(tweetTxt.length()>0&&baseurl.length()>0)tweetTxt+="\n";
					tweetTxt+=baseurl;
				}
				// The image goes as EXTRA_STREAM with a read grant so the receiving app can open
				// the FileProvider Uri.
				if(isAtachImg){
					shareIntent.setType("image/png");
					shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_TEXT,tweetTxt);
				}
				else{
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT,tweetTxt);
				}
				shareIntent.setClassName(pName, info.activityInfo.name);
				// LabeledIntent carries each app's own label and icon into the chooser list.
				_shareIntentList.add(new LabeledIntent(shareIntent, pName, info.loadLabel(global.activity. getPackageManager()), info.icon));
				break;
			}
		}
		// Stored on global before the chooser starts; the alert branches below set the name back
		// to null.
		global.snsShareName=SNSNAME;
		global.snsShareCardNo=cardNo;
		Global.trace("shareIntentList.size",_shareIntentList.size());
		if(!_shareIntentList.isEmpty()){
			Intent chooserIntent = null;
			// FLAG_MUTABLE lets the system fill in the chosen component when it fires the
			// broadcast, and Android 12 and later require the mutability flag to be stated.
			Intent broadcast=new Intent(global.activity,SNSChooseReceiver.class);
			PendingIntent pending = PendingIntent.getBroadcast(global.activity,0,broadcast,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
				// The last intent becomes the chooser's main target and the rest go in
				// EXTRA_INITIAL_INTENTS, so every matched app appears. The IntentSender form of
				// createChooser needs API 22.
				Intent lastintent=_shareIntentList.remove(_shareIntentList.size()-1);
				chooserIntent=Intent.createChooser(lastintent,"シェア",pending.getIntentSender());
			}
			else{
				chooserIntent=Intent.createChooser(_shareIntentList.remove(_shareIntentList.size()-1),"シェア");
			}
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[])_shareIntentList.toArray(new LabeledIntent[_shareIntentList.size()]));
			global. activity . startActivityForResult(chooserIntent,Global.SNS_REQUEST_CODE);
			return true;
		}
		else{
			// No matching app: without an image a web intent page opens with the encoded text and
			// URL; with an image an alert offers the store page and false is returned.
			if(SNSNAME.contains("twitter")){
				if(uri==null){
					Global.trace("baseText",BaseText,subText,baseurl);
					// Here BaseText and subText are joined with no separator, unlike the newline
					// joining above.
					String shareTxt=BaseText+subText;
					String url= "https://twitter.com/intent/tweet?text="+urlEncode(shareTxt);
					if(baseurl!=null)url+="&url="+urlEncode(baseurl);
					getWebSite(url);
					return true;
				}
				this.global.snsShareName=null;
				String ALERT_MESSAGE,ALERT_OK,ALERT_CANCEL;
				if(Global.isLocation_Japan){
					ALERT_MESSAGE="画像をツイートするには\n公式twitterアプリが必要です";
					ALERT_OK ="ＤＬする";
					ALERT_CANCEL ="キャンセル";
				}else{
					ALERT_MESSAGE="To tweet an image\nyou must have the official twitter app";
					ALERT_OK ="download";
					ALERT_CANCEL ="cancel";
				}
				// Constructing the bridge shows the alert at once through native code; the
				// overridden ACTION1 runs when button 0 is reported to callBackNativeCreateAlert.
				new CreateAlertBridge(null,ALERT_MESSAGE,ALERT_OK,ALERT_CANCEL,null) {
					@Override
					public void ACTION1() {
						getWebSite("https://play.google.com/store/apps/details?id=com.twitter.android");
					}
				};
				return false;
			}
			else if(SNSNAME.contains("facebook")){
				getWebSite("https://www.facebook.com/");
				return true;
			}
			else if(SNSNAME.contains("line")){
				getWebSite("https://line.me/");
				return true;
			}
			else{
				// Any other SNSNAME shows a not-found alert and falls through to return false.
				this.global.snsShareName=null;
				new CreateAlertBridge(null,"シェア用のアプリを見つけられませんでした\nTwitter,facebook,lineなどを\nインストールしてください");
			}
		}
		return false;
	}
	/**
	 * Runs on the UI thread and opens the URL only if some activity can handle it; otherwise it
	 * shows an alert, with LINE-specific text for a "line:" URL. The Korea branch and the default
	 * branch show the same text.
	 */
	public void getWebSite(final String webSiteUrl){
		global.activity .runOnUiThread( new Runnable(){public void run(){
			PackageManager packageManager = global.activity. getPackageManager();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webSiteUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(packageManager.queryIntentActivities(intent, 0).size()>0) global.activity .startActivity(intent);
			else{
				String ALERT_TITLE, ALERT_MESSAGE;
				if(webSiteUrl!=null&&webSiteUrl.startsWith("line:")){
					ALERT_TITLE="LINEを開けませんでした";
					ALERT_MESSAGE="申し訳ございません\nLINEのバージョンが\n古い可能性がございます\n\n最新のバージョンにして\nもう一度お試しください";
					new CreateAlertBridge(ALERT_TITLE,ALERT_MESSAGE);
				}
				else{
					if(Global.isLocation_Japan){
						ALERT_TITLE="ウェブサイトを開けませんでした";
						ALERT_MESSAGE="しばらくしてから再度お試しください";
						new CreateAlertBridge(ALERT_TITLE,ALERT_MESSAGE);
					}
					else if(Global.isLocation_Korea){
						ALERT_TITLE="cannot connect web site";
						ALERT_MESSAGE="sorry,please try again later";
						new CreateAlertBridge(ALERT_TITLE,ALERT_MESSAGE);
					}
					else{
						ALERT_TITLE="cannot connect web site";
						ALERT_MESSAGE="sorry,please try again later";
						new CreateAlertBridge(ALERT_TITLE,ALERT_MESSAGE);
					}
				}
			}
		}});
	}

	/**
	 * Typeface cache keyed by the name given to loadFont; only loadFont adds to it.
	 */
	private HashMap<String,Typeface> mTypeFace=new HashMap<String,Typeface>();
	/**
	 * Used by getTypeFace when it receives a null or empty name.
	 */
	String defaultFontName="";

	/**
	 * Loads only when the default locale language is "ja" or "en"; otherwise the name stays
	 * uncached and getTypeFace falls back to the system default. The font comes from a raw
	 * resource and is written to a temporary cache file, because Typeface.createFromFile needs a
	 * path. Any failure returns quietly without caching, so a later call tries again.
	 */
	public void loadFont(String name){
		Global.trace("loadFont",name,mTypeFace.containsKey(name));
		if(mTypeFace.containsKey(name))return;
		boolean doLoadFont=false;
		Locale locale = Locale.getDefault();
		if(locale!=null){
			if(locale.getLanguage().equals("ja")) {
				doLoadFont=true;
			} else if (locale.getLanguage().equals("en")) {
				doLoadFont=true;
			}
		}
		if(doLoadFont==false)return;
		long time=System.currentTimeMillis();
		String[]error=new String[1];
		byte[][]bytes=new byte[1][];
		// The "raw" type strips the extension, so "font.ttf" resolves to the raw resource named
		// "font".
		error[0]=readFile("raw",name, bytes);
		Global.trace("error?",error[0]);
		if(error[0]!=null)return;
		String path=setPath(getCacheTopPath(),name);
		FileStream stream=openFile(null,path,true,error);
		Global.trace("error?",error[0]);
		if(error[0]!=null)return;
		writeFile(stream,bytes[0]);
		closeFile(stream);
		Typeface temp=Typeface.createFromFile(path);
		// The temporary copy is removed once the Typeface has been created from it.
		new File(path).delete();
		Global.trace("currentTimeMillis",System.currentTimeMillis()-time,name);
		if(temp!=null)mTypeFace.put(name, temp);
	}

	/**
	 * Checked in order: an empty name uses defaultFontName if it is loaded, a loaded name is used
	 * directly, and anything else gets the system default. If defaultFontName "a.ttf" was never
	 * loaded, "" falls through to the system default.
	 */
	public Typeface getTypeFace(String fontName){
		if((fontName==null||fontName.equals(""))&&mTypeFace.containsKey(defaultFontName)) return mTypeFace.get(defaultFontName);
		if(fontName!=null&&mTypeFace.containsKey(fontName))return mTypeFace.get(fontName);
		return Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
	}
	public void setDefaultFont(String defaultFontName){this.defaultFontName=defaultFontName;}

	public void setFPS(int fps){global.render.setFPS(fps);}

	/**
	 * getIdentifier gives 0 when no string resource has that name, and then null is returned.
	 */
	public String getStringFromResources(String name){
		int resid=global.activity. getResources().getIdentifier(name,"string", global.activity. getPackageName());
		if(resid==0)return null;
		return global.activity. getString(resid);
	}

	/**
	 * The same identifier ties the alarm to its text and is used later to delete it; the date
	 * fields are passed through unchanged.
	 */
	public void localNotificationSet(String identifier,String title,String message,int year,int month,int day,int hour,int minute,int second){
		global.alarm.setAlarm(identifier, year, month, day, hour, minute, second);
		global.alarm.setNotificationString(identifier, title, message);
	}
	public void localNotificationDelete(String identifier){
		global.alarm.deleteAlarm(identifier);
	}

	public void loginDropbox(String key,String secret,byte[]secretTypeAccess){global.dropBoxUtil.action(key, secret, secretTypeAccess);}
	public native void callbackDropboxResult(boolean isSuccess,String key,String secret);



	//**************************************
	//データ転送
	//**************************************
	public interface WebDataDownloadListner{
		public void onProgress(int fileSize,int downloadedSize);
		public void onEnd(String filePath);
		public void onError(String text);
	}

	/**
	 * Defaults: 10 s connect, 120 s read, size unknown (-1) and no modification date (-1).
	 */
	public void webDataDownload(WebDataDownloadListner listner,String urlString){
		webDataDownload(listner,urlString,10,120,-1,-1);
	}
	/**
	 * knownFileSize -1 sends a HEAD request for size and Last-Modified. -2 deletes the cached and
	 * partial files and always downloads. Any other value is taken as the size, with lastModified
	 * as the date. The cache lives in the app cache directory under a name derived from the URL.
	 */
	public void webDataDownload(WebDataDownloadListner listner,final String urlString,int connectTimeOutSecond,int readTimeOutSecond,int knownFileSize,int lastModified){
		webDataLoadThread.submit(new Runnable(){public void run(){
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			String tempFilePath=(urlString.indexOf("?")>=0)?urlString.substring(0,urlString.indexOf("?")):urlString;
			String cashFileName=getFileName(tempFilePath)+"."+getOneUpperPath(tempFilePath).replaceAll("://",".").replaceAll("/",".");
			// Names are cut to 100 characters, so URLs whose derived names share their first 100
			// characters also share a cache file.
			if(cashFileName.length()>100)cashFileName=cashFileName.substring(0,100);
			String cacheFilePath=setPath(global.activity. getCacheDir().getAbsolutePath(),cashFileName);
			// Bytes accumulate in the "_redume" file during a download; its length is the resume
			// offset, and it is renamed to the cache path when the download finishes.
			File REDUMEfile=newFile(cacheFilePath+"_redume");

			if(knownFileSize==-2){
				REDUMEfile.delete();
				newFile(cacheFilePath).delete();
			}

			int REDUME=REDUMEfile.exists()?(int)REDUMEfile.length():0;
			// createFile leaves an existing partial file alone, so its bytes remain available for
			// resuming.
			if(!REDUMEfile.exists())createFile(cacheFilePath+"_redume");
			int fileSize=knownFileSize;
			long modified=lastModified;
			boolean isHeadFail=false;
			if(fileSize==-1){
				HttpURLConnection HEADcon=null;
				// Reset before HEAD. If HEAD throws, fileSize becomes -1 (unknown, so the body is
				// read) and modified stays -1, and the flow takes the no-date cache branch below.
				fileSize=0;
				modified=-1;
				Global.log("download","********** 開始(▼ファイルサイズ取得▼) ********** "+urlString);
				try{
					HEADcon = (HttpURLConnection) new URL(urlString).openConnection();
					HEADcon.setRequestMethod("HEAD");
					HEADcon.setConnectTimeout(connectTimeOutSecond *1000);
					HEADcon.connect();
					HEADcon.getUseCaches();
					int responseCode=HEADcon.getResponseCode();
					// Any HEAD status other than 200 ends the run with the code as error text; no
					// GET is tried.
					if(responseCode!=HttpURLConnection.HTTP_OK){
						Global.log("download","********** 終わり(失敗:",responseCode,") ********** "+urlString);
						HEADcon.disconnect();
						listner.onError(""+responseCode);
						return;
					}
					// getContentLength gives -1 when the header is missing, which keeps fileSize
					// non-zero so the body is still read.
					fileSize=HEADcon.getContentLength();
					Map<String, List<String>> headInfo = HEADcon.getHeaderFields();
					String info="";
					for (String key : headInfo.keySet()) info+=key+"："+headInfo.get(key)+"\r\n";
					Global.log("download",info);
					modified=HEADcon.getLastModified();
					// Without Last-Modified the cache cannot be validated, so both the resume
					// offset and the cached file are dropped; the no-date branch below then finds
					// no cache and downloads.
					if(modified==-1){
						Global.log("download","更新日とれない");
						REDUME=0;
						newFile(cacheFilePath).delete();
					}
					HEADcon.disconnect();
				}catch(Exception e){
					Global.log("download","ネットにつながらない？ 失敗:"+e.toString());
					isHeadFail=true;
					fileSize=-1;
					if(HEADcon!=null)HEADcon.disconnect();
				}
			}
			else Global.log("download","********** 開始(ヘッダなし　サイズ:"+fileSize+" 更新日:"+modified+") ** "+urlString);
			// Skipped for -2, which has already deleted both files and always downloads.
			if(knownFileSize!=-2){
				//キャッシュ利用するとこ
				if(!isHeadFail&&modified!=-1){
					byte[][]data=new byte[1][];
					String error=readFile(cacheFilePath+".lastModified",data);
					if(error!=null)Global.log("download","キャッシュ読み込みエラー:"+error);
					long cachedLastModified=(data[0]!=null&&isNumber(new String(data[0])))?Long.parseLong(new String(data[0])):0;
					if(modified!=cachedLastModified){
						//更新日変更ある
						newFile(cacheFilePath).delete();
						writeFile(cacheFilePath+".lastModified",(modified+"").getBytes());
						Global.log("download","更新日変更:"+modified+" -> "+cachedLastModified);
						REDUME=0;
					}
					else{
						//更新日変更なし
						if(REDUME!=0&&REDUME<fileSize){
							//レジューム
							Global.log("download","更新なし レジュームある:"+REDUME+" -> "+fileSize);
						}
						else{
							//キャッシュあるなら使う
							File cashFile=newFile(cacheFilePath);
							if(cashFile.exists()&&cashFile.length()==fileSize){
								Global.log("download","更新なし キャッシュ使用 END",urlString);
								listner.onEnd(cacheFilePath);
								return;
							}
							Global.log("download","レジューム・キャッシュ共になし");
							REDUME=0;
						}
					}
				}
				else{
					// With no usable date (HEAD failed, no Last-Modified, or the caller passed
					// none) any non-empty cached file is returned without checking freshness, so
					// an offline HEAD failure still serves the cache.
					File cashFile=newFile(cacheFilePath);
					if(cashFile.exists()&&cashFile.length()>0){
						Global.log("download","キャッシュ使用 END",urlString);
						listner.onEnd(cacheFilePath);
						return;
					}
					else{
						Global.log("download","一応読み込んでみる");
						REDUME=0;
					}
				}
			}
			HttpURLConnection con=null;
			BufferedInputStream in = null;
			BufferedOutputStream out=null;
			try{
				Global.log("download","DL開始:"+urlString);
				con = (HttpURLConnection)new URL(urlString).openConnection();
				con.setRequestMethod("GET");
				con.setConnectTimeout(connectTimeOutSecond *1000);
				con.setReadTimeout(readTimeOutSecond *1000);
				// The Range header asks for the body from the resume offset onward. The server may
				// answer 206 with the rest, or 200 with the whole body, which starts from 0.
				con.setRequestProperty("Range", "bytes="+REDUME+"-"+fileSize);
				con.connect();
				int responseCode=con.getResponseCode();
				//サイズ0なら読み込まずに終了扱い
				if(fileSize!=0){
					// Only 200 and 206 go on to read the body.
					if(responseCode!=HttpURLConnection.HTTP_OK&&responseCode!=HttpURLConnection.HTTP_PARTIAL){
						Global.log("download","DL失敗:"+responseCode+": "+con.getRequestProperty("Range")+" "+urlString);
						listner.onError("response fail code:"+responseCode);
						return;
					}
					if(responseCode==HttpURLConnection.HTTP_OK)REDUME=0;
					in = new BufferedInputStream(con.getInputStream());
					// Appends only when resuming; with offset 0 the partial file is truncated,
					// which also discards bytes left over from a run that was reset.
					out = new BufferedOutputStream(new FileOutputStream(REDUMEfile,(REDUME==0)?false:true));
					byte[] buff=new byte[1024*1024];
					int length=0;
					while((length = in.read(buff)) != -1){
						out.write(buff,0,length);
						// Progress counts total bytes, including earlier ones: resuming at 2000
						// and reading 1000 reports (fileSize, 3000).
						REDUME+=length;
						listner.onProgress(fileSize, REDUME);
						Global.log("download","DL中");
					}
				}
				Global.log("download","DL終わり:"+urlString);
				// After a size-0 response this renames the empty partial file, and onEnd reports
				// that empty file as the result.
				REDUMEfile.renameTo(new File(cacheFilePath));
			}catch(Exception e){
				Global.log("download","完全失敗:"+e.toString());
				traceError("webDataDownload:",urlString,e.toString());
				listner.onError(e.toString());
				e. printStackTrace();
				return;
			}finally{
				try{
					if(con!=null)con.disconnect();
					if(out!=null)out.close();
					if(in!=null)in.close();
				}catch(IOException e){}
			}
			// Reached after the finally block, so the output stream has been flushed and closed
			// before the listener opens the file.
			listner.onEnd(cacheFilePath);
		}});
	}
	/**
	 * offer refuses a third waiting task. With core size 0 the pool queues first and starts one
	 * worker for the first task; when offer refuses, it adds threads up to 5. Once all five are
	 * busy, the rejection handler calls add, which goes to super.offer and so queues past the
	 * two-task cap instead of failing.
	 */
	LinkedBlockingQueue<Runnable>textureLoadThreadQueue = new LinkedBlockingQueue<Runnable>(){
		@Override public boolean offer(Runnable e){
			if(size()>1) return false;
			return super.offer(e);    //保持するキューは常に2つまで
		}
		@Override public boolean add(Runnable e){
			if(!super.offer(e)) throw new IllegalStateException("Queue full");
			return true;
		}
	};
	/**
	 * After shutdown a rejected task is dropped; before it, the task is queued through add.
	 */
	RejectedExecutionHandler textureLoadThreadHandler = new RejectedExecutionHandler(){
		@Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor){
			if(!executor.isShutdown()){
				textureLoadThreadQueue.add(r);    //拒否されたrunnableをキューに直接追加
			}
		}
	};
	/**
	 * With a core size of 0, every worker ends after 60 s idle, so no threads stay alive between
	 * bursts of work.
	 */
	ExecutorService textureLoadThread = new ThreadPoolExecutor(
			0,                                // corePoolSize
			5,                                // maximumPoolSize
			60,                               // thread timeout
			TimeUnit.SECONDS,                 // thread timeout unit
			textureLoadThreadQueue,           // The blocking work queue.
			textureLoadThreadHandler);
	/**
	 * A second pool with the same queue and rejection rules, so downloads do not wait behind tasks
	 * on textureLoadThread.
	 */
	LinkedBlockingQueue<Runnable>webDataLoadThreadQueue = new LinkedBlockingQueue<Runnable>(){
		@Override public boolean offer(Runnable e){
			if(size()>1) return false;
			return super.offer(e);    //保持するキューは常に2つまで
		}
		@Override public boolean add(Runnable e){
			if(!super.offer(e)) throw new IllegalStateException("Queue full");
			return true;
		}
	};
	RejectedExecutionHandler webDataLoadThreadHandler = new RejectedExecutionHandler(){
		@Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor){
			if(!executor.isShutdown()){
				webDataLoadThreadQueue.add(r);    //拒否されたrunnableをキューに直接追加
			}
		}
	};
	ExecutorService webDataLoadThread = new ThreadPoolExecutor(
			0,                                // corePoolSize
			5,                                // maximumPoolSize
			60,                               // thread timeout
			TimeUnit.SECONDS,                 // thread timeout unit
			webDataLoadThreadQueue,           // The blocking work queue.
			webDataLoadThreadHandler);



	//******************************************************************************************************************************************************
	//バックエンド
	//******************************************************************************************************************************************************
	public void webDataDownload(final long nativePointer,final String urlString,int connectTimeOutSecond,int readTimeOutSecond,int knownFileSize,int lastModified,final String callBackThreadName){
		webDataDownload(new WebDataDownloadListner() {
			@Override public void onProgress(int fileSize, int downloadedSize){callBackWebDataDownloadProgress(nativePointer,fileSize,downloadedSize,callBackThreadName);}
			@Override public void onEnd(String filePath){callBackWebDataDownloadEnd(nativePointer,filePath,urlString,null,callBackThreadName);}
			@Override public void onError(String text) {callBackWebDataDownloadEnd(nativePointer,null,urlString,text,callBackThreadName);}},urlString,connectTimeOutSecond,readTimeOutSecond,knownFileSize,lastModified);
	}
	public void putDataToURL(final String urlString,final byte[]data,final String type,final long nativePointer){
		HandlerThread thread=new HandlerThread("put."+urlString);
		thread.start();
		new Handler(thread.getLooper()).post(new Runnable(){public void run(){
			// Quitting here does not stop this run: the looper ends after the current message
			// returns, so the thread exits when the upload finishes.
			thread.quit();
			try{
				Global.trace("putDataToURL",urlString," ",type);
				HttpURLConnection con = (HttpURLConnection) new URL(urlString).openConnection();
				con.setRequestMethod("PUT");
				// A redirect response is not followed; its status is handled like any other.
				con.setInstanceFollowRedirects(false);
				con.setDoOutput(true);                        // データを書き込む
				con.setConnectTimeout(30*1000);
				con.setReadTimeout(30*1000);
				con.setRequestProperty("Content-Length", data.length+"");
				// The listed short names map to full MIME types; any other value is sent as the
				// Content-Type exactly as given, for example "video/mp4".
				String contentType=type;
				if(type.equals("json"))contentType="application/json; charset=utf-8"; // json
				if(type.equals("binary"))contentType="application/octet-stream"; // binary
				if(type.equals("text"))contentType="text/plain; charset=utf-8"; // text
				if(type.equals("txt"))contentType="text/plain; charset=utf-8"; // txt
				if(type.equals("jpeg"))contentType="image/jpeg";
				if(type.equals("jpg"))contentType="image/jpeg";
				if(type.equals("png"))contentType="image/png";
				con.setRequestProperty("Content-Type",contentType);
				BufferedOutputStream bos=new BufferedOutputStream(con.getOutputStream());
				Global.trace("putDataToURL write data",data.length,contentType);
				bos.write(data);
				Global.trace("putDataToURL close");
				bos.close();
				Global.trace("putDataToURL レスポンス");
				// getInputStream throws for an error status of 400 or above, which sends the
				// exception message to callBackPutDataToURLEnd.
				BufferedReader in=new BufferedReader(new InputStreamReader(con.getInputStream()));
				String line = null;
				while ((line = in.readLine()) != null) Global.trace("putDataToURL response",line);
				in.close();
				Global.trace("putDataToURL disconnect");
				con.disconnect();
			}catch(Exception e){e.printStackTrace();callBackPutDataToURLEnd(nativePointer,e.getMessage());return;}
			Global.trace("putDataToURL End");
			callBackPutDataToURLEnd(nativePointer,null);
		}});
	}



	//外部定義
	public native void callBackPostDataUtilitySuccess(long nativePointer, byte[]data);
	public native void callBackPostDataUtilityFail(long nativePointer,String error,int httpCode);
	public native void callBackDataUploadSuccess(long nativePointer,byte[]data);
	public native void callBackDataUploadFail(long nativePointer,String error,int httpCode);
	public native void callBackWebDataDownloadProgress(long nativePointer,int fileSize,int downloadedSize,String callBackThreadName);
	public native void callBackWebDataDownloadEnd(long nativePointer,String filePath,String url,String errorMsg,String callBackThreadName);
	public native void callBackPutDataToURLEnd(long nativePointer,String errorMsg);



	//**************************************
	//メモリ、フレーム制御
	//**************************************
	void doGarbageCollection() { System.gc(); }

	/**
	 * Memory class MB minus native heap MB minus used Java heap MB, each cut to whole MB
	 * separately. With class 256, native 120 and Java 80 the result is 56; it goes negative when
	 * usage exceeds the class.
	 */
	int getFreeMemorySizeMByte(){
		int heapMax = ((ActivityManager)global.activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		int heapSize=(int)(Debug.getNativeHeapAllocatedSize()/1024/1024);
		heapSize+=(int)(Runtime.getRuntime().totalMemory()/1024/1024)-(int)(Runtime.getRuntime().freeMemory()/1024/1024);
		Global.trace("memory "+getMemoryString());
		return heapMax-heapSize;
	}
	/**
	 * Builds a multi-line diagnostic report; the usage rate is total used over the memory class,
	 * so 150 of 256 MB shows 58%.
	 */
	String getMemoryString(){
		int maxNormalSize=((ActivityManager)global.activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		int maxLargeSize=((ActivityManager)global.activity.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
		ActivityManager activityManager = (ActivityManager)global.activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager .getMemoryInfo(mi);
		int availableMegs = (int) (mi.availMem /1024/1024);
		int thresholdMegs = (int) (mi.threshold /1024/1024);
		boolean isLowMemoryNow = mi.lowMemory;

		int ndSize=(int)(Debug.getNativeHeapAllocatedSize()/1024/1024);
		int jvSize=((int)(Runtime.getRuntime().totalMemory()/1024/1024)-(int)(Runtime.getRuntime().freeMemory()/1024/1024));
		int tlSize=ndSize+jvSize;

		int memDvmTotal = (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024);
		int memDvmFree = (int) (Runtime.getRuntime().freeMemory() / 1024 / 1024);
		int memDvmMax = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
		return
				"\n使用可能メモリ = "+maxNormalSize+" MB"
						+"\nnative使用 = "+ndSize+" MB"
						+"\njava使用 = "+jvSize+" MB"
						+"\ntotal使用 = "+tlSize+" MB"
						+"\n使用率 = "+(int)(tlSize/(double)maxNormalSize*100)+"%"
						+"\n(dalvik最大メモリ = "+memDvmTotal+" MB)"
						+"\n(dalvik空きメモリ = "+memDvmFree+" MB)"
						+"\n(dalvik制限メモリ = "+memDvmMax+" MB)"
						+"\n残りメモリ = "+availableMegs+" MB"
						+"\n不足時、解放するか判断するしきい値 = "+thresholdMegs+" MB"
						+"\nシステムがメモリ不足と判断しているか = "+isLowMemoryNow;
	}
	/**
	 * Renders text into an ARGB_8888 bitmap and returns its raw pixel memory as width times height
	 * ints, with result[0] and result[1] giving the text size in pixels. colorList entries are
	 * expected as 0xRRGGBB values: a negative entry gets alpha 0.
	 */
	public int[]makeStringBitmap(String string,int textSize,String typeFaceName,float addHeight,int[]colorList,float lineWidth,float lineBlur,float shadowBlur,float[]result){
		Paint paint=new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTypeface(getTypeFace(typeFaceName));
		paint.setARGB(255, 255, 255,255);
		Bitmap backimg;
		// A string ending in "0123456789" becomes a digit atlas: ten cells, each as wide as the
		// widest digit plus 1, drawn with the baseline at -ascent. A widest digit of 18 px gives
		// 19 px cells and a bitmap 200 px wide; any text before the digits is not drawn.
		if(string.endsWith("0123456789")){
			int digitCellWidth=0;
			for(int i=0;i<10;i++){//一番幅広い数字の幅を調べる
				int nowWidth=(int) paint.measureText(i+"");
				if(digitCellWidth<nowWidth)digitCellWidth=nowWidth;
			}
			digitCellWidth+=1;
			result[0]=digitCellWidth;
			result[1]=digitCellWidth;
			backimg=Bitmap.createBitmap((digitCellWidth)*10+10,(int)(textSize+10+addHeight), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(backimg);
			for(int i=0;i<10;i++){
				canvas.drawText(i+"",i*(digitCellWidth),-paint.ascent(), paint);
			}
		}
		else{
			//** 文字幅取得
			float textW=paint.measureText(string)+(lineWidth+lineBlur)*2;
			// getFontMetrics(null) returns the font's recommended line spacing, which becomes the
			// base height.
			float textH=paint.getFontMetrics(null)+(lineWidth+lineBlur)*2+addHeight;
			// Sizes are rounded up to a power of two for use as a texture: 108 px gives ceil 108
			// plus 1, so 109, then 128.
			backimg=Bitmap.createBitmap(powerOfTwo((int) Math.ceil(textW) + 1), powerOfTwo((int) Math.ceil(textH) + 1), Bitmap.Config.ARGB_8888);
			//** Bitmap作成
			Canvas canvas = new Canvas(backimg);
			// Outline mode draws the text five times with FILL_AND_STROKE: pass 0 in colorList[2],
			// passes 1 to 3 in colorList[1], and pass 4, the fill with zero stroke, in
			// colorList[0]. With lineWidth 3 and blur 1 the stroke widths are 8, 3, 2, 6 and 0.
			if(lineWidth>0&&shadowBlur<0){
				int[][]color={
						{Color.red(colorList[2]),Color.green(colorList[2]),Color.blue(colorList[2]),(colorList[2]>=0)?255:0},
						{Color.red(colorList[1]),Color.green(colorList[1]),Color.blue(colorList[1]),(colorList[1]>=0)?255:0},
						{Color.red(colorList[1]),Color.green(colorList[1]),Color.blue(colorList[1]),(colorList[1]>=0)?255:0},
						{Color.red(colorList[1]),Color.green(colorList[1]),Color.blue(colorList[1]),(colorList[1]>=0)?255:0},
						{Color.red(colorList[0]),Color.green(colorList[0]),Color.blue(colorList[0]),(colorList[0]<0)?0:255}};
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				for(int d=0;d<5;d++){
					// With no blur, pass 0 is skipped.
					if(lineBlur==0&&d==0)d=1;
					float strokeWidth=(d==0)?lineWidth+lineBlur:0;
					strokeWidth=(d==1)?lineWidth/2f:strokeWidth;
					strokeWidth=(d==2)?lineWidth/3f:strokeWidth;
					strokeWidth=(d==3)?lineWidth:strokeWidth;
					paint.setStrokeWidth(strokeWidth*2);
					paint.setARGB(color[d][3],color[d][0],color[d][1],color[d][2]);
					canvas.drawText(string,0+lineWidth+lineBlur,-paint.ascent()+lineWidth+lineBlur, paint);
				}
			}
			else{
				// Shadow mode draws the text shifted to the eight neighbours at each radius from
				// lineWidth down to 1, then the fill at the centre. The weight toward the outline
				// colour is r/(shadowBlur+1), capped at 1: lineWidth 4 and shadowBlur 3 give 1,
				// 0.75, 0.5 and 0.25.
				if(lineWidth>0){
					int[][]direction={{-1,-1},{-1,1},{1,-1},{1,1},{1,0},{0,1},{-1,0},{0,-1},{0,0}};
					int[][]color={
							{Color.red(colorList[1]),Color.green(colorList[1]),Color.blue(colorList[1]),(colorList[1]>=0)?255:0},
							{Color.red(colorList[0]),Color.green(colorList[0]),Color.blue(colorList[0]),(colorList[0]<0)?0:255}};
					// A transparent layer takes the other layer's RGB, so blending fades only
					// alpha instead of darkening toward black.
					for(int num=0;num<2;num++){if(color[num][3]==0){color[num][0]=color[(num+1)%2][0];color[num][1]=color[(num+1)%2][1];color[num][2]=color[(num+1)%2][2];}}
					for(int r=(int)lineWidth;r>0;r--){
						for(int dir=0;dir<8;dir++){
							float blur=(r*1f)/(shadowBlur+1f);
							if(blur>1f)blur=1f;
							float anti=1f-blur;
							paint.setARGB((int)(color[0][3]*blur+color[1][3]*anti),
									(int)(color[0][0]*blur+color[1][0]*anti),
									(int)(color[0][1]*blur+color[1][1]*anti),
									(int)(color[0][2]*blur+color[1][2]*anti));
							canvas.drawText(string,0+lineWidth+direction[dir][0]*r,-paint.ascent()+lineWidth+direction[dir][1]*r, paint);
						}
					}
					paint.setARGB(color[1][3],color[1][0],color[1][1],color[1][2]);
					canvas.drawText(string,0+lineWidth, -paint.ascent()+lineWidth, paint);
				}
				else{
					paint.setARGB(255, 255, 255,255);
					canvas.drawText(string,0, -paint.ascent(), paint);
				}
			}
			// result holds the unrounded text size, which is smaller than the power-of-two bitmap,
			// so the extra area beyond it is blank.
			result[0]=textW;
			result[1]=textH;
		}
		int [] buf=new int[backimg.getWidth() * backimg.getHeight() ];
		backimg. copyPixelsToBuffer( IntBuffer.wrap(buf));
		return buf;
	}
	/**
	 * Subtraction binds tighter than &, so the test is (value-1)&value, which is 0 only for powers
	 * of two: 109 becomes 128, 128 stays 128, and values of 1 or less are returned unchanged.
	 */
	private int powerOfTwo(int value) {
		if(value>1&&(value-1&value)!=0){
			int pow=1;
			while(pow<value)pow*=2;
			value=pow;
		}
		return value;
	}
	int getField_ETC1_RGB8_OES() { return ETC1.ETC1_RGB8_OES; }

	//************************ GLES20でテクスチャロード、アンロード
	native long newTexture2D(Bitmap bitmap);
	native void deleteTexture(long textureId);

	//************************ GLES20でETC1テクスチャロード
	public void setupETC1Texture(ETC1Util.ETC1Texture inT) {
		GLES20.glCompressedTexImage2D(
				GLES20.GL_TEXTURE_2D,
				0,
				getField_ETC1_RGB8_OES(),
				inT.getWidth(),
				inT.getHeight(),
				0,
				inT.getData().capacity(),
				inT.getData());
	}

	//************************ ETC1テクスチャ取得
	public ETC1Util.ETC1Texture getETC1Texture(byte[] srcData){
		ByteArrayInputStream is = null;
		try {
			is = new ByteArrayInputStream(srcData);
			return ETC1Util.createTexture(is);
		} catch (Exception e) {
			e.printStackTrace();
			Global.trace("makeTexturableETC1:"+e.toString());
			return null;
		} finally {
			if(is!=null){try {is.close();} catch (IOException e) {e.printStackTrace();}}
		}
	}



	//********************************** Utility ***********************************
	public boolean checkInternetConnection(){return util.checkInternetConnection();}
	/**
	 * Only top-level keys are read; getString turns numbers and booleans into text and nested
	 * objects into their JSON text. On a parse error both output arrays are left untouched.
	 */
	public String jsonDecode(String text,String[][]keysPoint,String[][]valuesPoint){
		try{
			JSONObject json=new JSONObject(text);
			Iterator<String> it = json.keys();
			ArrayList<String>keys=new ArrayList<String>();
			ArrayList<String>values=new ArrayList<String>();
			while(it.hasNext()){String key=it.next();keys.add(key);values.add(json.getString(key));}
			keysPoint[0]=new String[keys.size()];
			keys.toArray(keysPoint[0]);
			valuesPoint[0]=new String[values.size()];
			values.toArray(valuesPoint[0]);
		}catch(JSONException e){traceError("jsonDecode:",text,e.toString());return e.toString();}
		return null;
	}
	/**
	 * Posts the build fingerprint under "check" with a 10 s timeout. A response number of 0 or 1
	 * sets the matching carrier flag on global and reports that carrier to
	 * callBackCheckDeviceBrand; other numbers report nothing, and a failure reports "".
	 */
	public void checkDeviceBrand(){
		game. postDataUtilityMake(new Game.PostDataUtility("https://api.example/redirect.php") {
			@Override public void SUCCESS() {
				int number=pd.getInt("~",0);
					System.out.println("checkDeviceBrand "+number);
					if(number==0){global.isDeviceAU=true;callBackCheckDeviceBrand("AU");}
					if(number==1){global.isDeviceSoftbank=true;callBackCheckDeviceBrand("Softbank");}
			}
			@Override public void FAIL(String error,int failCode) {
					callBackCheckDeviceBrand("");
			}
		}).set("check",Build.FINGERPRINT).post(10);
	}

	/**
	 * The flag checked first wins if both flags are set.
	 */
	public String getCarrierName(){
		if(global.isDeviceAU)return "KDDI";
		if(global.isDeviceSoftbank)return "ソフトバンクモバイル";
		return "";
	}
	public boolean isAvailableGooglePlayServices(){return util.isAvailableGooglePlayServices();}



	//***********************
	//テキスト入力
	//***********************
	public MyEditText initTextView(float x, float y, int width, int height, String text,String hint, int bColorR, int bColorG, int bColorB, int bColorA, int textColorR, int textColorG, int textColorB, int textColorA, String fontName, float fontSize, boolean isCenter, boolean isRight, boolean isOnlyNumber, boolean isScalingOnWidthOver,boolean isAllowIndent){
		return new MyEditText(global.activity, x, y, width, height, text, hint, bColorR, bColorG, bColorB, bColorA, textColorR, textColorG, textColorB, textColorA, fontName, fontSize, isCenter, isRight, isOnlyNumber, isScalingOnWidthOver,isAllowIndent);
	}
	/**
	 * On-screen text field placed over the GL view; only one is open at a time, held in
	 * global.editText. An InputFilter and a 33 ms polling loop check the text with the native
	 * callbacks and wait for IME composition to end before trimming.
	 */
	class MyEditText extends AppCompatEditText{
		/**
		 * A one-character string matches when the character lies outside '!'..'~' and outside the
		 * half-width range '｡'..'ﾟ': a full-width kana matches, 'a' does not.
		 */
		public static final String MATCH_ZENKAKU="^[^!-~｡-ﾟ]*$";
		private long mNativePointer;
		private boolean isEditTextEnd=false;
		private boolean isCheckDone=false;
		private Handler mHandler;
		private Runnable mRunnable;
		private Paint paint=null;
		private float fontSize;
		private int sizeMaxW=0;
		private String prevText="";
		private boolean isScalingOnWidthOver=false;
		private boolean isAllowIndent;
		private boolean isZenkaku=false;
		/**
		 * Throttles set to 5 and counted down once per 33 ms tick, so for about 165 ms after a
		 * check further filter calls pass unchecked and editor actions are ignored.
		 */
		private int filterLimit=0,listnerLimit=0;
		/**
		 * -1 means no check is pending; otherwise it holds the caret position for a full check on
		 * the next tick.
		 */
		private int doCheckTextPos=-1;
		/**
		 * Releasing the back key closes the field without sending the text, but
		 * callBackEditTextEnd(false) is still called.
		 */
		@Override public boolean onKeyPreIme(int keyCode, KeyEvent event){Global.trace("EditText onKeyPreIme",keyCode);if(keyCode==KeyEvent.KEYCODE_BACK&& event.getAction()==KeyEvent.ACTION_UP){closeEditText(false,true);}return super.onKeyPreIme(keyCode, event);}
		/**
		 * Any field already open is closed first, with its callback, and this one is then
		 * registered in global.editText. fontSize is stored scaled by glViewScale.
		 */
		public MyEditText(Context context, float x, float y, int width, int height, String text,String hint, int bColorR, int bColorG, int bColorB, int bColorA, int textColorR, int textColorG, int textColorB, int textColorA, String fontName, float fontSize, boolean isCenter, boolean isRight, boolean isOnlyNumber, boolean isScalingOnWidthOver,boolean isAllowIndent){
			super(context);
			Global.trace("EditText initTextView",x,y,width,height);
			Global.trace("EditText isCenter:"+isCenter,"isRight:"+isRight,"isNumber:"+isOnlyNumber,"isScaling:"+isScalingOnWidthOver,"isIndent:"+isAllowIndent);
			this.sizeMaxW=width;
			this.fontSize=fontSize* global.glViewScale ;
			this.isScalingOnWidthOver=isScalingOnWidthOver;
			if(global.editText!=null){
				global.editText.closeEditText(false,true);
			}
			global.editText =this;
			global.setFullScreen();
			if(text!=null)setText(text);
			setFocusableInTouchMode(true);
			this.setTextColor(Color.argb(textColorA,textColorR,textColorG,textColorB));
			setTypeface(getTypeFace(fontName));
			setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize* global.glViewScale);
			setPadding(0, 5, 0, 0);
			setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			// Width-scaling mode is single-line; the polling loop then shrinks the font to fit
			// sizeMaxW.
			if(isScalingOnWidthOver)setMaxLines(1);
			this.isAllowIndent=isAllowIndent;
			if(hint!=null&&hint.length()>0)this.setHint(hint);
			if(isCenter)setGravity(Gravity.CENTER);
			// If both isCenter and isRight are set, right alignment wins because it is applied
			// last.
			if(isRight)setGravity(Gravity.TOP|Gravity.RIGHT);
			if(isOnlyNumber){
				setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
				setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			}
			else{
				if(isScalingOnWidthOver)setInputType(InputType.TYPE_CLASS_TEXT);
				else setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				// Without isAllowIndent the enter key becomes a DONE action instead of inserting a
				// newline.
				if(!isAllowIndent)setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			}
			// After the throttle, checkText trims the text to the native limits. If anything was
			// trimmed the field stays open so the user sees the result; otherwise a newline may be
			// inserted and single-line modes close with the text sent.
			this.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int id, KeyEvent event) {
					Global.trace("EditText OnEditorActionListener",id," 仮確定:"+isZenkaku,"  "+ MyEditText.this.getText().toString()," 制限:",listnerLimit);
					if(listnerLimit>0){
						Global.trace("EditText 制限",listnerLimit);
						return true;
					}
					listnerLimit=5;
					String tempTex=getText().toString();
					checkText(getText().toString(),getSelectionStart());
					if(tempTex!=null&&!tempTex.equals(getText().toString())){
						Global.trace("EditText 文字オーバー return false");
						return true;
					}
					if(isAllowIndent){
						// Clearing filterLimit lets the inserted line separator pass through the
						// full filter path, which checks the text with the newline included.
						filterLimit=0;
						getText().insert(getSelectionStart(), System.getProperty("line.separator"));
					}
					// A multi-line field that allows indents stays open, so the action key only
					// inserts a newline.
					if(!isOnlyNumber&&!isScalingOnWidthOver&&isAllowIndent)return true;
					if(id== EditorInfo.IME_ACTION_GO||id== EditorInfo.IME_ACTION_NEXT||id== EditorInfo.IME_ACTION_DONE||id== EditorInfo.IME_ACTION_UNSPECIFIED){
						closeEditText(true,true);
					}
					return true;
				}
			});
			// Installed after setText(text), so the initial text bypasses the filter.
			this.setFilters(new InputFilter[]{inputFilter});
			final MyEditText mySelf=this;
			// On the UI thread a rounded background of the given colour is placed at x,y. With
			// indents the field is inset by 2*glViewScale and narrowed by 4*glViewScale. Focus,
			// the forced keyboard and the polling loop all start there.
			global.activity .runOnUiThread( new Runnable(){public void run(){
				FrameLayout back=new FrameLayout(global.activity);
				GradientDrawable backgroundDrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{Color.argb(bColorA,bColorR,bColorG,bColorB),Color.argb(bColorA,bColorR,bColorG,bColorB)});
				backgroundDrawable.setCornerRadius(5* global.glViewScale);
				back.setBackground(backgroundDrawable);
				back.setX(x);back.setY(y);if(isAllowIndent)setX(2* global.glViewScale);
				global.fLayout.addView(back,new FrameLayout.LayoutParams(width,height));
				back.addView(mySelf,new FrameLayout.LayoutParams(width+(int)((isAllowIndent)? -4* global.glViewScale :0),height));
				mySelf.requestFocus();
				((InputMethodManager)global.activity .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mySelf, InputMethodManager.SHOW_FORCED);
				mySelf.startCheckingRun();
			}});
		}
		/**
		 * Returning source keeps the edit; returning "" discards it. Checks run in order: a closed
		 * field, the one-shot skip after checkText's own setText, the throttle, and then the edit
		 * cases.
		 */
		private InputFilter inputFilter=new InputFilter(){
			public CharSequence filter(CharSequence source,int start,int end,Spanned dest,int dstart,int dend){
				//文字が入力されてくる毎に呼び出される
				if(isEditTextEnd)return source;
				// checkText sets isCheckDone before its setText, so the replacement it writes is
				// not checked again.
				if(isCheckDone){isCheckDone=false;return source;}
				if(filterLimit>0){
					Global.trace("EditText 制限",filterLimit,source,start,end,source.toString().length());
					if(!isAllowIndent&&source.toString().equals(System.getProperty("line.separator"))){Global.trace("EditText 改行なので終わる");String tempTex=getText().toString();checkText(getText().toString(),getSelectionStart());	if(tempTex!=null&&!tempTex.equals(getText().toString()))return "";closeEditText(true,true);return "";}
					return source;
				}
				filterLimit=5;
				isZenkaku=false;
				// True if any single inserted character matches MATCH_ZENKAKU, which marks input
				// that may still be composing.
				for(int num=0;num<source.length();num++)isZenkaku=isZenkaku||source.subSequence(num,num+1).toString().matches(MATCH_ZENKAKU);
				// The text as it will be after this edit: dest "abc" with dstart 1, dend 2 and
				// source "X" gives "aXc".
				String after= dest.subSequence(0,dstart)+""+source+dest.subSequence(dend,dest.length());
				Global.trace("EditText 入力 source:"+source,start,end,source.toString().length(),"  dest:"+dest,dstart,dend,"  ",getSelectionStart(),getSelectionEnd());
				// A local that hides the field of the same name; it is only the range being
				// replaced.
				CharSequence prevText = dest.subSequence(dstart, dend);
				Global.trace("EditText 入力 追加文字:"+source.toString()," 前回:"+prevText.toString()," 長さ:"+prevText.length()+" -> "+source.length()," 日本語仮入力:"+isZenkaku,"   実際:"+after);
				if(isAllowIndent&&source.toString().equals(System.getProperty("line.separator"))){Global.trace("EditText 改行");checkText(after,dstart+(end-start));}
				else if(!isAllowIndent&&source.toString().equals(System.getProperty("line.separator"))){Global.trace("EditText 改行なので終わる");String tempTex=getText().toString();checkText(getText().toString(),getSelectionStart());	if(tempTex!=null&&!tempTex.equals(getText().toString()))return "";closeEditText(true,true);return "";}
				else if(source.length()<prevText.length()||(source.length()==0&&prevText.length()==0)){callBackEditTextCheckTextNum(after,true);}
				else{
					// Committed or non-growing input defers the full check to the polling loop at
					// the end of the inserted text: dstart 3 with 2 inserted characters gives
					// position 5.
					if(!isZenkaku||prevText.length()>source.length()||prevText.toString().equals(source.toString())){Global.trace("EditText 日本語仮確定を確定",source.toString());doCheckTextPos=dstart+(end-start);}
					else{
						// While composing grows the text, only the new tail is checked: replacing
						// "か" with "かな" checks "な".
						String newChar=source.subSequence(prevText.length(),source.length()).toString();
						Global.trace("EditText 文字追加",newChar);
						if(callBackEditTextCheckAddText(newChar,after,true))callBackEditTextCheckTextNum(after,true);
					}
				}
				return source;
			}
		};

		/**
		 * new Handler() binds to the looper of the thread that runs this, the UI thread here, and
		 * the loop reposts itself every 33 ms until closeEditText removes mRunnable.
		 */
		private void startCheckingRun(){
			mHandler=new Handler();
			mHandler.post(mRunnable=new Runnable(){
				public void run(){
					// A span flagged SPAN_COMPOSING means the IME is still composing, so the check
					// is skipped; the pending position is cleared either way, so a skipped check
					// is not retried.
					if(doCheckTextPos>=0){
						boolean hasComposingSpan=false;
						Editable editable = getText();
						final Object[] spans = editable.getSpans(0, editable.length(), Object.class);
						if(spans != null){
							for(Object span : spans){
								final int flag = editable.getSpanFlags(span);
								if((flag & Spannable.SPAN_COMPOSING) == Spannable.SPAN_COMPOSING)hasComposingSpan=true;
							}
						}
						Global.trace("EditText checkTextする？",hasComposingSpan,isZenkaku);
						if(!hasComposingSpan)checkText(getText().toString(),doCheckTextPos);
						doCheckTextPos=-1;
					}
					if(filterLimit>0)filterLimit--;if(listnerLimit>0)listnerLimit--;
					if(!getText().toString().equals(prevText)){
						if(isScalingOnWidthOver){
							if(paint==null){paint=new Paint();paint.setTypeface(getTypeface());}
							float size=fontSize;
							float textW;
							// Measures from fontSize down in 1 px steps; the loop decrements once
							// more after the width fits, hence size++. From 40, fitting at 36:
							// sizes 40 to 36 are measured, size ends at 35, then back to 36.
							do{paint.setTextSize(size);textW=paint.measureText(getText().toString());size--;} while(textW>sizeMaxW);
							size++;
							if(getTextSize()!=size)setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
						}
						// Remembered so the shrink loop only runs when the text changes.
						prevText=getText().toString();
					}
					mHandler.postDelayed(this, 33);
				}
			});
		}
		/**
		 * Builds the text one UTF-16 unit at a time: the first prefix of after rejected by the
		 * count check ends the loop, while a unit rejected only by the add check is dropped and
		 * later units still count. "abcd" with the count failing at 4 becomes "abc".
		 */
		private void checkText(String after,int pos){
			if(isEditTextEnd)return;
			String newSt="";
			for(int num=0;num<after.length();){
				if(callBackEditTextCheckTextNum(after.substring(0,++num),false)){
					String addText=after.substring(num-1,num);
					if(callBackEditTextCheckAddText(addText,after.substring(0,num),false)){
						newSt+=after.substring(num-1,num);
					}
				}
				else break;
			}
			if(!newSt.equals(after)){
				Global.trace("EditText !修正!",after+" -> "+newSt,newSt.length()," selPos",pos);
				isCheckDone=true;
				setText(newSt);
				// The caret is clamped to the new length: length 3 with pos 4 gives 3.
				int selPos=newSt.length()<pos?newSt.length():pos;
				setSelection(selPos);
			}
		}
		/**
		 * isEditTextEnd makes repeat calls no-ops. global.editText and the polling loop are
		 * cleared at once; the keyboard is hidden, the background container is removed and full
		 * screen is reapplied on the UI thread, then again 500 ms later, before the optional
		 * callback.
		 */
		public void closeEditText(final boolean sendText,final boolean isCallBackCall){
			Global.trace("EditText closeEditText isChangeOK:",sendText," isDoCallBack:",isCallBackCall," isEditTextEnd:",isEditTextEnd);
			if(isEditTextEnd)return;
			isEditTextEnd=true;
			global.editText =null;
			mHandler.removeCallbacks(mRunnable);
			global.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((InputMethodManager)global.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MyEditText.this.getWindowToken(),0);
					FrameLayout layout=((FrameLayout)MyEditText.this.getParent());
					global.fLayout.removeView(layout);
					layout.removeAllViews();
					global.setFullScreen();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							global.setFullScreen();
						}
					},500);
					if(isCallBackCall)callBackEditTextEnd(sendText);
				}
			});
		}
	}
	/**
	 * Closes without calling callBackEditTextEnd.
	 */
	public void closeEditText(MyEditText edit){
		edit.closeEditText(false, false);
	}
	/**
	 * Any exception, such as a null edit, gives "".
	 */
	public String getEditText(MyEditText edit){
		try{return edit.getText().toString();}catch(Exception e){return "";}
	}
	/**
	 * Re-adds the child at index 1, so the child at index 0 stays beneath it.
	 */
	public static void sendViewToBack(final View child){
		final ViewGroup parent = (ViewGroup)child.getParent();
		if (null != parent) {
			parent.removeView(child);
			parent.addView(child, 1);
		}
	}

	MyScrollView makeScrollView(final long nativePointer, int viewX, int viewY, int viewW, int viewH, int contentsSizeX, int contentsSizeY){
		MyScrollView scroll=new MyScrollView(global.activity, nativePointer, viewX, viewY, viewW, viewH, contentsSizeX, contentsSizeY);
		scroll.setLayoutParams(new FrameLayout.LayoutParams(viewW,viewH));
		return scroll;
	}

	/**
	 * Despite the name, sendViewToBack moves the scroll view to index 1, just above the bottom
	 * child of fLayout.
	 */
	void addSubViewToTop(MyScrollView scroll){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scroll.viewW,scroll.viewH);
		global.fLayout.addView(scroll, params);
		sendViewToBack(scroll);
		scroll.setX(scroll.viewX);
		scroll.setY(scroll.viewY);
	}
	void removeSubViewFromTop(MyScrollView scroll){
		global.fLayout.removeView(scroll);
	}
	void setScrollViewRect(MyScrollView scroll,int viewX, int viewY, int viewW, int viewH){
		scroll.viewX=viewX; scroll.viewY=viewY;
		scroll.viewW=viewW; scroll.viewH=viewH;
		scroll.setLayoutParams(new FrameLayout.LayoutParams(scroll.viewW, scroll.viewH));
		scroll.setX(scroll.viewX); scroll.setY(scroll.viewY);
	}
	/**
	 * The fields are set first because the inner FrameLayout's onMeasure takes its size from them.
	 */
	void setContentsSize(MyScrollView scroll, int contentsSizeX, int contentsSizeY){
		scroll.contentsSizeX=contentsSizeX; scroll.contentsSizeY=contentsSizeY;
		View child = scroll.getChildAt(0);
		child.setLayoutParams(new FrameLayout.LayoutParams(contentsSizeX, contentsSizeY));
		child.measure(contentsSizeX, contentsSizeY);
	}
	void setScrollValue(MyScrollView scroll, int offsetX, int offsetY){
		View child = scroll.getChildAt(0);
		// A child height of 0 means no layout yet and scrollTo would be clamped, so the offset is
		// kept for onLayout to apply.
		if(child.getHeight()==0)scroll.reservedScrollValue=new Global.CGPoint[]{Global.CGPointMake(offsetX,offsetY)};
		else scroll.scrollTo(offsetX, offsetY);
	}
	void setScrollBarVisible(MyScrollView scroll,boolean visible) {
		scroll.setVerticalScrollBarEnabled(visible);
	}
	/**
	 * A ScrollView over the GL view that forwards touches to the engine until the drag passes a
	 * threshold, and reports each scroll offset through callBackScrollView.
	 */
	public class MyScrollView extends ScrollView {
		long parentPointer;
		int viewX, viewY, viewW, viewH, contentsSizeX, contentsSizeY;
		public MyScrollView(Context context, final long nativePointer, int viewX, int viewY, int viewW, int viewH, int contentsSizeX, int contentsSizeY){
			super(context);
			this.parentPointer=nativePointer;
			this.viewX=viewX; this.viewY=viewY;
			this.viewW=viewW; this.viewH=viewH;
			this.contentsSizeX=contentsSizeX; this.contentsSizeY=contentsSizeY;
			// The native isNoFlickSystemViewScroll result is returned, so a true value consumes
			// the event before the ScrollView can scroll.
			setOnTouchListener(new View.OnTouchListener(){ @Override public boolean onTouch(View v, MotionEvent event){
				boolean result=isNoFlickSystemViewScroll();
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					isScrolling=false;
					startX=getScrollX();
					startY=getScrollY();
				}
				// Until a scroll starts, each event goes to the engine with the scroll view's
				// position relative to the GL view as the offset.
				if(!isScrolling)global.GlobalOnTouchEvent(event,MyScrollView.this.viewX- global.glview.getX(),MyScrollView.this.viewY- global.glview.getY());
				return result;
			}});
			// The content's measured size is forced to contentsSizeX by contentsSizeY, so the
			// scroll range is content height minus view height: 2000 and 800 give up to 1200.
			addView(new FrameLayout(global.activity){
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					setMeasuredDimension(MyScrollView.this.contentsSizeX,MyScrollView.this.contentsSizeY);
				}
				@Override
				protected void onLayout(boolean changed, int left, int top, int right, int bottom){
					super.onLayout(changed, left, top, right, bottom);
					//サイズ確定後に予約しておいたスクロール位置を反映
					if (MyScrollView.this.getChildAt(0).getHeight() != 0 && reservedScrollValue != null) {
						MyScrollView.this.scrollTo((int)reservedScrollValue[0].x, (int)reservedScrollValue[0].y);
						reservedScrollValue = null;
					}
				}
			}, new FrameLayout.LayoutParams(this.contentsSizeX,this.contentsSizeY));
		}
		/**
		 * Reset on ACTION_DOWN together with the scroll position at that moment, and set once the
		 * offset moves past the threshold.
		 */
		boolean isScrolling=false;float startX,startY;
		Global.CGPoint []reservedScrollValue=null;
		@Override protected void onScrollChanged(int l, int t, int oldl, int oldt){
			super.onScrollChanged(l, t, oldl, oldt);
			// Offsets are negated: scrolling 150 px down reports y as -150.
			callBackScrollView(parentPointer,-l,-t);
			if(!isScrolling){
				// The threshold is 10*glViewScale from the scroll position at touch-down, 20 px at
				// scale 2; crossing it calls appTouches(1,0,0,-1) once.
				if(Math.abs(startX - getScrollX()) > 10 * global.glViewScale || Math.abs(startY - getScrollY()) > 10 * global.glViewScale){
					isScrolling=true;
					appTouches(1,0,0,-1);
				}
			}
		}
	}
	public native boolean isNoFlickSystemViewScroll();
	public native void callBackScrollView(long nativePointer,int x,int y);



	public Bitmap rankCardMake(long parentPointer,int rank,int level,String name, String version, int[] versionPoint){
		return null;
	}


	/**
	 * Created once on the UI thread; the null check is repeated there because the field is only
	 * set inside the runnable. scale is never reset while this detector lives, so gestures of 2x
	 * then 1.5x report 3, while onScaleBegin reports only the raw factor.
	 */
	void startScaleGesture(){
		if(scaleGesture!=null)return;
		global.activity .runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(scaleGesture!=null)return;
				scaleGesture=new ScaleGestureDetector(global.activity , new ScaleGestureDetector.SimpleOnScaleGestureListener(){
					private float scale = 1;
					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						callBackScaleGesture(detector.getScaleFactor(),true);
						isScaleGestureAction=true;
						return super.onScaleBegin(detector);
					}
					@Override
					public void onScaleEnd(ScaleGestureDetector detector) {
						callBackScaleGesture(detector.getScaleFactor(),false);
						isScaleGestureAction=false;
						super.onScaleEnd(detector);
					}
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						scale *= detector.getScaleFactor();
						callBackScaleGesture(scale,true);
						isScaleGestureAction=true;
						return true;
					}
				});
			}
		});
	}
	/**
	 * Dropping the detector means the next startScaleGesture builds a new one with scale back at
	 * 1.
	 */
	void endScaleGesture(){
		if(scaleGesture==null)return;
		scaleGesture=null;
	}
	ScaleGestureDetector scaleGesture=null;
	native void callBackScaleGesture(float currentScale,boolean isGesturing);
	boolean isScaleGestureAction=false;


	/**
	 * A path with a dot is read from assets with any "assets/" removed and reports pixel size. A
	 * path without one is a drawable resource, whose decoded size is divided by android_dip: 300
	 * px at android_dip 3 reports 100. If decoding fails the size is 0 by 0 and a view without an
	 * image is still made.
	 */
	ImageView makeImageView(long parentPointer,String path,boolean isUserTouchable,int[]sizeP){
		Bitmap bitmap=null;
		boolean isAssetImage=false;
		if(path.indexOf(".")>=0){
			isAssetImage=true;
			InputStream assetStream = null;
			try {
				assetStream = global.activity . getResources(). getAssets().open(path.replace("assets/",""));
				bitmap = BitmapFactory.decodeStream(assetStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if(assetStream!=null){try {assetStream.close();} catch (IOException e) {e.printStackTrace();}}
			}
		}
		else{
			isAssetImage=false;
			int resid=global.activity . getResources().getIdentifier(path, "drawable", global.activity . getPackageName());
			bitmap = BitmapFactory.decodeResource(global.activity . getResources(),resid);
		}
		if(bitmap==null){
			Log.e("makeImageView","bitmap NULL:"+path);
			sizeP[0]=0;
			sizeP[1]=0;
		}
		else{
			if(isAssetImage){
				sizeP[0]=Math.round(bitmap.getWidth());
				sizeP[1]=Math.round(bitmap.getHeight());
			}
			else{
				sizeP[0]=Math.round(bitmap.getWidth()/ global.android_dip);
				sizeP[1]=Math.round(bitmap.getHeight()/ global.android_dip);
			}
		}
		return makeImageView(parentPointer,bitmap,isUserTouchable);
	}
	/**
	 * Reports the decoded pixel size, or 0 by 0 when the bytes cannot be decoded.
	 */
	ImageView makeImageView(long parentPointer,byte[] pngData,boolean isUserTouchable, int[] sizeP){
		final Bitmap bitmap= BitmapFactory.decodeByteArray(pngData, 0, pngData.length);
		if(bitmap==null){
			Log.e("makeImageView","bitmap NULL:pngDataから作成失敗 size:"+pngData.length);
			sizeP[0]=0;
			sizeP[1]=0;
		}
		else{
			sizeP[0]=Math.round(bitmap.getWidth());
			sizeP[1]=Math.round(bitmap.getHeight());
		}
		return makeImageView(parentPointer,bitmap,isUserTouchable);
	}
	/**
	 * Added to fLayout on the calling thread, brought to the front and kept under the indicator. A
	 * tap is a down and an up with no move beyond 10*glViewScale in between; when not touchable,
	 * returning false lets touches reach views below.
	 */
	ImageView makeImageView(final long parentPointer, Bitmap bitmap, final boolean isUserTouchable){
		ImageView imgView=new AppCompatImageView(this.global.activity){
			float startX,startY;
			boolean isTap=false;
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if(!isUserTouchable)return false;
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
					{
						Global.trace("ACTION_DOWN");
						startX=event.getX();startY=event.getY();isTap=true;
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						Global.trace("ACTION_MOVE",startX,startY,event.getX(),event.getY(),Math.abs(startX-event.getX()),Math.abs(startY-event.getY()));
						// At glViewScale 2, a move of more than 20 px on either axis cancels the
						// tap.
						if(Math.abs(startX-event.getX())>10* global.glViewScale||Math.abs(startY-event.getY())>10* global.glViewScale)isTap=false;
						break;
					}
					case MotionEvent.ACTION_UP:{
						Global.trace("ACTION_UP",isTap);
						if(isTap)callBackImageViewTap(parentPointer);
						break;
					}
				}
				return true;
			}
		};
		if(bitmap!=null)imgView.setImageBitmap(bitmap);
		global.fLayout.addView(imgView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		global.fLayout.bringChildToFront(imgView);
		_indicatorToFront();
		return imgView;
	}
	native void callBackImageViewTap(long parentPointer);
	/**
	 * Runs on the UI thread and adds the view at the top, then keeps the indicator above it.
	 */
	void addSubViewToTop(final ImageView img){
		global.activity .runOnUiThread(new Runnable() {
			@Override
			public void run() {
				global.fLayout.addView(img);
				_indicatorToFront();
			}
		});
	}
	/**
	 * Index 1 keeps the child at index 0 of fLayout beneath the image.
	 */
	void addSubViewToBottom(final ImageView img){
		global.activity .runOnUiThread(new Runnable() {
			@Override
			public void run() {
				global.fLayout.addView(img,1);
			}
		});
	}
	void removeSubViewFromTop(final ImageView img){
		global.activity .runOnUiThread(new Runnable() {
			@Override
			public void run() {
				global.fLayout.removeView(img);
			}
		});
	}
	/**
	 * New LayoutParams replace the old ones, so anything else set on them is lost.
	 */
	void setImageViewRect(ImageView img,float x,float y,int w,int h){
		img.setX(x);
		img.setY(y);
		img. setLayoutParams(new FrameLayout.LayoutParams(w,h));
	}
	void setImageViewAlpha(ImageView img, float alpha) {
		img. setAlpha(alpha);
	}

	/**
	 * Limited to the int range, unlike isNumber: "3000000000" is false here and true there.
	 */
	public static boolean _isNumber(String st){
		try{Integer.parseInt(st);return true;}catch(NumberFormatException e){return false;}
	}
	/**
	 * keys and data are paired by index, so data must be at least as long as keys; every value is
	 * logged as a string parameter.
	 */
	static void setTracker(FirebaseAnalytics analytics,String callBackID,String[]keys,String[]data){
		Bundle bundle = new Bundle();
		for(int num=0;num<keys.length;num++){
			bundle.putString(keys[num],data[num]);
		}
		analytics.logEvent(callBackID, bundle);
		Global.trace("setTracker "+callBackID+" "+bundle);
	}
	static void setTracker(Context context,String callbackID,String[]keys,String[]data){
		FirebaseAnalytics analytics=FirebaseAnalytics.getInstance(context);
		setTracker(analytics,callbackID,keys,data);
	}
	public void setTracker(String callBackID,String[]keys,String[]data){
		setTracker(analytics,callBackID,keys,data);
	}
	/**
	 * An empty string is sent as null, which removes the property instead of setting it to "".
	 */
	public void setTrackerUserState(String key,String data){analytics.setUserProperty(key,("".equals(data))?null:data);}
	public void setTrackerUserID(String id){analytics.setUserId(id);}
	public void setTrackerScene(String name){analytics.setCurrentScreen(global.activity ,name,null);}



	/**
	 * Each push method forwards directly to the method of the same name on global.activity.
	 */
	void push_setUserAllow(boolean isAllowPush){global.activity .push_setUserAllow(isAllowPush);}
	void push_showAuthorizationAlert(){global.activity.push_showAuthorizationAlert();}
	void push_setTag(String key,String value){global.activity .push_setTag(key, value);}
	void push_showSettingPage(){global.activity .push_showSettingPage();}
	void push_setSubscription(boolean isSub){global.activity .push_setSubscription(isSub);}
	boolean push_isSubscription(){return global.activity .push_isSubscription();}
	boolean push_isAllow(String name){return global.activity .push_isAllow(name);}


	//**************************************
	//グラフィック関係
	//**************************************
	public native void initGraphicsUtil();

	/**
	 * Sizes are truncated: a width of 101 at rate 0.5 gives 50.
	 */
	public Bitmap resizeImage(final Bitmap srcBitmap, float rate){
		return Bitmap.createScaledBitmap(srcBitmap, (int)(srcBitmap.getWidth()*rate), (int)(srcBitmap.getHeight()*rate), true);
	}
	/**
	 * decodeByteArray returns null for data it cannot decode.
	 */
	public Bitmap getBitmap(final byte[] imgData){
		return BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
	}

	public boolean addLineImage(Bitmap bitmap) {
		return true;
	}


	//**************************************
	//UIView
	//**************************************
	View initUIView(long nativePointer){
		return new FrameLayout(global.activity);
	}
	/**
	 * A null parent means fLayout; every added child gets an opaque white background.
	 */
	void addSubView(View parentView,View childView){
		if(parentView!=null)((ViewGroup)parentView).addView(childView);
		else global.fLayout.addView(childView);
		childView.setBackgroundColor(Color.argb(255,255,255,255));
		_indicatorToFront();
	}
	void removeSubView(View view){
		ViewGroup parent=(ViewGroup)view.getParent();
		if(parent!=null)parent.removeView(view);
	}
	/**
	 * Reuses the view's current LayoutParams, so the view must already have them, as it does once
	 * added to a parent.
	 */
	void setRect(View view,float x,float y,int width,int height){
		view.setX(x);
		view.setY(y);
		ViewGroup.LayoutParams params=view.getLayoutParams();
		params.width=width;
		params.height=height;
		view.setLayoutParams(params);
	}
	void setAlpha(View view,float alpha){view.setAlpha(alpha);}
	/**
	 * INVISIBLE keeps the view's layout space, unlike GONE.
	 */
	void setHide(View view,boolean isHide){view.setVisibility(isHide?View.INVISIBLE:View.VISIBLE);}
	void setTouchEnable(View view,boolean isEnable){view.setClickable(isEnable);}
	/**
	 * Index 0 puts the view beneath all its siblings, one place lower than sendViewToBack.
	 */
	void toBack(View view){
		ViewGroup parent=(ViewGroup)view.getParent();
		if(parent!=null){
			parent.removeView(view);
			parent.addView(view,0);
		}
	}


	//**************************************
	//日時
	//**************************************
	String makeUUID(){return UUID.randomUUID().toString();}

	/**
	 * Null until setTimeZone, or until the first getCalendar stores the device zone, after which
	 * device zone changes are no longer followed.
	 */
	String checkLocationTimezone=null;
	void setTimeZone(String checkLocationTimezone){this.checkLocationTimezone=checkLocationTimezone;}
	/**
	 * Exact, case-sensitive match against the system zone IDs, such as "Asia/Tokyo".
	 */
	boolean isAvailableTimeZone(String timeZoneID){
		for(String id:TimeZone.getAvailableIDs()){
			if(id.equals(timeZoneID))return true;
		}
		return false;
	}
	/**
	 * An ID that TimeZone does not know falls back to GMT.
	 */
	Calendar getCalendar(){
		if(checkLocationTimezone==null)checkLocationTimezone=TimeZone.getDefault().getID();
		return Calendar.getInstance(TimeZone.getTimeZone(checkLocationTimezone));
	}
	//年,月,日,時,分,秒,ミリ秒,曜日(日曜=0)をresultに入れる
	void getYMDHMSMsW(long timeMillis,int[]result){
		// Calendar months start at 0 and weekdays at Sunday=1, hence +1 for the month and -1 for
		// the weekday.
		Calendar calendar=getCalendar();
		calendar.setTime(new Date(timeMillis));
		result[0]=calendar.get(Calendar.YEAR);
		result[1]=calendar.get(Calendar.MONTH)+1;
		result[2]=calendar.get(Calendar.DAY_OF_MONTH);
		result[3]=calendar.get(Calendar.HOUR_OF_DAY);
		result[4]=calendar.get(Calendar.MINUTE);
		result[5]=calendar.get(Calendar.SECOND);
		result[6]=calendar.get(Calendar.MILLISECOND);
		result[7]=calendar.get(Calendar.DAY_OF_WEEK)-1;
	}
	/**
	 * Builds the time from its fields and returns them as Calendar normalizes them, with the
	 * weekday added, so out-of-range fields come back rolled into valid ones.
	 */
	void getYMDHMSMsW(int year,int month,int day,int hour,int minute,int second,int[]result){
		Calendar calendar=getCalendar();
		// Calendar is lenient, so month 13 rolls into January of the following year.
		calendar.set(year,month-1,day,hour,minute,second);
		calendar.set(Calendar.MILLISECOND,0);
		result[0]=calendar.get(Calendar.YEAR);
		result[1]=calendar.get(Calendar.MONTH)+1;
		result[2]=calendar.get(Calendar.DAY_OF_MONTH);
		result[3]=calendar.get(Calendar.HOUR_OF_DAY);
		result[4]=calendar.get(Calendar.MINUTE);
		result[5]=calendar.get(Calendar.SECOND);
		result[6]=calendar.get(Calendar.MILLISECOND);
		result[7]=calendar.get(Calendar.DAY_OF_WEEK)-1;
	}
	/**
	 * month is 1-based. The millisecond part is 0, as in the overload above.
	 */
	long getTimeInMillis(int year,int month,int day,int hour,int minute,int second){
		// Fields are read in the getCalendar zone, so the same arguments give different instants
		// for different zones.
		Calendar calendar=getCalendar();
		calendar.set(year,month-1,day,hour,minute,second);
		calendar.set(Calendar.MILLISECOND,0);
		return calendar.getTimeInMillis();
	}


	long allStringByte=0;int allStringNum=0;


	//native callBack
	public native void callBackEditTextEnd(boolean sendText);
	/**
	 * The InputFilter passes isFull true; checkText passes false while testing each prefix.
	 */
	public native boolean callBackEditTextCheckTextNum(String text,boolean isFull);
	public native boolean callBackEditTextCheckAddText(String newChar,String text,boolean isFull);
	public native void callBackCheckDeviceBrand(String brand);
	public static native byte[] readResource(String path);
	public static native String getSoundResourceName(String entry);
	public static native boolean isExistsResource(String resourcePath);
	native void callBackIndicatorOnKey();
	public native void createAlertFromCreateAlertBridge(CreateAlertBridge createAlert,String title,String bodyLabel,String ACTION1,String ACTION2,String ACTION3);
	public native void createAlertNetworkDisconnect();
	public native void deleteAllAlert();
	/**
	 * Called from the constructor with the objects the native side keeps.
	 */
	public native void initObject(String version,int sdkInt,String uiModel,Activity activity,Sound sound,AdController ad,PurchaseUtility billing);
	public native void saveInt(String key, int value);
	public native void saveString(String key ,String value);
	public native int loadInt(String key);
	public native String loadString(String key);
	public native void rankingEndCardScene();
	public native void initSurface(float fovy, float z_far, int glviewX, int glviewY, int glviewW, int glviewH, int glviewPixelW, int glviewPixelH, int savedMainViewW, int savedMainViewH, float frameScale, float glViewScale);
	public native boolean mainLoop(int delNum);
	public native boolean waitStartFlickSystemViewScroll();
	public native void onSurfaceCreated();
	public native void appTouches(int fingerID, float x,float y,int action);
	public native void appOnDestroy();
	public native void appOnPause();
	public native void appOnStart();
	public native void appOnStop();
	public native void appTouchesBeganAsync();
	public native void onGetAdPoint(int adType);
	public native void onEndClick();
	public native void onDeepLinkQuery(String query);
	public native boolean onNotchSize(boolean isLandScape,float leftOrTopInset,float rightOrBottomInset);
	public native boolean onPressBackButton();
	public native void onDisableBannerTouch(int isDisable);
	public native boolean isAlertOpen();
	public native boolean onPostSNS(String shareName,int cardNo);
	public native void onInAppReview(int result);
	public native void onPushRecieved(String[] keys,String[] values);
	public native void onVideoAdClosed();
	public native void onVideoAdRewardOK();
	public native void onVideoAdStart();
	public native String initDeviceUUID(String uuid);
	public native String getUUID();
	public native void onRakutenAchieved();
	public native void showEndAlert();


	/**
	 * Constructing one shows the alert at once through createAlertFromCreateAlertBridge.
	 * Subclasses override ACTION1 to ACTION3, which callBackNativeCreateAlert runs for button
	 * numbers 0 to 2. The two-argument form shows one button labelled with a full-width "ＯＫ".
	 */
	public class CreateAlertBridge{
		public CreateAlertBridge(String title,String bodyLabel){
			createAlertFromCreateAlertBridge(this,title,bodyLabel,"ＯＫ",null,null);
		}
		public CreateAlertBridge(String title,String bodyLabel,String ACTION1,String ACTION2,String ACTION3){
			createAlertFromCreateAlertBridge(this,title,bodyLabel,ACTION1,ACTION2,ACTION3);
		}
		public void ACTION1() {}
		public void ACTION2() {}
		public void ACTION3() {}
	}
}
