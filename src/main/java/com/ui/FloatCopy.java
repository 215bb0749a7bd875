package com.ui;

class FloatCopy {
   float value = 0.0f;

   /**
    * Takes its value from a single readFloat call on the reader passed in.
    */
   FloatCopy(DataReader reader) {
      this.value = reader.readFloat();
   }
}
