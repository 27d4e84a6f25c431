/*
 * Builds frame animations and view animation sets from a JSON config that lists animations by
 * index. The constructor loads the config text once. For the running app's own package it reads
 * the text from assets. For any other package it reads a cached config.json from the pack
 * directory, downloading and unzipping it when that file is absent. createDrawable and
 * createAnimationSet each parse that text again and read the DrawableAnimation or ViewAnimation
 * part of one entry. Failures are logged and give null, an empty string or a partly built drawable
 * instead of an exception.
 */
package app.anim;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.renlevik.plugin.pandada3.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnimationLoader
{

	/**
	 * The config is loaded eagerly, so building a loader for a remote pack performs disk and
	 * network I/O on the calling thread. config ends up as the empty string when nothing could be
	 * read.
	 */
	public AnimationLoader(Context context, String packageName)
	{
		this.context = context;
		this.packageName = packageName;
		resources = context.getResources();
	
		config = loadConfig(context, packageName);
		Log.i("result", config);
	}
	
	/**
	 * Returns null when index is beyond the configured list, when the config does not parse, or
	 * when the entry lacks DrawableAnimation or a required field, because those cases surface as a
	 * caught JSONException. A non-numeric count or duration raises NumberFormatException, which
	 * this catch does not handle.
	 */
	public final AnimationDrawable createDrawable(int index)
	{
		AnimationDrawable drawable;
		try {
			JSONObject animation = getAnimationObject(index);
			if(animation == null)
				return null;
			drawable = parseDrawable(animation.getJSONObject("DrawableAnimation"));
		}
		catch(JSONException e)
		{
			Log.i("errors", e.getMessage());
			e.printStackTrace();
			drawable = null;
		}

		return drawable;
	}

	private String config;
	private final Context context;
	private final String packageName;
	private final Resources resources;
	/**
	 * The array index is the type code that applyAnimation switches on: 0 Translate, 1 Scale, 2
	 * Rotate, 3 Alpha. createAnimationSet adds animations in this order, whatever the key order in
	 * the JSON.
	 */
	private static final String[] animationTypes = {
		"Translate", "Scale", "Rotate", "Alpha"
	};

	/**
	 * Adds number frames repeat times, so number 3 with repeat 2 gives a drawable of 6 frames. The
	 * very first frame shows for startOffset ms, and every other frame uses its own dur value.
	 * Frame files are named by appending a 1-based index to file, so file walk gives walk1, walk2
	 * and walk3. A null object yields an empty drawable.
	 */
	private AnimationDrawable parseDrawable(JSONObject drawableobject) throws JSONException {
		AnimationDrawable drawable = new AnimationDrawable();
		
		if(drawableobject != null)
		{
			String fileName = drawableobject.getString("file");
			int number = Integer.valueOf(drawableobject.getString("number")).intValue();
			int repeat = Integer.valueOf(drawableobject.getString("repeat")).intValue();
			
			// dur must have at least number entries. A shorter array makes getString throw
			// JSONException, and createDrawable then returns null.
			int duration[] = new int[number];
			for (int i = 0; i < number; i++) {
				JSONArray durArray = drawableobject.getJSONObject("Duration").getJSONArray("dur");
				duration[i] =Integer.valueOf(durArray.getString(i)).intValue();
			}

			int startOffset = Integer.valueOf(drawableobject.getString("startOffset")).intValue();

			// Frames are decoded into this array on the first pass and reused by every later
			// repeat pass, so each bitmap is decoded once no matter how large repeat is.
			Drawable frames[] = new Drawable[number];
			
			/* 本地打包进去的资源 */
			Bitmap image;
			// The app's own package reads its frames from the anim/ folder of its assets.
			if(packageName.equals(context.getPackageName()))
			{
				AssetManager assetmanager = context.getAssets();
				for(int j=0;j<repeat;j++)
				{
					for(int count = 0; count < number; count++)
					{
						try
						{
							Log.i("files", "frames:" + "anim/" + fileName + (count + 1));
							// Only the first pass opens and decodes the asset; later passes reuse
							// frames[count].
							if(j == 0)
							{
								InputStream in = assetmanager.open("anim/" + fileName + (count + 1));
								image = BitmapFactory.decodeStream(in);
								in.close();
								frames[count] = new BitmapDrawable(resources, image);
							}
							if(j == 0)
							{
								if(count == 0)
									drawable.addFrame(frames[count], startOffset);
								else
									drawable.addFrame(frames[count], duration[count]);
							}
							else
							{
								drawable.addFrame(frames[count], duration[count]);
							}
							Log.i("files", "frames:" + fileName + (count + 1));
						}
						catch(IOException ioException)
						{
							Log.i("errors", "in get frames" + ioException.getMessage());
							ioException.printStackTrace();
							return drawable;
						}
					}
				}
			}
			else
			{
				/* 下载 */
				Log.i("JSONResourceReader", "will download frames");
				
				File frame = null;
				byte[] buffer = new byte[4096];
				int numRead;
				HttpURLConnection hconnection = null;
				OutputStream out;
				String urlstr;
				URL url;

				// Remote frames live in a directory named after the last dotted segment of
				// packageName, so a.b.pack uses pack.
				String packName = AnimationLoader.lastSegment(packageName);
				try {
					for (int count = 0; count < number; count++) {
						urlstr = packName + "/" + fileName + (count + 1);
						File target = new File(StoragePaths.baseDir + urlstr);
						// A file value that would resolve outside the pack directory, for example
						// one containing ../, is rejected before any file is created or fetched.
						if (!isInside(new File(StoragePaths.baseDir + packName), target)) {
							frame = null;
							throw new IOException("invalid frame name: " + fileName);
						}
						frame = target;
						Log.i("JSONResourceReader", "Will got frame " + count +" path:" + frame.getAbsolutePath());
						// A frame file that already exists counts as downloaded and is not fetched
						// again, so frames stay cached across runs.
						if (!frame.exists()) {
							//重建文件
							Log.i("JSONResourceReader", "Will got frame download " + count);
							// The empty file is created before the transfer. If the transfer
							// fails, the catch deletes the current frame, so a later run does not
							// take a partial file as complete.
							frame.createNewFile();
							urlstr = "http://assets.example/packs/" + packName + "/anim/" + fileName + (count + 1);
							url = new URL(urlstr);
							hconnection = (HttpURLConnection) url.openConnection();
							hconnection.setConnectTimeout(15000);
							InputStream in = hconnection.getInputStream();

							out = new FileOutputStream(frame);
							while ((numRead = in.read(buffer)) != -1) {
								out.write(buffer, 0, numRead);
							}
							in.close();
							out.close();
							hconnection.disconnect();
						}
					}
					Log.i("JSONResourceReader", "Download all ok!!");
					// Decoding starts only after every frame file is on disk. The caching and
					// first-frame timing match the local branch.
					for(int k=0;k<repeat;k++)
					{
						for(int i=0;i<number;i++)
						{
							if(k == 0)
							{
								InputStream in = new FileInputStream(new File(StoragePaths.baseDir + packName + "/" + fileName + (i + 1)));
								image = BitmapFactory.decodeStream(in);
								in.close();
								frames[i] = new BitmapDrawable(resources, image);
							}
							if(k == 0)
							{
								if(i == 0)
									drawable.addFrame(frames[i], startOffset);
								else
									drawable.addFrame(frames[i], duration[i]);
							}
							else
							{
								drawable.addFrame(frames[i], duration[i]);
							}
							Log.i("files", "frames:"+ fileName + (i + 1));
						}
					}
				}
				catch(IOException e)
				{
					Log.i("errors", "in get frames" + e.getMessage());
					if (frame != null && frame.exists()) {
						frame.delete();
					}
					e.printStackTrace();
				}
			}
		}
		
		return drawable;
	}

	
	private String loadConfig(Context context, String packageName)
	{
		// Non-matching packages use the cached config.json first and download only when it is
		// missing or empty.
		if(context.getPackageName().equals(packageName)){
			return configLocalAnimation(context, packageName);
		} else {
			/* 下载到本地的资源 */
			String packName = AnimationLoader.lastSegment(packageName);
			String configJson = readConfigFile(packName);
			if(configJson == null || configJson.length() == 0)
			{
				configJson = downloadConfig(packName);
			}
			return configJson;
		}
	}

	/**
	 * 下载资源文件
	 */
	private static String downloadConfig(String packName)
	{
		// Downloads config.zip into the pack directory, extracts it to config.json, and returns
		// the text read back from that file. It returns the empty string when the host cannot be
		// resolved or on any other exception, and the finally block disconnects the connection in
		// every case.
		OutputStream outputstream = null;
		String url = "http://assets.example/packs/" + packName + "/config.zip";

		HttpURLConnection hconnection = null;
		try
		{
			InputStream in;

			File f = new File(StoragePaths.baseDir + packName + "/");
			if(!f.exists()||!f.isDirectory()) {
				// mkdir creates only the pack folder itself, not any missing parent folders.
				f.mkdir();
			}
			hconnection = (HttpURLConnection) new URL(url).openConnection();
			hconnection.setConnectTimeout(15000);
			in = hconnection.getInputStream();

			outputstream = new FileOutputStream(StoragePaths.baseDir + packName + "/" + "config.zip");

			int count;
			byte[] buffer = new byte[4096];
			long total = 0;
			while ((count = in.read(buffer)) != -1) {
				total += count;
				outputstream.write(buffer, 0, count);
			}
			Log.i("JSONResourceReader", "total:" + total);
			in.close();
			outputstream.close();
			
			// Unzip it
			byte[] tempBuf = new byte[512];
			ZipFile zipFile = new ZipFile(StoragePaths.baseDir + packName + "/" + "config.zip");
			// Only the first zip entry is extracted, and it is written to config.json whatever its
			// name. An empty archive leaves no config.json, so the method returns an empty string.
			for (Enumeration<? extends ZipEntry> enum1 = zipFile.entries(); enum1.hasMoreElements();)
			{
				// Extract a file from zip
				ZipEntry zipEntry = enum1.nextElement();
				File file = new File(StoragePaths.baseDir + packName + "/" + "config.json");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				OutputStream outStream = new FileOutputStream(file);
				InputStream inStream = zipFile.getInputStream(zipEntry);
				
				int len;
				while ((len = inStream.read(tempBuf)) > 0)
				{
					outStream.write(tempBuf, 0, len);
				}
				
				inStream.close();
				outStream.close();
				break;
			}
			zipFile.close();
			return readConfigFile(packName);
		}
		catch (UnknownHostException e)
		{
			// An unresolvable host returns empty without logging, unlike the other failures.
			return "";
		}
		catch (Exception e)
		{
			Log.e("JSONResourceReader", "ERROR in send", e);
		}
		finally {
			if(hconnection != null){
				hconnection.disconnect();
			}
		}
		return "";
	}

	/**
	 * Builds one animation of type code i and adds it to the set; an unknown code adds nothing.
	 * Translate offsets and the scale and rotate pivots are fractions of the view's own size, so a
	 * translate with toX 1.0 moves the view by its full width. Every type requires startOffset and
	 * dur, both in milliseconds.
	 */
	private static void applyAnimation(int i, JSONObject jsonobject, AnimationSet animationset) throws JSONException {
		Animation animation = null;
		switch (i) {
		case 0:
		{
			float fromX = Float.valueOf(jsonobject.getString("fromX")).floatValue();
			float fromY = Float.valueOf(jsonobject.getString("fromY")).floatValue();
			float toX = Float.valueOf(jsonobject.getString("toX")).floatValue();
			float toY = Float.valueOf(jsonobject.getString("toY")).floatValue();
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);

			break;
		}
		case 1:
		{
			float fromX = Float.valueOf(jsonobject.getString("fromX")).floatValue();
			float fromY = Float.valueOf(jsonobject.getString("fromY")).floatValue();
			float toX = Float.valueOf(jsonobject.getString("toX")).floatValue();
			float toY = Float.valueOf(jsonobject.getString("toY")).floatValue();
			float centerX = Float.valueOf(jsonobject.getString("centerX")).floatValue();
			float centerY = Float.valueOf(jsonobject.getString("centerY")).floatValue();
			animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, centerX, Animation.RELATIVE_TO_SELF, centerY);

			break;
		}
		case 2:
		{
			float fromDegree = Float.valueOf(jsonobject.getString("fromDegree")).floatValue();
			float toDegree = Float.valueOf(jsonobject.getString("toDegree")).floatValue();
			// The rotation pivot defaults to 0,0, the view's top-left corner, when centerX or
			// centerY is absent.
			float centerX = 0.0F;
			float centerY = 0.0F;
			if(jsonobject.has("centerX"))
			{
				centerX = Float.valueOf(jsonobject.getString("centerX")).floatValue();
			}
			if(jsonobject.has("centerY"))
			{
				centerY = Float.valueOf(jsonobject.getString("centerY")).floatValue();
			}
			animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, centerX, Animation.RELATIVE_TO_SELF, centerY);

			break;
		}
		case 3:
		{
			float startAlpha = Float.valueOf(jsonobject.getString("startAlpha")).floatValue();
			float toAlpha = Float.valueOf(jsonobject.getString("toAlpha")).floatValue();
			animation = new AlphaAnimation(startAlpha, toAlpha);

			break;
		}
		}
		if(animation == null)
			return;
		int startoffset = Integer.valueOf(jsonobject.getString("startOffset")).intValue();
		animation.setStartOffset(startoffset);
		int duration = Integer.valueOf(jsonobject.getString("dur")).intValue();
		animation.setDuration(duration);
		String interpolatorName = null;
		// The interpolator and its argument are optional. An unrecognised name is only logged, and
		// the animation keeps its default interpolator.
		if(jsonobject.has("Interpolator"))
		{
			interpolatorName = jsonobject.getString("Interpolator");
		}
		String interpolatorArg = null;
		if(jsonobject.has("InterpolatorArg"))
		{
			interpolatorArg = jsonobject.getString("InterpolatorArg");
		}
		
		BaseInterpolator interpolator = null;
		if(interpolatorName != null)
		{
			if(interpolatorName.equals("accelerate"))
			{
				interpolator = new AccelerateInterpolator();
			} else
			if(interpolatorName.equals("decelerate"))
			{
				interpolator = new DecelerateInterpolator();
			} else
			if(interpolatorName.equals("linear"))
			{
				interpolator = new LinearInterpolator();
			} else
			if(interpolatorName.equals("acc_dec"))
			{
				interpolator = new AccelerateDecelerateInterpolator();
			} else
			if(interpolatorName.equals("cycle"))
			{
				// cycle reads InterpolatorArg as the number of cycles, so 2 runs two full sine
				// cycles over dur.
				float interpolatorCount = Float.valueOf(interpolatorArg).floatValue();
				interpolator = new CycleInterpolator(interpolatorCount);
			} else
			{
				Log.i("interpolator", "interpolator:"+interpolatorName);
			}
		}
		if(interpolator != null)
		{
			animation.setInterpolator(interpolator);
		}
		animationset.addAnimation(animation);
	}

	/**
	 * Reads the pack's config.json into one string, joining lines with no separator, which keeps
	 * JSON valid because newlines there are only whitespace. Returns the empty string, never null,
	 * when the file is missing or unreadable.
	 */
	private static String readConfigFile(String packName)
	{
		String path = StoragePaths.baseDir + packName + "/" + "config.json";
		File f = new File(path);
		if(!f.exists())
			return "";
		try
		{
			FileInputStream inputStream = new FileInputStream(f);
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			do
			{
				String line;
				if((line = bufferedreader.readLine()) == null)
					break;
				builder.append(line);
			} while (true);
			bufferedreader.close();
			
			return builder.toString();
		} catch (FileNotFoundException e)
		{
			return "";
		} catch (IOException e)
		{
			return "";
		}
	}

	/**
	 * Reads config.json from the app's assets. If the asset cannot be opened, it falls back to the
	 * cache-then-download path, keyed on the last segment of the app's own package name. A
	 * non-matching package returns the empty string.
	 */
	private String configLocalAnimation(Context context, String packageName)
	{
		if(context.getPackageName().equals(packageName))
		{
			InputStream stream = null;
			try
			{
				stream = this.context.getAssets().open("config.json");
				BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(stream));
				StringBuilder builder = new StringBuilder();
				do
				{
					String s1;
					if((s1 = bufferedreader.readLine()) == null)
						break;
					builder.append(s1);
				} while (true);
				bufferedreader.close();
				stream.close();
				return builder.toString();
			} catch (IOException e)
			{
				String packName = AnimationLoader.lastSegment(packageName);
				String configJson = readConfigFile(packName);
				if(configJson == null || configJson.length() == 0)
				{
					configJson = downloadConfig(packName);
				}
				return configJson;
			}
		}
		return "";
	}

	/**
	 * Canonical paths resolve .. segments and symlinks. A separator is appended to the base so
	 * that a sibling such as packX is not taken as inside pack, and the base itself never counts
	 * as inside.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	/**
	 * Returns the text after the last dot, so a.b.pack gives pack. A name with no dot logs an
	 * error and gives the empty string, which makes the pack directory the storage base directory
	 * itself.
	 */
	private static String lastSegment(String packageName) {
		int dotIndex = packageName.lastIndexOf(".");
		String packName = "";
		if(dotIndex >= 0)
		{
			packName = packageName.substring(dotIndex + 1);
		} else
		{
			Log.e("JSONResourceReader", "ERROR invalid pkgName");
		}
		return packName;
	}

	/**
	 * AnimationSet(false) lets each child keep its own interpolator. Each type key may hold one
	 * object or an array of objects, and an array adds one animation per element. Returns null
	 * when the index is out of range, when ViewAnimation is missing, or on any JSONException.
	 */
	public final AnimationSet createAnimationSet(int index)
	{
		JSONObject animation = getAnimationObject(index);
		if(animation == null)
			return null;
		AnimationSet set = null;
		try {
			JSONObject jsonobject = animation.getJSONObject("ViewAnimation");
			set = new AnimationSet(false);
			if(jsonobject != null)
			{
				for(int i=0;i< animationTypes.length;i++)
				{
					if(jsonobject.has(animationTypes[i]))
					{
						// optJSONArray returns null when the value is an object rather than an
						// array, which is how the two forms are told apart.
						JSONArray array = jsonobject.optJSONArray(animationTypes[i]);
						if(array == null)
						{
							Log.i("judge", "judge obj:"+animationTypes[i]);

							JSONObject animationObject = jsonobject.getJSONObject(animationTypes[i]);
							applyAnimation(i, animationObject, set);
						}
						else
						{
							Log.i("judge", "judge array:"+animationTypes[i]);
							for(int j=0;j<array.length();j++)
							{
								JSONObject object = array.getJSONObject(j);
								applyAnimation(i, object, set);
							}
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			Log.i("errors", e.getMessage());
			e.printStackTrace();
			set = null;
		}
		
		return set;
	}

	/**
	 * Parses config again on every call and expects an AnimationSets object holding an Animation
	 * array. Index 2 on a two-element array gives null. A negative index, an empty config or a
	 * malformed config also gives null, through the caught JSONException.
	 */
	private JSONObject getAnimationObject(int index) {
		JSONObject obj = null;
		try {
			JSONObject jsonobject = new JSONObject(config);
			JSONArray array = jsonobject.getJSONObject("AnimationSets").getJSONArray("Animation");
			if(array.length() >= index + 1)
				obj = array.getJSONObject(index);
		}
		catch (JSONException e)
		{
			Log.i("errors", e.getMessage());
			e.printStackTrace();
		}
		return obj;
	}
}
