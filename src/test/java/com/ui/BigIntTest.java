/*
 * Tests BigInt arithmetic past the long range, comparisons against BigInt and long values, and the
 * unit-suffixed text of toUnit.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigIntTest {
   @Test
   public void arithmeticBeyondLongRange() {
      // Long.MAX_VALUE plus 1 no longer fits in a long.
      BigInt big = new BigInt("9223372036854775807").add(new BigInt(1));
      assertEquals("9223372036854775808", big.toString());
      assertEquals("9223372036854775807", big.sub(new BigInt(1)).toString());
      assertEquals("18446744073709551616", big.mul(2).toString());
      // A fractional factor drops the fraction.
      assertEquals("8", new BigInt(10).mul(0.8f).toString());
      // 3 × 1.5 = 4.5, truncated to 4.
      assertEquals("4", new BigInt(3).mul(1.5).toString());
      assertEquals(new BigInt("1234500"), new BigInt("1.2345M"));
      // 999z equals 999 × 10^15 × (10^15)^5, that is 999 × 10^90.
      assertEquals(new BigInt("999").mul((long) Math.pow(10, 15)).mul(1000000000000000L).mul(1000000000000000L)
            .mul(1000000000000000L).mul(1000000000000000L).mul(1000000000000000L), new BigInt("999z"));
      // percent gives the argument as a fraction of the receiver: 100 / 400 = 0.25.
      assertEquals(0.25f, new BigInt(400).percent(new BigInt(100)), 0);
   }

   @Test
   public void comparisons() {
      // 5 - 7 = -2: results may be negative.
      BigInt hp = new BigInt(5).sub(new BigInt(7));
      assertTrue(hp.lessThan(0));
      assertTrue(hp.lessEqual(-2));
      assertFalse(hp.largeThan(-2));
      assertTrue(new BigInt("2K").largeEqual(new BigInt(2000)));
      assertTrue(new BigInt(1999).lessThan(new BigInt("2K")));
      assertTrue(new BigInt(0).equals(0));
      assertFalse(new BigInt(1).equals(0));
      hp.setZero();
      assertTrue(hp.isZero());
   }

   @Test
   public void toUnitKeepsThreeDigitsAndCutsTheRest() {
      // Digits past the third are cut, not rounded: 45.678B shows as 45.6B and 999,999,999,999,999
      // as 999T. Past z, the last unit, the number grows instead: 1000z.
      assertEquals("999", new BigInt(999).toUnit());
      assertEquals("1K", new BigInt(1000).toUnit());
      assertEquals("1.23M", new BigInt(1234500).toUnit());
      assertEquals("45.6B", new BigInt(45_678_000_000L).toUnit());
      assertEquals("999T", new BigInt("999999999999999").toUnit());
      assertEquals("1a", new BigInt("1000T").toUnit());
      assertEquals("999z", new BigInt("999z").toUnit());
      assertEquals("1000z", new BigInt("999z").add(new BigInt("1z")).toUnit());
      assertEquals("-12.5K", new BigInt(-12_500).toUnit());
   }
}
