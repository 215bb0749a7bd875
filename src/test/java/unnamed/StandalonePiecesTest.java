/*
 * Checks four helpers against fixed results: MD5 hex digests of known inputs, trigonometry that
 * takes degrees, a colour quantizer whose palette must hold each colour of a made-up image, and a
 * timed event that counts time only between resume and pause.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class StandalonePiecesTest {
   @Test
   public void md5HexOfKnownInputs() {
      assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Hex(new byte[0]));
      // A digest with bytes of the high bit set must still give two digits each.
      assertEquals("9e107d9d372bb6826bd81d3542a419d6",
            Md5Utils.md5Hex("The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII)));
   }

   @Test
   public void degreeTrigonometry() {
      assertEquals(0f, MathHelper.cosDegrees(90f), 1e-6f);
      assertEquals(1f, MathHelper.sinDegrees(90f), 1e-6f);
      // atan2 returns radians although the other two take degrees: the point (1, 1) lies at 45
      // degrees, which is pi/4.
      assertEquals((float)Math.PI / 4f, MathHelper.atan2(1f, 1f), 1e-6f);
   }

   @Test
   public void quantizerPaletteHoldsTheImageColours() {
      int[][] colours = {{250, 10, 10}, {10, 250, 10}, {10, 10, 250}, {240, 240, 20}};
      // 4096 pixels cycling through the four colours give each colour 1024 pixels, stored as 12288
      // bytes of three channels.
      int pixels = 4096;
      byte[] image = new byte[pixels * 3];
      for(int i = 0; i < pixels; i++) {
         int[] c = colours[i % colours.length];
         for(int k = 0; k < 3; k++) {
            image[i * 3 + k] = (byte)c[k];
         }
      }
      NeuralColorQuantizer quantizer = new NeuralColorQuantizer(image, image.length, 1);
      byte[] palette = quantizer.quantize();
      // The palette is 256 three-byte entries, 768 bytes, even though this image holds only four
      // colours.
      assertEquals(256 * 3, palette.length);
      for(int[] c : colours) {
         int index = quantizer.findNearestIndex(c[0], c[1], c[2]);
         for(int k = 0; k < 3; k++) {
            int got = palette[index * 3 + k] & 0xff;
            // Each colour's nearest entry may differ from it by up to 12 per channel, because the
            // entries need not equal the input colours exactly.
            assertTrue("colour " + c[0] + "," + c[1] + "," + c[2] + " channel " + k + " got " + got, Math.abs(got - c[k]) <= 12);
         }
      }
   }

   @Test
   public void aTimedEventCountsOnlyWhileResumed() throws Exception {
      TimedStatEvent event = new TimedStatEvent(1, "session");
      event.resumeIfPaused();
      Thread.sleep(20);
      event.pauseIfRunning();
      long duration = event.getDuration();
      assertTrue(duration >= 20);
      Thread.sleep(20);
      // A second sleep after pausing must leave the duration unchanged, because time spent paused
      // is not counted.
      assertEquals(duration, event.getDuration());
   }
}
