/*
 * An integer of any size backed by a BigInteger. Arithmetic returns new instances, and comparisons
 * work against longs or other BigInts. It parses digits with an optional unit and writes short
 * display text. One unit table drives both parsing and toUnit, so index i always means 1000^i.
 */
package com.ui;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * A whole number of any size, for gold, attack and HP. Immutable but for setZero. Written as
 * its decimal digits (toString); read from digits with an optional unit suffix ("999z").
 * toUnit shows it short: "999", "1.23K", "45.6M", "7a".
 */
public class BigInt {
   public static final BigInt ZERO = new BigInt(0);
   /** Units of 1000^1, 1000^2, ...: K, M, B, T, then a to z. */
   private static final String[] UNITS = {"", "K", "M", "B", "T", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
         "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
   private static final BigInteger THOUSAND = BigInteger.valueOf(1000);

   private BigInteger value;

   public BigInt(long value) {
      this.value = BigInteger.valueOf(value);
   }

   public BigInt(String text) {
      text = text.trim();
      int end = text.length();
      // Trailing letters form the unit, so "1.5K" splits into 1.5 and K; text made only of letters
      // leaves an empty number, and BigDecimal throws.
      while (end > 0 && Character.isLetter(text.charAt(end - 1))) {
         end--;
      }
      BigDecimal number = new BigDecimal(text.substring(0, end));
      String unit = text.substring(end);
      if (!unit.isEmpty()) {
         // Lookup is case-sensitive: "K" is 1000, but "k" is the lowercase unit at index 15, so
         // "5k" is 5 × 1000^15.
         int index = java.util.Arrays.asList(UNITS).indexOf(unit);
         if (index < 0) {
            throw new NumberFormatException("unknown unit: " + text);
         }
         number = number.movePointRight(3 * index);
      }
      // Fractions are cut toward zero: "1.2345K" gives 1234 and "-2.5" gives -2.
      this.value = number.toBigInteger();
   }

   private BigInt(BigInteger value) {
      this.value = value;
   }

   public BigInt add(BigInt other) {
      return new BigInt(value.add(other.value));
   }

   public BigInt sub(BigInt other) {
      return new BigInt(value.subtract(other.value));
   }

   public BigInt mul(long factor) {
      return new BigInt(value.multiply(BigInteger.valueOf(factor)));
   }

   /** Multiplies and drops the fraction. */
   public BigInt mul(double factor) {
      // BigDecimal.valueOf uses the double's shortest decimal text; 7 × 1.5 = 10.5 becomes 10.
      return new BigInt(new BigDecimal(value).multiply(BigDecimal.valueOf(factor)).toBigInteger());
   }

   public int compareTo(BigInt other) {
      return value.compareTo(other.value);
   }

   public boolean lessThan(long n) {
      return value.compareTo(BigInteger.valueOf(n)) < 0;
   }

   public boolean lessThan(BigInt other) {
      return compareTo(other) < 0;
   }

   public boolean lessEqual(long n) {
      return value.compareTo(BigInteger.valueOf(n)) <= 0;
   }

   public boolean lessEqual(BigInt other) {
      return compareTo(other) <= 0;
   }

   public boolean largeThan(long n) {
      return value.compareTo(BigInteger.valueOf(n)) > 0;
   }

   public boolean largeEqual(BigInt other) {
      return compareTo(other) >= 0;
   }

   public boolean isZero() {
      return value.signum() == 0;
   }

   /** Sets this number to 0 in place. */
   public void setZero() {
      value = BigInteger.ZERO;
   }

   /** other as a fraction of this number: total.percent(left) is left / total. */
   public float percent(BigInt other) {
      // Done in doubles, so a zero total gives Infinity or NaN instead of throwing.
      return (float) (other.value.doubleValue() / value.doubleValue());
   }

   /** Up to three significant digits and a unit, fraction cut off: 1234500 is "1.23M". */
   public String toUnit() {
      BigInteger abs = value.abs();
      int unit = 0;
      BigInteger scaled = abs;
      // The loop stops at z, so values past 999z keep more digits: 1500 × 1000^30 shows as
      // "1500z".
      while (scaled.compareTo(THOUSAND) >= 0 && unit < UNITS.length - 1) {
         scaled = scaled.divide(THOUSAND);
         unit++;
      }
      BigDecimal shown = new BigDecimal(abs).movePointLeft(3 * unit);
      // Decimals fill up to three digits: 45600000 has scaled 45 and unit 2, so one decimal gives
      // "45.6M".
      int decimals = Math.max(0, 3 - scaled.toString().length());
      // Rounding is DOWN, and stripTrailingZeros with toPlainString turns 1000 into "1K" while 100
      // stays "100".
      shown = shown.setScale(unit == 0 ? 0 : decimals, RoundingMode.DOWN).stripTrailingZeros();
      return (value.signum() < 0 ? "-" : "") + shown.toPlainString() + UNITS[unit];
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof BigInt) {
         return value.equals(((BigInt) other).value);
      }
      // Compares with a whole number too: n.equals(0).
      return other instanceof Number && value.equals(BigInteger.valueOf(((Number) other).longValue()));
   }

   @Override
   public int hashCode() {
      return value.hashCode();
   }

   @Override
   public String toString() {
      return value.toString();
   }
}
