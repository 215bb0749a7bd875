package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.NoAnimation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
   private final Context context = RuntimeEnvironment.getApplication();

   /** A Uri loader that records the uris it is asked for. */
   private static class UriRecorder implements ModelLoader<Uri, Object> {
      final List<Uri> uris = new ArrayList<>();

      @Override
      public DataFetcher<Object> getResourceFetcher(Uri model, int width, int height) {
         uris.add(model);
         return null;
      }
   }

   @SuppressWarnings({"unchecked", "rawtypes"})
   private static GenericLoaderFactory factoryWith(Context context, final UriRecorder uriLoader, Class<?> dataClass) {
      GenericLoaderFactory factories = new GenericLoaderFactory(context);
      factories.register(Uri.class, (Class) dataClass, new ModelLoaderFactory<Uri, Object>() {
         public ModelLoader<Uri, Object> build(Context context, GenericLoaderFactory factories) {
            return uriLoader;
         }

         public void teardown() {
         }
      });
      return factories;
   }

   @Test
   public void modelLoadersTurnPathsAndResourceIdsIntoUris() {
      UriRecorder streams = new UriRecorder();
      ModelLoader<String, InputStream> strings = new StreamStringLoader.Factory().build(context, factoryWith(context, streams, InputStream.class));
      strings.getResourceFetcher("/sdcard/plane.png", 1, 1);
      strings.getResourceFetcher("relative/plane.png", 1, 1);
      strings.getResourceFetcher("content://media/external/images/1", 1, 1);
      assertNull(strings.getResourceFetcher("", 1, 1));
      assertEquals("file:///sdcard/plane.png", streams.uris.get(0).toString());
      assertEquals("file", streams.uris.get(1).getScheme());
      assertEquals("content://media/external/images/1", streams.uris.get(2).toString());
      assertEquals(3, streams.uris.size());

      UriRecorder descriptors = new UriRecorder();
      ModelLoader<Integer, ParcelFileDescriptor> resources = new ResourceFdLoader.ResourceFdLoaderFactory()
            .build(context, factoryWith(context, descriptors, ParcelFileDescriptor.class));
      resources.getResourceFetcher(android.R.drawable.star_on, 1, 1);
      assertEquals("android.resource://android/drawable/star_on", descriptors.uris.get(0).toString());

      DataFetcher<InputStream> url = new HttpUrlGlideUrlLoader.Factory().build(context, null)
            .getResourceFetcher(new GlideUrl("http://localhost/plane.png"), 1, 1);
      assertEquals("http://localhost/plane.png", url.getId());
   }

   @Test
   public void fetchersOpenAFileUriAndAnAsset() throws Exception {
      File file = File.createTempFile("plane", ".bin");
      try(FileOutputStream out = new FileOutputStream(file)) {
         out.write(new byte[] {7, 8, 9});
      }
      UriFileSource source = new UriFileSource(context, Uri.fromFile(file));
      ParcelFileDescriptor descriptor = source.loadData(Priority.NORMAL);
      assertEquals(7, new FileInputStream(descriptor.getFileDescriptor()).read());
      source.cleanup();
      assertFalse(descriptor.getFileDescriptor().valid());
      file.delete();

      // An asset of the Android framework: a PNG.
      AssetSource assetSource = new AssetSource(context.getAssets(), "images/android-logo-mask.png");
      assertEquals(0x89, assetSource.loadData(Priority.NORMAL).read());
      assertEquals("images/android-logo-mask.png", assetSource.getId());
      assetSource.cleanup();
   }

   @Test
   public void encodersAndTranscoderDoTheirStep() {
      ImageVideoWrapperEncoder encoder = new ImageVideoWrapperEncoder(new StreamEncoder(), NullEncoder.<ParcelFileDescriptor>getEmpty());
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      assertTrue(encoder.encode(new ImageVideoWrapper(new ByteArrayInputStream(new byte[] {1, 2}), null), out));
      assertEquals(2, out.size());
      assertFalse(encoder.encode(new ImageVideoWrapper(null, null), out));
      assertEquals(2, out.size());

      Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
      BitmapPoolAdapter pool = new BitmapPoolAdapter();
      Resource<Bitmap> decoded = BitmapResource.obtain(bitmap, pool);
      assertSame(decoded, IdentityTransformation.<Bitmap>get().transform(decoded, 100, 100));
      Resource<GlideBitmapDrawable> drawable = new BitmapDrawableTranscoder(context.getResources(), pool).transcode(decoded);
      assertSame(bitmap, drawable.get().getBitmap());
      assertEquals(4 * 2 * 4, drawable.getSize());

      Bitmap scaled = DrawableBitmaps.drawableToBitmap(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), 0.5f);
      assertEquals(5, scaled.getWidth());
      assertNull(DrawableBitmaps.drawableToBitmap(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), 0.05f));
   }

   @Test
   public void connectivityMonitorReportsOnlyChanges() {
      ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      final List<Boolean> changes = new ArrayList<>();
      NetworkConnectivityMonitor monitor = new NetworkConnectivityMonitor(context, changes::add);
      shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
      monitor.onStart();
      Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
      context.sendBroadcast(change);
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(changes.isEmpty());

      shadowOf(connectivity).setActiveNetworkInfo(null);
      context.sendBroadcast(change);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("[false]", changes.toString());

      monitor.onStop();
      monitor.onStop();
      shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
      context.sendBroadcast(change);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("[false]", changes.toString());
   }

   @Test
   public void animationFactoryAnimatesOnlyAFirstLoadFromTheSource() {
      CachedAnimationProvider<Object> provider = new CachedAnimationProvider<>(view -> view.setAlpha(0f));
      assertSame(NoAnimation.get(), provider.create(true, true));
      assertSame(NoAnimation.get(), provider.create(false, false));
      assertSame(provider.create(false, true), provider.create(false, true));
   }

   @Test
   public void animatorSetEndsOnceAfterAllItsAnimators() {
      View first = new View(context);
      View second = new View(context);
      final List<String> events = new ArrayList<>();
      ViewPropertyAnimatorSet set = new ViewPropertyAnimatorSet();
      ViewPropertyAnimatorCompat fade = ViewCompat.animate(first).alpha(0f).setDuration(100);
      ViewPropertyAnimatorCompat later = ViewCompat.animate(second).alpha(0f);
      set.then(fade, later).setListener(new ViewPropertyAnimatorListenerAdapter() {
         @Override
         public void onAnimationStart(View view) {
            events.add("start");
         }

         @Override
         public void onAnimationEnd(View view) {
            events.add("end");
         }
      });
      set.setDuration(50);
      set.start();
      assertEquals(100, second.animate().getStartDelay());
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
      assertEquals("[start, end]", events.toString());
      assertEquals(0f, second.getAlpha(), 0f);
      // Ended, the set may be started again.
      set.setDuration(60);
      set.start();
      assertEquals(60, first.animate().getDuration());
   }

   @Test
   public void allCapsUpperCasesInTheContextLocale() {
      AllCapsTransformation caps = new AllCapsTransformation(context);
      assertEquals("PLANE 7", caps.getTransformation("plane 7", null));
      assertNull(caps.getTransformation(null, null));
   }
}
