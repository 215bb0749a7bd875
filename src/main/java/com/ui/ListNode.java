/*
 * Doubly linked list node carrying a widget and a removed flag.
 */
package com.ui;

class ListNode {
	protected ListNode prev = null;
	protected ListNode next = null;
	protected boolean removed = false;
	protected Widget target = null;
}
