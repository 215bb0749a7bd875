package com.ui;

/** Group child data; a group stores none. */
class GroupMoverData {
}
