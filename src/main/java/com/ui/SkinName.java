package com.ui;

class SkinName {
    String name;

    SkinName(DataReader dataReader) {
        // Reads one name from the reader at construction.
        this.name = dataReader.readString();
    }
}
