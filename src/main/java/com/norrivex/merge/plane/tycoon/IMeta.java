/*
 * Empty marker interface with no methods, implemented by each record class nested in JsonMeta.
 */
package com.norrivex.merge.plane.tycoon;

public interface IMeta {

}
