/*
 * Robolectric tests of AnimationLoader, which builds view animation sets and frame drawables from
 * a pack's config by index. The first test reads the bundled pack, picked by the app's own package
 * name. The second serves another pack from the local PackServer. It checks that the loader
 * downloads the config and frames into StoragePaths.baseDir. It then checks that a second loader,
 * with the server gone, builds the same results from that cache.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.renlevik.plugin.pandada3.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import packserver.PackServer;

@RunWith(RobolectricTestRunner.class)
public class AnimationLoaderTest {

	/**
	 * The served root is a fresh folder for each test and is deleted afterwards, so served packs
	 * do not carry over between tests.
	 */
	@Rule
	public TemporaryFolder serverFolder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/** Each view animation type and interpolator of the bundled config.json, arrays included. */
	@Test
	public void bundledConfigBuildsEachViewAnimation() {
		// Passing the app's own package name makes the loader use the config.json and frames
		// bundled in the assets.
		AnimationLoader loader = new AnimationLoader(context, context.getPackageName());

		List<Animation> wave = loader.createAnimationSet(0).getAnimations();
		assertEquals(3, wave.size());
		assertTrue(wave.get(0) instanceof TranslateAnimation);
		assertTrue(wave.get(0).getInterpolator() instanceof DecelerateInterpolator);
		assertEquals(400, wave.get(1).getStartOffset());
		assertTrue(wave.get(1).getInterpolator() instanceof CycleInterpolator);
		assertTrue(wave.get(2) instanceof AlphaAnimation);
		assertTrue(wave.get(2).getInterpolator() instanceof LinearInterpolator);
		assertEquals(400, wave.get(2).getDuration());

		Animation spin = loader.createAnimationSet(2).getAnimations().get(0);
		assertTrue(spin instanceof RotateAnimation);
		assertTrue(spin.getInterpolator() instanceof AccelerateDecelerateInterpolator);
		assertEquals(3, loader.createDrawable(2).getNumberOfFrames());

		// An index beyond the config's list gives null, as a bad config does.
		assertNull(loader.createDrawable(3));
		assertNull(loader.createAnimationSet(3));
	}

	/** A pack that is not bundled is downloaded from the pack server, then read from the cache. */
	@Test
	public void otherPackIsDownloadedThenReadFromTheCache() throws Exception {
		// The layout matches the paths the server maps to files: packs/jumper/config.zip and
		// packs/jumper/anim/<frame>, with jumper being the last segment of the package name handed
		// to the loader below.
		File pack = new File(serverFolder.getRoot(), "packs/jumper");
		File anim = new File(pack, "anim");
		assertTrue(anim.mkdirs());
		// The zip's single entry pack.json holds the bundled config.json, so the downloaded pack
		// has the same animations; the loader is expected to cache it as config.json.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(pack, "config.zip")));
				InputStream config = context.getAssets().open("config.json")) {
			zip.putNextEntry(new ZipEntry("pack.json"));
			config.transferTo(zip);
		}
		// Only these two frame files are served, yet the drawable at index 1 is expected to have
		// six frames.
		for (String frame : new String[] {"jump1", "jump2"}) {
			try (InputStream in = context.getAssets().open("anim/" + frame)) {
				Files.copy(in, new File(anim, frame).toPath());
			}
		}
		// The cache root must exist before the loader writes the pack files under it.
		new File(StoragePaths.baseDir).mkdirs();

		// Port 0 lets the system choose a free port; the real port is read back from the server's
		// address.
		HttpServer server = PackServer.start(0, serverFolder.getRoot());
		// These standard JVM properties send plain HTTP requests through the local server whatever
		// host the loader names. The server only looks at the request path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			AnimationLoader loader = new AnimationLoader(context, "com.renlevik.plugin.jumper");
			assertEquals(6, loader.createDrawable(1).getNumberOfFrames());
			assertTrue(loader.createAnimationSet(1).getAnimations().get(0) instanceof ScaleAnimation);
		} finally {
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// After the download the cache must hold the config and both frames under the pack's name.
		for (String file : new String[] {"config.json", "jump1", "jump2"}) {
			assertTrue(file, new File(StoragePaths.baseDir + "jumper/" + file).isFile());
		}

		// With the server stopped and no proxy, this loader can only succeed by reading the files
		// cached above.
		AnimationLoader cached = new AnimationLoader(context, "com.renlevik.plugin.jumper");
		assertEquals(6, cached.createDrawable(1).getNumberOfFrames());
		assertTrue(cached.createAnimationSet(1).getAnimations().get(0) instanceof ScaleAnimation);
	}
}
