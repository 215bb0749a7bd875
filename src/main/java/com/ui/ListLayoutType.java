/*
 * Read by ordinal in ListConfig.read, so the constants must stay in the stored order.
 */
package com.ui;

public enum ListLayoutType {
   SingleColumn, SingleRow, FlowHorizontal, FlowVertical, Pagination
}
