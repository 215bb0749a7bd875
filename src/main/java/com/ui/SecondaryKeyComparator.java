package com.ui;

class SecondaryKeyComparator extends SortKeyComparator {
    @Override
    public float delta(TweenValue sortEntry, TweenValue sortEntry2) {
        // Positive when the first entry's secondary key is the larger.
        return sortEntry.secondaryKey() - sortEntry2.secondaryKey();
    }
}
