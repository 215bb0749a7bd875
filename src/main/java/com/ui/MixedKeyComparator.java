package com.ui;

class MixedKeyComparator extends SortKeyComparator {
    @Override
    public float delta(TweenValue sortEntry, TweenValue sortEntry2) {
        // Compares the first entry's primary key with the second's secondary key.
        return sortEntry.primaryKey() - sortEntry2.secondaryKey();
    }
}
