package com.ui;

class PrimaryKeyComparator extends ValueDeltaTween {
    @Override
    public float delta(TweenValue sortEntry, TweenValue sortEntry2) {
        // Positive when the first entry's primary key is the larger.
        return sortEntry.primaryKey() - sortEntry2.primaryKey();
    }
}
