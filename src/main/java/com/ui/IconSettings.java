/*
 * Holds one name, whose only source is the DataReader passed to the constructor.
 */
package com.ui;

class IconSettings {
    String name;

    IconSettings(DataReader dataReader) {
        // Reads one name from the reader at construction.
        this.name = dataReader.readString();
    }
}
